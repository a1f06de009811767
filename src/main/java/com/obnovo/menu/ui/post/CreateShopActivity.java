/*
 * Collects a new shop's name, branch, phone and address, shows the address on a map, and saves the
 * entries to app preferences. onCreate binds the views, makes the map square and builds a runnable
 * for a background HandlerThread. That runnable checks the address text each second and geocodes
 * it when it has changed, then moves the marker on the UI thread. onResume starts this polling,
 * onStop stops it and onDestroy quits the thread. The two toolbar texts call handleAddShop, which
 * geocodes the address once more, writes everything to preferences and goes back. lat and lng are
 * shared by the poll thread, the confirm lookup and the UI thread.
 */
package com.obnovo.menu.ui.post;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * onMapReady stores the map that the poll and cameraFocusOn draw on; until it arrives, the poll
 * skips its lookup.
 */
public class CreateShopActivity extends MenuBaseActivity implements OnMapReadyCallback{
    // map
    @InjectView(R.id.mapView_addmp) MapView mapView;
    @InjectView(R.id.toolbar_add_shop_photo) Toolbar mToolbar;

    @InjectView(R.id.et_add_shop_name) EditText etAddShopName;
    @InjectView(R.id.et_add_shop_branch) EditText etAddShopBranch;
    @InjectView(R.id.et_add_shop_phone) EditText etAddShopPhone;
    @InjectView(R.id.et_add_shop_address) EditText etAddShopAddress;
    /**
     * These are looked up inside mToolbar in initActionBar, not injected, and a tap on either one
     * runs the same save.
     */
    TextView tvAddShop, tvAddShopEmpty;

    private Activity activity;
    private boolean isFirstTimeResume = true;
    private GoogleMap map;

    // polls the address input and moves the marker to it
    Runnable runnable;
    /**
     * Bound to the poll thread's looper, not the main one, so the blocking geocoder calls in
     * runnable and in handleAddShop stay off the UI thread.
     */
    Handler handler;

    /**
     * The current shop position. onMapReady sets it to the defaults, and the poll and
     * handleAddShop update it. It is written on the poll thread and read on the UI thread when the
     * marker moves and when the shop is saved.
     */
    private double lat = 0d, lng = 0d;
    /**
     * The position of the first marker, shown at zoom 8 when the map becomes ready.
     */
    private double default_lat = 23.8159229, default_lng = 121.0258863;

