/*
 * Lets the user search for a shop and choose one to share, then hands the chosen shop's details
 * back to the opener as an activity result. Each onResume empties shopList, runs getShopInfo once
 * and starts queryRunnable, which checks the search text every second and reruns the search when
 * the text has changed; onStop ends that loop. getShopInfo calls a Parse cloud function with an
 * optional search string and the user's coordinates. Its callback turns each returned ParseObject
 * into a Shop, appends it to shopList and refreshes mAdapter. showSpecificShop opens a
 * confirmation dialog whose listener calls sendShopIdBack, which sets RESULT_OK and finishes.
 */
package com.obnovo.menu.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupChatShareShopActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;

    @InjectView(R.id.share_shop_recycler_view)
    public RecyclerView mRecyclerView;

    @InjectView(R.id.etSearchBar)
    public EditText etSearchInput;

    @InjectView(R.id.search_no_result)
    public RelativeLayout searchNoResultLayout;

    @InjectView(R.id.search_no_result_text_layout)
    public RelativeLayout searchNoResultTextLayout;

    @InjectView(R.id.ivSearchCancel)
    public ImageView ivSearchCancel;

    @InjectView(R.id.tvSearchNoResultText)
    public TextView tvSearchNoResult;

    /**
     * Set to this in onCreate so the anonymous listeners and callbacks can pass the activity as a
     * context.
     */
    public Activity activity;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Created over shopList in onCreate. Every change made to shopList in this class is followed
     * by notifyDataSetChanged on this adapter.
     */
    public GroupChatShareShopRecyclerAdapter mAdapter;

    /**
     * strInput tracks the search box through the text watcher. strPreviousInput is the text
     * queryRunnable saw on its last run. strQueryShopName names the latest request, and the
     * callback uses it to ignore replies to older ones.
     */
    public String strInput = "", strPreviousInput = "", strQueryShopName = "";

    public LinkedList<Shop> shopList = new LinkedList<>();

    /**
     * Stays null until stored preferences hold a non-zero latitude and longitude. While it is
     * null, requests carry no coordinates and distances fall back to Double.MAX_VALUE.
     */
    public ParseGeoPoint userGeoPoint;

    /**
     * The no-argument constructor binds this Handler to the looper of the thread that constructs
     * the activity, so queryRunnable runs on that thread.
     */
    public Handler handler = new Handler();

    public boolean boolOldQuery = true;
    public boolean boolIsQuery = false;
    /**
     * boolHasQuery becomes true once a reply for the current search succeeds. onResume and
     * queryRunnable reset it before starting a new search.
     */
    public boolean boolHasQuery = false;

    /**
     * getShopInfo resets this to 0 for each new search, and each accepted successful reply adds
     * one.
     */
    public int shopQuerySkip = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_shop_share);

        // Must follow setContentView so the annotated fields can find their views, because every
        // step below reads them.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        activity = this;

        initActionBar();

        tvSearchNoResult.setText(getString(R.string.activity_chat_shop_no_result));

        mAdapter = new GroupChatShareShopRecyclerAdapter(activity, shopList);

        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // A stored 0 for either coordinate counts as no location, so userGeoPoint stays null in
        // that case.
        if(AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        // The watcher only records the text and adjusts styling. Starting a search is left to
        // queryRunnable, which polls strInput.
        etSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                strInput = s.toString();

                // With empty input the box uses the default typeface and the cancel icon is
                // hidden. With any text it switches to the bold font and shows the icon.
                if(s.toString().length() == 0)
                {
                    etSearchInput.setTypeface(Typeface.DEFAULT);

                    ivSearchCancel.setVisibility(View.GONE);
                }
                else
                {
                    etSearchInput.setTypeface(FontCache.get(getString(R.string.font_text_bold), activity));

                    ivSearchCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the box fires afterTextChanged, which empties strInput and hides this
                // icon. The next poll then sees the change and reloads the unfiltered list.
                etSearchInput.setText("");

            }
        });

        // This TextView is never added to the layout. It exists only to measure how tall the hint
        // text would be at 13sp, capped at 201dp wide, with the padding and line spacing set
        // below.
        TextView textView = new TextView(activity);

        textView.setText(getString(R.string.activity_chat_shop_no_result_hint));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setIncludeFontPadding(false);
        textView.setMaxWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, getResources().getDisplayMetrics()));
        textView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

        // Adds 11sp between lines on top of the normal spacing, because a multiplier of 1 leaves
        // that spacing unchanged.
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) 11.0, getResources().getDisplayMetrics()), 1);

        // An AT_MOST 201dp width with an UNSPECIFIED height lets the text wrap and take its
        // natural height.
        textView.measure(View.MeasureSpec.makeMeasureSpec((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchNoResultTextLayout.getLayoutParams();

        // Pulls the no-result text layout up by the measured height plus 14dp plus 4.5dp, with
        // each dp value truncated to whole pixels. For example, at density 2 with a measured
        // height of 90px, the margin is -(90 + 28 + 9) = -127px.
        params.topMargin = -(textView.getMeasuredHeight() + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 14, getResources().getDisplayMetrics()) + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 4.5, getResources().getDisplayMetrics()));

        searchNoResultTextLayout.setLayoutParams(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and is handled the same way as
            // the back button.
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

        // Coordinates are re-read on every resume, so a location saved while the activity was in
        // the background is used for the next request.
        if(AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        boolHasQuery = false;

        // The list is emptied first because the callback only appends to it.
        shopList.clear();
        mAdapter.notifyDataSetChanged();

        final String strQueryInput = strInput;

        // A non-empty search goes out lowercased; empty text requests the unfiltered list.
        if(!TextUtils.isEmpty(strQueryInput))
        {
            getShopInfo(strQueryInput.toLowerCase());
        }
        else
        {
            getShopInfo("");
        }

        if(handler != null) {

            // Removing the callback first keeps only one polling loop alive across repeated
            // resumes. The first poll runs after 500ms, and later polls run every 1000ms.
            handler.removeCallbacks(queryRunnable);
            handler.postDelayed(queryRunnable, 500);

        }
    }

    @Override
    public void onStop() {

        super.onStop();

        if(handler != null) {
            // Required because queryRunnable reposts itself each time it runs and would otherwise
            // keep polling while stopped.
            handler.removeCallbacks(queryRunnable);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Hides the soft keyboard that the search box may have left open.
        MenuUtils.hideKeyboard(activity);

    }

    public final void initActionBar() {

        // Depends on mToolbar, so it runs only after injection. The title is blanked and the
        // navigation icon is replaced with the back arrow drawable.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icn_top_back_arrow));

    }

    /**
     * Sends one request for shops matching shopName, or for all shops when it is empty, and
     * appends the results to shopList. Callers clear the list before calling.
     */
    public final void getShopInfo(final String shopName) {

        // When offline this only shows a toast and returns before strQueryShopName changes. A
        // reply to an earlier request that is still pending is therefore still accepted.
        if(!MenuUtils.isOnline(getApplicationContext())) {

            MenuUtils.toast(getApplicationContext(), R.string.toast_message_error_connection);

            return;

        }

        // Marks this name as the latest request; the callback compares each reply against it.
        strQueryShopName = shopName;
        shopQuerySkip = 0;

        Map<String, Object> params = new HashMap<>();

        // Coordinates are added only when a user location is known.
        if(userGeoPoint != null) {

            ParseGeoPoint location = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

            params.put("latitude", location.getLatitude());
            params.put("longitude", location.getLongitude());

        }

        // A named search sends withoutLocation set to true and needFilterNoShopPhoto set to false.
        // The empty search sends needFilterNoShopPhoto set to true.
        if(shopName.length() > 0)
        {
            params.put("searchString", shopName);

            params.put("withoutLocation", true);
            params.put("needFilterNoShopPhoto", false);
        }
        else
        {
            params.put("needFilterNoShopPhoto", true);
        }

        params.put("needSelectKey", true);

        ParseCloud.callFunctionInBackground(getString(R.string.parse_function_get_popular_list), params, new FunctionCallback<List<ParseObject>>() {
           @Override
           public void done(List<ParseObject> shops, ParseException e) {
               // Drops replies to any request other than the latest. For example, typing "a" and
               // then "ab" leaves strQueryShopName at "ab", so the late reply for "a" is ignored.
               // Two requests for the same name both pass this check.
               if (!shopName.equals(strQueryShopName)) {
                   return;
               }
               if (e == null) {

                   shopQuerySkip++;

                   // An empty reply shows the no-result layout, and the loop below then adds
                   // nothing.
                   if (shops.size() == 0) {

                       boolOldQuery = false;

                       searchNoResultLayout.setVisibility(View.VISIBLE);

                   }
                   else {

                       searchNoResultLayout.setVisibility(View.GONE);

                   }

                   strInput.length();

                   for(int a = 0; a < shops.size(); a++){

                       Shop shop = new Shop();

                       // Each field is copied only when its key is present, so a missing key
                       // leaves the Shop's default value.
                       if(shops.get(a).containsKey("name")) {

                           shop.set_shop_name(shops.get(a).getString("name"));

                       }

                       if(shops.get(a).containsKey("branch")) {

                           shop.set_shop_branch_name(shops.get(a).getString("branch"));

                       }

                       if(shops.get(a).containsKey("address")) {

                           shop.set_shop_addr(shops.get(a).getString("address"));

                       }

                       if(shops.get(a).containsKey("wereHereCount"))
                       {
                           shop.setShopPeopleCome(shops.get(a).getInt("wereHereCount"));
                       }

                       if(shops.get(a).containsKey("photoCount"))
                       {
                           shop.setPhotoCount(shops.get(a).getInt("photoCount"));
                       }

                       // areaLevelTwo fills area one only when areaLevelOne is missing.
                       // areaLevelThree separately fills area two.
                       if(shops.get(a).containsKey("areaLevelOne"))
                       {
                           shop.setAreaLevelOne(shops.get(a).getString("areaLevelOne"));
                       }
                       else if(shops.get(a).containsKey("areaLevelTwo"))
                       {
                           shop.setAreaLevelOne(shops.get(a).getString("areaLevelTwo"));
                       }

                       if(shops.get(a).containsKey("areaLevelThree"))
                       {
                           shop.setAreaLevelTwo(shops.get(a).getString("areaLevelThree"));
                       }

                       // The logo URL is taken from the image file of the nested shopPhoto object.
                       if(shops.get(a).containsKey("shopPhoto")) {

                           ParseObject preview = shops.get(a).getParseObject("shopPhoto");

                           if(preview.containsKey("image")) {

                               shop.set_logo_url(preview.getParseFile("image").getUrl());

                           }

                       }

                       shop.set_shop_object_id(shops.get(a).getObjectId());

                       // When the photo-location preference is on and the shop has a location key,
                       // distance is measured in kilometres to the saved photo point. Otherwise it
                       // is measured to userGeoPoint when that is known. Any other case, including
                       // a null stored point, sets Double.MAX_VALUE.
                       if(AppPreferencesHelper.getPrefBoolPhotoLocation() && shops.get(a).containsKey("location")) {

                           if(shops.get(a).getParseGeoPoint("location") != null) {

                               ParseGeoPoint point = new ParseGeoPoint(AppPreferencesHelper.getPrefPhotoLat(), AppPreferencesHelper.getPrefPhotoLong());

                               shop.set_distance(shops.get(a).getParseGeoPoint("location").distanceInKilometersTo(point));

                           }
                           else {

                               shop.set_distance(Double.MAX_VALUE);

                           }

                       }
                       else if(userGeoPoint != null && shops.get(a).containsKey("location")) {

                           if(shops.get(a).getParseGeoPoint("location") != null) {

                               ParseGeoPoint point = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

                               shop.set_distance(shops.get(a).getParseGeoPoint("location").distanceInKilometersTo(point));

                           }
                           else {

                               shop.set_distance(Double.MAX_VALUE);

                           }

                       }
                       else {

                           shop.set_distance(Double.MAX_VALUE);

                       }

                       // A linear scan by object id skips shops already in the list, so
                       // overlapping replies for the same name add no duplicates.
                       boolean boolExist = false;

                       for(int b = 0; b < shopList.size(); b++) {

                           if(shopList.get(b).get_shop_object_id().equals(shops.get(a).getObjectId())) {

                               boolExist = true;

                               break;

                           }

                       }

                       if(!boolExist) {

                           shopList.add(shop);

                       }

                   }

                   // Set only after the whole batch is appended, and a single notifyDataSetChanged
                   // covers every added row.
                   boolHasQuery = true;
                   boolIsQuery = false;

                   mAdapter.notifyDataSetChanged();
               } else {
                   e.getMessage();

                   // On failure the list keeps its current rows and the no-result layout is shown.
                   boolIsQuery = false;

                   searchNoResultLayout.setVisibility(View.VISIBLE);
               }
           }
        });

    }

    /**
     * Only a dialog result of 0 sends the shop back; any other value leaves this activity open.
     */
    public void showSpecificShop(final Shop shop) {

        PopUpMessageShareShopDialogFragment.Listener listener = new PopUpMessageShareShopDialogFragment.Listener() {
            @Override
            public void returnData(int mostLikeValue) {

                if ( mostLikeValue == 0 ) {

                    sendShopIdBack(shop.get_shop_object_id(), shop.get_shop_name(), shop.get_shop_branch_name(), shop.getAreaLevelOne(), shop.getAreaLevelTwo(), shop.getShopPeopleCome(), shop.getPhotoCount(), shop.get_logo_url());

                }
            }
        };

        // The dialog shows the same details that would be returned, except the object id.
        PopUpMessageShareShopDialogFragment popupDF = PopUpMessageShareShopDialogFragment.newInstance(shop.get_logo_url(), shop.get_shop_name(), shop.get_shop_branch_name(), shop.getAreaLevelOne(), shop.getAreaLevelTwo(), shop.getShopPeopleCome(), shop.getPhotoCount());
        popupDF.setListener(listener);
        popupDF.show(getSupportFragmentManager(), "message share shop dialog");
    }

    /**
     * Returns the shop through the result Intent under fixed extra keys, then finishes, so the
     * opener receives the data with RESULT_OK.
     */
    public final void sendShopIdBack(String shopId, String shopName, String shopBranch, String areaLevelOne, String areaLevelTwo, int peopleCome, int photoCome, String photoUrl ) {

        Intent data = new Intent();
        data.putExtra("shop_id", shopId);
        data.putExtra("shop_name", shopName);
        data.putExtra("shop_branch", shopBranch);
        data.putExtra("shop_area_level_one", areaLevelOne);
        data.putExtra("shop_area_level_two", areaLevelTwo);
        data.putExtra("shop_people_come", peopleCome);
        data.putExtra("shop_photo_come", photoCome);
        data.putExtra("shop_photo_url", photoUrl);

        setResult(RESULT_OK, data);
        finish();

    }

    // Polls the search input every second and queries again when it has changed.
    public Runnable queryRunnable = new Runnable() {

        @Override
        public void run() {
            // Only a change in text triggers a query, so text that is edited and restored between
            // two polls triggers nothing. For example, if the last poll saw "pi" and the box now
            // reads "piz", the list is cleared and "piz" is queried.
            if(!strInput.equals(strPreviousInput)) {

                boolOldQuery = true;
                boolHasQuery = false;

                shopList.clear();
                mAdapter.notifyDataSetChanged();
                getShopInfo(strInput.toLowerCase());

            }

            // Updated on every run, changed or not, so each distinct text is queried only once.
            strPreviousInput = strInput;

            // Reposts itself every second until onStop removes it.
            handler.postDelayed(this, 1000 );
        }
    };

}
