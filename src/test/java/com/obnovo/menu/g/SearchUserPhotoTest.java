package com.obnovo.menu.g;

import static com.obnovo.menu.g.GDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obnovo.menu.Backend;
import com.obnovo.menu.ui.userinfo.SearchUserPhotoActivity;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Part g: g14, searching my own meals by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserPhotoTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static void meal(ParseUser user, String shopName, String dish) throws Exception {
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", shopName);
        shop.put("branch", "");
        shop.put("address", "台北市");
        shop.put("location", new ParseGeoPoint(25.04, 121.52));
        shop.save();
        ParseFile image = new ParseFile("meal.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        image.save();
        ParseObject photo = new ParseObject("Photo");
        photo.put("image", image);
        photo.put("user", user);
        photo.put("photoDish", dish);
        photo.save();
        ParseObject meal = new ParseObject("Meals");
        meal.put("user", user);
        meal.put("restaurant", shop);
        meal.put("firstPhoto", photo);
        meal.put("mealID", photo.getObjectId());
        meal.put("photoCount", 1);
        meal.save();
    }

    @Test
    public void g14_searchFindsOnlyMyMealsThatMatchTheKeyword() throws Exception {
        ParseUser user = GDriver.signedInUser();
        meal(user, "麵屋一燈", "濃厚魚介拉麵");
        meal(user, "鼎泰豐", "小籠包");

        // My page's search icon (DrawerUserInfoFragment.navToUserSearch) starts it with a plain Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserPhotoActivity.class);
        SearchUserPhotoActivity activity = Robolectric.buildActivity(SearchUserPhotoActivity.class, intent).setup().get();
        waitFor("the search field", () -> activity.mSearchView != null);
        activity.mSearchView.setQuery("拉麵", true);

        waitFor("the results", () -> !activity.boolQuering);
        assertEquals(1, activity.shopList.size());
        assertEquals("麵屋一燈", activity.shopList.getFirst().get_shop_name());
    }
}
