/*
 * Robolectric tests for choosing followed people in AddGroupChatActivity. Picking one person opens
 * a one-to-one room, picking several leads to a setting dialog for a group name and picture, Done
 * with nobody picked does nothing, and the selection stops at nine. open follows the given users
 * through FollowTest, then waits until the activity's follow list holds that many. pick taps the
 * row holding a name, and choosePicture walks the gallery pick and the crop screen, then checks
 * the dialog's picture by the colour at its centre. The group test then reads Bob's chat list
 * through a cloud function and the group's record through REST.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.post.Gallery;
import com.obnovo.menu.ui.chat.AddGroupChatActivity;
import com.obnovo.menu.ui.chat.UserGroupChatActivity;
import com.obnovo.menu.ui.chat.UserGroupChatListActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.parse.ParseUser;
import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Start a one-to-one chat or create a group with people I follow, from the chat list's "New chat". */
@RunWith(RobolectricTestRunner.class)
public class AddGroupChatTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static AddGroupChatActivity open(JSONObject... followed) throws Exception {
        FollowingUserCache.clear(); // a new process: the static cache starts empty
        for (JSONObject user : followed) {
            // Follows are written on the backend with the signed-in user's session token before
            // the activity is built, so its first load can see them.
            FollowTest.follow(new JSONObject().put("sessionToken", ParseUser.getCurrentUser().getSessionToken()), user.getString("objectId"));
        }
        // UserGroupChatListActivity.navToAddGroupChat
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGroupChatActivity.class);
        AddGroupChatActivity activity = Robolectric.buildActivity(AddGroupChatActivity.class, intent).setup().get();
        // The wait needs the list size to equal the number of users passed, with 10000 as its
        // limit.
        TestUsers.idleUntil(() -> activity.mfollowList.size() == followed.length, 10000);
        return activity;
    }

    /** The row a user finds by the person's name, tapped. */
    static void pick(AddGroupChatActivity activity, String name) throws Exception {
        // The tap goes to the parent of the name's text view, the row, rather than to the text
        // itself.
        OnScreen.tap((View) Launcher.waitForText(activity.getWindow().getDecorView(), name).getParent());
    }

    /** The setting dialog's picture tapped, a gallery photo chosen and cropped on the crop screen: the dialog shows it. */
    static void choosePicture(FragmentActivity screen, View setting) throws Exception {
        // One photo from the test gallery; its string is parsed below as the Uri that the gallery
        // pick returns.
        String photo = Gallery.withPhotos(1).get(0);
        ImageView picture = setting.findViewById(R.id.iv_group_chat_setting_photo);
        OnScreen.tap(picture);
        // The photo-source dialog is a child fragment of the setting dialog, so it is found
        // through that dialog's child fragment manager, after settle lets it appear.
        androidx.fragment.app.FragmentManager inDialog = screen.getSupportFragmentManager().findFragmentByTag("group chat setting dialog").getChildFragmentManager();
        Launcher.settle();
        OnScreen.tap(OnScreen.text(((DialogFragment) inDialog.findFragmentByTag("select group photo dialog")).getDialog().getWindow().getDecorView(),
                screen.getString(R.string.group_photo_choose)));
        // The test answers the ACTION_PICK Intent itself, with RESULT_OK and the photo's Uri as
        // data.
        Intent pick = shadowOf(screen).getNextStartedActivity(); // the phone's gallery answers with the photo
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo)));

        CropImageActivity crop = Launcher.next(CropImageActivity.class);
        // cropView is read by reflection. Once it is set, the crop screen has loaded the photo and
        // DONE can be tapped.
        TestUsers.idleUntil(() -> ReflectionHelpers.getField(crop, "cropView") != null, 10000); // the crop frame over the photo
        OnScreen.tap((View) OnScreen.text(crop.getWindow().getDecorView(), "DONE").getParent());
        TestUsers.idleUntil(crop::isFinishing, 10000);
        // The finished crop screen's result is handed back to the screen that started it.
        Launcher.returnResult(crop, screen);
        TestUsers.idleUntil(() -> { // the photo's colour, not the default picture
            Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            picture.draw(new Canvas(drawn));
            int pixel = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
            // Each channel of the centre pixel must lie within 11 of red 40, green 120 and blue
            // 200; a value of 52 on red would fail.
            return Math.abs(Color.red(pixel) - 40) < 12 && Math.abs(Color.green(pixel) - 120) < 12 && Math.abs(Color.blue(pixel) - 200) < 12;
        }, 10000);
    }

    /**
     * Bob is followed before the chat list opens. Picking him and tapping Done must open a
     * non-group room with his id and name, and finish the picker.
     */
    @Test
    public void pickingOnePersonOpensOurOneToOneChat() throws Exception {
        Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        // The cache is emptied before the follow, so the picker loads Bob from the backend.
        FollowingUserCache.clear();
        FollowTest.follow(new JSONObject().put("sessionToken", ParseUser.getCurrentUser().getSessionToken()), bob.getString("objectId"));

        UserGroupChatListActivity list = Launcher.chatList();
        // The chat list's add action starts AddGroupChatActivity, which Launcher.next builds from
        // the started Intent.
        OnScreen.tap(list.findViewById(R.id.action_add));
        AddGroupChatActivity activity = Launcher.next(AddGroupChatActivity.class);
        pick(activity, "Bob");
        OnScreen.tap(activity.tvSelectDone);

        UserGroupChatActivity room = Launcher.next(UserGroupChatActivity.class);
        assertFalse(room.boolGroupChat);
        assertEquals(bob.getString("objectId"), room.strChatUserId);
        OnScreen.text(room.getWindow().getDecorView(), "Bob");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingTwoPeopleCreatesANamedGroup() throws Exception {
        // Dan, Bob and Carla are followed. Dan is picked and then removed, and the group is named
        // and given a cropped picture before confirming.
        TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        JSONObject carla = TestUsers.other("Carla");
        AddGroupChatActivity activity = open(TestUsers.other("Dan"), bob, carla);

        pick(activity, "Dan");
        pick(activity, "Bob");
        pick(activity, "Carla");
        OnScreen.tap(activity.findViewById(R.id.group_chat_show_user_item_delete_photo)); // Dan's Remove, on the first pick
        // Three picks less one removal leave Bob and Carla.
        assertEquals(2, activity.mSelectList.size());
        OnScreen.tap(activity.tvSelectDone);
        View setting = Launcher.dialog(activity, "group chat setting dialog");
        Launcher.type(setting.findViewById(R.id.et_group_chat_setting_name), "Ramen club");
        choosePicture(activity, setting);
        OnScreen.tap(setting.findViewById(R.id.tv_group_chat_setting_confirm));

        // Creating the group involves the backend, so the test waits with peek, which leaves the
        // Intent queued for getNextStartedActivity.
        TestUsers.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("bool_group_chat", false));
        assertEquals("Ramen club", opened.getStringExtra("title"));

        // Bob sees the group as an invitation
        JSONObject list = (JSONObject) TestUsers.cloud("parse_get_user_chat_list", new JSONObject(), bob.getString("sessionToken"));
        JSONArray groups = list.getJSONArray("groupInfos");
        JSONObject group = null;
        // The last group named "Ramen club" in Bob's list is the one kept.
        for (int i = 0; i < groups.length(); i++) {
            if ("Ramen club".equals(groups.getJSONObject(i).optString("groupName"))) group = groups.getJSONObject(i);
        }
        // An invitation has state 0, and the group record must hold a groupThumbnail, which shows
        // the chosen picture reached it.
        assertEquals(0, group.getInt("state"));
        assertTrue(TestUsers.rest("GET", "classes/MessageGroupInfo/" + group.getString("groupInfoId"), null, null, true).has("groupThumbnail"));
    }

    /**
     * Done with an empty selection must start nothing and keep the activity open.
     */
    @Test
    public void doneWithNobodyPickedStaysHere() throws Exception {
        TestUsers.signIn("Mia");
        AddGroupChatActivity activity = open(TestUsers.other("Bob"));
        OnScreen.tap(activity.tvSelectDone);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
    /**
     * Ten followed users are offered to showSelectText with true, called directly instead of by
     * tapping, and the selection holds 9 after all ten calls.
     */
    @Test
    public void aGroupTakesAtMostNinePeopleBesideMe() throws Exception {
        TestUsers.signIn("Mia");
        JSONObject[] followed = new JSONObject[10];
        for (int i = 0; i < followed.length; i++) followed[i] = TestUsers.other("Friend " + i);
        AddGroupChatActivity activity = open(followed);

        for (JSONObject user : followed) activity.showSelectText(user.getString("objectId"), true);
        assertEquals(9, activity.mSelectList.size());
    }
}
