/*
 * Signs up Mia, creates a one-to-one message group with another user, Bob, through a cloud
 * function, and opens the chat screen with the extras a chat-list row puts in its Intent. It then
 * taps More and the Report row of the dialog that opens. The test expects a report message from
 * Mia in her conversation with the account whose objectId is MENUoffic1. It finds that
 * conversation through Mia's MessageGroupMembers row whose toUser is that account. It polls the
 * group's Messages until Mia's message has the expected text, then checks who the message is
 * addressed to.
 */
package com.obnovo.menu.backend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.chat.UserGroupChatActivity;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Point 7: a new user's report from a chat reaches the official account, through the conversation made with the user. */
@RunWith(RobolectricTestRunner.class)
public class OfficialReportTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void aNewUsersChatReportIsSentToTheOfficialAccount() throws Exception {
        Rows.signUp("Mia");
        // Only Bob's objectId is used, both as the group's single member and as the Intent's
        // user_id.
        JSONObject bob = TestUsers.other("Bob");
        Map<String, Object> params = new HashMap<>();
        params.put("userList", Collections.singletonList(bob.getString("objectId")));
        // The function's name comes from a string resource. Its result map supplies the
        // groupInfoId that becomes the group_id extra.
        HashMap<String, Object> chat = ParseCloud.callFunction(RuntimeEnvironment.getApplication().getString(R.string.create_message_group), params);

        // The Intent that the chat list builds for a one-to-one row (UserGroupChatListActivity.navToUserGroupChat).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGroupChatActivity.class)
                .putExtra("group_id", (String) chat.get("groupInfoId")).putExtra("title", "Bob").putExtra("member_count", 2)
                .putExtra("bool_group_chat", false).putExtra("user_id", bob.getString("objectId")).putExtra("state", 1)
                .putExtra("profile_url", "");
        UserGroupChatActivity screen = Robolectric.buildActivity(UserGroupChatActivity.class, intent).setup().get();
        // Both fields are filled in asynchronously, so the test waits for them before tapping
        // Report.
        TestUsers.idleUntil(() -> screen.defaultReportUser != null && screen.chatToUser != null, 20000);
        OnScreen.tap(screen.moreLayout); // the toolbar's More, then the menu's Report row
        // The dialog fragment appears only after its transaction runs, so the test polls for its
        // tag before reading its window.
        TestUsers.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("personal chat more dialog") != null, 10000);
        // The menu's rows live in the dialog's own window, so they are searched from that window's
        // decor view rather than the activity's.
        View menu = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("personal chat more dialog")).getDialog().getWindow().getDecorView();
        // The tap goes to the parent of the Report label, which is the row itself.
        OnScreen.tap((View) OnScreen.text(menu, "Report").getParent());

        // This row is read only once. getFirst throws if the conversation with the official
        // account does not exist by this point.
        ParseObject official = ParseQuery.getQuery("MessageGroupMembers").whereEqualTo("member", ParseUser.getCurrentUser())
                .whereEqualTo("toUser", ParseObject.createWithoutData("_User", "MENUoffic1")).getFirst();
        // The report is saved asynchronously. Until it exists, getFirst throws, and waitFor
        // records the exception and tries again.
        Rows.waitFor("the report in the official conversation", "I want to report Bob.", () -> {
            ParseObject report = ParseQuery.getQuery("Messages").whereEqualTo("groupInfo", official.getParseObject("groupInfo"))
                    .whereEqualTo("fromUser", ParseUser.getCurrentUser()).getFirst();
            return report.getString("message");
        });
        // The first message in that group is expected to be addressed to the official account.
        assertEquals("MENUoffic1", ParseQuery.getQuery("Messages").whereEqualTo("groupInfo", official.getParseObject("groupInfo"))
                .getFirst().getParseObject("toUser").getObjectId());
    }
}
