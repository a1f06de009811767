/*
 * Runs the explore search screen, where the user types a keyword, picks optional position and
 * price conditions, or taps a history or promoted tag, and the chosen search goes back to the
 * caller as a RESULT_OK intent. A text watcher switches between the suggestion panel and the
 * result list. A self-reposting runnable checks the typed text once a second and asks a cloud
 * function for suggestions. sendSearch and sendHistorySearch turn the position name into
 * coordinates stored in preferences, record the search through addHistory, and then finish. The
 * watcher, the runnable and the setter methods share strInput, strPreviousInput and
 * boolSetInputText, so the order in which those are written matters.
 */
package com.obnovo.menu.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.tagview.ExploreSearchPromoteTagView;
import com.obnovo.menu.ui.tagview.OnTagClickListener;
import com.obnovo.menu.ui.tagview.Tag;
import com.obnovo.menu.ui.tagview.TagView;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * State is kept in public fields that the view injector, the anonymous listeners and the
 * asynchronous callbacks all read and write directly.
 */
public class ExploreSearchActivity extends MenuBaseActivity {

    public Activity activity;

    public Toolbar mToolbar;

    public RecyclerView mRecyclerView;
    /**
     * Shows selectItemList. Every change to that list is followed by notifyDataSetChanged so the
     * view matches it.
     */
    public SelectSearchRecyclerAdapter mAdapter;
    public CustomLinearLayoutManager linearLayoutManager;

    public RelativeLayout positionConditionLayout;

    public RelativeLayout priceConditionLayout;

    public RelativeLayout historySearchLayout;

    public RelativeLayout promoteSearchLayout;

    public TextView tvPositionSelect;

    public TextView tvPositionClear;

    public TextView tvPriceSelect;

    public TextView tvPriceClear;

    public TextView tvHistorySearchTitle;

    public TextView tvPromoteSearchTitle;

    public TagView historyTagView;

    public ExploreSearchPromoteTagView promoteTagView;

    public ScrollView suggestionScrollView;

    // toolbar component
    public TextView tvSearch, tvSearchEmpty;
    public EditText etSearch;
    public ImageView ivSearchClear;

    /**
     * Filled asynchronously by the RecommendLocation query in onCreate. The two send methods use
     * it to map a position name to coordinates. Until that query returns, it is empty and every
     * name falls through to the other lookups.
     */
    public LinkedList<SearchItem> positionPopularList = new LinkedList<>();

    /**
     * Backs the adapter. It is cleared when the text becomes empty and refilled from each
     * suggestion reply.
     */
    public LinkedList<SearchItem> selectItemList = new LinkedList<>();
    /**
     * Every suggestion that is received is appended here. The content setters copy it back into
     * selectItemList.
     */
    public LinkedList<SearchItem> selectDefaultItemList = new LinkedList<>();

    /**
     * Price labels from a string-array resource. priceIndex indexes into it, and index 0 is the
     * choice that hides the clear button and is left out of history labels.
     */
    public List<String> arrayPriceSuggestion;


    public SearchItem addConditionItem;

    public Typeface tfNotoSansMedium;

    /**
     * Must stay within arrayPriceSuggestion, because it is used directly as a list index when
     * labels are set.
     */
    public int priceIndex = 0;
    /**
     * An empty string and the location_default string both mean no position condition.
     * strLocationDefault is filled in onResume and is compared against position names to detect
     * the current-location choice.
     */
    public String strPositionSelect = "", strLocationDefault;
    public String strSearchContent = "";

    /**
     * Display density, used to turn the 14dp tag radius into pixels. For example, at density 2.0
     * the radius is 28 pixels.
     */
    public float scale;

    /**
     * boolSetInputText is true while the field holds text placed by code, and it keeps
     * queryRunnable from asking for suggestions. boolResume turns false in onStop so that late
     * suggestion replies leave the list alone.
     */
    public boolean boolSetInputText = false, boolResume = true;

    /**
     * Stays null when either stored coordinate is zero. The current-location branches then clear
     * the position instead.
     */
    public ParseGeoPoint userGeoPoint;

    /**
     * Created while the activity is constructed, so queryRunnable runs on that thread's looper.
     */
    public Handler handler = new Handler();

    /**
     * strInput is the latest text, and strPreviousInput is the text seen on the previous tick of
     * queryRunnable. The Google latitude and longitude arrive as strings from the position picker
     * and are parsed to float in sendSearch.
     */
    public String strInput = "", strPreviousInput = "", strSearchHint = "", strPositionGoogleLat = "", strPositionGoogleLng = "";



