/*
 * Shows the user's conversations, both group and one-to-one, in a searchable list. A cloud
 * function fills userChatList, and userChatShowList, the list the adapter draws, is rebuilt from
 * it either in full or filtered by the search text. A main-thread poll, started in onResume and
 * stopped in onStop, reloads the list whenever a shared preference flag asks for it, and boolQuery
 * keeps only one load in flight. Chats are opened for result so that leaving a group removes its
 * row, and adding a group schedules a reload.
 */
package com.obnovo.menu.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * 獲取此用戶的對話清單，包含群組對話和個人對話
 * */
public class UserGroupChatListActivity extends MenuBaseActivity {

    /**
     * The view fields below are assigned by the generated view injector in onCreate and stay null
     * until it runs.
     */
    public Toolbar mToolbar;

    public RecyclerView mRecyclerView;
    public EditText etSearchInput;
    public RelativeLayout searchNoResultLayout;
    public ImageView ivSearchCancel;
    public TextView tvSendFollowerBroadcast;

    /**
     * The adapter is built over userChatShowList itself, so that list must be changed in place
     * with clear and addAll and never reassigned, or the adapter would keep drawing the old list.
     */
    public UserGroupChatListRecyclerAdapter userChatListRecyclerAdapter;
    /**
     * Holds the full result of the last successful load; every search filter starts from here.
     */
    public LinkedList<UserChat> userChatList = new LinkedList<>();
    /**
     * Holds the rows currently on screen; it shares the same UserChat objects as userChatList, so
     * a change to an entry in one shows up in the other.
     */
    public LinkedList<UserChat> userChatShowList = new LinkedList<>();

    public Activity activity;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * True while a cloud load is in flight; getUserChatList returns at once while it is set, and
     * the callback clears it whether the call succeeded or not.
     */
    public boolean boolQuery = false;
    /**
     * Set when non-empty search text is typed and cleared in onStop after the search analytics
     * event is sent, so that event goes out at most once per stop.
     */
    public boolean boolSearch = false;