    /**
     * Copied from the address field after every edit and read by both the poll and handleAddShop.
     */
    private String strInputAddr = "";
    /**
     * The last text the poll looked up. While the input equals it, the poll does no lookup, so
     * unchanged text is geocoded only once.
     */
    private String strPreviousAddr = "";

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addshop);
        ButterKnife.inject(this); // inject view

        //set up status bar color
        MenuUtils.setStatusBarColor(this);

        activity = this;

        initActionBar();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // make the map square, as wide as the screen
        int height = getResources().getDisplayMetrics().widthPixels;
        // The cast requires the map's parent to be a RelativeLayout; with any other parent this
        // line throws ClassCastException.
        RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        mapParams.height = height;
        mapParams.width = height;
        mapView.setLayoutParams(mapParams);

        // Reads back only the nested bundle that onSaveInstanceState stores under this key. The
        // MapView gets onCreate before initMap calls getMapAsync.
        Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null;
        mapView.onCreate(mapViewSavedInstanceState);
        initMap();

        // A name passed in the intent fills the field, and the cursor goes to the end of it.
        String strShopName = getIntent().getStringExtra("shop_name");
        if(strShopName != null){
            etAddShopName.setText(strShopName);
            etAddShopName.setSelection(strShopName.length());
        }

        // The keyboard's next action moves focus from name to branch to phone to address.
        // Returning true consumes that action; any other action gets the default handling.
        etAddShopName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etAddShopBranch.requestFocus();
                    return true;
                }
                return false;
            }
        });

        etAddShopBranch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etAddShopPhone.requestFocus();
                    return true;
                }
                return false;
            }
        });

        etAddShopPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etAddShopAddress.requestFocus();
                    return true;
                }
                return false;
            }
        });

        etAddShopAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                strInputAddr = s.toString();
            }
        });

        // The thread is started before its looper is read, and it is quit in onDestroy. The
        // runnable is first posted in onResume, not here.
        HandlerThread pollThread = new HandlerThread("CreateShopPoll");
        pollThread.start();
        handler = new Handler(pollThread.getLooper());
        runnable = new Runnable() {
            @Override
            public void run() {

                // Until the map is ready and the field has text, no lookup runs; the poll still
                // reschedules itself.
                if(!TextUtils.isEmpty(strInputAddr) && map != null){

                    if(!strInputAddr.equals(strPreviousAddr)){
                        // Recorded before the lookup, so a lookup that fails or finds nothing is
                        // not retried until the text changes.
                        strPreviousAddr = strInputAddr;

                        Geocoder gc = new Geocoder(activity);

                        try {

                            // Asks for up to five matches but uses only the first. This blocking
                            // call is why the poll runs on its own thread.
                            ArrayList<Address> list = (ArrayList<Address>)gc.getFromLocationName(strInputAddr, 5);

                            if(list != null && list.size()>0){
                                Address address = list.get(0);

                                lat = address.getLatitude();
                                lng = address.getLongitude();

                                // The marker and camera on the GoogleMap are changed from the main
                                // thread, so the update is posted there with the new lat/lng.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        map.clear();

                                        MarkerOptions markerOption = new MarkerOptions();
                                        markerOption.draggable(false);
                                        markerOption.visible(true);
                                        markerOption.position(new LatLng(lat, lng));

                                        map.addMarker(markerOption);

                                        // set camera
                                        cameraFocusOn(lat, lng, 16);

                                    }
                                });
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Reschedules itself every second, also after an IOException, until onStop removes
                // it or the looper quits.
                handler.postDelayed(this, 1000);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // Returns at once when the map is already set; otherwise it requests the map again.
        initMap();

        // Removing first leaves a single pending poll if onResume runs again without an onStop in
        // between.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView saves into its own bundle, stored under the key that onCreate reads back.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    private void initActionBar(){

        tvAddShop = (TextView) mToolbar.findViewById(R.id.tv_post_menu);
        tvAddShopEmpty = (TextView) mToolbar.findViewById(R.id.tv_post_menu_empty);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        TextView tvTitle = (TextView)mToolbar.findViewById(R.id.tv_toolbar_title_location);
        tvTitle.setText(getString(R.string.shop_position));

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_backbutton));

        tvAddShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs which of the two texts was tapped, with the current Parse user's id. This
                // requires a logged-in user, because getCurrentUser() is used without a check.
                MenuUtils.getFirebaseAnalyticsBundle(activity,
                        "CreateShop",
                        "ClickText",
                        ParseUser.getCurrentUser().getObjectId());
                handleAddShop();
            }
        });

        tvAddShopEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuUtils.getFirebaseAnalyticsBundle(activity,
                        "CreateShop",
                        "ClickEmpty",
                        ParseUser.getCurrentUser().getObjectId());
                handleAddShop();
            }
        });
    }

    private void initMap() {

        // Once onMapReady has stored the map, repeated onResume calls do not request it again.
        if(map != null) return;

        MapsInitializer.initialize(this);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        if(map != null){
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // my location
            map.setMyLocationEnabled(false);
        }

        map.clear();

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);
        markerOption.visible(true);
        // lat/lng are reset to the defaults here; handleAddShop keeps these values if its own
        // lookup throws before the poll has found a position.
        lat = default_lat;
        lng = default_lng;
        markerOption.position(new LatLng(lat, lng));
        map.addMarker(markerOption);

        cameraFocusOn(lat, lng, 8);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Quitting the looper ends the poll thread, and any polls still queued are dropped.
        handler.getLooper().quit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    @Override
    public void onStop(){
        super.onStop();
        // Polling stops while the screen is not visible, and onResume posts it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home/up item goes back the same way as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Animates the camera to the point. Zoom 16 is used for a geocoded address and zoom 8 for the
     * default view.
     */
    private void cameraFocusOn(double lat, double lng, int zoom) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom(zoom)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Geocodes the current address again at confirm time, so the stored coordinates follow the
     * latest text even if the poll has not run. The lookup runs on the poll's thread and the shop is
     * stored when it returns; an empty address needs no lookup and is stored at once. An empty
     * address or no match gives 0,0. An IOException keeps the last lat/lng, either from the poll or
     * the defaults.
     */
    private void handleAddShop() {

        // Both values are captured now, so text typed while the lookup runs does not change what
        // is saved.
        final String shopName = etAddShopName.getText().toString().trim();
        final String shopAddress = strInputAddr;

        Runnable addShop = new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(shopAddress)){
                    Geocoder gc = new Geocoder(activity);

                    try {

                        ArrayList<Address> list = (ArrayList<Address>)gc.getFromLocationName(shopAddress, 5);

                        if(list != null && list.size()>0){
                            Address address = list.get(0);

                            if(address != null){
                                lat = address.getLatitude();
                                lng = address.getLongitude();
                            }

                        }else{
                            lat = 0d;
                            lng = 0d;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    lat = 0d;
                    lng = 0d;
                }

                // Runs at once when already on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left, or tapped twice, while the lookup ran.
                        if(isFinishing()){
                            return;
                        }

                        if(TextUtils.isEmpty(shopName)){
                            // Without a name nothing is saved and the screen stays open, even
                            // though the address lookup has already run.
                            MenuUtils.toast(getApplicationContext(), getString(R.string.add_shop_warning));
                        }

                        else{
                            AppPreferencesHelper.setPrefAddRestaurant(shopName);
                            AppPreferencesHelper.setPrefAddShop(true);
                            AppPreferencesHelper.setPrefSkipCheckPosition(true);
                            // The coordinates are narrowed from double to float for storage.
                            AppPreferencesHelper.setPrefAddRestaurantLat((float) lat);
                            AppPreferencesHelper.setPrefAddRestaurantLong((float) lng);

                            // Empty fields are saved as empty strings, so values stored for an
                            // earlier shop are overwritten.
                            if(!TextUtils.isEmpty(shopAddress)){
                                AppPreferencesHelper.setPrefAddShopAddr(shopAddress);
                            }else{
                                AppPreferencesHelper.setPrefAddShopAddr("");
                            }

                            String branchName = etAddShopBranch.getText().toString().trim();
                            if(!TextUtils.isEmpty(branchName)) {
                                AppPreferencesHelper.setPrefAddShopBranch(branchName);
                            }else{
                                AppPreferencesHelper.setPrefAddShopBranch("");
                            }

                            String phone = etAddShopPhone.getText().toString().trim();
                            if(!TextUtils.isEmpty(phone)) {
                                AppPreferencesHelper.setPrefAddShopPhone(phone);
                            }else{
                                AppPreferencesHelper.setPrefAddShopPhone("");
                            }

                            // The screen closes only on this path, after all the values are
                            // stored.
                            onBackPressed();
                        }
                    }
                });
            }
        };

        // An empty address needs no lookup, so the save runs at once on the calling thread.
        // Otherwise the lookup is queued behind any poll already waiting on the same thread.
        if(TextUtils.isEmpty(shopAddress)){
            addShop.run();
        }else{
            handler.post(addShop);
        }
    }

}
