/*
 * Lets the user search places by name and pick one as the shop to add. Each change of the query
 * text starts a CatalogClient task, which calls getAutocomplete to ask the Places autocomplete API
 * for predictions. The search is limited to a box around the passed location, or around a fixed
 * default point, and the results fill the list. Choosing a row calls setRestaurantFromList, which
 * stores that row in the Me preferences and starts a ShopDetail task. ShopDetail fetches the
 * place's details over HTTP, overwrites phone, website, address, position and hours in those
 * preferences, and leaves the screen if it is still resumed. onResume replays the initial query
 * once the API client has connected, and onStop cancels that wait.
 */
package com.obnovo.menu.ui.post;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSearchShopActivity extends MenuBaseActivity implements GoogleApiClient.OnConnectionFailedListener{

    @InjectView(R.id.toolbar_default_google_search_Shop) Toolbar mToolbar;
    @InjectView(R.id.shop_list_view) ListView shopListView;
    @InjectView(R.id.search_shop_shadow) View viewToolbarShadow;
    @InjectView(R.id.google_search_no_shop_text) TextView tvNoShop;

    /**
     * Not injected; initActionBar looks it up inside the toolbar.
     */
    private SearchView mSearchShopName;

    private Activity activity;
    /**
     * Application context, used for preference access and for toasts posted from background work,
     * so those calls do not hold the activity itself.
     */
    private Context mContext;

    private Tracker tracker;

    /**
     * The adapter holds this same list instance, so results are cleared and refilled in place and
     * then announced with notifyDataSetChanged. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private LinkedList<Shop> shopList = new LinkedList<>();
    private GoogleSearchShopAdapter mAdapter;

    private double userLat;
    private double userLng;
    /**
     * True only when the intent carries "location" as true. It makes getAutocomplete search a
     * small box around userLat/userLng instead of the wide box around the default point.
     */
    private boolean userLocation = false;
    /**
     * Centre of the wide search box used when no user location was passed.
     */
    private double defaultLat=23.8159229;
    private double defaultLng=121.0258863;
    /**
     * Latest query text, seeded from the intent. onResume replays it, and CatalogClient drops its
     * results once this has become empty.
     */
    private String strInput = "";
    private String strShopName;
    /**
     * True between onResume and onStop; ShopDetail only closes the screen while this is set.
     */
    private boolean boolResume = false;

    protected GoogleApiClient mGoogleApiClient;

    /**
     * Created with the activity on the main thread, so the connection poll in onResume runs there
     * and can touch the SearchView.
     */
    private final Handler handler = new Handler();

    /**
     * Assigned from the background thread inside CatalogClient.doInBackground.
     */
    private ArrayList<AutocompletePrediction> mResultList;

    /**
     * Passed to the prediction text getters so the returned text carries a normal-style span;
     * String.valueOf later keeps only the characters.
     */
    private static final CharacterStyle STYLE_NORMAL;
    static {
        STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);
    }

    /**
     * Rebuilt on every getAutocomplete call from the current location choice.
     */
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_search_shop);
        // Must come before initActionBar and initListView, which read mToolbar and shopListView.
        ButterKnife.inject(this);

        mContext = this.getApplicationContext();

        MenuUtils.setStatusBarColor(this);

        activity = this;

        strShopName = getIntent().getStringExtra("shop_name");
        // Both start from the same extra; only strInput is later overwritten as the user types.
        strInput = getIntent().getStringExtra("shop_name");

        initActionBar();

        initListView();

        userLocation = getIntent().getBooleanExtra("location", false);

        // Without the flag, userLat/userLng stay 0 and are never read, because getAutocomplete
        // uses the default centre instead.
        if (userLocation) {
            userLat = getIntent().getDoubleExtra("lat", 0);
            userLng = getIntent().getDoubleExtra("lng", 0);
        }

        // enableAutoManage ties connect and disconnect to this activity's lifecycle and routes
        // connection failures to onConnectionFailed through the last argument.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .build();

        tracker = ((MenuApplication) getApplication()).getDefaultTracker();
    }

    private void initActionBar(){
        mSearchShopName = (SearchView) mToolbar.findViewById(R.id.toolbar_search_shop_name);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        mSearchShopName.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                // Submitting only hides the keyboard, because the search already ran on each text
                // change.
                inputMethodManager.hideSoftInputFromWindow(mSearchShopName.getWindowToken(), 0);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                strInput = s;

                // Each non-empty change starts a new lookup task with that exact text.
                if( s.length() > 0){
                    Log.d("MENU", "query text = " + s);

                    CatalogClient task = new CatalogClient();
                    task.execute(s);
                }else{
                    Log.d("MENU", "query clear = ");
                    // Clearing the box empties the list at once, without waiting for any task.
                    shopList.clear();
                    mAdapter.notifyDataSetChanged();
                }


                return true;
            }
        });


        mSearchShopName.setIconifiedByDefault(false);

        mToolbar.setContentInsetsAbsolute(0,0);

        // Before Lollipop the framework SearchView children are restyled by hand. Their ids are
        // resolved by name through getIdentifier and then found inside the SearchView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int id = getResources().getIdentifier("android:id/search_src_text", null, null);
            EditText queryTextView = (EditText) mSearchShopName.findViewById(id);
            queryTextView.setTextColor(Color.rgb(26, 26, 26));
            queryTextView.setHintTextColor(Color.parseColor("#80333333"));
            queryTextView.setHint(getString(R.string.search_google_hint));
            queryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // Reflection on TextView's private cursor field swaps in the app's cursor drawable;
            // any failure is ignored, so the default cursor stays.
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(queryTextView, R.drawable.comment_type_cursor_color);
            }catch (Exception e){
                // Keep the default cursor if the field cannot be set
            }

            int closeButtonId = this.getResources()
                    .getIdentifier("android:id/search_close_btn", null, null);
            ImageView closeButtonImage = (ImageView) mSearchShopName.findViewById(closeButtonId);
            closeButtonImage.setImageResource(R.drawable.ic_action_cancel);

            int searchImgId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
            ImageView v = (ImageView) mSearchShopName.findViewById(searchImgId);
            v.setImageResource(R.drawable.ic_action_search);

            int plateId = getResources().getIdentifier("android:id/search_plate", null, null);
            View searchPlate = (View) mSearchShopName.findViewById(plateId);
            searchPlate.setBackgroundColor(Color.rgb(250,250,250));
        }else{
            // Lollipop and later only need the hint set through the public API.
            mSearchShopName.setQueryHint(getString(R.string.search_google_hint));
        }
    }

    private void initListView(){
        // Shares shopList with the adapter; see the field comment.
        mAdapter = new GoogleSearchShopAdapter(this, shopList);
        shopListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The home/up item behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        boolResume = true;

        // Only an initial name from the intent, or text still in the box, is replayed.
        if( strInput !=null && strInput.length()>0) {
            // Drops any earlier poll, so repeated resumes never stack more than one.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Polls every 300 ms until the client connects. setQuery with submit true then
                    // fires onQueryTextChange, which starts CatalogClient, and onQueryTextSubmit,
                    // which hides the keyboard.
                    if( mGoogleApiClient.isConnected()) {
                        mSearchShopName.setQuery(strInput, true);
                    }else{
                        handler.postDelayed(this, 300);
                    }
                }
            }, 300);
        }

        // Sends one screen-view hit to analytics on every resume.
        tracker.setScreenName("GoogleSearchShopActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop(){
        super.onStop();

        boolResume = false;
        // Stops the connection poll so it cannot fire while the screen is stopped.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Degrees to radians, for example 180 gives pi.
     */
    private static double toRadians(double degree) {
        return degree *Math.PI / 180;
    }
    private static final double EARTH_RADIUS = 6378137;

    /**
     * Great-circle distance on a sphere of EARTH_RADIUS metres, using the haversine form. Example:
     * two points one degree of latitude apart on the same meridian give a = pi/180 and b = 0, so s
     * = 2*asin(sin(pi/360)), about 0.017453 rad, or about 111319 m.
     */
    private static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lng1) - toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.pow(Math.sin(b / 2), 2)));

        s = Math.round(s * EARTH_RADIUS * 10000) / 10000;

        return s;
    }

    /**
     * Takes the query text and produces one Shop per autocomplete prediction.
     */
    public class CatalogClient extends AsyncTask <String, String, ArrayList<Shop>> {
        /**
         * Runs on a worker thread, which getAutocomplete needs because it blocks on the API for up
         * to 60 s.
         */
        protected ArrayList<Shop> doInBackground(String... place_name) {
            // Get the auto complete suggestions.
            mResultList = getAutocomplete(place_name[0]);

            ArrayList<Shop> ret = new ArrayList<Shop>();

            // getAutocomplete gives null when the client is not connected or the API reports
            // failure; the result list then stays empty and the no-shop text is shown.
            if (mResultList != null) {
                for (int i = 0; i < mResultList.size(); i++) {
                    Shop bean = new Shop();

                    bean.set_shop_name(String.valueOf(mResultList.get(i).getPrimaryText(STYLE_NORMAL)));
                    bean.set_shop_addr(String.valueOf(mResultList.get(i).getSecondaryText(STYLE_NORMAL)));
                    // The place id is what ShopDetail later sends to the details endpoint.
                    bean.set_shop_object_id(mResultList.get(i).getPlaceId());
                    ret.add(bean);
                }
            }

            Log.d("MENU", "query size = " + ret.size());

            return ret;
        }

        protected void onPostExecute(ArrayList<Shop> result) {
            super.onPostExecute(result);

            // If the box was cleared while this task ran, its results are thrown away, so an old
            // response cannot refill a list the user emptied.
            if (strInput == null || strInput.length() == 0) {
                return;
            }

            if( result == null ){
                shopList.clear();
                mAdapter.notifyDataSetChanged();
                tvNoShop.setVisibility(View.VISIBLE);
                shopListView.setVisibility(View.GONE);
            }else{
                shopList.clear();
                shopList.addAll(result);

                // An empty result shows the no-shop text in place of the list.
                if( shopList.size() == 0){
                    tvNoShop.setVisibility(View.VISIBLE);
                    shopListView.setVisibility(View.GONE);
                }else{
                    tvNoShop.setVisibility(View.GONE);
                    shopListView.setVisibility(View.VISIBLE);
                }

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * position indexes shopList; an index outside the list makes LinkedList.get throw. The name,
     * address and coordinates written here are provisional, because ShopDetail overwrites the
     * address and coordinates when the details arrive.
     */
    public void setRestaurantFromList( int position ){
        Me.restorePrefs(this);
        Me.setPrefAddRestaurant(shopList.get(position).get_shop_name());
        Me.setPrefAddByGoogle(true);
        Me.setPrefAddShop(true);
        Me.setPrefSkipCheckPosition(true);
        Me.setPrefRestaurantObjectId(shopList.get(position).get_shop_object_id());
        // The coordinates are narrowed from double to float to fit the preference setters.
        Me.setPrefAddRestaurantLat((float) shopList.get(position).get_shop_lat());
        Me.setPrefAddRestaurantLong((float) shopList.get(position).get_shop_lng());
        Me.setPrefAddShopAddr(shopList.get(position).get_shop_addr());

        ShopDetail task = new ShopDetail();
        task.execute( shopList.get(position).get_shop_object_id());
    }

    /**
     * Fetches one place's details as JSON and copies selected fields into the Me preferences.
     */
    public class ShopDetail extends AsyncTask<String, String, JSONObject> {
        protected JSONObject doInBackground(String... objectId) {
            String key = getString(R.string.google_web_api_key);

            // Send the request
            StringBuilder sb = new StringBuilder();
            HttpURLConnection conn = null;
            try {

                String urlString = "https://maps.googleapis.com/maps/api/place/details/json";
                // Construct the API URL
                urlString += "?key=" + key;
                urlString += "&fields=international_phone_number,formatted_phone_number,website,formatted_address," +
                        "geometry,url,opening_hours";
                urlString += "&language=zh-TW";
                // The place id is URL-encoded as UTF-8 so characters such as '&' or spaces cannot
                // break the query string.
                urlString += "&placeid=" + URLEncoder.encode(objectId[0], "utf8");

                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                // Reads the whole response body in chunks of up to 1024 chars; the reader uses the
                // platform default charset.
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    sb.append(buff, 0, read);
                }
            } catch (MalformedURLException e) {
                Log.e("MENU", "Error processing Places API URL", e);
            } catch (IOException e) {
                Log.e("MENU", "Error connecting to Places API", e);
            } finally {
                // Runs after both success and failure, so the connection is always released.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // After a read failure, whatever text was collected is still parsed. A parse failure
            // returns null, and onPostExecute then does nothing.
            try {
                // Create a JSON object hierarchy from the results
                JSONObject jsonObj = new JSONObject(sb.toString());
                Log.d("MENU", "detail string = " + jsonObj.toString());

                return jsonObj;
            } catch (JSONException e) {
                Log.e("MENU", "Cannot process JSON results", e);
            }

            return null;
        }

        protected void onPostExecute(JSONObject jsonObj) {
            super.onPostExecute(jsonObj);

            if (jsonObj == null) {
                return;
            }

            try {
                // getJSONObject throws when "result" is absent; the catch below then leaves the
                // preferences untouched.
                JSONObject resultObj = jsonObj.getJSONObject("result");
                Log.d("MENU", "detail string = " + resultObj.toString());

                // Clears the optional fields first, so values from a previously chosen place
                // cannot survive when this place lacks them.
                Me.restorePrefs(mContext);
                Me.setPrefAddShopPhone("");
                Me.setPrefAddShopWebsite("");
                Me.setPrefAddShopUrl("");
                Me.setPrefAddShopWeekDayText("");
                Me.setPrefAddShopPeriods("");

                if( resultObj.toString().contains("international_phone_number")){
                    String phone = resultObj.getString("international_phone_number");
                    Log.d("MENU", "international_phone_number = " + phone);
                    Me.setPrefAddShopPhone(phone);
                }

                // When both phone fields are present, the formatted one is written second and is
                // the one kept.
                if( resultObj.toString().contains("formatted_phone_number")){
                    String phone = resultObj.getString("formatted_phone_number");
                    Log.d("MENU", "formatted_phone_number = " + phone);
                    Me.setPrefAddShopPhone(phone);
                }

                if( resultObj.toString().contains("website")){
                    String website = resultObj.getString("website");
                    Log.d("MENU", "website = " + website);
                    Me.setPrefAddShopWebsite(website);
                }

                if( resultObj.toString().contains("formatted_address")){
                    String formatted_address = resultObj.getString("formatted_address");
                    Log.d("MENU", "addr = " + formatted_address);
                    Me.setPrefAddShopAddr(formatted_address);
                }else{
                    Me.setPrefAddShopAddr("");
                }

                // Coordinates come from result.geometry.location, read as strings and parsed to
                // float; without geometry both are stored as 0.
                if( resultObj.toString().contains("geometry")){
                    JSONObject level1 = resultObj.getJSONObject("geometry");
                    JSONObject level2 = level1.getJSONObject("location");
                    String lat = level2.getString("lat");
                    String lng = level2.getString("lng");

                    Me.setPrefAddRestaurantLat(Float.valueOf(lat));
                    Me.setPrefAddRestaurantLong(Float.valueOf(lng));
                }else{
                    Me.setPrefAddRestaurantLat(Float.valueOf("0"));
                    Me.setPrefAddRestaurantLong(Float.valueOf("0"));
                }

                if( resultObj.toString().contains("url")){
                    String url = resultObj.getString("url");
                    Log.d("MENU", "url = " + url);
                    Me.setPrefAddShopUrl(url);
                }

                // weekday_text and periods both live under opening_hours and are stored as JSON
                // array text.
                if( resultObj.toString().contains("weekday_text")){
                    JSONObject level1 = resultObj.getJSONObject("opening_hours");
                    JSONArray weekdayArray = level1.getJSONArray("weekday_text");
                    Log.d("MENU", "weekday_text = " + weekdayArray.toString());

                    Me.setPrefAddShopWeekDayText(weekdayArray.toString());
                }

                if( resultObj.toString().contains("periods")){
                    JSONObject level1 = resultObj.getJSONObject("opening_hours");
                    JSONArray periods = level1.getJSONArray("periods");
                    Log.d("MENU", "periods = " + periods.toString());

                    Me.setPrefAddShopPeriods(periods.toString());
                }

                // Closes the screen only while it is resumed; after onStop the details are still
                // stored, but the screen stays open.
                if( boolResume ){
                    onBackPressed();
                }

            } catch (JSONException e) {
                Log.e("MENU", "Cannot process JSON results", e);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("MENU", "onConnectionFailed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());

        Toast.makeText(this, "Could not connect to Google API Client: Error " + connectionResult.getErrorCode(),
                Toast.LENGTH_SHORT).show();

    }

    /**
     * Must run off the main thread. It returns null when the client is not connected or the
     * request fails, and otherwise returns a detached list of predictions.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        if (mGoogleApiClient.isConnected()) {

            // The box spans 0.1 degree each way around the user, or 2.0 degrees each way around
            // the default point. For example, userLat 25.0 and userLng 121.5 give corners (24.9,
            // 121.4) and (25.1, 121.6).
            if( userLocation ){
                mBounds = new LatLngBounds(new LatLng(userLat -0.1, userLng -0.1),
                        new LatLng(userLat +0.1, userLng +0.1));
            }else{
                mBounds = new LatLngBounds(new LatLng(defaultLat -2.0, defaultLng -2.0),
                        new LatLng(defaultLat +2.0, defaultLng +2.0));
            }

            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    mBounds, mPlaceFilter);

            // This method should have been called off the main UI thread. Block and wait for at most 60s
            // for a result from the API.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(60, TimeUnit.SECONDS);

            // The toast is posted to the UI thread because this code runs on the worker thread,
            // and the buffer is released before returning null.
            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Error contacting API: " + status.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                });

                autocompletePredictions.release();
                return null;
            }

            // freezeAndClose copies each prediction into a list and closes the buffer, so the list
            // remains usable after the buffer is gone.
            return DataBufferUtils.freezeAndClose(autocompletePredictions);
        }
        return null;
    }
}
