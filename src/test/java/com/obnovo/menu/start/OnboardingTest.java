/*
 * Walks a new user through onboarding by building each activity from the Intent the previous one
 * started, because Robolectric starts nothing on its own. At each step the test taps the screen's
 * next control and asserts which activity comes next. Saved effects (favourite categories, follow,
 * onboarding state) are read back from the backend inside waitFor, where a failing query counts as
 * not yet. The recommended-users step depends on a Photo row, posted mid-test by another user,
 * that carries the picked category.
 */
package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.launch.MenuIntroActivity;
import com.obnovo.menu.ui.launch.UserChooseCategoryActivity;
import com.obnovo.menu.ui.launch.UserChooseRecommendUserActivity;
import com.obnovo.menu.ui.main.LaunchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The intro and favourite food categories, and following recommended users: a new user (state 0) from the launcher to the main page. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Fetches the current user's row from the server, so fields saved by the screens are seen and
     * not the locally held copy.
     */
    private static ParseUser saved() throws Exception {
        return ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void aNewUserGoesThroughIntroCategoriesAndRecommendedUsersToTheMainPage() throws Exception {
        signedInUser(true, 0);
        Application app = RuntimeEnvironment.getApplication();
        // Starts like the launcher does, with the package's launch Intent.
        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent next = nextStartedActivity();
        assertEquals(MenuIntroActivity.class.getName(), next.getComponent().getClassName());
        MenuIntroActivity intro = Robolectric.buildActivity(MenuIntroActivity.class, next).setup().get();
        OnScreen.tap(intro.nextLayout);
        next = nextStartedActivity();
        assertEquals(UserChooseCategoryActivity.class.getName(), next.getComponent().getClassName());

        UserChooseCategoryActivity picker = Robolectric.buildActivity(UserChooseCategoryActivity.class, next).setup().get();
        waitFor("the categories on screen", () -> OnScreen.rowsShown(picker.mRecyclerview) > 0 && OnScreen.rowsShown(picker.mRecyclerview3) > 0);
        // no pick: a toast, and the screen stays
        OnScreen.tap(picker.nextLayout);
        // Reads the shadow application directly: a null here means the tap started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // a user picks a category by its name on the tile
        String picked = picker.recommendCategoryList.get(0).getStrCategoryName();
        OnScreen.tap((View) OnScreen.text(picker.mRecyclerview, picked).getParent());
        // its check badge shows and leaves the name readable
        View tile = (View) OnScreen.text(picker.mRecyclerview, picked).getParent();
        View badge = tile.findViewById(R.id.categoryChooseLikeLayout), name = tile.findViewById(R.id.tvCategoryName);
        assertTrue(badge.isShown());
        // The badge lies wholly above or wholly below the name, so the two never overlap
        // vertically.
        assertTrue(badge.getBottom() <= name.getTop() || badge.getTop() >= name.getBottom());
        // someone who posts that food, for the next screen to recommend
        JSONObject poster = TestUsers.other("Hot pot fan");
        // The photo is posted as the other user with that user's session token, so it belongs to
        // that user.
        TestUsers.rest("POST", "classes/Photo", new JSONObject().put("categoryString", picked)
                .put("user", TestUsers.pointer("_User", poster.getString("objectId"))), poster.getString("sessionToken"), false);
        OnScreen.tap(picker.nextLayout);
        next = nextStartedActivity();
        assertEquals(UserChooseRecommendUserActivity.class.getName(), next.getComponent().getClassName());
        waitFor("the favourite categories saved", () -> {
            try {
                List<Map<String, String>> list = saved().getList("FavoriteCategory");
                // FavoriteCategory is saved as a list of maps; its first entry's name must be the
                // picked category.
                return list != null && picked.equals(list.get(0).get("name"));
            } catch (Exception e) {
                return false;
            }
        });

        UserChooseRecommendUserActivity users = Robolectric.buildActivity(UserChooseRecommendUserActivity.class, next).setup().get();
        waitFor("recommended users on screen", () -> OnScreen.rowsShown(users.mRecyclerview) > 0);
        // The poster made above must be among the recommended users.
        assertTrue(users.recommendUserList.stream().anyMatch(u -> poster.optString("objectId").equals(u.getUserObjectID())));
        String followed = users.recommendUserList.get(0).getUserObjectID();
        // The first row's button is tapped, and the ID taken from list item 0 is expected to be
        // the one that row shows.
        OnScreen.tap(users.mRecyclerview.getChildAt(0).findViewById(R.id.btn_user_status));
        waitFor("the follow saved", () -> {
            try {
                return ParseUser.getCurrentUser().<ParseUser>getRelation("following").getQuery().whereEqualTo("objectId", followed).count() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        OnScreen.tap(users.nextLayout);
        assertEquals(MainPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        waitFor("onboarding done", () -> {
            try {
                // State 3 marks onboarding as done once the last screen's next control is tapped.
                return saved().getInt("onboardingState") == 3;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(users.isFinishing());
    }
}
