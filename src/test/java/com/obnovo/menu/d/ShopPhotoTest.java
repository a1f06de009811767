package com.obnovo.menu.d;

import static com.obnovo.menu.d.ShopDriver.create;
import static com.obnovo.menu.d.ShopDriver.pointer;
import static com.obnovo.menu.d.ShopDriver.shop;
import static com.obnovo.menu.d.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopPhotoActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** d02: from the shop page to the grid of the shop's meal photos. */
@RunWith(RobolectricTestRunner.class)
public class ShopPhotoTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void thePhotoTitleOpensTheGridOfTheShopsMeals() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Ramen Bar", null);
        for (String meal : new String[]{"meal-a-" + shopId, "meal-b-" + shopId}) {
            create("Meals", new JSONObject().put("mealID", meal).put("photoCount", 1)
                    .put("restaurant", pointer("Restaurant", shopId)));
            create("Photo", new JSONObject().put("mealID", meal).put("photoDescription", "Tasty")
                    .put("likeCount", 1).put("restaurantPointer", pointer("Restaurant", shopId)));
        }
        ShopInfoActivity page = ShopInfoTest.open(shopId);

        // the page knows the shop's meals once its photo queries have answered
        Intent[] started = new Intent[1];
        waitFor("the photo screen with the shop's meals", () -> {
            page.findViewById(R.id.shop_new_photo_title_layout).performClick();
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && started[0].getStringArrayListExtra("photo_id").size() == 2
                    && !started[0].getStringArrayListExtra("photo_id").contains("");
        });
        Intent intent = started[0];
        assertEquals(ShopPhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(shopId, intent.getStringExtra("shop_id"));

        ShopPhotoActivity photos = Robolectric.buildActivity(ShopPhotoActivity.class, intent).setup().get();
        waitFor("the photo grid", () -> {
            GridView grid = photos.findViewById(R.id.gridview_shop_photo);
            return grid != null && grid.getAdapter().getCount() == 2
                    && grid.getAdapter().getItem(1) != null;
        });
    }
}
