/*
 * Builds a shop with two meals of two photos each as master and opens the shop page from an Intent
 * carrying its ID. The test taps the first of the latest photos and checks that the pager is
 * started with queryMeal set. It then waits until the pager's fragment holds all four photos.
 * Finally it checks their order: each meal's photos by ascending sortIndex, with either meal
 * first.
 */
package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.createAsMaster;
import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.navigationdrawer.PhotoGroupSingleViewFragment;
import com.obnovo.menu.ui.navigationdrawer.Wallinfo;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The old pager through a shop's photos, opened from a photo of the shop page's latest photos (its meals' ids, queryMeal). */
@RunWith(RobolectricTestRunner.class)
public class ShopPhotoPagerTest {

    /**
     * Starts the shared backend once for the whole class.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void aLatestPhotoOpensThePagerOnThePhotosOfTheShopsMeals() throws Exception {
        signedInUser(true, 3);
        // The shop gets a GeoPoint location along with its name.
        String shopId = createAsMaster("classes/Restaurant", new JSONObject().put("name", "Pager Diner")
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 25.03).put("longitude", 121.56)));
        // A Parse pointer in REST JSON form, which links each meal and photo to the shop.
        JSONObject shop = new JSONObject().put("__type", "Pointer").put("className", "Restaurant").put("objectId", shopId);
        List<String> photos = new ArrayList<>();
        // Meal IDs include the shop's ID, so every run's meals are new.
        for (String meal : new String[]{"meal-a-" + shopId, "meal-b-" + shopId}) {
            createAsMaster("classes/Meals", new JSONObject().put("mealID", meal).put("photoCount", 2).put("restaurant", shop));
            // sortIndex runs 1 then 0, so each meal's first-created photo has the higher index.
            // photos ends up as [A index 1, A index 0, B index 1, B index 0].
            for (int i = 1; i >= 0; i--) {
                photos.add(createAsMaster("classes/Photo", new JSONObject().put("mealID", meal).put("sortIndex", i)
                        .put("photoDescription", "Dish " + i).put("restaurantPointer", shop)));
            }
        }
        ShopInfoActivity page = Robolectric.buildActivity(ShopInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("shop_id", shopId)).setup().get();
        RecyclerView strip = page.findViewById(R.id.shop_photo_horizontallistview);
        waitFor("the latest photos", () -> OnScreen.rowsShown(strip) >= 1);
        OnScreen.tap(strip.getChildAt(0).findViewById(R.id.touchView));
        Intent intent = nextStartedActivity();
        assertEquals(SearchPhotoPageViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("queryMeal", false));
        SearchPhotoPageViewActivity pager = Robolectric.buildActivity(SearchPhotoPageViewActivity.class, intent).setup().get();

        PhotoGroupSingleViewFragment[] shown = new PhotoGroupSingleViewFragment[1];
        waitFor("the meals' photos", () -> (shown[0] = (PhotoGroupSingleViewFragment) pager.getSupportFragmentManager()
                .findFragmentById(R.id.search_photo_view_content)) != null && shown[0].mWallList.get(0).getWallInfoListSize() == 4);
        List<String> ids = new ArrayList<>();
        for (Wallinfo photo : shown[0].mWallList.get(0).getWallinfoLinkedList()) ids.add(photo.get_photo_object().getObjectId());
        // each meal's photos in their post order, the meals in the shop's order
        String mealA = photos.get(1) + ", " + photos.get(0), mealB = photos.get(3) + ", " + photos.get(2);
        // The order of the meals is not fixed, so both A then B and B then A are accepted. The
        // message shows the IDs actually listed.
        assertTrue(ids.toString(), ids.toString().equals("[" + mealA + ", " + mealB + "]") || ids.toString().equals("[" + mealB + ", " + mealA + "]"));
        assertTrue(OnScreen.rowsShown(shown[0].getView().findViewById(R.id.single_view_recyclerview)) > 0);
    }
}
