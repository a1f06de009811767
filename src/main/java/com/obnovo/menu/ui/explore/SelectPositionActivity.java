/*
 * Lets the user pick a place and returns it to the calling activity as a result. onCreate fills a
 * recommendation list with two fixed entries, up to three stored history names and up to ten
 * RecommendLocation records from Parse, and sets up a second, empty list for search results. While
 * the screen is resumed, a runnable on a main-thread handler re-reads the text field every 500 ms.
 * For new text it calls a Parse cloud function whose JSON predictions fill the search list, while
 * a text watcher switches which of the two lists is shown. Tapping a row reaches setPositionSelect
 * through the adapter, which resolves coordinates when there is a place id and finishes with
 * RESULT_OK.
 */
package com.obnovo.menu.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPositionActivity extends MenuBaseActivity {

    /**
     * Kept so that anonymous callbacks can pass this activity as a Context, for the rebuilt search
     * adapter and for the failure toast.
     */
    public Activity activity;

    public SelectPositionRecyclerAdapter mRecommendAdapter, mSearchAdapter;

    public CustomLinearLayoutManager positionRecommendLinearManager, positionSearchLinearManager;

    /**
     * The adapters wrap these lists directly rather than copies, so changes made here show up
     * after notifyDataSetChanged. The recommend list begins with the current and default entries,
     * then history names, then server recommendations appended asynchronously.
     */
    public LinkedList<SearchItem> positionRecommendList = new LinkedList<>(), positionSearchList = new LinkedList<>();
    /**
     * Label of the default entry; the poller never sends a search for input equal to it. It is
     * re-read in onResume.
     */
    public String strLocationDefault = "";
    /**
     * Set only when both stored coordinates are nonzero; while it is null, the recommendation
     * query is not sorted by distance.
     */
    public ParseGeoPoint userGeoPoint;

    @InjectView(R.id.activity_select_position_toolbar)
    public Toolbar mToolbar;

    @InjectView(R.id.activity_select_position_recyclerview_search)
    public RecyclerView mSearchRecyclerView;

    @InjectView(R.id.activity_select_position_recyclerview_recommend)
    public RecyclerView mRecommendRecyclerView;

    @InjectView(R.id.activity_select_position_layout_no_result)
    public RelativeLayout searchNoResultLayout;

    @InjectView(R.id.activity_select_position_edittext_input_position)
    public EditText etInputPosition;

    @InjectView(R.id.activity_select_position_layout_no_result_text_layout)
    public RelativeLayout searchNoResultTextLayout;

    public PlacesClient mPlacesClient;

    /**
     * Last text sent to the cloud search. It stops repeat requests for unchanged text and lets a
     * reply for older text be told apart from the current one.
     */
    public String strPosition = "";

    /**
     * Name of the tapped row, kept in a field so the asynchronous place lookup can still put it
     * into the result.
     */
    public String strSearchPosition = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_position);
        ButterKnife.inject(this);

        // Set the color of the status bar
        MenuUtils.setStatusBarColor(this);

        activity = this;

        // Places must be initialized before createClient is called. The key is read from the
        // application's manifest meta-data.
        String apiKey = new String();
        ApplicationInfo ai = null;
        try {
            ai = this.getApplicationContext().getPackageManager().getApplicationInfo(this.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            apiKey = bundle.getString("com.google.android.geo.API_KEY");

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Places.initialize(this, apiKey);
        mPlacesClient = Places.createClient(this);

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Drawable drawable = getResources().getDrawable(R.drawable.ic_toolbar_back_coral);
        mToolbar.setNavigationIcon(drawable);

        // A zero in either stored coordinate counts as no saved location, so userGeoPoint stays
        // null.
        if (AppPreferencesHelper.getPrefUserLat() != 0f && AppPreferencesHelper.getPrefUserLong() != 0f) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        SearchItem currentItem = new SearchItem();
        currentItem.setStrItemName(getString(R.string.explore_search_item_current));
        positionRecommendList.add(currentItem);

        SearchItem defaultItem = new SearchItem();
        defaultItem.setStrItemName(getString(R.string.explore_search_item_default));
        positionRecommendList.add(defaultItem);

        strLocationDefault = getString(R.string.explore_search_item_default);

        ArrayList<String> itemNameList = new ArrayList<>();

        // Only indexes 0 to 2 are read, so any count above 3 adds nothing more. Empty names are
        // skipped and a repeated name is added once: history "Park", "Park", "Mall" yields the
        // rows Park and Mall.
        int prefSearchPositionCount = AppPreferencesHelper.getPrefSearchHistoryCount();

        for (int i = 0; i < prefSearchPositionCount; i++) {
            String searchItemName = "";

            if (i == 0) {
                searchItemName = AppPreferencesHelper.getPrefSearchPositionHistoryOne();
            } else if (i == 1) {
                searchItemName = AppPreferencesHelper.getPrefSearchPositionHistoryTwo();
            } else if (i == 2) {
                searchItemName = AppPreferencesHelper.getPrefSearchPositionHistoryThree();
            }

            if (searchItemName.length() > 0) {
                if (!itemNameList.contains(searchItemName)) {
                    itemNameList.add(searchItemName);

                    SearchItem itemName = new SearchItem();
                    itemName.setStrItemName(searchItemName);
                    itemName.setBoolHistory(true);
                    positionRecommendList.add(itemName);
                }
            }
        }

        // Fetches at most 10 rows. whereNear orders them by distance from the saved location when
        // one exists.
        ParseQuery<ParseObject> recommendLocationQuery = ParseQuery.getQuery("RecommendLocation");
        recommendLocationQuery.setLimit(10);
        if (userGeoPoint != null) {
            recommendLocationQuery.whereNear("location", new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()));
        }
        // The reply comes later, by which point the adapter created further down exists. Results
        // are appended after the fixed and history rows, and nothing is added on error.
        recommendLocationQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> array, ParseException error) {
                if (error == null) {

                    for (int i = 0; i < array.size(); i++) {
                        SearchItem recommendLocationObject = new SearchItem();

                        String strLocationName = array.get(i).getString("name");
                        recommendLocationObject.setStrItemName(strLocationName);
                        // Coordinates are stored on the item, but a tap passes only the name and
                        // place id on to setPositionSelect.
                        recommendLocationObject.setItemLat(array.get(i).getParseGeoPoint("location").getLatitude());
                        recommendLocationObject.setItemLng(array.get(i).getParseGeoPoint("location").getLongitude());

                        positionRecommendList.add(recommendLocationObject);
                    }

                    mRecommendAdapter.notifyDataSetChanged();

                    // The field is focused and the keyboard is offered once the recommendations
                    // have loaded.
                    etInputPosition.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputPosition, InputMethodManager.SHOW_IMPLICIT);

                }
            }
        });

        RecyclerView.OnScrollListener searchRecyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy (content moving up) hides the keyboard; both lists install the
                // same logic.
                if (dy > 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etInputPosition.getWindowToken(), 0);
                }
            }
        };
        mSearchRecyclerView.addOnScrollListener(searchRecyclerScrollListener);

        RecyclerView.OnScrollListener recommendRecyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etInputPosition.getWindowToken(), 0);
                }
            }
        };
        mRecommendRecyclerView.addOnScrollListener(recommendRecyclerScrollListener);

        // Each list needs its own layout manager, because a RecyclerView's layout manager cannot
        // be shared.
        positionRecommendLinearManager = new CustomLinearLayoutManager(this);
        positionRecommendLinearManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecommendRecyclerView.setLayoutManager(positionRecommendLinearManager);

        mRecommendAdapter = new SelectPositionRecyclerAdapter(this, positionRecommendList);
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);
        mRecommendAdapter.notifyDataSetChanged();

        positionSearchLinearManager = new CustomLinearLayoutManager(this);
        positionSearchLinearManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchRecyclerView.setLayoutManager(positionSearchLinearManager);

        // This adapter is replaced by a fresh one on every successful search reply.
        mSearchAdapter = new SelectPositionRecyclerAdapter(this, positionSearchList);
        mSearchRecyclerView.setAdapter(mSearchAdapter);
        mSearchAdapter.notifyDataSetChanged();

        etInputPosition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only visibility changes here; fetching is left to the polling runnable, so fast
                // typing sends at most one request per 500 ms tick. Checking the current
                // visibility first skips redundant switches, and each switch also hides the
                // no-result panel.
                if (editable.length() > 0) {
                    if (mSearchRecyclerView.getVisibility() == View.GONE) {

                        searchNoResultLayout.setVisibility(View.GONE);

                        mRecommendRecyclerView.setVisibility(View.GONE);
                        mSearchRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mSearchRecyclerView.getVisibility() == View.VISIBLE) {

                        searchNoResultLayout.setVisibility(View.GONE);
                        mSearchRecyclerView.setVisibility(View.GONE);
                        mRecommendRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        handler = new Handler(Looper.getMainLooper());
        // Polls rather than reacting to each keystroke. Each run reschedules itself 500 ms later,
        // so the loop keeps going until onStop removes it.
        runnable = new Runnable() {
            @Override
            public void run() {

                String inputPosition = etInputPosition.getText().toString().trim();

                // Text that exactly matches the name of any recommend row, for example a history
                // entry, is never searched.
                int itemIconPosition = -1;

                for (int i = 0; i < positionRecommendList.size(); i++) {
                    if (positionRecommendList.get(i).getStrItemName().equals(inputPosition)) {
                        itemIconPosition = i;
                        break;
                    }
                }

                // A request goes out only for non-empty text that is not the default entry and
                // differs from the last searched text. Typing "Park" sends one request, and the
                // following ticks see strPosition equal to "Park" and send nothing until the text
                // changes.
                if (inputPosition.length() > 0 && !inputPosition.equals(strLocationDefault) && !inputPosition.equals(strPosition)) {
                    if (itemIconPosition == -1) {
                        // strPosition is updated before the call is made, so later ticks do not
                        // resend the same text while the reply is pending.
                        strPosition = inputPosition;

                        Map<String, String> params = new HashMap();
                        params.put("searchString", inputPosition);

                        ParseCloud.callFunctionInBackground(getString(R.string.google_place_auto_fill_in), params, new FunctionCallback<String>() {
                            @Override
                            public void done(String object, ParseException error) {

                                // A reply for text that is no longer the latest search is ignored.
                                if (!inputPosition.equals(strPosition)) {
                                    return;
                                }

                                if (error == null) {

                                    // The list is cleared only on a successful reply for the
                                    // current text; a failed call keeps the previous rows.
                                    positionSearchList.clear();

                                    try {
                                        JSONObject obj = new JSONObject(object);

                                        JSONArray array = obj.getJSONArray("predictions");

                                        int arraySize = array.length();

                                        // At most 10 predictions are used.
                                        if (arraySize > 10) {
                                            arraySize = 10;
                                        }

                                        for (int i = 0; i < arraySize; i++) {
                                            String strDescription = "";

                                            JSONObject location = array.getJSONObject(i);

                                            JSONArray descriptionArray = location.getJSONArray("terms");

                                            // The label joins the first one or two terms with ",
                                            // ". Terms [A, B, C] give "A, B", a single term gives
                                            // "A", and no terms give an empty label.
                                            int descriptionArraySize = 2;

                                            if (descriptionArray.length() < 2) {
                                                descriptionArraySize = descriptionArray.length();
                                            }

                                            for (int j = 0; j < descriptionArraySize; j++) {
                                                if (j == 0) {
                                                    strDescription = descriptionArray.getJSONObject(j).getString("value");
                                                } else {
                                                    strDescription += ", " + descriptionArray.getJSONObject(j).getString("value");
                                                }
                                            }

                                            String placeId = location.getString("place_id");

                                            SearchItem itemName = new SearchItem();
                                            itemName.setStrItemName(strDescription);
                                            // Search rows carry zero coordinates; real ones are
                                            // fetched from Places by place id when the row is
                                            // chosen.
                                            itemName.setItemLat(0);
                                            itemName.setItemLng(0);
                                            itemName.setStrPlaceID(placeId);
                                            positionSearchList.add(itemName);
                                        }
                                    } catch (JSONException e1) {
                                        // A malformed reply only logs, and the rows parsed before
                                        // the failure stay in the list.
                                        Log.e("MENU", "Cannot process JSON results", e1);
                                    }

                                    // A new adapter over the same list is created and set on the
                                    // view.
                                    mSearchAdapter = new SelectPositionRecyclerAdapter(activity, positionSearchList);
                                    mSearchRecyclerView.setAdapter(mSearchAdapter);
                                    mSearchAdapter.notifyDataSetChanged();

                                    // The no-result panel shows only when the search list is on
                                    // screen and empty. Posting to the view runs the change on its
                                    // UI thread.
                                    if (mSearchRecyclerView.getVisibility() == View.VISIBLE && positionSearchList.size() == 0) {
                                        searchNoResultLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                searchNoResultLayout.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    } else {
                                        searchNoResultLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                searchNoResultLayout.setVisibility(View.GONE);
                                            }
                                        });

                                    }
                                } else {
                                    // On a failed call the panel shows whenever the search list is
                                    // visible, whatever old rows remain.
                                    if (mSearchRecyclerView.getVisibility() == View.VISIBLE) {
                                        searchNoResultLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                searchNoResultLayout.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    } else {
                                        searchNoResultLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                searchNoResultLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                }
                            }
                        });
                    }
                }

                // Rescheduling happens on every run, whether or not a request was sent.
                handler.postDelayed(this, 500);

            }
        };
    }

    /**
     * Both are created in onCreate, which must run before onResume and onStop use them.
     */
    public Handler handler;
    public Runnable runnable;

    @Override
    public void onStop() {
        super.onStop();

        // Polling stops while the screen is not visible, and onResume starts it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        strLocationDefault = getString(R.string.explore_search_item_default);

        // Removing first keeps a single polling chain even if onResume runs again without an
        // onStop in between.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);

        etInputPosition.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etInputPosition, InputMethodManager.SHOW_IMPLICIT);

        // This TextView is never added to a layout. It is built only to measure the height of the
        // not-found text at 13sp, wrapped within 201dp, with 14dp and 15dp padding.
        TextView tvTitle = new TextView(this);
        tvTitle.setText(getString(R.string.explore_search_not_found));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvTitle.setIncludeFontPadding(false);
        tvTitle.setMaxWidth((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, getResources().getDisplayMetrics())));
        tvTitle.setPadding((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, getResources().getDisplayMetrics())), (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, getResources().getDisplayMetrics())), (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, getResources().getDisplayMetrics())), (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, getResources().getDisplayMetrics())));
        tvTitle.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()), 1);
        tvTitle.measure(View.MeasureSpec.makeMeasureSpec((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, getResources().getDisplayMetrics())), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) searchNoResultTextLayout.getLayoutParams();
        // The top margin is minus (text height + 14dp + 1.5dp), which moves the no-result text
        // layout up. At density 2 with a measured height of 60 px this gives 60 + 28 + 3, so the
        // margin is -91 px.
        textLayoutParams.topMargin = 0 - tvTitle.getMeasuredHeight() - (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics())) - (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));

        searchNoResultTextLayout.setLayoutParams(textLayoutParams);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow acts as back; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Called by the adapter when a row is tapped. With a place id it fetches only ID and LAT_LNG
     * and returns the coordinates as strings. Without a place id, or when the place has no LatLng,
     * both coordinate extras are empty strings. The result is always read from the
     * "position_select", "position_google_place_lat" and "position_google_place_lng" extras.
     */
    public void setPositionSelect(String strName, String strPlaceID) {
        // A second tap before the first lookup replies overwrites this field, so the result
        // carries the later name.
        strSearchPosition = strName;

        if (strPlaceID != null && strPlaceID.length() > 0) {
            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG);

            FetchPlaceRequest request = FetchPlaceRequest.newInstance(strPlaceID, placeFields);

            mPlacesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                @Override
                public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                    Place place = fetchPlaceResponse.getPlace();

                    if (place.getLatLng() != null) {
                        Intent i = new Intent();
                        i.putExtra("position_select", strSearchPosition);
                        i.putExtra("position_google_place_lat", String.valueOf(place.getLatLng().latitude));
                        i.putExtra("position_google_place_lng", String.valueOf(place.getLatLng().longitude));
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        Intent i = new Intent();
                        i.putExtra("position_select", strSearchPosition);
                        i.putExtra("position_google_place_lat", "");
                        i.putExtra("position_google_place_lng", "");
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // On failure the screen stays open with a toast, so the user can tap again.
                    MenuUtils.toast(activity, getString(R.string.common_error_message));
                }
            });
        } else {
            // Rows with a null or empty place id finish at once, without a lookup.
            Intent i = new Intent();
            i.putExtra("position_select", strSearchPosition);
            i.putExtra("position_google_place_lat", "");
            i.putExtra("position_google_place_lng", "");
            setResult(RESULT_OK, i);
            finish();
        }
    }
}
