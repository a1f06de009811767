package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.chat.UserChatActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** f14: another user's profile, opened as a chat row or a follower row opens it; follow from there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void f14_profileShowsTheUserAndFollowsThem() throws Exception {
        TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");

        // UserGroupChatListRecyclerAdapter.navToFriendAccount / FollowerActivity.navToFriendAccount
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendAccountActivity.class);
        intent.putExtra("user_object_id", bob.getString("objectId"));
        FriendAccountActivity activity = Robolectric.buildActivity(FriendAccountActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_user_name);
        TestUsers.idleUntil(() -> "Bob".contentEquals(name.getText()), 10000);

        activity.findViewById(R.id.user_follow_button).performClick();
        TestUsers.idleUntil(() -> {
            try {
                return ParseUser.getCurrentUser().getRelation("following").getQuery().count() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);
        assertEquals(bob.getString("objectId"),
                ParseUser.getCurrentUser().getRelation("following").getQuery().getFirst().getObjectId());
    }
    @Test
    public void f14_f17_theChatButtonOpensTheOneToOneTalkWhereAMessageIsSent() throws Exception {
        TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendAccountActivity.class);
        intent.putExtra("user_object_id", bob.getString("objectId"));
        FriendAccountActivity profile = Robolectric.buildActivity(FriendAccountActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tv_user_name);
        TestUsers.idleUntil(() -> "Bob".contentEquals(name.getText()), 10000);

        profile.findViewById(R.id.iv_chat).performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), opened.getComponent().getClassName());
        UserChatActivity talk = Robolectric.buildActivity(UserChatActivity.class, opened).setup().get();
        TestUsers.idleUntil(() -> talk.mChatFragment.chatToUser != null, 10000);
        talk.mChatFragment.etChat.setText("Hi Bob");
        talk.mChatFragment.btnSend.performClick();

        TestUsers.idleUntil(() -> {
            try {
                return ChatRoomTest.find("Messages", new JSONObject().put("toUser", TestUsers.pointer("_User", bob.getString("objectId")))
                        .put("message", "Hi Bob")).getJSONArray("results").length() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);
    }
}
