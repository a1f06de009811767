/*
 * Collects a new shop's name, branch, phone and address on a screen with a square map, and stores
 * them with coordinates in app preferences before closing. A TextWatcher copies the address text
 * into strInputAddr. A runnable on a background HandlerThread checks that string about once a
 * second and geocodes it only when it has changed. It then hands the marker and camera move to the
 * UI thread. The lat and lng fields are shared by onMapReady, the poller and handleAddShop, which
 * saves them. Polling starts in onResume, stops in onStop, and the thread's looper quits in
 * onDestroy.
 */
package com.obnovo.menu.ui.multipost;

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
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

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

public class MultiPostCreateShopActivity extends MenuBaseActivity implements OnMapReadyCallback {
    public MapView mapView;
    public Toolbar mToolbar;
    public EditText etAddShopName;
    public EditText etAddShopBranch;
    public EditText etAddShopPhone;
    public EditText etAddShopAddress;
    public TextView tvAddShop;
    public TextView tvAddShopEmpty;

    public Activity activity;
    public GoogleMap map;
    public boolean isFirstTimeResume = true;

    /**
     * Current coordinates. onMapReady sets them to the defaults, the poller sets them to the first
     * geocoding match, and handleAddShop sets them before saving. They are written on the poll
     * thread and read on the UI thread.
     */
    public double lat = 0, lng = 0;
    public double defaultLat = 23.8159229, defaultLng = 121.0258863;

