package com.obnovo.menu.ui.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.InjectView;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.Me;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.ParseObject;
import com.parse.ParseUser;
import java.util.Locale;

/**
 * Shop detail screen with an embedded MapView. The MapView needs every lifecycle callback
 * forwarded to it, so each override below passes its call on.
 */
public class ShopInfoActivity extends MenuBaseActivity implements OnMapReadyCallback{

    private String strShopID, sDefSystemLanguage;

    private ParseObject recordObject, restaurantObject;
    private double shop_lat = 0.0, shop_long = 0.0;
    private boolean boolChangeToolbarLayout = false;

    private float mapZoom = 16;

    private int callPhoneNum = 0, callReservationNum = 0;

    private Tracker tracker;

    private Typeface tfRobotoMedium, tfNotoSansMedium;

    @InjectView(R.id.shop_info_shop_name)
    TextView tvShopName;

    @InjectView(R.id.bookmark_tutorial)
    RelativeLayout bookmarkTutorialLayout;

    @InjectView(R.id.bookmark_tutorial_layout)
    RelativeLayout bookmarkTextTutorialLayout;

    @InjectView(R.id.iv_shop_people_come)
    ImageView ivUserCome;

    @InjectView(R.id.tv_periods_all_open_time)
    TextView tvShopOpenAllTime;

    @InjectView(R.id.shop_people_come)
    TextView tvUserCome;

    @InjectView(R.id.top_shadow)
    View viewTopShadow;

    @InjectView(R.id.shop_map)
    MapView mapView;

    private GoogleMap map;

    private boolean boolShowBookmarkTutorial = false;

    private boolean boolResume = false;

    private Activity activity;

    private int scrollArea = 1, previousScrollArea = 0;

    @Override
    public void onResume(){
        super.onResume();

        // The MapView must be resumed together with the activity, or the map stops drawing and
        // updating.
        mapView.onResume();

        boolResume = true;

        tracker.setScreenName("ShopInfoActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The per-shop view event needs a non-empty shop id. It takes the action from the current
        // Parse user, so a logged-in user is expected here.
        if (strShopID != null && strShopID.length() > 0) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Restaurant_View")
                    .setAction(ParseUser.getCurrentUser().getObjectId())
                    .setLabel(strShopID)
                    .build());
        }

        // The translucent status bar flag is applied only on API 19 and above.
        if(Build.VERSION.SDK_INT >= 19)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if(boolChangeToolbarLayout){
            viewTopShadow.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        else{
            viewTopShadow.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        sDefSystemLanguage = Locale.getDefault().getLanguage();

        // Chinese locales use the Noto Sans face and the "_zh" text. All other languages use
        // Roboto and "_en". Each branch also uses its own padding.
        if(sDefSystemLanguage.equals("zh")) {

            if(tfNotoSansMedium != null)
                tvShopName.setTypeface(tfNotoSansMedium);

            if(restaurantObject != null && restaurantObject.containsKey("wereHereString_zh")){
                tvUserCome.setText(restaurantObject.getString("wereHereString_zh"));

                // The icon is shown only when the text is non-empty, so an empty string hides it
                // just like a missing key.
                if(restaurantObject.getString("wereHereString_zh").length() > 0)
                    ivUserCome.setVisibility(View.VISIBLE);
                else
                    ivUserCome.setVisibility(View.GONE);

            }
            else
                ivUserCome.setVisibility(View.GONE);

            // Converts dp to pixels for the current screen. For example, 46 dp at density 2.0
            // gives 92 px.
            tvShopOpenAllTime.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()), 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()), 0);

        }
        else {
            if(tfRobotoMedium != null)
                tvShopName.setTypeface(tfRobotoMedium);

            if(restaurantObject != null && restaurantObject.containsKey("wereHereString_en")){
                tvUserCome.setText(restaurantObject.getString("wereHereString_en"));

                if(restaurantObject.getString("wereHereString_en").length() > 0)
                    ivUserCome.setVisibility(View.VISIBLE);
                else
                    ivUserCome.setVisibility(View.GONE);

            }
            else
                ivUserCome.setVisibility(View.GONE);

            tvShopOpenAllTime.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, getResources().getDisplayMetrics()), 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()), 0);

        }

        // Runs 2500 ms after every resume. Checking boolResume when it fires means the bookmark
        // tutorial is skipped if onStop ran during the wait. It is also shown only while the
        // stored preference says it has not been seen.
        new Handler().postDelayed(new Runnable(){

            public void run() {

                if (boolResume && boolShowBookmarkTutorial) {
                    Me.restorePrefs(activity);
                    if (!Me.getPrefBoolShopBookmarkTutorial()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBookmarkTutorial();
                            }
                        });
                    }
                }
            }

        }, 2500);

    }

    @Override
    public void onStop(){
        super.onStop();

        boolResume = false;

        // Reports only when the scroll area has grown past the last reported one. With the
        // starting values 1 and 0, the first stop sends "1", and later stops send nothing until
        // scrollArea rises again.
        if(scrollArea > previousScrollArea) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("ShopScrollView")
                    .setAction(String.valueOf(scrollArea))
                    .setLabel(ParseUser.getCurrentUser().getObjectId())
                    .build());

            previousScrollArea = scrollArea;
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();

        // Fade transition applied after the activity finishes.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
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

        // The call and reservation counters are written only once, when the activity is destroyed,
        // and saved without waiting. Nothing is saved if recordObject was never set.
        if(recordObject != null) {

            recordObject.put("reservationTimes", callReservationNum);
            recordObject.put("callTimes", callPhoneNum);
            recordObject.saveInBackground();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void initMap() {
        MapsInitializer.initialize(this);
        mapView.getMapAsync(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map's state goes into a copy of outState under "mapViewSaveState". Restoring the map
        // has to read back that same key.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setMyLocationEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        if(restaurantObject != null) {

            // A coordinate of exactly 0 counts as "no position". The camera stays where it is and
            // no marker is added.
            if(map != null && shop_lat !=0 && shop_long != 0) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shop_lat, shop_long), mapZoom));
                // Clearing first keeps the map to a single shop marker.
                map.clear();
                MarkerOptions options = new MarkerOptions();
                options.draggable(false);
                options.visible(true);
                options.position(new LatLng(shop_lat, shop_long));
                map.addMarker(options);
            }
        }
    }

    private void showBookmarkTutorial(){

        bookmarkTutorialLayout.setVisibility(View.VISIBLE);

        // The text callout appears and animates 300 ms after the overlay.
        new Handler().postDelayed(new Runnable(){

            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bookmarkTextTutorialLayout.setVisibility(View.VISIBLE);

                        Animation pushAnimation = AnimationUtils.loadAnimation(activity, R.anim.shop_bookmark_tutorial);
                        bookmarkTextTutorialLayout.startAnimation(pushAnimation);
                    }
                });

            }

        }, 300);

    }

    private void sendShopLink(){
        // Nothing is shared until the restaurant object is loaded.
        if(restaurantObject != null) {
            tracker.setScreenName("PopUpShareShopLink");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://shops.example/restaurants/" + restaurantObject.getObjectId());
            startActivity(Intent.createChooser(shareIntent, getString(R.string.shop_info_share_link)));
        }

    }

}
