package com.obnovo.menu.c;

import static com.obnovo.menu.c.ExploreFixture.*;
import static org.junit.Assert.assertTrue;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.navigationdrawer.PopUpListOrderDialogFragment;
import com.obnovo.menu.ui.shopinfo.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** c03: the explore list shows the shops near the user and re-sorts them. */
@RunWith(RobolectricTestRunner.class)
public class ExploreShopListTest {

    private static int indexOf(List<Shop> shops, String name) {
        for (int i = 0; i < shops.size(); i++) if (name.equals(shops.get(i).get_shop_name())) return i;
        return -1;
    }

    @Test
    public void listShowsNearbyShopsNearestFirstAndSortsByPhotos() throws Exception {
        // two shops in a corner of the map no other test uses: the near one with fewer photos
        String near = shop("Near Cafe", -33.8700, 151.2100, 101, 300);
        String far = shop("Far Grill", -33.8900, 151.2300, 301, 500);
        rest("PUT", "/classes/Restaurant/" + near, "{\"photoCount\":2}");
        rest("PUT", "/classes/Restaurant/" + far, "{\"photoCount\":9}");
        signIn("Listing Lee");
        // the device's last fix, as the app's location service stores it
        AppPreferencesHelper.init(RuntimeEnvironment.getApplication());
        AppPreferencesHelper.setPrefUserLat(-33.8690f);
        AppPreferencesHelper.setPrefUserLong(151.2090f);

        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        explore.listIconLayout.performClick();
        waitFor("both shops in the list", () -> indexOf(explore.exploreShopFragment.shopShowList, "Far Grill") >= 0
                && indexOf(explore.exploreShopFragment.shopShowList, "Near Cafe") >= 0);
        List<Shop> shown = explore.exploreShopFragment.shopShowList;
        assertTrue(indexOf(shown, "Near Cafe") < indexOf(shown, "Far Grill"));

        // sort by photos: order 2 in the order dialog
        explore.orderLayout.performClick();
        waitFor("the order dialog", () -> main.getSupportFragmentManager().findFragmentByTag("orderDialog") != null);
        PopUpListOrderDialogFragment dialog = (PopUpListOrderDialogFragment) main.getSupportFragmentManager().findFragmentByTag("orderDialog");
        dialog.getView().findViewById(R.id.rating_high_low).performClick();
        waitFor("the re-sorted list", () -> indexOf(explore.exploreShopFragment.shopShowList, "Far Grill")
                < indexOf(explore.exploreShopFragment.shopShowList, "Near Cafe"));
    }
}
