/*
 * Calls the backend's cloud functions directly through ParseCloud, using function names read from
 * the app's string resources. The users and photos come from WallDriver, and the user created last
 * is the caller. The following helper reads the feed one meal per page and passes the previous
 * page's lastCreatedAt as oldestPostDate to fetch the next page. The other tests check the comment
 * campaign's replies, that a meal is removed once its only photo is deleted, and that disabling a
 * photo is refused until the caller is marked staff, after which the photo's meal leaves the feed.
 */
package com.obnovo.menu.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.start.AppDriver;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend rules the wall's screens rest on, called through the app's Parse client under the names the
 * app reads from its resources: the Following feed and its paging, the comment campaign's reward,
 * the own-photo delete and the staff's moderation.
 */
@RunWith(RobolectricTestRunner.class)
public class WallCloudTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @BeforeClass
    public static void backend() {
        // Runs once before all tests, because every cloud call and query goes to this backend.
        Backend.start();
    }

    private static ArrayList<HashMap<String, Object>> following(Date oldestPostDate) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // limit 1 means each call returns at most one meal, so two meals take two pages. A null
        // date asks for the first page.
        params.put("limit", 1);
        params.put("platform", "android");
        if (oldestPostDate != null) params.put("oldestPostDate", oldestPostDate);
        // callFunction blocks until the reply arrives. Each entry of the reply is a map holding a
        // "meal" and its "mealPhotos".
        return ParseCloud.callFunction(app().getString(R.string.getFollowingMeals), params);
    }

    @Test
    public void followingFeedHoldsTheFollowedUsersMealsNewestFirstPageByPage() throws Exception {
        ParseUser followed = WallDriver.newUser("Followed");
        // Older is dated one minute back, which fixes the order of the two meals in the feed.
        ParseObject older = WallDriver.newPhoto("Older", new Date(System.currentTimeMillis() - 60000));
        ParseObject newer = WallDriver.newPhoto("Newer");
        // The stranger's meal must never appear. The third page coming back empty shows it is not
        // in the feed.
        WallDriver.newUser("Stranger");
        WallDriver.newPhoto("Not followed");
        WallDriver.newUser("Viewer");
        Map<String, Object> follow = new HashMap<>();
        follow.put("toUserID", followed.getObjectId());
        follow.put("followStatus", true);
        // The viewer, created last, follows the first user.
        ParseCloud.callFunction(app().getString(R.string.cloud_updateUserFollowStatus), follow);

        ArrayList<HashMap<String, Object>> page1 = following(null);
        assertEquals(1, page1.size());
        ParseObject meal1 = (ParseObject) page1.get(0).get("meal");
        assertEquals(newer.getString("mealID"), meal1.getString("mealID"));
        assertEquals(1, ((ArrayList<?>) page1.get(0).get("mealPhotos")).size());

        // Passing page 1's lastCreatedAt gives the older meal next, and passing that meal's
        // lastCreatedAt gives an empty page.
        ArrayList<HashMap<String, Object>> page2 = following(meal1.getDate("lastCreatedAt"));
        assertEquals(1, page2.size());
        assertEquals(older.getString("mealID"), ((ParseObject) page2.get(0).get("meal")).getString("mealID"));
        assertTrue(following(((ParseObject) page2.get(0).get("meal")).getDate("lastCreatedAt")).isEmpty());
    }

    @Test
    public void aCommentCampaignRewardsOnceWhileVouchersLastAndUntilItEnds() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Dinner");
        ParseObject campaign = new ParseObject("CommentCampaign");
        campaign.put("mealID", photo.getString("mealID"));
        // With remainingCount 1, one voucher can be claimed.
        campaign.put("remainingCount", 1);
        campaign.put("groupName", "Free tea");
        campaign.save();
        Map<String, Object> params = new HashMap<>();
        params.put("type", "comment");
        params.put("photoID", photo.getObjectId());
        params.put("comment", "Nice");
        // The name is read from the comment screen's resources, so the test calls the same
        // function that screen does.
        String reward = app().getString(R.string.photo_comment_list_activity_00f9);

        WallDriver.newUser("First");
        HashMap<String, Object> first = ParseCloud.callFunction(reward, params);
        // The first claim replies with remainingCount 1 and the campaign's groupName. The same
        // user asking again is flagged isDuplicated.
        assertEquals(Integer.valueOf(1), first.get("remainingCount"));
        assertEquals("Free tea", first.get("groupName"));
        assertEquals(Boolean.TRUE, ParseCloud.<HashMap<String, Object>>callFunction(reward, params).get("isDuplicated"));

        WallDriver.newUser("Second");
        // The next user gets remainingCount 0, because the single voucher is used up.
        assertEquals(Integer.valueOf(0), ParseCloud.<HashMap<String, Object>>callFunction(reward, params).get("remainingCount"));

        // An end date one second in the past ends the campaign, so a new user's call is flagged
        // isExpired.
        campaign.put("endDate", new Date(System.currentTimeMillis() - 1000));
        campaign.save();
        WallDriver.newUser("Late");
        assertEquals(Boolean.TRUE, ParseCloud.<HashMap<String, Object>>callFunction(reward, params).get("isExpired"));
    }

    @Test
    public void deletingTheLastPhotoOfAMealRemovesTheMeal() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Only photo");
        String mealID = photo.getString("mealID");
        // The Meals row goes away after the delete returns, so the test waits until no row carries
        // the mealID.
        photo.delete();
        WallDriver.waitFor("the meal to go", () -> {
            try {
                return new ParseQuery<>("Meals").whereEqualTo("mealID", mealID).count() == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void onlyStaffDisableAPhotoAndADisabledPhotoLeavesTheFeed() throws Exception {
        ParseUser owner = WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Blurry");
        Map<String, Object> params = new HashMap<>();
        params.put("photoID", photo.getObjectId());
        params.put("disableStatus", 1);
        String disable = app().getString(R.string.disablePhoto);

        // The moderator is created last, so it is the caller and is not staff yet.
        ParseUser moderator = WallDriver.newUser("Moderator");
        try {
            ParseCloud.callFunction(disable, params);
            fail("a user who is not staff disabled a photo");
        } catch (ParseException e) {
            // The refusal must carry OPERATION_FORBIDDEN, not some other error.
            assertEquals(ParseException.OPERATION_FORBIDDEN, e.getCode());
        }
        // The staff flag is written onto the moderator's user record with master rights, and after
        // that the same call succeeds.
        AppDriver.setAsMaster("users/" + moderator.getObjectId(), new JSONObject().put("staff", true));
        ParseCloud.callFunction(disable, params);

        Map<String, Object> follow = new HashMap<>();
        follow.put("toUserID", owner.getObjectId());
        follow.put("followStatus", true);
        // Following the owner would put the owner's meal in the feed, so its absence from the
        // first page shows that the disabled photo is left out.
        ParseCloud.callFunction(app().getString(R.string.cloud_updateUserFollowStatus), follow);
        assertTrue(following(null).stream()
                .noneMatch(row -> photo.getString("mealID").equals(((ParseObject) row.get("meal")).getString("mealID"))));
    }
}
