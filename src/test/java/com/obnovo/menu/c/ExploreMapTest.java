package com.obnovo.menu.c;

import static com.obnovo.menu.c.ExploreFixture.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.gms.maps.LocalMapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** c04: the shop results stand on the map as markers; tapping one opens its info window. */
@RunWith(RobolectricTestRunner.class)
public class ExploreMapTest {

    @Test
    public void resultsBecomeMarkersAndAMarkerTapShowsTheShop() throws Exception {
        final LatLng at = new LatLng(24.9001, 121.1001);
        topShop("Map Bistro", at.latitude, at.longitude, 101, 300);
        signIn("Mapping Mo");

        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        explore.mapIconLayout.performClick();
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
    }
}
