/*
 * Robolectric tests of editing one's photo post against a backend that is started once for the
 * class. Each test signs in, creates a Photo row through ShopDriver, and opens EditPostActivity
 * with the photo's object id. The row carries the user pointer, a mealID ending in an object id,
 * and optionally a dish, a caption and a restaurant pointer. The tests wait for the fields to fill
 * in, then follow the screens the editor starts: the category picker, check-in, add-shop and dish
 * price. Each of these is built from the intent returned by nextStartedActivity, and its result is
 * handed back to the editor through the shadow's receiveResult. Saved edits are checked by polling
 * the backend record.
 */
package com.obnovo.menu.shop;

import static com.obnovo.menu.shop.ShopDriver.create;
import static com.obnovo.menu.shop.ShopDriver.get;
import static com.obnovo.menu.shop.ShopDriver.nextStartedActivity;
import static com.obnovo.menu.shop.ShopDriver.pointer;
import static com.obnovo.menu.shop.ShopDriver.shop;
import static com.obnovo.menu.shop.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.post.CategoryActivity;
import com.obnovo.menu.ui.post.CheckInActivity;
import com.obnovo.menu.ui.post.CreateShopActivity;
import com.obnovo.menu.ui.post.DishPriceActivity;
import com.obnovo.menu.ui.post.EditPostActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Old, started by its own Intent: editing the caption of one's photo post, with or without its shop, its category, and its dishes with their prices. */
@RunWith(RobolectricTestRunner.class)
public class EditPostTest {

    @BeforeClass
    public static void backend() {
        // Runs once, before any test in the class, so every test shares one backend.
        Backend.start();
    }

