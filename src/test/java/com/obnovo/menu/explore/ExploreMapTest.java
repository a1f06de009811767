package com.obnovo.menu.explore;

import static com.obnovo.menu.explore.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.TextView;

import com.google.android.gms.maps.LocalMapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop results stand on the map as markers; tapping one opens its info window; its card opens the shop. */
@RunWith(RobolectricTestRunner.class)
public class ExploreMapTest {

    @Test
    public void resultsBecomeMarkersAndAMarkerTapShowsTheShop() throws Exception {
        final LatLng at = new LatLng(24.9001, 121.1001);
        String shopId = topShop("Map Bistro", at.latitude, at.longitude, 101, 300);
        signIn("Mapping Mo");
        // the device's last fix is at the shop (as the location service stores it): the map
        // shows the results around the user, away from the other tests' shops
        AppPreferencesHelper.init(RuntimeEnvironment.getApplication());
        AppPreferencesHelper.setPrefUserLat((float) at.latitude);
        AppPreferencesHelper.setPrefUserLong((float) at.longitude);

        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        OnScreen.tap(explore.mapIconLayout);
        waitFor("the map", () -> explore.exploreMapFragment.map != null);
        LocalMapView mapView = (LocalMapView) explore.exploreMapFragment.mapView;

        final Marker[] bistro = new Marker[1];
        waitFor("the shop's marker", () -> {
            for (Marker m : mapView.renderer.getMarkers()) {
                if (m.getPosition().equals(at)) bistro[0] = m;
            }
            return bistro[0] != null;
        });

        mapView.renderer.tapMarker(bistro[0]);
        waitFor("the info window", () -> mapView.renderer.infoWindowView != null);
        TextView title = mapView.renderer.infoWindowView.findViewById(R.id.title);
        assertEquals("Map Bistro", title.getText().toString());

        // the shop's card under the map opens the shop
        int card = -1;
        for (int i = 0; i < explore.exploreMapFragment.mapScrollList.size(); i++) {
            if (shopId.equals(explore.exploreMapFragment.mapScrollList.get(i).getPhotoShopID())) card = i;
        }
        OnScreen.tap(row(explore.mViewPager, card).findViewById(R.id.list_thumbnail_shop_info_card));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(shopId, opened.getStringExtra("shop_id"));
    }
}
