package com.obnovo.menu.d;

import static com.obnovo.menu.d.ShopDriver.create;
import static com.obnovo.menu.d.ShopDriver.pointer;
import static com.obnovo.menu.d.ShopDriver.shop;
import static com.obnovo.menu.d.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopPhotoActivity;

import org.json.JSONArray;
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

    /** Opens the shop page and taps the dish title, which opens the photo screen on its dish tab. */
    static ShopPhotoActivity openDishes(String shopId) throws Exception {
        ShopInfoActivity page = ShopInfoTest.open(shopId);
        page.findViewById(R.id.shop_dish_title_layout).performClick();
        Intent intent = ShopDriver.nextStartedActivity();
        assertEquals(1, intent.getIntExtra("pager_index", 0));
        return Robolectric.buildActivity(ShopPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void theDishTitleOpensTheShopsDishesWithTheirPhotoCounts() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Beef Shack", null);
        create("DishesGroup", new JSONObject().put("restaurant", pointer("Restaurant", shopId))
                .put("name", "Beef Noodles").put("count", 2).put("price", 180).put("currency", "TWD"));
        String dish = create("Dishes", new JSONObject().put("restaurantPtr", pointer("Restaurant", shopId))
                .put("name", "Beef Noodles"));
        for (int i = 0; i < 2; i++) {
            create("Photo", new JSONObject().put("dishes", new JSONObject().put("__op", "AddRelation")
                            .put("objects", new JSONArray().put(pointer("Dishes", dish))))
                    .put("likeCount", i).put("restaurantPointer", pointer("Restaurant", shopId)));
        }

        ShopPhotoActivity screen = openDishes(shopId);
        RecyclerView dishes = screen.findViewById(R.id.rv_shop_dish);
        View[] row = new View[1];
        // the row is listed at once and shows its photo count when the dish's photo query has answered
        waitFor("the dish with its photo count", () -> {
            dishes.measure(0, 0);
            dishes.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = dishes.findViewHolderForAdapterPosition(0);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null && ("2 " + screen.getString(R.string.photos))
                    .contentEquals(((TextView) row[0].findViewById(R.id.tv_photo_count)).getText());
        });
        assertEquals(1, dishes.getAdapter().getItemCount());
        assertEquals("Beef Noodles", ((TextView) row[0].findViewById(R.id.tv_dish_name)).getText().toString());
        assertEquals("180 TWD", ((TextView) row[0].findViewById(R.id.tv_dish_price)).getText().toString());
    }

    @Test
    public void aShopWithoutDishesShowsTheNoDishText() throws Exception {
        ShopDriver.signIn();
        ShopPhotoActivity screen = openDishes(shop("Empty Kitchen", null));
        View noDish = screen.findViewById(R.id.tv_no_dish);
        waitFor("the no-dish text", () -> noDish.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rv_shop_dish).getVisibility());
    }

    @Test
    public void aMenuPhotoOnTheShopPageOpensTheMenuViewer() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Menu House", null);
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        create("Photo", new JSONObject().put("mealID", "menu-meal-" + shopId).put("labelMENU", true)
                .put("restaurantPointer", pointer("Restaurant", shopId))
                .put("image", new JSONObject().put("__type", "File").put("name", "menu.jpg")
                        .put("url", base + "files/menu-local/menu.jpg")));
        ShopInfoActivity page = ShopInfoTest.open(shopId);

        RecyclerView menus = page.findViewById(R.id.shop_menu_recyclerview);
        waitFor("the menu photo", () -> menus.getAdapter().getItemCount() == 1);
        menus.measure(0, 0);
        menus.layout(0, 0, 1080, 1920);
        menus.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_root_view).performClick();
        waitFor("the menu viewer", () -> page.getSupportFragmentManager().findFragmentByTag("pop up shop menu") != null);
    }
}
