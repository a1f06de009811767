package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.notification.MENUNotification;
import com.obnovo.menu.ui.notification.NotificationSystemFragment;
import com.obnovo.menu.ui.notification.NotificationUserFragment;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** f09 (interaction) and f10 (official) notifications, on the main page's notification tab. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** A page of the notification pager (its adapter takes the activity's fragment manager). */
    static <T extends Fragment> T tab(MainPageActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) return type.cast(child);
            }
        }
        return null;
    }

    static NotificationUserFragment userTab(MainPageActivity activity) {
        return tab(activity, NotificationUserFragment.class);
    }

    static NotificationSystemFragment systemTab(MainPageActivity activity) {
        return tab(activity, NotificationSystemFragment.class);
    }

    @Test
    public void f10_startedOfficialNotificationsAreListedNewestFirst() throws Exception {
        TestUsers.signIn("Mia");
        String title = "MENU day " + System.nanoTime();
        long now = System.currentTimeMillis();
        for (String[] n : new String[][]{{title + " old", "3600000"}, {title, "60000"}, {title + " future", "-3600000"}}) {
            TestUsers.rest("POST", "classes/OfficialNotifications", new JSONObject().put("title", n[0]).put("type", "subject")
                    .put("subject", "s").put("startDate", new JSONObject().put("__type", "Date")
                            .put("iso", java.time.Instant.ofEpochMilli(now - Long.parseLong(n[1])).toString())), null, true);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        activity.findViewById(R.id.icon_notification_layout).performClick();
        TestUsers.idleUntil(() -> activity.findViewById(R.id.fragment_notification_system_tab_layout) != null, 5000);
        activity.findViewById(R.id.fragment_notification_system_tab_layout).performClick();

        TestUsers.idleUntil(() -> systemTab(activity) != null && systemTab(activity).mNotificationList.size() >= 2, 15000);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (MENUNotification n : systemTab(activity).mNotificationList) {
            if (n.getUserName() != null && n.getUserName().startsWith(title)) titles.add(n.getUserName());
        }
        assertEquals(java.util.Arrays.asList(title, title + " old"), titles);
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
    @Test
    public void f09_aFollowRowFollowsBackAndOpensTheFollowersProfile() throws Exception {
        ParseUser me = TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        TestUsers.rest("POST", "classes/Notifications", new JSONObject()
                .put("toUser", TestUsers.pointer("_User", me.getObjectId()))
                .put("fromUser", TestUsers.pointer("_User", bob.getString("objectId")))
                .put("type", "follow").put("read", false), null, true);
        com.obnovo.menu.ui.model.FollowingUserCache.clear(); // a new process: nobody cached as followed

        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup().get();
        activity.findViewById(R.id.icon_notification_layout).performClick();
        TestUsers.idleUntil(() -> userTab(activity) != null && userTab(activity).mNotificationList.size() > 1, 15000);
        int position = 0;
        while (!"Bob".equals(userTab(activity).mNotificationList.get(position).getUserName())) position++;
        RecyclerView list = userTab(activity).mNotificationListView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;

        row.findViewById(R.id.notification_user_page_follow_button).performClick();
        TestUsers.idleUntil(() -> {
            try {
                return ParseUser.getCurrentUser().getRelation("following").getQuery()
                        .whereEqualTo("objectId", bob.getString("objectId")).count() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);

        row.findViewById(R.id.notification_user_page_row).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendAccountActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.getString("objectId"), opened.getStringExtra("user_object_id"));
    }
}
