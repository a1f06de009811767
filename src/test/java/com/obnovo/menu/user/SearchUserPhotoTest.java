/*
 * Runs the search over the signed-in user's own meals on SearchUserPhotoActivity. Each test seeds
 * meals through UserDriver, builds the activity with a plain Intent, waits for its search view,
 * submits a query and waits for boolQuering to clear before reading shopList or shopShowList. One
 * test checks the single matching shop and that its photos tile passes the shop id on. Another
 * checks that results landing while the screen is stopped show on return, and the last that the
 * order button re-sorts by distance from the stored coordinates.
 */
package com.obnovo.menu.user;

import static com.obnovo.menu.user.UserDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.userinfo.SearchUserPhotoActivity;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Searching my own meals by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserPhotoTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void searchFindsOnlyMyMealsThatMatchTheKeyword() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        // Keeps the ramen shop's object id to compare with the shop_id extra after the tile tap.
        String shop = UserDriver.meal(user, "麵屋一燈", "濃厚魚介拉麵").getParseObject("restaurant").getObjectId();
        // This second meal does not contain the query word, so shopList must leave it out.
        UserDriver.meal(user, "鼎泰豐", "小籠包");

        // My page's search icon (DrawerUserInfoFragment.navToUserSearch) starts it with a plain Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserPhotoActivity.class);
        SearchUserPhotoActivity activity = Robolectric.buildActivity(SearchUserPhotoActivity.class, intent).setup().get();
        waitFor("the search field", () -> activity.mSearchView != null);
        // setQuery with submit set to true sends the query as if the user had pressed search.
        activity.mSearchView.setQuery("拉麵", true);

        waitFor("the results", () -> !activity.boolQuering);
        assertEquals(1, activity.shopList.size());
        assertEquals("麵屋一燈", activity.shopList.getFirst().get_shop_name());
        // beside the shop's one photo, the tile with words opens the shop's photos
        String shopPhotos = activity.getString(com.obnovo.menu.R.string.shop_photo);
        waitFor("the shop photos tile", () -> UserDriver.textOnScreen(activity.getWindow().getDecorView(), shopPhotos) != null);
        // The tile is found through the parent of its text, and the tap goes to that tile's
        // thumbnail image.
        OnScreen.tap(((android.view.View) UserDriver.textOnScreen(activity.getWindow().getDecorView(), shopPhotos).getParent())
                .findViewById(com.obnovo.menu.R.id.iv_thumbnail_image));
        // getNextStartedActivity returns the Intent the tile started, whose shop_id must be the
        // seeded shop.
        assertEquals(shop, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("shop_id"));
    }

    @Test
    public void resultsThatArriveWhileAwayShowOnReturn() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        UserDriver.meal(user, "麵屋一燈", "濃厚魚介拉麵");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserPhotoActivity.class);
        ActivityController<SearchUserPhotoActivity> controller = Robolectric.buildActivity(SearchUserPhotoActivity.class, intent).setup();
        SearchUserPhotoActivity activity = controller.get();
        waitFor("the search field", () -> activity.mSearchView != null);
        activity.mSearchView.setQuery("拉麵", true);
        // The user leaves before the answer comes, and comes back after it.
        controller.pause().stop();
        waitFor("the results", () -> !activity.boolQuering);
        controller.restart().resume();
        // Idling after resume runs any work posted on return before the list and its visibility
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.shopShowList.size());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
    }

    @Test
    public void theOrderButtonSortsMyResultsByDistance() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        ParseObject near = UserDriver.meal(user, "巷口麵店", "乾麵").getParseObject("restaurant");
        // The near shop sits 0.0010 degrees off the stored fix in both latitude and longitude; the
        // far one is 0.2690 and 0.2990 degrees away.
        near.put("location", new ParseGeoPoint(22.6300, 120.3000));
        near.save();
        ParseObject far = UserDriver.meal(user, "山上麵館", "湯麵").getParseObject("restaurant");
        far.put("location", new ParseGeoPoint(22.9000, 120.6000));
        far.save();
        // The device's last fix, as the app's location service stores it.
        AppPreferencesHelper.init(RuntimeEnvironment.getApplication());
        AppPreferencesHelper.setPrefUserLat(22.6310f);
        AppPreferencesHelper.setPrefUserLong(120.3010f);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserPhotoActivity.class);
        SearchUserPhotoActivity activity = Robolectric.buildActivity(SearchUserPhotoActivity.class, intent).setup().get();
        waitFor("the search field", () -> activity.mSearchView != null);
        activity.mSearchView.setQuery("麵", true);
        // Both conditions must hold together, so the wait ends only when the query is done and
        // both shops are shown.
        waitFor("the results", () -> !activity.boolQuering && activity.shopShowList.size() == 2);
        // Relevance first: the newest meal leads.
        assertEquals("山上麵館", activity.shopShowList.getFirst().get_shop_name());

        // The order is read right after the tap with no wait, so the re-sort is expected within
        // the click: near first, far last.
        OnScreen.tap(activity.orderLayout);
        assertEquals("巷口麵店", activity.shopShowList.getFirst().get_shop_name());
        assertEquals("山上麵館", activity.shopShowList.getLast().get_shop_name());
    }
}
