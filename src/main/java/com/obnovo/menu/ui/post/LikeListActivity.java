/*
 * Shows the users who liked one photo, loaded from Parse in pages of ten with the newest like
 * first. On the first onResume the lists are reset and setPhoto fetches the Photo named by the
 * photo_object_id extra. querylike then loads the first page, and the list's scroll listener calls
 * queryNewOlder for each later page. boolIsQuery allows one page request at a time, boolQueryOld
 * stops paging once a page comes back empty, and likeRecordCount is the skip offset. Each liker
 * appears once, and further like records by a user already listed are deleted.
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

public class LikeListActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar) public Toolbar mToolbar;
    /**
     * Title view inside the toolbar, looked up in initActionBar instead of injected.
     */
    public TextView mTitle;
    
    @InjectView(R.id.lv_like_list) public ListView mLikeListView;
    @InjectView(R.id.view_toolbar_shadow) public View viewToolbarShadow;
    @InjectView(R.id.tv_no_like) public TextView tvNoLike;
    @InjectView(R.id.pb_like_list) public ProgressBar mProgressBar;

    public LikeListAdapter mAdapter;
    /**
     * Rows shown by the adapter, one per distinct liking user.
     */
    public LinkedList<Follow> likeList = new LinkedList<>();
    /**
     * Object IDs of users already in likeList, used to detect repeat likes by the same user.
     */
    public LinkedList<String> likeIDList = new LinkedList<>();
    public ArrayList<ParseUser> userFollowingArray = new ArrayList<>();

    public String strPhotoObjectID;

    public ParseObject photoObject;

    /**
     * True while a page request is running, which stops the scroll listener from starting a second
     * one.
     */
    public boolean boolIsQuery = false;
    /**
     * Stays true until a page returns no records; after that no further pages are requested.
     */
    public boolean boolQueryOld = true;
    public boolean boolResume = false;
    /**
     * Set on the first onResume so the loading there runs once per activity instance.
     */
    public boolean boolFirstResume = false;
    /**
     * Running total of records received across all pages; for example, two pages of 10 make it 20,
     * so the next page skips 20.
     */
    private int likeRecordCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list_v3);
        ButterKnife.inject(this);
        initActionBar();

        MenuUtils.setStatusBarColor(LikeListActivity.this);

        Intent intent = getIntent();
        // ID of the Photo whose likes are listed; setPhoto fetches the Photo by this ID.
        strPhotoObjectID = intent.getStringExtra("photo_object_id");

        mLikeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // load older likes when within 3 rows of the end
                int threshold = 3;

                // i is the first visible row, i1 the number of visible rows and i2 the total, and
                // an empty list never triggers paging. With 10 rows, the first visible at 5 and 3
                // visible, 5 + 3 = 8 >= 10 - 3 = 7, so the next page loads.
                if (i2 != 0) {
                    if (i + i1 >= i2 - threshold && boolQueryOld && !boolIsQuery)
                        queryNewOlder();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before setPhoto runs below, so its offline check applies on the first load.
        boolResume = true;

        // Only the first resume loads data; later resumes keep the list already loaded.
        if (!boolFirstResume) {
            boolFirstResume = true;
            mProgressBar.setVisibility(View.VISIBLE);

            // All paging state is reset before the adapter is attached, so the first page starts
            // from offset 0.
            likeList.clear();
            userFollowingArray.clear();
            likeIDList.clear();
            boolQueryOld = true;
            likeRecordCount = 0;
            initListView();
            setPhoto();
        } else {
            boolFirstResume = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cleared so that setPhoto skips its offline check while the screen is not resumed.
        boolResume = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void initActionBar() {
        mTitle = (TextView) mToolbar.findViewById(R.id.tv_like_list_toolbar_title);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Only the up arrow is shown; its clicks arrive in onOptionsItemSelected as
        // android.R.id.home and close the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mTitle.setText(getString(R.string.like_list_title));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back_heavy));
    }

    public final void setPhoto() {
        // The offline check applies only while resumed. If the photo fetch fails or returns
        // nothing, the progress bar is hidden and a message is shown.
        if (boolResume) {
            if (!MenuUtils.isOnline(getApplicationContext())) {
                mProgressBar.setVisibility(View.GONE);
                MenuUtils.toast(getApplicationContext(), R.string.network_connection_not_stable);
                return;
            }
        }

        ParseQuery<ParseObject> photoQuery = ParseQuery.getQuery("Photo");
        // The like query needs the Photo object itself, so it runs only after this fetch succeeds.
        photoQuery.getInBackground(strPhotoObjectID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null && object != null) {
                    photoObject = object;
                    querylike();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    MenuUtils.toast(getApplicationContext(), R.string.network_connection_not_stable);
                }
            }
        });
    }

    public final void initListView() {
        mAdapter = new LikeListAdapter(this, likeList);
        mLikeListView.setAdapter(mAdapter);
    }

    /**
     * Loads the first page: up to 10 like records for photoObject, newest first, each with the
     * liker's display name, photo count and medium profile picture.
     */
    public final void querylike() {
        ParseQuery<ParseObject> likequery = ParseQuery.getQuery("Activity");
        likequery.whereEqualTo("photo", photoObject);
        likequery.whereEqualTo("type", "like");
        likequery.include("fromUser");
        likequery.selectKeys(Arrays.asList("type", "fromUser.displayName", "fromUser.photoCount", "fromUser.profilePictureMedium"));
        likequery.setLimit(10);
        likequery.orderByDescending("createdAt");
        // Set before the request starts, so scrolling during the load cannot start queryNewOlder.
        boolIsQuery = true;
        likequery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> likeObjects, ParseException e) {
                if (e == null) {
                    // Counts every record received, including repeats that are deleted below.
                    likeRecordCount += likeObjects.size();
                    // No likes at all: paging stops and the empty text replaces the list.
                    if (likeObjects.size() == 0) {
                        boolQueryOld = false;
                        tvNoLike.setVisibility(View.VISIBLE);
                        mLikeListView.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < likeObjects.size(); i++) {
                        ParseObject likeObject = likeObjects.get(i);

                        // Records without a fromUser add no row, but they are still counted in
                        // likeRecordCount.
                        if (likeObjects.get(i).containsKey("fromUser")) {
                            ParseUser likeUser = likeObjects.get(i).getParseUser("fromUser");

                            // The user is already listed, so this like record is deleted on the
                            // server in the background and no row is added.
                            if (likeIDList.contains(likeUser.getObjectId())) {
                                likeObject.deleteInBackground();
                            } else {
                                likeIDList.add(likeUser.getObjectId());

                                Follow likeInfo = new Follow();
                                likeInfo.setUserName(likeUser.getString("displayName"));
                                likeInfo.setUserObjectID(likeUser.getObjectId());
                                likeInfo.setUserStatus("Follow");
                                likeInfo.setParseUser(likeUser);

                                // The status is Following when FollowingUserCache has an entry for
                                // this user, and Follow otherwise.
                                if (FollowingUserCache.get(likeUser.getObjectId()) != null) {
                                    likeInfo.setUserStatus("Following");
                                } else {
                                    likeInfo.setUserStatus("Follow");
                                }

                                likeInfo.setUserPhotoNum(likeUser.getInt("photoCount"));

                                ParseFile profilePhoto = (ParseFile) likeUser.get("profilePictureMedium");
                                // A user without a medium profile picture gets no profile URL.
                                if (profilePhoto != null) {
                                    likeInfo.setProfileUrl(profilePhoto.getUrl());
                                }

                                likeList.add(likeInfo);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    boolIsQuery = false;

                } else {

                    // On an error nothing is added, and boolIsQuery is cleared so a later request
                    // can start.
                    boolIsQuery = false;
                }

                // The progress bar is hidden once the first page has been handled.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public final void queryNewOlder() {
        // Unlike the check in setPhoto, this one runs whether or not the screen is resumed, and no
        // request is made while offline.
        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), R.string.network_connection_not_stable);
            return;
        }

        // Set before the request so the scroll listener cannot start another page while this one
        // loads.
        boolIsQuery = true;

        ParseQuery<ParseObject> likequery = ParseQuery.getQuery("Activity");
        likequery.whereEqualTo("type", "like");
        likequery.whereEqualTo("photo", photoObject);
        likequery.include("fromUser");
        likequery.selectKeys(Arrays.asList("type", "fromUser.displayName", "fromUser.photoCount", "fromUser.profilePictureMedium"));
        // The offset is the number of records already read, including ones not shown.
        likequery.orderByDescending("createdAt");
        likequery.setSkip(likeRecordCount);
        likequery.setLimit(10);
        likequery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> likeObjects, ParseException e) {
                if (e == null) {
                    likeRecordCount += likeObjects.size();
                    // An empty page ends paging, and the empty text is shown only if likeList
                    // still has no rows.
                    if (likeObjects.size() == 0) {
                        boolQueryOld = false;
                        if (likeList.size() == 0) {
                            tvNoLike.setVisibility(View.VISIBLE);
                            mLikeListView.setVisibility(View.GONE);
                        }
                        boolIsQuery = false;
                    } else {
                        // Rows are built as in querylike: repeat likes are deleted and new users
                        // are appended after the existing rows.
                        for (int i = 0; i < likeObjects.size(); i++) {
                            ParseObject likeObject = likeObjects.get(i);

                            if (likeObjects.get(i).containsKey("fromUser")) {

                                ParseUser likeUser = likeObjects.get(i).getParseUser("fromUser");

                                if (likeIDList.contains(likeUser.getObjectId())) {
                                    likeObject.deleteInBackground();
                                } else {

                                    likeIDList.add(likeUser.getObjectId());

                                    Follow likeInfo = new Follow();
                                    likeInfo.setUserName(likeUser.getString("displayName"));
                                    likeInfo.setUserObjectID(likeUser.getObjectId());
                                    likeInfo.setUserStatus("Follow");

                                    if (FollowingUserCache.get(likeUser.getObjectId()) != null) {
                                        likeInfo.setUserStatus("Following");
                                    } else {
                                        likeInfo.setUserStatus("Follow");
                                    }

                                    likeInfo.setParseUser(likeUser);
                                    likeInfo.setUserPhotoNum(likeUser.getInt("photoCount"));

                                    ParseFile profilePhoto = (ParseFile) likeUser.get("profilePictureMedium");
                                    if (profilePhoto != null) {
                                        likeInfo.setProfileUrl(profilePhoto.getUrl());
                                    }

                                    likeList.add(likeInfo);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        boolIsQuery = false;

                    }
                } else {

                    // On an error the page is not counted and boolQueryOld stays true, so a later
                    // scroll near the end of a non-empty list asks for the same offset again.
                    boolIsQuery = false;
                }
            }
        });
    }
}
