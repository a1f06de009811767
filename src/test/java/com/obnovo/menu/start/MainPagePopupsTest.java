/*
 * Robolectric tests that open the main page against a backend started once per class and check
 * three of its popups, plus one lifecycle case. Each test signs in a user, sometimes changes a
 * backend row as master, and opens the main page. It then finds the popup's DialogFragment by tag,
 * taps one of its buttons and checks the Intent of the next started activity. The MenuDay and
 * AppVersion rows are backend state that other tests also see, so the tests that change them put
 * them back in a finally block.
 */
package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.createAsMaster;
import static com.obnovo.menu.start.AppDriver.newMealPhoto;
import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.openMainPage;
import static com.obnovo.menu.start.AppDriver.setAsMaster;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.main.LaunchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Date;
import java.util.UUID;

/** The MENU-day popup leading to a meal page, the update prompt, the level-up notice: popups of the main page. */
@RunWith(RobolectricTestRunner.class)
public class MainPagePopupsTest {

    /**
     * Runs once, before any test of the class, so every test talks to the same backend.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Builds the JSON form the REST calls take for a Date field: the type marker plus an ISO
     * string with milliseconds. For example, millis 0 becomes "1970-01-01T00:00:00.000Z".
     */
    private static JSONObject date(long millis) throws Exception {
        return new JSONObject().put("__type", "Date").put("iso", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") {{
            // The pattern writes a literal Z, so the formatter must really use UTC. Otherwise the
            // JVM's own zone would shift the written time.
            setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }}.format(new Date(millis)));
    }

    /**
     * Returns the dialog only once it is registered under the tag and has made its view, so
     * callers can call findViewById on getView() without a null. The one-element array lets the
     * lambda hand the fragment out, since a lambda cannot assign a local variable.
     */
    private static DialogFragment dialog(MainPageActivity main, String tag) throws Exception {
        DialogFragment[] shown = new DialogFragment[1];
        waitFor("the dialog " + tag, () -> (shown[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].getView() != null);
        return shown[0];
    }

    @Test
    public void theMenuDayPopupOpensTheCampaignMealWithItsPhotos() throws Exception {
        signedInUser(true, 3);
        // A random meal ID keeps this run's photo apart from rows left by earlier runs, so the
        // meal shows exactly one photo.
        String mealID = "meal-" + UUID.randomUUID();
        ParseObject photo = newMealPhoto(mealID);
        // The start and end dates lie one minute before and after now, so the campaign is running
        // when the main page asks for it.
        String menuDay = createAsMaster("classes/MenuDay", new JSONObject().put("type", 1).put("mealID", mealID)
                .put("title", "MENU day").put("content", "Post your lunch").put("startDate", date(System.currentTimeMillis() - 60000))
                .put("endDate", date(System.currentTimeMillis() + 60000)));
        // Whatever the asserts do, the finally block ends this MenuDay, so later tests that open
        // the main page do not get its popup.
        try {
            MainPageActivity main = openMainPage();
            OnScreen.tap(dialog(main, "menu day dialog fragment").getView().findViewById(R.id.btn_yes));
            Intent intent = nextStartedActivity();
            assertEquals(MealScrollViewActivity.class.getName(), intent.getComponent().getClassName());

            // Robolectric does not start the next activity by itself, so the meal screen is built
            // from the Intent the dialog's button started.
            MealScrollViewActivity meal = Robolectric.buildActivity(MealScrollViewActivity.class, intent).setup().get();
            // One card holding one photo: the photo made above under the fresh meal ID.
            waitFor("the meal's photos", () -> meal.mWallList.size() == 1 && meal.mWallList.get(0).getWallInfoListSize() == 1);
            assertEquals(photo.getObjectId(), meal.mWallList.get(0).getWallinfoLinkedList().get(0).get_photo_object().getObjectId());
            // the meal's card takes the screen below the toolbar, with no stray placeholder texts
            assertTrue(OnScreen.rowsShown(meal.mRecyclerView) > 0);
            // The list must fill the space from the toolbar's bottom edge down to its parent's
            // height.
            assertEquals(meal.mToolbar.getBottom(), meal.mRecyclerView.getTop());
            assertEquals(((View) meal.mRecyclerView.getParent()).getHeight(), meal.mRecyclerView.getBottom());
            assertEquals("", meal.tvScrollPage.getText().toString());
            assertFalse(meal.tvShowBookmark.isShown() || meal.tvRemainTime.isShown() || meal.getBonutsNotiLayout.isShown());
        } finally {
            // The row is ended by moving its endDate one second into the past; it is not deleted.
            setAsMaster("classes/MenuDay/" + menuDay, new JSONObject().put("endDate", date(System.currentTimeMillis() - 1000)));
        }
    }

    @Test
    public void aTitlePushWhileTheMainPageIsOpenShowsTheLevelUpDialogThatOpensAchievements() throws Exception {
        signedInUser(true, 3);
        MainPageActivity main = openMainPage();
        // Parse's push service hands the push to the manifest's receiver
        Intent push = new Intent("com.parse.push.intent.RECEIVE").setPackage(main.getPackageName())
                .putExtra("com.parse.Data", new JSONObject().put("alert", "New title").put("t", "title").toString());
        // The push goes out as the broadcast Parse delivers, with the alert and type inside the
        // com.parse.Data JSON string.
        main.sendBroadcast(push);
        // Runs the main looper's tasks that fall due within one second, so the receiver and the
        // dialog's transaction get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View levelUp = dialog(main, "mention mission title level up").getView();
        assertEquals(main.getString(R.string.level_up_title_a), ((TextView) levelUp.findViewById(R.id.tv_dialog_title)).getText().toString());
        OnScreen.tap(levelUp.findViewById(R.id.btn_go_achievement_system));
        Intent achievements = nextStartedActivity();
        assertEquals(UserAchievementActivity.class.getName(), achievements.getComponent().getClassName());
        // The level-up button opens the achievements screen on pager index 1; -1 marks a missing
        // extra.
        assertEquals(1, achievements.getIntExtra("pager_index", -1));
    }

    @Test
    public void anOlderAppIsAskedToUpdateAndTheStoreButtonOpensThePlayStore() throws Exception {
        signedInUser(true, 3);
        // getFirst throws if there is no android row, which fails the test before anything is
        // changed.
        String row = ParseQuery.getQuery("AppVersion").whereEqualTo("platform", "android").getFirst().getObjectId();
        // A latestVersion of 9.0.0 makes the start-up check show the update dialog, as the tap
        // below needs.
        setAsMaster("classes/AppVersion/" + row, new JSONObject().put("latestVersion", "9.0.0"));
        try {
            MainPageActivity main = openMainPage();
            OnScreen.tap(dialog(main, "update app version dialog").getView().findViewById(R.id.tv_store));
            Intent store = nextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        } finally {
            // Resets the field to a fixed value, not to the value that was read before the change.
            setAsMaster("classes/AppVersion/" + row, new JSONObject().put("latestVersion", "4.11.3"));
        }
    }

    @Test
    public void closingTheMainPageWhileABadgeDialogLoadsDoesNotCrash() throws Exception {
        signedInUser(true, 3);
        String badge = ParseQuery.getQuery("Achieve").whereEqualTo("achieveName", "Newbie").getFirst().getObjectId();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launcher Intent goes through LaunchActivity, and the main page is then built from
        // the Intent it started. The controller is kept so the page's lifecycle can be driven
        // later.
        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ActivityController<MainPageActivity> screen = Robolectric.buildActivity(MainPageActivity.class, nextStartedActivity()).setup();
        MainPageActivity main = screen.get();
        // a badge push: the main page shows the badge's dialog, which loads the badge
        main.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(main.getPackageName())
                .putExtra("com.parse.Data", new JSONObject().put("alert", "New badge").put("t", "badge").put("bid", badge).toString()));
        // the main thread's tasks one by one, until the dialog's view is made (it starts loading the badge)
        long end = System.currentTimeMillis() + 20000;
        // Runs the main looper one task at a time, so the page can be closed at the moment the
        // dialog's view exists but before the badge's answer arrives.
        while (main.getSupportFragmentManager().findFragmentByTag("special mission complete") == null
                || main.getSupportFragmentManager().findFragmentByTag("special mission complete").getView() == null) {
            // Fails after 20 seconds of wall time instead of looping forever.
            assertTrue("timed out waiting for the badge dialog", System.currentTimeMillis() < end);
            // A zero time means no task is queued yet. A short sleep gives background work time to
            // post one before runOneTask is called again.
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the main page is closed (left, then ended by the system) before the badge has loaded: the app goes on
        screen.pause().stop().destroy();
        // The condition turns true only after two seconds of wall time, which gives the badge's
        // answer time to reach the destroyed page. The test passes if nothing throws in that time.
        long answered = System.currentTimeMillis() + 2000;
        waitFor("the badge's answer", () -> System.currentTimeMillis() >= answered);
    }
}
