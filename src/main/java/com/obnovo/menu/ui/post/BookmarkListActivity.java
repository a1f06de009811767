/*
 * Shows the users who bookmarked one Parse Photo, loading them into a list ten at a time. On the
 * first onResume the shared lists are cleared and the adapter is built, then setPhoto fetches the
 * Photo by the ID taken from the intent. Its callback calls queryBookmark for the first page of
 * users whose objectIdPtr matches the user of a BookmarkDetail row for that photo. Scrolling near
 * the end calls queryNewOlder, which skips past what bookmarkList already holds. boolIsQuery
 * blocks a second page request while one is running, and boolQueryOld ends paging once no more
 * users are expected.
 */
package com.obnovo.menu.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BookmarkListActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;
    /**
     * Not injected: initActionBar looks it up inside the toolbar.
     */
    public TextView mTitle;

    @InjectView(R.id.like_listview) public ListView mBookmarkListView;
    @InjectView(R.id.toolbar_shadow_view) public View viewToolbarShadow;

    @InjectView(R.id.tv_no_like) public TextView tvNoLike;
    @InjectView(R.id.progress_bar_like) public ProgressBar mProgressBar;

    /**
     * Rows shown by the adapter; its size is also the skip offset for the next page.
     */
    public LinkedList <Follow> bookmarkList = new LinkedList<Follow>();
    /**
     * Object IDs of users already added, checked so a user returned on two pages is listed only
     * once; contains is a linear scan.
     */
    public LinkedList <String> bookmarkIDList = new LinkedList<String>();
    public ArrayList<ParseUser> userFollowingArray = new ArrayList<>();
    public LikeListAdapter mAdapter;

    public String strPhotoObjectID;

    /**
     * Stays null until setPhoto's callback succeeds; both user queries filter BookmarkDetail rows
     * by it.
     */
    public ParseObject photoObject;

    /**
     * True while a user query is in flight; the scroll listener checks it so pages are not
     * requested twice at once.
     */
    public boolean boolIsQuery = false;
    /**
     * True while more pages may exist; set false when a page or the first load comes back empty,
     * and reset on the first onResume.
     */
    public boolean boolQueryOld = true;
    /**
     * True from onResume until onStop; setPhoto only checks for a network connection while it is
     * set.
     */
    public boolean boolResume = false;
    /**
     * Set on the first onResume and never cleared in this class, so the list is loaded once per
     * activity instance and later resumes keep it.
     */
    public boolean boolFirstResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        // Must follow setContentView, since the views are looked up in the inflated layout, and
        // must precede initActionBar, which uses mToolbar.
        ButterKnife.inject(this);

        initActionBar();
        MenuUtils.setStatusBarColor(this);

        Intent intent = getIntent();
        strPhotoObjectID = intent.getStringExtra("photo_object_id");

        mBookmarkListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the list is scrolled near its end
                boolean loadMore =
                        totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 3;
                // Example: with 10 rows and rows 3 to 7 visible, 3 + 5 = 8 is at least 10 - 3 = 7,
                // so the next page is requested. A total of 0 rules out an empty list before the
                // first page arrives.
                if (loadMore && boolQueryOld && !boolIsQuery) {
                    queryNewOlder();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set before setPhoto runs so that its offline check applies.
        boolResume = true;
        if (!boolFirstResume) {
            boolFirstResume = true;

            mProgressBar.setVisibility(View.VISIBLE);

            // The lists and the paging flag are reset before the adapter is rebuilt over
            // bookmarkList.
            bookmarkList.clear();
            userFollowingArray.clear();
            bookmarkIDList.clear();
            boolQueryOld = true;

            // The adapter must exist before setPhoto starts, because the query callback calls
            // notifyDataSetChanged on it.
            initListView();
            setPhoto();
        } else {
            boolFirstResume = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so that setPhoto skips its offline check.
        boolResume = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs mToolbar injected. The default title is blanked so only the custom title view shows
     * text.
     */
    public final void initActionBar() {
        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mTitle.setText(getString(R.string.bookmark_user_text));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.navibtn_back));
    }

    public final void setPhoto() {
        // When offline while resumed, the load stops here with the progress bar hidden and a
        // network error toast.
        if (boolResume && !MenuUtils.isOnline(getApplicationContext())) {
            mProgressBar.setVisibility(View.GONE);
            MenuUtils.toast(getApplicationContext(), Integer.valueOf(R.string.network_error));
            return;
        }
        ParseQuery<ParseObject> photoQuery = ParseQuery.getQuery("Photo");
        // The first page is only queried from this callback, so it always runs with photoObject
        // set.
        photoQuery.getInBackground(strPhotoObjectID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // On an error or a missing photo photoObject stays null, the progress bar is
                // hidden and a message is shown.
                if (e == null && object != null) {
                    photoObject = object;
                    queryBookmark();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    MenuUtils.toast(getApplicationContext(), Integer.valueOf(R.string.network_error));
                }
            }
        });
    }

    /**
     * The adapter is built over bookmarkList; the query callbacks add rows to that list and then
     * call notifyDataSetChanged.
     */
    public final void initListView () {
        mAdapter = new LikeListAdapter(BookmarkListActivity.this, bookmarkList);
        mBookmarkListView.setAdapter(mAdapter);
    }

    /**
     * Loads the first page. The inner query selects up to 1000 BookmarkDetail rows for
     * photoObject. The outer query returns at most 10 users whose objectIdPtr equals the user
     * value of one of those rows, fetching only the name, photo count and medium profile picture.
     */
    public final void queryBookmark () {
        ParseQuery<ParseObject> bookmarkDetailInnerQuery = ParseQuery.getQuery("BookmarkDetail");
        bookmarkDetailInnerQuery.whereEqualTo("photo", photoObject);
        bookmarkDetailInnerQuery.setLimit(1000);

        ParseQuery<ParseUser> bookmarkUserQuery = ParseUser.getQuery();
        bookmarkUserQuery.whereMatchesKeyInQuery("objectIdPtr", "user", bookmarkDetailInnerQuery);
        bookmarkUserQuery.selectKeys(Arrays.asList("displayName", "photoCount", "profilePictureMedium"));
        bookmarkUserQuery.setLimit(10);
        // Set before the request starts so the scroll listener cannot start queryNewOlder
        // alongside it.
        boolIsQuery = true;
        bookmarkUserQuery.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                if (e == null) {

                    for (int i = 0; i < objects.size(); i++) {
                        ParseUser thisUser = objects.get(i);

                        if (!bookmarkIDList.contains(thisUser.getObjectId())) {

                            bookmarkIDList.add(thisUser.getObjectId());
                            Follow bookmarkData = new Follow();
                            bookmarkData.setUserName(thisUser.getString("displayName"));
                            bookmarkData.setUserObjectID(thisUser.getObjectId());
                            bookmarkData.setUserStatus("Follow");
                            bookmarkData.setParseUser(thisUser);
                            // The status is "Following" when the user is in FollowingUserCache,
                            // and "Follow" otherwise.
                            if (FollowingUserCache.get(thisUser.getObjectId()) != null) {
                                bookmarkData.setUserStatus("Following");
                            } else {
                                bookmarkData.setUserStatus("Follow");

                            }

                            bookmarkData.setUserPhotoNum(thisUser.getInt("photoCount"));

                            // With no profile picture file, no URL is set on the row.
                            ParseFile imageFile = (ParseFile) thisUser.get("profilePictureMedium");
                            if (imageFile != null) {
                                bookmarkData.setProfileUrl(imageFile.getUrl());
                            };
                            bookmarkList.add(bookmarkData);

                        }
                    }

                    mAdapter.notifyDataSetChanged();

                    // An empty first page shows the no-bookmark message in place of the list and
                    // stops further paging.
                    if (bookmarkList.size() == 0) {
                        boolQueryOld = false;
                        tvNoLike.setVisibility(View.VISIBLE);
                        mBookmarkListView.setVisibility(View.GONE);
                    }

                    boolIsQuery = false;

                } else {
                    // Clearing the flag on error lets a later scroll try again; boolQueryOld is
                    // left as it was.
                    boolIsQuery = false;
                }

                // The progress bar is hidden once the first page has been handled.
                mProgressBar.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Fetches the next page of up to 10 users with the same query as queryBookmark, offset by the
     * rows already loaded.
     */
    public final void queryNewOlder() {
        // Returning before boolIsQuery is set lets a later scroll retry once the device is online.
        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), Integer.valueOf(R.string.network_error));
            return;
        }
        boolIsQuery = true;

        ParseQuery<ParseObject> bookmarkDetailInnerQuery = ParseQuery.getQuery("BookmarkDetail");
        bookmarkDetailInnerQuery.whereEqualTo("photo", photoObject);
        bookmarkDetailInnerQuery.setLimit(1000);

        ParseQuery<ParseUser> bookmarkUserQuery = ParseUser.getQuery();
        bookmarkUserQuery.whereMatchesKeyInQuery("objectIdPtr", "user", bookmarkDetailInnerQuery);
        bookmarkUserQuery.setLimit(10);
        bookmarkUserQuery.selectKeys(Arrays.asList("displayName", "photoCount", "profilePictureMedium"));
        // Example: after two full pages, bookmarkList holds 20 rows, so the skip is 20 and results
        // 21 to 30 are fetched. A user dropped as a duplicate does not add to the skip, so that
        // result is fetched again and dropped again.
        bookmarkUserQuery.setSkip(bookmarkList.size());
        boolIsQuery = true;
        bookmarkUserQuery.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                if (e == null) {

                    // The no-bookmark message is shown here and in queryBookmark, only when
                    // nothing has been loaded.
                    if (objects.size() == 0) {
                        // An empty page ends paging, even when earlier pages filled the list.
                        boolQueryOld = false;
                        if (bookmarkList.size() == 0) {
                            tvNoLike.setVisibility(View.VISIBLE);
                            mBookmarkListView.setVisibility(View.GONE);
                        }
                        boolIsQuery = false;
                    } else {
                        for (int i = 0; i < objects.size(); i++) {

                            ParseUser thisUser = objects.get(i);

                            if (!bookmarkIDList.contains(thisUser.getObjectId())) {

                                bookmarkIDList.add(thisUser.getObjectId());
                                Follow bookmarkData = new Follow();
                                bookmarkData.setUserName(thisUser.getString("displayName"));
                                bookmarkData.setUserObjectID(thisUser.getObjectId());
                                bookmarkData.setUserStatus("Follow");
                                bookmarkData.setParseUser(thisUser);
                                if (FollowingUserCache.get(thisUser.getObjectId()) != null) {
                                    bookmarkData.setUserStatus("Following");
                                } else {
                                    bookmarkData.setUserStatus("Follow");

                                }

                                bookmarkData.setUserPhotoNum(thisUser.getInt("photoCount"));

                                ParseFile imageFile = (ParseFile) thisUser.get("profilePictureMedium");
                                if (imageFile != null) {
                                    bookmarkData.setProfileUrl(imageFile.getUrl());
                                };
                                bookmarkList.add(bookmarkData);

                            }
                        }

                        // The adapter is only refreshed when the page had users.
                        mAdapter.notifyDataSetChanged();

                    }

                    boolIsQuery = false;

                } else {
                    boolIsQuery = false;
                }
            }
        });
    }


}
