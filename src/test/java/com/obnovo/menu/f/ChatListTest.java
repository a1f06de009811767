package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.chat.UserChat;
import com.obnovo.menu.ui.chat.UserGroupChatActivity;
import com.obnovo.menu.ui.chat.UserGroupChatListActivity;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** f01 (my chat list) and f02 (join a group I was invited to), on the screen the Me page opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static UserGroupChatListActivity openChatList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGroupChatListActivity.class);
        return Robolectric.buildActivity(UserGroupChatListActivity.class, intent).setup().get();
    }

    /** A conversation that `from` (a REST user) opens with the given users, with one text message. */
    static String conversation(JSONObject from, String message, String... userIds) throws Exception {
        JSONObject created = (JSONObject) TestUsers.cloud("create_message_group",
                new JSONObject().put("userList", new JSONArray(userIds)), from.getString("sessionToken"));
        String gid = created.getString("groupInfoId");
        if (message != null) {
            TestUsers.rest("POST", "classes/Messages", new JSONObject()
                    .put("fromUser", TestUsers.pointer("_User", from.getString("objectId")))
                    .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                    .put("type", 1).put("message", message), from.getString("sessionToken"), false);
        }
        return gid;
    }

    @Test
    public void f01_listShowsMyConversationsWithTheirNewestMessageAndUnreadMark() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        conversation(bob, "Dinner at 7?", me.getObjectId());

        UserGroupChatListActivity activity = openChatList();
        TestUsers.idleUntil(() -> activity.userChatShowList.size() == 1, 10000);

        UserChat chat = activity.userChatShowList.get(0);
        assertEquals("Bob", chat.getStrUserName());
        assertEquals("Dinner at 7?", chat.getStrNewestMessage());
        assertTrue(chat.isBoolUnRead());
        assertFalse(chat.isBoolGroupChat());

        RecyclerView list = activity.mRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(0).findViewById(R.id.group_chat_list_row_tv_name);
        assertEquals("Bob", name.getText().toString());

        // a row opens that conversation
        list.getChildAt(0).findViewById(R.id.group_chat_list_row_root_layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserGroupChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(chat.getStrGroupId(), opened.getStringExtra("group_id"));
        assertFalse(opened.getBooleanExtra("bool_group_chat", true));
    }

    @Test
    public void f01_searchKeepsOnlyMatchingConversations() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        conversation(TestUsers.other("Bob"), "hi", me.getObjectId());
        conversation(TestUsers.other("Carla"), "hey", me.getObjectId());

        UserGroupChatListActivity activity = openChatList();
        TestUsers.idleUntil(() -> activity.userChatList.size() == 2, 10000);

        activity.etSearchInput.setText("car");
        assertEquals(1, activity.userChatShowList.size());
        assertEquals("Carla", activity.userChatShowList.get(0).getStrUserName());

        activity.etSearchInput.setText("zzz");
        assertEquals(0, activity.userChatShowList.size());
        assertEquals(android.view.View.VISIBLE, activity.searchNoResultLayout.getVisibility());
    }

    @Test
    public void f02_joiningAnInvitedGroupMakesMeAMemberAndOpensTheChat() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        JSONObject carla = TestUsers.other("Carla");
        String gid = conversation(bob, "Welcome!", me.getObjectId(), carla.getString("objectId"));

        UserGroupChatListActivity activity = openChatList();
        TestUsers.idleUntil(() -> activity.userChatShowList.size() == 1, 10000);
        assertEquals(0, activity.userChatShowList.get(0).getState()); // invited

        RecyclerView list = activity.mRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.group_chat_list_row_root_layout).performClick();
        TestUsers.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("check join group chat") != null, 5000);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("check join group chat");
        dialog.getView().findViewById(R.id.tv_check_join_group_chat_join).performClick();

        TestUsers.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserGroupChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(gid, opened.getStringExtra("group_id"));
        assertTrue(opened.getBooleanExtra("bool_group_chat", false));

        // on the server I am a member now (state 1)
        JSONObject rows = TestUsers.rest("GET", "classes/MessageGroupMembers?where="
                + java.net.URLEncoder.encode(new JSONObject()
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                .put("member", TestUsers.pointer("_User", me.getObjectId())).toString(), "UTF-8"), null, null, true);
        assertEquals(1, rows.getJSONArray("results").getJSONObject(0).getInt("state"));
    }

    @Test
    public void f02_decliningLeavesMeInvited() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        conversation(bob, null, me.getObjectId(), TestUsers.other("Carla").getString("objectId"));

        UserGroupChatListActivity activity = openChatList();
        TestUsers.idleUntil(() -> activity.userChatShowList.size() == 1, 10000);
        activity.popUpCheckJoinGroupChat(activity.userChatShowList.get(0).getStrGroupId());
        TestUsers.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("check join group chat") != null, 5000);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("check join group chat");
        dialog.getView().findViewById(R.id.tv_check_join_group_chat_cancel).performClick();
        TestUsers.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("check join group chat") == null, 5000);

        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        TestUsers.idleUntil(() -> activity.userChatShowList.get(0).getState() == 0, 1000);
    }
}
