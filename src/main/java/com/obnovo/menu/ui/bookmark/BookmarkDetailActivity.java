/*
 * Shows one bookmark list as three switchable views: a photo grid, a shop list, and a map with a
 * horizontal card pager. All three are filled from one paged Parse query. onCreate sizes the tab
 * buttons and pager, creates the three fragments with the list id from the intent, starts the
 * first queryOld and shows the shop list. queryOld fetches BookmarkDetail rows 100 at a time, and
 * handleBookmarkDetail appends their photos and shops straight into the fragments' public lists
 * before the visible fragment redraws. detailMode records which fragment is shown and gates the
 * map-only pager calls, while boolIsQuery, boolQueryOld and skipNum carry the paging state between
 * calls.
 */
package com.obnovo.menu.ui.bookmark;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.explore.MapScrollRecyclerAdapter;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.shopinfo.ShopService;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkDetailActivity extends MenuBaseActivity {

    /**
     * Both colors hold the same value, so the chosen tab differs from the others only by its
     * selected icon drawable.
     */
    public String strChooseColor = "#fafafa";
    public String strNotChooseColor = "#fafafa";

    /**
     * Card adapter for mViewPager, built in onCreate over the map fragment's mapScrollList.
     * mapAdapterNotify refreshes it after that list changes.
     */
    public MapScrollRecyclerAdapter mAdapter;

    /**
     * The three tab buttons. onCreate gives each a third of the screen width, and the click
     * handlers swap their backgrounds.
     */
    @InjectView(R.id.photo_icon_layout)
    public RelativeLayout photoIconLayout;
    @InjectView(R.id.list_icon_layout)
    public RelativeLayout listIconLayout;
    @InjectView(R.id.map_icon_layout)
    public RelativeLayout mapIconLayout;

    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;

    /**
     * Each tab icon switches between a plain drawable and its _select drawable to mark the mode
     * that is shown.
     */
    @InjectView(R.id.iv_photo_icon)
    public ImageView ivPhotoIcon;
    @InjectView(R.id.iv_list_icon)
    public ImageView ivListIcon;
    @InjectView(R.id.iv_map_icon)
    public ImageView ivMapIcon;

    /**
     * Horizontal card pager used only in map mode; this activity sizes it and slides it in and out
     * by changing its bottom margin.
     */
    @InjectView(R.id.viewpager)
    public RecyclerViewPager mViewPager;

    public TextView mTitle;
    /**
     * strBookmarkListID comes from the "bookmark_list_id" extra and filters every BookmarkDetail
     * query and the BookmarkList count lookup. strTitle is the "list_name" extra and is used as
     * the prefix of the toolbar title.
     */
    public String strBookmarkListID = "", strTitle = "";

    // detailMode: 0 = photo, 1 = list, 2 = map
    public int shopCount = 0, detailMode = 1;

    public FragmentManager fragmentManager;

    /**
     * Each fragment is created once in onCreate and swapped in and out of the same container.
     * Their lists persist across mode switches, and handleBookmarkDetail fills them whichever one
     * is visible.
     */
    public BookmarkDetailShopFragment bookmarkDetailShopFragment;
    public BookmarkDetailThumbnailFragment bookmarkDetailThumbnailFragment;
    public BookmarkDetailMapFragment bookmarkDetailMapFragment;


    /**
     * boolAnimation stops a second show or hide animation from starting while one runs.
     * boolIsQuery stops a second queryOld while a fetch is in flight.
     */
    public boolean boolAnimation = false, boolIsQuery = false;

    /**
     * animationTime is the card slide duration in milliseconds. skipNum counts the rows already
     * fetched and becomes the next query's skip, so pages of 100, 100 and 40 rows are requested
     * with skips of 0, 100 and 200.
     */
    public int animationTime = 200, skipNum = 0;

    /**
     * Set to false once a page comes back empty; after that, queryOld does nothing for the rest of
     * this activity's life.
     */
    public boolean boolQueryOld = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_detail_activity);
        // Injection must follow setContentView because it looks the views up in the inflated
        // layout, and every later line uses the injected fields.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        // initActionBar also sets mTitle, which updateShopCount writes to from onResume, so it has
        // to run before the first resume.
        initActionBar();

        //calculate width
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;

        //set width to icon
        RelativeLayout.LayoutParams lparamsMain = (RelativeLayout.LayoutParams) photoIconLayout.getLayoutParams();
        // Splits the screen width evenly among the three tabs: 1080 px gives 360 px each. Integer
        // division drops the remainder, so 1000 px gives 333 px each.
        int photoIconWidth = width / 3;
        lparamsMain.width = photoIconWidth;
        photoIconLayout.setLayoutParams(lparamsMain);

        RelativeLayout.LayoutParams lparamsList = (RelativeLayout.LayoutParams) listIconLayout.getLayoutParams();
        lparamsList.width = photoIconWidth;
        listIconLayout.setLayoutParams(lparamsList);

        RelativeLayout.LayoutParams lparamsMap = (RelativeLayout.LayoutParams) mapIconLayout.getLayoutParams();
        lparamsMap.width = photoIconWidth;
        mapIconLayout.setLayoutParams(lparamsMap);

        // The initial tab look matches detailMode 1, the shop list that is shown below.
        photoIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
        listIconLayout.setBackgroundColor(Color.parseColor(strChooseColor));
        mapIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));

        ivPhotoIcon.setImageResource(R.drawable.ic_icon_photo);
        ivListIcon.setImageResource(R.drawable.ic_icon_list_select);
        ivMapIcon.setImageResource(R.drawable.ic_icon_location);

        // Without a "bookmark_list_id" extra this is null, and it is passed as is to the fragments
        // and the queries.
        strBookmarkListID = getIntent().getStringExtra("bookmark_list_id");
        shopCount = getIntent().getIntExtra("shopCount", 0);

        bookmarkDetailThumbnailFragment = new BookmarkDetailThumbnailFragment();
        bookmarkDetailShopFragment = new BookmarkDetailShopFragment();
        bookmarkDetailMapFragment = new BookmarkDetailMapFragment();

        // All three fragments are put in non-search mode and given the same list id, so each shows
        // rows of this one bookmark list.
        bookmarkDetailShopFragment.setBoolBookmarkSearch(false);
        bookmarkDetailShopFragment.setStrBookmarkListID(strBookmarkListID);

        bookmarkDetailMapFragment.setStrBookmarkListID(strBookmarkListID);

        bookmarkDetailThumbnailFragment.setStrBookmarkListID(strBookmarkListID);

        bookmarkDetailThumbnailFragment.setBoolSearch(false);
        bookmarkDetailShopFragment.setBoolSearch(false);
        bookmarkDetailMapFragment.setBoolSearch(false);

        // The lists are emptied and the thumbnail and shop fragments marked as loading before the
        // first queryOld runs, so a fetch starts from empty lists. queryOld's callback clears
        // these loading flags.
        bookmarkDetailThumbnailFragment.thumbnailList.clear();
        bookmarkDetailThumbnailFragment.boolIsQuery = true;
        bookmarkDetailShopFragment.boolIsQuery = true;
        bookmarkDetailShopFragment.shopList.clear();
        bookmarkDetailMapFragment.thumbnailList.clear();

        //clear pref data
        AppPreferencesHelper.setPrefStrUpdateBookmarkDetail("");
        AppPreferencesHelper.setPrefStrUpdateBookmarkShop("");
        AppPreferencesHelper.setPrefBoolPhotoBookmark(false);

        //set viewpager size and adapter
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen width in dp relative to a 360 dp baseline. For example, 1080 px at density 3.0 is
        // 360 dp, giving 1.0, and 1440 px at density 3.5 is about 411 dp, giving about 1.14.
        float scaleWidth = metrics.widthPixels / metrics.density / 360;

        RelativeLayout.LayoutParams lpMap = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        lpMap.width = metrics.widthPixels;
        // The pager spans the full screen width and is 135 dp tall, the same height that
        // hideCardView and showCardView slide it through.
        lpMap.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, metrics);
        mViewPager.setLayoutParams(lpMap);

        LinearLayoutManager llm4 = new CustomLinearLayoutManager(this);
        llm4.setOrientation(LinearLayoutManager.HORIZONTAL);

        mAdapter = new MapScrollRecyclerAdapter(this, bookmarkDetailMapFragment.mapScrollList, false);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setLayoutManager(llm4);

        mViewPager.setTriggerOffset(0.10f);
        mViewPager.setSinglePageFling(true);

        // Right padding of 45 dp scaled by scaleWidth. At density 3.0 and scale 1.0 this is 135
        // px, and the int cast drops any fractional pixel.
        int itemPadding = (int) ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, metrics)) * scaleWidth);
        mViewPager.setPadding(0, 0, itemPadding, 0);

        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                if (bookmarkDetailMapFragment != null) {
                    // The map fragment follows the card now shown, and the next page is prefetched
                    // when fewer than 3 cards remain past the new position. For example, 10 cards
                    // at position 8 leaves 2 and calls queryOld, which itself drops the call if a
                    // fetch is running or paging has ended.
                    bookmarkDetailMapFragment.onPageScroll(oldPosition, newPosition);
                    //query old
                    if(bookmarkDetailMapFragment.mapScrollList.size() - newPosition < 3) {
                        queryOld();
                    }
                }
            }
        });

        // Starts the first page while the shop fragment is shown. That fragment was marked loading
        // above, and the callback calls its setView once the rows arrive.
        queryOld();

        // show shop list fragment
        fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, at the cost of losing the transaction if the activity is later restored.
        fragmentManager.beginTransaction().replace(R.id.bookmark_detail_fragment_place, bookmarkDetailShopFragment)
                .commitAllowingStateLoss();

        //setup toolbar item
        photoIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab handler does nothing when its mode is already shown, so repeated taps
                // do not replace the fragment again.
                if(detailMode != 0) {
                    // The card pager belongs to map mode, so the photo and list tabs hide it. The
                    // map tab leaves its visibility to mapAdapterNotify and scrollMapList.
                    mViewPager.setVisibility(View.GONE);
                    detailMode = 0;
                    photoIconLayout.setBackgroundColor(Color.parseColor(strChooseColor));
                    listIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
                    mapIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));

                    ivPhotoIcon.setImageResource(R.drawable.ic_icon_photo_select);
                    ivListIcon.setImageResource(R.drawable.ic_icon_list);
                    ivMapIcon.setImageResource(R.drawable.ic_icon_location);

                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.bookmark_detail_fragment_place, bookmarkDetailThumbnailFragment)
                            .commitAllowingStateLoss();
                }
            }
        });

        listIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(detailMode != 1) {
                    mViewPager.setVisibility(View.GONE);
                    detailMode = 1;
                    photoIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
                    listIconLayout.setBackgroundColor(Color.parseColor(strChooseColor));
                    mapIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));

                    ivPhotoIcon.setImageResource(R.drawable.ic_icon_photo);
                    ivListIcon.setImageResource(R.drawable.ic_icon_list_select);
                    ivMapIcon.setImageResource(R.drawable.ic_icon_location);

                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.bookmark_detail_fragment_place, bookmarkDetailShopFragment)
                            .commitAllowingStateLoss();
                }
            }
        });

        mapIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(detailMode != 2) {
                    detailMode = 2;
                    photoIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
                    listIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
                    mapIconLayout.setBackgroundColor(Color.parseColor(strChooseColor));

                    ivPhotoIcon.setImageResource(R.drawable.ic_icon_photo);
                    ivListIcon.setImageResource(R.drawable.ic_icon_list);
                    ivMapIcon.setImageResource(R.drawable.ic_icon_location_select);

                    bookmarkDetailMapFragment.setBoolCameraChange(false);

                    // getNearestShop runs only when the shop fragment has visible shops, and the
                    // map's first-shop id is cleared in both branches.
                    if(bookmarkDetailShopFragment.shopShowList.size() > 0) {
                        bookmarkDetailShopFragment.getNearestShop();
                        bookmarkDetailMapFragment.setStrFirstShopID("");
                    }
                    else {
                        bookmarkDetailMapFragment.setStrFirstShopID("");
                    }

                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.bookmark_detail_fragment_place, bookmarkDetailMapFragment)
                            .commitAllowingStateLoss();

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //respond to the selected item on the toolbar
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and acts like the back button;
            // any other item goes to the base class.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    //this function was used to initiate action bar
    public final void initActionBar() {

        // Keeps the list name for updateShopCount and finds the title TextView inside the toolbar.
        // The action bar's own title is blanked so only that TextView shows text.
        strTitle = getIntent().getStringExtra("list_name");
        mTitle = mToolbar.findViewById(R.id.title);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Drawable back_arrow = getResources().getDrawable(R.drawable.ic_back);

        mToolbar.setNavigationIcon(back_arrow);

    }

    /**
     * Removes the shop from the list fragment, then reloads the count from the server instead of
     * adjusting it locally, so the title shows the stored count.
     */
    public void removeShop(String strRestaurantID) {
        bookmarkDetailShopFragment.removeShop(strRestaurantID);
        updateShopCount();
    }

    public void updateShopCount() {
        // Fetches the BookmarkList row by id in the background and writes "name (count)" into the
        // toolbar title, so "Cafes" with a count of 5 becomes "Cafes (5)". On an error or a
        // missing row the title is left as it was, and a row without "count" shows (0) because
        // getInt gives 0.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BookmarkList");

        query.getInBackground(strBookmarkListID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                if(e == null) {
                    if(object != null) {
                        int bookmarkCount = object.getInt("count");

                        mTitle.setText(strTitle + " (" + bookmarkCount + ")");
                    }
                }

            }
        });

    }

    /**
     * Only map mode has a card pager to hide; in the other modes this does nothing.
     */
    public void hideBookmarkMapHead() {
        if(detailMode == 2) {
            hideCardView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is refreshed on every resume, including the first one right after onCreate, so
        // changes made on other screens show when the user returns.
        updateShopCount();
    }

    /**
     * Only in map mode: refreshes the cards, optionally jumps to the first one, and shows the
     * pager only when there is at least one card. In the other modes the adapter is not notified
     * here.
     */
    public void mapAdapterNotify(boolean boolScrollToHead) {
        if(detailMode == 2) {

            mAdapter.notifyDataSetChanged();
            if(bookmarkDetailMapFragment.mapScrollList.size() > 0 && boolScrollToHead) {
                mViewPager.scrollToPosition(0);
            }

            if(bookmarkDetailMapFragment.mapScrollList.size() == 0) {
                mViewPager.setVisibility(View.GONE);
            }
            else {
                mViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds the first card whose shop id matches and scrolls to it. An id with no matching card,
     * or any mode other than map, leaves the pager untouched.
     */
    public void scrollMapList(String strRestaurantID) {
        if(detailMode == 2) {
            int scrollItemIndex = -1;
            for(int i = 0; i < bookmarkDetailMapFragment.mapScrollList.size(); i++) {
                if(bookmarkDetailMapFragment.mapScrollList.get(i).getPhotoShopID().equals(strRestaurantID)) {
                    scrollItemIndex = i;
                    break;
                }
            }

            if(scrollItemIndex != -1
                    && scrollItemIndex >= 0 && scrollItemIndex < bookmarkDetailMapFragment.mapScrollList.size()) {

                mViewPager.scrollToPosition(scrollItemIndex);
                // A gone pager is slid in; a visible one is slid in again only when its bottom
                // margin is not 0.
                if(mViewPager.getVisibility() == View.GONE) {
                    showCardView();
                }
                else {
                    // 0 is the bottom margin that showCardView ends at, so any other value means
                    // the pager is still partly slid out.
                    int showCardDp = 0;
                    ViewGroup.MarginLayoutParams newlp = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
                    if(newlp.bottomMargin != showCardDp) {
                        showCardView();
                    }
                }
            }
        }
    }

    public void hideCardView() {
        // A call made while a show or hide is running is dropped, not queued.
        if(boolAnimation) {
            return;
        }
        boolAnimation = true;
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // 135 dp in pixels, the pager height set in onCreate: 405 px at density 3.0.
        final int cardViewTotalHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, metrics));

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.MarginLayoutParams newlp = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
                newlp.leftMargin = 0;
                newlp.rightMargin = 0;
                newlp.topMargin = 0;
                // Slides the pager down by moving its bottom margin from 0 to minus its height.
                // Halfway through at density 3.0 the margin is -202 px, since 405 × 0.5 is
                // truncated to 202.
                newlp.bottomMargin = 0 - (int)(cardViewTotalHeight * interpolatedTime);
                mViewPager.setLayoutParams(newlp);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(animationTime);
        mViewPager.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager becomes GONE and the guard is released only after the slide ends. Its
                // bottom margin stays at minus its height, which is the starting point of
                // showCardView.
                mViewPager.setVisibility(View.GONE);
                boolAnimation = false;
            }
        });
    }

    public void showCardView() {
        if(boolAnimation) {
            return;
        }
        boolAnimation = true;
        // Made visible before the slide so the frames can be seen; the margin starts at minus the
        // pager height.
        mViewPager.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        final int cardViewTotalHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, metrics));

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.MarginLayoutParams newlp = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
                newlp.leftMargin = 0;
                newlp.topMargin = 0;
                newlp.rightMargin = 0;
                // The margin is -h + h·t. At density 3.0 it goes from -405 at the start to -203
                // halfway (-405 + 202) and 0 at the end.
                newlp.bottomMargin = 0 - cardViewTotalHeight + (int)(cardViewTotalHeight * interpolatedTime);
                mViewPager.setLayoutParams(newlp);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(animationTime);
        mViewPager.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the guard is released here, because visibility was already set before the
                // slide began.
                boolAnimation = false;
            }
        });
    }

    public void queryOld() {

        // Runs only when no fetch is in flight and no page has come back empty, so scroll events
        // can call this freely.
        if(!boolIsQuery && boolQueryOld) {
            boolIsQuery = true;

            if(bookmarkDetailMapFragment != null) {
                int originalSize = 0;
                // For the first page the map fragment is told its original size is 0. For later
                // pages it gets the size of its list before this page's shops are appended.
                if(skipNum != 0) {
                    originalSize = bookmarkDetailMapFragment.thumbnailList.size();
                }
                bookmarkDetailMapFragment.setOriginalThumbnailSize(originalSize);
            }

            ParseQuery<ParseObject> query = ParseQuery.getQuery("BookmarkDetail");
            // Rows of the current Parse user in this list, newest first, 100 per page, skipping
            // the rows already loaded.
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.whereEqualTo("listId", strBookmarkListID);
            query.setLimit(100);
            query.orderByDescending("createdAt");
            query.setSkip(skipNum);

            // include returns the photo and restaurant objects with each row, and selectKeys
            // limits which of their fields come back. handleBookmarkDetail reads only fields named
            // in this list, plus object ids.
            query.include("photo");
            query.include("restaurant");

            List<String> keys = Arrays.asList(
                    "photo.image",
                    "photo.video",
                    "photo.restaurant",
                    "photo.iOS_photoDescription",
                    "restaurant.name",
                    "restaurant.branch",
                    "restaurant.address",
                    "restaurant.formattedAddress",
                    "restaurant.areaLevelOne",
                    "restaurant.areaLevelTwo",
                    "restaurant.areaLevelThree",
                    "restaurant.photoCount",
                    "restaurant.hasServiceFee",
                    "restaurant.lowerRange",
                    "restaurant.upperRange",
                    "restaurant.wereHereString_en",
                    "restaurant.wereHereString_zh",
                    "restaurant.wereHereCount",
                    "restaurant.location",
                    "restaurant.formattedAddress",
                    "restaurant.areaLevelOne",
                    "restaurant.areaLevelTwo",
                    "restaurant.areaLevelThree",
                    "restaurant.periods",
                    "restaurant.serviceType",
                    "restaurant.lowerRange",
                    "restaurant.upperRange",
                    "restaurant.permanentlyClosed",
                    "restaurant.ratingUserCount",
                    "restaurant.averageRating"
                    );

            query.selectKeys(keys);

            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {

                    if(e == null) {
                        // The in-flight flag is released before the rows are merged, on success
                        // and on error alike.
                        boolIsQuery = false;
                        if (list.size() > 0) {
                            // skipNum grows by the rows actually received, so a short last page of
                            // 40 rows still moves the skip by exactly 40.
                            skipNum += list.size();

                            handleBookmarkDetail(list);
                            bookmarkDetailThumbnailFragment.boolIsQuery = false;
                            bookmarkDetailShopFragment.boolIsQuery = false;

                        } else {
                            // An empty page ends paging for good. An error instead leaves
                            // boolQueryOld true, so a later call retries the same skip.
                            boolQueryOld = false;

                            bookmarkDetailThumbnailFragment.boolIsQuery = false;
                            bookmarkDetailShopFragment.boolIsQuery = false;
                        }
                    }
                    else {
                        boolIsQuery = false;
                        bookmarkDetailThumbnailFragment.boolIsQuery = false;
                        bookmarkDetailShopFragment.boolIsQuery = false;
                    }

                    // Only the fragment matching detailMode has setView called here, after the
                    // rows have been appended to all three fragments' lists.
                    if(detailMode == 0) {
                        bookmarkDetailThumbnailFragment.setView();
                    } else if (detailMode == 1) {
                        bookmarkDetailShopFragment.setView();
                    } else if (detailMode == 2) {
                        bookmarkDetailMapFragment.setView(false, true);
                    }
                }
            });
        }
    }

    public final void handleBookmarkDetail(List<ParseObject> list) {


        // Ids of the shops loaded on earlier pages, in the same order as shopList, so an indexOf
        // result is also a shopList index. New ids are appended together with their shops to keep
        // the two aligned.
        List<String> shopIDList = new ArrayList<>();
        for(int i = 0; i < bookmarkDetailShopFragment.shopList.size(); i++) {
            shopIDList.add(bookmarkDetailShopFragment.shopList.get(i).get_shop_object_id());
        }

        for(int i = 0; i < list.size(); i++) {

            //photo existed
            if(list.get(i).containsKey("photo")) {
                ParseObject photo = list.get(i).getParseObject("photo");
                ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();
                thumbnailPhoto.set_photo_id(photo.getObjectId());
                if(photo.containsKey("image")) {
                    ParseFile photoFile = photo.getParseFile("image");
                    thumbnailPhoto.set_photo_url(photoFile.getUrl());
                }
                if(photo.containsKey("video")) {
                    thumbnailPhoto.setBoolVideo(true);
                }
                // Grid entries carry only the photo id, the image URL when there is an image, and
                // the video flag.
                bookmarkDetailThumbnailFragment.thumbnailList.add(thumbnailPhoto);
            }

            if(list.get(i).containsKey("restaurant")) {

                ParseObject shopObject = list.get(i).getParseObject("restaurant");

                // A shop already seen only gains this row's photo; its other fields keep the
                // values read from its first row.
                if(shopIDList.contains(shopObject.getObjectId())) {
                    int containPosition = shopIDList.indexOf(shopObject.getObjectId());
                    if(containPosition != -1) {
                        if(list.get(i).containsKey("photo")) {
                            ParseObject detailPhoto = list.get(i).getParseObject("photo");
                            if (detailPhoto.containsKey("image")) {
                                ParseFile detailPhotoFile = detailPhoto.getParseFile("image");
                                //add photo data to the shop
                                bookmarkDetailShopFragment.shopList.get(containPosition).addPhotoIDList(detailPhoto.getObjectId());
                                bookmarkDetailShopFragment.shopList.get(containPosition).addPhotoURLList(detailPhotoFile.getUrl());

                                if(detailPhoto.containsKey("video")) {
                                    bookmarkDetailShopFragment.shopList.get(containPosition).addPhotoVideoList(true);
                                }
                                else {
                                    bookmarkDetailShopFragment.shopList.get(containPosition).addPhotoVideoList(false);
                                }
                            }
                        }
                    }
                }
                else {
                    //add to list and create shop
                    shopIDList.add(shopObject.getObjectId());

                    // A first-seen shop produces two objects built side by side: a Shop for the
                    // list fragment and a ThumbnailPhoto for the map fragment, which takes this
                    // row's photo as the shop's picture.
                    Shop query_restaurant = new Shop();
                    ThumbnailPhoto photo = new ThumbnailPhoto();

                    query_restaurant.set_shop_name(shopObject.getString("name"));
                    query_restaurant.set_shop_branch_name(shopObject.getString("branch"));
                    query_restaurant.set_shop_object_id(shopObject.getObjectId());
                    query_restaurant.set_shop_addr(shopObject.getString("address"));

                    photo.setBranchName(shopObject.getString("branch"));

                    // averageRating and ratingUserCount are copied only when present; otherwise
                    // both objects keep their own defaults.
                    if(shopObject.containsKey("averageRating")) {

                        double rating = shopObject.getDouble("averageRating");
                        query_restaurant.setShopAverageRating((float) rating);
                        photo.setAverageRating((float) rating);
                    }

                    if(shopObject.containsKey("ratingUserCount")) {
                        query_restaurant.setShopRatingUserCount(shopObject.getInt("ratingUserCount"));
                        photo.setRatingUserCount(shopObject.getInt("ratingUserCount"));
                    }

                    // The shop's id, URL and video-flag lists each gain exactly one entry per
                    // photo with an image, so the three lists stay the same length. A photo
                    // without an image adds nothing.
                    if(list.get(i).containsKey("photo")) {
                        ParseObject detailPhoto = list.get(i).getParseObject("photo");
                        if(detailPhoto.containsKey("image")) {
                            ParseFile detailPhotoFile = detailPhoto.getParseFile("image");
                            //add photo data to the shop
                            query_restaurant.addPhotoIDList(detailPhoto.getObjectId());
                            query_restaurant.addPhotoURLList(detailPhotoFile.getUrl());

                            photo.set_photo_id(detailPhoto.getObjectId());
                            photo.set_thumbnail_photo_url(detailPhotoFile.getUrl());
                            photo.set_photo_url(detailPhotoFile.getUrl());

                            if(detailPhoto.containsKey("video")) {
                                query_restaurant.addPhotoVideoList(true);
                            }
                            else {
                                query_restaurant.addPhotoVideoList(false);
                            }
                        }
                    }

                    // getInt gives 0 for a missing key, so a shop without price bounds gets 0 for
                    // both.
                    query_restaurant.setLowerRange(shopObject.getInt("lowerRange"));
                    query_restaurant.setUpperRange(shopObject.getInt("upperRange"));

                    // Only a true value is copied, so a false or missing flag leaves the Shop's
                    // default.
                    if(shopObject.containsKey("permanentlyClosed")) {
                        if(shopObject.getBoolean("permanentlyClosed")) {
                            query_restaurant.setBoolPermanentlyClosed(true);
                        }
                    }

                    //get service type
                    if(shopObject.containsKey("serviceType")) {
                        // Entries without an objectId are skipped, and missing name, nameEn and
                        // icon fields default to empty strings. An entry whose id equals the
                        // normal_value string resource is left out, and a JSONException drops only
                        // that one entry.
                        JSONArray jsonArr = shopObject.getJSONArray("serviceType");
                        for(int j = 0; j < jsonArr.length(); j++) {
                            try {
                                if(jsonArr.getJSONObject(j).has("objectId")) {
                                    String strObjectID = jsonArr.getJSONObject(j).getString("objectId");
                                    String name = "";
                                    String nameEn = "";
                                    String iconUrl = "";

                                    if(jsonArr.getJSONObject(j).has("name")) {
                                        name = jsonArr.getJSONObject(j).getString("name");
                                    }

                                    if(jsonArr.getJSONObject(j).has("nameEn")) {
                                        nameEn = jsonArr.getJSONObject(j).getString("nameEn");
                                    }

                                    if(jsonArr.getJSONObject(j).has("androidActionSmallImage")) {
                                        iconUrl = jsonArr.getJSONObject(j).getString("androidActionSmallImage");
                                    }

                                    if(!strObjectID.equals(getString(R.string.normal_value))) {

                                        ShopService shopService = new ShopService();
                                        shopService.setStrName(name);
                                        shopService.setStrServiceTypeId(strObjectID);
                                        shopService.setStrIconUrl(iconUrl);
                                        shopService.setStrNameEn(nameEn);

                                        query_restaurant.addShopServiceType(shopService);
                                    }
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }

                    //get opening period
                    if(shopObject.containsKey("periods")) {
                        JSONArray jsonArr = shopObject.getJSONArray("periods");
                        // Any non-empty periods array turns on the open-state display, even if
                        // every entry fails to parse later.
                        if(jsonArr.length() > 0) {
                            query_restaurant.setBoolShowOpenCondition(true);
                        }

                        Date date = new Date( );
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);


                        for(int j = 0; j < jsonArr.length(); j++) {
                            try {
                                // An entry whose JSON text contains "close" anywhere is read as an
                                // open and close pair of day and time. Any other entry becomes day
                                // 0, open "0000" and close "0000".
                                if(jsonArr.getJSONObject(j).toString().contains("close")) {
                                    JSONObject open = jsonArr.getJSONObject(j).getJSONObject("open");
                                    JSONObject close = jsonArr.getJSONObject(j).getJSONObject("close");
                                    ShopPeriods shopPeriods = new ShopPeriods();
                                    shopPeriods.setShopDay(open.getInt("day"));
                                    shopPeriods.setStrOpen(open.getString("time"));
                                    shopPeriods.setStrClose(close.getString("time"));
                                    shopPeriods.setShopCloseDay(close.getInt("day"));

                                    query_restaurant.addShopPeriod(shopPeriods);
                                } else {
                                    ShopPeriods shopPeriods = new ShopPeriods();
                                    shopPeriods.setShopDay(0);
                                    shopPeriods.setStrOpen("0000");
                                    shopPeriods.setStrClose("0000");
                                    query_restaurant.addShopPeriod(shopPeriods);

                                }

                            } catch (JSONException e) {
                            }
                        }

                    }

                    // Area names are copied only when formattedAddress is set. The first slot
                    // takes areaLevelOne and falls back to areaLevelTwo, and areaLevelThree fills
                    // the second slot, so null, "B", "C" gives "B" and "C".
                    if(shopObject.getString("formattedAddress") != null) {

                        if(shopObject.getString("areaLevelOne") != null) {
                            query_restaurant.setAreaLevelOne(shopObject.getString("areaLevelOne"));
                        }
                        else if(shopObject.getString("areaLevelTwo") != null) {
                            query_restaurant.setAreaLevelOne(shopObject.getString("areaLevelTwo"));
                        }

                        if(shopObject.getString("areaLevelThree") != null) {
                            query_restaurant.setAreaLevelTwo(shopObject.getString("areaLevelThree"));
                        }
                    }

                    //create thumbnail Obj
                    if(shopObject.getString("formattedAddress") != null) {

                        // The same area mapping as for the Shop, applied to the map entry.
                        if(shopObject.getString("areaLevelOne") != null) {
                            photo.setAreaLevelOne(shopObject.getString("areaLevelOne"));
                        }
                        else if(shopObject.getString("areaLevelTwo") != null) {
                            photo.setAreaLevelOne(shopObject.getString("areaLevelTwo"));
                        }

                        if(shopObject.getString("areaLevelThree") != null) {
                            photo.setAreaLevelTwo(shopObject.getString("areaLevelThree"));
                        }
                    }

                    photo.set_shop_address(shopObject.getString("address"));
                    photo.set_shop_name(shopObject.getString("name"));
                    // getInt and getBoolean give 0 and false for missing keys, so a shop without
                    // these fields gets a photo count of 0, no service fee and price bounds of 0.
                    photo.setPhotoCount(shopObject.getInt("photoCount"));
                    photo.setPhotoShopID(shopObject.getObjectId());

                    photo.setBoolServiceFee(shopObject.getBoolean("hasServiceFee"));
                    photo.setLowerRange(shopObject.getInt("lowerRange"));
                    photo.setUpperRange(shopObject.getInt("upperRange"));

                    // The were-here strings are copied only when non-null; otherwise the photo
                    // keeps its own defaults.
                    String strWereHereEN = shopObject.getString("wereHereString_en");
                    String strWereHereZH = shopObject.getString("wereHereString_zh");

                    if(strWereHereEN != null) {
                        photo.setWereHereEN(strWereHereEN);
                    }

                    if(strWereHereZH != null) {
                        photo.setWereHereZH(strWereHereZH);
                    }

                    photo.setPeopleCount(shopObject.getInt("wereHereCount"));

                    // A shop without a location keeps the default coordinates of both objects.
                    if(shopObject.containsKey("location")) {
                        ParseGeoPoint geoPoint = shopObject.getParseGeoPoint("location");
                        photo.set_photo_lat(geoPoint.getLatitude());
                        photo.set_photo_lng(geoPoint.getLongitude());

                        query_restaurant.set_shop_lat(geoPoint.getLatitude());
                        query_restaurant.set_shop_lng(geoPoint.getLongitude());
                    }


                    // Both lists start empty in onCreate and gain a shop only here, together with
                    // its id in shopIDList. So an index from shopIDList names the same shop in
                    // shopList and in the map thumbnailList.
                    bookmarkDetailShopFragment.shopList.add(query_restaurant);
                    bookmarkDetailMapFragment.thumbnailList.add(photo);
                }
            }
            else {
                // All rows without a restaurant are collected under one placeholder shop whose id
                // is "1234".
                if(shopIDList.contains("1234")) {
                    // same add photo to it
                    int containPosition = shopIDList.indexOf("1234");
                    if(containPosition != -1) {
                        if(list.get(i).containsKey("photo")) {
                            ParseObject detailPhoto = list.get(i).getParseObject("photo");
                            if (detailPhoto.containsKey("image")) {
                                ParseFile detailPhotoFile = detailPhoto.getParseFile("image");
                                //add photo data to the shop
                                bookmarkDetailShopFragment.shopList.get(containPosition).addPhotoIDList(detailPhoto.getObjectId());
                                bookmarkDetailShopFragment.shopList.get(containPosition).addPhotoURLList(detailPhotoFile.getUrl());

                                if(detailPhoto.containsKey("video")) {
                                    bookmarkDetailShopFragment.shopList.get(containPosition).addPhotoVideoList(true);
                                }
                                else {
                                    bookmarkDetailShopFragment.shopList.get(containPosition).addPhotoVideoList(false);
                                }
                            }

                            // The placeholder's search text grows by the photo's restaurant string
                            // and description, appended to both the Shop and its map entry. The
                            // map entry is found with the same containPosition, which relies on
                            // the alignment kept when shops are appended.
                            ThumbnailPhoto newPhoto = new ThumbnailPhoto();

                            //set restaurant and iOS_photoDescription to the photo object, in order to search
                            if(detailPhoto.containsKey("restaurant")) {
                                String iOS_restaurant = detailPhoto.getString("restaurant");
                                newPhoto.setSearchString(iOS_restaurant);
                            }

                            if(detailPhoto.containsKey("iOS_photoDescription")) {
                                String iOS_photoDescription = detailPhoto.getString("iOS_photoDescription");
                                //add to searchString
                                String photoSearchString = newPhoto.getSearchString() + " " + iOS_photoDescription;
                                newPhoto.setSearchString(photoSearchString);
                            }

                            String nowSearchString = bookmarkDetailShopFragment.shopList.get(containPosition).getSearchString();
                            nowSearchString = nowSearchString + " " + newPhoto.getSearchString();
                            bookmarkDetailShopFragment.shopList.get(containPosition).setSearchString(nowSearchString);


                            String nowSearchStringPhoto = bookmarkDetailMapFragment.thumbnailList.get(containPosition).getSearchString();
                            nowSearchStringPhoto = nowSearchStringPhoto + " " + newPhoto.getSearchString();
                            bookmarkDetailMapFragment.thumbnailList.get(containPosition).setSearchString(nowSearchStringPhoto);
                        }
                    }

                }
                else {


                    shopIDList.add("1234");


                    // The first row without a restaurant creates the placeholder shop, named from
                    // the empty_shop_string resource, and its map entry. Both use id "1234" so
                    // later rows of this kind find them.
                    Shop noname = new Shop();
                    ThumbnailPhoto noNamePhoto = new ThumbnailPhoto();

                    noname.set_shop_name(getString(R.string.empty_shop_string));
                    noname.set_shop_object_id("1234");

                    noNamePhoto.setPhotoShopID("1234");

                    if(list.get(i).containsKey("photo")) {
                        ParseObject detailPhoto = list.get(i).getParseObject("photo");
                        if(detailPhoto.containsKey("image")) {
                            ParseFile detailPhotoFile = detailPhoto.getParseFile("image");
                            //add photo data to the shop
                            noname.addPhotoIDList(detailPhoto.getObjectId());
                            noname.addPhotoURLList(detailPhotoFile.getUrl());

                            noNamePhoto.set_photo_id(detailPhoto.getObjectId());
                            noNamePhoto.set_thumbnail_photo_url(detailPhotoFile.getUrl());
                            noNamePhoto.set_photo_url(detailPhotoFile.getUrl());

                            if(detailPhoto.containsKey("video")) {
                                noname.addPhotoVideoList(true);
                            }
                            else {
                                noname.addPhotoVideoList(false);
                            }
                        }
                    }

                    bookmarkDetailShopFragment.shopList.add(noname);
                    bookmarkDetailMapFragment.thumbnailList.add(noNamePhoto);
                }

            }
        }
    }

}
