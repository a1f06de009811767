/*
 * Checks the main page's notification tab against a test backend. Each test first writes server
 * rows: official notifications, a follow, a posted meal, photo comments or an announcement. It
 * then opens the app through Launcher and reads the tab: the interaction page's rows and their
 * text, the system page's list order, and what happens when a follow button, a follower's row or
 * an announcement card is tapped. The pages are fragments found with tab, userTab and systemTab,
 * which return null until the pager has created them, so callers poll until they exist.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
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

/** Interaction and official notifications, on the main page's notification tab, from the launcher; an official announcement's card takes a tap. */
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
    public void startedOfficialNotificationsAreListedNewestFirst() throws Exception {
        Launcher.user("Mia");
        // The nanoTime suffix gives these titles a prefix no other row shares, so the filter below
        // sees only this test's notifications.
        String title = "MENU day " + System.nanoTime();
        long now = System.currentTimeMillis();
        // Each offset is subtracted from now: 3600000 starts an hour ago, 60000 a minute ago, and
        // -3600000 an hour from now.
        for (String[] n : new String[][]{{title + " old", "3600000"}, {title, "60000"}, {title + " future", "-3600000"}}) {
            TestUsers.rest("POST", "classes/OfficialNotifications", new JSONObject().put("title", n[0]).put("type", "subject")
                    .put("subject", "s").put("startDate", new JSONObject().put("__type", "Date")
                            .put("iso", java.time.Instant.ofEpochMilli(now - Long.parseLong(n[1])).toString())), null, true);
        }

        MainPageActivity activity = Launcher.open();
        OnScreen.tap(activity.findViewById(R.id.icon_notification_layout));
        // The system page's tab exists only once the notification tab has built its pager, so its
        // view is polled for before the tap.
        TestUsers.idleUntil(() -> activity.findViewById(R.id.fragment_notification_system_tab_layout) != null, 5000);
        OnScreen.tap(activity.findViewById(R.id.fragment_notification_system_tab_layout));

        // Polls for at least two items; the future notification is not expected.
        TestUsers.idleUntil(() -> systemTab(activity) != null && systemTab(activity).mNotificationList.size() >= 2, 15000);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (MENUNotification n : systemTab(activity).mNotificationList) {
            if (n.getUserName() != null && n.getUserName().startsWith(title)) titles.add(n.getUserName());
        }
        // Newest first and started ones only: the minute-old title, then the hour-old one, with
        // the future one absent. For these items getUserName holds the title.
        assertEquals(java.util.Arrays.asList(title, title + " old"), titles);
        // Also checks that the newest row can be scrolled into sight.
        Launcher.rowWith(systemTab(activity).mNotificationListView, title);
    }

    @Test
    public void aNewFollowerShowsAsAnUnreadNotification() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        FollowTest.follow(bob, me.getObjectId()); // the backend writes my "follow" notification

        MainPageActivity activity = Launcher.open();
        OnScreen.tap(activity.findViewById(R.id.icon_notification_layout));

        // More than one item: the list holds the new-section header as well as the follower's row.
        TestUsers.idleUntil(() -> userTab(activity) != null && userTab(activity).mNotificationList.size() > 1, 15000);
        Launcher.waitForText(activity.getWindow().getDecorView(), "Bob is following you.");
        assertTrue(OnScreen.rowsShown(userTab(activity).mNotificationListView) >= 2); // the "new" header and Bob's row
        MENUNotification row = null;
        // Keeps the last item whose name matches the follower.
        for (MENUNotification n : userTab(activity).mNotificationList) {
            if ("Bob".equals(n.getUserName())) row = n;
        }
        assertEquals("follow", row.getNotificationType());
        assertEquals(false, row.isBoolRead());
    }
    @Test
    public void aPostedMealsPointsReadAsTheBonutsGot() throws Exception {
        ParseUser me = Launcher.user("Mia");
        // a meal Mia posts earns its postMeal points, 5 (the backend writes her UserScores row)
        TestUsers.rest("POST", "classes/Meals", new JSONObject().put("user", TestUsers.pointer("_User", me.getObjectId())),
                me.getSessionToken(), false);

        MainPageActivity activity = Launcher.open();
        OnScreen.tap(activity.findViewById(R.id.icon_notification_layout));
        Launcher.waitForText(activity.getWindow().getDecorView(), "You got 5 bonuts");
    }

    /** A comment by `from` on my photo, as the app saves it (the backend writes my "comment" notification). */
    static void comment(JSONObject from, String photoId, ParseUser me) throws Exception {
        TestUsers.rest("POST", "classes/Activity", new JSONObject().put("type", "comment").put("content", "Looks good")
                .put("fromUser", TestUsers.pointer("_User", from.getString("objectId")))
                .put("toUser", TestUsers.pointer("_User", me.getObjectId()))
                .put("photo", TestUsers.pointer("Photo", photoId)), null, true);
    }

    @Test
    public void commentsOnMyPhotoSayWhoCommented() throws Exception {
        ParseUser me = Launcher.user("Mia");
        String[] photos = new String[2];
        // Two photos owned by the signed-in user: the first gets one comment, the second gets
        // three from different users.
        for (int i = 0; i < 2; i++) {
            photos[i] = TestUsers.rest("POST", "classes/Photo", new JSONObject().put("user", TestUsers.pointer("_User", me.getObjectId())),
                    null, true).getString("objectId");
        }
        comment(TestUsers.other("Greta"), photos[0], me);
        for (String name : new String[] {"Hank", "Ivy", "Jon"}) comment(TestUsers.other(name), photos[1], me);

        MainPageActivity activity = Launcher.open();
        OnScreen.tap(activity.findViewById(R.id.icon_notification_layout));
        // A single comment names its author.
        Launcher.waitForText(activity.getWindow().getDecorView(), "Greta commented on your photo.");
        // Three comments on one photo make one row naming the last commenter and the count of the
        // rest, 3 − 1 = 2.
        Launcher.waitForText(activity.getWindow().getDecorView(), "Jon and 2 others commented on your photo.");
    }

    @Test
    public void aFollowRowFollowsBackAndOpensTheFollowersProfile() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        FollowTest.follow(bob, me.getObjectId()); // the backend writes my "follow" notification
        com.obnovo.menu.ui.model.FollowingUserCache.clear(); // a new process: nobody cached as followed

        MainPageActivity activity = Launcher.open();
        OnScreen.tap(activity.findViewById(R.id.icon_notification_layout));
        View name = Launcher.waitForText(activity.getWindow().getDecorView(), "Bob is following you.");
        // The follow button and the row's tap target are both reached from the name's parent.
        View row = (View) name.getParent();

        // The signed-in user does not follow back yet, so the row's button follows.
        OnScreen.tap(row.findViewById(R.id.notification_user_page_follow_button));
        // Polls the signed-in user's following relation on the server until it holds the follower.
        TestUsers.idleUntil(() -> {
            try {
                return ParseUser.getCurrentUser().getRelation("following").getQuery()
                        .whereEqualTo("objectId", bob.getString("objectId")).count() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);
        FollowTest.fitsWhole(row.findViewById(R.id.notification_user_page_follow_button));

        // A tap on the row itself opens the follower's profile, passing the user id in the
        // user_object_id extra.
        OnScreen.tap(row);
        FriendAccountActivity profile = Launcher.next(FriendAccountActivity.class);
        assertEquals(bob.getString("objectId"), profile.getIntent().getStringExtra("user_object_id"));
        Launcher.waitForText(profile.getWindow().getDecorView(), "Bob");
    }

    @Test
    public void aMealAnnouncementWithNoMealIdTakesATapWithoutCrashing() throws Exception {
        Launcher.user("Mia");
        String title = "Meal news " + System.nanoTime();
        // a meal announcement whose mealID the app cannot read as text: the app reads it as null
        JSONObject announcement = TestUsers.rest("POST", "classes/OfficialAnnouncement", new JSONObject()
                .put("title", new JSONObject().put("en", title)).put("contentType", "meal").put("mealID", 0)
                .put("startDate", new JSONObject().put("__type", "Date").put("iso", java.time.Instant.now().toString())), null, true);
        try {
            MainPageActivity activity = Launcher.open();
            OnScreen.tap(activity.findViewById(R.id.icon_notification_layout));
            View card = Launcher.waitForText(activity.getWindow().getDecorView(), title);
            while (card.getId() != R.id.cardview_official_announcement) card = (View) card.getParent();
            // With no meal to open, the card's arrow is hidden.
            assertFalse(card.findViewById(R.id.iv_official_announcement_arrow).isShown());

            // After the tap and the looper's pending work, the card must still be on screen.
            OnScreen.tap(card);
            Launcher.settle();
            assertTrue(card.isShown());
        } finally {
            // The announcement is deleted in the finally block, even when a check fails, so it
            // does not linger for later tests on the same backend.
            TestUsers.rest("DELETE", "classes/OfficialAnnouncement/" + announcement.getString("objectId"), null, null, true);
        }
    }
}
