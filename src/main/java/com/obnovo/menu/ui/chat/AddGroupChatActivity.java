/*
 * Lets the signed-in user pick people they follow and start either a one-to-one message or a group
 * chat with them. onCreate binds the views and attaches two RecyclerView adapters to shared lists,
 * and queryFollowing fills mfollowList from FollowingUserCache or from a Parse relation query.
 * Search text filters mfollowList into mfollowShowList. showSelectText and removeSelectText keep
 * the Follow flags and mSelectList in step and drive the done button. On done, one pick calls the
 * create_message_group cloud function directly; several picks open a settings dialog whose confirm
 * runs createGroupChat, with an optional thumbnail upload, then createGroupChatObject, and finally
 * opens UserGroupChatActivity.
 */
package com.obnovo.menu.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.cropimage.CropUtil;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Injected fields are public because the generated injector assigns them directly on the instance.
 */
public class AddGroupChatActivity extends MenuBaseActivity {

    public Activity activity;

    @InjectView(R.id.add_group_chat_toolbar)
    public Toolbar mToolbar;

    @InjectView(R.id.add_group_chat_recycler_view)
    public RecyclerView mRecyclerView;
    /**
     * Displays mfollowShowList. That list is changed in place and the adapter is then notified, so
     * the list object itself must never be replaced.
     */
    public ChatSelectUserRecyclerAdapter chatSelectUserRecyclerAdapter;

    @InjectView(R.id.select_list_recycler_view)
    public RecyclerView mSelectChatRecyclerView;
    /**
     * Displays mSelectList in a horizontal strip. Like the main list, it is edited in place and
     * then notified.
     */
    public ChatShowSelectUserRecyclerAdapter chatShowSelectUserRecyclerAdapter;

    @InjectView(R.id.select_layout)
    public RelativeLayout selectLayout;

    @InjectView(R.id.search_edit_text)
    public EditText etSearchInput;

    @InjectView(R.id.progressbarBackground)
    public View progressbarBackground;
    @InjectView(R.id.progressbar)
    public ProgressBar mProgressbar;

    @InjectView(R.id.tvMaxNumNotification)
    public TextView tvMaxNumNotification;

    /**
     * Holds every loaded followed user except the current one, in load order. Selection state
     * lives in each Follow's boolSelect flag.
     */
    public LinkedList<Follow> mfollowList = new LinkedList<>();
    /**
     * Holds the currently visible subset of mfollowList. addAll copies references, so these are
     * the same Follow objects, and a flag set through either list shows in both.
     */
    public LinkedList<Follow> mfollowShowList = new LinkedList<>();
    /**
     * Holds the users picked for the chat, in pick order. createGroupChatObject sends their ids,
     * and the list's size drives both the done label and the member limit.
     */
    public LinkedList<Follow> mSelectList = new LinkedList<>();
    /**
     * Holds the object ids already added to mfollowList. The cache path checks it so the same user
     * is not listed twice.
     */
    public LinkedList<String> userIDList = new LinkedList<>();

    @InjectView(R.id.search_no_result_layout)
    public RelativeLayout searchNoResultLayout;
    @InjectView(R.id.iv_search_cancel)
    public ImageView ivSearchCancel;
    @InjectView(R.id.tvSearchNoResult)
    public TextView tvSearchNoResult;
    @InjectView(R.id.iv_empty)
    public ImageView ivEmpty;
    @InjectView(R.id.text_search_no_result_layout)
    public RelativeLayout textSearchNoResultLayout;

    @InjectView(R.id.follower_braodcast_layout)
    public RelativeLayout followerBroadcastLayout;
    @InjectView(R.id.follower_broadcast_action_layout)
    public RelativeLayout followerBroadcastActionLayout;
    @InjectView(R.id.tvFollowerBroadcastLimitAction)
    public TextView tvFollowerBroadcastLimitAction;

    public TextView tvSelectDone;
    public TextView tvTitle;

