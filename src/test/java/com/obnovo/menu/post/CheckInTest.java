/*
 * Tests MultiPostCheckInActivity's shop search by name against the backend. checkInAt stores the
 * user's coordinates in AppPreferencesHelper, builds the screen and waits for boolHasQuery before
 * any text is set. After that, the tests put a name or prefix into mCreate_Shop_Name and poll
 * shopList. Between checks, they advance the main looper's clock in 500 ms steps so the screen's
 * delayed main-thread work can run. One test saves a single shop at the stored point; the other
 * saves 41 shops under one prefix and calls queryOld to load later pages.
 */
package com.obnovo.menu.post;

import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obnovo.menu.Backend;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.multipost.MultiPostCheckInActivity;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The check-in step finds the meal's shop by name through parse_cloud_get_restaurant, page by page. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * An exact name match is required here, and an empty list returns false.
     */
    private static boolean listed(MultiPostCheckInActivity activity, String name) {
        for (Shop shop : activity.shopList) {
            if (name.equals(shop.get_shop_name())) return true;
        }
        return false;
    }

    private static MultiPostCheckInActivity checkInAt(double lat, double lng) throws InterruptedException {
        // The helper is given the application context before the setters write the coordinates the
        // screen reads. The casts are needed because the setters take floats.
        AppPreferencesHelper.init(RuntimeEnvironment.getApplication());
        AppPreferencesHelper.setPrefUserLat((float) lat);
        AppPreferencesHelper.setPrefUserLong((float) lng);
        // Started as MultiPostActivity's location row starts it; the user types once the nearby shops have come.
        MultiPostCheckInActivity activity = Robolectric.buildActivity(MultiPostCheckInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiPostCheckInActivity.class)).setup().get();
        // The loaded flag is polled after setup so that typing never races the nearby-shops
        // answer.
        waitFor("the nearby shops", () -> activity.boolHasQuery);
        return activity;
    }

    @Test
    public void typedNameFindsTheShop() throws Exception {
        signedInUser(true, 0);
        // A 6-character UUID prefix keeps each run's shop name distinct from earlier runs.
        String name = "Noodle House " + UUID.randomUUID().toString().substring(0, 6);
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", name);
        shop.put("branch", "Main");
        shop.put("address", "1 Harbour Road");
        shop.put("wereHereCount", 3);
        // This is the same point checkInAt stores, so the shop lies at the user's position.
        shop.put("location", new ParseGeoPoint(25.03, 121.56));
        shop.save();
        MultiPostCheckInActivity activity = checkInAt(25.03, 121.56);
        activity.mCreate_Shop_Name.setText(name);

        waitFor("the shop in the list", () -> {
            // Each check advances the main looper's clock 500 ms before reading the list, so work
            // the typing scheduled gets a chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return listed(activity, name);
        });
        assertTrue(listed(activity, name));
    }

    @Test
    public void scrollingToTheEndLoadsTheFollowingPages() throws Exception {
        signedInUser(true, 0);
        String prefix = "Pager " + UUID.randomUUID().toString().substring(0, 6);
        List<ParseObject> shops = new ArrayList<>();
        // 41 shops means the first wait can see 20, and at most two more queryOld calls are
        // allowed to bring the total to 41. The wereHereCount values 0 to 40 differ for every
        // shop.
        for (int i = 0; i < 41; i++) {
            ParseObject shop = new ParseObject("Restaurant");
            shop.put("name", prefix + " " + i);
            shop.put("wereHereCount", i);
            shops.add(shop);
        }
        // saveAll stores all 41 rows in one call before the screen opens.
        ParseObject.saveAll(shops);
        MultiPostCheckInActivity activity = checkInAt(25.03, 121.56);
        activity.mCreate_Shop_Name.setText(prefix);
        waitFor("the first page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activity.shopList.size() >= 20;
        });

        // Two more pages (the list may already have asked for some on its own scroll events).
        for (int page = 2; page <= 3 && activity.shopList.size() < 41; page++) {
            int before = activity.shopList.size();
            activity.queryOld(); // what reaching the bottom of the list does
            waitFor("page " + page, () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return activity.shopList.size() > before;
            });
        }
        // Exactly 41 means every saved shop is listed once, with no page repeated. The unique
        // prefix keeps other rows out.
        assertEquals(41, activity.shopList.size());
    }
}
