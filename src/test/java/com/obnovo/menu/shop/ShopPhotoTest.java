/*
 * Robolectric tests that seed a local backend with a shop and its Meals, Photo, DishesGroup and
 * Dishes records through ShopDriver, open the shop page, and check what its rows show and which
 * screen a tap starts. The class starts the backend once, and each test signs in first. A tap here
 * does not launch the next screen. The test reads the started Intent, checks its extras, and
 * builds the next activity from that Intent with Robolectric. openDishes is shared by two tests:
 * it reaches the photo screen's dish tab either from the dish row or, for a shop with no dishes,
 * from the latest-photos row followed by a tap on the tab title.
 */
package com.obnovo.menu.shop;

import static com.obnovo.menu.shop.ShopDriver.create;
import static com.obnovo.menu.shop.ShopDriver.pointer;
import static com.obnovo.menu.shop.ShopDriver.shop;
import static com.obnovo.menu.shop.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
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

/** From the shop page's rows to the shop's meal photos, dishes and menu images. */
@RunWith(RobolectricTestRunner.class)
public class ShopPhotoTest {

    /**
     * Runs once for the whole class, before any test, because every test writes its records to
     * this backend.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Two meals with one photo each give the latest-photos row a count of 2. Tapping its title
     * must start ShopPhotoActivity with the shop id and both photo ids, and a grid cell there must
     * open the photo pager.
     */
    @Test
    public void thePhotoTitleOpensTheGridOfTheShopsMeals() throws Exception {
        ShopDriver.signIn();
        // Null here passes no extra shop fields, where other tests pass booking or were-here data;
        // the returned object id ties every record below to this shop.
        String shopId = shop("Ramen Bar", null);
        // The meal ids embed the shop id, so records left on the same backend by other tests or
        // runs do not share a mealID with these.
        for (String meal : new String[]{"meal-a-" + shopId, "meal-b-" + shopId}) {
            create("Meals", new JSONObject().put("mealID", meal).put("photoCount", 1)
                    .put("restaurant", pointer("Restaurant", shopId)));
            // Each meal gets one Photo with the same mealID that points to the shop through
            // restaurantPointer, matching the photoCount of 1 on its Meals record.
            create("Photo", new JSONObject().put("mealID", meal).put("photoDescription", "Tasty")
                    .put("likeCount", 1).put("restaurantPointer", pointer("Restaurant", shopId)));
        }
        ShopInfoActivity page = ShopInfoTest.open(shopId);

        // the latest-photos row shows once the page has counted the shop's meals, and knows them
        // once its photo query has answered
        View title = page.findViewById(R.id.shop_new_photo_title_layout);
        waitFor("the latest photos row", () -> title.isShown());
        // The row must read the latest label followed by " (2)", one for each seeded meal, and
        // must also show the see-all label.
        OnScreen.text(ShopInfoTest.row(page, R.id.shop_new_photo_title_layout, page.getString(R.string.shop_info_latest) + " (2)"),
                page.getString(R.string.shop_info_see_all));
        RecyclerView strip = page.findViewById(R.id.shop_photo_horizontallistview);
        // At least one strip row means the photo query has answered before the tap, so the started
        // Intent already carries the photo ids.
        waitFor("the photo strip", () -> OnScreen.rowsShown(strip) >= 1);
        OnScreen.tap(title);
        Intent intent = ShopDriver.nextStartedActivity();
        assertEquals(ShopPhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(shopId, intent.getStringExtra("shop_id"));
        // One id for each seeded meal's photo.
        assertEquals(2, intent.getStringArrayListExtra("photo_id").size());

        // The photo screen is built by hand from the captured Intent, so it gets the same shop_id
        // and photo_id extras.
        ShopPhotoActivity photos = Robolectric.buildActivity(ShopPhotoActivity.class, intent).setup().get();
        OnScreen.text(photos.getWindow().getDecorView(), photos.getString(R.string.address_and_contact));
        GridView grid = photos.findViewById(R.id.gridview_shop_photo);
        // Every condition is needed. The adapter can exist before it holds two items, its second
        // item can be null while loading, and the grid may not yet have laid out the two children
        // that the next line taps.
        waitFor("the photo grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && grid.getAdapter().getItem(1) != null && grid.getChildCount() == 2);
        OnScreen.tap(grid.getChildAt(0).findViewById(R.id.thumbnail_photo_item));
        assertEquals(SearchPhotoPageViewActivity.class.getName(), ShopDriver.nextStartedActivity().getComponent().getClassName());
    }

    /** Opens the shop page and taps the dish title, which opens the photo screen on its dish tab. */
    static ShopPhotoActivity openDishes(String shopId, boolean withDishes) throws Exception {
        // The shop page is opened fresh on each call, and the row tapped depends on withDishes.
        ShopInfoActivity page = ShopInfoTest.open(shopId);
        // a shop without dishes has no dish row on its page: its photo screen, opened from the
        // latest photos, has the dish tab beside the photos
        int rowId = withDishes ? R.id.shop_dish_title_layout : R.id.shop_new_photo_title_layout;
        View title = page.findViewById(rowId);
        waitFor("the row", () -> title.isShown());
        OnScreen.tap(ShopInfoTest.row(page, rowId, page.getString(R.string.shop_info_see_all)));
        Intent intent = ShopDriver.nextStartedActivity();
        // Index 1 is the dish tab and 0 the photo tab. The default 0 also makes a missing extra
        // pass only in the no-dish case.
        assertEquals(withDishes ? 1 : 0, intent.getIntExtra("pager_index", 0));
        ShopPhotoActivity screen = Robolectric.buildActivity(ShopPhotoActivity.class, intent).setup().get();
        // Without dishes, the page's dish layout must be gone. The test switches to the dish tab
        // itself by tapping the popular-dish title, then lets the pager finish scrolling before
        // returning.
        if (!withDishes) {
            assertEquals(View.GONE, page.findViewById(R.id.shop_dish_layout).getVisibility());
            OnScreen.tap(OnScreen.text(screen.getWindow().getDecorView(), screen.getString(R.string.popular_dish)));
            ShopDriver.settle(screen.findViewById(R.id.pager));
        }
        return screen;
    }

    /**
     * One DishesGroup gives the name, a count of 2, a price and a currency. One Dishes record has
     * that name, and two photos are related to the dish, so its row should show "2" followed by
     * the photos label.
     */
    @Test
    public void theDishTitleOpensTheShopsDishesWithTheirPhotoCounts() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Beef Shack", null);
        create("DishesGroup", new JSONObject().put("restaurant", pointer("Restaurant", shopId))
                .put("name", "Beef Noodles").put("count", 2).put("price", 180).put("currency", "TWD"));
        String dish = create("Dishes", new JSONObject().put("restaurantPtr", pointer("Restaurant", shopId))
                .put("name", "Beef Noodles"));
        // Image URLs are built from the backend address held in the app's release resource string,
        // followed by a files path.
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        for (int i = 0; i < 2; i++) {
            // AddRelation puts the dish pointer into each photo's dishes relation, so the dish's
            // photo query finds both; their likeCount values are 0 and 1.
            create("Photo", new JSONObject().put("dishes", new JSONObject().put("__op", "AddRelation")
                            .put("objects", new JSONArray().put(pointer("Dishes", dish))))
                    .put("likeCount", i).put("restaurantPointer", pointer("Restaurant", shopId))
                    .put("image", new JSONObject().put("__type", "File").put("name", "dish.jpg")
                            .put("url", base + "files/menu-local/dish.jpg")));
        }

        ShopPhotoActivity screen = openDishes(shopId, true);
        RecyclerView dishes = screen.findViewById(R.id.rv_shop_dish);
        // the row is listed at once and shows its photo count when the dish's photo query has answered
        waitFor("the dish with its photo count", () -> OnScreen.rowsShown(dishes) == 1
                && ("2 " + screen.getString(R.string.photos)).contentEquals(
                        ((TextView) dishes.getChildAt(0).findViewById(R.id.tv_photo_count)).getText()));
        View row = dishes.getChildAt(0);
        OnScreen.text(row, "Beef Noodles");
        // The price line joins the group's price and currency with a space: 180 and TWD give "180
        // TWD".
        OnScreen.text(row, "180 TWD");
        // the price and photo count line up under the dish's name, clear of its photo
        assertEquals(row.findViewById(R.id.tv_dish_name).getLeft(), row.findViewById(R.id.tv_dish_price).getLeft());
        // Tapping the dish row must start the meal scroll view.
        OnScreen.tap(row);
        assertEquals(MealScrollViewActivity.class.getName(), ShopDriver.nextStartedActivity().getComponent().getClassName());
    }

    /**
     * The shop has one meal photo and no dishes. The dish tab, reached from the latest photos,
     * must show tv_no_dish and hide the dish list.
     */
    @Test
    public void aShopWithoutDishesShowsTheNoDishText() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Empty Kitchen", null);
        create("Meals", new JSONObject().put("mealID", "meal-e-" + shopId).put("photoCount", 1)
                .put("restaurant", pointer("Restaurant", shopId)));
        // This photo gives the latest-photos row something to show, since openDishes waits on that
        // row when there are no dishes.
        create("Photo", new JSONObject().put("mealID", "meal-e-" + shopId).put("restaurantPointer", pointer("Restaurant", shopId)));
        ShopPhotoActivity screen = openDishes(shopId, false);
        View noDish = screen.findViewById(R.id.tv_no_dish);
        waitFor("the no-dish text", () -> noDish.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rv_shop_dish).getVisibility());
    }

    /**
     * Two menu photos must fill the shop page's menu row. Tapping one opens a dialog viewer whose
     * buttons page between them and close it.
     */
    @Test
    public void aMenuPhotoOnTheShopPageOpensTheMenuViewer() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Menu House", null);
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        for (int i = 0; i < 2; i++) {
            // Both photos carry labelMENU true and a file image, and they share one mealID built
            // from the shop id.
            create("Photo", new JSONObject().put("mealID", "menu-meal-" + shopId).put("labelMENU", true)
                    .put("restaurantPointer", pointer("Restaurant", shopId))
                    .put("image", new JSONObject().put("__type", "File").put("name", "menu.jpg")
                            .put("url", base + "files/menu-local/menu.jpg")));
        }
        ShopInfoActivity page = ShopInfoTest.open(shopId);

        RecyclerView menus = page.findViewById(R.id.shop_menu_recyclerview);
        waitFor("the menu row", () -> menus.isShown());
        // This checks that the menu section shows the menu label.
        ShopInfoTest.row(page, R.id.shop_menu_layout, page.getString(R.string.shop_info_menu));
        waitFor("the menu photos", () -> OnScreen.rowsShown(menus) == 2);
        OnScreen.tap(menus.getChildAt(0));
        // The viewer is a DialogFragment added under the tag "pop up shop menu" on the page's own
        // fragment manager.
        waitFor("the menu viewer", () -> page.getSupportFragmentManager().findFragmentByTag("pop up shop menu") != null);

        // The viewer draws its own panel; Next and Previous (named in their art) page the photos, Close shuts it.
        DialogFragment viewer = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("pop up shop menu");
        assertNotNull(viewer.getView().getBackground());
        ViewPager pages = viewer.getView().findViewById(R.id.popup_menu_viewpager);
        OnScreen.tap(viewer.getView().findViewById(R.id.popup_menu_imageview_next));
        // With two photos, Next from page 0 moves to 1, and Previous then returns to 0.
        assertEquals(1, pages.getCurrentItem());
        OnScreen.tap(viewer.getView().findViewById(R.id.popup_menu_imageview_previous));
        assertEquals(0, pages.getCurrentItem());
        OnScreen.tap(viewer.getView().findViewById(R.id.popup_menu_imageview_close));
        // Close removes the fragment, so the lookup by tag returns null once the removal has run.
        waitFor("the viewer to close", () -> page.getSupportFragmentManager().findFragmentByTag("pop up shop menu") == null);
    }
}
