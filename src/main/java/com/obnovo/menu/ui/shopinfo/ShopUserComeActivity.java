/*
 * Shows a list of users whose object ids come in the launching intent's "user_id" extra, each row
 * carrying a follow button. onCreate binds the views, sets up the toolbar with an up arrow, and
 * hands the adapter the same LinkedList the activity fills. setView then queries those users in
 * the background and appends one Follow per result. Each row is marked "Following" if
 * FollowingUserCache has an entry for that id, otherwise "Follow". Because the adapter holds this
 * very list, appending to it and calling notifyDataSetChanged is how the rows appear.
 */
package com.obnovo.menu.ui.shopinfo;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ShopUserComeActivity extends MenuBaseActivity {

    public Toolbar mToolbar;
    public RecyclerView mListView;

    public ShopUserComeListAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so it must be changed in place; assigning a new list
     * here would leave the adapter showing the old one.
     */
    public LinkedList<Follow> userList = new LinkedList<>();
    public ArrayList<String> userIDList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_user_come);
        // Must run after setContentView so the ids resolve, and before mToolbar or mListView is
        // used below.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.white_back_btn));

        mAdapter = new ShopUserComeListAdapter(this, userList);
        LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setAdapter(mAdapter);

        // With change animations off, rows updated through notifyItemChanged are rebound in place
        // rather than cross-faded.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mListView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        // Replaces the empty list set at field initialisation; with zero ids no query runs and the
        // list stays empty.
        userIDList = getIntent().getStringArrayListExtra("user_id");

        if (userIDList.size() > 0) {
            setView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like the back key.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void setView() {
        // Matches users whose objectId is one of the passed ids and fetches only the three keys
        // the rows display; the limit lets up to 1000 matches return in one response.
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereContainedIn("objectId", userIDList);
        query.setLimit(1000);
        query.selectKeys(Arrays.asList("displayName", "photoCount", "profilePictureMedium"));
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> parseUserList, ParseException e) {
                // On error nothing is added, so the list keeps whatever it held.
                if (e == null) {
                    for (int i = 0; i < parseUserList.size(); i++) {
                        Follow follow = new Follow();
                        follow.setUserName(parseUserList.get(i).containsKey("displayName") ? parseUserList.get(i).getString("displayName") : "");
                        follow.setUserObjectID(parseUserList.get(i).getObjectId());
                        follow.setUserStatus("Follow");
                        // The cache lookup decides the final status, e.g. an id with a cache entry
                        // ends as "Following"; the adapter compares against these exact strings.
                        if (FollowingUserCache.get(parseUserList.get(i).getObjectId()) != null) {
                            follow.setUserStatus("Following");
                        } else {
                            follow.setUserStatus("Follow");
                        }
                        // When the key is absent the photo count is left unset on the Follow.
                        if (parseUserList.get(i).containsKey("photoCount")) {
                            follow.setUserPhotoNum(parseUserList.get(i).getInt("photoCount"));
                        }
                        if (parseUserList.get(i).containsKey("profilePictureMedium")) {
                            ParseFile profile = (ParseFile) parseUserList.get(i).get("profilePictureMedium");
                            if (profile != null) {
                                follow.setProfileUrl(profile.getUrl());
                            }
                        }
                        // The ParseUser is kept so the adapter can store it in FollowingUserCache
                        // after a successful follow.
                        follow.setParseUser(parseUserList.get(i));
                        userList.add(follow);
                    }

                    // One full refresh after every result has been appended.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
