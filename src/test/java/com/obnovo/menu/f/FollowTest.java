package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.follow.FollowerActivity;
import com.obnovo.menu.ui.follow.FollowingActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** f13: my followers and followings, as the Me page opens them; follow back from the list. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static void follow(JSONObject who, String toUserId) throws Exception {
        TestUsers.cloud("cloud_function_update_follow", new JSONObject().put("toUserID", toUserId).put("followStatus", true),
                who.getString("sessionToken"));
    }

    @Test
    public void f13_myFollowersAreListedAndIFollowOneBack() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        follow(bob, me.getObjectId());

        // DrawerUserInfoFragment.navToFollower
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowerActivity.class);
        intent.putExtra("user_object_id", me.getObjectId());
        FollowerActivity activity = Robolectric.buildActivity(FollowerActivity.class, intent).setup().get();
        TestUsers.idleUntil(() -> activity.mfollowerList.size() == 1, 10000);
        assertEquals("Bob", activity.mfollowerList.get(0).getUserName());

        View row = activity.mAdapter.getView(0, null, activity.mFollowerListView);
        row.findViewById(R.id.btn_follow_list_user).performClick();
        assertEquals("Following", activity.mfollowerList.get(0).getUserStatus());
        TestUsers.idleUntil(() -> {
            try {
                return ParseUser.getCurrentUser().getRelation("following").getQuery().count() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);

        // a row opens that user's profile
        activity.navToFriendAccount(bob.getString("objectId"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendAccountActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.getString("objectId"), opened.getStringExtra("user_object_id"));
    }

    @Test
    public void f13_myFollowingsAreListed() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        follow(new JSONObject().put("sessionToken", ParseUser.getCurrentUser().getSessionToken()), bob.getString("objectId"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowingActivity.class);
        intent.putExtra("user_object_id", me.getObjectId());
        FollowingActivity activity = Robolectric.buildActivity(FollowingActivity.class, intent).setup().get();
        TestUsers.idleUntil(() -> activity.mfollowingList.size() == 1, 10000);
        assertEquals("Bob", activity.mfollowingList.get(0).getUserName());
    }
}
