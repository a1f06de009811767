/*
 * Lets the user search for a shop by name through Google Places autocomplete, then saves the
 * chosen shop into app preferences. onCreate binds the views and builds the search toolbar and
 * list. It then initializes the Places client with the manifest key and, when a shop_name extra
 * was passed, submits that name as the first query. Each submit replaces the contents of shopList
 * and calls showQueryResult, which switches between the list and the no-shop text.
 * setRestaurantFromList writes the chosen entry to preferences, fetches its full place details,
 * overwrites the preferences with them and closes the screen.
 */
package com.obnovo.menu.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GoogleSearchShopV2Activity extends MenuBaseActivity {

    /**
     * Google api service
     */
    public PlacesClient mPlacesClient;
    /**
     * Autocomplete session token; a new one is created at startup and again on every submitted
     * query.
     */
    public AutocompleteSessionToken mToken;
    /**
     * Last autocomplete request built; it is overwritten on each submit.
     */
    public FindAutocompletePredictionsRequest mRequest;

    public Context mContext;
    public Activity activity;

    @InjectView(R.id.toolbar) public Toolbar mToolbar;
    @InjectView(R.id.lv_shop) public ListView shopListView;
    @InjectView(R.id.tv_no_more_shop) public TextView tvNoShop;

    public SearchView mSearchShopName;

    public GoogleSearchShopAdapter mAdapter;

    /**
     * Shop name from the shop_name extra; it is null when the extra is absent, and then no initial
     * search runs.
     */
    public String strShopName = "";

    /**
     * Current search results, cleared and refilled after each completed query;
     * setRestaurantFromList reads entries from it by position.
     */
    public LinkedList<Shop> shopList = new LinkedList<>();

    public boolean boolResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_search_shop_v3);
        ButterKnife.inject(this);
        mContext = getApplicationContext();

        MenuUtils.setStatusBarColor(GoogleSearchShopV2Activity.this);

        activity = this;

        Intent intent = getIntent();
        strShopName = intent.getStringExtra("shop_name");

        // initActionBar must run first because it finds mSearchShopName, which the initial query
        // at the end of onCreate uses.
        initActionBar();
        initListView();

        String apiKey = new String();

        try {
            // Reads the Places key from application meta-data; on NameNotFoundException the trace
            // is printed and apiKey keeps its initial value.
            ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            apiKey = bundle.getString("com.google.android.geo.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The client must exist before the query below is submitted, because the submit handler
        // calls mPlacesClient.
        Places.initialize(GoogleSearchShopV2Activity.this, apiKey);
        mPlacesClient = Places.createClient(GoogleSearchShopV2Activity.this);
        mToken = AutocompleteSessionToken.newInstance();

        if (strShopName != null) {
            // Passing true submits the text as well as setting it, so onQueryTextSubmit runs the
            // search at once.
            mSearchShopName.setQuery(strShopName, true);
        }
    }

    public final void initActionBar() {
        // The search field lives inside the toolbar layout, so it is looked up through mToolbar.
        mSearchShopName = (SearchView) mToolbar.findViewById(R.id.search_view_shop_name);

        setSupportActionBar(mToolbar);
        // Home and up are both off and the title is blank, so the toolbar shows only the search
        // field.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        mSearchShopName.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                //hide edit text keyboard
                InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard so the results list is not covered.
                imm.hideSoftInputFromWindow(mSearchShopName.getWindowToken(), 0);

                // Each submit starts a new autocomplete session, and the request is limited to
                // establishments.
                mToken = AutocompleteSessionToken.newInstance();
                mRequest = FindAutocompletePredictionsRequest.builder()
                        .setTypeFilter(TypeFilter.ESTABLISHMENT)
                        .setSessionToken(mToken)
                        .setQuery(s)
                        .build();

                mPlacesClient.findAutocompletePredictions(mRequest)
                        .addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
                            @Override
                            public void onSuccess(FindAutocompletePredictionsResponse findAutocompletePredictionsResponse) {
                                List<AutocompletePrediction> predictionList = findAutocompletePredictionsResponse.getAutocompletePredictions();

                                // Cleared before filling so results from an earlier query never
                                // mix with these.
                                shopList.clear();

                                for (int i = 0; i < predictionList.size(); i++) {
                                    Shop shop = new Shop();
                                    // Primary text becomes the shop name, secondary text the
                                    // address, and the place ID is kept for the details fetch in
                                    // setRestaurantFromList; null asks for the text without style
                                    // spans.
                                    shop.set_shop_name(String.valueOf(predictionList.get(i).getPrimaryText(null).toString()));
                                    shop.set_shop_addr(String.valueOf(predictionList.get(i).getSecondaryText(null).toString()));
                                    shop.set_shop_object_id(predictionList.get(i).getPlaceId());

                                    shopList.add(shop);
                                }

                                mAdapter.notifyDataSetChanged();
                                // An empty response shows the no-shop text instead of the list.
                                showQueryResult();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure the old results are removed, so the user sees the no-shop
                        // text instead of stale entries.
                        shopList.clear();
                        mAdapter.notifyDataSetChanged();
                        showQueryResult();
                    }
                });
                // Returning true marks the submit as handled here, so the SearchView skips its
                // default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone never searches; only a submit does.
                return true;
            }
        });

        // Keeps the search field expanded instead of collapsed to an icon, and the zero insets let
        // the toolbar content start at its edges.
        mSearchShopName.setIconifiedByDefault(false);
        mToolbar.setContentInsetsAbsolute(0, 0);
        mSearchShopName.setQueryHint(getString(R.string.shop_info_location_shop_hint));
    }

    public final void initListView() {
        // Built once with shopList; the search callbacks refill that same list and call
        // notifyDataSetChanged instead of creating a new adapter.
        mAdapter = new GoogleSearchShopAdapter(GoogleSearchShopV2Activity.this, shopList);
        shopListView.setAdapter(mAdapter);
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
    public void onResume() {
        super.onResume();
        boolResume = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        boolResume = false;
    }

    public final void showQueryResult() {
        // Runs after every query, whether it succeeds or fails: for example, 0 predictions show
        // tvNoShop and hide the list, and 3 predictions do the reverse.
        if (shopList.size() == 0) {
            tvNoShop.setVisibility(View.VISIBLE);
            shopListView.setVisibility(View.GONE);
        } else {
            tvNoShop.setVisibility(View.GONE);
            shopListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mPos must be a valid index into shopList. Preferences are first filled from the list entry
     * and the detail fields are blanked, so a failed fetch leaves the entry's data rather than
     * details of an earlier shop.
     */
    public void setRestaurantFromList(int mPos) {
        AppPreferencesHelper.setPrefAddRestaurant(shopList.get(mPos).get_shop_name());
        AppPreferencesHelper.setPrefAddByGoogle(true);
        AppPreferencesHelper.setPrefAddShop(true);
        AppPreferencesHelper.setPrefSkipCheckPosition(true);

        // For google shop id
        AppPreferencesHelper.setPrefRestaurantObjectId(shopList.get(mPos).get_shop_object_id());

        AppPreferencesHelper.setPrefAddRestaurantLat((float) shopList.get(mPos).get_shop_lat());
        AppPreferencesHelper.setPrefAddRestaurantLong((float) shopList.get(mPos).get_shop_lng());
        AppPreferencesHelper.setPrefAddShopAddr(shopList.get(mPos).get_shop_addr());

        AppPreferencesHelper.setPrefAddShopPhone("");
        AppPreferencesHelper.setPrefAddShopWebsite("");
        AppPreferencesHelper.setPrefAddShopUrl("");
        AppPreferencesHelper.setPrefAddShopWeekDayText("");
        AppPreferencesHelper.setPrefAddShopPeriods("");

        // Of the requested fields, only address, coordinates, phone and website are used below;
        // the name and id stay as taken from the list entry.
        List<Place.Field> placeFieldList = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.PHONE_NUMBER, Place.Field.WEBSITE_URI);
        FetchPlaceRequest fetchPlaceRequest = FetchPlaceRequest.newInstance(shopList.get(mPos).get_shop_object_id(), placeFieldList);

        mPlacesClient.fetchPlace(fetchPlaceRequest).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                Place place = fetchPlaceResponse.getPlace();
                // A missing field is stored as empty text, or as 0 for coordinates, so the values
                // taken from the list entry are overwritten even when the details lack them.
                if (place.getAddress() != null) {
                    AppPreferencesHelper.setPrefAddShopAddr(place.getAddress());
                } else {
                    AppPreferencesHelper.setPrefAddShopAddr("");
                }

                if (place.getLatLng() != null) {
                    AppPreferencesHelper.setPrefAddRestaurantLat((float) place.getLatLng().latitude);
                    AppPreferencesHelper.setPrefAddRestaurantLong((float) place.getLatLng().longitude);
                } else {
                    AppPreferencesHelper.setPrefAddRestaurantLat(0);
                    AppPreferencesHelper.setPrefAddRestaurantLong(0);
                }

                if (place.getPhoneNumber() != null) {
                    // String.replace swaps every occurrence of the prefix, not only a leading one.
                    AppPreferencesHelper.setPrefAddShopPhone(place.getPhoneNumber().replace("+886", "0"));
                } else {
                    AppPreferencesHelper.setPrefAddShopPhone("");
                }

                if (place.getWebsiteUri() != null) {
                    // The website goes into the shop URL preference; the website preference keeps
                    // the empty value set earlier.
                    AppPreferencesHelper.setPrefAddShopUrl(place.getWebsiteUri().toString());
                } else {
                    AppPreferencesHelper.setPrefAddShopUrl("");
                }

                // The screen closes only after the details are stored; on failure it stays open so
                // another entry can be picked.
                onBackPressed();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                MenuUtils.toast(activity, getString(R.string.shop_info_failed_to_get_place_info));
            }
        });
    }
}
