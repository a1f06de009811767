/*
 * Drives the shop search screen that check-in opens: each test writes a shop row over REST, starts
 * the screen with a search word in the "shop_name" extra, waits on the main looper for the
 * backend's answer, and then checks the preferences that a tapped result fills, or the
 * empty-result text. Every test signs in first. Each search word carries a random suffix, so only
 * the test's own shop can match on a shared backend.
 */
package com.obnovo.menu.shop;

import static com.obnovo.menu.shop.ShopDriver.shop;
import static com.obnovo.menu.shop.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.post.GoogleSearchShopV2Activity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** Finding a shop through the Places search while checking in, and an empty answer. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSearchShopTest {

    /**
     * Runs once before any test in the class; every test signs in and writes rows, so the backend
     * must answer.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The screen as the check-in screen starts it ("not found? search Google"). */
    private static GoogleSearchShopV2Activity search(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleSearchShopV2Activity.class)
                .putExtra("shop_name", text);
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up at once.
        return Robolectric.buildActivity(GoogleSearchShopV2Activity.class, intent).setup().get();
    }

    @Test
    public void pickingAFoundShopFillsTheCheckIn() throws Exception {
        ShopDriver.signIn();
        String word = "Bistro" + UUID.randomUUID().toString().substring(0, 6);
        // The phone replaces the default "(02) 1234-5678" with an international form; the last
        // assertion expects the stored phone to begin with 0.
        String shopId = shop(word + " Grill", new JSONObject().put("PhoneNumber", "+886 2 5555 0000"));

        GoogleSearchShopV2Activity screen = search(word);
        ListView list = screen.findViewById(R.id.lv_shop);
        // Both counts are needed: the adapter may hold the result before the list has laid out the
        // row that getChildAt(0) returns.
        waitFor("the found shop", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        OnScreen.text(row, word + " Grill");
        OnScreen.tap(row);

        waitFor("the screen to close with the shop", screen::isFinishing);
        assertEquals(word + " Grill", AppPreferencesHelper.getPrefAddRestaurant());
        assertEquals(shopId, AppPreferencesHelper.getPrefRestaurantObjectId());
        assertEquals(Boolean.TRUE, AppPreferencesHelper.getPrefAddByGoogle());
        // This is the default address that ShopDriver.shop writes for every shop.
        assertEquals("1 Test Road", AppPreferencesHelper.getPrefAddShopAddr());
        assertTrue(AppPreferencesHelper.getPrefAddShopPhone().startsWith("0"));
    }

    @Test
    public void aFoundShopsWebsiteIsKeptWhole() throws Exception {
        ShopDriver.signIn();
        String word = "Cafe" + UUID.randomUUID().toString().substring(0, 6);
        shop(word + " Corner", new JSONObject().put("website", "https://corner.example/menu"));

        GoogleSearchShopV2Activity screen = search(word);
        ListView list = screen.findViewById(R.id.lv_shop);
        waitFor("the found shop", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        OnScreen.tap(list.getChildAt(0));

        waitFor("the screen to close with the shop", screen::isFinishing);
        // The whole URL, path included, must reach the preference unchanged.
        assertEquals("https://corner.example/menu", AppPreferencesHelper.getPrefAddShopUrl());
    }

    @Test
    public void noMatchShowsTheNoShopText() throws Exception {
        ShopDriver.signIn();
        // A random UUID in the name matches no shop, so the search answer is empty.
        GoogleSearchShopV2Activity screen = search("Nothing-" + UUID.randomUUID());
        View noShop = screen.findViewById(R.id.tv_no_more_shop);
        waitFor("the no-shop text", () -> noShop.getVisibility() == View.VISIBLE);
        // The list is hidden outright, not just left empty.
        assertEquals(View.GONE, screen.findViewById(R.id.lv_shop).getVisibility());
    }
}
