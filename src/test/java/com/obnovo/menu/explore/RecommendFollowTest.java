/*
 * Drives RecommendFollowActivity against the backend through ExploreFixture's rest, signIn and
 * waitFor helpers. Each test creates a user over REST with a nanoTime suffix, signs another user
 * in, builds the activity as its launcher intent starts it and submits that name in the search
 * view. userTab then yields the resumed RecommendUserFragment, and the tests read its userList and
 * userListView to find and tap the searched user's row. The three tests cover following and then
 * opening the profile, an unfollow confirmed with no network, and an expired session while the tab
 * loads. The last one logs out in a finally block.
 */
package com.obnovo.menu.explore;

import static com.obnovo.menu.explore.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.recommendfollow.RecommendFollowActivity;
import com.obnovo.menu.ui.recommendfollow.RecommendUserFragment;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A name typed on the find-people screen lists that user, Follow follows them, and their picture opens their page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFollowTest {

    /**
     * Scans the activity's fragment manager and returns the first RecommendUserFragment that is
     * resumed. It returns null while none is resumed, so callers poll it rather than read it once.
     */
    private static RecommendUserFragment userTab(RecommendFollowActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendUserFragment && f.isResumed()) return (RecommendUserFragment) f;
        }
        return null;
    }

    @Test
    public void searchingANameAndTappingFollowFollowsThatUser() throws Exception {
        // The nanoTime suffix makes the username differ on every run, so the sign-up does not
        // collide with an earlier run's user and the search matches only this one.
        String name = "Zora " + System.nanoTime();
        String zora = rest("POST", "/users", "{\"username\":\"" + name + "\",\"password\":\"pw-123456\",\"displayName\":\"" + name + "\"}")
                .getString("objectId");
        ParseUser me = signIn("Following Flo");

        // as the wall's "find people to follow" link opens it
        RecommendFollowActivity activity = Robolectric.buildActivity(RecommendFollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendFollowActivity.class)).setup().get();
        SearchView search = activity.findViewById(R.id.search_view);
        // The true argument submits the query, as the keyboard's search key would.
        search.setQuery(name, true);

        // This is a one-element array because a local captured by the lambda must be effectively
        // final, while the lambda has to hand the found fragment back.
        final RecommendUserFragment[] tab = new RecommendUserFragment[1];
        // userTab is re-read on every check because the user tab may not be resumed yet when the
        // search is submitted.
        waitFor("the searched user", () -> {
            tab[0] = userTab(activity);
            if (tab[0] == null) return false;
            for (Follow f : tab[0].userList) if (zora.equals(f.getUserObjectID())) return true;
            return false;
        });
        // The loop does not break, so if the user appears twice the last index wins. It cannot
        // stay -1 here, because the wait above passed only once the user was listed.
        int row = -1;
        for (int i = 0; i < tab[0].userList.size(); i++) if (zora.equals(tab[0].userList.get(i).getUserObjectID())) row = i;

        // the row as the list shows it (the follow button reads its holder's adapter position)
        RecyclerView list = tab[0].userListView;
        OnScreen.tap(row(list, row).findViewById(R.id.btn_user_status));

        // This passes only once the signed-in user's "following" relation on the server contains
        // the searched user. Each check runs a fresh find, so it reflects the saved state rather
        // than the button.
        waitFor("the follow on the server", () -> {
            for (ParseUser u : me.<ParseUser>getRelation("following").getQuery().find()) if (zora.equals(u.getObjectId())) return true;
            return false;
        });
        // the button reads Following, whole
        Button status = row(list, row).findViewById(R.id.btn_user_status);
        // A changed label alone is not enough. The next two asserts check that the measured width
        // of "Following" fits inside the button's width minus its horizontal padding. They also
        // check that its text layout is no taller than the height minus its vertical padding, so a
        // wrapped second line would fail.
        waitFor("Following", () -> "Following".contentEquals(status.getText()));
        assertTrue(status.getPaint().measureText("Following") <= status.getWidth() - status.getTotalPaddingLeft() - status.getTotalPaddingRight());
        assertTrue(status.getLayout().getHeight() <= status.getHeight() - status.getTotalPaddingTop() - status.getTotalPaddingBottom());

        // the user's picture opens their page
        OnScreen.tap(row(list, row).findViewById(R.id.iv_user_profile));
        // getNextStartedActivity returns the intent the picture tap passed to startActivity, which
        // Robolectric records instead of launching.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendAccountActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(zora, opened.getStringExtra("user_object_id"));
    }

    @Test
    public void anUnfollowConfirmedWhileOfflineLeavesTheRowFollowing() throws Exception {
        // This builds the same setup as the test above, with a different user and no handle on the
        // signed-in user, since the server relation is not checked here.
        String name = "Yara " + System.nanoTime();
        String yara = rest("POST", "/users", "{\"username\":\"" + name + "\",\"password\":\"pw-123456\",\"displayName\":\"" + name + "\"}")
                .getString("objectId");
        signIn("Offline Otto");
        RecommendFollowActivity activity = Robolectric.buildActivity(RecommendFollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendFollowActivity.class)).setup().get();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(name, true);
        final RecommendUserFragment[] tab = new RecommendUserFragment[1];
        // The row index is found inside the wait so that it is set as soon as the searched user is
        // listed.
        final int[] row = {-1};
        waitFor("the searched user", () -> {
            tab[0] = userTab(activity);
            if (tab[0] == null) return false;
            for (int i = 0; i < tab[0].userList.size(); i++) if (yara.equals(tab[0].userList.get(i).getUserObjectID())) row[0] = i;
            return row[0] >= 0;
        });
        RecyclerView list = tab[0].userListView;
        OnScreen.tap(row(list, row[0]).findViewById(R.id.btn_user_status));
        // The second tap must come only after the button both reads Following and is clickable
        // again.
        waitFor("Following, the button free again", () -> {
            Button b = row(list, row[0]).findViewById(R.id.btn_user_status);
            return "Following".contentEquals(b.getText()) && b.isClickable();
        });

        // Following asks to confirm; the connection drops before Unfollow is tapped
        OnScreen.tap(row(list, row[0]).findViewById(R.id.btn_user_status));
        // The tap on Following shows a dialog, and getLatestDialog returns the most recent one.
        // The cast expects it to be a platform AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing the shadow's active network makes ConnectivityManager report no connection.
        // This happens after the dialog is up but before its positive button is tapped.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OnScreen.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // Running the main looper's queued work here means anything the Unfollow tap posted has
        // finished before the row is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // nothing was sent, so the row still reads Following
        assertEquals("Following", tab[0].userList.get(row[0]).getUserStatus());
        // The view is checked as well as the model, since the adapter could rebind the button from
        // a different state.
        Button status = row(list, row[0]).findViewById(R.id.btn_user_status);
        assertEquals("Following", status.getText().toString());
    }

    @Test
    public void whenTheDefaultUserCannotBeLoadedTheSpinnerStillEnds() throws Exception {
        // The expired session is made on purpose: the session row matching this user's token is
        // looked up over REST with a where clause, then deleted.
        ParseUser me = signIn("Expired Eve");
        // my session has expired on the server: the app's calls are refused
        String session = rest("GET", "/sessions?where=" + java.net.URLEncoder.encode("{\"sessionToken\":\"" + me.getSessionToken() + "\"}", "UTF-8"), null)
                .getJSONArray("results").getJSONObject(0).getString("objectId");
        // Once the session row is deleted, the token the app still holds is no longer valid on the
        // server.
        rest("DELETE", "/sessions/" + session, null);

        RecommendFollowActivity activity = Robolectric.buildActivity(RecommendFollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendFollowActivity.class)).setup().get();
        try {
            // This passes once the user tab is resumed and its progress bar is no longer shown.
            // userTab is called twice, so each call re-reads the fragment manager.
            waitFor("the spinner to end", () -> userTab(activity) != null && !userTab(activity).mProgressBar.isShown());
        } finally {
            ParseUser.logOut(); // the next test signs up afresh, without the expired session
        }
    }
}