    /**
     * Steps run in a required order. Views are injected first, then initActionBar finds the
     * toolbar's own views, then the adapter is attached, then the intent extras fill the
     * conditions, and only then are the listeners registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_search);

        // Must follow setContentView, because the injector looks the views up in the layout just
        // inflated.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // The result may be null, and the title fonts below are only set when it is not.
        tfNotoSansMedium = FontCache.get(getString(R.string.typeface_NotoSans_Medium), this);

        // Arrays.asList gives a fixed-size list backed by the resource array, which is only read
        // here.
        arrayPriceSuggestion = Arrays.asList(this.getResources().getStringArray(R.array.price_suggestion_2));

        scale = this.getResources().getDisplayMetrics().density;

        activity = this;
        // etSearch and ivSearchClear are found inside initActionBar and are not injected, so this
        // call must come before any code that touches them.
        initActionBar();

        mAdapter = new SelectSearchRecyclerAdapter(activity, selectItemList);
        linearLayoutManager = new CustomLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The caller must pass an index within arrayPriceSuggestion. A missing extra falls back to
        // 0, the unfiltered label.
        priceIndex = getIntent().getIntExtra("search_price", 0);
        strPositionSelect = getIntent().getStringExtra("search_position");

        tvPriceSelect.setText(arrayPriceSuggestion.get(priceIndex));

        if(tfNotoSansMedium != null) {
            tvHistorySearchTitle.setTypeface(tfNotoSansMedium);
            tvPromoteSearchTitle.setTypeface(tfNotoSansMedium);
        }

        addHistoryItem();
        queryPromoteSearchKeyword();

        // A missing extra becomes an empty string, and the next branch replaces an empty value
        // with location_default. After this block strPositionSelect therefore holds a non-empty
        // name.
        if(strPositionSelect == null)
            strPositionSelect = "";

        if(strPositionSelect.length() > 0) {
            tvPositionSelect.setText(strPositionSelect);
            // The default location is the no-condition state, so there is nothing to clear and the
            // clear button is hidden.
            if(strPositionSelect.equals(getString(R.string.location_default))) {
                tvPositionClear.setVisibility(View.GONE);
            } else {
                tvPositionClear.setVisibility(View.VISIBLE);
            }
        } else {
            strPositionSelect = getString(R.string.location_default);
            tvPositionSelect.setText(getString(R.string.location_default));
            tvPositionClear.setVisibility(View.GONE);
        }

        if(priceIndex == 0) {
            tvPriceClear.setVisibility(View.GONE);
        } else {
            tvPriceClear.setVisibility(View.VISIBLE);
        }

        // The mode extra only picks the hint. "map" shares the list hint, and a missing or unknown
        // mode keeps the layout's own hint.
        strSearchHint = getIntent().getStringExtra("mode");

        if(strSearchHint != null) {
            if(strSearchHint.equals("photo")) {
                etSearch.setHint(getString(R.string.search_hint_photo));
            } else if(strSearchHint.equals("list")) {
                etSearch.setHint(getString(R.string.search_hint_list));
            } else if(strSearchHint.equals("map")) {
                etSearch.setHint(getString(R.string.search_hint_list));
            } else if(strSearchHint.equals("user")) {
                etSearch.setHint(getString(R.string.search_hint_user));
            }
        }

        addConditionItem = new SearchItem();
        addConditionItem.setPriceIndex(priceIndex);

        addConditionItem.setStrPositionSelect(strPositionSelect);

        mAdapter.notifyDataSetChanged();

        // A zero in either coordinate counts as no known location. For example, latitude 0 with
        // longitude 100 still leaves userGeoPoint null.
        if(AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        // This local shadows the field of the same name, so the field keeps its value and only the
        // text field is prefilled.
        String strSearchContent = getIntent().getStringExtra("search_content");

        // The text watcher is registered further down, so this setText does not reach
        // afterTextChanged. That is why the visibility switch and strInput are set by hand here.
        if(strSearchContent != null && strSearchContent.length() > 0) {
            etSearch.setText(strSearchContent);
            etSearch.setSelection(strSearchContent.length());
            ivSearchClear.setVisibility(View.VISIBLE);

            strInput = strSearchContent;
            suggestionScrollView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        // Asks for at most five recommended places. With a known user location, whereNear orders
        // them nearest first; without one, no order is requested.
        ParseQuery locationQuery = ParseQuery.getQuery("RecommendLocation");
        locationQuery.setLimit(5);
        if(userGeoPoint != null) {
            locationQuery.whereNear("location", new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()));
        }
        locationQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On error the previous list is kept. On success it is replaced, and each object
                // must carry a "location" geo point.
                if(e == null) {

                    positionPopularList.clear();

                    for(int i = 0; i < objects.size(); i++) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setStrItemName(objects.get(i).getString("name"));
                        searchItem.setItemLat(objects.get(i).getParseGeoPoint("location").getLatitude());
                        searchItem.setItemLng(objects.get(i).getParseGeoPoint("location").getLongitude());
                        positionPopularList.add(searchItem);
                    }
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the text is stored here. queryRunnable picks it up on its next tick, so no
                // request is sent per keystroke.
                strInput = s.toString();

                if(s.length() > 0) {
                    suggestionScrollView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    ivSearchClear.setVisibility(View.VISIBLE);

                    // Re-enables suggestion queries once the user edits away from text that code
                    // placed in the field. For example, after a tag sets "pizza", typing "pizzas"
                    // clears the flag, while setText("pizza") itself leaves the flag true.
                    if(boolSetInputText && !strInput.equals(ExploreSearchActivity.this.strSearchContent)) {
                        boolSetInputText = false;
                    }

                } else {
                    // Empty text brings back the history and promoted tags and drops any shown
                    // suggestions.
                    suggestionScrollView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                    ivSearchClear.setVisibility(View.GONE);

                    selectItemList.clear();

                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        ivSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher's empty branch, which does the panel switch
                // and clears the list.
                etSearch.setText("");
            }
        });

        positionConditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToSelectPosition();
            }
        });

        tvPositionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the default location, which the send methods treat as no position
                // condition.
                strPositionSelect = getString(R.string.location_default);
                tvPositionSelect.setText(getString(R.string.location_default));
                tvPositionClear.setVisibility(View.GONE);
            }
        });

        priceConditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpSelectPriceDialogFragment.Listener listener = new PopUpSelectPriceDialogFragment.Listener() {
                    @Override
                    public void returnData(int index) {
                        // Indexes outside the label list are ignored. With five labels, for
                        // example, -1 or 5 leaves priceIndex and the views unchanged.
                        if(index >= 0 && index < arrayPriceSuggestion.size()) {
                            priceIndex = index;

                            tvPriceSelect.setText(arrayPriceSuggestion.get(priceIndex));

                            if(priceIndex == 0) {
                                tvPriceClear.setVisibility(View.GONE);
                            } else {
                                tvPriceClear.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                };

                // The dialog opens with the current priceIndex preselected and reports back
                // through the listener above.
                PopUpSelectPriceDialogFragment dialogPriceSelect = PopUpSelectPriceDialogFragment.newInstance(priceIndex);
                dialogPriceSelect.setListener(listener);
                dialogPriceSelect.show(getSupportFragmentManager(), "select price");
            }
        });

        tvPriceClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the no-price label, so the clear button hides itself.
                priceIndex = 0;
                tvPriceSelect.setText(arrayPriceSuggestion.get(priceIndex));
                tvPriceClear.setVisibility(View.GONE);
            }
        });

        promoteTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
               // Puts the tag's keyword into the field and submits the search straight away.
               setSearchPopularContentString(tag.searchKeyword);
            }
        });

        historyTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                // Taps 0 to 2 map to history slots one to three, in the order addHistoryItem drew
                // them, with the newest first. Any other position is ignored.
                if(position == 0) {
                    sendHistorySearch(AppPreferencesHelper.getPrefSearchContentHistoryOne(), AppPreferencesHelper.getPrefSearchPositionHistoryOne(), AppPreferencesHelper.getPrefSearchPriceHistoryOne());
                } else if(position == 1) {
                    sendHistorySearch(AppPreferencesHelper.getPrefSearchContentHistoryTwo(), AppPreferencesHelper.getPrefSearchPositionHistoryTwo(), AppPreferencesHelper.getPrefSearchPriceHistoryTwo());
                } else if(position == 2) {
                    sendHistorySearch(AppPreferencesHelper.getPrefSearchContentHistoryThree(), AppPreferencesHelper.getPrefSearchPositionHistoryThree(), AppPreferencesHelper.getPrefSearchPriceHistoryThree());
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar navigation icon arrives as home and acts like back, closing the screen
            // without a result.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the polling chain and marks the screen inactive, so a suggestion reply that
        // arrives later does not rewrite the list.
        boolResume = false;

        if(handler != null) {
            handler.removeCallbacks(queryRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The send methods compare position names against this string to spot the current-location
        // choice, so it is refreshed each time the screen resumes.
        strLocationDefault = getString(R.string.current_location);

        boolResume = true;

        // Focuses the search field and asks for the soft keyboard.
        etSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);

        if (handler != null) {
            // Removing first makes sure a single polling chain runs, with its first tick 500 ms
            // after resume.
            handler.removeCallbacks(queryRunnable);
            handler.postDelayed(queryRunnable, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. For OK results, data is read without a null
        // check. Request 101 comes from navToAddCondition and 201 from navToSelectPosition.
        if(resultCode == RESULT_OK) {
            if(requestCode == 101) {
                priceIndex = data.getIntExtra("price_index", 0);

                strPositionSelect = data.getStringExtra("position_select");
                strPositionGoogleLat = data.getStringExtra("position_google_place_lat");
                strPositionGoogleLng = data.getStringExtra("position_google_place_lng");

                // The conditions are copied into the first list entry only when the list has one.
                if(selectItemList.size() > 0) {
                    selectItemList.get(0).setPriceIndex(priceIndex);

                    if(strPositionSelect != null && strPositionSelect.length() > 0) {
                        selectItemList.get(0).setStrPositionSelect(strPositionSelect);
                    }
                }

                // Notifies even when nothing changed in the list, which is harmless.
                mAdapter.notifyDataSetChanged();
            } else if(requestCode == 201) {
                strPositionSelect = data.getStringExtra("position_select");
                strPositionGoogleLat = data.getStringExtra("position_google_place_lat");
                strPositionGoogleLng = data.getStringExtra("position_google_place_lng");

                // The label and the clear button change only for a non-empty name. The default
                // location name hides the clear button, just as it does in onCreate.
                if(strPositionSelect != null && strPositionSelect.length() > 0) {
                    tvPositionSelect.setText(strPositionSelect);
                    if(strPositionSelect.equals(getString(R.string.location_default))) {
                        tvPositionClear.setVisibility(View.GONE);
                    } else {
                        tvPositionClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Must run after injection, because it searches inside mToolbar for the search label, the
     * empty-search label, the text field and the clear icon.
     */
    public final void initActionBar() {
        tvSearch = (TextView) mToolbar.findViewById(R.id.search);
        tvSearchEmpty = (TextView) mToolbar.findViewById(R.id.search_empty);
        etSearch = (EditText) mToolbar.findViewById(R.id.search_content);
        ivSearchClear = (ImageView) mToolbar.findViewById(R.id.search_clear);

        setSupportActionBar(mToolbar);

        // The title is blanked and the home indicator is replaced with the clear-search icon, so
        // the toolbar shows only the search views.
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_clear_search));

        // Depends on onCreate having loaded the typeface before this call.
        tvSearch.setTypeface(tfNotoSansMedium);

        // The search label, the empty-search label and the keyboard's search action all lead to
        // sendSearch.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSearch();
            }
        });

        tvSearchEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSearch();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Any other action returns false so the editor
                // handles it itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    sendSearch();

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Resolves the selected position to coordinates in preferences, puts position, price and
     * content into the result intent, records the search in history and finishes. The lookup order
     * is: the popular list by exact name, then the current location, then the picker's
     * coordinates, then the Geocoder. Any failure along the way clears the stored position.
     */
    public final void sendSearch() {
        // Sent without a callback, so the search goes on whether or not the cloud call succeeds.
        if(MenuUtils.getNotifyAchievementSearch()) {
            Map<String, Object> achievementParams = new HashMap<>();
            achievementParams.put("type", "search");
            ParseCloud.callFunctionInBackground(getString(R.string.function_update_achievement), achievementParams);
        }

        AppPreferencesHelper.setPrefBoolHasSearch(true);

        // set prefs
        String strSearchPositionRaw;

        // A null or empty selection becomes an empty string, so the checks below can call length
        // and equals safely.
        if(strPositionSelect != null && strPositionSelect.length() > 0) {
            strSearchPositionRaw = strPositionSelect;
        } else {
            strSearchPositionRaw = "";
        }

        Intent intentSearch = new Intent();

        // An empty name or the default location name means no position. That takes the final
        // branch, which clears all four position preferences and sends an empty "position" extra.
        if(strSearchPositionRaw.length() > 0 && !strSearchPositionRaw.equals(getString(R.string.location_default))) {
            AppPreferencesHelper.setPrefBoolSearchPosition(true);
            AppPreferencesHelper.setPrefSearchPositionString(strSearchPositionRaw);


            intentSearch.putExtra("position", strSearchPositionRaw);
            int boolNotPopularPositionIndex = -1;

            // The first popular entry whose name equals the position exactly supplies the
            // coordinates.
            for(int i=0; i<positionPopularList.size(); i++) {
                if(positionPopularList.get(i).getStrItemName().equals(strSearchPositionRaw)) {
                    boolNotPopularPositionIndex = i;

                    break;
                }
            }

            if(boolNotPopularPositionIndex != -1) {
                AppPreferencesHelper.setPrefSearchPositionLat((float) positionPopularList.get(boolNotPopularPositionIndex).getItemLat());
                AppPreferencesHelper.setPrefSearchPositionLng((float) positionPopularList.get(boolNotPopularPositionIndex).getItemLng());

            } else {
                // not a recommended position
                if(strSearchPositionRaw.equals(strLocationDefault)) {
                    // current location
                    if(userGeoPoint != null) {
                        // The current location uses the stored user point. Without one, the
                        // position flag is turned off even though the intent still carries the
                        // name.
                        AppPreferencesHelper.setPrefSearchPositionString(strSearchPositionRaw);
                        AppPreferencesHelper.setPrefSearchPositionLat((float) userGeoPoint.getLatitude());
                        AppPreferencesHelper.setPrefSearchPositionLng((float) userGeoPoint.getLongitude());
                    } else {
                        AppPreferencesHelper.setPrefBoolSearchPosition(false);
                        AppPreferencesHelper.setPrefSearchPositionString("");
                        AppPreferencesHelper.setPrefSearchPositionLat(0);
                        AppPreferencesHelper.setPrefSearchPositionLng(0);
                    }
                } else {


                    // Picker coordinates come as decimal strings, for example "25.03" becomes
                    // 25.03f. The longitude string is assumed to be present whenever the latitude
                    // is.
                    if(strPositionGoogleLat != null && strPositionGoogleLat.length() > 0) {
                        AppPreferencesHelper.setPrefSearchPositionLat(Float.valueOf(strPositionGoogleLat));
                        AppPreferencesHelper.setPrefSearchPositionLng(Float.valueOf(strPositionGoogleLng));

                    } else {
                        // Falls back to Geocoder, asks for up to five matches and uses the first.
                        // No match or an IOException clears the position preferences.
                        Geocoder geocoder1 = new Geocoder(activity);
                        try {
                            ArrayList<Address> address1 = (ArrayList<Address>) geocoder1.getFromLocationName(strSearchPositionRaw, 5);

                            if(address1 != null && address1.size() > 0) {
                                double searchPositionLat = address1.get(0).getLatitude();
                                double searchPositionLon = address1.get(0).getLongitude();

                                AppPreferencesHelper.setPrefSearchPositionLat((float) searchPositionLat);
                                AppPreferencesHelper.setPrefSearchPositionLng((float) searchPositionLon);
                            } else {
                                AppPreferencesHelper.setPrefBoolSearchPosition(false);
                                AppPreferencesHelper.setPrefSearchPositionString("");
                                AppPreferencesHelper.setPrefSearchPositionLat(0);
                                AppPreferencesHelper.setPrefSearchPositionLng(0);
                            }

                        } catch (IOException e) {
                            AppPreferencesHelper.setPrefBoolSearchPosition(false);
                            AppPreferencesHelper.setPrefSearchPositionString("");
                            AppPreferencesHelper.setPrefSearchPositionLat(0);
                            AppPreferencesHelper.setPrefSearchPositionLng(0);

                            e.printStackTrace();
                        }
                    }

                }
            }

        } else {
            AppPreferencesHelper.setPrefBoolSearchPosition(false);
            AppPreferencesHelper.setPrefSearchPositionString("");
            AppPreferencesHelper.setPrefSearchPositionLat(0);
            AppPreferencesHelper.setPrefSearchPositionLng(0);
            intentSearch.putExtra("position", "");
        }

        // Price and content are always put in the intent. Content is an empty string when the
        // field is empty.
        intentSearch.putExtra("price", priceIndex);
        if(etSearch.getText().toString().length() > 0) {
            intentSearch.putExtra("content", etSearch.getText().toString());
        } else {
            intentSearch.putExtra("content", "");
        }

        // add search history
        if(etSearch.getText().toString().length() > 0 || strSearchPositionRaw.length() > 0) {
            // An unset position is held as the non-empty default location name, so a search with
            // empty text is still recorded in that case.
            addHistory(etSearch.getText().toString(), strSearchPositionRaw, priceIndex);
        }

        // The caller receives the intent through its activity result once finish closes this
        // screen.
        setResult(Activity.RESULT_OK, intentSearch);
        finish();
    }

    /**
     * Builds the promoted tags from the list MenuUtils holds, when it has entries. Otherwise it
     * queries ExplorePromoteSearchKeyword. Only the query branch changes the visibility of
     * promoteSearchLayout.
     */
    public final void queryPromoteSearchKeyword() {
        if(MenuUtils.getPromoteSearchObject().size() > 0) {
            ArrayList<ParseObject> promoteSearchObject = MenuUtils.getPromoteSearchObject();

            for(int i = 0; i < promoteSearchObject.size(); i++) {
                Tag tag;
                // Each object must have a "backgroundImage" file, whose URL becomes the tag's
                // icon. The radius is 14dp in pixels, for example 42 at density 3.
                tag = new Tag(promoteSearchObject.get(i).getString("name"));
                tag.text = promoteSearchObject.get(i).getString("name");
                tag.textEn = promoteSearchObject.get(i).getString("nameEn");
                tag.searchKeyword = promoteSearchObject.get(i).getString("searchKeyword");
                tag.layoutColorPress = Color.parseColor("#fafafa");
                tag.radius = 14f * scale;
                tag.tagTextSize = 12f;
                tag.layoutBorderSize = 0;
                tag.isDeletable = false;
                tag.tagTextColor = Color.parseColor("#ffffff");
                tag.layoutColor = Color.parseColor("#00ffffff");
                tag.layoutBorderColor = Color.parseColor("#00faa329");
                tag.boolClick = false;
                tag.smallIconUrl = promoteSearchObject.get(i).getParseFile("backgroundImage").getUrl();

                promoteTagView.addTag(tag);
            }

            // Called once after all tags are added, so the tag view renders the full set in one
            // pass.
            promoteTagView.drawTags();

        } else {
            ParseQuery promoteSearchQuery = ParseQuery.getQuery("ExplorePromoteSearchKeyword");
            // Sorted by the "order" column, so tags appear in the server's chosen sequence.
            promoteSearchQuery.orderByAscending("order");
            promoteSearchQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    // On error no tags are added and the layout's visibility is left unchanged.
                    if(e == null) {
                        for(int i = 0; i < objects.size(); i++) {
                            Tag tag;
                            tag = new Tag(objects.get(i).getString("name"));
                            tag.text = objects.get(i).getString("name");
                            tag.textEn = objects.get(i).getString("nameEn");
                            tag.searchKeyword = objects.get(i).getString("searchKeyword");
                            tag.layoutColorPress = Color.parseColor("#fafafa");
                            tag.radius = 14f * scale;
                            tag.tagTextSize = 12f;
                            tag.layoutBorderSize = 0;
                            tag.isDeletable = false;
                            tag.tagTextColor = Color.parseColor("#ffffff");
                            tag.layoutColor = Color.parseColor("#00ffffff");
                            tag.layoutBorderColor = Color.parseColor("#00faa329");
                            tag.boolClick = false;
                            tag.smallIconUrl = objects.get(i).getParseFile("backgroundImage").getUrl();

                            promoteTagView.addTag(tag);
                        }

                        promoteTagView.drawTags();

                        // An empty result hides the promoted section.
                        if(objects.size() > 0) {
                            promoteSearchLayout.setVisibility(View.VISIBLE);
                        } else {
                            promoteSearchLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Puts text into the field without sending a search and restores the list from
     * selectDefaultItemList. afterTextChanged clears boolSetInputText again once the text differs
     * from the one set here.
     */
    public void setSearchContentString(String strContent) {
        boolSetInputText = true;

        // strSearchContent must be written before setText, because afterTextChanged runs inside
        // setText and compares the new text against it. Written afterwards, the comparison would
        // fail and the flag would be cleared.
        strSearchContent = strContent;

        etSearch.setText(strSearchContent);
        etSearch.setSelection(strSearchContent.length());

        selectItemList.clear();
        selectItemList.addAll(selectDefaultItemList);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Works like setSearchContentString, then submits at once. sendSearch reads the field, so the
     * keyword becomes the result content.
     */
    public void setSearchPopularContentString(String strContent) {
        boolSetInputText = true;

        strSearchContent = strContent;

        etSearch.setText(strSearchContent);
        etSearch.setSelection(strSearchContent.length());

        selectItemList.clear();
        selectItemList.addAll(selectDefaultItemList);

        mAdapter.notifyDataSetChanged();

        sendSearch();
    }

    /**
     * Replays a stored history entry. Position resolution matches sendSearch except that there is
     * no picker-coordinate step and no achievement call. Both strings must be non-null because
     * length is called on them.
     */
    public void sendHistorySearch(String strHistoryContent, String strHistoryPosition, int intHistoryPrice) {
        AppPreferencesHelper.setPrefBoolHasSearch(true);

        Intent intentSearch = new Intent();

        // Same rule as in sendSearch: an empty name or the default location name clears the
        // position preferences and sends an empty position.
        if(strHistoryPosition.length() > 0 && !strHistoryPosition.equals(getString(R.string.location_default))) {
            AppPreferencesHelper.setPrefBoolSearchPosition(true);
            AppPreferencesHelper.setPrefSearchPositionString(strHistoryPosition);

            intentSearch.putExtra("position", strHistoryPosition);
            int boolNotPopularPositionIndex = -1;

            // The name is looked up in positionPopularList, which may still be empty if the
            // recommended-location query has not returned.
            for(int i=0; i<positionPopularList.size(); i++) {
                if(positionPopularList.get(i).getStrItemName().equals(strHistoryPosition)) {
                    boolNotPopularPositionIndex = i;

                    break;
                }
            }

            if(boolNotPopularPositionIndex != -1) {
                AppPreferencesHelper.setPrefSearchPositionLat((float) positionPopularList.get(boolNotPopularPositionIndex).getItemLat());
                AppPreferencesHelper.setPrefSearchPositionLng((float) positionPopularList.get(boolNotPopularPositionIndex).getItemLng());
            } else {
                // not a recommended position
                if(strHistoryPosition.equals(strLocationDefault)) {
                    // current location
                    if(userGeoPoint != null) {
                        AppPreferencesHelper.setPrefSearchPositionString(strHistoryPosition);
                        AppPreferencesHelper.setPrefSearchPositionLat((float) userGeoPoint.getLatitude());
                        AppPreferencesHelper.setPrefSearchPositionLng((float) userGeoPoint.getLongitude());
                    } else {
                        AppPreferencesHelper.setPrefBoolSearchPosition(false);
                        AppPreferencesHelper.setPrefSearchPositionString("");
                        AppPreferencesHelper.setPrefSearchPositionLat(0);
                        AppPreferencesHelper.setPrefSearchPositionLng(0);
                    }
                } else {
                    // user type
                    Geocoder geocoder1 = new Geocoder(activity);
                    try {
                        ArrayList<Address> address1 = (ArrayList<Address>) geocoder1.getFromLocationName(strHistoryPosition, 5);

                        if(address1 != null && address1.size() > 0) {
                            double searchPositionLat = address1.get(0).getLatitude();
                            double searchPositionLon = address1.get(0).getLongitude();

                            AppPreferencesHelper.setPrefSearchPositionLat((float) searchPositionLat);
                            AppPreferencesHelper.setPrefSearchPositionLng((float) searchPositionLon);
                        } else {
                            AppPreferencesHelper.setPrefBoolSearchPosition(false);
                            AppPreferencesHelper.setPrefSearchPositionString("");
                            AppPreferencesHelper.setPrefSearchPositionLat(0);
                            AppPreferencesHelper.setPrefSearchPositionLng(0);
                        }

                    } catch (IOException e) {
                        AppPreferencesHelper.setPrefBoolSearchPosition(false);
                        AppPreferencesHelper.setPrefSearchPositionString("");
                        AppPreferencesHelper.setPrefSearchPositionLat(0);
                        AppPreferencesHelper.setPrefSearchPositionLng(0);

                        e.printStackTrace();
                    }
                }

            }

        } else {
            AppPreferencesHelper.setPrefBoolSearchPosition(false);
            AppPreferencesHelper.setPrefSearchPositionString("");
            AppPreferencesHelper.setPrefSearchPositionLat(0);
            AppPreferencesHelper.setPrefSearchPositionLng(0);
            intentSearch.putExtra("position", "");
        }

        intentSearch.putExtra("price", intHistoryPrice);
        if(strHistoryContent.length() > 0) {
            intentSearch.putExtra("content", strHistoryContent);
        } else {
            intentSearch.putExtra("content", "");
        }

        // Recording again moves this entry to slot one through addHistory.
        if(strHistoryContent.length() > 0 || strHistoryPosition.length() > 0) {
            addHistory(strHistoryContent, strHistoryPosition, intHistoryPrice);
        }

        setResult(Activity.RESULT_OK, intentSearch);
        finish();
    }

    /**
     * Builds up to three history tags from the preference slots. Each label is "content, position,
     * price", and empty parts and price 0 are left out. For example, content "ramen", position
     * "Downtown" and price index 2 give "ramen, Downtown, " followed by label 2. With empty
     * content the label starts at the position.
     */
    public final void addHistoryItem() {
        int intHistoryCount = AppPreferencesHelper.getPrefSearchHistoryCount();

        // With no history, the history section is hidden and the promoted section gets a 12dp top
        // margin, for example 24 pixels at density 2.
        if(intHistoryCount == 0) {
            historySearchLayout.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams mLp = (ViewGroup.MarginLayoutParams) promoteSearchLayout.getLayoutParams();

            mLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, this.getResources().getDisplayMetrics());

            promoteSearchLayout.setLayoutParams(mLp);
        } else {
            historySearchLayout.setVisibility(View.VISIBLE);

            // Only three slots exist, so a larger stored count is capped before the loop.
            if(intHistoryCount > 3) {
                intHistoryCount = 3;
            }

            for(int i = 0; i < intHistoryCount; i++) {
                String strTag = "";
                Tag tag;

                if(i == 0) {
                    if(AppPreferencesHelper.getPrefSearchContentHistoryOne().length() > 0) {
                        strTag += AppPreferencesHelper.getPrefSearchContentHistoryOne();
                    }

                    if(strTag.length() > 0) {
                        if(AppPreferencesHelper.getPrefSearchPositionHistoryOne().length() > 0) {
                            strTag += ", " + AppPreferencesHelper.getPrefSearchPositionHistoryOne();
                        }
                    } else {
                        if(AppPreferencesHelper.getPrefSearchPositionHistoryOne().length() > 0) {
                            strTag += AppPreferencesHelper.getPrefSearchPositionHistoryOne();
                        }
                    }

                    // Price index 0 is not shown in the label. A non-zero index must be within
                    // arrayPriceSuggestion.
                    if(AppPreferencesHelper.getPrefSearchPriceHistoryOne() != 0) {
                        strTag += ", " + arrayPriceSuggestion.get(AppPreferencesHelper.getPrefSearchPriceHistoryOne());
                    }

                    tag = new Tag(strTag);
                    tag.text = strTag;
                    tag.layoutColorPress = Color.parseColor("#fafafa");
                    tag.radius = 14f * scale;
                    tag.tagTextSize = 12.5f;
                    tag.layoutBorderSize = 0;
                    tag.isDeletable = false;
                    tag.tagTextColor = ContextCompat.getColor(activity, R.color.MenuBG2);
                    tag.layoutColor = Color.parseColor("#eeeeee");
                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.MenuBG2);
                    tag.boolClick = false;

                    historyTagView.addTag(tag);

                } else if(i == 1) {
                    if(AppPreferencesHelper.getPrefSearchContentHistoryTwo().length() > 0) {
                        strTag += AppPreferencesHelper.getPrefSearchContentHistoryTwo();
                    }

                    if(strTag.length() > 0) {
                        if(AppPreferencesHelper.getPrefSearchPositionHistoryTwo().length() > 0) {
                            strTag += ", " + AppPreferencesHelper.getPrefSearchPositionHistoryTwo();
                        }
                    } else {
                        if(AppPreferencesHelper.getPrefSearchPositionHistoryTwo().length() > 0) {
                            strTag += AppPreferencesHelper.getPrefSearchPositionHistoryTwo();
                        }
                    }

                    if(AppPreferencesHelper.getPrefSearchPriceHistoryTwo() != 0) {
                        strTag += ", " + arrayPriceSuggestion.get(AppPreferencesHelper.getPrefSearchPriceHistoryTwo());
                    }

                    tag = new Tag(strTag);
                    tag.text = strTag;
                    tag.layoutColorPress = Color.parseColor("#fafafa");
                    tag.radius = 14f * scale;
                    tag.tagTextSize = 12.5f;
                    tag.layoutBorderSize = 0;
                    tag.isDeletable = false;
                    tag.tagTextColor = ContextCompat.getColor(activity, R.color.MenuBG2);
                    tag.layoutColor = Color.parseColor("#eeeeee");
                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.MenuBG2);
                    tag.boolClick = false;

                    historyTagView.addTag(tag);

                } else if (i == 2) {
                    if(AppPreferencesHelper.getPrefSearchContentHistoryThree().length() > 0) {
                        strTag += AppPreferencesHelper.getPrefSearchContentHistoryThree();
                    }

                    if(strTag.length() > 0) {
                        if(AppPreferencesHelper.getPrefSearchPositionHistoryThree().length() > 0) {
                            strTag += ", " + AppPreferencesHelper.getPrefSearchPositionHistoryThree();
                        }
                    } else {
                        if(AppPreferencesHelper.getPrefSearchPositionHistoryThree().length() > 0) {
                            strTag += AppPreferencesHelper.getPrefSearchPositionHistoryThree();
                        }
                    }

                    if(AppPreferencesHelper.getPrefSearchPriceHistoryThree() != 0) {
                        strTag += ", " + arrayPriceSuggestion.get(AppPreferencesHelper.getPrefSearchPriceHistoryThree());
                    }

                    tag = new Tag(strTag);
                    tag.text = strTag;
                    tag.layoutColorPress = Color.parseColor("#fafafa");
                    tag.radius = 14f * scale;
                    tag.tagTextSize = 12.5f;
                    tag.layoutBorderSize = 0;
                    tag.isDeletable = false;
                    tag.tagTextColor = ContextCompat.getColor(activity, R.color.MenuBG2);
                    tag.layoutColor = Color.parseColor("#eeeeee");
                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.MenuBG2);
                    tag.boolClick = false;

                    historyTagView.addTag(tag);
                }
            }

            // Rendered once, after all the tags are added.
            historyTagView.drawTags();
        }
    }

    /**
     * Keeps a three-slot history in preferences with the newest entry in slot one. A match in slot
     * one only rewrites that slot. A match in slot two swaps slots one and two. Only these two
     * slots are compared, so any other entry is handled as new, shifted down and counted, with the
     * count capped at 3.
     */
    public final void addHistory(String content, String position, int price) {
        int intHistoryCount = AppPreferencesHelper.getPrefSearchHistoryCount(), numberToSave = 0;

        if(intHistoryCount == 0) {
            numberToSave = 1;

            AppPreferencesHelper.setPrefSearchContentHistoryOne(content);
            AppPreferencesHelper.setPrefSearchPositionHistoryOne(position);
            AppPreferencesHelper.setPrefSearchPriceHistoryOne(price);
        } else {
            boolean boolHaveSame = false;
            numberToSave = intHistoryCount;

            if(content.equals(AppPreferencesHelper.getPrefSearchContentHistoryOne()) && position.equals(AppPreferencesHelper.getPrefSearchPositionHistoryOne()) && price == AppPreferencesHelper.getPrefSearchPriceHistoryOne()) {
                boolHaveSame = true;
            } else if(content.equals(AppPreferencesHelper.getPrefSearchContentHistoryTwo()) && position.equals(AppPreferencesHelper.getPrefSearchPositionHistoryTwo()) && price == AppPreferencesHelper.getPrefSearchPriceHistoryTwo()) {
                boolHaveSame = true;

                // Slot two takes the old slot one, and the new entry then overwrites slot one, so
                // the two entries trade places.
                AppPreferencesHelper.setPrefSearchContentHistoryTwo(AppPreferencesHelper.getPrefSearchContentHistoryOne());
                AppPreferencesHelper.setPrefSearchPositionHistoryTwo(AppPreferencesHelper.getPrefSearchPositionHistoryOne());
                AppPreferencesHelper.setPrefSearchPriceHistoryTwo(AppPreferencesHelper.getPrefSearchPriceHistoryOne());
            }

            if(!boolHaveSame) {
                if(intHistoryCount > 3) {
                    intHistoryCount = 3;
                }

                // Runs from the highest slot down, so slot two is copied into slot three before
                // slot one overwrites it. For count 2: i=1 moves two into three, i=0 moves one
                // into two, and the count becomes 3. For count 3 the same moves drop the old third
                // entry, and the count of 4 is capped to 3.
                for(int i = intHistoryCount - 1; i >= 0; i--) {
                    if(i == 0) {
                        AppPreferencesHelper.setPrefSearchContentHistoryTwo(AppPreferencesHelper.getPrefSearchContentHistoryOne());
                        AppPreferencesHelper.setPrefSearchPositionHistoryTwo(AppPreferencesHelper.getPrefSearchPositionHistoryOne());
                        AppPreferencesHelper.setPrefSearchPriceHistoryTwo(AppPreferencesHelper.getPrefSearchPriceHistoryOne());
                    } else if(i == 1) {
                        AppPreferencesHelper.setPrefSearchContentHistoryThree(AppPreferencesHelper.getPrefSearchContentHistoryTwo());
                        AppPreferencesHelper.setPrefSearchPositionHistoryThree(AppPreferencesHelper.getPrefSearchPositionHistoryTwo());
                        AppPreferencesHelper.setPrefSearchPriceHistoryThree(AppPreferencesHelper.getPrefSearchPriceHistoryTwo());
                    }
                }

                numberToSave = intHistoryCount + 1;
            }

            // Runs in every non-empty case, either as the newest entry or as the rewrite of a
            // matched entry.
            AppPreferencesHelper.setPrefSearchContentHistoryOne(content);
            AppPreferencesHelper.setPrefSearchPositionHistoryOne(position);
            AppPreferencesHelper.setPrefSearchPriceHistoryOne(price);
        }

        if(numberToSave > 3) {
            numberToSave = 3;
        }

        AppPreferencesHelper.setPrefSearchHistoryCount(numberToSave);
    }

    /**
     * Ticks every second once onResume starts it, with the first tick after 500 ms. It asks for
     * suggestions only when the text was not set by code, has changed since the last tick and is
     * not empty. For example, typing "sus" and then "sushi" within one tick sends a single query
     * for "sushi".
     */
    public Runnable queryRunnable = new Runnable() {
        public void run() {
            if (!boolSetInputText && !strInput.equals(strPreviousInput) && strInput.length() > 0) {

                Map<String, Object> params = new HashMap<>();
                params.put("keyword", strInput);
                ParseCloud.callFunctionInBackground(getString(R.string.function_get_explore_user_search_suggestion), params, new FunctionCallback<List<String>>() {
                    @Override
                    public void done(List<String> values, ParseException e) {
                        // A reply for text that is no longer the latest search is ignored.
                        if (!strPreviousInput.equals(params.get("keyword"))) {
                            return;
                        }

                        if (e == null) {
                            // Skips the update after onStop or once the field is cleared, so the
                            // suggestion panel is not covered by results that arrive late.
                            if (boolResume && etSearch.getText().length() > 0) {
                                selectItemList.clear();

                                for(int i = 0; i < values.size(); i++) {
                                    SearchItem item = new SearchItem();
                                    item.setStrItemName(values.get(i));
                                    item.setBoolPopular(true);

                                    selectItemList.add(item);
                                    // Every received suggestion is also kept for the content
                                    // setters, which copy this list back into the adapter's list.
                                    selectDefaultItemList.add(item);
                                }

                                // The adapter notification is posted with runOnUiThread so it runs
                                // on the main thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            // A failed call clears the list whether or not the screen is still
                            // active.
                            selectItemList.clear();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });

            }

            // Updated on every tick, even when no query was sent. The next tick then compares
            // against it, and reply callbacks check it to ignore stale keywords.
            strPreviousInput = strInput;

            // Reposts itself without end. Only the removeCallbacks calls in onStop and onResume
            // stop the chain.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Passes the current conditions to the condition screen. Its result is handled under request
     * 101 in onActivityResult.
     */
    public void navToAddCondition() {
        Intent intent = new Intent(activity, SearchConditionActivity.class);
        intent.putExtra("price_ori_index", priceIndex);
        intent.putExtra("position_ori_select", strPositionSelect);
        startActivityForResult(intent, 101);
    }

    public void resetSearchCondition() {
        priceIndex = 0;
        // An empty position is treated by sendSearch the same as the default location, so no
        // position is sent.
        strPositionSelect = "";

        addConditionItem.setPriceIndex(0);
        addConditionItem.setStrPositionSelect("");

        mAdapter.notifyDataSetChanged();
    }

    public final void navToSelectPosition() {
        // The picked place comes back under request 201, along with optional coordinates that
        // sendSearch uses before it tries the Geocoder.
        startActivityForResult(new Intent(getApplicationContext(), SelectPositionActivity.class), 201);
    }
}
