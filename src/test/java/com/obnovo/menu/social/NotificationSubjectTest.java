/*
 * Checks the screen that lists an official subject's photos. The first test creates the photos,
 * their ordered subject rows and an already started notification on the server. It then reaches
 * the screen as a user does, through the notification tab's system page and the notification's
 * row, and checks the grid's count and order. The second test opens the screen directly for a
 * subject with no photos and expects the empty-text view.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.notification.NotificationSubjectActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** An official subject's photos, opened as a system notification row opens it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSubjectTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * The subject travels in the str_subject extra, the only input this screen is given here.
     */
    static NotificationSubjectActivity open(String subject) {
        // NotificationSystemAdapter's subject row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationSubjectActivity.class);
        intent.putExtra("str_subject", subject);
        return Robolectric.buildActivity(NotificationSubjectActivity.class, intent).setup().get();
    }

    @Test
    public void subjectShowsItsPhotosInOrder() throws Exception {
        Launcher.user("Mia");
        String subject = "subject-" + UUID.randomUUID();
        String[] photos = new String[3];
        // Rows are written for order 2 first, then order 1, so the grid's order can only come from
        // the order field and not from creation order. photos[0] is left unused so that each index
        // equals its order.
        for (int order = 2; order >= 1; order--) {
            photos[order] = TestUsers.rest("POST", "classes/Photo", new JSONObject(), null, true).getString("objectId");
            TestUsers.rest("POST", "classes/OfficialSubjects", new JSONObject().put("subject", subject).put("order", order)
                    .put("photo", TestUsers.pointer("Photo", photos[order])), null, true);
        }

        String title = "Noodle week " + UUID.randomUUID().toString().substring(0, 6);
        // Its start date is one second in the past, so the notification has already started and is
        // listed.
        TestUsers.rest("POST", "classes/OfficialNotifications", new JSONObject().put("title", title).put("type", "subject")
                .put("subject", subject).put("startDate", new JSONObject().put("__type", "Date")
                        .put("iso", java.time.Instant.now().minusSeconds(1).toString())), null, true);

        // the notification tab's MENU news page, then the subject's row
        MainPageActivity main = Launcher.open();
        OnScreen.tap(main.findViewById(R.id.icon_notification_layout));
        // Taps the row holding the system-news label to switch the pager to that page.
        OnScreen.tap((View) Launcher.waitForText(main.getWindow().getDecorView(), main.getString(R.string.notification_system)).getParent());
        TestUsers.idleUntil(() -> NotificationTest.systemTab(main) != null && NotificationTest.systemTab(main).mNotificationList.size() > 0, 15000);
        // Launcher.rowWith scrolls the list until the notification's row is on screen and returns
        // that row.
        OnScreen.tap(Launcher.rowWith(NotificationTest.systemTab(main).mNotificationListView, title));
        NotificationSubjectActivity activity = Launcher.next(NotificationSubjectActivity.class);
        TestUsers.idleUntil(() -> activity.thumbnailList.size() == 2, 10000);
        assertEquals(2, OnScreen.rowsShown(activity.mGridView));
        OnScreen.text(activity.getWindow().getDecorView(), subject); // the toolbar's title
        // Order 1 is shown first, then order 2.
        assertEquals(photos[1], activity.thumbnailList.get(0).get_photo_id());
        assertEquals(photos[2], activity.thumbnailList.get(1).get_photo_id());
    }

    @Test
    public void subjectWithoutPhotosShowsTheEmptyText() throws Exception {
        TestUsers.signIn("Mia");
        // A random subject name, so no photos can match it.
        NotificationSubjectActivity activity = open("no-such-subject-" + UUID.randomUUID());
        TestUsers.idleUntil(() -> activity.tvNoPhoto.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, activity.thumbnailList.size());
    }
}
