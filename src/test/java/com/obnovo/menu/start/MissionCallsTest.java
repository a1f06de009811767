/*
 * Robolectric tests that call MenuUtils' static mission methods directly and then read backend
 * rows to see what they caused. The calls return before their effects are saved, so each check is
 * a query inside waitFor. A query that throws counts as not yet. The methods read static MenuUtils
 * state, so each test first sets that state as the app would.
 */
package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.MultiPostPhoto;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** MenuUtils' fire-and-forget mission calls after a follow and after a post (daily mission, level-up, bookmark bonus). */
@RunWith(RobolectricTestRunner.class)
public class MissionCallsTest {

    /**
     * Starts the shared backend once before any test in the class.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * All UserScores rows of one user and one score type. The tests expect exactly one row of each
     * type they check.
     */
    private static List<ParseObject> scores(ParseUser user, String type) throws Exception {
        return ParseQuery.getQuery("UserScores").whereEqualTo("user", user).whereEqualTo("type", type).find();
    }

    @Test
    public void aFollowCountsTheDailyMissionAndAnnouncesTheFollowLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ParseUser user = signedInUser(true, 3);
        String official = context.getString(R.string.official_account_1);
        Map<String, Object> follow = new HashMap<>();
        follow.put("toUserID", official);
        follow.put("followStatus", true);
        // The follow is saved through the cloud function first, so the official account is already
        // followed when the mission code runs.
        ParseCloud.callFunction(context.getString(R.string.cloud_updateUserFollowStatus), follow);

        // what every follow button does once the follow is saved; the level is announced on the
        // first follow of an app process (earlier tests in this JVM may have used it up)
        MenuUtils.notifyAchievementFollowCount = 0;
        MenuUtils.completeNewbieFollowMission(context, official);

        waitFor("the level-up score", () -> {
            try {
                // Both scores must exist: the level-up row and the daily mission row that the
                // single call produces.
                return scores(user, "followLevelUp").size() == 1 && scores(user, "dailyMission").size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(1, scores(user, "followLevelUp").get(0).getInt("level"));
        // getFirst throws when no daily follow mission row exists, which fails the test.
        ParseObject daily = ParseQuery.getQuery("CompleteMission").whereEqualTo("user", user)
                .whereEqualTo("category", "daily").whereEqualTo("type", "follow").getFirst();
        assertEquals(1, daily.getInt("count"));
        assertTrue(daily.getBoolean("completed"));
    }

    @Test
    public void aPostAtABookmarkedShopEarnsTheBookmarkBonus() throws Exception {
        ParseUser user = signedInUser(true, 3);
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", "Bonus Bistro");
        // Each save() completes before the next line runs, so the shop, bookmark and photo have
        // object IDs before they are used as pointers.
        shop.save();
        ParseObject bookmark = new ParseObject("BookmarkDetail");
        bookmark.put("user", user);
        bookmark.put("restaurant", shop);
        bookmark.save();
        ParseObject photo = new ParseObject("Photo");
        photo.put("user", user);
        photo.put("restaurantPointer", shop);
        photo.save();

        // the post upload's state when its photos are saved
        MenuUtils.restaurantObject = shop;
        // Clearing first leaves only this test's photo in the static array, whatever earlier tests
        // added.
        MenuUtils.clearMultiPhotoArray();
        MultiPostPhoto posted = new MultiPostPhoto();
        posted.setStrPhotoObjectID(photo.getObjectId());
        MenuUtils.addMultiPhoto(posted);
        MenuUtils.sendCheckPostBookmarkBongo(RuntimeEnvironment.getApplication());

        waitFor("the bookmark bonus", () -> {
            try {
                return scores(user, "BookmarkedAndPostAtTheSameRestaurant").size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        ParseObject bonus = scores(user, "BookmarkedAndPostAtTheSameRestaurant").get(0);
        // The bonus row points at the photo that was posted at the bookmarked shop.
        assertEquals(photo.getObjectId(), bonus.getParseObject("photo").getObjectId());
        assertTrue(bonus.getInt("points") > 0);
    }
}
