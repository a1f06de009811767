/*
 * Shows the photos saved in one bookmark list as a thumbnail grid, and keeps the progress,
 * empty-state and grid views in step with the data. onCreateView builds the views and binds an
 * adapter to thumbnailList. The adapter and this fragment share that list, so it is changed in
 * place rather than replaced. Scrolling near the end asks the host BookmarkDetailActivity for
 * older items unless search mode is on. onResume picks the visible state and sizes the empty-state
 * text. Outside search mode, it also reloads the whole list from Parse when preferences flag a
 * pending bookmark change.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BookmarkDetailThumbnailFragment extends Fragment {

    public GridView mGridView;
    public BookmarkDetailThumbnailAdapter mAdapter;
    public Context mContext;
    /**
     * The same instance is handed to the adapter in initListView, so the adapter only sees changes
     * made with clear/add on this object. Assigning a new list here would leave the adapter on the
     * old one.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();

    /**
     * Chooses between showing the progress overlay and showing the grid or empty state in
     * onResume. Nothing in this class writes it.
     */
    public boolean boolIsQuery = false;

    /**
     * Set on the first onResume. Until then setView does nothing, so a Parse reply that arrives
     * before the fragment has resumed does not touch the views.
     */
    public boolean boolResume = false;

    /**
     * Matched against the listId column of BookmarkDetail rows. Set it through
     * setStrBookmarkListID before onResume, or the reload query matches the empty string.
     */
    public String strBookmarkListID = "";

    public View viewProgressbarBackground;
    public ProgressBar mProgressBar;

    public RelativeLayout noBookmarkPhotoLayout;

    public RelativeLayout noBookmarkPhotoTextLayout;

    /**
     * When true, scrolling does not ask for older items, the Parse reload is skipped, and
     * analytics records the search screen name instead.
     */
    public boolean boolSearch = false;

    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building views and for the casts to BookmarkDetailActivity. Those casts fail
        // with ClassCastException if the fragment is hosted by any other activity.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_bookmark_photo, container, false);
        mGridView = (GridView) view.findViewById(R.id.gv_bookmark_photo);

        noBookmarkPhotoLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_noPhoto);
        noBookmarkPhotoTextLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_noPhotoText_bookmark);

        viewProgressbarBackground = (View) view.findViewById(R.id.view_progress_bar_background);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        View relative_progressbar = (View) view.findViewById(R.id.relative_progressbar);
        // All three progress views start hidden. onResume shows the background and bar again only
        // while boolIsQuery is true.
        relative_progressbar.setVisibility(View.GONE);
        viewProgressbarBackground.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // Must come after mGridView is looked up, because it sets the adapter on that view.
        initListView();

        //Set scrollListener
        mGridView.setOnScrollListener(new GridView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A grid with no items would otherwise satisfy the check below (0 >= -10) and ask
                // for more data at once.
                if (totalItemCount != 0) {
                    // Fires once 10 or fewer items remain below the visible window. For example,
                    // with 30 items, first visible 15 and 6 visible, 21 >= 20 calls queryOld. It
                    // is called again on every scroll callback while this holds.
                    if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 10) && boolSearch == false) {
                        ((BookmarkDetailActivity)mContext).queryOld();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, setView is allowed to update the views when the Parse reply arrives.
        boolResume = true;
        // While a query runs, only the overlay changes, and the grid and empty views keep their
        // last state. Otherwise the grid is shown for a non-empty list and the empty-state layout
        // is shown for an empty one.
        if (boolIsQuery) {
            viewProgressbarBackground.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }else {
            viewProgressbarBackground.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            if (thumbnailList.size() > 0) {
                mAdapter.notifyDataSetChanged();
                noBookmarkPhotoLayout.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            } else {
                noBookmarkPhotoLayout.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            }
        }

        //Calculate the margin

        TextView noBookmarkText = new TextView(mContext);
        // An off-screen TextView with the same text, size, width cap, padding and line spacing as
        // the empty-state text, built only so its height can be measured.
        noBookmarkText.setText(mContext.getString(R.string.title_no_photo));
        noBookmarkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        noBookmarkText.setIncludeFontPadding(false);
        noBookmarkText.setMaxWidth((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics())));
        noBookmarkText.setPadding((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics())),
                (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics())),
                (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics())),
                (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics())));
        float extraSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics());
        noBookmarkText.setLineSpacing(extraSpace, 1);
        // Width is capped at 201dp with AT_MOST and the height is left unbounded, so
        // getMeasuredHeight reports the wrapped height of the text.
        noBookmarkText.measure(View.MeasureSpec.makeMeasureSpec(((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()))), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)noBookmarkPhotoTextLayout.getLayoutParams();
        // Pulls the text layout up by its own height plus 14dp plus 4.5dp, each rounded down
        // separately. For example, at density 2 with a measured height of 80px: -80 - 28 - 9 =
        // -117px.
        layoutParams.topMargin = -(noBookmarkText.getMeasuredHeight()) - (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics())) - (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics()));
        noBookmarkPhotoTextLayout.setLayoutParams(layoutParams);

        // The search branch only shows what is already in thumbnailList and never queries Parse.
        if (boolSearch == false) {
            // Reload the photos when a bookmark update is pending
            if (AppPreferencesHelper.getPrefStrUpdateBookmarkDetail().length() > 0 || AppPreferencesHelper.getPrefStrUpdateBookmarkShop().length() > 0 || AppPreferencesHelper.getPrefBoolPhotoBookmark()) {
                ((BookmarkDetailActivity)mContext).updateShopCount();

                // Loads the current user's bookmark rows for this list, with the linked photo
                // object included so its fields arrive in the same reply.
                ParseQuery<ParseObject> bookmarkQuery = ParseQuery.getQuery("BookmarkDetail");
                bookmarkQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                bookmarkQuery.whereEqualTo("listId", strBookmarkListID);
                bookmarkQuery.include("photo");
                // Only these photo fields are fetched. Any other photo key read below would be
                // missing.
                List<String> selectKeys = Arrays.asList("photo.image", "photo.video", "photo.restaurant", "photo.iOS_photoDescription", "photo.mealID");
                bookmarkQuery.selectKeys(selectKeys);
                // Returns at most 1000 rows, newest bookmark first.
                bookmarkQuery.setLimit(1000);
                bookmarkQuery.orderByDescending("createdAt");
                bookmarkQuery.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(final List<ParseObject> objects, ParseException e) {
                        // On error, thumbnailList and the views are left as they were.
                        if (e == null) {

                            // Cleared in place so the adapter, which holds this same list, sees
                            // the rebuilt contents.
                            thumbnailList.clear();

                            for (int i = 0; i < objects.size(); i++) {
                                // Rows without a linked photo are skipped, so the grid can have
                                // fewer items than the reply has rows.
                                if (objects.get(i).containsKey("photo")) {
                                    ParseObject photo = objects.get(i).getParseObject("photo");
                                    ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();
                                    thumbnailPhoto.set_photo_id(photo.getObjectId());
                                    if (photo.containsKey("image")) {
                                        thumbnailPhoto.set_photo_url(photo.getParseFile("image").getUrl());
                                    }
                                    if (photo.containsKey("video")) {
                                        thumbnailPhoto.setBoolVideo(true);
                                    }

                                    if (photo.containsKey("restaurant")) {
                                        // The search text is the restaurant name. The description
                                        // is appended after a space when present.
                                        thumbnailPhoto.setSearchString(photo.getString("restaurant"));
                                    }

                                    if (photo.containsKey("iOS_photoDescription")) {
                                        thumbnailPhoto.setSearchString(thumbnailPhoto.getSearchString() + " " + photo.getString("iOS_photoDescription"));
                                    }

                                    if (photo.containsKey("mealID")) {
                                        thumbnailPhoto.setStrMealID(photo.getString("mealID"));
                                    }

                                    thumbnailList.add(thumbnailPhoto);

                                }
                            }

                            // setView sets visibility only after onResume has run. The notify that
                            // follows refreshes the grid in either case.
                            setView();
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                });

            }

            // getActivity is null once the fragment has been detached, so the screen name is
            // logged only while it is attached.
            if (getActivity() != null) {
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "BookmarkPhotoFragment", null);
            }

        }else{
            //search photo

            if (boolIsQuery) {
                viewProgressbarBackground.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            }else {
                viewProgressbarBackground.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                if (thumbnailList.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    noBookmarkPhotoLayout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                } else {
                    noBookmarkPhotoLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                }
            }

            if (getActivity() != null) {
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "BookmarkPhotoSearchFragment", null);
            }
        }
    }

    public final void initListView(){
        // The adapter receives the shared thumbnailList, not a copy. This must run after mGridView
        // is set.
        mAdapter = new BookmarkDetailThumbnailAdapter(mContext, thumbnailList);
        mGridView.setAdapter(mAdapter);
    }

    public void setView() {
        // Does nothing before the first onResume, which sets up the same views itself.
        if (boolResume) {
            viewProgressbarBackground.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            if (thumbnailList.size() > 0) {
                mAdapter.notifyDataSetChanged();
                noBookmarkPhotoLayout.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            } else {
                noBookmarkPhotoLayout.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            }
        }
    }

    public void setStrBookmarkListID(String strBookmarkListID) {
        this.strBookmarkListID = strBookmarkListID;
    }

    public void setBoolSearch(boolean boolSearch) {
        this.boolSearch = boolSearch;
    }
}
