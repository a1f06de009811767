/*
 * Drives the group chat list screen under Robolectric against a backend started once per class.
 * Before the screen opens, each test seeds conversations and messages through REST and cloud calls
 * made as other test users. It then opens the list through Launcher's route or directly with
 * openChatList, and waits for rows to appear before asserting. ChatRoomTest reuses conversation to
 * seed its rooms. The checks cover row text and unread marks, search filtering, accepting or
 * declining a group invitation, and the older one-to-one talk list.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.chat.UserChat;
import com.obnovo.menu.ui.chat.UserChatActivity;
import com.obnovo.menu.ui.chat.UserChatListActivity;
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

/** My chat list and joining a group I was invited to, from the launcher through the Me page's chat icon; the old talk list. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    /**
     * Runs once before any test in the class, so every test here shares whatever Backend.start
     * brings up.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Builds the list with a bare Intent and no extras, skipping the launcher; setup() moves the
     * activity through create, start and resume and makes it visible before returning.
     */
    static UserGroupChatListActivity openChatList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGroupChatListActivity.class);
        return Robolectric.buildActivity(UserGroupChatListActivity.class, intent).setup().get();
    }

    /** A conversation that `from` (a REST user) opens with the given users, with one text message. */
    static String conversation(JSONObject from, String message, String... userIds) throws Exception {
        // Runs as `from` by passing its session token; userIds are the other participants. With
        // one id the tests get a one-to-one chat, with two a group invitation. The returned
        // groupInfoId is the handle that later queries and Intents use.
        JSONObject created = (JSONObject) TestUsers.cloud("create_message_group",
                new JSONObject().put("userList", new JSONArray(userIds)), from.getString("sessionToken"));
        String gid = created.getString("groupInfoId");
        // A null message leaves the conversation empty, as decliningLeavesMeInvited relies on.
        if (message != null) {
            // Type 1 is the text kind, the same type ChatRoomTest expects for a typed message; the
            // two pointers tie the message to its sender and its group.
            TestUsers.rest("POST", "classes/Messages", new JSONObject()
                    .put("fromUser", TestUsers.pointer("_User", from.getString("objectId")))
                    .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                    .put("type", 1).put("message", message), from.getString("sessionToken"), false);
        }
        // Callers compare this id with the room's strGroupId or use it in server queries.
        return gid;
    }

    /**
     * Scans the filtered list behind the rows, not the full list, and returns the first row whose
     * user name matches. A missing row throws AssertionError, so the test fails with the name in
     * the message.
     */
    static UserChat chatWith(UserGroupChatListActivity activity, String name) {
        for (UserChat chat : activity.userChatShowList) if (name.equals(chat.getStrUserName())) return chat;
        throw new AssertionError("no conversation with " + name);
    }

    @Test
    public void listShowsMyConversationsWithTheirNewestMessageAndUnreadMark() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        // Seeded before the list opens, so the list's first load includes it.
        String gid = conversation(bob, "Dinner at 7?", me.getObjectId());

        UserGroupChatListActivity activity = Launcher.chatList();
        View screen = activity.getWindow().getDecorView();
        // Blocks until the message text is on screen, so the assertions below run against a loaded
        // list.
        View message = Launcher.waitForText(screen, "Dinner at 7?");
        assertEquals(2, OnScreen.rowsShown(activity.mRecyclerView)); // Bob's, and the official account's every user has
        OnScreen.text(screen, "Bob");
        OnScreen.text(screen, activity.getString(R.string.group_chat_list_title));
        // The row's model and its view are checked together. The unread icon is looked up under
        // the message view's parent, which holds that row's other views.
        UserChat chat = chatWith(activity, "Bob");
        assertTrue(chat.isBoolUnRead());
        assertEquals(View.VISIBLE, ((View) message.getParent()).findViewById(R.id.group_chat_list_row_iv_unread).getVisibility());
        // no broadcast banner for a user who sent none
        assertEquals(View.GONE, activity.tvSendFollowerBroadcast.getVisibility());

        // the row opens that conversation, one-to-one
        OnScreen.tap((View) message.getParent());
        // The tap starts the chat activity. Its fields show that a one-to-one row passes its group
        // id and opens with boolGroupChat false.
        UserGroupChatActivity room = Launcher.next(UserGroupChatActivity.class);
        assertEquals(gid, room.strGroupId);
        assertFalse(room.boolGroupChat);
        Launcher.waitForText(room.getWindow().getDecorView(), "Dinner at 7?");
    }

    @Test
    public void searchKeepsOnlyMatchingConversations() throws Exception {
        ParseUser me = Launcher.user("Mia");
        conversation(TestUsers.other("Bob"), "hi", me.getObjectId());
        // The long name is also used below to check that it does not overlap the row's time.
        conversation(TestUsers.other("Carla Montgomery-Wellington the Third"), "hey", me.getObjectId());

        UserGroupChatListActivity activity = Launcher.chatList();
        TestUsers.idleUntil(() -> activity.userChatList.size() == 3, 10000); // with the official account's

        // The lowercase query leaves exactly one row, the one showing the long name.
        Launcher.type(activity.etSearchInput, "car");
        assertEquals(1, OnScreen.rowsShown(activity.mRecyclerView));
        View name = OnScreen.text(activity.getWindow().getDecorView(), "Carla Montgomery-Wellington the Third");
        View time = ((View) name.getParent()).findViewById(R.id.group_chat_list_row_tv_time);
        assertTrue("the long name runs under the time", name.getRight() <= time.getLeft()); // same row, same parent

        // A query that matches nothing empties the shown list and shows the no-result string. The
        // cancel button then brings back all three rows.
        Launcher.type(activity.etSearchInput, "zzz");
        assertEquals(0, activity.userChatShowList.size());
        OnScreen.text(activity.getWindow().getDecorView(), activity.getString(R.string.group_chat_search_no_result));
        OnScreen.tap(activity.ivSearchCancel);
        assertEquals(3, OnScreen.rowsShown(activity.mRecyclerView));
    }

    @Test
    public void joiningAnInvitedGroupMakesMeAMemberAndOpensTheChat() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        JSONObject carla = TestUsers.other("Carla");
        // Two invitees make this a group; the room opened later asserts boolGroupChat true.
        String gid = conversation(bob, "Welcome!", me.getObjectId(), carla.getString("objectId"));

        UserGroupChatListActivity activity = Launcher.chatList();
        // The invited label marks the pending row; tapping its parent opens the join dialog, found
        // by its fragment tag.
        View invited = Launcher.waitForText(activity.getWindow().getDecorView(), activity.getString(R.string.group_chat_list_invited));
        OnScreen.tap((View) invited.getParent());
        View dialog = Launcher.dialog(activity, "check join group chat");
        Launcher.waitForText(dialog, "Members chatting here: 1"); // Bob, who made it
        // Joining opens the group room straight from the dialog, with the invitation's group id.
        OnScreen.tap(OnScreen.text(dialog, "Join"));

        UserGroupChatActivity room = Launcher.next(UserGroupChatActivity.class);
        assertEquals(gid, room.strGroupId);
        assertTrue(room.boolGroupChat);
        Launcher.waitForText(room.getWindow().getDecorView(), "Welcome!");

        // on the server I am a member now (state 1)
        JSONObject rows = TestUsers.rest("GET", "classes/MessageGroupMembers?where="
                + java.net.URLEncoder.encode(new JSONObject()
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                .put("member", TestUsers.pointer("_User", me.getObjectId())).toString(), "UTF-8"), null, null, true);
        assertEquals(1, rows.getJSONArray("results").getJSONObject(0).getInt("state"));
    }

    @Test
    public void decliningLeavesMeInvited() throws Exception {
        // Signs in without Launcher and opens the list directly, so nothing else is on the
        // activity stack.
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        String gid = conversation(bob, null, me.getObjectId(), TestUsers.other("Carla").getString("objectId"));

        UserGroupChatListActivity activity = openChatList();
        View invited = Launcher.waitForText(activity.getWindow().getDecorView(), activity.getString(R.string.group_chat_list_invited));
        OnScreen.tap((View) invited.getParent());
        OnScreen.tap(OnScreen.text(Launcher.dialog(activity, "check join group chat"), "Cancel"));
        // Waits up to 5000 ms for the dialog fragment to be removed before checking what Cancel
        // did.
        TestUsers.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("check join group chat") == null, 5000);

        // No activity was started after Cancel.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Finds the row by its group id; findFirst().get() throws if the row is gone, which fails
        // the test. State 0 is what the row keeps after a decline, against 1 after joining.
        assertEquals(0, activity.userChatShowList.stream().filter(chat -> gid.equals(chat.getStrGroupId())).findFirst().get().getState());
    }

    @Test
    public void anOldTalkRowOpensThatTalk() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        // This message uses toUser and no groupInfo or type, the shape the old talk list reads.
        TestUsers.rest("POST", "classes/Messages", new JSONObject()
                .put("fromUser", TestUsers.pointer("_User", bob.getString("objectId")))
                .put("toUser", TestUsers.pointer("_User", me.getObjectId()))
                .put("message", "Old hello").put("unread", true), bob.getString("sessionToken"), false);

        // nothing in the app starts the old talk list: it opens as its manifest entry lets it
        UserChatListActivity list = Robolectric.buildActivity(UserChatListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserChatListActivity.class)).setup().get();
        View message = Launcher.waitForText(list.getWindow().getDecorView(), "Old hello");
        OnScreen.text((View) message.getParent(), "Bob");
        OnScreen.tap((View) message.getParent());
        UserChatActivity talk = Launcher.next(UserChatActivity.class);
        // The talk opens for the sender, whose id arrives in the user_id extra.
        assertEquals(bob.getString("objectId"), talk.getIntent().getStringExtra("user_id"));
        Launcher.waitForText(talk.getWindow().getDecorView(), "Old hello");
    }
}
