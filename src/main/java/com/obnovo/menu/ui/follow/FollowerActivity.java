/*
 * Lists the followers of one user, named by the "user_object_id" intent extra, loading them from
 * Parse ten at a time. When the list is empty, onResume resets state and calls setUser, which
 * fetches the user. findFollowing then shows the stored follower count, and getNewFollower fetches
 * the newest page through the user's "follower" relation. Scrolling near the end calls
 * queryNewOlder, which pages backwards from followQueryDate. boolIsQuery blocks a second request
 * while one is pending, and boolQueryOld ends paging. Profile pictures are cached as small JPEG
 * files in app storage.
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
import com.parse.ParseUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FollowerActivity extends MenuBaseActivity {
    /**
     * Bound by ButterKnife.inject in onCreate, so they stay null until that call and nothing may
     * use them earlier.
     */
    public Toolbar mToolbar;
    public ListView mFollowerListView;
    public TextView tvNoFollower;
    public ProgressBar mProgressBar;

    /**
     * Custom title views that initActionBar looks up inside the toolbar; mTitleNum holds the count
     * and mTitle the label.
     */
    public TextView mTitle;
    public TextView mTitleNum;

    /**
     * Rebuilt by initListView on each onResume that finds the list empty.
     */
    public FollowerListAdapter mAdapter;
    /**
     * Followers shown so far, newest first; each page is appended to the end, and then
     * notifyDataSetChanged is called on the adapter built from this list.
     */
    public LinkedList<Follow> mfollowerList = new LinkedList<>();
    /**
     * Id of the user whose followers are shown, read from the "user_object_id" extra; setUser
     * fetches that user by it.
     */
    public String strUserObjectID;
    public ParseUser mParseUser;
    /**
     * Paging cursor: the createdAt of the last, oldest, user in the most recent non-empty page.
     * queryNewOlder asks only for followers created before it. It stays null until a first page
     * returns at least one user.
     */
    public Date followQueryDate;
    /**
     * True while older pages may remain. It is set false when a page comes back empty or the first
     * page fails, which stops the scroll listener from asking again.
     */
    public boolean boolQueryOld = true;
    /**
     * True while a follower page request is in flight; the scroll listener checks it, so repeated
     * onScroll calls start at most one request at a time.
     */
    public boolean boolIsQuery = false;
    /**
     * Taken from the user's followerCount field, not from the length of the loaded list.
     */
    public int followerNum = 0;
    public int queryLimit = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower);
        // Must run right after setContentView so the bound views exist before initActionBar and
        // the scroll listener use them.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(FollowerActivity.this);

        // Null if the extra is missing; it is only used later, by setUser.
        strUserObjectID = getIntent().getStringExtra("user_object_id");

        initActionBar();

        mFollowerListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view,final int firstVisibleItem,final int visibleItemCount,final int totalItemCount) {

                // Nothing is loaded yet, so there is nothing to page from.
                if (totalItemCount == 0)
                    return;

                //如果滑到最底部
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {

                    // onScroll runs many times per gesture; the two flags let only one older-page
                    // request start, and none once paging has ended.
                    if (boolQueryOld && !boolIsQuery){
                        queryNewOlder();
                    }
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // A non-empty list means the activity is returning to data it already has, so only the
        // follow labels are refreshed instead of reloading.
        if (mfollowerList.size() > 0){

            if (!MenuUtils.isOnline(getApplicationContext())){
                MenuUtils.toast(getApplicationContext(), R.string.connection_error);
            }else {


                // Re-reads FollowingUserCache for every loaded follower so each Following/Follow
                // label matches the cache's current contents without a network query.
                for (int i = 0; i < mfollowerList.size(); i++) {
                    if (FollowingUserCache.get(mfollowerList.get(i).getUserObjectID()) != null) {
                        mfollowerList.get(i).setUserStatus("Following");
                    } else {
                        mfollowerList.get(i).setUserStatus("Follow");
                    }
                }

                mAdapter.notifyDataSetChanged();
            }

        }else {

            //如果adapter里没数据，就query新的数据
            mProgressBar.setVisibility(View.VISIBLE);
            // Resets paging state before a fresh load. initListView must run before setUser so the
            // adapter exists when getNewFollower's callback notifies it.
            followerNum = 0;
            mfollowerList.clear();
            boolQueryOld = true;
            initListView();
            setUser();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow, enabled in initActionBar, arrives as android.R.id.home and acts
        // like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * First step of a load: fetches the user by strUserObjectID, and on success findFollowing
     * continues with that user.
     */
    public final void setUser(){

        if (!MenuUtils.isOnline(getApplicationContext())){
            mProgressBar.setVisibility(View.GONE);
            MenuUtils.toast(getApplicationContext(), R.string.connection_error);
        }else {
            ParseQuery<ParseUser> queryUser = ParseUser.getQuery();
            // On an error or a null user the spinner is hidden and nothing further runs, so neither
            // the count nor a page is loaded.
            queryUser.getInBackground(strUserObjectID, new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser object, ParseException e) {
                    if (e == null){
                        if (object !=  null){
                            // Stored before findFollowing, because query_total_follow and both
                            // page queries read mParseUser.
                            mParseUser = object;
                            findFollowing();
                            return;
                        }
                    }
                    mProgressBar.setVisibility(View.GONE);
                    MenuUtils.toast(getApplicationContext(), R.string.connection_error);
                }
            });
        }
    }

    /**
     * Checks connectivity again because the user fetch was asynchronous. query_total_follow fills
     * the title at once from the fetched user, then getNewFollower starts the first page.
     */
    public final void findFollowing(){

        if (!MenuUtils.isOnline(getApplicationContext())){
            mProgressBar.setVisibility(View.GONE);
            MenuUtils.toast(getApplicationContext(), R.string.connection_error);
        }else {
            query_total_follow();
            getNewFollower();
        }
    }


    /**
     * The toolbar's own title is cleared because the title and count are shown in its title_text
     * and title_num views.
     */
    public final void initActionBar(){

        mTitle = (TextView)mToolbar.findViewById(R.id.title_text);
        mTitleNum = (TextView)mToolbar.findViewById(R.id.title_num);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back_up));
    }

    /**
     * Builds the adapter over mfollowerList; onResume calls it only when the list is empty, before
     * any page is loaded.
     */
    public final void initListView(){

        mAdapter = new FollowerListAdapter(FollowerActivity.this, mfollowerList);
        mFollowerListView.setAdapter(mAdapter);

    }

    /**
     * Example: a user whose followerCount is 12 shows "12" in mTitleNum and a space plus the
     * follower string in mTitle; without that key the count shows 0.
     */
    public final void query_total_follow(){

        if (mParseUser.containsKey("followerCount")){
            followerNum = mParseUser.getInt("followerCount");
        }else {
            followerNum = 0;
        }

        mTitleNum.setText("" + followerNum);
        mTitle.setText(" " + getString(R.string.follower_text));

    }

    /**
     * Loads the first page: the ten most recently created users in mParseUser's "follower"
     * relation, fetching only the name, photo count and medium profile picture. Offline it only
     * shows a toast and leaves the flags unchanged.
     */
    private void getNewFollower(){

        if (!MenuUtils.isOnline(getApplicationContext())){
            MenuUtils.toast(getApplicationContext(), R.string.connection_error);
        }else {
            // Set before the request so the scroll listener cannot start queryNewOlder while this
            // page is pending.
            boolIsQuery = true;
            ParseQuery<ParseUser> queryFollowMe = mParseUser.<ParseUser>getRelation("follower").getQuery();
            queryFollowMe.setLimit(10);
            queryFollowMe.orderByDescending("createdAt");
            queryFollowMe.selectKeys(Arrays.asList("displayName", "photoCount", "profilePictureMedium"));
            queryFollowMe.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> list, ParseException e) {

                    // Another first-page load already filled the list, so this result is dropped.
                    if (mfollowerList.size() > 0) {
                        return;
                    }

                    if (e == null) {
                        //如果array的size大于0，就把date设置成最后一个人的了
                        if (list.size() > 0){
                            // The cursor comes from the raw result, so it advances past the whole
                            // page, including a user the loop below skips.
                            followQueryDate = list.get(list.size() - 1).getCreatedAt();
                        }else {
                            //如果array的size为0，就equal to false
                            boolQueryOld = false;
                        }

                        for (int i = 0; i < list.size(); i++) {

                            // The viewed user is left out of their own follower list; the skipped
                            // entry still counts toward the page of ten.
                            if (!list.get(i).getObjectId().equals(mParseUser.getObjectId())) {

                                // Copied to a final local because the image callback runs later,
                                // after the loop has moved on, and needs this user's id for the
                                // file name.
                                final String strUserId = list.get(i).getObjectId();
                                Follow newFollow = new Follow();

                                if (list.get(i).containsKey("displayName")) {
                                    newFollow.setUserName(list.get(i).getString("displayName"));
                                }

                                newFollow.setUserObjectID(list.get(i).getObjectId());

                                newFollow.setUserStatus("Follow");
                                
                                newFollow.setParseUser(list.get(i));
                                
                                // A FollowingUserCache entry for this follower's id makes the
                                // label Following; otherwise it is Follow.
                                if (FollowingUserCache.get(list.get(i).getObjectId()) != null){
                                    newFollow.setUserStatus("Following");
                                }else {
                                    newFollow.setUserStatus("Follow");
                                }


                                if (list.get(i).containsKey("photoCount")) {
                                    newFollow.setUserPhotoNum(list.get(i).getInt("photoCount"));
                                }

                                mAdapter.notifyDataSetChanged();

                                // Pictures are cached in app storage as <objectId>.jpg. A follower
                                // with no picture field, or a null one, has any old cached file
                                // deleted so a stale image is not left behind.
                                if (list.get(i).containsKey("profilePictureMedium")) {

                                    ParseFile profilePic = (ParseFile) list.get(i).get("profilePictureMedium");

                                    if (profilePic != null) {

                                        newFollow.setProfileUrl(profilePic.getUrl());

                                        // Downloads only when no cached file exists, so an
                                        // existing file is reused even if the picture has since
                                        // changed.
                                        File imgFile = getFileStreamPath(list.get(i).getObjectId() + ".jpg");

                                        if (imgFile == null || !imgFile.exists()) {


                                            profilePic.getDataInBackground(new GetDataCallback() {
                                                @Override
                                                public void done(byte[] data, ParseException e) {
                                                    if (e == null) {

                                                        // decodeByteArray returns null for data it cannot
                                                        // decode, and then nothing is written.
                                                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                        if (bmp == null) {
                                                            return;
                                                        }
                                                        // Scaled to exactly 150 by 150 pixels whatever the
                                                        // source aspect ratio, then written as JPEG at
                                                        // quality 10 so the cached files stay small.
                                                        Bitmap bmpreal = Bitmap.createScaledBitmap(bmp, 150, 150, true);

                                                        FileOutputStream fos = null;
                                                        try {
                                                            fos = openFileOutput(strUserId + ".jpg", Context.MODE_PRIVATE);
                                                        } catch (FileNotFoundException ex) {
                                                            return;
                                                        }

                                                        // A write failure or running out of memory deletes the
                                                        // partial file. OutOfMemoryError is caught too
                                                        // because it is an Error, not an Exception.
                                                        try {
                                                            // compress reports failure by returning false, so
                                                            // that is turned into an exception to reach the
                                                            // cleanup that closes and deletes the file.
                                                            if (!bmpreal.compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                                throw new IOException();
                                                            }

                                                            fos.close();
                                                            bmpreal.recycle();

                                                        } catch (Exception | OutOfMemoryError e1) {
                                                            try {
                                                                fos.close();
                                                            } catch (Exception e2) {
                                                            }
                                                            deleteFile(strUserId + ".jpg");
                                                        }
                                                    }
                                                }
                                            });


                                        }
                                    } else {
                                        deleteFile(list.get(i).getObjectId() + ".jpg");
                                    }
                                } else {
                                    deleteFile(list.get(i).getObjectId() + ".jpg");
                                }

                                // Added whether or not its picture download has finished; the
                                // download only writes the file and does not touch the list or
                                // adapter.
                                mfollowerList.add(newFollow);
                            }
                        }


                        mAdapter.notifyDataSetChanged();

                        // tvNoFollower shows only when the list is still empty after this page,
                        // for example when the only follower returned was the viewed user.
                        if (mfollowerList.size() > 0) {
                            tvNoFollower.setVisibility(View.GONE);
                        } else {
                            tvNoFollower.setVisibility(View.VISIBLE);
                        }


                        // Cleared once the page is in the list, which lets the scroll listener
                        // request the next page.
                        boolIsQuery = false;

                        mProgressBar.setVisibility(View.GONE);
                    } else {

                        // A failed first page ends paging. The list stays empty, so the next
                        // onResume reloads from the start.
                        mProgressBar.setVisibility(View.GONE);
                        boolQueryOld = false;
                        boolIsQuery = false;
                    }
                }
            });
        }
    }

    /**
     * Opens FriendAccountActivity for one user, passing the id under the same "user_object_id" key
     * this activity reads in onCreate.
     */
    public void navToFriendAccount(String objectID){

        Intent followIntent = new Intent(FollowerActivity.this, FriendAccountActivity.class);
        followIntent.putExtra("user_object_id", objectID);
        startActivity(followIntent);
    }

    /**
     * Loads the next older page with the same relation, order, limit and fields as getNewFollower,
     * restricted to followers created strictly before followQueryDate. Example: if the previous
     * page ended at a follower created at time T, this asks for up to ten created before T.
     */
    public final void queryNewOlder(){

        if (!MenuUtils.isOnline(getApplicationContext())){
            MenuUtils.toast(getApplicationContext(), R.string.connection_error);
        }else {
            boolIsQuery = true;
            ParseQuery<ParseUser> queryFollowMeOld = mParseUser.<ParseUser>getRelation("follower").getQuery();
            queryFollowMeOld.setLimit(10);
            queryFollowMeOld.orderByDescending("createdAt");
            queryFollowMeOld.whereLessThan("createdAt", followQueryDate);
            queryFollowMeOld.selectKeys(Arrays.asList("displayName", "photoCount", "profilePictureMedium"));
            queryFollowMeOld.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> list, ParseException e) {

                    if (e == null) {
                        if (list.size() > 0) {
                            followQueryDate = list.get(list.size() - 1).getCreatedAt();
                        }

                        // An empty page means no older followers remain, so paging stops until the
                        // list is rebuilt from empty.
                        if (list.size() == 0) {
                            boolQueryOld = false;
                            boolIsQuery = false;
                        } else {

                            for (int i = 0; i < list.size(); i++) {

                                if (!list.get(i).getObjectId().equals(mParseUser.getObjectId())) {

                                    final String strUserId = list.get(i).getObjectId();
                                    Follow newFollow = new Follow();

                                    if (list.get(i).containsKey("displayName")) {
                                        newFollow.setUserName(list.get(i).getString("displayName"));
                                    }

                                    newFollow.setUserObjectID(list.get(i).getObjectId());

                                    newFollow.setUserStatus("Follow");
                                    
                                    newFollow.setParseUser(list.get(i));


                                    if (FollowingUserCache.get(list.get(i).getObjectId()) != null){
                                        newFollow.setUserStatus("Following");
                                    }else {
                                        newFollow.setUserStatus("Follow");
                                    }

                                    if (list.get(i).containsKey("photoCount")) {
                                        newFollow.setUserPhotoNum(list.get(i).getInt("photoCount"));
                                    }

                                    mAdapter.notifyDataSetChanged();

                                    if (list.get(i).containsKey("profilePictureMedium")) {

                                        ParseFile profilePic = (ParseFile) list.get(i).get("profilePictureMedium");

                                        if (profilePic != null) {

                                            newFollow.setProfileUrl(profilePic.getUrl());

                                            // Same caching as the first page: download only when
                                            // <objectId>.jpg is missing, scale to 150 by 150,
                                            // write as JPEG, and delete the file on failure.
                                            File imgFile = getFileStreamPath(list.get(i).getObjectId() + ".jpg");

                                            if (imgFile == null || !imgFile.exists()) {


                                                profilePic.getDataInBackground(new GetDataCallback() {
                                                    @Override
                                                    public void done(byte[] data, ParseException e) {
                                                        if (e == null) {

                                                            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                            if (bmp == null) {
                                                                return;
                                                            }
                                                            Bitmap bmpreal = Bitmap.createScaledBitmap(bmp, 150, 150, true);

                                                            FileOutputStream fos = null;
                                                            try {
                                                                fos = openFileOutput(strUserId + ".jpg", Context.MODE_PRIVATE);
                                                            } catch (FileNotFoundException ex) {
                                                                return;
                                                            }

                                                            try {
                                                                if (!bmpreal.compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                                    throw new IOException();
                                                                }

                                                                fos.close();
                                                                bmpreal.recycle();

                                                            } catch (Exception | OutOfMemoryError e1) {
                                                                try {
                                                                    fos.close();
                                                                } catch (Exception e2) {
                                                                }
                                                                deleteFile(strUserId + ".jpg");
                                                            }
                                                        }
                                                    }
                                                });


                                            }
                                        } else {
                                            deleteFile(list.get(i).getObjectId() + ".jpg");
                                        }
                                    } else {
                                        deleteFile(list.get(i).getObjectId() + ".jpg");
                                    }


                                    mfollowerList.add(newFollow);
                                }
                            }

                            mAdapter.notifyDataSetChanged();

                            // Cleared while boolQueryOld stays true, so the next scroll near the
                            // end fetches another page.
                            boolIsQuery = false;

                            if (mfollowerList.size() > 0) {
                                tvNoFollower.setVisibility(View.GONE);
                            } else {
                                tvNoFollower.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // On error only the in-flight flag is cleared and boolQueryOld stays true,
                        // so a later scroll retries the same page from the unchanged cursor.
                        boolIsQuery = false;
                    }
                }
            });
        }
    }
}