    /**
     * The main-thread handler and the self-reposting poll are both created in onCreate, and
     * onResume needs both to exist.
     */
    public Handler handler;
    public Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_group_chat_list);
        // Must come after setContentView, since the injector looks the views up in the inflated
        // layout, and before any line below that touches a view field.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        initActionBar();

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        userChatListRecyclerAdapter = new UserGroupChatListRecyclerAdapter(activity, userChatShowList);
        mRecyclerView.setAdapter(userChatListRecyclerAdapter);
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // With change animations off, a single-row refresh through notifyItemChanged, such as the
        // unread mark in popUpCheckJoinGroupChat, redraws the row without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        // Starts the first load; the adapter is already attached, so the callback's
        // notifyDataSetChanged redraws it.
        getUserChatList();

        etSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list and hides both the cancel button and the
                // no-result view.
                if (s.toString().length() == 0){
                    userChatShowList.clear();
                    userChatShowList.addAll(userChatList);
                    userChatListRecyclerAdapter.notifyDataSetChanged();
                    ivSearchCancel.setVisibility(View.GONE);
                    searchNoResultLayout.setVisibility(View.GONE);
                }else {
                    boolSearch = true;
                    userChatShowList.clear();
                    for (int i = 0; i < userChatList.size(); i++) {
                        // Case-insensitive substring match on the name: typing "te" keeps "Team
                        // News" and "Tea Room" but drops "Book Club".
                        if (userChatList.get(i).getStrUserName().toLowerCase().contains(s.toString().toLowerCase())) {
                            userChatShowList.add(userChatList.get(i));
                        }
                    }

                    // An empty match result shows the no-result view instead of a blank list.
                    if (userChatShowList.size() == 0){
                        searchNoResultLayout.setVisibility(View.VISIBLE);
                    }else {
                        searchNoResultLayout.setVisibility(View.GONE);
                    }

                    ivSearchCancel.setVisibility(View.VISIBLE);
                    userChatListRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });

        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty text, which restores the
                // full list.
                etSearchInput.setText("");
            }
        });

        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // Checks the shared flag once a second. The flag is cleared before the reload, so
                // each raised flag triggers one load, and a load already in flight makes
                // getUserChatList return without loading.
                if (AppPreferencesHelper.getPrefBoolUpdateChatList()){
                    AppPreferencesHelper.setPrefBoolUpdateChatList(false);
                    getUserChatList();
                }
                // Reposts itself, so the poll keeps running until onStop removes it.
                handler.postDelayed(this, 1000);
            }
        };
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_chat_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed(){
        // Back first clears a non-empty search, which restores the full list; only a second press
        // leaves the screen.
        if (etSearchInput.getText().toString().length() > 0){
            etSearchInput.setText("");
        }else {
            // When this is the only activity in its task, leaving would close the app, so the main
            // page is opened in its place.
            if (isTaskRoot()) {
                navToMainPage();
            }
            else {
                super.onBackPressed();
                MenuUtils.hideKeyboard(activity);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_add:
                navToAddGroupChat();
                return true;
            // The toolbar's up arrow behaves like the back button, including the search-clearing
            // step.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK){
            // 101 is the request code used by navToAddGroupChat. The reload waits 2000 ms, while
            // the broadcast notice shows right away.
            if (requestCode == 101){
                Handler handler = new Handler();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getUserChatList();
                    }
                };

                handler.postDelayed(runnable, 2000);

                showTextMention();
            }else if (requestCode == 201){
                // Leave group
                if (data.getStringExtra("leave_group_id") != null){
                    // 201 is the request code of the seven-argument navToUserGroupChat. The first
                    // entry with that group id is removed from the full list, and the same object
                    // is removed from the shown list, so the row disappears whether or not a
                    // search is active; an unknown id leaves both lists untouched.
                    String strGroupId = data.getStringExtra("leave_group_id");
                    int position = -1;
                    for ( int i = 0 ; i < userChatList.size() ; i++ ){
                        if (userChatList.get(i).getStrGroupId().equals(strGroupId)){
                            position = i;
                            break;
                        }
                    }

                    if (position != -1 && position < userChatList.size()){
                        userChatShowList.remove(userChatList.remove(position));
                        userChatListRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Starts the main page in a new task and clears the current one, so this screen and everything
     * under it are removed and back from the main page does not return here.
     */
    public final void navToMainPage() {
        Intent intent = new Intent(this, MainPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Needs mToolbar injected and activity set, as onCreate does first. The default title is
     * blanked so only the custom-font title view inside the toolbar shows, and the up arrow uses
     * the app's back icon.
     */
    public final void initActionBar() {
        TextView mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(FontCache.get(getString(R.string.than_28_bold), activity));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_arrow));
    }


    /**
     * Loads the chat list from a cloud function, passing isEn false only when the device language
     * is "zh" and true otherwise. On success it rebuilds userChatList from the groupInfos entries,
     * resets or refilters the shown list against the current search text, and redraws on the UI
     * thread. On error both lists are left as they were.
     */
    private void getUserChatList() {

        if (boolQuery){
            return;
        }

        // Set before the request, so a second call during the round trip, from onResume or the
        // poll, is ignored.
        boolQuery = true;

        boolean boolEn = true;

        Locale locale = MenuUtils.getCurrentLocale(activity);

        if (locale.getLanguage().equals("zh")){
            boolEn = false;
        }else {
            boolEn = true;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("isEn", boolEn);
        ParseCloud.callFunctionInBackground(getString(R.string.parse_get_user_chat_list), params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> object, ParseException e) {
                if (e == null){
                    userChatList.clear();

                    if (object.containsKey("groupInfos")){
                        ArrayList<HashMap> groupInfos = (ArrayList<HashMap>)object.get("groupInfos");

                        for (int i = 0 ; i < groupInfos.size() ; i++ ){

                            // Entries without groupInfoId are skipped; every other key is
                            // optional, and an absent key leaves the UserChat default in place.
                            if (groupInfos.get(i).containsKey("groupInfoId")){

                                UserChat chat = new UserChat();

                                chat.setStrGroupId((String)groupInfos.get(i).get("groupInfoId"));

                                if (groupInfos.get(i).containsKey("groupName")){
                                    chat.setStrUserName((String)groupInfos.get(i).get("groupName"));
                                }

                                if (groupInfos.get(i).containsKey("lastMessage")){
                                    chat.setStrNewestMessage((String)groupInfos.get(i).get("lastMessage"));
                                }

                                if (groupInfos.get(i).containsKey("type")){
                                    int type = (int) groupInfos.get(i).get("type");

                                    // type 1 marks a one-to-one chat; any other value, such as 2,
                                    // marks a group chat.
                                    if (type == 1){
                                        chat.setBoolGroupChat(false);
                                    }else {
                                        chat.setBoolGroupChat(true);
                                    }
                                }

                                if (groupInfos.get(i).containsKey("lastMessageDate")){
                                    chat.setMessageDate((Date) groupInfos.get(i).get("lastMessageDate"));
                                }

                                if (groupInfos.get(i).containsKey("toUserId")) {
                                    chat.setStrUserId((String) groupInfos.get(i).get("toUserId"));
                                }

                                if (groupInfos.get(i).containsKey("groupThumbnail")) {
                                    // The thumbnail arrives as a ParseFile, and only its URL is
                                    // kept for the row image.
                                    chat.setStrUserProfileUrl(((ParseFile) groupInfos.get(i).get("groupThumbnail")).getUrl());
                                }

                                if (groupInfos.get(i).containsKey("memberCount")){
                                    chat.setMemberCount((int)groupInfos.get(i).get("memberCount"));
                                }

                                if (groupInfos.get(i).containsKey("isRead")){
                                    // The server reports isRead while the row stores the opposite,
                                    // so isRead true gives an entry that is not unread.
                                    chat.setBoolUnRead(!(boolean)groupInfos.get(i).get("isRead"));
                                }

                                if (groupInfos.get(i).containsKey("state")){
                                    chat.setState((int)groupInfos.get(i).get("state"));
                                }

                                userChatList.add(chat);
                            }
                        }

                        // Filled from the full list here, then replaced just below by a filtered
                        // copy if search text is present.
                        userChatShowList.clear();
                        userChatShowList.addAll(userChatList);
                    }

                    // Reapplies the current search with the same match as the text watcher, so a
                    // reload during a search keeps the filter.
                    if (etSearchInput.getText().toString().length() > 0){
                        userChatShowList.clear();
                        for (int i = 0; i < userChatList.size(); i++) {
                            if (userChatList.get(i).getStrUserName().toLowerCase().contains(etSearchInput.getText().toString().toLowerCase())) {
                                userChatShowList.add(userChatList.get(i));
                            }
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userChatListRecyclerAdapter.notifyDataSetChanged();
                        }
                    });
                }

                // Cleared on success and on error alike, so a failed call does not block later
                // loads.
                boolQuery = false;

            }
        });
    }

    /**
     * Opened for result with 101, so onActivityResult can reload the list and show the broadcast
     * notice when the screen returns RESULT_OK.
     */
    public final void navToAddGroupChat() {
        Intent addIntent = new Intent(this, AddGroupChatActivity.class);
        startActivityForResult(addIntent, 101);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads at once if the flag is set but leaves it set. The first poll a second later
        // therefore clears it and calls getUserChatList again, which does nothing if the first
        // load is still running.
        if (AppPreferencesHelper.getPrefBoolUpdateChatList()){
            getUserChatList();
        }

        // Removing before posting keeps a single poll chain even if onResume runs again without
        // onStop in between.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the poll while the screen is not visible; onResume restarts it.
        handler.removeCallbacks(runnable);

        if (boolSearch){
            MenuUtils.getFirebaseAnalyticsBundle(activity, "Message", "SearchMessage", ParseUser.getCurrentUser().getObjectId());
            boolSearch = false;
        }
    }

    /**
     * Marks the group read, shows the join check dialog for it, and updates the row's unread mark
     * straight away, before the user answers. Only answer type 0 sets the member state to normal
     * on the server, and the chat opens only if that call succeeds.
     */
    public void popUpCheckJoinGroupChat(final String strGroupId){

        MenuUtils.updateGroupChatLastReadDate(activity, strGroupId);

        final PopUpCheckJoinGroupChatDialogFragment.Listener listener = new PopUpCheckJoinGroupChatDialogFragment.Listener() {
            @Override
            public void returnData(int type) {
                if (type == 0){
                    Map<String, Object> params = new HashMap<>();
                    params.put("gid", strGroupId);
                    params.put("state", "normal");
                    ParseCloud.callFunctionInBackground(getString(R.string.parse_send_message_group_user_state_change), params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            if (e == null){
                                navToUserGroupChat(strGroupId);
                            }
                        }
                    });

                }
            }
        };

        PopUpCheckJoinGroupChatDialogFragment dialogFragment = PopUpCheckJoinGroupChatDialogFragment.newInstance(strGroupId);
        dialogFragment.setListener(listener);
        dialogFragment.show(getSupportFragmentManager(), "check join group chat");

        int changePosition = -1;

        // Clears the unread mark on the first matching entry of the full list; the shown list
        // holds the same objects, so below only its position is needed for the redraw.
        for (int i = 0 ; i < userChatList.size() ; i++ ){
            if (userChatList.get(i).getStrGroupId().equals(strGroupId)){
                userChatList.get(i).setBoolUnRead(false);
                break;
            }
        }


        for (int i = 0 ; i < userChatShowList.size() ; i++ ){
            if (userChatShowList.get(i).getStrGroupId().equals(strGroupId)){
                changePosition = i;
                break;
            }
        }

        // A group not on screen, for example one hidden by the search filter, falls back to
        // redrawing the whole list.
        if (changePosition != -1){
            userChatListRecyclerAdapter.notifyItemChanged(changePosition);
        }else {
            userChatListRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a chat with the row's details as extras, for result with 201, so a returned
     * leave_group_id removes the group here.
     */
    public void navToUserGroupChat(String strGroupId, String strName, boolean boolGroupChat, String strUserId, int state, String strUrl, int memberCount){
        Intent intent = new Intent(this, UserGroupChatActivity.class);
        intent.putExtra("group_id", strGroupId);
        intent.putExtra("title", strName);
        intent.putExtra("member_count", memberCount);
        intent.putExtra("bool_group_chat", boolGroupChat);
        intent.putExtra("user_id", strUserId);
        intent.putExtra("state", state);
        intent.putExtra("profile_url", strUrl);
        startActivityForResult(intent, 201);
    }


    /**
     * Builds the extras from the cached list rather than from a row: name and member count come
     * from the last entry with this id, or "" and 0 if none matches. It always marks the chat as a
     * group with state 1 and sends the count plus one, so a cached 4 goes out as 5 and a missing
     * entry as 1. It starts with FLAG_ACTIVITY_NEW_TASK and not for result, so no leave result
     * comes back here.
     */
    public final void navToUserGroupChat(String strGroupId) {

        String strName = "";
        int memberCount = 0;

        for (int i = 0 ; i < userChatList.size() ; i++ ){
            if (userChatList.get(i).getStrGroupId().equals(strGroupId)){
                strName = userChatList.get(i).getStrUserName();
                memberCount = userChatList.get(i).getMemberCount();
            }
        }

        Intent intent = new Intent(activity, UserGroupChatActivity.class);
        intent.putExtra("group_id", strGroupId);
        intent.putExtra("title", strName);
        intent.putExtra("bool_group_chat", true);
        intent.putExtra("state", 1);
        intent.putExtra("member_count", memberCount + 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Logs a view event under the current Parse user's object id, so a current user must exist
     * when this runs.
     */
    public void sendViewMessageGA(){
        MenuUtils.getFirebaseAnalyticsBundle(activity, "Message", "ViewMessage", ParseUser.getCurrentUser().getObjectId());
    }

    /**
     * Shows the broadcast notice and hides it again when the fade-out animation ends, so it stays
     * visible only for the animation's length.
     */
    public final void showTextMention() {

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tv_info_fade_out);

        tvSendFollowerBroadcast.setVisibility(View.VISIBLE);
        tvSendFollowerBroadcast.startAnimation(fadeOutAnimation);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvSendFollowerBroadcast.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