    public TimeZone tz = TimeZone.getTimeZone("UTC");
    public DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted "Z" to indicate UTC, no timezone offset

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds the uploaded thumbnail for a new group, set by createGroupChat and read by
     * createGroupChatObject. While it is null, no groupThumbnail parameter is sent.
     */
    public ParseFile fileNormal;
    /**
     * The limit counts the current user, who is appended to the member list on creation. So at
     * most nine others can be picked.
     */
    public int groupChatMaxMember = 10;
    /**
     * Order matters here. Views must be injected before use. initActionBar assigns tvSelectDone,
     * which showSelect needs. The adapters are attached before queryFollowing, because the cache
     * path fills and notifies them immediately.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_group_chat);
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        activity = this;

        initActionBar();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        followerBroadcastLayout.setVisibility(View.VISIBLE);

        final Typeface myTypeface = FontCache.get(getString(R.string.avenir_next_medium), activity);
        tvMaxNumNotification.setTypeface(myTypeface);

        chatSelectUserRecyclerAdapter = new ChatSelectUserRecyclerAdapter(AddGroupChatActivity.this, mfollowShowList,false);
        LinearLayoutManager manager = new LinearLayoutManager(AddGroupChatActivity.this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(chatSelectUserRecyclerAdapter);

        chatShowSelectUserRecyclerAdapter = new ChatShowSelectUserRecyclerAdapter(AddGroupChatActivity.this,mSelectList,false);
        LinearLayoutManager manager_image = new LinearLayoutManager(AddGroupChatActivity.this);
        manager_image.setOrientation(RecyclerView.HORIZONTAL);
        mSelectChatRecyclerView.setLayoutManager(manager_image);
        mSelectChatRecyclerView.setAdapter(chatShowSelectUserRecyclerAdapter);

        // Turning off change animations stops a row from cross-fading each time notifyItemChanged
        // redraws its selection state.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        // RecyclerView Animation

        df.setTimeZone(tz);

        queryFollowing();

        etSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty query restores the full list and the broadcast entry. Any other text
                // keeps names containing it, ignoring case; for example, "ch" matches both
                // "Chat_fan" and "MATCHA".
                if (s.toString().length() == 0) {

                    mfollowShowList.clear();
                    mfollowShowList.addAll(mfollowList);
                    chatSelectUserRecyclerAdapter.notifyDataSetChanged();
                    // Also hides any no-result view a previous search left showing, unless there
                    // are no followed users at all, in which case the empty-following view is
                    // shown.
                    setFollowingLayout();

                    followerBroadcastLayout.setVisibility(View.VISIBLE);
                } else {

                    mfollowShowList.clear();
                    String text = s.toString();
                    for (int i = 0; i < mfollowList.size(); i++) {
                        if (mfollowList.get(i).getUserName().toLowerCase().contains(text.toLowerCase())) {
                            mfollowShowList.add(mfollowList.get(i));
                        }
                    }

                    // The no-result view appears only when the filter leaves nothing; the list's
                    // own visibility is not changed here.
                    if (mfollowShowList.size() == 0) {
                        searchNoResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        searchNoResultLayout.setVisibility(View.GONE);
                    }

                    ivSearchCancel.setVisibility(View.VISIBLE);
                    chatSelectUserRecyclerAdapter.notifyDataSetChanged();

                    followerBroadcastLayout.setVisibility(View.GONE);

                }
            }
        });

        // An empty listener makes the overlay consume taps, so the views under it can't be pressed
        // while createGroupChat shows progress.
        progressbarBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged with an empty string, which restores
                // the full list.
                etSearchInput.setText("");

            }
        });

        HashMap<String,Object> params = new HashMap<>();
        // The call runs in the background. On error, both views keep the visibility they already
        // had.
        ParseCloud.callFunctionInBackground(getString(R.string.get_user_state_for_create_event_and_group_chat), params, new FunctionCallback<Boolean>() {
            @Override
            public void done(Boolean intResponse, ParseException e) {

                if (e == null) {
                    // true: open, false: limited user
                    if (intResponse) {
                        followerBroadcastActionLayout.setVisibility(View.VISIBLE);
                        tvFollowerBroadcastLimitAction.setVisibility(View.GONE);
                    } else {
                        followerBroadcastActionLayout.setVisibility(View.GONE);
                        tvFollowerBroadcastLimitAction.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        followerBroadcastActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast screen is started for a result with code 101; onActivityResult
                // handles its return.
                navToFollowerBroadcast();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is routed through onBackPressed so the keyboard gets hidden too.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Home and a successful broadcast result both end here, so both also hide the keyboard.
        MenuUtils.hideKeyboard(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // A successful return from the broadcast screen also closes this screen, handing RESULT_OK
        // with an empty intent back to its own caller.
        if (resultCode == RESULT_OK && requestCode == 101) {

            Intent result = new Intent();
            setResult(RESULT_OK,result);
            onBackPressed();
        }
    }

    /**
     * Finds the done button and title inside the toolbar rather than the activity layout. It then
     * installs the toolbar as the action bar, with an up arrow, a back icon and an empty built-in
     * title, since tvTitle shows the title instead.
     */
    public final void initActionBar() {

        tvSelectDone = (TextView) mToolbar.findViewById(R.id.tv_select_done);
        tvTitle = (TextView) mToolbar.findViewById(R.id.title);
        final Typeface myTypeface = FontCache.get(getString(R.string.avenir_next_medium), activity);
        tvTitle.setTypeface(myTypeface);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.menu_back));

        tvSelectDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing picked, only a prompt is toasted. One pick opens a direct message,
                // and two or more go to the group settings dialog.
                if (mSelectList.size() == 0) {

                    String strSelectUser = "請選擇至少一位使用者";
                    MenuUtils.toast(activity,strSelectUser);
                } else {

                    if (mSelectList.size() == 1) {
                        ParseObject otherUser = mSelectList.get(0).getParseUser();

                        if (otherUser != null) {

                            MenuUtils.getFirebaseAnalyticsBundle(activity,"Message","CreateMessage",ParseUser.getCurrentUser().getObjectId());

                            final Map<String,Object> params = new HashMap<String, Object>();
                            // Only the two ids are sent, current user first. No group name or
                            // thumbnail is sent on this path.
                            List<String> userList = new ArrayList<>();
                            userList.add(ParseUser.getCurrentUser().getObjectId());
                            userList.add(otherUser.getObjectId());
                            params.put("userList",userList);
                            ParseCloud.callFunctionInBackground(getString(R.string.create_message_group), params, new FunctionCallback<HashMap<String, Object>>() {
                                @Override
                                public void done(HashMap<String, Object> object, ParseException e) {

                                    if (e == null) {


                                        // Without a groupInfoId the reply is ignored and the
                                        // screen stays as it is.
                                        if (object.containsKey("groupInfoId")) {
                                            String groupInfoId = (String) object.get("groupInfoId");
                                            // state defaults to -1 when the reply lacks it. The
                                            // cast unboxes through Integer, so the value must
                                            // arrive as an Integer.
                                            int state = -1;
                                            if (object.containsKey("state")) {
                                                state = (int) object.get("state");
                                            }
                                            // The title is the other user's name and the group
                                            // flag is false, so navToUserGroupChat adds no
                                            // member_count.
                                            navToUserGroupChat(groupInfoId,mSelectList.get(0).getUserName(),false,mSelectList.get(0).getUserObjectID(),state);
                                        }

                                    } else {
                                        Log.d("AddGroupChatActivity", "create message group fail " + e.getMessage());
                                    }
                                }
                            });


                        }
                    }
                    else {
                        navToChatGroupSetting();
                    }

                }
            }
        });
    }

    /**
     * Fills mfollowList, mirrors it into mfollowShowList and updates the empty state. A non-empty
     * FollowingUserCache is used as is. Otherwise the following relation is queried for up to 1500
     * users, fetching only the display name and medium picture keys. The current user is skipped
     * on both paths, and with no signed-in user the screen goes to the welcome flow instead.
     */
    public final void queryFollowing() {

        if (ParseUser.getCurrentUser() != null) {
            ArrayList<ParseUser> parseUserList = FollowingUserCache.getUsers();

            if (parseUserList != null && parseUserList.size() > 0) {

                //load from cache

                for (int i = 0 ; i < parseUserList.size() ; i++) {

                    Follow follow = new Follow();

                    if (!parseUserList.get(i).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                        follow.setUserObjectID(parseUserList.get(i).getObjectId());

                        // userInfo holds the lower-cased form of the same display name. Both name
                        // fields are left unset when the key is absent.
                        if (parseUserList.get(i).containsKey("displayName")) {
                            follow.setUserName(parseUserList.get(i).getString("displayName"));
                            if (parseUserList.get(i).getString("displayName") != null) {
                                follow.setUserInfo(parseUserList.get(i).getString("displayName").toLowerCase());
                            }
                        }

                        follow.setParseUser(parseUserList.get(i));

                        if (parseUserList.get(i).containsKey("profilePictureMedium")) {
                            ParseFile profilePic = parseUserList.get(i).getParseFile("profilePictureMedium");
                            if (profilePic != null) {
                                follow.setProfileUrl(profilePic.getUrl());
                            }
                        }

                        // Skips a user whose id is already listed, so a repeated call adds nothing
                        // twice.
                        if (!userIDList.contains(parseUserList.get(i).getObjectId())) {

                            userIDList.add(parseUserList.get(i).getObjectId());
                            mfollowList.add(follow);
                        }
                    }
                }

                mfollowShowList.clear();
                mfollowShowList.addAll(mfollowList);
                chatSelectUserRecyclerAdapter.notifyDataSetChanged();

                setFollowingLayout();

            } else {

                ParseRelation<ParseUser> relation = ParseUser.getCurrentUser().getRelation("following");
                ParseQuery query = relation.getQuery();
                query.setLimit(1500);
                query.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
                query.findInBackground(new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> parseUserList, ParseException e) {
                        // On a query error, the lists and the empty state are left untouched.
                        if (e == null) {

                            for (int i = 0 ; i < parseUserList.size() ; i++) {

                                // Each result is cached before the self check. A later visit then
                                // finds FollowingUserCache filled and takes the cache path.
                                FollowingUserCache.put(parseUserList.get(i).getObjectId(), parseUserList.get(i));
                                TagUserCache.put(parseUserList.get(i).getObjectId(),parseUserList.get(i));
                                Follow follow = new Follow();

                                if (!parseUserList.get(i).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                                    follow.setUserObjectID(parseUserList.get(i).getObjectId());

                                    if (parseUserList.get(i).containsKey("displayName")) {
                                        follow.setUserName(parseUserList.get(i).getString("displayName"));
                                        if (parseUserList.get(i).getString("displayName") != null) {
                                            follow.setUserInfo(parseUserList.get(i).getString("displayName").toLowerCase());
                                        }
                                    }

                                    follow.setParseUser(parseUserList.get(i));

                                    if (parseUserList.get(i).containsKey("profilePictureMedium")) {
                                        ParseFile profilePic = parseUserList.get(i).getParseFile("profilePictureMedium");
                                        if (profilePic != null) {
                                            follow.setProfileUrl(profilePic.getUrl());
                                        }
                                    }

                                    userIDList.add(parseUserList.get(i).getObjectId());
                                    mfollowList.add(follow);
                                }
                            }

                            mfollowShowList.clear();
                            mfollowShowList.addAll(mfollowList);
                            chatSelectUserRecyclerAdapter.notifyDataSetChanged();

                            setFollowingLayout();
                        }
                    }
                });

            }

        } else {

            navToWelcome();
        }

    }

    /**
     * Clears stored preferences and starts WelcomeActivity in a fresh task that replaces the
     * current one, so back cannot return here. finish() ends this instance as well.
     */
    public final void navToWelcome() {

        AppPreferencesHelper.clearPref();
        MenuUtils.toast(getApplicationContext(), getString(R.string.user_not_login));

        // Start a new App Task
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Takes a user's id and the wanted new state. With nine already in mSelectList, picking a
     * tenth is refused: it shows the limit notice, clears that row's flag and redraws only that
     * row. Otherwise the matching Follow in mfollowList is flagged or unflagged, and mSelectList
     * gains or loses it. The strip is then refreshed, and the done button stays visible while any
     * flag remains set.
     */
    public void showSelectText(String objectId,boolean boolSelect) {

        if (boolSelect && mSelectList.size() >= (groupChatMaxMember - 1)) {

            // 顯示最多個數通知
            String message = getString(R.string.max_group_chat_member_count);

            showTextMaxNumNotification(message);

            int updateIndex = -1;

            // This search runs over mfollowShowList because notifyItemChanged needs the adapter
            // position, and the adapter indexes that list.
            for (int i = 0 ; i < mfollowShowList.size() ; i++) {
                if (mfollowShowList.get(i).getUserObjectID().equals(objectId)) {
                    mfollowShowList.get(i).setBoolSelect(false);
                    updateIndex = i;
                    break;
                }
            }

            if (updateIndex >= 0 && updateIndex < mfollowShowList.size())
            chatSelectUserRecyclerAdapter.notifyItemChanged(updateIndex);



        } else {

            // A null or empty id skips the list edits, but the strip and the done button still
            // refresh.
            if (objectId != null && objectId.length() > 0) {

                if (boolSelect) {

                    for (int i = 0 ; i < mfollowList.size() ; i++) {

                        if (mfollowList.get(i).getUserObjectID().equals(objectId)) {
                            mfollowList.get(i).setBoolSelect(true);

                            // New picks are added at the end, so the strip shows them in pick
                            // order.
                            mSelectList.add(mfollowList.get(i));
                            break;
                        }
                    }
                } else {

                    for (int i = 0 ; i < mfollowList.size() ; i++) {

                        if (mfollowList.get(i).getUserObjectID().equals(objectId)) {
                            mfollowList.get(i).setBoolSelect(false);
                            break;
                        }
                    }

                    for (int i = 0 ; i < mSelectList.size() ; i++) {

                        if (mSelectList.get(i).getUserObjectID().equals(objectId)) {
                            mSelectList.remove(i);
                            break;
                        }
                    }
                }
            }

            chatShowSelectUserRecyclerAdapter.notifyDataSetChanged();

            // The done state is taken from the flags, not from mSelectList's size. The two agree
            // as long as every selection change goes through these methods.
            int showSelect = 0;

            for (int i = 0 ; i < mfollowList.size() ; i++) {

                if (mfollowList.get(i).isBoolSelect()) {
                    showSelect = 1;
                    break;
                }
            }

            showSelect(showSelect);

        }

    }

    /**
     * Deselects by id and, like showSelectText, keeps the flag and mSelectList in step. It also
     * notifies chatSelectUserRecyclerAdapter, so the user's row in the main list redraws
     * unchecked.
     */
    public void removeSelectText(String objectId) {
        if (objectId != null && objectId.length() > 0) {

            for (int i = 0 ; i < mSelectList.size() ; i++) {

                if (mSelectList.get(i).getUserObjectID().equals(objectId)) {
                    mSelectList.remove(i);
                    break;
                }
            }
            chatShowSelectUserRecyclerAdapter.notifyDataSetChanged();

            for (int i = 0 ; i < mfollowList.size() ; i++) {

                if (mfollowList.get(i).getUserObjectID().equals(objectId)) {
                    mfollowList.get(i).setBoolSelect(false);
                    break;
                }
            }
            chatSelectUserRecyclerAdapter.notifyDataSetChanged();

        }

        // The done state is recomputed even when the id is null or empty.
        int showSelect = 0;

        for (int i = 0 ; i < mfollowList.size() ; i++) {

            if (mfollowList.get(i).isBoolSelect()) {
                showSelect = 1;
                break;
            }
        }

        showSelect(showSelect);
    }

    /**
     * Any positive value shows the done button, labelled with the done string and the count (three
     * picks end in "(3)"), together with the selected strip. Zero or less hides both.
     */
    public final void showSelect(int showSelect) {

        if (showSelect > 0) {
            tvSelectDone.setText(getString(R.string.done) + "(" + mSelectList.size() + ")");
            tvSelectDone.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
        } else {
            tvSelectDone.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the chat id, title, group flag, other user's id and state as extras; member_count is
     * set to 1 only for group chats. This screen finishes after starting the chat, so back from
     * the chat does not return to user picking.
     */
    public final void navToUserGroupChat(String groupInfoId,String title,boolean boolGroupChat,String anotherUserId,int chatState) {

        Intent intent = new Intent(activity , UserGroupChatActivity.class);
        intent.putExtra("group_id",groupInfoId);
        intent.putExtra("title",title);
        intent.putExtra("bool_group_chat",boolGroupChat);
        intent.putExtra("user_id",anotherUserId);
        intent.putExtra("state",chatState);
        if (boolGroupChat) {
            intent.putExtra("member_count",1);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    public final void navToChatGroupSetting() {

        // Both preferences are blanked because createGroupChat and createGroupChatObject read them
        // later. Values left from an earlier run are not reused unless something sets them again.
        AppPreferencesHelper.setPrefStrGroupChatProfileUri("");
        AppPreferencesHelper.setPrefStrGroupChatName("");

        PopUpGroupChatSettingDialogFragment.Listener listener = new PopUpGroupChatSettingDialogFragment.Listener() {
            @Override
            public void returnData(int shareValue) {

                // Only value 0 leads to createGroupChat. Any other value leaves the screen as it
                // is.
                switch (shareValue) {

                    case 0:
                        createGroupChat();
                        break;

                    default:
                        break;
                }
            }
        };

        PopUpGroupChatSettingDialogFragment popUpGroupChatSettingDialogFragment = new PopUpGroupChatSettingDialogFragment();

        popUpGroupChatSettingDialogFragment.setListener(listener);
        popUpGroupChatSettingDialogFragment.show(getSupportFragmentManager(),"group chat setting dialog");

    }

    /**
     * Shows the blocking progress overlay first. If a thumbnail uri is stored, the image is
     * decoded, rotated by its EXIF angle, downsized and uploaded as a JPEG ParseFile before the
     * group is created.
     */
    public final void createGroupChat() {

        MenuUtils.getFirebaseAnalyticsBundle(activity,"Message","CreateMessage",ParseUser.getCurrentUser().getObjectId());

        mProgressbar.setVisibility(View.VISIBLE);
        progressbarBackground.setVisibility(View.VISIBLE);


        if (AppPreferencesHelper.getPrefStrGroupChatProfileUri().length() > 0) {

            try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(AppPreferencesHelper.getPrefStrGroupChatProfileUri()))) {

                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                int rotate = CropUtil.getExifRotation(CropUtil.getFromMediaUri(activity,getContentResolver(),Uri.parse(AppPreferencesHelper.getPrefStrGroupChatProfileUri())));
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);


                // Downsizing uses whole factors: past 2000 px on either side the image is
                // quartered, and past 1000 px it is halved. For example, 3000x1800 becomes
                // 750x450, and 1200x900 becomes 600x450.
                if (bitmap.getWidth() > 2000 || bitmap.getHeight() > 2000) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/4,bitmap.getHeight()/4,true);
                } else if (bitmap.getWidth() > 1000 || bitmap.getHeight() > 1000) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2,bitmap.getHeight()/2,true);
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the most detail. File size is limited only by the downsizing
                // above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] data = stream.toByteArray();
                fileNormal = new ParseFile("a_group.jpg",data,"image/jpeg");

            } catch (Exception e) {
                // Any failure while opening, decoding or rotating drops the image and clears the
                // stored uri, and the group is then created without a thumbnail.
                AppPreferencesHelper.setPrefStrGroupChatProfileUri("");
                fileNormal = null;
            }

        }

        if (fileNormal != null) {
            // The group is created only after the upload succeeds, so the file is already saved
            // when it is passed as groupThumbnail. If the upload fails, the overlay is hidden and
            // no group is created.
            fileNormal.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    if (e == null) {
                        createGroupChatObject();
                    } else {
                        mProgressbar.setVisibility(View.GONE);
                        progressbarBackground.setVisibility(View.GONE);
                        Log.d("AddGroupChatActivity", "save group thumbnail fail " + e.getMessage());
                    }
                }
            });
        } else {
            createGroupChatObject();
        }

    }

    /**
     * Sends the picked ids followed by the current user's id, the stored group name and the
     * thumbnail file if there is one. It uses the same cloud function as the one-to-one path, then
     * opens the result as a group chat titled with that name.
     */
    public final void createGroupChatObject() {

        List<String> userList = new ArrayList<>();

        for (int i = 0 ; i < mSelectList.size() ; i++) {

            userList.add(mSelectList.get(i).getUserObjectID());
        }

        userList.add(ParseUser.getCurrentUser().getObjectId());

        final Map<String,Object> params = new HashMap<String, Object>();
        params.put("userList", userList);
        params.put("groupName",AppPreferencesHelper.getPrefStrGroupChatName());
        if (fileNormal != null) {
            params.put("groupThumbnail",fileNormal);
        }

        ParseCloud.callFunctionInBackground(getString(R.string.create_message_group), params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> object, ParseException e) {

                // The progress overlay is hidden once the call returns, whatever the outcome.
                mProgressbar.setVisibility(View.GONE);
                progressbarBackground.setVisibility(View.GONE);

                if (e == null) {

                    if (object.containsKey("groupInfoId")) {

                        String groupInfoId = (String) object.get("groupInfoId");
                        int state = -1;
                        if (object.containsKey("state")) {
                            // state defaults to -1 when the reply lacks it, and an empty string is
                            // passed as the other-user id for a group.
                            state = (int) object.get("state");
                        }
                        navToUserGroupChat(groupInfoId,AppPreferencesHelper.getPrefStrGroupChatName(),true,"",state);
                    }

                } else {
                    Log.d("AddGroupChatActivity", "create message group fail " + e.getMessage());
                }
            }
        });
    }

    /**
     * Makes the notice visible, plays the show animation, and hides the notice again when the
     * animation ends. Calling it again restarts the animation with the new text.
     */
    public final void showTextMaxNumNotification(String text) {

        Animation animationFadein = AnimationUtils.loadAnimation(activity, R.anim.show_bottom_notification);
        tvMaxNumNotification.setVisibility(View.VISIBLE);
        tvMaxNumNotification.setText(text);
        tvMaxNumNotification.startAnimation(animationFadein);

        animationFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvMaxNumNotification.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * With no followed users, searchNoResultLayout becomes an empty-following view with its own
     * text and image. The image gets a 140 dp top margin and the text block 64 dp, converted to
     * pixels for the screen density; at density 2.0 that is 280 and 128 px. Otherwise the empty
     * view is hidden and the list is shown.
     */
    public final void setFollowingLayout() {
        if (mfollowList.size() == 0) {
            //为0的时候有两种情况，第一是data没更新好 第二是没有following
            String noFollowing = getString(2131952112);
            tvSearchNoResult.setText(noFollowing);
            ivEmpty.setImageResource(R.drawable.menu_no_chat);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivEmpty.getLayoutParams();
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,140, getResources().getDisplayMetrics());
            ivEmpty.setLayoutParams(params);

            ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) textSearchNoResultLayout.getLayoutParams();
            textParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,64, getResources().getDisplayMetrics());
            textSearchNoResultLayout.setLayoutParams(textParams);
            searchNoResultLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            searchNoResultLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void navToFollowerBroadcast() {

        Intent intent = new Intent(activity,FollowerBroadcastActivity.class);
        // Request code 101 must match the check in onActivityResult.
        startActivityForResult(intent,101);
    }
}
