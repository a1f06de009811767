package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.notification.MENUNotification;
import com.obnovo.menu.ui.notification.NotificationUserFragment;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** f09: interaction notifications, on the main page's notification tab. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static NotificationUserFragment userTab(MainPageActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof NotificationUserFragment) return (NotificationUserFragment) child;
            }
        }
        return null;
    }

    @Test
    public void f09_aNewFollowerShowsAsAnUnreadNotification() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        TestUsers.rest("POST", "classes/Notifications", new JSONObject()
                .put("toUser", TestUsers.pointer("_User", me.getObjectId()))
                .put("fromUser", TestUsers.pointer("_User", bob.getString("objectId")))
                .put("type", "follow").put("read", false), null, true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        activity.findViewById(R.id.icon_notification_layout).performClick();

        TestUsers.idleUntil(() -> userTab(activity) != null && userTab(activity).mNotificationList.size() > 1, 15000);
        MENUNotification row = null;
        for (MENUNotification n : userTab(activity).mNotificationList) {
            if ("Bob".equals(n.getUserName())) row = n;
        }
        assertEquals("follow", row.getNotificationType());
        assertEquals(false, row.isBoolRead());
    }
}
