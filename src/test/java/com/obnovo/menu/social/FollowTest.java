/*
 * Checks the follower and following lists reached from the Me page. follow sets up a follow
 * through the cloud function with any session token, so a test can make another user follow the
 * signed-in one or the reverse. Tests tap a row's button and then confirm both the list's model
 * and the server relation, polling the current user's following relation until its count matches.
 * fitsWhole is shared with FindFriendsTest to assert that a button's word is not clipped.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.follow.FollowerActivity;
import com.obnovo.menu.ui.follow.FollowingActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My followers and followings, opened from the Me page; follow back from the list. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * `who` only needs a sessionToken field; myFollowingsAreListed builds one from the current
     * user's token. followStatus true means follow.
     */
    static void follow(JSONObject who, String toUserId) throws Exception {
        TestUsers.cloud("cloud_function_update_follow", new JSONObject().put("toUserID", toUserId).put("followStatus", true),
                who.getString("sessionToken"));
    }

    /** The button's word shows whole inside it (a fixed height with the default padding cuts the g of Following). */
    static void fitsWhole(android.widget.TextView button) {
        // Compares the text layout with the button's inner box, with total padding removed on each
        // side. The height may equal the box, but the first line's width must be strictly less.
        // Example: a 48 px tall button with 12 px padding top and bottom leaves 24 px, so a 26 px
        // layout fails.
        android.text.Layout words = button.getLayout();
        assertTrue(button.getText() + " is cut off", words.getHeight() <= button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom()
                && words.getLineWidth(0) < button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
    }

    @Test
    public void myFollowersAreListedAndIFollowOneBack() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        follow(bob, me.getObjectId());

        MainPageActivity main = Launcher.open();
        OnScreen.tap(main.findViewById(R.id.icon_user_page_layout));
        // scrolledTo brings the follower entry into view before the tap.
        OnScreen.tap(Launcher.scrolledTo(main.findViewById(R.id.tv_drawer_follower_text)));
        FollowerActivity activity = Launcher.next(FollowerActivity.class);
        View name = Launcher.waitForText(activity.getWindow().getDecorView(), "Bob");
        View row = (View) name.getParent();

        OnScreen.tap(row.findViewById(R.id.btn_follow_list_user));
        // The model switches to "Following" on the tap itself, before the server relation is
        // checked.
        assertEquals("Following", activity.mfollowerList.get(0).getUserStatus());
        fitsWhole(OnScreen.text(row, activity.getString(R.string.protocol_following)));
        // Polls for up to 10000 ms. count() is a blocking Parse query whose checked exception is
        // rethrown as RuntimeException inside the supplier.
        TestUsers.idleUntil(() -> {
            try {
                return ParseUser.getCurrentUser().getRelation("following").getQuery()
                        .whereEqualTo("objectId", bob.getString("objectId")).count() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);

        // the row opens that user's profile
        OnScreen.tap(row.findViewById(R.id.view_follow_list_to_user));
        FriendAccountActivity profile = Launcher.next(FriendAccountActivity.class);
        assertEquals(bob.getString("objectId"), profile.getIntent().getStringExtra("user_object_id"));
    }

    @Test
    public void aFollowerIsListedOnceWhenIComeBackWhileTheListLoads() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        follow(bob, me.getObjectId());

        // DrawerUserInfoFragment.navToFollower; I leave the screen and come back before its first page has come
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowerActivity.class);
        // Carries the same user_object_id extra that the Me page passes.
        intent.putExtra("user_object_id", me.getObjectId());
        ActivityController<FollowerActivity> screen = Robolectric.buildActivity(FollowerActivity.class, intent).setup();
        // A full pause-to-resume round trip right after setup, so a second load can start while
        // the first is still pending.
        screen.pause().stop().restart().start().resume();
        FollowerActivity activity = screen.get();
        Launcher.waitForText(activity.getWindow().getDecorView(), "Bob");
        // Lets 3000 ms of wall-clock time pass inside idleUntil, capped at 5000 ms, before the
        // single-row checks on the model and the adapter.
        long answered = System.currentTimeMillis() + 3000; // both loads have answered
        TestUsers.idleUntil(() -> System.currentTimeMillis() >= answered, 5000);
        assertEquals(1, activity.mfollowerList.size());
        assertEquals(1, activity.mFollowerListView.getAdapter().getCount());
    }

    @Test
    public void aFollowTappedOfflineIsNotShownAsFollowing() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        follow(bob, me.getObjectId());

        MainPageActivity main = Launcher.open();
        OnScreen.tap(main.findViewById(R.id.icon_user_page_layout));
        OnScreen.tap(Launcher.scrolledTo(main.findViewById(R.id.tv_drawer_follower_text)));
        FollowerActivity activity = Launcher.next(FollowerActivity.class);
        View row = (View) Launcher.waitForText(activity.getWindow().getDecorView(), "Bob").getParent();

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OnScreen.tap(row.findViewById(R.id.btn_follow_list_user));
        // Flushes pending main-thread work so any change the tap caused would already show.
        Launcher.settle();
        // nothing was sent, so the row still offers Follow
        assertEquals("Follow", activity.mfollowerList.get(0).getUserStatus());
        OnScreen.text(activity.mFollowerListView, activity.getString(R.string.protocol_follow));
    }

    @Test
    public void myFollowingsAreListed() throws Exception {
        Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        // Wraps the current user's token in a JSONObject, so the signed-in user follows the other
        // user.
        follow(new JSONObject().put("sessionToken", ParseUser.getCurrentUser().getSessionToken()), bob.getString("objectId"));

        MainPageActivity main = Launcher.open();
        OnScreen.tap(main.findViewById(R.id.icon_user_page_layout));
        OnScreen.tap(Launcher.scrolledTo(main.findViewById(R.id.tv_drawer_following_text)));
        FollowingActivity activity = Launcher.next(FollowingActivity.class);
        // Waits up to 10000 ms for the list's first entry to load.
        TestUsers.idleUntil(() -> activity.mfollowingList.size() == 1, 10000);
        assertEquals("Bob", activity.mfollowingList.get(0).getUserName());
        View row = (View) Launcher.waitForText(activity.getWindow().getDecorView(), "Bob").getParent();

        // Following, its word whole, unfollows once confirmed
        android.widget.TextView following = OnScreen.text(row, activity.getString(R.string.following));
        fitsWhole(following);
        OnScreen.tap(following);
        // The confirm button is found by its text in the latest dialog's window.
        OnScreen.tap(OnScreen.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.confirm)));
        // Polls until the current user's following relation no longer contains the other user.
        TestUsers.idleUntil(() -> {
            try {
                return ParseUser.getCurrentUser().getRelation("following").getQuery()
                        .whereEqualTo("objectId", bob.getString("objectId")).count() == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);
    }
}
