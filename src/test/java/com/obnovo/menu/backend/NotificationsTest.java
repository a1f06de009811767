/*
 * Amy posts a photo and likes it herself. A second user, Ben, then likes and comments on it,
 * mentions her in his caption and a comment, bookmarks her photo and follows her. Back in Amy's
 * session, the test first asks the REST API how many Notifications rows have Amy as fromUser and
 * expects none. It then opens the main page's notification tab and polls the tab's list until
 * Ben's entries cover six distinct types.
 */
package com.obnovo.menu.backend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.notification.MENUNotification;
import com.obnovo.menu.ui.notification.NotificationUserFragment;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeSet;

/** Point 2: what another user does to my photo, or following me, is listed on my notification tab; my own actions are not. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Searches the activity's fragments and one level into each one's child fragments. It returns
     * null while the tab is not yet added, and the polling loop allows for that.
     */
    private static NotificationUserFragment userTab(MainPageActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationUserFragment) return (NotificationUserFragment) f;
            for (Fragment child : f.getChildFragmentManager().getFragments())
                if (child instanceof NotificationUserFragment) return (NotificationUserFragment) child;
        }
        return null;
    }

    @Test
    public void likesCommentsMentionsBookmarksAndFollowsOfOthersReachMyNotificationTab() throws Exception {
        String mine = Rows.signUp("Amy");
        ParseUser amy = ParseUser.getCurrentUser();
        ParseObject photo = Rows.post("Hot pot").get(0);
        Rows.activity("like", photo, amy); // my own like: no notification

        Rows.signUp("Ben");
        Rows.activity("like", photo, amy);
        Rows.activity("comment", photo, amy);
        // Ben's own photo is the target of the two mention rows addressed to Amy.
        ParseObject bens = Rows.post("With @amy").get(0);
        Rows.activity("photoMention", bens, amy); // Ben's caption mentions Amy
        Rows.activity("mention", bens, amy); // and so does his comment
        // This bookmark is expected to appear in the tab with the type favorite.
        Rows.bookmark(Rows.lists().get(0), photo, null);
        Rows.follow(amy);

        // Returns to Amy's session so that both the REST count and the tab are read as her.
        Rows.as(mine);
        // count=1 with limit=0 makes the Parse REST API return only the number of matches. Zero
        // means Amy's own like produced no notification.
        assertEquals(0, TestUsers.rest("GET", "classes/Notifications?count=1&limit=0&where=" + URLEncoder.encode(
                new JSONObject().put("fromUser", TestUsers.pointer("_User", amy.getObjectId())).toString(), "UTF-8"),
                null, null, true).getInt("count"));
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup().get();
        OnScreen.tap(main.findViewById(R.id.icon_notification_layout));
        Set<String> types = new TreeSet<>();
        TestUsers.idleUntil(() -> {
            // The set is cleared on each poll so it reflects only the current list. The TreeSet
            // keeps each type once, so the loop ends when all six of Ben's types are present.
            types.clear();
            if (userTab(main) != null)
                for (MENUNotification n : userTab(main).mNotificationList)
                    if ("Ben".equals(n.getUserName())) types.add(n.getNotificationType());
            return types.size() == 6;
        }, 20000);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("comment", "favorite", "follow", "like", "mention", "photoMention")), types);
    }
}
