/*
 * Exercises the single conversation screen. Each test seeds a chat with ChatListTest.conversation
 * and opens the room, either through Launcher.chat or by building the activity with openChat's
 * extras. It then acts through the UI and confirms the result on screen and by querying backend
 * classes over REST. Server checks are wrapped in GroupChatTest.server and polled with
 * TestUsers.idleUntil because saves land asynchronously; find, myState and myStateIs are the
 * shared query helpers. The tests cover text and photo sending, dropping blank input, a pushed
 * reply arriving alongside a local send, leaving a group, and the one-to-one More menu.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.chat.UserGroupChatActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/** Read and send, leave a group, and mute, block, report, in a conversation opened from the chat list. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The Intent UserGroupChatListActivity.navToUserGroupChat builds for a row. */
    static UserGroupChatActivity openChat(String gid, String title, boolean group, String userId, int memberCount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGroupChatActivity.class);
        intent.putExtra("group_id", gid);
        intent.putExtra("title", title);
        intent.putExtra("member_count", memberCount);
        intent.putExtra("bool_group_chat", group);
        intent.putExtra("user_id", userId);
        intent.putExtra("state", 1);
        intent.putExtra("profile_url", "");
        return Robolectric.buildActivity(UserGroupChatActivity.class, intent).setup().get();
    }

    /**
     * Sorts newest first with order=-createdAt, so results index 0 is the latest matching row. The
     * where clause is JSON, URL-encoded as UTF-8.
     */
    static JSONObject find(String className, JSONObject where) throws Exception {
        return TestUsers.rest("GET", "classes/" + className + "?order=-createdAt&where="
                + URLEncoder.encode(where.toString(), "UTF-8"), null, null, true);
    }

    /**
     * Reads the newest membership row for this user in this group and returns its state. With no
     * such row, getJSONObject(0) throws a JSONException.
     */
    static int myState(String gid, ParseUser me) throws Exception {
        return find("MessageGroupMembers", new JSONObject()
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                .put("member", TestUsers.pointer("_User", me.getObjectId())))
                .getJSONArray("results").getJSONObject(0).getInt("state");
    }

    @Test
    public void showsTheConversationAndSendsATypedMessage() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        String gid = ChatListTest.conversation(bob, "Ramen tonight?", me.getObjectId());

        UserGroupChatActivity activity = Launcher.chat("Ramen tonight?");
        View screen = activity.getWindow().getDecorView();
        OnScreen.text(screen, "Bob"); // the toolbar's title
        // One row: the seeded message.
        assertEquals(1, OnScreen.rowsShown(activity.recyclerView));

        Launcher.type(activity.etChat, "Sure, 7pm");
        OnScreen.tap(activity.btnSend);
        Launcher.waitForText(screen, "Sure, 7pm");
        // The typed text appears at once, growing the list to two rows before the server is
        // checked.
        assertEquals(2, OnScreen.rowsShown(activity.recyclerView));

        // Polls for up to 10000 ms until exactly one message from this user is stored in the
        // group.
        TestUsers.idleUntil(GroupChatTest.server(() -> find("Messages", new JSONObject()
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                .put("fromUser", TestUsers.pointer("_User", me.getObjectId()))).getJSONArray("results").length() == 1), 10000);
        // This query drops the group filter and takes the newest message from the user, relying on
        // the newest-first order.
        JSONObject sent = find("Messages", new JSONObject().put("fromUser", TestUsers.pointer("_User", me.getObjectId())))
                .getJSONArray("results").getJSONObject(0);
        assertEquals("Sure, 7pm", sent.getString("message"));
        // Type 1 is the text kind; the photo test expects 4.
        assertEquals(1, sent.getInt("type"));

        // Launcher.back gives the toolbar's back control, and tapping it finishes the room.
        OnScreen.tap(Launcher.back(screen)); // back to the chat list it came from
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedPhotoIsSentAfterItsPreview() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        String gid = ChatListTest.conversation(bob, "Show me", me.getObjectId());
        UserGroupChatActivity activity = openChat(gid, "Bob", false, bob.getString("objectId"), 2);
        TestUsers.idleUntil(() -> activity.chatList.size() == 1, 10000);

        // The permission is granted first so tapping the photo button goes straight to the picker,
        // which the next lines assert.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        OnScreen.tap(activity.ivAddPhoto);
        // The picker is started for a result; Robolectric records it so the test can answer it
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Writes a real 40 by 30 JPEG into the cache directory, so the Uri handed back points at a
        // decodable image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dish.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the picker with RESULT_OK and the file Uri. The app then shows its preview
        // dialog, and the photo is sent only when its send control is tapped.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        OnScreen.tap(Launcher.dialog(activity, "share photo dialog").findViewById(R.id.tv_photo_share_dialog_send));

        // The local list holds two entries right after sending, before the server has the photo.
        assertEquals(2, activity.chatList.size());
        // Type 4 is the photo kind. The stored image field must be a Parse file value, whose
        // __type is "File".
        TestUsers.idleUntil(GroupChatTest.server(() -> find("Messages", new JSONObject()
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid)).put("type", 4))
                .getJSONArray("results").length() == 1), 10000);
        JSONObject sent = find("Messages", new JSONObject().put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                .put("type", 4)).getJSONArray("results").getJSONObject(0);
        assertEquals("File", sent.getJSONObject("image").getString("__type"));
    }

    @Test
    public void blankTextIsNotSent() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        String gid = ChatListTest.conversation(bob, "Hi", me.getObjectId());

        UserGroupChatActivity activity = openChat(gid, "Bob", false, bob.getString("objectId"), 2);
        TestUsers.idleUntil(() -> activity.chatList.size() == 1, 10000);
        // Three spaces only; after the tap chatList still holds just the seeded message, so
        // whitespace-only text is dropped before anything is added.
        Launcher.type(activity.etChat, "   ");
        OnScreen.tap(activity.btnSend);
        assertEquals(1, activity.chatList.size());
    }

    @Test
    public void aReplyPostedJustBeforeMineIsStillShown() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        String gid = ChatListTest.conversation(bob, "Lunch?", me.getObjectId());
        UserGroupChatActivity activity = openChat(gid, "Bob", false, bob.getString("objectId"), 2);
        TestUsers.idleUntil(() -> activity.chatList.size() == 1, 10000);

        // Bob replies, and I send mine before his push reaches the phone
        TestUsers.rest("POST", "classes/Messages", new JSONObject()
                .put("fromUser", TestUsers.pointer("_User", bob.getString("objectId")))
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                .put("type", 1).put("message", "Noodles at noon"), bob.getString("sessionToken"), false);
        // This send happens after the reply is on the server but before the room has heard of it.
        Launcher.type(activity.etChat, "Sounds good");
        OnScreen.tap(activity.btnSend);
        TestUsers.idleUntil(GroupChatTest.server(() -> find("Messages", new JSONObject()
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                .put("fromUser", TestUsers.pointer("_User", me.getObjectId()))).getJSONArray("results").length() == 1), 10000);
        // Fifty rounds of settle plus a 20 ms sleep give the save callback about a second of real
        // time to reach the main thread.
        for (int i = 0; i < 50; i++) { // the save's answer reaches the screen
            Launcher.settle();
            Thread.sleep(20);
        }

        // Bob's push for this open chat, then the chat's one-second poll
        Intent push = new Intent("com.parse.push.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra("com.parse.Data", new JSONObject().put("alert", "Bob: Noodles at noon").put("t", "m").put("gid", gid).toString());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Advances the main looper's clock by one second so the room's poll runs without waiting
        // in real time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Launcher.waitForText(activity.getWindow().getDecorView(), "Noodles at noon");
        assertEquals(3, activity.chatList.size()); // Lunch?, Bob's reply and mine, each once
    }

    @Test
    public void leavingAGroupRemovesMeAndReportsTheGroupBack() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        String gid = ChatListTest.conversation(bob, "Welcome", me.getObjectId(), TestUsers.other("Carla").getString("objectId"));
        // Runs as the signed-in user through its session token, setting that user's state in this
        // group to "normal" before the room opens.
        TestUsers.cloud("parse_send_message_group_user_state_change", new JSONObject().put("gid", gid).put("state", "normal"),
                ParseUser.getCurrentUser().getSessionToken());

        // Opened as a group, with an empty user id and a member count of 2.
        UserGroupChatActivity activity = openChat(gid, "Bob, Mia, Carla", true, "", 2);
        // Waits for groupObject to load before the leave entry is used from the group menu.
        TestUsers.idleUntil(() -> activity.groupObject != null, 10000);
        GroupChatTest.groupMenu(activity, R.id.tv_group_chat_more_leave);
        OnScreen.tap(Launcher.dialog(activity, "check leave group chat dialog").findViewById(R.id.tv_group_chat_room_leave));

        // Leaving finishes the room, and its result Intent returns the group id under
        // leave_group_id.
        TestUsers.idleUntil(activity::isFinishing, 10000);
        assertEquals(gid, org.robolectric.Shadows.shadowOf(activity).getResultIntent().getStringExtra("leave_group_id"));
        // No membership row is left for this user, so leaving removes the row rather than changing
        // its state.
        assertEquals(0, find("MessageGroupMembers", new JSONObject()
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", gid))
                .put("member", TestUsers.pointer("_User", me.getObjectId()))).getJSONArray("results").length());
    }

    /** The one-to-one chat's More menu, then the row with these words. */
    static void personalMenu(UserGroupChatActivity chat, String row) throws Exception {
        // Opens the More dialog, found by its tag, and taps the parent of the matching text, the
        // whole row, as a user would.
        OnScreen.tap(chat.moreLayout);
        OnScreen.tap((View) OnScreen.text(Launcher.dialog(chat, "personal chat more dialog"), row).getParent());
    }

    static BooleanSupplier myStateIs(String gid, ParseUser me, int state) {
        // Turns a membership-state check into a BooleanSupplier that idleUntil can poll.
        return GroupChatTest.server(() -> myState(gid, me) == state);
    }

    @Test
    public void muteBlockAndReportFromTheChatsMoreMenu() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        String gid = ChatListTest.conversation(bob, "Hi", me.getObjectId());
        UserGroupChatActivity activity = Launcher.chat("Hi");
        // Waits until the room has loaded the other user into chatToUser before the menu is used.
        TestUsers.idleUntil(() -> activity.chatToUser != null, 10000);

        // The test expects Mute to set state 2, the icon beside the name to set it back to 1, and
        // Mute again to set 2, each confirmed on the server.
        personalMenu(activity, "Mute");
        TestUsers.idleUntil(myStateIs(gid, me, 2), 10000);
        OnScreen.tap(activity.ivMute); // Unmute, beside the name
        TestUsers.idleUntil(myStateIs(gid, me, 1), 10000);
        personalMenu(activity, "Mute");
        TestUsers.idleUntil(myStateIs(gid, me, 2), 10000);

        personalMenu(activity, "Report");
        // Report stores a Report row titled "MENU Talk report", with the reported user's object id
        // as its description.
        TestUsers.idleUntil(GroupChatTest.server(() -> find("Report", new JSONObject().put("title", "MENU Talk report")
                .put("description", bob.getString("objectId"))).getJSONArray("results").length() == 1), 10000);
        // and the official account gets my report in our conversation
        TestUsers.idleUntil(GroupChatTest.server(() -> find("Messages", new JSONObject()
                .put("fromUser", TestUsers.pointer("_User", me.getObjectId()))
                .put("toUser", TestUsers.pointer("_User", activity.getString(R.string.official_account_id)))
                .put("message", "I want to report Bob.")).getJSONArray("results").length() == 1), 10000);

        // The Block row asks for confirmation. Confirming sets boolBlock and shows the blocked
        // notice at once, before the server state polled below changes.
        personalMenu(activity, "Block");
        OnScreen.tap(OnScreen.text(Launcher.dialog(activity, "block person dialog"), "Block"));
        assertTrue(activity.boolBlock);
        OnScreen.text(activity.getWindow().getDecorView(), "You blocked Bob in this chat.");
        TestUsers.idleUntil(myStateIs(gid, me, 5), 10000); // blocked and muted

        // Unblocking shows the message list again, and the input must be reachable by a tap.
        OnScreen.tap(activity.tvUnblock);
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        OnScreen.assertHittable(activity.etChat);
    }
}
