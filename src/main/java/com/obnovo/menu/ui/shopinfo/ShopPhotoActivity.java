/*
 * Shows a shop's photos in a two-tab pager whose starting tab comes from the launching intent, and
 * logs the visible screen to Firebase Analytics on start and on each tab change. While the screen
 * is built, the shop's name is fetched in the background and kept in restaurantObject. The
 * floating add-photo button reads that object to fill shared upload preferences before opening the
 * photo picker. The upload step therefore depends on the lookup having finished; if it has not,
 * the picker is opened with an empty shop name and id.
 */
package com.obnovo.menu.ui.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.github.clans.fab.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Collections;

public class ShopPhotoActivity extends MenuBaseActivity {

    public FirebaseAnalytics mFirebaseAnalytics;

    public Toolbar mToolbar;
    public TextView tvTitle;

    public ShopPhotoSlidingTabLayout mSlidingTabLayout;
    public ShopDetailPhotoPagerAdapter mPagerAdapter;
    public ViewPager mViewPager;

    public Activity activity;

    public String strShopID;
    /**
     * Holds only the shop's name and object id, because the query selects just "name"; it stays
     * null until the background lookup succeeds.
     */
    public ParseObject restaurantObject;

    public FloatingActionButton fabAddPhoto;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_content_shop);
        // Views must be injected before initActionBar, which reads mToolbar, and before the pager
        // setup, which uses mViewPager and mSlidingTabLayout.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        activity = this;
        initActionBar();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        mPagerAdapter = new ShopDetailPhotoPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mPagerAdapter);
        // The tab view layout and colorizer are set before setViewPager, which builds the tabs
        // from the adapter.
        mSlidingTabLayout.setCustomTabView(R.layout.shop_info_tab_layout, 0);
        mSlidingTabLayout.setCustomTabColorizer(new ShopPhotoSlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.blue_bright);
            }
        });
        // The adapter must already be attached to mViewPager here, since the tab layout reads its
        // pages from it.
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setDistributeEvenly(true);
        // The starting tab defaults to 0 when the intent has no "pager_index"; passing false jumps
        // straight to it without a scroll animation.
        int tagIndex = getIntent().getIntExtra("pager_index", 0);
        mViewPager.setCurrentItem(tagIndex, false);

        // Only indices 0 and 1 name a screen; any other starting index logs nothing until the user
        // changes tabs.
        if (tagIndex == 0) {
            mFirebaseAnalytics.setCurrentScreen(activity, "ShopPhotoFragment", null);
        } else if (tagIndex == 1) {
            mFirebaseAnalytics.setCurrentScreen(activity, "ShopDishFragment", null);
        }

        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the start-up logging for each tab change; only a switch to tab 1 also
                // sends the "ToShopDishFromTab" event.
                if (position == 0) {
                    mFirebaseAnalytics.setCurrentScreen(activity, "ShopPhotoFragment", null);
                } else if (position == 1) {
                    mFirebaseAnalytics.setCurrentScreen(activity, "ShopDishFragment", null);
                    MenuUtils.getFirebaseAnalyticsBundle(activity, "ShopInfoView", "ToShopDishFromTab", ParseUser.getCurrentUser().getObjectId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fabAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "ShopInfoView", "PhotoUpload", ParseUser.getCurrentUser().getObjectId());
                navToAddPhoto();
            }
        });

        // The same "shop_id" extra is read by ShopPhotoFragment to load its photos.
        strShopID = getIntent().getStringExtra("shop_id");

        ParseQuery<ParseObject> restaurantQuery = ParseQuery.getQuery("Restaurant");
        // Restricting the keys keeps the fetched object small; navToAddPhoto reads only "name" and
        // the object id from it.
        restaurantQuery.selectKeys(Collections.singletonList("name"));
        restaurantQuery.getInBackground(strShopID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    // On failure the field stays null, and navToAddPhoto falls back to empty shop
                    // values.
                    restaurantObject = object;
                }
            }
        });



    }

    /**
     * Hides the default action bar title and shows the screen title in the toolbar's own text
     * view, with a back arrow as the up icon.
     */
    public final void initActionBar() {
        tvTitle = (TextView) mToolbar.findViewById(R.id.txt_title);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        tvTitle.setText(getString(R.string.title_activity_shop_photo));

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a plain back
        // press.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * When the upload-meal preference is already set, this only shows a toast and opens nothing.
     * Otherwise it marks the upload as coming from a shop, clears the meal id and both category
     * values, and stores the shop name and id. For example, a loaded object without "name" gives
     * ("", its id), and a still-null object gives ("", "").
     */
    public final void navToAddPhoto() {

        if (AppPreferencesHelper.getPrefBoolUploadMeal()) {
            MenuUtils.toast(this, getString(R.string.share_photo_text_50));
        } else {
            AppPreferencesHelper.setPrefBoolShopAddPhoto(true);
            AppPreferencesHelper.setPrefMealID("");
            AppPreferencesHelper.setPrefStrPhotoCategory("");
            AppPreferencesHelper.setPrefStrPhotoNewCategory("");

            if (restaurantObject != null) {
                if (restaurantObject.containsKey("name")) {
                    AppPreferencesHelper.setPrefPhotoShopName(restaurantObject.getString("name"));
                } else {
                    AppPreferencesHelper.setPrefPhotoShopName("");
                }
                AppPreferencesHelper.setPrefPhotoShopID(restaurantObject.getObjectId());

            } else {
                AppPreferencesHelper.setPrefPhotoShopName("");
                AppPreferencesHelper.setPrefPhotoShopID("");
            }

            Intent intentToShareDetail = new Intent(this, MultiSelectPhotoActivity.class);
            startActivity(intentToShareDetail);
        }

    }



}
