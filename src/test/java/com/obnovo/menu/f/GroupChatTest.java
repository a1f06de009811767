package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** f05 (share a shop into a chat) and f06 (rename a group, see its members, invite), from the chat's "+ shop" and group menu. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static Fragment dialog(androidx.fragment.app.FragmentActivity activity, String tag) throws Exception {
        TestUsers.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static BooleanSupplier server(java.util.concurrent.Callable<Boolean> check) {
        return () -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    /** A group of me, Bob and Carla that I have joined, opened from the chat list. */
    static UserGroupChatActivity openGroup(ParseUser me) throws Exception {
        JSONObject bob = TestUsers.other("Bob");
        String gid = ChatListTest.conversation(bob, "Welcome", me.getObjectId(), TestUsers.other("Carla").getString("objectId"));
        TestUsers.cloud("parse_send_message_group_user_state_change", new JSONObject().put("gid", gid).put("state", "normal"),
                me.getSessionToken());
        UserGroupChatActivity chat = ChatRoomTest.openChat(gid, "Bob, Mia, Carla", true, "", 3);
        TestUsers.idleUntil(() -> chat.groupObject != null, 10000);
        return chat;
    }

    /** The group menu's row, as tapped after the chat's "more". */
    static void groupMenu(UserGroupChatActivity chat, int row) throws Exception {
        chat.moreLayout.performClick();
        dialog(chat, "group chat more dialog").getView().findViewById(row).performClick();
    }

    @Test
    public void f05_aPickedShopIsSentAsAShopCard() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        String gid = ChatListTest.conversation(bob, "Where to?", me.getObjectId());
        String name = "Noodle " + UUID.randomUUID().toString().substring(0, 8);
        String shopId = TestUsers.rest("POST", "classes/Restaurant", new JSONObject().put("name", name).put("branch", "Main")
                .put("photoCount", 3), null, true).getString("objectId");

        UserGroupChatActivity chat = ChatRoomTest.openChat(gid, "Bob", false, bob.getString("objectId"), 2);
        TestUsers.idleUntil(() -> chat.chatList.size() == 1, 10000);
        chat.ivAddShop.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(GroupChatShareShopActivity.class.getName(), pick.intent.getComponent().getClassName());

        GroupChatShareShopActivity share = Robolectric.buildActivity(GroupChatShareShopActivity.class, pick.intent).setup().get();
        share.etSearchInput.setText(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the input is polled each second
        TestUsers.idleUntil(() -> share.shopList.size() == 1 && shopId.equals(share.shopList.get(0).get_shop_object_id()), 10000);
        RecyclerView list = share.mRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.rl_listview_share_shop_item).performClick();
        dialog(share, "message share shop dialog").getView().findViewById(R.id.tv_message_share_shop_dialog_click).performClick();
        assertTrue(share.isFinishing());

        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        assertEquals(name, chat.chatList.get(chat.chatList.size() - 1).getStrShopName());
        TestUsers.idleUntil(server(() -> ChatRoomTest.find("Messages", new JSONObject()
                .put("fromUser", TestUsers.pointer("_User", me.getObjectId())).put("type", 2)
                .put("restaurant", TestUsers.pointer("Restaurant", shopId))).getJSONArray("results").length() == 1), 10000);
    }

    @Test
    public void f06_renamingTheGroupSavesTheNewName() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        UserGroupChatActivity chat = openGroup(me);

        groupMenu(chat, R.id.tv_group_chat_more_edit);
        Fragment setting = dialog(chat, "group chat setting dialog");
        ((EditText) setting.getView().findViewById(R.id.et_group_chat_setting_name)).setText("Ramen club");
        setting.getView().findViewById(R.id.tv_group_chat_setting_confirm).performClick();

        TestUsers.idleUntil(server(() -> "Ramen club".equals(TestUsers.rest("GET", "classes/MessageGroupInfo/" + chat.strGroupId,
                null, null, true).optString("groupName"))), 10000);
    }

    @Test
    public void f06_membersAreListedAndAFollowedUserIsInvited() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject dan = TestUsers.other("Dan");
        FollowTest.follow(new JSONObject().put("sessionToken", me.getSessionToken()), dan.getString("objectId"));
        UserGroupChatActivity chat = openGroup(me);

        groupMenu(chat, R.id.tv_group_chat_more_member);
        Intent members = shadowOf(chat).getNextStartedActivity();
        GroupMemberActivity memberScreen = Robolectric.buildActivity(GroupMemberActivity.class, members).setup().get();
        TestUsers.idleUntil(() -> memberScreen.memberList.size() == 3, 10000);

        groupMenu(chat, R.id.tv_group_chat_more_invite);
        Intent invite = shadowOf(chat).getNextStartedActivity();
        FollowingUserCache.clear(); // a new process: the static cache starts empty
        InviteMemberActivity inviteScreen = Robolectric.buildActivity(InviteMemberActivity.class, invite).setup().get();
        TestUsers.idleUntil(() -> inviteScreen.mfollowList.size() == 1, 10000);
        inviteScreen.showSelectText(dan.getString("objectId"), true);
        inviteScreen.tvSelectDone.performClick();

        TestUsers.idleUntil(inviteScreen::isFinishing, 10000);
        JSONArray rows = ChatRoomTest.find("MessageGroupMembers", new JSONObject()
                .put("groupInfo", TestUsers.pointer("MessageGroupInfo", chat.strGroupId))
                .put("member", TestUsers.pointer("_User", dan.getString("objectId")))).getJSONArray("results");
        assertEquals(0, rows.getJSONObject(0).getInt("state")); // invited
    }
}
