/*
 * Shows the signed-in user's followed users in a vertical list and lets them filter it by name
 * through a toolbar search view. onCreate binds the views, wires the adapter to friendShowList,
 * then getFriendList fills friendList either at once from FollowingUserCache or later from a Parse
 * query on the user's following relation. friendList keeps every loaded entry while friendShowList
 * is the subset the adapter draws; the search listeners rebuild friendShowList from friendList and
 * call notifyDataSetChanged. With no current user, preferences are cleared and the user is sent to
 * the welcome screen.
 */
package com.obnovo.menu.ui.chat;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SearchFriendActivity extends MenuBaseActivity {

    /**
     * Filled by SearchFriendActivity$$ViewInjector when ButterKnife.inject runs in onCreate, so it
     * is null before that call.
     */
    public Toolbar mToolbar;
    public RecyclerView recyclerView;

    /**
     * Looked up inside mToolbar by initActionBar rather than injected.
     */
    public SearchView mSearchView;
    public FriendListRecyclerAdapter friendListRecyclerAdapter;
    /**
     * Every followed user loaded by getFriendList, with the current user left out; the search
     * listeners read from it but never change it.
     */
    public LinkedList<Follow> friendList = new LinkedList<Follow>();
    /**
     * The list handed to the adapter; the listeners clear and refill it only with entries taken
     * from friendList, or leave it empty.
     */
    public LinkedList<Follow> friendShowList = new LinkedList<Follow>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_friend);

        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        initActionBar();

        // The adapter is created before getFriendList runs so that both the cache path and the
        // asynchronous query can notify it once friendShowList is filled.
        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        friendListRecyclerAdapter = new FriendListRecyclerAdapter(this, friendShowList);
        recyclerView.setAdapter(friendListRecyclerAdapter);

        // May return before any data arrives: on the query path the list stays empty until the
        // Parse callback runs.
        getFriendList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    public final void initActionBar() {

        // The search view lives inside the toolbar layout, so it must be found before the
        // listeners and styling below use it.
        mSearchView = (SearchView) mToolbar.findViewById(R.id.action_search);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Ties the search view to this activity's searchable configuration; with
        // iconified-by-default off, the field shows expanded rather than as an icon.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(R.string.name_or_email));
        // Closing the search empties the visible list entirely instead of restoring all friends.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                friendShowList.clear();

                friendListRecyclerAdapter.notifyDataSetChanged();

                return true;
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Filters only on submit. Matching is a case-sensitive substring test on the display
            // name and on its lower-cased copy in userInfo. For a display name Anna Lee, the query
            // lee matches through userInfo, Lee matches through the name, and LEE matches neither.
            @Override
            public boolean onQueryTextSubmit(String query) {

                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        mSearchView.getWindowToken(), 0);
                mSearchView.clearFocus();

                // Results are rebuilt from scratch on each submit, so matches from an earlier
                // query never linger.
                friendShowList.clear();

                for (int i = 0; i < friendList.size(); i++) {
                    if (friendList.get(i).getUserName().contains(query) || friendList.get(i).getUserInfo().contains(query)) {
                        friendShowList.add(friendList.get(i));
                    }
                }

                friendListRecyclerAdapter.notifyDataSetChanged();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter; only clearing the field to empty puts the full
                // friendList back on screen.
                if (newText.length() == 0) {
                    friendShowList.clear();
                    friendShowList.addAll(friendList);
                    friendListRecyclerAdapter.notifyDataSetChanged();
                }

                return true;
            }
        });

        // search view background
        int textViewID = getResources().getIdentifier("android:id/search_src_text", null, null);
        // The text field, magnifier icon and search plate are the framework's own SearchView
        // children, found by name through getIdentifier so that their colours, text size and icon
        // can be changed.
        EditText mEditText = (EditText) mSearchView.findViewById(textViewID);
        mEditText.setTextColor(Color.rgb(26, 26, 26));
        mEditText.setHintTextColor(Color.parseColor("#4d333333"));
        mEditText.setBackgroundColor(Color.parseColor("#ffffff"));
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Points the text field's private cursor resource at a custom drawable by reflection; if
        // the field cannot be found or set, the exception is dropped and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mEditText, R.drawable.bg_cursor);
        } catch (Exception ignored) {
        }

        int icon_id = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView magImage = (ImageView) mSearchView.findViewById(icon_id);
        magImage.setImageResource(R.drawable.ic_magnify_white_24px);

        int id = getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = (View) mSearchView.findViewById(id);
        searchPlate.setBackgroundColor(Color.rgb(255, 255, 255));

    }

    /**
     * Builds friendList once per onCreate. Both paths skip the entry whose object id equals the
     * current user's. For each other user they copy the id, display name, its lower-cased form,
     * the ParseUser and the medium profile picture URL into a Follow. Users without a displayName
     * key get no name or userInfo set.
     */
    private void getFriendList() {

        // With no signed-in user there is no following relation to read, so the screen is replaced
        // by the welcome screen.
        if (ParseUser.getCurrentUser() == null) {
            navToWelcome();
            return;
        }

        ArrayList<ParseUser> parseUsers = FollowingUserCache.getUsers();

        // A null or empty cache falls through to the network query; a non-empty cache fills the
        // list synchronously.
        if (parseUsers != null && parseUsers.size() > 0) {

            for (int i = 0; i < parseUsers.size(); i++) {

                if (!parseUsers.get(i).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                    Follow mfollow = new Follow();

                    mfollow.setUserObjectID(parseUsers.get(i).getObjectId());

                    if (parseUsers.get(i).containsKey("displayName")) {
                        mfollow.setUserName(parseUsers.get(i).getString("displayName"));
                        String userName = parseUsers.get(i).getString("displayName");

                        if (parseUsers.get(i).getString("displayName") != null) {
                            mfollow.setUserInfo(parseUsers.get(i).getString("displayName").toLowerCase());
                        }

                    }

                    mfollow.setParseUser(parseUsers.get(i));

                    if (parseUsers.get(i).containsKey("profilePictureMedium")) {
                        ParseFile profileFile = parseUsers.get(i).getParseFile("profilePictureMedium");

                        if (profileFile != null) {
                            mfollow.setProfileUrl(profileFile.getUrl());
                        }
                    }

                    friendList.add(mfollow);

                }

            }

            friendShowList.addAll(friendList);
            friendListRecyclerAdapter.notifyDataSetChanged();


        } else {

            // Fetches at most 1500 followed users, and selectKeys means the returned objects carry
            // only the two keys read below.
            ParseQuery<ParseUser> relationQuery = ParseUser.getCurrentUser().<ParseUser>getRelation("following").getQuery();
            relationQuery.setLimit(1500);
            relationQuery.selectKeys(Arrays.asList("displayName",
                    "profilePictureMedium"));

            relationQuery.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> objects, ParseException e) {

                    // On failure nothing is added and the list stays empty. On success, each
                    // returned user is stored in both FollowingUserCache and TagUserCache before
                    // the self check, so the caches also receive the current user if it is
                    // returned.
                    if (e == null) {

                        for (int i = 0; i < objects.size(); i++) {
                            FollowingUserCache.put(objects.get(i).getObjectId(), objects.get(i));
                            TagUserCache.put(objects.get(i).getObjectId(), objects.get(i));

                            if (!objects.get(i).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                                Follow mfollow = new Follow();

                                mfollow.setUserObjectID(objects.get(i).getObjectId());

                                if (objects.get(i).containsKey("displayName")) {
                                    mfollow.setUserName(objects.get(i).getString("displayName"));
                                    String userName = objects.get(i).getString("displayName");

                                    if (objects.get(i).getString("displayName") != null) {
                                        mfollow.setUserInfo(objects.get(i).getString("displayName").toLowerCase());
                                    }
                                }

                                mfollow.setParseUser(objects.get(i));

                                if (objects.get(i).containsKey("profilePictureMedium")) {
                                    ParseFile profileFile = objects.get(i).getParseFile("profilePictureMedium");

                                    if (profileFile != null) {
                                        mfollow.setProfileUrl(profileFile.getUrl());
                                    }
                                }

                                friendList.add(mfollow);

                            }
                        }

                        // Runs in the callback after onCreate has finished, so the adapter is
                        // notified here.
                        friendShowList.addAll(friendList);
                        friendListRecyclerAdapter.notifyDataSetChanged();


                    }

                }
            });

        }

    }

    /**
     * Clears stored preferences, shows the login_session_out message, then starts WelcomeActivity
     * with CLEAR_TASK and NEW_TASK so it becomes the only activity in a fresh task; finish ends
     * this screen too.
     */
    public final void navToWelcome() {

        AppPreferencesHelper.clearPref();
        MenuUtils.toast(getApplicationContext(), getString(R.string.login_session_out));
        Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(welcomeIntent);
        finish();
    }

}
