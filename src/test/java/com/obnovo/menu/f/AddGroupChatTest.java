package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.chat.AddGroupChatActivity;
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
import org.robolectric.RuntimeEnvironment;

/** f03: start a one-to-one chat or create a group with people I follow, from the chat list's "+". */
@RunWith(RobolectricTestRunner.class)
public class AddGroupChatTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static AddGroupChatActivity open(JSONObject... followed) throws Exception {
        FollowingUserCache.clear(); // a new process: the static cache starts empty
        for (JSONObject user : followed) {
            FollowTest.follow(new JSONObject().put("sessionToken", ParseUser.getCurrentUser().getSessionToken()), user.getString("objectId"));
        }
        // UserGroupChatListActivity.navToAddGroupChat
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGroupChatActivity.class);
        AddGroupChatActivity activity = Robolectric.buildActivity(AddGroupChatActivity.class, intent).setup().get();
        TestUsers.idleUntil(() -> activity.mfollowList.size() == followed.length, 10000);
        return activity;
    }

    @Test
    public void f03_pickingOnePersonOpensOurOneToOneChat() throws Exception {
        TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        AddGroupChatActivity activity = open(bob);

        activity.showSelectText(bob.getString("objectId"), true);
        activity.tvSelectDone.performClick();

        TestUsers.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserGroupChatActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("bool_group_chat", true));
        assertEquals(bob.getString("objectId"), opened.getStringExtra("user_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void f03_pickingTwoPeopleCreatesANamedGroup() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        JSONObject carla = TestUsers.other("Carla");
        AddGroupChatActivity activity = open(bob, carla);

        activity.showSelectText(bob.getString("objectId"), true);
        activity.showSelectText(carla.getString("objectId"), true);
        activity.tvSelectDone.performClick();
        TestUsers.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("group chat setting dialog") != null, 5000);
        Fragment setting = activity.getSupportFragmentManager().findFragmentByTag("group chat setting dialog");
        ((android.widget.EditText) setting.getView().findViewById(R.id.et_group_chat_setting_name)).setText("Ramen club");
        setting.getView().findViewById(R.id.tv_group_chat_setting_confirm).performClick();

        TestUsers.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("bool_group_chat", false));
        assertEquals("Ramen club", opened.getStringExtra("title"));

        // Bob sees the group as an invitation
        JSONObject list = (JSONObject) TestUsers.cloud("parse_get_user_chat_list", new JSONObject(), bob.getString("sessionToken"));
        JSONArray groups = list.getJSONArray("groupInfos");
        assertEquals(1, groups.length());
        assertEquals("Ramen club", groups.getJSONObject(0).getString("groupName"));
        assertEquals(0, groups.getJSONObject(0).getInt("state"));
    }

    @Test
    public void f03_doneWithNobodyPickedStaysHere() throws Exception {
        TestUsers.signIn("Mia");
        AddGroupChatActivity activity = open(TestUsers.other("Bob"));
        activity.tvSelectDone.performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
    @Test
    public void f03_aGroupTakesAtMostNinePeopleBesideMe() throws Exception {
        TestUsers.signIn("Mia");
        JSONObject[] followed = new JSONObject[10];
        for (int i = 0; i < followed.length; i++) followed[i] = TestUsers.other("Friend " + i);
        AddGroupChatActivity activity = open(followed);

        for (JSONObject user : followed) activity.showSelectText(user.getString("objectId"), true);
        assertEquals(9, activity.mSelectList.size());
    }
}