    /**
     * The only extra is the photo's object id. The screen's fields fill in after setup returns, so
     * callers wait for them.
     */
    static EditPostActivity open(String photoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPostActivity.class)
                .putExtra("photo_object_id", photoId);
        return Robolectric.buildActivity(EditPostActivity.class, intent).setup().get();
    }

    @Test
    public void aNewCaptionIsSavedOnThePhoto() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String shopId = shop("Old Diner", null);
        // The restaurant name and the restaurant pointer are what the shop row must show once the
        // photo loads.
        String photoId = create("Photo", new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("mealID", "old-meal-" + shopId).put("restaurant", "Old Diner").put("photoDish", "")
                .put("photoDescription", "old caption").put("restaurantPointer", pointer("Restaurant", shopId)));

        EditPostActivity screen = open(photoId);
        EditText caption = screen.findViewById(R.id.post_caption);
        waitFor("the photo to load", () -> "old caption".contentEquals(caption.getText()));
        // The shop row shows the restaurant's name.
        OnScreen.text(screen.findViewById(R.id.post_layout_to_check_position), "Old Diner");

        caption.setText("new caption");
        // Tapping post_layout saves the post. The test then polls the backend until the record's
        // photoDescription holds the new caption.
        OnScreen.tap(screen.findViewById(R.id.post_layout));
        waitFor("the saved caption", () -> "new caption".equals(get("Photo", photoId).optString("photoDescription")));
    }

    @Test
    public void aPhotoPostedWithoutACaptionOpensWithItsDish() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String photoId = create("Photo", new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("mealID", "no-caption-meal-" + me.getObjectId()).put("photoDish", "Beef Noodles"));

        EditPostActivity screen = open(photoId);
        TextView dishes = screen.findViewById(R.id.post_price);
        // The dish row shows the photo's dish.
        waitFor("the photo's dish", () -> "Beef Noodles".contentEquals(dishes.getText()));
        // With no caption stored, the caption field stays empty, and the dish does not appear in
        // it.
        assertEquals("", ((EditText) screen.findViewById(R.id.post_caption)).getText().toString());
    }

    @Test
    public void theCategoryScreenShowsTheCategoriesAndThePickedOneComesBack() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String photoId = create("Photo", new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("mealID", "category-meal-" + me.getObjectId()).put("photoDish", "").put("photoDescription", "dumplings"));
        EditPostActivity screen = open(photoId);
        // The "undefined" category label appears once the categories have loaded, which is what
        // the wait below polls for.
        String none = screen.getString(R.string.post_category_undefine);
        TextView category = screen.findViewById(R.id.post_category);
        waitFor("the categories to load", () -> none.contentEquals(category.getText()));
        OnScreen.tap(OnScreen.text(screen.findViewById(R.id.post_category_layout), none));

        // Tapping the category row must start CategoryActivity. That intent is also the request
        // passed back in receiveResult.
        Intent intent = nextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        View tags = categories.findViewById(R.id.tagview);
        OnScreen.text(tags, "Hot Pot");
        OnScreen.tap(OnScreen.text(tags, "Ramen"));
        OnScreen.tap(OnScreen.text(categories.getWindow().getDecorView(), categories.getString(R.string.booking_picker_done)));
        // Pressing Done finishes the picker, leaving its result intent on the shadow.
        assertTrue(categories.isFinishing());

        // Hands the picker's result to the editor as if the picker had returned. The editor then
        // shows the picked tag.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        assertEquals("Ramen", category.getText().toString());
    }

    @Test
    public void aPhotoWithoutAShopOpensWithItsCaptionAndNoShop() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String photoId = create("Photo", new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("mealID", "no-shop-meal-" + me.getObjectId()).put("photoDish", "").put("photoDescription", "street food"));
        // A shop with a branch, so that the check-in list has a row showing both a name and a
        // branch.
        shop("Harbour Diner", new JSONObject().put("branch", "Harbour"));

        EditPostActivity screen = open(photoId);
        EditText caption = screen.findViewById(R.id.post_caption);
        waitFor("the photo to load", () -> "street food".contentEquals(caption.getText()));
        // A photo without a shop shows the upload_location label in the shop row.
        OnScreen.text(screen.findViewById(R.id.post_layout_to_check_position), screen.getString(R.string.upload_location));

        // the check-in screen offers to add a shop that no search finds, or to search Google for it
        OnScreen.tap(screen.findViewById(R.id.post_layout_to_check_position));
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class, nextStartedActivity()).setup().get();
        // a listed shop's row: its branch beside its name, inside the row's padding
        waitFor("the shops", () -> checkIn.shopListView.getChildCount() > 0 && checkIn.shopListView.getChildAt(0).getHeight() > 0);
        View shopRow = checkIn.shopListView.getChildAt(0);
        // Equal tops put the branch on the same line as the name. A left greater than 0 shows the
        // name sits inside the row's padding.
        assertEquals(shopRow.findViewById(R.id.tv_shop).getTop(), shopRow.findViewById(R.id.tv_shop_branch).getTop());
        assertTrue(shopRow.findViewById(R.id.tv_shop).getLeft() > 0);
        ((SearchView) checkIn.findViewById(R.id.action_create_edit_text)).setQuery("Nowhere Noodles", false);
        View root = checkIn.getWindow().getDecorView();
        String addShop = checkIn.getString(R.string.e_add_new_shop);
        // The add-shop row appears only after the query finds nothing, so the test polls for it.
        waitFor("the add-shop row", () -> ShopDriver.shows(root, addShop));
        ShopDriver.touch(OnScreen.text(root, addShop));
        Intent newShop = nextStartedActivity();
        assertEquals(CreateShopActivity.class.getName(), newShop.getComponent().getClassName());
        // The Google row starts an intent that carries the typed query as shop_name.
        OnScreen.tap(OnScreen.text(root, checkIn.getString(R.string.e_search_google)));
        assertEquals("Nowhere Noodles", nextStartedActivity().getStringExtra("shop_name"));

        // the add-shop screen's toolbar stands on top, above its map: Add keeps the shop's name, Back closes it
        CreateShopActivity add = Robolectric.buildActivity(CreateShopActivity.class, newShop).setup().visible().get();
        // Add finishes the screen and stores the typed name, which Me.getPrefAddRestaurant reads
        // back.
        OnScreen.tap(OnScreen.text(add.getWindow().getDecorView(), add.getString(R.string.add_shop_add)));
        assertTrue(add.isFinishing());
        assertEquals("Nowhere Noodles", Me.getPrefAddRestaurant());
        // A second instance is built from the same intent to test the Back path on its own.
        CreateShopActivity back = Robolectric.buildActivity(CreateShopActivity.class, newShop).setup().visible().get();
        Toolbar bar = back.findViewById(R.id.toolbar_add_shop_photo);
        // Taps the toolbar child that is an ImageButton whose drawable is the navigation icon,
        // which is the Back button.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) OnScreen.tap(bar.getChildAt(i));
        }
        assertTrue(back.isFinishing());
    }

    @Test
    public void theCategoryLimitNoticeStaysAWhileThenFades() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String photoId = create("Photo", new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("mealID", "limit-meal-" + me.getObjectId()).put("photoDish", "").put("photoDescription", "tapas"));
        EditPostActivity screen = open(photoId);
        TextView category = screen.findViewById(R.id.post_category);
        waitFor("the categories to load", () -> screen.getString(R.string.post_category_undefine).contentEquals(category.getText()));
        OnScreen.tap(category);
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, nextStartedActivity()).setup().get();
        ViewGroup tags = categories.findViewById(R.id.tagview);
        // Eleven taps, with i running from 0 through 10, on the first eleven tags. These must go
        // past the picker's limit so that the notice appears.
        for (int i = 0; i <= 10; i++) OnScreen.tap(tags.getChildAt(i));

        View root = categories.getWindow().getDecorView();
        String notice = categories.getString(R.string.category_not_choose);
        // After one settle, the notice must be on screen.
        ShopDriver.settle(root);
        OnScreen.text(root, notice);
        // Three more settles must be enough for the notice to be hidden with GONE, not merely made
        // invisible.
        for (int second = 0; second < 3; second++) ShopDriver.settle(root);
        assertEquals(View.GONE, categories.tvNotChoose.getVisibility());
    }

    @Test
    public void theDishPriceStepReturnsTheDishItsPriceUnitAndTheRange() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String photoId = create("Photo", new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("mealID", "dish-meal-" + me.getObjectId()).put("photoDish", "Beef Noodles").put("photoDescription", "lunch"));
        EditPostActivity screen = open(photoId);
        TextView dishes = screen.findViewById(R.id.post_price);
        waitFor("the photo's dish", () -> "Beef Noodles".contentEquals(dishes.getText()));
        OnScreen.tap(dishes);

        Intent intent = nextStartedActivity();
        assertEquals(DishPriceActivity.class.getName(), intent.getComponent().getClassName());
        DishPriceActivity prices = Robolectric.buildActivity(DishPriceActivity.class, intent).setup().get();
        View root = prices.getWindow().getDecorView();
        ListView rows = prices.findViewById(R.id.m_recycler_view_2);
        OnScreen.text(root, "Beef Noodles");
        // The price field of the first dish row, filled with 180 after it is tapped.
        EditText price = rows.getChildAt(0).findViewById(R.id.et_dish_price);
        OnScreen.tap(price);
        price.setText("180");
        // The "/ dish" label's parent opens a unit dialog, where "/ person" is picked.
        OnScreen.tap((View) OnScreen.text(rows.getChildAt(0), "/ dish").getParent());
        ShopDriver.touch(OnScreen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "/ person"));
        // Adds a second dish row and deletes it again, so exactly one row remains.
        OnScreen.tap((View) OnScreen.text(root, "+ Add a dish").getParent());
        OnScreen.tap(rows.getChildAt(1).findViewById(R.id.iv_delete));
        assertEquals(1, rows.getChildCount());
        // "Choose" opens the price ranges. The range NT$101–300 sets the lower bound that the
        // result must carry as 101.
        OnScreen.tap((View) OnScreen.text(root, "Choose").getParent());
        OnScreen.tap(OnScreen.text(root, "NT$101–300"));
        OnScreen.tap(OnScreen.text(root, "Done"));

        Intent result = shadowOf(prices).getResultIntent();
        // Each list holds one entry per dish row: the unit "person", the currency "TWD", and the
        // price 180 parsed as a float from the typed "180".
        assertEquals(Arrays.asList("person"), result.getStringArrayListExtra("dishper"));
        assertEquals(Arrays.asList("TWD"), result.getStringArrayListExtra("dishcurrency"));
        assertEquals(Arrays.asList(180f), result.getSerializableExtra("dishprice"));
        assertEquals(101, result.getIntExtra("average_lower_bound", 0));
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, result);
        // Once the editor has received the result, the dish row reads "Beef Noodles " with a
        // trailing space.
        assertEquals("Beef Noodles ", dishes.getText().toString());
    }
}
