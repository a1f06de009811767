/*
 * Shows a list of user results for the explore screen. The full result set sits in usertotalList,
 * and queryOld copies it into userList ten entries at a time as the RecyclerView nears its end.
 * For each copied entry it starts a background Parse fetch that later fills in name, picture,
 * photo count and follow status. A scroll listener also drives the host activity's floating button
 * and stops flings while its header animates. onResume and setView choose between the list and the
 * empty state, onStop logs view depth and time to Firebase Analytics, and the empty state offers a
 * one-time survey report saved to Parse.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.addfriend.AddFriendUserRecyclerAdapter;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExploreUserFragment extends Fragment {
    public Context mContext;

    public CustomLinearLayoutManager layoutManager;
    public RecyclerView userListView;

    public AddFriendUserRecyclerAdapter mRecyclerAdapter;

    public RelativeLayout searchNoResultLayout;
    public RelativeLayout searchNoResultTextLayout;
    public TextView tvSearchNoResult;
    public TextView tvEmptyReport;
    public TextView tvEmptyReported;
    public RelativeLayout emptyReportedLayout;

    public View viewNoResultBackground;

    /**
     * True while usertotalList may still hold entries not yet copied into userList; queryOld
     * clears it when a page comes out empty and resetQueryStatus sets it again.
     */
    public boolean boolOldQuery = true;
    /**
     * Guard set while queryOld copies a page so the scroll listener does not start another one
     * meanwhile; it is cleared before the per-row background fetches return.
     */
    public boolean boolIsQuery = false;

    public View viewProgressbarBackground;
    public ProgressBar mProgressBar;

    /**
     * Rows shown by the adapter; in this class it grows only through queryOld, at most ten entries
     * per call.
     */
    public LinkedList<Follow> userList = new LinkedList<>();
    /**
     * Complete result set that queryOld pages from; this class only reads it.
     */
    public LinkedList<Follow> usertotalList = new LinkedList<>();

    /**
     * maxScrollPosition is the largest last-visible position reached and is reported in onStop;
     * totalScrollPosition sums the absolute changes of that position between scroll events, e.g. 0
     * to 4 then back to 2 adds 4 + 2 = 6.
     */
    public int maxScrollPosition = 0, scrollPreviousPosition = 0, totalScrollPosition = 0;
    /**
     * Set by setView: false when all rows fit on screen, so scrolling down then leaves the
     * floating button shown.
     */
    public boolean boolHideSearchBar = true;
    public boolean boolDrag = false;

    /**
     * Net vertical scroll in pixels since the view was created, with downward scrolling positive;
     * it lets small upward moves be ignored while the list is below its start.
     */
    public long scrollDistance = 0;

    public Date viewStartDate;
    public FirebaseAnalytics mFirebaseAnalytics;

    public boolean boolResume = false;

    /**
     * Makes scrollTop act in two steps: the first call scrolls to the top, and a second call
     * before setView resets the flag clears the search.
     */
    public boolean boolScrollTop = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every cast of mContext to MainPageActivity in this class relies on the host being that
        // activity.
        mContext = context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.activity_explore_user, container, false);

        userListView = (RecyclerView) root.findViewById(R.id.explore_user_listview);

        viewStartDate = new Date();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        viewNoResultBackground = root.findViewById(R.id.explore_no_result_view);
        searchNoResultLayout = (RelativeLayout) root.findViewById(R.id.explore_no_result);
        tvEmptyReport = (TextView) root.findViewById(R.id.explore_search_no_result_tv_2);
        tvEmptyReported = (TextView) root.findViewById(R.id.explore_search_no_result_tv_3);
        searchNoResultTextLayout = (RelativeLayout) root.findViewById(R.id.explore_map_no_result_text_layout);

        emptyReportedLayout = (RelativeLayout) root.findViewById(R.id.explore_search_reported_layout);

        tvEmptyReport.setTypeface(FontCache.get(mContext.getString(R.string.roboto_medium), mContext));
        tvEmptyReported.setTypeface(FontCache.get(mContext.getString(R.string.roboto_medium), mContext));

        //recycler view settings
        layoutManager = new CustomLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter is given userList, so each change to that list below is followed by a notify
        // call.
        mRecyclerAdapter = new AddFriendUserRecyclerAdapter(getActivity(), userList, "FromExploreUser");

        userListView.setLayoutManager(layoutManager);
        userListView.setAdapter(mRecyclerAdapter);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) userListView.getItemAnimator();
        // Turns off the change cross-fade, because queryOld calls notifyItemChanged several times
        // per row as each fetch completes.
        itemAnimator.setSupportsChangeAnimations(false);

        RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //dy>0 showing lower part of the list, dy<0 showing upper part of the list
                scrollDistance += dy;

                if (dy > 0) {
                    if (boolHideSearchBar) {
                        ((MainPageActivity) mContext).hideExploreFAB();
                    }
                    // Only a fling, not a finger drag, is stopped while the activity's header
                    // animates.
                    if (!boolDrag) {
                        if (((MainPageActivity) mContext).isHeadAnimate()) {
                            recyclerView.stopScroll();
                        }
                    }
                } else if (dy < 0) {
                    // scrollDistance already includes this dy, so a small upward move (above -40
                    // px) while the list is still below its start is ignored; e.g. distance 500
                    // and dy -20 does nothing, while dy -50 shows the button.
                    if (scrollDistance > 0 && dy > -40) {
                        //Nothing
                    } else {
                        ((MainPageActivity) mContext).showExploreFAB();
                        if (!boolDrag) {
                            if (((MainPageActivity) mContext).isHeadAnimate()) {
                                recyclerView.stopScroll();
                            }
                        }
                    }
                }

                // reach bottom
                int firstVisibleItems = layoutManager.findLastVisibleItemPosition();
                if (firstVisibleItems > maxScrollPosition) {
                    maxScrollPosition = firstVisibleItems;
                }
                totalScrollPosition += Math.abs(firstVisibleItems - scrollPreviousPosition);
                scrollPreviousPosition = firstVisibleItems;

                // Loads the next page once the visible window reaches the end of userList, e.g.
                // first visible 5 plus 6 children = 11 >= 11 rows; the two flags keep it from
                // firing when nothing is left or while a page is being added.
                if (layoutManager.getItemCount() > 0 && (layoutManager.findFirstVisibleItemPosition() + userListView.getChildCount()) >= userList.size() &&
                        boolOldQuery && !boolIsQuery) {
                    queryOld();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Only an active drag sets boolDrag; settling and idle clear it, so the stopScroll
                // checks above apply to flings.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    boolDrag = true;
                } else {
                    boolDrag = false;
                }
            }
        };

        userListView.addOnScrollListener(mScrollListener);

        viewProgressbarBackground = root.findViewById(R.id.explore_search_viewProcessbarBackground);
        mProgressBar = (ProgressBar) root.findViewById(R.id.explore_search_progress_bar);

        viewProgressbarBackground.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        // Each newly created view starts paging afresh, assuming more pages exist.
        boolOldQuery = true;
        boolIsQuery = false;

        tvSearchNoResult = (TextView) root.findViewById(R.id.explore_search_no_result_tv_1);

        // The report choice is kept in preferences, so if a report was sent earlier the reported
        // note shows instead of the report link.
        if (AppPreferencesHelper.getPrefBoolReportExploreSearchUser()) {
            emptyReportedLayout.setVisibility(View.VISIBLE);
            tvEmptyReport.setVisibility(View.GONE);
        } else {
            emptyReportedLayout.setVisibility(View.GONE);
            tvEmptyReport.setVisibility(View.VISIBLE);
        }

        tvEmptyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the survey at most once; the preference is set before the background save,
                // so later taps do nothing whatever the save's outcome.
                if (!AppPreferencesHelper.getPrefBoolReportExploreSearchUser()) {

                    AppPreferencesHelper.setPrefBoolReportExploreSearchUser(true);

                    emptyReportedLayout.setVisibility(View.VISIBLE);
                    tvEmptyReport.setVisibility(View.GONE);

                    // Anyone may read the survey row; only the current user may write it.
                    ParseACL acl = new ParseACL();
                    acl.setPublicReadAccess(true);
                    acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                    ParseObject object = new ParseObject("ExploreSearchResultSurvey");
                    object.put("user", ParseUser.getCurrentUser());
                    object.put("mode", "user");
                    object.put("answer", 0);
                    object.put("suggestion", "");
                    object.setACL(acl);

                    if (AppPreferencesHelper.getPrefSearchString().length() > 0) {
                        object.put("keyword", AppPreferencesHelper.getPrefSearchString());
                    } else {
                        object.put("keyword", "");
                    }

                    if (AppPreferencesHelper.getPrefBoolSearchPosition() && AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                        object.put("location", AppPreferencesHelper.getPrefSearchPositionString());
                    } else {
                        object.put("location", "");
                    }

                    // Maps the saved price bounds to an index into price_range: 0-100 gives 5,
                    // 101-300 gives 4, 301-500 gives 3, 501-1000 gives 2, 1000-2000 gives 1, and
                    // any other pair or a disabled price filter leaves 0.
                    int intPriceStatus = 0;


                    if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
                        if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100) {
                            intPriceStatus = 5;
                        } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300) {
                            intPriceStatus = 4;
                        } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500) {
                            intPriceStatus = 3;
                        } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000) {
                            intPriceStatus = 2;
                        } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000) {
                            intPriceStatus = 1;
                        }
                    }

                    List<String> priceRange = Arrays.asList(mContext.getResources().getStringArray(R.array.price_range));

                    // An index beyond the array, e.g. 5 when the array has only five entries,
                    // stores an empty range instead of throwing.
                    if (intPriceStatus >= 0 && intPriceStatus < priceRange.size()) {
                        object.put("range", priceRange.get(intPriceStatus));
                    } else {
                        object.put("range", "");
                    }
                    object.saveInBackground();
                }
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolResume = true;
        // Restarts the view timer so onStop measures only the time since this resume.
        viewStartDate = new Date();
        setView();

        // The reported screen name depends on whether a search is active.
        if (AppPreferencesHelper.getPrefBoolHasSearch()) {
            if (getActivity() != null) {
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreUserSearchFragment", null /* class override */);
            }
        } else {
            if (getActivity() != null) {
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreUserFragment", null /* class override */);
            }
        }

        // Off-screen TextView used only to measure how tall the feedback text will be at up to
        // 201dp wide, with the same padding and line spacing.
        TextView textView = new TextView(mContext);
        textView.setText(mContext.getString(R.string.feedback_explore_search));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setIncludeFontPadding(false);
        textView.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()));
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        textView.setPadding(left, top, right, bottom);
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics()), 1);
        int desireWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics());

        textView.measure(View.MeasureSpec.makeMeasureSpec(desireWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchNoResultTextLayout.getLayoutParams();
        // The negative top margin lifts the text layout by the measured height plus 14dp and
        // 4.5dp; e.g. a 120px text at density 3 gives -(120 + 42 + 13) = -175px.
        params.topMargin = 0 - textView.getMeasuredHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());
        searchNoResultTextLayout.setLayoutParams(params);

    }

    @Override
    public void onStop() {
        super.onStop();
        boolResume = false;

        Date viewEndDate = new Date();
        // Milliseconds since the last resume, or since view creation if there was no resume.
        long viewTime = viewEndDate.getTime() - viewStartDate.getTime();

        // toSeconds truncates, so 2999 ms counts as 2 and skips the time event below.
        Long secTime = TimeUnit.MILLISECONDS.toSeconds(viewTime);

        // Nothing is logged when no rows were shown; the event names differ by whether a search is
        // active, and time is logged only from 3 seconds on.
        if (userList.size() > 0) {
            if (AppPreferencesHelper.getPrefBoolHasSearch()) {
                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewUserSearch", ParseUser.getCurrentUser().getObjectId(), maxScrollPosition);
                if (secTime >= 3) {
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewUserSearchTime", ParseUser.getCurrentUser().getObjectId(), secTime);
                }
            } else {
                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewUser", ParseUser.getCurrentUser().getObjectId(), maxScrollPosition);
                if (secTime >= 3) {
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewUserTime", ParseUser.getCurrentUser().getObjectId(), secTime);
                }
            }
        }
    }

    public void setView() {

        // Re-arms scrollTop so its next call scrolls rather than clearing the search.
        boolScrollTop = false;

        if (userList.size() > 0) {

            int widthScreen = getResources().getDisplayMetrics().widthPixels;
            float density = getResources().getDisplayMetrics().density;

            // Estimates the list height with each row taken as a third of the screen width plus
            // 90dp; e.g. a 1080px width at density 3 gives 360 + 270 = 630px per row.
            int usernameHeight = widthScreen / 3;
            int usernameTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, mContext.getResources().getDisplayMetrics());
            int totalListHeight = (usernameHeight + usernameTitleHeight) * userList.size();
            int statusBarHeight;

            // Uses the platform status bar height when the resource exists, otherwise 25dp
            // rounded, e.g. 75px at density 3.
            int resId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = this.getResources().getDimensionPixelSize(resId);
            } else {
                statusBarHeight = (int) (density * 25 + 0.5f);
            }

            int hightScreen = getResources().getDisplayMetrics().heightPixels - statusBarHeight - getResources().getDimensionPixelOffset(R.dimen.explore_top_height);

            // If all rows fit, e.g. two 630px rows in 1800px of space, the search bar is not
            // hidden on scroll; three rows (1890px) would exceed that space.
            if (totalListHeight <= hightScreen) {
                boolHideSearchBar = false;
            } else {
                boolHideSearchBar = true;
            }

            viewNoResultBackground.setVisibility(View.GONE);
            searchNoResultLayout.setVisibility(View.GONE);
            userListView.setVisibility(View.VISIBLE);
            // Rebinds all rows so the list reflects userList as it stands now.
            mRecyclerAdapter.notifyDataSetChanged();

        } else {
            viewNoResultBackground.setVisibility(View.GONE);
            searchNoResultLayout.setVisibility(View.VISIBLE);
            userListView.setVisibility(View.GONE);
        }
    }

    public final void queryOld() {

        // Blocks the scroll listener from starting another page while this one is being copied.
        boolIsQuery = true;

        int startPosition = userList.size();
        // A page is ten rows, clipped to the total; e.g. with 20 of 25 shown it copies rows 20 to
        // 24.
        int endPosition = startPosition + 10;

        if (endPosition > usertotalList.size()) {
            endPosition = usertotalList.size();
        }

        // An empty page means every entry is shown; boolOldQuery then stays false until
        // resetQueryStatus.
        if (startPosition == endPosition) {
            boolOldQuery = false;
            boolIsQuery = false;
        } else {
            for (int i = startPosition; i < endPosition; i++) {

                // A new Follow is appended with the listed name, id and info and the status
                // Follow, so the row can show before its fetch returns.
                Follow temp = new Follow();
                temp.setUserName(usertotalList.get(i).getUserName());
                temp.setUserObjectID(usertotalList.get(i).getUserObjectID());
                temp.setUserStatus("Follow");
                temp.setUserInfo(usertotalList.get(i).getUserInfo());

                userList.add(temp);

                ParseQuery<ParseUser> query = ParseUser.getQuery();
                // Fetches only the four fields read below, for this user's id.
                query.selectKeys(Arrays.asList("displayName", "profilePictureMedium", "photoCount", "targetUser"));
                // Captures the row index for the callback, which writes to the row at that index
                // and also to temp.
                final int query_index = i;
                query.getInBackground(usertotalList.get(i).getUserObjectID(), new GetCallback<ParseUser>() {
                    @Override
                    public void done(ParseUser record, ParseException e) {
                        // A failed or empty fetch leaves the row as it was first copied.
                        if (e == null && record != null) {

                            if (record.containsKey("displayName")) {
                                String strDisplayName = record.getString("displayName");
                                userList.get(query_index).setUserName(strDisplayName);
                            }

                            userList.get(query_index).setUserObjectID(record.getObjectId());
                            userList.get(query_index).setUserStatus("Follow");
                            mRecyclerAdapter.notifyItemChanged(query_index);

                            if (record.containsKey("profilePictureMedium")) {
                                ParseFile profileFile = (ParseFile) record.get("profilePictureMedium");
                                if (profileFile != null) {
                                    temp.setProfileUrl(profileFile.getUrl());
                                }
                            }

                            if (record.containsKey("photoCount")) {
                                int intPostCount = record.getInt("photoCount");
                                // A zero or negative count is shown as 0.
                                if (intPostCount <= 0) {
                                    userList.get(query_index).setUserPhotoNum(0);
                                    mRecyclerAdapter.notifyItemChanged(query_index);
                                } else {
                                    userList.get(query_index).setUserPhotoNum(intPostCount);
                                    mRecyclerAdapter.notifyItemChanged(query_index);
                                }
                            }

                            if (record.containsKey("targetUser")) {
                                temp.setBoolTargetUser(record.getBoolean("targetUser"));
                            }

                            temp.setParseUser(record);

                            // Follow status comes from FollowingUserCache: an id found there shows
                            // Following.
                            if (FollowingUserCache.get(record.getObjectId()) != null) {
                                temp.setUserStatus("Following");
                            } else {
                                temp.setUserStatus("Follow");
                            }
                            mRecyclerAdapter.notifyItemChanged(query_index);
                        }
                    }
                });

                // Each row is announced as inserted right after it is appended, so adapter
                // positions match userList.
                mRecyclerAdapter.notifyItemInserted(i);
            }

            // Cleared as soon as the rows are appended, while the per-row fetches are still
            // pending.
            boolIsQuery = false;
        }
    }

    /**
     * With rows shown, the first call shows the button and jumps to the top, and a second call
     * clears the search; with no rows it clears the search at once.
     */
    public void scrollTop() {
        if (userList.size() > 0) {
            if (boolScrollTop) {
                ((MainPageActivity) mContext).clearExploreSearch();
            } else {
                boolScrollTop = true;
                ((MainPageActivity) mContext).showExploreFAB();
                userListView.scrollToPosition(0);
            }
        } else {
            ((MainPageActivity) mContext).clearExploreSearch();
        }
    }

    /**
     * Allows paging again after queryOld has found nothing left.
     */
    public void resetQueryStatus() {
        boolOldQuery = true;
        boolIsQuery = false;
    }
}
