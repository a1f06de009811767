package com.obnovo.menu.explore;

import static com.obnovo.menu.explore.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.navigationdrawer.PopUpListOrderDialogFragment;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The explore list shows the shops near the user, re-sorts them, and a card opens its shop. */
@RunWith(RobolectricTestRunner.class)
public class ExploreShopListTest {

    private static int indexOf(List<Shop> shops, String name) {
        for (int i = 0; i < shops.size(); i++) if (name.equals(shops.get(i).get_shop_name())) return i;
        return -1;
    }

    @Test
    public void listShowsNearbyShopsNearestFirstAndSortsByPhotos() throws Exception {
        // two shops in a corner of the map no other test uses: the near one with fewer photos
        // names unique to this run (the backend keeps earlier runs' shops)
        final String nearName = "Near Cafe " + System.nanoTime(), farName = "Far Grill " + System.nanoTime();
        // and a spot of their own, so that earlier runs' shops don't crowd the first page
        final double lat = -33.8700 - (System.nanoTime() % 1000) / 2000.0;
        String near = shop(nearName, lat, 151.2100, 101, 300);
        String far = shop(farName, lat - 0.02, 151.2300, 301, 500);
        rest("PUT", "/classes/Restaurant/" + near, "{\"photoCount\":2}");
        rest("PUT", "/classes/Restaurant/" + far, "{\"photoCount\":9}");
        signIn("Listing Lee");
        // the device's last fix, as the app's location service stores it
        AppPreferencesHelper.init(RuntimeEnvironment.getApplication());
        AppPreferencesHelper.setPrefUserLat((float) lat + 0.001f);
        AppPreferencesHelper.setPrefUserLong(151.2090f);

        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        OnScreen.tap(explore.listIconLayout);
        waitFor("both shops in the list", () -> indexOf(explore.exploreShopFragment.shopShowList, farName) >= 0
                && indexOf(explore.exploreShopFragment.shopShowList, nearName) >= 0);
        List<Shop> shown = explore.exploreShopFragment.shopShowList;
        assertTrue(indexOf(shown, nearName) < indexOf(shown, farName));

        // sort by photos: "Most photos", order 2 in the order dialog
        OnScreen.tap(explore.orderLayout);
        waitFor("the order dialog", () -> main.getSupportFragmentManager().findFragmentByTag("orderDialog") != null);
        PopUpListOrderDialogFragment dialog = (PopUpListOrderDialogFragment) main.getSupportFragmentManager().findFragmentByTag("orderDialog");
        OnScreen.tap(dialog.getView().findViewById(R.id.rating_high_low));
        waitFor("the re-sorted list", () -> indexOf(explore.exploreShopFragment.shopShowList, farName)
                < indexOf(explore.exploreShopFragment.shopShowList, nearName));

        // a card opens its shop: a finger on its name
        RecyclerView list = explore.exploreShopFragment.shopListView;
        assertTrue(OnScreen.rowsShown(list) > 0);
        tapOn(row(list, indexOf(explore.exploreShopFragment.shopShowList, nearName)).findViewById(R.id.tv_shop_name));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(near, opened.getStringExtra("shop_id"));
    }
}
