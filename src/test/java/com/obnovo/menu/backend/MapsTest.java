package com.obnovo.menu.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.maps.LocalStreetViewPanoramaFragment;
import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.multipost.MultiPostCreateShopActivity;
import com.obnovo.menu.ui.shopinfo.PanoramaActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Point 6: the maps answer on the stand-in, without the "needs Google Play services" notice: a new shop gets the map's position. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void theCreateShopMapAndThePanoramaAnswer() throws Exception {
        Rows.signUp("Owner");
        // The check-in screen's "add a shop" (MultiPostCheckInActivity.navToAddShop).
        MultiPostCreateShopActivity create = Robolectric.buildActivity(MultiPostCreateShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiPostCreateShopActivity.class).putExtra("shop_name", "Corner Cafe"))
                .setup().get();
        TestUsers.idleUntil(() -> create.map != null, 5000);
        assertEquals(0, ((ViewGroup) create.mapView).getChildCount()); // no notice in the map's place
        create.etAddShopAddress.setText("1 Test Road");
        OnScreen.tap(create.tvAddShop); // the toolbar's save; the address is looked up off the main thread
        TestUsers.idleUntil(() -> "Corner Cafe".equals(AppPreferencesHelper.getPrefAddRestaurant()), 40000);
        assertNotEquals(0f, AppPreferencesHelper.getPrefAddRestaurantLat(), 0f);

        PanoramaActivity panorama = Robolectric.buildActivity(PanoramaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PanoramaActivity.class).putExtra("panoramaId", "pano-1")).setup().get();
        LocalStreetViewPanoramaFragment view = (LocalStreetViewPanoramaFragment) panorama.getFragmentManager()
                .findFragmentById(R.id.streetviewpanorama);
        TestUsers.idleUntil(() -> "pano-1".equals(view.panorama.panoramaId), 5000);
    }
}
