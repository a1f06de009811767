package com.obnovo.menu.g;

import static com.obnovo.menu.g.GDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.achievement.BonutsFragment;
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

import java.util.HashMap;

/** Part g: the achievement screen (g08 missions, g09 leaderboards, g10 badge box, g11 leaving the newbie stage, g12 share). */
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
    public void g08_missionsTabListsTheDailyMissions() throws Exception {
        GDriver.signedInUser();
        UserAchievementActivity activity = achievement(true, 1);
        int daily = ParseQuery.getQuery("DailyMission").count();
        waitFor("the daily missions", () -> activity.bonutsFragment.missionDailyList.size() == daily);
    }

    @Test
    public void g09_leaderboardShowsMeWithMyPointsThisWeekAndAllTime() throws Exception {
        ParseUser user = GDriver.signedInUser();
        // More than any earlier user of this backend: the seconds of the clock.
        int points = (int) (System.currentTimeMillis() / 1000);
        GDriver.rest("POST", "classes/UserScores", new JSONObject()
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
        row[0].findViewById(R.id.card_view).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendAccountActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(user.getObjectId(), profile.getStringExtra("user_object_id"));
    }

    @Test
    public void g10_badgeBoxGroupsMyBadgesByCategory() throws Exception {
        ParseUser user = GDriver.signedInUser();
        UserAchievementActivity first = achievement(true, 1);
        first.sharePersonalPage();
        waitFor("the share badge", () -> {
            try { return badges(user) == 1; } catch (Exception e) { return false; }
        });

        UserAchievementActivity activity = achievement(true, 3);
        waitFor("the badge box", () -> activity.boxFragment.boolQueryCertification);
        assertEquals(1, activity.boxFragment.certificationCategoryList.size());
        assertEquals("特殊任務", activity.boxFragment.certificationCategoryList.getFirst().getStrName());
        assertEquals(1, activity.boxFragment.certificationCategoryList.getFirst().getCertificationList().size());

        // A tap on the badge shows its detail.
        View[] badge = new View[1];
        waitFor("the badge", () -> (badge[0] = activity.boxFragment.getView().findViewById(R.id.iv_certi_image_in_category)) != null);
        badge[0].performClick();
        DialogFragment[] detail = new DialogFragment[1];
        waitFor("the badge detail", () -> (detail[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("certification")) != null
                && detail[0].getDialog() != null);
        assertEquals(activity.boxFragment.certificationCategoryList.getFirst().getCertificationList().getFirst().getStrTitle(),
                ((TextView) detail[0].getDialog().findViewById(R.id.certi_detail_title)).getText().toString());
    }

    @Test
    public void g12_sharingMyPageOpensTheShareSheetAndEarnsTheBadgeOnce() throws Exception {
        ParseUser user = GDriver.signedInUser();
        UserAchievementActivity activity = achievement(true, 1);
        activity.sharePersonalPage();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app.example/users/" + user.getObjectId(), share.getStringExtra(Intent.EXTRA_TEXT));
        waitFor("the badge", () -> {
            try { return badges(user) == 1; } catch (Exception e) { return false; }
        });

        activity.sharePersonalPage();
        HashMap<String, Object> again = ParseCloud.callFunction("parse_check_achievement_share_personal", new HashMap<String, Object>());
        assertEquals(false, again.get("awarded"));
        assertEquals(1, badges(user));
    }

    @Test
    public void g11_finishingTheIntroMakesMeAResident() throws Exception {
        ParseUser user = GDriver.signedInUser();
        UserAchievementActivity activity = achievement(false, 1);
        waitFor("the intro", () -> activity.popUpIntroAchievementDialogFragment.getDialog() != null);
        activity.hideAchievementIntro();
        waitFor("the resident state", () -> activity.boolCompleteNewbie);
        user.fetch();
        assertTrue(user.getBoolean("newbieMissionCompleted"));
        assertEquals(1, badges(user));
    }

    /** The first row of the upgrade missions (check-in comes first) among the rows on screen. */
    private static View upgradeRow(View root, BonutsFragment bonuts) {
        if (bonuts.missionUpgradeList.isEmpty()) return null;
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof NormalMissionListRecyclerAdapter
                && ((NormalMissionListRecyclerAdapter) ((RecyclerView) root).getAdapter()).arrayList.contains(bonuts.missionUpgradeList.getFirst())) {
            return ((RecyclerView) root).getChildAt(0);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = upgradeRow(((ViewGroup) root).getChildAt(i), bonuts);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void g08_claimingAReachedTitleShowsTheNewTitle() throws Exception {
        ParseUser user = GDriver.signedInUser();
        // What the main page does on resume, before and after my first check-in meal.
        ParseCloud.callFunction("cloud_get_user_achievement_info_function", new HashMap<String, Object>());
        GDriver.meal(user, "麵屋一燈", "濃厚魚介拉麵");
        ParseCloud.callFunction("cloud_get_user_achievement_info_function", new HashMap<String, Object>());

        UserAchievementActivity activity = achievement(true, 1);
        waitFor("the upgrade missions", () -> activity.bonutsFragment.missionShowList.contains(activity.bonutsFragment.missionUpgradeTitle));
        // I scroll down to the upgrade missions.
        activity.bonutsFragment.recyclerView.scrollToPosition(activity.bonutsFragment.missionShowList.indexOf(activity.bonutsFragment.missionUpgradeTitle));
        View[] row = new View[1];
        waitFor("the check-in mission row", () -> (row[0] = upgradeRow(activity.bonutsFragment.getView(), activity.bonutsFragment)) != null);
        assertFalse(activity.bonutsFragment.missionUpgradeList.getFirst().isBoolLatestTitle());
        row[0].findViewById(R.id.upgrade_layout).performClick();

        DialogFragment[] shown = new DialogFragment[1];
        waitFor("the new title", () -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("upgrade mission detail")) != null);
        assertEquals("初心食客", activity.bonutsFragment.missionUpgradeList.getFirst().getStrTitle());
        JSONObject data = GDriver.rest("GET", "classes/UserLevelData?where=" + java.net.URLEncoder.encode(
                new JSONObject().put("user", new JSONObject().put("__type", "Pointer").put("className", "_User")
                        .put("objectId", user.getObjectId())).toString(), "UTF-8"), null).getJSONArray("results").getJSONObject(0);
        assertEquals(1, data.getInt("checkinLevel"));
        assertTrue(data.getBoolean("latestCheckinTitle"));
    }
}
