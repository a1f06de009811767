/*
 * Tests the screen of recommended bookmarked shops and the survey shown under them. Each test
 * signs in, bookmarks a shop, opens the screen with a location Intent, then answers survey pages.
 * The saved RecommendBookmarkShopSurvey rows are checked by querying the backend as the current
 * user. The backend starts once per class, and each test logs out at the end so the next one
 * starts with no user.
 */
package com.obnovo.menu.bookmarkvoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.bookmark.RecommendBookmarkShopActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The recommended bookmarked shops near me, opened from a notification row, and the survey under them. */
@RunWith(RobolectricTestRunner.class)
public class RecommendShopTest {

    @BeforeClass
    public static void backend() {
        // Runs once before any test, because every test reaches the backend.
        Backend.start();
    }

    @After
    public void close() {
        // Clears the Parse current user so the next test's sign-in starts fresh.
        ParseUser.logOut();
    }

    /** A survey page, once the pager has laid it out. */
    private static View page(RecyclerView pager, int position) throws Exception {
        // Scrolling first makes the pager bind the page; until it does, the view holder for that
        // position is null.
        pager.scrollToPosition(position);
        // waitFor returns false on timeout, so this assert fails the test instead of letting a
        // null holder through.
        assertTrue(VoucherTest.waitFor(() -> pager.findViewHolderForAdapterPosition(position) != null));
        return pager.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void myBookmarkedShopNearbyIsRecommendedAndTheSurveyIsSaved() throws Exception {
        TestUsers.signIn("Walker");
        // This gives the signed-in user one bookmarked shop, which the screen should then
        // recommend near the given coordinates.
        BookmarkTest.bookmarkedShop(BookmarkTest.list("Lunch", 0), "Corner Cafe");

        // the Intent a "recommendBookmarkShop" notification row builds from its location
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendBookmarkShopActivity.class);
        // The screen reads the user's position from these two extras.
        intent.putExtra("user_lat", 25.031);
        intent.putExtra("user_lng", 121.561);
        RecommendBookmarkShopActivity activity = Robolectric.buildActivity(RecommendBookmarkShopActivity.class, intent).setup().get();
        // the screen asks for the shops one second after it opens
        assertTrue(VoucherTest.waitFor(() -> activity.recommendShopList.size() == 1));
        // The shop name set up above must be the one row in the list.
        assertEquals("Corner Cafe", activity.recommendShopList.get(0).get_shop_name());
        // The survey appears only after the shop list has loaded, so this waits separately, with
        // 5000 as its limit.
        TestUsers.idleUntil(() -> activity.surveyLayout.getVisibility() == View.VISIBLE, 5000);

        // The fourth-point button on page 0 is the answer checked later as contentAnswer 4.
        OnScreen.tap(page(activity.surveyRecyclerView, 0).findViewById(R.id.btn_point_four));
        // Page 2 holds the suggestion field and the Done button.
        View last = page(activity.surveyRecyclerView, 2);
        ((EditText) last.findViewById(R.id.et_suggestion)).setText("More cafes");
        OnScreen.tap(last.findViewById(R.id.btn_done));

        // A one-element array lets the lambda pass the found row back out.
        ParseObject[] saved = new ParseObject[1];
        TestUsers.idleUntil(() -> {
            try {
                // getFirst throws when there are no results, so the lambda returns false and keeps
                // polling until the save reaches the backend.
                saved[0] = ParseQuery.getQuery("RecommendBookmarkShopSurvey").whereEqualTo("user", ParseUser.getCurrentUser()).getFirst();
                return true;
            } catch (Exception e) {
                return false;
            }
        }, 20000);
        // The value 4 comes from tapping the fourth-point button on the first page.
        assertEquals(4, saved[0].getInt("contentAnswer"));
        assertEquals("More cafes", saved[0].getString("suggestion"));
    }

    /** Leaving the screen twice with the survey open keeps one survey record, updated with the later answer. */
    @Test
    public void leavingAndComingBackKeepsOneSurveyRecord() throws Exception {
        TestUsers.signIn("Wanderer");
        BookmarkTest.bookmarkedShop(BookmarkTest.list("Lunch", 0), "Corner Cafe");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendBookmarkShopActivity.class);
        intent.putExtra("user_lat", 25.031);
        intent.putExtra("user_lng", 121.561);
        // The controller is kept so the test can drive pause, stop, restart and resume itself.
        ActivityController<RecommendBookmarkShopActivity> controller = Robolectric.buildActivity(RecommendBookmarkShopActivity.class, intent).setup();
        RecommendBookmarkShopActivity activity = controller.get();
        assertTrue(VoucherTest.waitFor(() -> activity.recommendShopList.size() == 1));
        TestUsers.idleUntil(() -> activity.surveyLayout.getVisibility() == View.VISIBLE, 5000);

        OnScreen.tap(page(activity.surveyRecyclerView, 0).findViewById(R.id.btn_point_four));
        // After this stop, a row with contentAnswer 4 must appear.
        controller.pause().stop(); // leaving saves the answers so far
        // surveys returns -1 when the query fails, so that round just doesn't match and polling
        // continues.
        TestUsers.idleUntil(() -> surveys("contentAnswer", 4) == 1, 20000);
        // Coming back reuses the same activity instance, so the survey pager still belongs to the
        // activity fetched above.
        controller.restart().resume();
        // The two-point button on page 1 shows up as timeAnswer 2 in the saved row.
        OnScreen.tap(page(activity.surveyRecyclerView, 1).findViewById(R.id.btn_point_two));
        controller.pause().stop();
        // This waits for the second save to carry the later answer.
        TestUsers.idleUntil(() -> surveys("timeAnswer", 2) == 1, 20000);

        // A count of exactly one shows that the second stop updated the first row instead of
        // adding another.
        assertEquals(1, surveys(null, null));
    }

    /** The signed-in user's survey records, all of them or those with this key's value. */
    private static int surveys(String key, Object value) {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("RecommendBookmarkShopSurvey").whereEqualTo("user", ParseUser.getCurrentUser());
            // A null key leaves out the extra filter, so the method counts every row for the user.
            if (key != null) query.whereEqualTo(key, value);
            return query.count();
        } catch (Exception e) {
            // -1 cannot be a real count, so it tells the caller the query failed.
            return -1;
        }
    }
}
