/*
 * Shows one shop on a Google Map and offers directions to it. onCreate reads the shop's name and
 * address from the launching intent, restores any saved map state and requests the map
 * asynchronously. onMapReady then centres the camera and adds a marker at the intent's lat and
 * lng. The navigation button opens the Google Maps app with the same coordinates as destination.
 * Every lifecycle callback is forwarded to the MapView.
 */
package com.obnovo.menu.ui.shopinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ShopMapActivity extends MenuBaseActivity implements OnMapReadyCallback {
    public MapView mapView;
    public Button btnNavigation;

    /**
     * Null until onMapReady stores the map handed over by getMapAsync.
     */
    public GoogleMap map;
    public Context mContext;

    /**
     * onCreate overwrites these defaults with getStringExtra, which returns null for a missing
     * extra, so onMapReady checks both for null as well as for empty.
     */
    public String strShopAddress = "";
    public String strShopName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558487);
        // Must follow setContentView so that mapView and btnNavigation can be found.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        mContext = getApplicationContext();

        strShopAddress = getIntent().getStringExtra("shop_address");
        strShopName = getIntent().getStringExtra("shop_name");

        // Null on a first launch. After recreation it holds the bundle saved by
        // onSaveInstanceState, and mapView.onCreate must run before initMap requests the map.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("mapViewSaveState");
        }

        mapView.onCreate(mapViewBundle);
        initMap();

        btnNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double lat = getIntent().getDoubleExtra("lat", 0);
                double lng = getIntent().getDoubleExtra("lng", 0);

                // A zero in either coordinate, including a missing extra, makes the click do
                // nothing. For lat 37.5 and lng 127.0 the query becomes ?&daddr=37.5,127.0.
                if (lat != 0 && lng != 0){
                    String daddr = "daddr=" + lat + "," + lng;
                    StringBuilder urlString = new StringBuilder();
                    urlString.append("http://maps.google.com/maps?");
                    urlString.append("&" + daddr);
                    Uri gmmIntentUri = Uri.parse(urlString.toString());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(mapIntent);
                }
            }
        });
    }

    public final void initMap() {
        MapsInitializer.initialize(this);
        mapView.getMapAsync(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView writes into a copy of outState, and the copy is stored under the key that
        // onCreate reads back.
        Bundle mapViewBundle = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewBundle);
        outState.putBundle("mapViewSaveState", mapViewBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        //check permission
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        } else {
            map.setMyLocationEnabled(false);
        }

        map.getUiSettings().setMapToolbarEnabled(true);

        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);

        if (map != null){
            // Same zero rule as the navigation button: unless both coordinates are non-zero, the
            // camera stays put and no marker is added.
            if (lat != 0 && lng != 0){
                // For zooming automatically to the location of the marker
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14.0f));

                // remove any previous marker
                map.clear();

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.draggable(false);
                markerOptions.visible(true);

                // With both name and address, the name is the title and the address the snippet.
                // With only an address, the address becomes the title. With no address, the marker
                // gets no title even if a name was given.
                if (strShopAddress != null && strShopAddress.length() > 0) {
                    if (strShopName != null && strShopName.length() > 0){
                        markerOptions.title(strShopName);
                        markerOptions.snippet(strShopAddress);
                    } else {
                        markerOptions.title(strShopAddress);
                    }
                }

                markerOptions.position(new LatLng(lat, lng));
                map.addMarker(markerOptions);
            }
        }
    }

    @Override
    public void onResume(){
        // In this and each callback below, the superclass call comes first and the matching
        // mapView call follows.
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStart(){
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
