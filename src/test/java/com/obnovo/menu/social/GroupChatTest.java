/*
 * Chat-room flows driven from the chat list against a test backend. A shop picked on the share
 * screen is sent into a conversation, and a group's menu renames it with a picture, lists its
 * members and invites a followed user. Each test builds its users and chats on the server, walks
 * the screens through Launcher, and then polls the server until the expected record appears.
 * openGroup and groupMenu are the shared steps: the first creates a three-member group, joins it
 * and opens its room; the second opens a row of the room's more menu.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.chat.GroupChatShareShopActivity;
import com.obnovo.menu.ui.chat.GroupMemberActivity;
import com.obnovo.menu.ui.chat.InviteMemberActivity;
import com.obnovo.menu.ui.chat.UserGroupChatActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Share a shop into a chat, and rename a group, see its members, invite: from the chat's shop button and group menu. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Adapts a check that throws checked exceptions, such as a REST call, to the BooleanSupplier
     * that idleUntil takes; any exception is rethrown unchecked so the test fails with it.
     */
    static BooleanSupplier server(java.util.concurrent.Callable<Boolean> check) {
        return () -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    /** A group of me, Bob and Carla that I have joined, opened from the chat list (me: a Launcher.user). */
    static UserGroupChatActivity openGroup(ParseUser me) throws Exception {
        JSONObject bob = TestUsers.other("Bob");
        // The group is started by the first other user and names the signed-in user and a third
        // user as members.
        String gid = ChatListTest.conversation(bob, "Welcome", me.getObjectId(), TestUsers.other("Carla").getString("objectId"));
        // Run with the signed-in user's own session token, so the state set to normal is that
        // user's membership in the group.
        TestUsers.cloud("parse_send_message_group_user_state_change", new JSONObject().put("gid", gid).put("state", "normal"),
                me.getSessionToken());
        return Launcher.chat("Welcome");
    }

    /** The group menu's row, as tapped after the chat's "more". */
    static void groupMenu(UserGroupChatActivity chat, int row) throws Exception {
        OnScreen.tap(chat.moreLayout);
        // Launcher.dialog waits for the more dialog's fragment to be showing before the row is
        // looked up in its window.
        OnScreen.tap(Launcher.dialog(chat, "group chat more dialog").findViewById(row));
    }

    @Test
    public void aPickedShopIsSentAsAShopCard() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        ChatListTest.conversation(bob, "Where to?", me.getObjectId());
        // A random suffix makes the name unique, so the search shows exactly one row, as asserted
        // below.
        String name = "Noodle " + UUID.randomUUID().toString().substring(0, 8);
        String shopId = TestUsers.rest("POST", "classes/Restaurant", new JSONObject().put("name", name).put("branch", "Main")
                .put("photoCount", 3), null, true).getString("objectId");

        UserGroupChatActivity chat = Launcher.chat("Where to?");
        OnScreen.tap(chat.ivAddShop);
        GroupChatShareShopActivity share = Launcher.next(GroupChatShareShopActivity.class);
        Launcher.type(share.etSearchInput, name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the input is polled each second
        // The search row shows the shop's name followed by its branch.
        View row = Launcher.waitForText(share.getWindow().getDecorView(), name + " Main");
        assertEquals(1, OnScreen.rowsShown(share.mRecyclerView));
        OnScreen.tap((View) row.getParent());
        // Confirming in the share dialog finishes the share screen with the picked shop as its
        // result.
        OnScreen.tap(Launcher.dialog(share, "message share shop dialog").findViewById(R.id.tv_message_share_shop_dialog_click));
        assertTrue(share.isFinishing());

        // The result is handed back by hand; the room then shows the shop card with name and
        // branch.
        Launcher.returnResult(share, chat);
        Launcher.waitForText(chat.getWindow().getDecorView(), name + " Main");
        // The server must end up with exactly one message of type 2 from this user pointing at the
        // new shop.
        TestUsers.idleUntil(server(() -> ChatRoomTest.find("Messages", new JSONObject()
                .put("fromUser", TestUsers.pointer("_User", me.getObjectId())).put("type", 2)
                .put("restaurant", TestUsers.pointer("Restaurant", shopId))).getJSONArray("results").length() == 1), 10000);
    }

    @Test
    public void renamingTheGroupSavesTheNewNameAndPicture() throws Exception {
        ParseUser me = Launcher.user("Mia");
        UserGroupChatActivity chat = openGroup(me);

        groupMenu(chat, R.id.tv_group_chat_more_edit);
        View setting = Launcher.dialog(chat, "group chat setting dialog");
        Launcher.type(setting.findViewById(R.id.et_group_chat_setting_name), "Ramen club");
        // Picks a picture through the setting dialog's picture step before confirming.
        AddGroupChatTest.choosePicture(chat, setting);
        OnScreen.tap(setting.findViewById(R.id.tv_group_chat_setting_confirm));

        // Polls until the group's record has a thumbnail, then reads the record once more for the
        // new name.
        TestUsers.idleUntil(server(() -> TestUsers.rest("GET", "classes/MessageGroupInfo/" + chat.strGroupId,
                null, null, true).has("groupThumbnail")), 10000);
        assertEquals("Ramen club", TestUsers.rest("GET", "classes/MessageGroupInfo/" + chat.strGroupId, null, null, true).optString("groupName"));
    }

    @Test
    public void membersAreListedAndAFollowedUserIsInvited() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject dan = TestUsers.other("Dan");
        // Here the signed-in user, given as just a session token, follows the extra user, so that
        // user can be picked in the invite screen.
        FollowTest.follow(new JSONObject().put("sessionToken", me.getSessionToken()), dan.getString("objectId"));
        UserGroupChatActivity chat = openGroup(me);

        groupMenu(chat, R.id.tv_group_chat_more_member);
        GroupMemberActivity memberScreen = Launcher.next(GroupMemberActivity.class);
        // Three members: the group's creator, the signed-in user and the third user.
        TestUsers.idleUntil(() -> memberScreen.memberList.size() == 3, 10000);
        assertEquals(3, OnScreen.rowsShown(memberScreen.mRecyclerView));
        OnScreen.text(memberScreen.getWindow().getDecorView(), "Carla");

        FollowingUserCache.clear(); // a new process: the static cache starts empty
        groupMenu(chat, R.id.tv_group_chat_more_invite);
        InviteMemberActivity inviteScreen = Launcher.next(InviteMemberActivity.class);
        OnScreen.tap((View) Launcher.waitForText(inviteScreen.getWindow().getDecorView(), "Dan").getParent());
        OnScreen.tap(inviteScreen.tvSelectDone);

        TestUsers.idleUntil(inviteScreen::isFinishing, 10000);
        // Finds the membership row for this group and the invited user; getJSONObject(0) throws if
        // no row was written.
        JSONArray rows = ChatRoomTest.find("MessageGroupMembers", new JSONObject()
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", chat.strGroupId))
                .put("member", TestUsers.pointer("_User", dan.getString("objectId")))).getJSONArray("results");
        assertEquals(0, rows.getJSONObject(0).getInt("state")); // invited
    }
}
