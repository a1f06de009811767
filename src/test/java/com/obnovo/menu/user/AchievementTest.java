package com.obnovo.menu.user;

import static com.obnovo.menu.user.UserDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.achievement.BonutsFragment;
import com.obnovo.menu.ui.achievement.Mission;
import com.obnovo.menu.ui.achievement.NormalMissionListRecyclerAdapter;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** The achievement screen (missions, leaderboards, badge box, leaving the newbie stage, share). */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The Intent my page builds (DrawerUserInfoFragment.navToUserAchievement). */
    private static UserAchievementActivity achievement(boolean completeNewbie, int pagerIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAchievementActivity.class);
        intent.putExtra("bool_complete_newbie", completeNewbie);
        intent.putExtra("pager_index", pagerIndex);
        return Robolectric.buildActivity(UserAchievementActivity.class, intent).setup().get();
    }

    private static int badges(ParseUser user) throws Exception {
        return user.getRelation("certification").getQuery().count();
    }

    @Test
    public void missionsTabListsTheDailyMissions() throws Exception {
        UserDriver.signedInUser();
        UserAchievementActivity activity = achievement(true, 1);
        int daily = ParseQuery.getQuery("DailyMission").count();
        waitFor("the daily missions", () -> activity.bonutsFragment.missionDailyList.size() == daily);
    }

    @Test
    public void leaderboardShowsMeWithMyPointsThisWeekAndAllTime() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        // More than any earlier user of this backend: the seconds of the clock.
        int points = (int) (System.currentTimeMillis() / 1000);
        UserDriver.rest("POST", "classes/UserScores", new JSONObject()
                .put("user", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user.getObjectId()))
                .put("points", points).put("type", "post"));
        // What the main page does on resume: the user's UserLevelData.
        ParseCloud.callFunction("cloud_get_user_achievement_info_function", new HashMap<String, Object>());

        UserAchievementActivity activity = achievement(true, 2);
        waitFor("both boards", () -> activity.orderFragment.orderThisWeekList.size() > 0 && activity.orderFragment.orderAllTimeList.size() > 0);
        assertEquals(user.getObjectId(), activity.orderFragment.orderThisWeekList.getFirst().getStrObjectId());
        assertEquals(points, activity.orderFragment.orderThisWeekList.getFirst().getBonutsNum());
        assertEquals(1, activity.orderFragment.orderAllTimeList.getFirst().getOrder());

        // A row opens that user's page.
        View[] row = new View[1];
        waitFor("my row", () -> (row[0] = activity.orderFragment.thisWeekRecyclerView.getChildAt(0)) != null);
        OnScreen.tap(row[0].findViewById(R.id.card_view));
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendAccountActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(user.getObjectId(), profile.getStringExtra("user_object_id"));
    }

    @Test
    public void badgeBoxGroupsMyBadgesByCategory() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        ParseCloud.callFunction("parse_check_achievement_share_personal", new HashMap<String, Object>());

        UserAchievementActivity activity = achievement(true, 3);
        waitFor("the badge box", () -> activity.boxFragment.boolQueryCertification);
        assertEquals(1, activity.boxFragment.certificationCategoryList.size());
        assertEquals("特殊任務", activity.boxFragment.certificationCategoryList.getFirst().getStrName());
        assertEquals(1, activity.boxFragment.certificationCategoryList.getFirst().getCertificationList().size());

        // A tap on the badge shows its detail.
        View[] badge = new View[1];
        waitFor("the badge", () -> (badge[0] = activity.boxFragment.getView().findViewById(R.id.iv_certi_image_in_category)) != null);
        OnScreen.tap(badge[0]);
        DialogFragment[] detail = new DialogFragment[1];
        waitFor("the badge detail", () -> (detail[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("certification")) != null
                && detail[0].getDialog() != null);
        assertEquals(activity.boxFragment.certificationCategoryList.getFirst().getCertificationList().getFirst().getStrTitle(),
                ((TextView) detail[0].getDialog().findViewById(R.id.certi_detail_title)).getText().toString());
    }

    @Test
    public void sharingMyPageOpensTheShareSheetAndEarnsTheBadgeOnce() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        // two check-ins of mine (the pinCount that the app's post leaves), which a share mission does not count
        UserDriver.rest("PUT", "users/" + user.getObjectId(), new JSONObject().put("pinCount", 2));
        user.fetch();
        UserAchievementActivity activity = achievement(true, 1);
        sharePersonalPageMission(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app.example/users/" + user.getObjectId(), share.getStringExtra(Intent.EXTRA_TEXT));
        waitFor("the badge", () -> {
            try { return badges(user) == 1; } catch (Exception e) { return false; }
        });

        sharePersonalPageMission(activity);
        HashMap<String, Object> again = ParseCloud.callFunction("parse_check_achievement_share_personal", new HashMap<String, Object>());
        assertEquals(false, again.get("awarded"));
        assertEquals(1, badges(user));

        // Back on my achievements (past the main page, which gives me my level data), the latest bonus names the badge.
        waitFor("the badge's points", () -> {
            try { return ParseQuery.getQuery("UserScores").whereEqualTo("user", user).count() == 1; } catch (Exception e) { return false; }
        });
        ParseCloud.callFunction("cloud_get_user_achievement_info_function", new HashMap<String, Object>());
        UserAchievementActivity later = achievement(true, 1);
        waitFor("my latest bonus", () -> later.bonutsFragment.getBonutsLayout.isShown()
                && later.bonutsFragment.tvGetBonuts.getText().toString().startsWith("Badge earned: 分享美食家, +50 bonuts"));
    }

    /** The category on screen: the outer list scrolled to its header, then the card's rows. */
    private static View categoryRow(BonutsFragment bonuts, Mission category, int index) throws InterruptedException {
        bonuts.recyclerView.scrollToPosition(bonuts.missionShowList.indexOf(category));
        View[] row = new View[1];
        waitFor("the category's rows", () -> {
            for (int i = 0; i < bonuts.recyclerView.getChildCount(); i++) {
                RecyclerView list = bonuts.recyclerView.getChildAt(i).findViewById(R.id.recycler_mission_list);
                // a recycled card of another kind keeps its hidden list of the category it showed before
                if (list.isShown() && list.getAdapter() instanceof NormalMissionListRecyclerAdapter
                        && ((NormalMissionListRecyclerAdapter) list.getAdapter()).arrayList == category.getMissionList()) {
                    return (row[0] = list.getChildAt(index)) != null;
                }
            }
            return false;
        });
        return row[0];
    }

    /** The special mission "share my page" on the bonuts tab, then its dialog's action. */
    private static void sharePersonalPageMission(UserAchievementActivity activity) throws InterruptedException {
        BonutsFragment bonuts = activity.bonutsFragment;
        waitFor("the special missions", () -> bonuts.missionShowList.contains(bonuts.missionSpecialTitle));
        View row = categoryRow(bonuts, bonuts.missionSpecialTitle, 0);
        OnScreen.text(row, "還差1次");
        OnScreen.tap((View) OnScreen.text(row, "分享美食家").getParent());
        DialogFragment[] mission = new DialogFragment[1];
        waitFor("the mission", () -> (mission[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("special mission detail")) != null && mission[0].getDialog() != null && mission[0].getDialog().isShowing());
        OnScreen.tap(mission[0].getDialog().findViewById(R.id.tv_action_btn));
    }

    /** The intro's pages as a newbie sees them: Next, Next, Start (each page's word lies over its button). */
    private static void throughTheIntro(UserAchievementActivity activity) throws InterruptedException {
        waitFor("the intro", () -> activity.popUpIntroAchievementDialogFragment.getDialog() != null);
        View intro = activity.popUpIntroAchievementDialogFragment.getDialog().getWindow().getDecorView();
        ViewPager pager = intro.findViewById(R.id.achievement_intro_viewpager);
        for (int page = 0; page < 2; page++) {
            int next = page + 1;
            OnScreen.tap(((ViewGroup) UserDriver.textOnScreen(intro, "Next").getParent()).getChildAt(0));
            waitFor("the next page", () -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                UserDriver.drawFrame(intro);
                return pager.getCurrentItem() == next && pager.getScrollX() == next * pager.getWidth();
            });
        }
        OnScreen.tap(UserDriver.textOnScreen(intro, "Start"));
    }

    @Test
    public void afterTheIntroIAmAResidentAndMyMealsGiveMyCheckInTitle() throws Exception {
        // Two meals and no level data yet: the intro comes first.
        ParseUser user = UserDriver.signedInUser();
        UserDriver.meal(user, "麵屋一燈", "濃厚魚介拉麵");
        UserDriver.meal(user, "鼎泰豐", "小籠包");
        UserAchievementActivity activity = achievement(false, 1);
        throughTheIntro(activity);
        waitFor("the resident state", () -> activity.boolCompleteNewbie);
        // the "you are a resident" dialog comes up; its OK closes it
        DialogFragment[] resident = new DialogFragment[1];
        waitFor("the resident dialog", () -> (resident[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("show resident info")) != null && resident[0].getView() != null);
        OnScreen.tap(resident[0].getView().findViewById(R.id.dialog_fragment_accept_connect_friend_accept));
        user.fetch();
        assertTrue(user.getBoolean("newbieMissionCompleted"));
        assertEquals(1, badges(user));

        // Someone opens the leaderboards: the server ranks everyone with bonuts, me too (the Newbie badge), which
        // gives me my level data. I look at the boards, then back at the missions: my two meals hold the first
        // check-in title.
        ParseCloud.callFunction("parse_cloud_function_get_current_top10", new HashMap<String, Object>());
        OnScreen.tap((View) OnScreen.text(activity.getWindow().getDecorView(), "排行榜").getParent());
        waitFor("the boards", () -> activity.orderFragment.orderThisWeekList.size() > 0);
        OnScreen.tap((View) OnScreen.text(activity.getWindow().getDecorView(), "棒果任務").getParent());
        BonutsFragment bonuts = activity.bonutsFragment;
        waitFor("the upgrade missions", () -> bonuts.missionShowList.contains(bonuts.missionUpgradeTitle));
        assertEquals("初心食客", bonuts.missionUpgradeList.getFirst().getStrTitle());
        assertEquals(1, bonuts.missionUpgradeList.getFirst().getLevel());
        OnScreen.tap(categoryRow(bonuts, bonuts.missionUpgradeTitle, 0).findViewById(R.id.upgrade_layout));
        waitFor("the title's detail", () -> activity.getSupportFragmentManager().findFragmentByTag("upgrade mission detail") != null);
        assertEquals(1, levelData(user).getInt("checkinLevel"));
        assertEquals("初心食客", levelData(user).getString("checkinTitle"));
    }

    @Test
    public void leavingRightAfterStartStillEndsTheIntro() throws Exception {
        // A newbie taps Start on the intro's last page and leaves the screen (Home) before the server answers.
        ParseUser user = UserDriver.signedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAchievementActivity.class);
        intent.putExtra("bool_complete_newbie", false);
        intent.putExtra("pager_index", 1);
        ActivityController<UserAchievementActivity> screen = Robolectric.buildActivity(UserAchievementActivity.class, intent).setup();
        UserAchievementActivity activity = screen.get();
        throughTheIntro(activity);
        screen.pause().stop();
        // The answer comes while the screen is stopped: the intro closes, the app does not crash.
        waitFor("the resident state", () -> activity.boolCompleteNewbie);
        waitFor("the intro to close", () -> !activity.popUpIntroAchievementDialogFragment.isAdded());
        user.fetch();
        assertTrue(user.getBoolean("newbieMissionCompleted"));
        // Back on the screen, the mission tabs are there.
        screen.start().resume();
        assertEquals(View.VISIBLE, activity.achievementModeLayout.getVisibility());
    }

    /** The newbie's screen, as my page opens it, on the intro. */
    private static ActivityController<UserAchievementActivity> newbieScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAchievementActivity.class);
        intent.putExtra("bool_complete_newbie", false);
        intent.putExtra("pager_index", 1);
        return Robolectric.buildActivity(UserAchievementActivity.class, intent).setup();
    }

    /**
     * Runs the main thread's tasks one by one until the dialog's view is made (it starts loading its badge), then
     * the screen is closed (left, then ended by the system) before the badge has come: the app goes on.
     */
    private static void closedWhileLoading(ActivityController<UserAchievementActivity> screen, String dialog) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (screen.get().getSupportFragmentManager().findFragmentByTag(dialog) == null
                || screen.get().getSupportFragmentManager().findFragmentByTag(dialog).getView() == null) {
            assertTrue("timed out waiting for " + dialog, System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        screen.pause().stop().destroy();
        long answered = System.currentTimeMillis() + 2000;
        waitFor("the badge's answer", () -> System.currentTimeMillis() >= answered);
    }

    @Test
    public void closingTheScreenWhileTheResidentBadgeLoadsDoesNotCrash() throws Exception {
        UserDriver.signedInUser();
        ActivityController<UserAchievementActivity> screen = newbieScreen();
        throughTheIntro(screen.get());
        closedWhileLoading(screen, "show resident info");
    }

    @Test
    public void closingTheScreenWhileTheLv99BadgeLoadsDoesNotCrash() throws Exception {
        // All newbie missions done: leaving the newbie stage also earns Lv99, whose dialog follows the resident one.
        UserDriver.signedInUser();
        for (String type : new String[] {"follow", "bookmark", "search"}) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", type);
            ParseCloud.callFunction("parse_check_mission_complete", params);
        }
        ActivityController<UserAchievementActivity> screen = newbieScreen();
        UserAchievementActivity activity = screen.get();
        throughTheIntro(activity);
        DialogFragment[] resident = new DialogFragment[1];
        waitFor("the resident dialog, read", () -> (resident[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("show resident info")) != null && resident[0].getView() != null
                && "完成新手任務，正式成為美食城的居民。".contentEquals(((TextView) resident[0].getView()
                        .findViewById(R.id.dialog_fragment_turn_to_residents_content)).getText()));
        resident[0].getDialog().onBackPressed();
        closedWhileLoading(screen, "lv 99 dialog");
    }

    private static JSONObject levelData(ParseUser user) throws Exception {
        return UserDriver.rest("GET", "classes/UserLevelData?where=" + java.net.URLEncoder.encode(
                new JSONObject().put("user", new JSONObject().put("__type", "Pointer").put("className", "_User")
                        .put("objectId", user.getObjectId())).toString(), "UTF-8"), null).getJSONArray("results").getJSONObject(0);
    }

    @Test
    public void claimingAReachedTitleShowsTheNewTitle() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        // What the main page does on its first resume (I have no level data yet); then I post my first check-in meal.
        ParseCloud.callFunction("cloud_get_user_achievement_info_function", new HashMap<String, Object>());
        UserDriver.meal(user, "麵屋一燈", "濃厚魚介拉麵");

        UserAchievementActivity activity = achievement(true, 1);
        waitFor("the upgrade missions", () -> activity.bonutsFragment.missionShowList.contains(activity.bonutsFragment.missionUpgradeTitle));
        // The bonus banner rises with my latest bonus: the meal I posted.
        waitFor("my latest bonus", () -> activity.bonutsFragment.getBonutsLayout.isShown()
                && activity.bonutsFragment.tvGetBonuts.getText().toString().startsWith("Meal posted: +5 bonuts"));
        // It waits below the bottom edge by its own height, so its slide up (-100%) brings it whole into view.
        View banner = activity.bonutsFragment.getBonutsLayout;
        assertEquals(-((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).bottomMargin, banner.getHeight());
        // I scroll down to the upgrade missions; the check-in row comes first.
        View row = categoryRow(activity.bonutsFragment, activity.bonutsFragment.missionUpgradeTitle, 0);
        assertFalse(activity.bonutsFragment.missionUpgradeList.getFirst().isBoolLatestTitle());
        OnScreen.tap(row.findViewById(R.id.upgrade_layout));

        DialogFragment[] shown = new DialogFragment[1];
        waitFor("the new title", () -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("upgrade mission detail")) != null);
        assertEquals("初心食客", activity.bonutsFragment.missionUpgradeList.getFirst().getStrTitle());
        JSONObject data = levelData(user);
        assertEquals(1, data.getInt("checkinLevel"));
        assertTrue(data.getBoolean("latestCheckinTitle"));
    }
}
