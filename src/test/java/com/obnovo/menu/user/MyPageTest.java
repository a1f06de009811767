/*
 * Drives the main screen's user tab under Robolectric, after the backend is started once for the
 * class. Every test opens it with myPage after signing a user in, and most seed server state first
 * through UserDriver, ParseCloud or REST calls so the page reads that state when it loads. myPage
 * builds MainPageActivity, waits for its start-up fetch to store the display name, taps the user
 * tab icon, and returns the drawer fragment once its certification query has finished. The helpers
 * next, opened and moreItem return the next activity started through the application shadow, so a
 * test can assert which screen a tap or a More-sheet item opened.
 */
package com.obnovo.menu.user;

import static com.obnovo.menu.user.UserDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.addfriend.UserFriendActivity;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.bookmark.BookmarkActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerUserInfoFragment;
import com.obnovo.menu.ui.userinfo.AccountSettingActivity;
import com.obnovo.menu.ui.userinfo.SearchUserPhotoActivity;
import com.obnovo.menu.ui.userinfo.UserPhotoMapActivity;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** My page in the main screen's user tab. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The main screen as the welcome screen starts it for a signed-in user, on its user tab. */
    static DrawerUserInfoFragment myPage() throws InterruptedException {
        // Callers sign a user in first; this Intent carries no extras, so the page reads whoever
        // is the current user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        // the main page's start-up fetch of the user keeps the name that my page shows
        waitFor("the main page's user", () -> "Tester".equals(AppPreferencesHelper.getPrefUserDisplayName()));
        OnScreen.tap(main.findViewById(R.id.icon_user_page_layout));
        // A one-element array lets the lambda hand back the fragment it found, since a lambda can
        // only capture effectively final locals.
        DrawerUserInfoFragment[] page = new DrawerUserInfoFragment[1];
        // The page counts as ready only once boolQueryCerti is true, so callers read
        // certificationList and the title fields after that flag is set.
        waitFor("my page", () -> (page[0] = (DrawerUserInfoFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.rl_drawer_content_layout)) != null && page[0].boolQueryCerti);
        return page[0];
    }

    @Test
    public void myPageShowsMyNameAndMyBadges() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        // Called before myPage so whatever it records is already there when the page queries; the
        // assertion below expects exactly one certification whose isBoolLevelCerti is false.
        ParseCloud.callFunction("parse_check_achievement_share_personal", new HashMap<String, Object>());

        DrawerUserInfoFragment page = myPage();
        waitFor("my name", () -> "Tester".contentEquals(page.tvUserName.getText()));
        assertEquals(1, page.certificationList.stream().filter(c -> !c.isBoolLevelCerti()).count());
        // The signed-in user is still the current user after the page has loaded.
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void myTitleOpensTheTitlesOfMyLevels() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        UserDriver.meal(user, "麵屋一燈", "濃厚魚介拉麵");
        // Seeds one like Activity whose fromUser is a Parse REST pointer to this user, in the form
        // __type Pointer, className _User, objectId.
        UserDriver.rest("POST", "classes/Activity", new JSONObject().put("type", "like").put("fromUser",
                new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user.getObjectId())));
        ParseCloud.callFunction("cloud_get_user_achievement_info_function", new HashMap<String, Object>());
        // A resident (past the newbie stage) has the title row on my page.
        UserDriver.rest("PUT", "users/" + user.getObjectId(), new JSONObject().put("newbieMissionCompleted", true));

        DrawerUserInfoFragment page = myPage();
        waitFor("my top title", () -> "初心食客".contentEquals(page.tvUserAchievementTitle.getText()));
        OnScreen.tap(page.tvUserAchievementTitle);
        // getDialog() stays null until the dialog fragment has built its dialog, so this waits for
        // the pop-up itself rather than for the tap.
        waitFor("the titles", () -> page.popUpTotalUpgradeCertiDialogFragment.getDialog() != null);
        Dialog dialog = page.popUpTotalUpgradeCertiDialogFragment.getDialog();
        assertEquals("初心食客", ((TextView) dialog.findViewById(R.id.dialog_fragment_pop_up_upgrade_certi_level_title)).getText().toString());
        RecyclerView others = dialog.findViewById(R.id.dialog_fragment_pop_up_upgrade_certi_certi_recyclerview);
        // The list of other titles holds exactly one row, which is checked below as the like badge
        // at Lv.1.
        assertEquals(1, others.getAdapter().getItemCount());
        // the row that closes the titles holds its badge and its words
        OnScreen.assertHittable(others.getChildAt(0));
        OnScreen.text(others.getChildAt(0), "按讚新手 Lv.1");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_fragment_pop_up_upgrade_certi_section_title_layout).getVisibility());
        // The tap goes to the Close label's parent view, the same pattern moreItem uses for sheet
        // items.
        OnScreen.tap((View) OnScreen.text(dialog.getWindow().getDecorView(), "Close").getParent());
        waitFor("the titles to close", () -> !dialog.isShowing());
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so each call yields the next start in
     * order and an Intent is never matched twice.
     */
    private static Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("a screen to open", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Taps a view inside the fragment's own layout and returns the class name of the screen that
     * the tap started.
     */
    private static String opened(DrawerUserInfoFragment page, int viewId) throws InterruptedException {
        OnScreen.tap(page.getView().findViewById(viewId));
        return next().getComponent().getClassName();
    }

    /** Opens the More sheet by its label and taps the item with the given label. */
    private static Intent moreItem(DrawerUserInfoFragment page, String label) throws InterruptedException {
        OnScreen.tap(OnScreen.text(page.getView(), "More"));
        DialogFragment[] more = new DialogFragment[1];
        // The sheet is looked up by tag in the page's parent fragment manager, and it counts as
        // open only once its dialog exists and is showing.
        waitFor("the More sheet", () -> (more[0] = (DialogFragment) page.getParentFragmentManager()
                .findFragmentByTag("user info more dialog fragment")) != null && more[0].getDialog() != null && more[0].getDialog().isShowing());
        OnScreen.tap((View) OnScreen.text(more[0].getDialog().getWindow().getDecorView(), label).getParent());
        // Waiting until the sheet is removed keeps the next call's tap on More from finding the
        // old, closing sheet under the same tag.
        waitFor("the sheet to close", () -> !more[0].isAdded());
        return next();
    }

    @Test
    public void theMoreSheetOffersBookmarksMapShareAndFindFriends() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        DrawerUserInfoFragment page = myPage();
        // Each item reopens the sheet through moreItem, because choosing an item closes it.
        assertEquals(BookmarkActivity.class.getName(), moreItem(page, "Bookmarks").getComponent().getClassName());
        assertEquals(UserPhotoMapActivity.class.getName(), moreItem(page, "Map").getComponent().getClassName());
        // Sharing starts a chooser; the page link is read from the wrapped Intent's EXTRA_TEXT,
        // not from the chooser itself.
        Intent chooser = moreItem(page, "Share my page");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://app.example/users/" + user.getObjectId(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(UserFriendActivity.class.getName(), moreItem(page, "Find friends").getComponent().getClassName());
    }

    @Test
    public void myPageIconsOpenTheirScreens() throws Exception {
        UserDriver.signedInUser();
        DrawerUserInfoFragment page = myPage();
        // The icons are tapped only after boolQueryAchievement is true, so the achievement row has
        // been filled before it is tapped.
        waitFor("my achievement state", () -> page.boolQueryAchievement);
        assertEquals(AccountSettingActivity.class.getName(), opened(page, R.id.iv_drawer_setting_btn));
        // These three views are matched by the ids of the fragment's own fields, while the
        // settings icon is found by its resource id.
        assertEquals(SearchUserPhotoActivity.class.getName(), opened(page, page.searchLayout.getId()));
        assertEquals(UserPhotoMapActivity.class.getName(), opened(page, page.userMapClickLayout.getId()));
        assertEquals(UserAchievementActivity.class.getName(), opened(page, page.achievementLayout.getId()));
    }

    @Test
    public void withThreeMealsMyPageOffersTheShareMissionOnce() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        // The meal count is raised to three on the server before the page opens, the state under
        // which this test expects the share mission prompt.
        UserDriver.rest("PUT", "users/" + user.getObjectId(), new JSONObject().put("mealCount", 3));
        DrawerUserInfoFragment page = myPage();
        DialogFragment[] prompt = new DialogFragment[1];
        // The prompt is looked up by tag in the activity's fragment manager, not the page's parent
        // manager as the More sheet is.
        waitFor("the share mission", () -> (prompt[0] = (DialogFragment) page.getActivity().getSupportFragmentManager()
                .findFragmentByTag("special mission detail")) != null && prompt[0].getDialog() != null);
        OnScreen.tap(prompt[0].getDialog().findViewById(R.id.tv_tv_special_mission_dialog_action));

        // Read without a wait, so the chooser is expected to have started within the action tap
        // itself.
        Intent chooser = shadowOf(page.getActivity()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app.example/users/" + user.getObjectId(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Query errors turn into false, so a failed fetch counts as not yet done; the test passes
        // only once promoteShare reads true on the server.
        waitFor("the mission to be done", () -> {
            try {
                return ParseUser.getQuery().get(user.getObjectId()).getBoolean("promoteShare");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
