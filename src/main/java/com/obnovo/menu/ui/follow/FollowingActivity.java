/*
 * Shows a paged list of the users that one user follows, read from that user's Parse "following"
 * relation. onResume does one of two things. If rows are already loaded, it refreshes their
 * Follow/Following labels from FollowingUserCache. If the list is empty, it builds the adapter and
 * calls setUser, which fetches the user by the intent id, shows the following count and loads the
 * first page of ten through getNewFollowing. Scrolling near the end calls queryNewOlder, which
 * pages back with followQueryDate as a createdAt cursor. boolIsQuery blocks overlapping requests
 * and boolQueryOld stops paging. Profile pictures not yet in app storage are downloaded, scaled to
 * 150x150 and saved as objectId.jpg.
 */
package com.obnovo.menu.ui.follow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FollowingActivity extends MenuBaseActivity {

    /**
     * Set only in setUser's callback. Both page loaders read its "following" relation, so neither
     * can run before that callback succeeds.
     */
    public ParseUser mParseUser;
    public Toolbar mToolbar;
    public ListView mFollowingListView;

    public TextView tvNoFollowing;
    public ProgressBar mProgressBar;

    /**
     * Handed to the adapter in initListView and grown by the page loaders, each followed by
     * notifyDataSetChanged. Its size also decides in onResume whether to refresh the labels or
     * reload from scratch.
     */
    public LinkedList<Follow> mfollowingList = new LinkedList<>();
    public FollowingListAdapter mAdapter;

    /**
     * True while older pages may still exist. It is cleared when a page comes back empty or the
     * first load fails, and onResume sets it again before a fresh load.
     */
    public boolean boolQueryOld = true;
    /**
     * True while a page request is in flight, so onScroll will not start a second request over it.
     */
    public boolean boolIsQuery = false;

    /**
     * createdAt of the last, oldest user in the latest page. Results are sorted newest first, so
     * the next page asks for users created strictly before this value.
     */
    public Date followQueryDate;

    public String strUserObjectID;

    public TextView mTitle;
    public TextView mTitleNum;

    /**
     * Read from the viewed user's "followingCount" field and shown in the toolbar, not counted
     * from the loaded rows.
     */
    public int followingNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_following);
        // Fills mToolbar, mFollowingListView, tvNoFollowing and mProgressBar through the generated
        // injector. It must come after setContentView and before any of those fields is used.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // Id of the user whose following list is shown. navToFriendAccount passes ids on under the
        // same extra key.
        strUserObjectID = getIntent().getStringExtra("user_object_id");

        // Must run before setUser's callback, because query_total_follow writes to mTitle and
        // mTitleNum, which are looked up here.
        initActionBar();

        mFollowingListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // load the next page when the list nears its end
                if (totalItemCount != 0) {

                    // The next page starts once the last visible row is within three rows of the
                    // end. For example, with 10 rows, first visible 2 and 5 visible: 2 + 5 = 7 >=
                    // 10 - 3, so queryNewOlder runs, unless paging has ended or a request is
                    // already running.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 3 && boolQueryOld && !boolIsQuery) {

                        queryNewOlder();

                    }

                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Non-empty means a load already happened, so only the labels are refreshed and no page is
        // refetched.
        if (mfollowingList.size() > 0) {

            if (!MenuUtils.isOnline(getApplicationContext())) {
                MenuUtils.toast(getApplicationContext(), R.string.no_internet);
            } else {
                // Each row's status is re-read from FollowingUserCache on every resume, so a cache
                // change made while this activity was paused shows up. When offline the old labels
                // stay.
                for (int i = 0; i < mfollowingList.size(); i++) {

                    if (FollowingUserCache.get(mfollowingList.get(i).getUserObjectID()) != null) {
                        mfollowingList.get(i).setUserStatus("Following");
                    } else {
                        mfollowingList.get(i).setUserStatus("Follow");
                    }

                }

                mAdapter.notifyDataSetChanged();
            }

        } else {

            // First load: the list is emptied and paging re-enabled. The adapter is created before
            // setUser so that the later callbacks' notifyDataSetChanged calls have an adapter.
            mProgressBar.setVisibility(View.VISIBLE);
            mfollowingList.clear();
            boolQueryOld = true;

            initListView();
            setUser();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button, shown with the close icon set in initActionBar, acts like
        // Back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    public final void setUser() {

        // Offline, nothing is fetched and the list stays empty, so the next onResume tries the
        // whole load again.
        if (!MenuUtils.isOnline(getApplicationContext())) {
            mProgressBar.setVisibility(View.GONE);
            MenuUtils.toast(getApplicationContext(), R.string.no_internet);
        } else {

            ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
            userQuery.getInBackground(strUserObjectID, new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser parseUser, ParseException e) {
                    // On an error or a missing user nothing further runs, the progress bar is
                    // hidden and an error toast is shown.
                    if (e == null && parseUser != null) {
                        mParseUser = parseUser;

                        // Fills the title from the fetched user, then starts the first page load.
                        query_total_follow();
                        findFollowing();
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        MenuUtils.toast(getApplicationContext(), R.string.connection_error);
                    }
                }
            });

        }

    }

    public final void query_total_follow() {

        // A user without "followingCount" shows 0. For example, a stored 12 sets title_number to
        // "12" and title to a space followed by the following string.
        if (mParseUser.containsKey("followingCount")) {
            followingNum = mParseUser.getInt("followingCount");
        } else {
            followingNum = 0;
        }

        mTitleNum.setText("" + followingNum);
        mTitle.setText(" " + getString(R.string.following));

    }

    public final void findFollowing() {

        // Hides the spinner when offline. getNewFollowing repeats the online check on its own.
        if (!MenuUtils.isOnline(getApplicationContext())) {
            mProgressBar.setVisibility(View.GONE);
            MenuUtils.toast(getApplicationContext(), R.string.no_internet);
        } else {
            getNewFollowing();
        }

    }

    public final void initActionBar() {

        // These two views live inside the toolbar layout. The support action bar's own title is
        // emptied below so that only they show the heading.
        mTitle = (TextView) mToolbar.findViewById(R.id.title);
        mTitleNum = (TextView) mToolbar.findViewById(R.id.title_number);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_close_white_24dp));

    }

    public final void initListView() {

        // A new adapter is built over the same list each time onResume finds the list empty.
        mAdapter = new FollowingListAdapter(FollowingActivity.this, mfollowingList);
        mFollowingListView.setAdapter(mAdapter);

    }

    /**
     * Loads the first page: up to ten of the user's followings, newest first. It builds one Follow
     * row per user and starts background downloads for missing profile pictures.
     */
    private void getNewFollowing() {

        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), R.string.no_internet);
        } else {

            // Set before the request, so scroll events cannot start queryNewOlder while this page
            // is pending.
            boolIsQuery = true;
            final ParseRelation<ParseUser> following = mParseUser.getRelation("following");
            ParseQuery<ParseUser> newFollowing = following.getQuery();
            newFollowing.setLimit(10);
            newFollowing.orderByDescending("createdAt");
            // Only these three keys are fetched, so other fields of the returned users are not
            // filled in.
            newFollowing.selectKeys(Arrays.asList("displayName", "photoCount", "profilePictureMedium"));
            newFollowing.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(final List<ParseUser> parseUsers, ParseException e) {
                    // Another first-page load already filled the list, so this result is dropped.
                    if (mfollowingList.size() > 0) {
                        return;
                    }

                    if (e == null) {

                        if (parseUsers.size() > 0) {
                            // The oldest createdAt in this page becomes the cursor for
                            // queryNewOlder. An empty first page means there is nothing to page
                            // through.
                            followQueryDate = parseUsers.get(parseUsers.size() - 1).getCreatedAt();
                        } else {
                            boolQueryOld = false;
                        }

                        for (int i = 0; i < parseUsers.size(); i++) {

                            // Skips the viewed user if it appears in its own relation. That entry
                            // still counts toward the limit of ten and the cursor.
                            if (!parseUsers.get(i).getObjectId().equals(mParseUser.getObjectId())) {

                                // Copied into a final local because the download callback runs
                                // later and cannot read the loop index i.
                                final String strUserId = parseUsers.get(i).getObjectId();

                                final Follow newFollow = new Follow();

                                if (parseUsers.get(i).containsKey("displayName")) {
                                    newFollow.setUserName(parseUsers.get(i).getString("displayName"));
                                }

                                newFollow.setUserObjectID(parseUsers.get(i).getObjectId());
                                newFollow.setUserStatus("Follow");
                                newFollow.setParseUser(parseUsers.get(i));

                                // The label defaults to "Follow" and becomes "Following" only when
                                // the cache holds an entry for this id.
                                if (FollowingUserCache.get(parseUsers.get(i).getObjectId()) != null) {

                                    newFollow.setUserStatus("Following");

                                } else {

                                    newFollow.setUserStatus("Follow");

                                }

                                if (parseUsers.get(i).containsKey("photoCount")) {
                                    newFollow.setUserPhotoNum(parseUsers.get(i).getInt("photoCount"));
                                }

                                mAdapter.notifyDataSetChanged();

                                if (parseUsers.get(i).containsKey("profilePictureMedium")) {

                                    ParseFile imageFile = (ParseFile) parseUsers.get(i).get("profilePictureMedium");

                                    if (imageFile != null) {

                                        // The remote URL is stored for display. The cached file in
                                        // app storage is named objectId.jpg.
                                        newFollow.setProfileUrl(imageFile.getUrl());

                                        File follower_profile = getFileStreamPath(parseUsers.get(i).getObjectId() + ".jpg");

                                        // A download starts only when no cached file exists, so an
                                        // existing file is not refreshed here.
                                        if (follower_profile == null || !follower_profile.exists()) {

                                            imageFile.getDataInBackground(new GetDataCallback() {
                                                public void done(byte[] data, ParseException e) {
                                                    if (e == null) {
                                                        // A null result means the bytes could not be
                                                        // decoded, and nothing is written.
                                                        Bitmap targetbitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                        if (targetbitmap == null) {
                                                            return;
                                                        }
                                                        // Scaled to exactly 150x150 whatever the source
                                                        // aspect ratio.
                                                        Bitmap targetBitmap_final = Bitmap.createScaledBitmap(targetbitmap, 150, 150, true);

                                                        FileOutputStream outputStream;

                                                        try {
                                                            outputStream = openFileOutput(strUserId + ".jpg", Context.MODE_PRIVATE);
                                                        } catch (FileNotFoundException ex) {
                                                            return;
                                                        }

                                                        try {
                                                            // Quality 10 on the 0 to 100 JPEG scale. A false
                                                            // return is turned into an IOException so the catch
                                                            // path closes the stream and deletes the partial
                                                            // file.
                                                            if (!targetBitmap_final.compress(Bitmap.CompressFormat.JPEG, 10, outputStream)) {
                                                                throw new IOException();
                                                            }
                                                            outputStream.close();

                                                            targetBitmap_final.recycle();

                                                        } catch (Exception | OutOfMemoryError ex) {
                                                            try {
                                                                outputStream.close();
                                                            } catch (Exception e2) {
                                                            }
                                                            deleteFile(strUserId + ".jpg");
                                                        }
                                                    }
                                                }
                                            });

                                        }

                                    } else {
                                        // A null picture field on the server removes any stale
                                        // cached file for this user.
                                        deleteFile(parseUsers.get(i).getObjectId() + ".jpg");
                                    }

                                } else {
                                    // No picture key at all also removes the cached file.
                                    deleteFile(parseUsers.get(i).getObjectId() + ".jpg");
                                }

                                mfollowingList.add(newFollow);

                            }

                        }

                        mAdapter.notifyDataSetChanged();

                        // The empty-state label shows only when the first page yields no rows,
                        // including when the only entry was the viewed user itself.
                        if (mfollowingList.size() > 0) {
                            tvNoFollowing.setVisibility(View.GONE);
                        } else {
                            tvNoFollowing.setVisibility(View.VISIBLE);
                        }

                        boolIsQuery = false;
                        mProgressBar.setVisibility(View.GONE);

                    } else {
                        // A failed first page hides the spinner and ends paging. The empty-state
                        // label is left as it was.
                        mProgressBar.setVisibility(View.GONE);
                        boolQueryOld = false;
                        boolIsQuery = false;
                    }
                }
            });

        }

    }

    /**
     * Opens the profile screen for the given id, passing it under the same "user_object_id" key
     * this activity reads.
     */
    public void navToFriendAccount(String strUserObjectID) {

        Intent goToFriendAccount = new Intent(FollowingActivity.this, FriendAccountActivity.class);
        goToFriendAccount.putExtra("user_object_id", strUserObjectID);
        startActivity(goToFriendAccount);

    }

    /**
     * Loads the next page: up to ten followings created before followQueryDate, built into rows
     * the same way as in getNewFollowing.
     */
    public final void queryNewOlder() {

        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), R.string.no_internet);
        } else {

            // Guards against a second scroll-triggered request while this one is pending.
            boolIsQuery = true;
            final ParseRelation<ParseUser> following = mParseUser.getRelation("following");
            ParseQuery<ParseUser> newFollowing = following.getQuery();
            newFollowing.setLimit(10);
            newFollowing.orderByDescending("createdAt");
            // Example: if the last page ended with a user created at time T, this page returns up
            // to ten users with createdAt earlier than T, newest first.
            newFollowing.whereLessThan("createdAt", followQueryDate);
            newFollowing.selectKeys(Arrays.asList("displayName", "photoCount", "profilePictureMedium"));
            newFollowing.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(final List<ParseUser> parseUsers, ParseException e) {
                    if (e == null) {

                        if (parseUsers.size() > 0) {
                            // Moves the cursor to the oldest user of this page, ready for the
                            // following request.
                            followQueryDate = parseUsers.get(parseUsers.size() - 1).getCreatedAt();
                        }

                        // An empty page ends paging for good, until onResume reloads from an empty
                        // list.
                        if (parseUsers.size() == 0) {
                            boolQueryOld = false;
                            boolIsQuery = false;
                        } else {

                            for (int i = 0; i < parseUsers.size(); i++) {

                                if (!parseUsers.get(i).getObjectId().equals(mParseUser.getObjectId())) {

                                    final String strUserId = parseUsers.get(i).getObjectId();

                                    final Follow newFollow = new Follow();

                                    if (parseUsers.get(i).containsKey("displayName")) {
                                        newFollow.setUserName(parseUsers.get(i).getString("displayName"));
                                    }

                                    newFollow.setUserObjectID(parseUsers.get(i).getObjectId());
                                    newFollow.setUserStatus("Follow");
                                    newFollow.setParseUser(parseUsers.get(i));

                                    if (FollowingUserCache.get(parseUsers.get(i).getObjectId()) != null) {

                                        newFollow.setUserStatus("Following");

                                    } else {

                                        newFollow.setUserStatus("Follow");

                                    }

                                    if (parseUsers.get(i).containsKey("photoCount")) {
                                        newFollow.setUserPhotoNum(parseUsers.get(i).getInt("photoCount"));
                                    }

                                    mAdapter.notifyDataSetChanged();

                                    if (parseUsers.get(i).containsKey("profilePictureMedium")) {

                                        ParseFile imageFile = (ParseFile) parseUsers.get(i).get("profilePictureMedium");

                                        if (imageFile != null) {

                                            newFollow.setProfileUrl(imageFile.getUrl());
                                            File follower_profile = getFileStreamPath(parseUsers.get(i).getObjectId() + ".jpg");

                                            if (follower_profile == null || !follower_profile.exists()) {

                                                // Same cache-or-download steps as the first page.
                                                // strUserId is captured because the callback runs
                                                // after the loop has moved on.
                                                imageFile.getDataInBackground(new GetDataCallback() {
                                                    public void done(byte[] data, ParseException e) {
                                                        if (e == null) {
                                                            Bitmap targetbitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                            if (targetbitmap == null) {
                                                                return;
                                                            }
                                                            Bitmap targetBitmap_final = Bitmap.createScaledBitmap(targetbitmap, 150, 150, true);

                                                            FileOutputStream outputStream;

                                                            try {
                                                                outputStream = openFileOutput(strUserId + ".jpg", Context.MODE_PRIVATE);
                                                            } catch (FileNotFoundException ex) {
                                                                return;
                                                            }

                                                            try {
                                                                // A false result from compress takes the catch path,
                                                                // which closes the stream and deletes the partial
                                                                // file.
                                                                if (!targetBitmap_final.compress(Bitmap.CompressFormat.JPEG, 10, outputStream)) {
                                                                    throw new IOException();
                                                                }
                                                                outputStream.close();

                                                                targetBitmap_final.recycle();

                                                            } catch (Exception | OutOfMemoryError ex) {
                                                                try {
                                                                    outputStream.close();
                                                                } catch (Exception e2) {
                                                                }
                                                                deleteFile(strUserId + ".jpg");
                                                            }
                                                        }
                                                    }
                                                });

                                            }

                                        } else {
                                            deleteFile(parseUsers.get(i).getObjectId() + ".jpg");
                                        }

                                    } else {
                                        deleteFile(parseUsers.get(i).getObjectId() + ".jpg");
                                    }

                                    mfollowingList.add(newFollow);

                                }

                            }

                            mAdapter.notifyDataSetChanged();

                            boolIsQuery = false;

                            // A page whose only entry was the viewed user can leave the list
                            // empty, so the empty-state label is re-checked after each page.
                            if (mfollowingList.size() > 0) {
                                tvNoFollowing.setVisibility(View.GONE);
                            } else {
                                tvNoFollowing.setVisibility(View.VISIBLE);
                            }

                        }

                    } else {
                        // On an error only the in-flight flag is cleared. boolQueryOld stays true,
                        // so further scrolling retries the same cursor.
                        boolIsQuery = false;
                    }
                }
            });

        }

    }

}
