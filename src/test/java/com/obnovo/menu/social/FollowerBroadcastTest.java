/*
 * Drives the follower broadcast end to end under Robolectric against a test backend started once
 * per class. A user marked as a target user on the server opens the chat list, then the new-chat
 * screen, then the broadcast screen, and sends a message. The test then checks the server's
 * Messages rows and the list's banner and rows. The other cases check three more things: a
 * non-target user sees no broadcast row, the server sends nothing when the screen is driven
 * directly by a non-target user, and an empty message raises a warning toast instead of the
 * confirm dialog.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.chat.AddGroupChatActivity;
import com.obnovo.menu.ui.chat.FollowerBroadcastActivity;
import com.obnovo.menu.ui.chat.UserGroupChatListActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** A target user broadcasts a message to all followers, from the new-chat screen's broadcast row. */
@RunWith(RobolectricTestRunner.class)
public class FollowerBroadcastTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Starts the broadcast screen straight from an explicit Intent, skipping the chat list and
     * new-chat screen; setup() takes it through create, start and resume so its views are ready to
     * use.
     */
    static FollowerBroadcastActivity open() {
        // AddGroupChatActivity.navToFollowerBroadcast
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowerBroadcastActivity.class);
        return Robolectric.buildActivity(FollowerBroadcastActivity.class, intent).setup().get();
    }

    /**
     * Counts the Messages rows addressed to this user. It sends a Parse REST where clause, a JSON
     * object matching toUser to a _User pointer, URL-encoded into the query string, and takes the
     * length of the returned results array.
     */
    static int messagesTo(String userId) throws Exception {
        return TestUsers.rest("GET", "classes/Messages?where=" + URLEncoder.encode(new JSONObject()
                .put("toUser", TestUsers.pointer("_User", userId)).toString(), "UTF-8"), null, null, true)
                .getJSONArray("results").length();
    }

    @Test
    public void aTargetUsersMessageReachesEachFollower() throws Exception {
        ParseUser me = Launcher.user("Mia");
        // The server-side targetUser flag is what makes the new-chat screen offer the broadcast
        // row; the second test leaves it unset and the row is hidden.
        TestUsers.rest("PUT", "users/" + me.getObjectId(), new JSONObject().put("targetUser", true), null, true);
        JSONObject bob = TestUsers.other("Bob");
        JSONObject carla = TestUsers.other("Carla");
        // Two followers, so the count checks below can show that each one got exactly one message.
        FollowTest.follow(bob, me.getObjectId());
        FollowTest.follow(carla, me.getObjectId());

        UserGroupChatListActivity list = Launcher.chatList();
        OnScreen.tap(list.findViewById(R.id.action_add));
        AddGroupChatActivity add = Launcher.next(AddGroupChatActivity.class);
        // The tap goes to the parent of the label, the row that holds it.
        OnScreen.tap((View) Launcher.waitForText(add.getWindow().getDecorView(), add.getString(R.string.broadcast_to_followers)).getParent());
        FollowerBroadcastActivity activity = Launcher.next(FollowerBroadcastActivity.class);
        Launcher.type(activity.etMessage, "New menu this weekend!");
        OnScreen.tap(activity.tvSend);
        // Send only opens a confirm dialog; the broadcast goes out after the dialog's done button
        // is tapped.
        OnScreen.tap(Launcher.dialog(activity, "send follower broadcast check dialog fragment").findViewById(R.id.tv_done));

        // The screen finishes once the send completes, so the Messages rows are checked only after
        // that.
        TestUsers.idleUntil(activity::isFinishing, 10000);
        assertEquals(1, messagesTo(bob.getString("objectId")));
        assertEquals(1, messagesTo(carla.getString("objectId")));
        // Results are handed back by hand and in order: the broadcast screen's to the new-chat
        // screen, then the new-chat screen's to the list, which then shows the sent banner.
        Launcher.returnResult(activity, add);
        Launcher.returnResult(add, list);
        OnScreen.text(list.getWindow().getDecorView(), list.getString(R.string.group_chat_broadcast_sent));
        // the banner stays while a user reads it, then fades out
        Launcher.frames(list.getWindow().getDecorView());
        OnScreen.text(list.getWindow().getDecorView(), list.getString(R.string.group_chat_broadcast_sent));
        for (int second = 0; second < 3; second++) Launcher.frames(list.getWindow().getDecorView());
        assertEquals(View.GONE, list.tvSendFollowerBroadcast.getVisibility());
        // the sender's list: the two followers' chats and the official account's, none with himself
        Launcher.waitForText(list.getWindow().getDecorView(), "Carla");
        Launcher.waitForText(list.getWindow().getDecorView(), "Bob");
        // Three rows: one chat per follower plus the official account's.
        assertEquals(3, OnScreen.rowsShown(list.mRecyclerView));
    }

    @Test
    public void aUserWhoIsNoTargetUserIsNotOfferedTheBroadcast() throws Exception {
        Launcher.user("Mia");
        UserGroupChatListActivity list = Launcher.chatList();
        OnScreen.tap(list.findViewById(R.id.action_add));
        AddGroupChatActivity add = Launcher.next(AddGroupChatActivity.class);
        Launcher.waitForText(add.getWindow().getDecorView(), add.getString(R.string.broadcast_only_target_users));
        assertEquals(View.GONE, add.followerBroadcastActionLayout.getVisibility());
    }

    @Test
    public void theServerRefusesUsersWhoAreNotTargetUsers() throws Exception {
        // Signed in without the server-side targetUser flag, and the screen is opened and
        // sendMessage called directly, so only the server's check stands between this user and the
        // follower.
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        FollowTest.follow(bob, me.getObjectId());

        FollowerBroadcastActivity activity = open();
        activity.etMessage.setText("Hello followers");
        activity.sendMessage();
        // The progress bar hides when the request ends; the screen must stay open and the follower
        // must get no message.
        TestUsers.idleUntil(() -> activity.mProgressbar.getVisibility() != android.view.View.VISIBLE, 10000);
        assertFalse(activity.isFinishing());
        assertEquals(0, messagesTo(bob.getString("objectId")));
    }
    @Test
    public void anEmptyMessageIsNotOfferedForSending() throws Exception {
        TestUsers.signIn("Mia");
        FollowerBroadcastActivity activity = open();
        // The message field is left empty before Send is tapped.
        OnScreen.tap(activity.tvSend);
        // Runs the main looper's pending work so any dialog or toast the tap posted exists before
        // the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("send follower broadcast check dialog fragment"));
        assertEquals(activity.getString(R.string.group_chat_send_broadcast_warning_message), ShadowToast.getTextOfLatestToast());
    }
}
