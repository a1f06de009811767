/*
 * Shows a three-column, vertically scrolling grid of photo thumbnails for an explore screen, in a
 * default feed mode or a search mode chosen by isBoolSearch. Loading, refreshing, paging and
 * clearing the search are all handed to the host, reached by casting mContext to MainPageActivity.
 * The host and this fragment share thumbnailList through the adapter, and flags such as
 * boolLoading, boolRefresh and boolSearchNoResult steer what the fragment does. While the grid
 * scrolls, every ad thumbnail that comes into view saves an impression record to Parse. The
 * fragment also saves a one-time report about empty search results, and onStop sends view depth
 * and duration to analytics. onCreateView builds the grid before setView runs, and setView only
 * acts between onResume and onStop.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExplorePhotoFragment extends Fragment {
    /**
     * Set in onAttach and cast to MainPageActivity in many callbacks, so the fragment must be
     * hosted by that activity or those casts throw ClassCastException.
     */
    public Context mContext;
    public ExplorePhotoRecyclerView mGridView;
    public ProgressBar mProgressBar;
    /**
     * The adapter wraps this same list, so any change to it shows once the adapter is notified.
     * The scroll listener also reads the ad flag from it by position.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    public ExplorePhotoRecyclerAdapter mRecyclerAdapter;
    /**
     * When true, setView shows the no-result layout in place of the grid, and onStop skips the
     * search depth and time events.
     */
    public boolean boolSearchNoResult = false;
    public GridLayoutManager gridLayoutManager;
    public View viewNoResultBackground, viewProgressbarBackground;
    public ScrollView searchNoResultLayout;
    public TextView tvSearchNoResult, tvEmptyReport, tvEmptyReported;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout emptyReportedLayout, searchNoResultTextLayout;
    /**
     * boolDrag is true only while the user's finger is dragging the list. isBoolSearch picks the
     * search or default host callbacks for refresh and paging, and the matching analytics events.
     */
    public boolean boolDrag = false, isBoolSearch = false;
    /**
     * Running sum of every vertical scroll delta, so zero or less means the list is back at or
     * above where scrolling started.
     */
    public long scrollDistance = 0;

    /**
     * maxScrollPosition is the highest last-visible index seen, and onStop reports it.
     * previousFirstPosition and previousLastPosition hold the visible window edges from the last
     * scroll event, which are used to find newly exposed items.
     */
    public int maxScrollPosition = 0, scrollPreviousPosition = 0, totalScrollPosition = 0,
            previousFirstPosition = 0, previousLastPosition = 0;

    /**
     * setView sets this to false when every row fits on screen, so scrolling down then leaves the
     * floating button visible.
     */
    public boolean boolHideSearchBar = true;

    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * boolResume is true between onResume and onStop. While boolLoading is true, no paging request
     * is made. While boolRefresh is false, a pull-to-refresh is cancelled at once. boolScrollTop
     * records that scrollTop has already scrolled once.
     */
    public boolean boolResume = false, boolLoading = false, boolRefresh = true, boolScrollTop = false;
    /**
     * Reset in onCreateView and onResume, and onStop measures the seconds on screen from it.
     */
    public Date viewStartDate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because the view and listener code below reads resources and the host
        // through it.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_explore_photo, container, false);

        viewStartDate = new Date();

        mGridView = (ExplorePhotoRecyclerView) rootView.findViewById(R.id.explore_photo_recyclerview);

        viewNoResultBackground = rootView.findViewById(R.id.explore_photo_background_view);
        searchNoResultLayout = (ScrollView) rootView.findViewById(R.id.explore_search_no_result_layout);
        tvEmptyReport = (TextView) rootView.findViewById(R.id.tv_explore_photo_search_empty_report);
        tvEmptyReported = (TextView) rootView.findViewById(R.id.tv_explore_photo_search_reported);
        searchNoResultTextLayout = (RelativeLayout) rootView.findViewById(R.id.explore_search_no_result_text_layout);
        emptyReportedLayout = (RelativeLayout) rootView.findViewById(R.id.rl_explore_photo_reported);

        // Both report texts use the default menu font, which FontCache.get looks up using the
        // resource string.
        tvEmptyReport.setTypeface(FontCache.get(mContext.getString(R.string.menu_font_default), mContext));
        tvEmptyReported.setTypeface(FontCache.get(mContext.getString(R.string.menu_font_default), mContext));

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.explore_photo_refresh_layout);

        // Pull-to-refresh asks the host to reload either the default feed or the search results,
        // depending on isBoolSearch. If boolRefresh is false, the spinner is stopped at once and
        // no reload starts. refreshDone sets boolRefresh back to true and stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isBoolSearch){
                    if(boolRefresh){
                        swipeRefreshLayout.setRefreshing(true);
                        ((MainPageActivity) mContext).photoRefresh();
                    }else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }else {
                    if(boolRefresh){
                        swipeRefreshLayout.setRefreshing(true);
                        ((MainPageActivity) mContext).photoSearchRefresh();
                    }else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(51, 51, 51), Color.rgb(51, 51, 51));

        viewProgressbarBackground = rootView.findViewById(R.id.explore_photo_loading_background_view);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.explore_photo_progressbar);
        tvSearchNoResult = (TextView) rootView.findViewById(R.id.tv_search_no_result_text);

        // The loading overlay starts hidden.
        viewProgressbarBackground.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        // Must run before setView, because setView notifies mRecyclerAdapter, which initListView
        // creates.
        initListView();

        setView();

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollDistance += dy;

                // Scrolling down hides the host's button only when boolHideSearchBar is set.
                // Scrolling up shows it only when the list is back at or above its start, or when
                // one step moves at least 40 px. For example, a step of -10 far down the list
                // leaves it hidden.
                if(dy > 0){
                    if(boolHideSearchBar){
                        ((MainPageActivity) mContext).hideExploreFAB();
                    }

                    // When the user is not dragging, as during a fling, the scroll is stopped
                    // while the host reports that its head is animating.
                    if(!boolDrag){
                        if(((MainPageActivity) mContext).isHeadAnimate()){
                            mGridView.stopScroll();
                        }
                    }
                }else if(dy < 0 && (scrollDistance <= 0 || (dy <= -40))){
                    ((MainPageActivity) mContext).showExploreFAB();

                    if(!boolDrag){
                        if(((MainPageActivity) mContext).isHeadAnimate()){
                            mGridView.stopScroll();
                        }
                    }
                }

                // Paging check on downward scroll. Once first visible plus visible child count
                // comes within 30 of the total, the host is asked for older items. For example, a
                // total of 90 with first visible 55 and 6 children gives 61 >= 60, so it triggers.
                // This repeats on every downward event until boolLoading is true.
                if(dy > 0){
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();

                    if(!boolLoading){
                        if((visibleItemCount + pastVisibleItems) >= totalItemCount - 30){
                            if(!isBoolSearch){
                                ((MainPageActivity) mContext).photoQueryOld();
                            }else {
                                ((MainPageActivity) mContext).photoSearchQueryOld();
                            }
                        }
                    }
                }

                int currentScrollPosition = gridLayoutManager.findLastVisibleItemPosition();

                // Tracks the deepest position reached, for the depth event in onStop.
                if(currentScrollPosition > maxScrollPosition){
                    maxScrollPosition = currentScrollPosition;
                }

                // When the first visible index moves up, the indices from the new first up to, but
                // not including, the old first are newly exposed at the top. Each ad among them
                // saves one impression. For example, moving from 12 to 9 checks 9, 10 and 11.
                if(previousFirstPosition > gridLayoutManager.findFirstVisibleItemPosition()){
                    for(int i = gridLayoutManager.findFirstVisibleItemPosition(); i < previousFirstPosition; i++){
                        // The bounds check skips indices outside the list, such as -1 when the
                        // layout has no visible item.
                        if(i >= 0 && i < thumbnailList.size()){
                            if(thumbnailList.get(i).getBoolIsAD()){
                                // The record is publicly readable but writable only by the current
                                // user.
                                ParseACL parseACL = new ParseACL();
                                parseACL.setPublicReadAccess(true);
                                parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                                ParseObject record = new ParseObject("AdvertisementRecords");
                                record.put("user", ParseUser.getCurrentUser());
                                record.put("photo", thumbnailList.get(i).getPhotoObject());
                                record.put("type", "impression");
                                record.setACL(parseACL);
                                record.put("platform", "android");
                                // Saved asynchronously with no callback, so a failed save goes
                                // unreported here.
                                record.saveInBackground();
                            }
                        }
                    }

                    // Both branches store the current first index, so the next event compares
                    // against the latest window.
                    previousFirstPosition = gridLayoutManager.findFirstVisibleItemPosition();
                }else {
                    previousFirstPosition = gridLayoutManager.findFirstVisibleItemPosition();
                }

                // When the last visible position moves down, positions after the old last up to,
                // and including, the new last are checked for ads. Each one found saves one
                // impression record.
                if(previousLastPosition < gridLayoutManager.findLastVisibleItemPosition()){
                    for(int i = previousLastPosition + 1; i <= gridLayoutManager.findLastVisibleItemPosition(); i++){
                        if(i >= 0 && i < thumbnailList.size()){
                            if(thumbnailList.get(i).getBoolIsAD()){
                                ParseACL parseACL = new ParseACL();
                                parseACL.setPublicReadAccess(true);
                                parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                                ParseObject record = new ParseObject("AdvertisementRecords");
                                record.put("user", ParseUser.getCurrentUser());
                                record.put("photo", thumbnailList.get(i).getPhotoObject());
                                record.put("type", "impression");
                                record.setACL(parseACL);
                                record.put("platform", "android");
                                record.saveInBackground();
                            }
                        }
                    }

                    previousLastPosition = gridLayoutManager.findLastVisibleItemPosition();
                }else {
                    previousLastPosition = gridLayoutManager.findLastVisibleItemPosition();
                }

                // Adds up the absolute moves of the last visible index. For example, moving 10 to
                // 14 and then to 12 adds 4 and then 2.
                totalScrollPosition += Math.abs(currentScrollPosition - scrollPreviousPosition);
                scrollPreviousPosition = currentScrollPosition;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // The value 1 is RecyclerView.SCROLL_STATE_DRAGGING, so both idle and settling
                // clear the flag.
                if(newState == 1){
                    boolDrag = true;
                }else {
                    boolDrag = false;
                }

            }
        };
        mGridView.addOnScrollListener(onScrollListener);

        // The stored report flag persists across views, so once the user has reported, the
        // confirmation layout replaces the report link.
        if(AppPreferencesHelper.getPrefBoolReportExploreSearchPhoto()){
            emptyReportedLayout.setVisibility(View.VISIBLE);
            tvEmptyReport.setVisibility(View.GONE);
        }else {
            emptyReportedLayout.setVisibility(View.GONE);
            tvEmptyReport.setVisibility(View.VISIBLE);
        }

        tvEmptyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is set before the save, so later taps find it true and save no
                // second survey record.
                if(!AppPreferencesHelper.getPrefBoolReportExploreSearchPhoto()){
                    AppPreferencesHelper.setPrefBoolReportExploreSearchPhoto(true);
                    emptyReportedLayout.setVisibility(View.VISIBLE);
                    tvEmptyReport.setVisibility(View.GONE);

                    int range = 0;

                    ParseACL parseACL = new ParseACL();
                    parseACL.setPublicReadAccess(true);
                    parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                    final ParseObject surveyRecord = new ParseObject("ExploreSearchResultSurvey");
                    surveyRecord.put("user", ParseUser.getCurrentUser());
                    surveyRecord.put("mode", "photo");
                    surveyRecord.put("answer", 0);
                    surveyRecord.put("suggestion", "");
                    surveyRecord.setACL(parseACL);

                    // Empty search fields are saved as empty strings, so each record always has
                    // these columns.
                    if(AppPreferencesHelper.getPrefSearchString().length() > 0){
                        surveyRecord.put("keyword", AppPreferencesHelper.getPrefSearchString());
                    }else {
                        surveyRecord.put("keyword", "");
                    }

                    // A location is stored only when position search is enabled and its string is
                    // non-empty.
                    if(AppPreferencesHelper.getPrefBoolSearchPosition() &&
                            AppPreferencesHelper.getPrefSearchPositionString().length() > 0){
                        surveyRecord.put("location", AppPreferencesHelper.getPrefSearchPositionString());
                    }else {
                        surveyRecord.put("location", "");
                    }

                    // Only exact bound pairs map to range codes 5 down to 1, for example lower 301
                    // with upper 500 gives 3. Any other pair gives 0, and so does a disabled price
                    // filter.
                    if(AppPreferencesHelper.getPrefBoolSearchPrice()){

                        if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 &&
                                AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100){
                            range = 5;
                        }else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 &&
                                AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300){
                            range = 4;
                        }else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 &&
                                AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500){
                            range = 3;
                        }else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 &&
                                AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000){
                            range = 2;
                        }else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 &&
                                AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000){
                            range = 1;
                        }else {
                            range = 0;
                        }

                    }

                    // The range code indexes a label in a string array. If the array is shorter
                    // than the code, an empty string is stored.
                    List<String> rangeList = Arrays.asList(mContext.getResources().getStringArray(R.array.search_result_survey_range));

                    if(range >= 0 && range < rangeList.size()){
                        surveyRecord.put("range", rangeList.get(range));
                    }else {
                        surveyRecord.put("range", "");
                    }

                    surveyRecord.saveInBackground();
                }
            }
        });

        return rootView;
    }

    /**
     * Three columns in vertical order. The adapter takes thumbnailList itself, so the grid follows
     * whatever the list holds when it is notified.
     */
    public final void initListView(){
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mRecyclerAdapter = new ExplorePhotoRecyclerAdapter(mContext, thumbnailList);

        mGridView.setLayoutManager(gridLayoutManager);
        mGridView.setAdapter(mRecyclerAdapter);
    }

    public void setView(){

        // Cleared on every call, so the next scrollTop scrolls to the top before it clears the
        // search.
        boolScrollTop = false;

        // Does nothing until the fragment is resumed. onResume calls this again once boolResume is
        // true.
        if(boolResume){

            if(boolSearchNoResult){

                // The check for a null activity avoids resource and string lookups after the
                // fragment is detached.
                if(getActivity() != null){
                    viewNoResultBackground.setVisibility(View.VISIBLE);

                    tvSearchNoResult.setText(getString(R.string.search_result_no_result_text));

                    searchNoResultLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    mRecyclerAdapter.notifyDataSetChanged();
                }

            }else {

                if(getActivity() != null){
                    // Estimates the grid height from square cells screenWidth/3 wide, rounding
                    // rows up. For example, a width of 1080 with 10 thumbnails gives 360 × 4 =
                    // 1440 px.
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    float density = getResources().getDisplayMetrics().density;
                    int gridViewHeight = 0;
                    int boundary = screenWidth / 3;

                    if(thumbnailList.size() % 3 == 0){
                        gridViewHeight = boundary * (thumbnailList.size() / 3);
                    }else {
                        gridViewHeight = boundary * ((thumbnailList.size() / 3) + 1);
                    }

                    int statusBarHeight = 0;
                    // Uses the system status bar dimension when it exists, and otherwise 25 dp
                    // rounded to pixels.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    } else {
                        statusBarHeight = (int) (25 * density + 0.5f);
                    }

                    int actionBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics());

                    // The space left after the status bar and a 48 dp bar decides whether the grid
                    // overflows the screen and may hide the button on scroll.
                    screenHeight = screenHeight - statusBarHeight - actionBarHeight;

                    if(gridViewHeight <= screenHeight){
                        boolHideSearchBar = false;
                    }else {
                        boolHideSearchBar = true;
                    }

                    mRecyclerAdapter.notifyDataSetChanged();

                    viewNoResultBackground.setVisibility(View.GONE);
                    searchNoResultLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Re-enables pull-to-refresh, and stops the spinner only while the fragment is resumed.
     */
    public void refreshDone(){
        boolRefresh = true;

        if(boolResume){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Looks up the current user's photo-mode survey record. Parse's getFirst reports an error when
     * nothing matches. Only when the error message equals the no_result_error_message string does
     * the code go on to check for showing the survey.
     */
    public Runnable exploreSearchResultSurvey = new Runnable() {
        @Override
        public void run() {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("ExploreSearchResultSurvey");
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.whereEqualTo("mode", "photo");
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    if(e != null && e.getMessage().equals(mContext.getString(R.string.no_result_error_message))){

                        if(boolResume){
                            // The dialog needs the fragment resumed, a past search, no survey
                            // shown before, and the host's drawer index equal to 1.
                            if(AppPreferencesHelper.getPrefBoolHasSearch() &&
                                    !AppPreferencesHelper.getPrefBoolHasShowExploreSurvey() &&
                                    ((MainPageActivity) mContext).returnDrawerIndex() == 1){

                                // The flag is set before the dialog shows, so the survey appears
                                // at most once.
                                AppPreferencesHelper.setPrefBoolHasShowExploreSurvey(true);

                                final PopUpExploreSearchResultDialogFragment popUpExploreSearchResultDialogFragment = PopUpExploreSearchResultDialogFragment.newInstance("photo");
                                // The dialog starts non-cancelable and becomes cancelable 2000 ms
                                // later, through the handler below.
                                popUpExploreSearchResultDialogFragment.setCancelable(false);
                                popUpExploreSearchResultDialogFragment.show(getFragmentManager(), "explore search result survey");

                                // allow dismissing the survey only after a short delay
                                Handler cancelableHandler = new Handler();
                                cancelableHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        popUpExploreSearchResultDialogFragment.setCancelable(true);
                                    }
                                }, 2000);

                            }
                        }
                    }

                }
            });
        }
    };

    /**
     * Clears boolResume, so setView, refreshDone and scrollTop stop acting until the next resume,
     * then reports analytics for this visit.
     */
    @Override
    public void onStop() {
        super.onStop();
        boolResume = false;

        Date newDate = new Date();
        long duration = newDate.getTime() - viewStartDate.getTime();
        // toSeconds truncates, so 2900 ms counts as 2 seconds and sends no time event.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);

        // With no adapter click, or no adapter yet, the depth and time events are both sent. After
        // a click, only time is sent. Search mode with no results sends nothing either way.
        if(mRecyclerAdapter != null ? !mRecyclerAdapter.getBoolAdpaterClick(): true){
            if(isBoolSearch){
                if(!boolSearchNoResult){
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewPhotoSearch", ParseUser.getCurrentUser().getObjectId(), maxScrollPosition);

                    if(seconds >= 3){
                        MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewPhotoTimeSearch", ParseUser.getCurrentUser().getObjectId(), seconds);
                    }
                }
            }else {
                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewPhoto", ParseUser.getCurrentUser().getObjectId(), maxScrollPosition);

                if(seconds >= 3){
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewPhotoTimeDefault", ParseUser.getCurrentUser().getObjectId(), seconds);
                }
            }
        }else {
            if(isBoolSearch){
                if(!boolSearchNoResult && seconds >= 3){
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewPhotoTimeSearch", ParseUser.getCurrentUser().getObjectId(), seconds);
                }
            }else {
                if(seconds >= 3){
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewPhotoTimeDefault", ParseUser.getCurrentUser().getObjectId(), seconds);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must be set before setView below, or setView would do nothing.
        boolResume = true;

        viewStartDate = new Date();

        if(mRecyclerAdapter != null){
            // Resets the click flag, so the next onStop judges this visit alone.
            mRecyclerAdapter.setBoolAdapterClick(false);
        }

        // measure the no-result text to offset its layout above the anchor
        TextView tvSearchNoResult = new TextView(mContext);

        // Set up like the no-result text in the layout, with 13 sp text, a 201 dp maximum width,
        // 14/15 dp padding and 11 sp extra line spacing, so the height measured off screen
        // matches.
        tvSearchNoResult.setText(mContext.getString(R.string.search_result_no_result_text));
        tvSearchNoResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvSearchNoResult.setIncludeFontPadding(false);
        tvSearchNoResult.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()));
        tvSearchNoResult.setPadding(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()));
        tvSearchNoResult.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics()), 1);

        // Measured at most 201 dp wide with unlimited height, which wraps the text onto as many
        // lines as it needs.
        tvSearchNoResult.measure(View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchNoResultTextLayout.getLayoutParams();

        // Lifts the text layout by the measured height plus 14 dp plus 4.5 dp. For example, at
        // density 2 with a measured height of 120 px, the margin is -(120 + 28 + 9) = -157.
        params.topMargin = 0 - tvSearchNoResult.getMeasuredHeight() -
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()) -
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());

        searchNoResultTextLayout.setLayoutParams(params);

        setView();

        // Reports a search screen name when a search has been made, and the default screen name
        // otherwise.
        if(AppPreferencesHelper.getPrefBoolHasSearch()){
            if(getActivity() != null){
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExplorePhotoSearchFragment", null);
            }
        }else {
            if(getActivity() != null){
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExplorePhotoFragment", null);
            }
        }
    }

    /**
     * Acts only when resumed. With items present, the first call shows the button and jumps to
     * position 0. A second call before setView clears boolScrollTop makes the host clear the
     * search. An empty list clears the search at once.
     */
    public void scrollTop(){
        if(boolResume){
            if(thumbnailList.size() > 0){

                if(boolScrollTop){
                    ((MainPageActivity) mContext).clearExploreSearch();
                }else {
                    boolScrollTop = true;
                    ((MainPageActivity) mContext).showExploreFAB();
                    mGridView.scrollToPosition(0);
                }

            }else {
                ((MainPageActivity) mContext).clearExploreSearch();
            }

        }
    }

}