    public Handler handler;
    public Runnable runnable;
    /**
     * strPreviousAddr is the last text the poller looked up, so an unchanged address is not
     * geocoded again every second.
     */
    public String strInputAddr = "", strPreviousAddr = "";

    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_post_create_shop);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        activity = this;
        initActionBar();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // Holds the enter transition until the first pre-draw pass, so it starts once the layout
        // is measured. The listener removes itself so it fires only once.
        postponeEnterTransition();
        final View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                MultiPostCreateShopActivity.this.startPostponedEnterTransition();
                return true;
            }
        });

        Transition shopNameTransition = TransitionInflater.from(this).inflateTransition(R.transition.activity_slide);
        getWindow().setEnterTransition(shopNameTransition);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int iWidth = displayMetrics.widthPixels;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        // Makes the map a square as wide as the screen; a 1080 px wide display gives a 1080 by
        // 1080 map.
        layoutParams.height = iWidth;
        layoutParams.width = iWidth;
        mapView.setLayoutParams(layoutParams);
        // Restores the map from the nested bundle that onSaveInstanceState stores under this key,
        // or starts fresh when there is no saved state.
        mapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null);

        initMap();

        String strShopName = getIntent().getStringExtra("shop_name");
        if (strShopName != null) {
            etAddShopName.setText(strShopName);
            // Puts the cursor after the prefilled name rather than at its start.
            etAddShopName.setSelection(strShopName.length());
        }

        // The IME Next action moves focus through the fields: name, then branch, phone and
        // address. Returning true consumes the action; any other action falls through to the
        // default handling.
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
                // Only records the text; geocoding is left to the poller, so fast typing does not
                // trigger one lookup per keystroke.
                strInputAddr = s.toString();
            }
        });

        // The dedicated looper keeps Geocoder lookups, which may block on the network, off the
        // main thread.
        HandlerThread pollThread = new HandlerThread("MultiPostCreateShopPoll");
        pollThread.start();
        handler = new Handler(pollThread.getLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // Nothing is done until the map is ready and the address is non-empty.
                if (!TextUtils.isEmpty(strInputAddr) && map != null) {
                    if (!strInputAddr.equals(strPreviousAddr)) {
                        // Recorded before the lookup, so a failed or empty lookup is not retried
                        // until the text changes again.
                        strPreviousAddr = strInputAddr;
                        Geocoder geocoder = new Geocoder(activity);
                        try {
                            ArrayList<Address> addresses = (ArrayList<Address>)
                                    geocoder.getFromLocationName(strInputAddr, 5);
                            if (addresses != null && addresses.size() > 0) {
                                Address location = addresses.get(0);
                                lat = location.getLatitude();
                                lng = location.getLongitude();

                                // Map calls must run on the UI thread. Zoom 16 is much closer than
                                // the zoom 8 used for the default position.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        map.clear();
                                        MarkerOptions marker = new MarkerOptions();
                                        marker.draggable(false).visible(true);
                                        marker.position(new LatLng(lat, lng));
                                        map.addMarker(marker);

                                        cameraFocusOn(lat, lng, 16);
                                    }
                                });
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // Reposts itself after every pass, whether or not anything was looked up, so
                // polling continues until onStop removes it.
                handler.postDelayed(this, 1000);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        initMap();

        // check new input address when resume
        handler.removeCallbacks(runnable);
        // The removal just above keeps at most one copy of the poller queued. The first check runs
        // about a second after the screen returns.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map writes its state into a separate bundle, which is nested under the key that
        // onCreate reads back.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets up the toolbar with a blank title, a custom title view and a close icon. Both the
     * create text and the empty-area view log the tap to analytics and then call handleAddShop.
     */
    public final void initActionBar() {

        tvAddShop = mToolbar.findViewById(R.id.tv_create_shop);
        tvAddShopEmpty = mToolbar.findViewById(R.id.tv_create_shop_empty);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        TextView tvTitle = mToolbar.findViewById(R.id.tv_restaurant_name);
        tvTitle.setText(getString(R.string.multi_post_add_shop_title_string));
        mToolbar.setNavigationIcon(R.drawable.icon_close_black);

        tvAddShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the tap with the current Parse user's object id before saving.
                MenuUtils.getFirebaseAnalyticsBundle(activity, "CreateShop", "ClickText", ParseUser.getCurrentUser().getObjectId());

                handleAddShop();
            }
        });

        tvAddShopEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "CreateShop", "ClickEmpty", ParseUser.getCurrentUser().getObjectId());

                handleAddShop();
            }
        });
    }

    /**
     * Requests the map asynchronously only while the map field is still unset. onMapReady fills
     * it, so later calls from onResume do nothing.
     */
    public final void initMap() {
        if (map == null) {
            MapsInitializer.initialize(this);
            mapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Setting the field here is what lets the poller start geocoding.
        this.map = map;

        if (map != null) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setMyLocationEnabled(false);
        }

        // show default position
        {
            map.clear();
            MarkerOptions marker1 = new MarkerOptions();
            marker1.draggable(false).visible(true);
            // Resets the coordinates to the default point, so a save made before any successful
            // lookup stores these values.
            lat = defaultLat;
            lng = defaultLng;
            marker1.position(new LatLng(lat, lng));
            map.addMarker(marker1);
            // Zoom 8 gives a wide view around the default point.
            cameraFocusOn(lat, lng, 8);
        }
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
        // Quitting the looper ends the poll thread and drops anything still queued on it,
        // including a save posted by handleAddShop.
        handler.getLooper().quit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        // Stops polling while the screen is hidden; onResume posts the poller again.
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item simply goes back, the same as the system back action.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Animates the camera to the point at the given zoom. It needs map to be set, which every
     * caller reaches only after onMapReady.
     */
    public final void cameraFocusOn(double lat, double lng, int iZoom) {
        CameraPosition position = CameraPosition.builder()
                .target(new LatLng(lat, lng))
                .zoom(iZoom)
                .build();

        map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * The current address text is geocoded again here rather than relying on the last polled
     * position. The lookup runs on the poll's thread and the shop is stored when it returns; an
     * empty address needs no lookup and is stored at once. An empty address or an empty result
     * stores 0,0. On an IOException, lat/lng keep whatever the poller or onMapReady last set.
     */
    public final void handleAddShop() {
        final String addShopName = etAddShopName.getText().toString().trim();
        // The address is captured at tap time and used for both the lookup and the stored text, so
        // later edits cannot change this save.
        final String strAddr = strInputAddr;

        Runnable addShop = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(strAddr)) {
                    Geocoder geocoder = new Geocoder(activity);
                    try {
                        ArrayList<Address> addresses = (ArrayList<Address>)
                                geocoder.getFromLocationName(strAddr, 5);
                        // A lookup that finds nothing clears the coordinates to 0,0, the same as
                        // an empty address.
                        if (addresses != null && addresses.size() > 0) {
                            Address location = addresses.get(0);
                            if (location != null) {
                                lat = location.getLatitude();
                                lng = location.getLongitude();
                            }
                        } else {
                            lat = 0;
                            lng = 0;
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    lat = 0;
                    lng = 0;
                }

                // Runs at once when already on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left, or tapped twice, while the lookup ran.
                        if (isFinishing()) {
                            return;
                        }

                        // The name is checked only after the lookup finishes. An empty name shows
                        // a toast, stores nothing and keeps the screen open.
                        if (TextUtils.isEmpty(addShopName)) {
                            MenuUtils.toast(getApplicationContext(), getString(R.string.multi_post_add_shop_no_name_string));
                        } else {
                            AppPreferencesHelper.setPrefAddRestaurant(addShopName);
                            AppPreferencesHelper.setPrefAddShop(true);
                            AppPreferencesHelper.setPrefSkipCheckPosition(true);
                            // The coordinates are narrowed to float for storage; for example,
                            // 121.0258863 is kept as about 121.02589.
                            AppPreferencesHelper.setPrefAddRestaurantLat((float) lat);
                            AppPreferencesHelper.setPrefAddRestaurantLong((float) lng);

                            // set addr
                            if (!TextUtils.isEmpty(strAddr)) {
                                // The address is stored untrimmed as typed. A whitespace-only
                                // address counts as non-empty and was sent to the geocoder.
                                AppPreferencesHelper.setPrefAddShopAddr(strAddr);
                            } else {
                                AppPreferencesHelper.setPrefAddShopAddr("");
                            }

                            // set branch
                            String strBranch = etAddShopBranch.getText().toString().trim();
                            if (!TextUtils.isEmpty(strBranch)) {
                                AppPreferencesHelper.setPrefAddShopBranch(strBranch);
                            } else {
                                AppPreferencesHelper.setPrefAddShopBranch("");
                            }

                            // set phone
                            String strPhone = etAddShopPhone.getText().toString().trim();
                            if (!TextUtils.isEmpty(strPhone)) {
                                AppPreferencesHelper.setPrefAddShopPhone(strPhone);
                            } else {
                                AppPreferencesHelper.setPrefAddShopPhone("");
                            }

                            // Leaves the screen only after every value has been written to
                            // preferences.
                            onBackPressed();
                        }
                    }
                });
            }
        };

        // An empty address needs no lookup, so it runs inline on the main thread and its
        // runOnUiThread call executes at once. Otherwise the save is queued on the poll thread
        // behind any pending poll, so the two lookups never overlap.
        if (TextUtils.isEmpty(strAddr)) {
            addShop.run();
        } else {
            handler.post(addShop);
        }
    }
}
