/*
 * Robolectric tests of the app's background parts, driven as the system would drive them. A push
 * is imitated by broadcasting the Parse receive action with a JSON payload under "com.parse.Data";
 * the tests then read the notifications posted through the shadow NotificationManager and the
 * flags stored in AppPreferencesHelper. The location service and the location job are built by
 * Robolectric, handed a Location directly, and checked through the latitude and longitude they
 * save. Each test starts with a fresh, verified user at onboarding state 3.
 */
package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.Manifest;

import com.obnovo.menu.Backend;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.chat.UserGroupChatActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.model.LocationMonitoringJob;
import com.obnovo.menu.ui.model.LocationMonitoringService;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The push receiver, the location service and its job, delivered the way the system delivers them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Starts the backend once, shared by all tests in the class.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** A Parse push as Parse's push service hands it to the app: the manifest's receiver gets it. */
    private static void push(JSONObject data) {
        Application app = RuntimeEnvironment.getApplication();
        // Limiting the broadcast to the app's package delivers it to the app's own receiver
        // registered for this action.
        Intent intent = new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra("com.parse.Data", data.toString());
        app.sendBroadcast(intent);
        // Idles the main looper so the receiver has run before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        // Every notification posted so far, read from the shadow NotificationManager.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void aPhotoPushShowsANotificationThatOpensTheMealPage() throws Exception {
        signedInUser(true, 3);
        // A payload with "pid" is treated as a photo push.
        push(new JSONObject().put("alert", "Someone liked your photo").put("pid", "photo123"));

        List<Notification> shown = notifications();
        assertTrue(shown.size() >= 1);
        Notification n = shown.get(0);
        assertEquals("Someone liked your photo", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent keeps the Intent it wraps; the shadow returns it, so
        // its target and extras can be checked without sending it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MealScrollViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("photo123", open.getStringExtra("photo_object_id"));
    }

    @Test
    public void aTitlePushOnlyRaisesTheLevelUpFlag() throws Exception {
        signedInUser(true, 3);
        // "t" set to "title" ends the receiver's handling at the level-up flag.
        push(new JSONObject().put("alert", "New title").put("t", "title"));
        // the receiver's chain ends at "title": the main page shows the level-up dialog from the flag
        assertTrue(AppPreferencesHelper.getPrefBoolMentionMissionLevelUp());
        // A title push must post no notification.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aChatMessageOfTheOpenGroupIsOnlyRefreshedAnotherGroupsIsNotified() throws Exception {
        signedInUser(true, 3);
        // as the open chat screen (a MenuBaseActivity) opens the prefs and marks itself
        AppPreferencesHelper.init(RuntimeEnvironment.getApplication());
        AppPreferencesHelper.setPrefBoolChatting(true);
        AppPreferencesHelper.setPrefStrChatGroupId("group-open");

        push(new JSONObject().put("alert", "Mia: hi").put("t", "m").put("gid", "group-open"));
        // A message for the open group posts no notification and only sets the flag that refreshes
        // the chat.
        assertTrue(notifications().isEmpty());
        assertTrue(AppPreferencesHelper.getPrefBoolUpdateChat());

        push(new JSONObject().put("alert", "Leo: hello").put("t", "m").put("gid", "group-other").put("group_name", "Lunch"));
        // The list was empty before this push, so the first notification is this one; it must open
        // the other group by its id.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(UserGroupChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("group-other", open.getStringExtra("group_id"));
        assertTrue(AppPreferencesHelper.getPrefBoolReceiveNewMessage());
    }

    @Test
    public void theLocationServiceKeepsTheLastPosition() throws Exception {
        signedInUser(true, 3);
        // Grants fine location to the app before the service is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationMonitoringService service = Robolectric.buildService(LocationMonitoringService.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationMonitoringService.class)).create().get();
        // Calls onStartCommand as the system would after startService, with start id 1.
        service.onStartCommand(new Intent(), 0, 1);

        Location fix = new Location("fused");
        fix.setLatitude(25.0330);
        fix.setLongitude(121.5654);
        // The fix is handed to the listener directly, with no location provider involved.
        service.onLocationChanged(fix);
        // Positions are stored as floats, so 25.0330 is compared within 1e-4.
        assertEquals(25.0330f, AppPreferencesHelper.getPrefUserLat(), 1e-4f);
        assertEquals(121.5654f, AppPreferencesHelper.getPrefUserLong(), 1e-4f);
    }

    @Test
    public void theLocationJobStartsAsTheJobSystemRunsItAndKeepsThePosition() throws Exception {
        signedInUser(true, 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the job system creates the service and calls onStartJob (no onStartCommand)
        LocationMonitoringJob job = Robolectric.buildService(LocationMonitoringJob.class).create().get();
        // onStartJob is called with null parameters and must return true.
        assertTrue(job.onStartJob(null));

        Location fix = new Location("fused");
        fix.setLatitude(22.6273);
        fix.setLongitude(120.3014);
        job.onLocationChanged(fix);
        assertEquals(22.6273f, AppPreferencesHelper.getPrefUserLat(), 1e-4f);
        assertEquals(120.3014f, AppPreferencesHelper.getPrefUserLong(), 1e-4f);
    }
}
