/*
 * Shows the current user's conversation list, one row per other user, built from the newest
 * message exchanged with that user. On creation it makes sure the blocked-user cache is filled,
 * from the "MenuTalkSettings" class if it is empty, and then loads chats. Loading runs an OR query
 * over "Messages" sent by or to the current user and folds the newest-first results into UserChat
 * rows in a list shared with the adapter. A one-second poll on the main looper reloads whenever a
 * stored preference flag asks for it. The boolQuery field keeps two loads from overlapping.
 */
package com.obnovo.menu.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MENUTalkBlockCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class UserChatListActivity extends MenuBaseActivity {

    /**
     * Set by ButterKnife.inject in onCreate, so they are null before that call and must not be
     * used earlier.
     */
    @InjectView(R.id.toolbar_default_user_chat_list) Toolbar mToolbar;
    @InjectView(R.id.user_chat_recyclerview) RecyclerView mRecyclerView;

    private Tracker tracker;
    private UserChatListRecyclerAdapter userChatListRecyclerAdapter;

    /**
     * This one instance is handed to the adapter, and each load clears and refills it in place.
     * Assigning a new list to this field would leave the adapter showing the old one.
     */
    private LinkedList<UserChat> userChatList = new LinkedList<>();
    private Handler handler;
    private Runnable runnable;
    /**
     * True while a chat query is in flight. getUserChatList returns at once while it is set, and
     * the poll skips its reload.
     */
    private boolean boolQuery = false;
    /**
     * Creation time of the newest message in the last successful load, or null if that load
     * returned no rows.
     */
    private Date newestDate;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chat_list);

        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        tracker = ((MenuApplication) getApplication()).getDefaultTracker();

        activity = this;
        initActionBar();
        // A vertical list whose layout manager is attached before the adapter.
        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(this);
        mLayoutManager.setOrientation(CustomLinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter keeps the same userChatList reference, so later notifyDataSetChanged calls
        // show the refilled contents.
        userChatListRecyclerAdapter = new UserChatListRecyclerAdapter(getApplicationContext(), userChatList);
        mRecyclerView.setAdapter(userChatListRecyclerAdapter);


        // Starts the first load, either at once or after the block list arrives, so block flags
        // are known before rows are built.
        queryBlockList();

        Me.restorePrefs(getApplicationContext());
        // onResume reloads when this flag reads true. Clearing it right after the first load
        // avoids a second load when the activity first resumes.
        Me.setPrefBoolUpdateMessageList(false);



        // Bound to the main looper, so the poll reads and changes boolQuery and starts queries on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // Not posted here. onResume starts the poll and onStop ends it.
        runnable =new Runnable() {
            @Override
            public void run() {
                Me.restorePrefs(getApplicationContext());
                // If the flag is set while a query runs, it stays set and is handled on the first
                // tick after boolQuery returns to false.
                if (Me.getPrefBoolUpdateChatList() && !boolQuery){
                    Log.d("MENU", "check noti message start");
                    // The flag is cleared before loading, so a new request that arrives during the
                    // load triggers one more reload later.
                    Me.setPrefBoolUpdateChatList(false);
                    getUserChatList();
                }
                // Re-posts itself on every tick, whether or not it loaded, so polling continues
                // until the callbacks are removed.
                handler.postDelayed(this, 1000);
            }
        };

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_chat_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){

            // Opens SearchFriendActivity and consumes the click.
            case R.id.btn_search:

                navToSearchFriend();

                return true;
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        //when i back by compose message update this
        Me.restorePrefs(getApplicationContext());
        // This reload runs before the poll restarts. If the poll's reload starts while this one is
        // still in flight, boolQuery drops it.
        if (Me.getPrefBoolUpdateMessageList()){
            getUserChatList();
        }

        // Removing first keeps the poll to a single chain. Otherwise every resume would add
        // another one-second loop.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);

        tracker.setScreenName("UserChatListActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop(){
        super.onStop();
        // Polling stops while the activity is not visible and starts again in the next onResume.
        handler.removeCallbacks(runnable);
    }

    private void initActionBar(){

        setSupportActionBar(mToolbar);

        // Shows the up arrow with no title and no app icon, and swaps the arrow for a black
        // back-key drawable.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.img_back_key_black));

    }

    private void navToSearchFriend(){
        Intent navToSearchFriendActivity = new Intent(this, SearchFriendActivity.class);
        startActivity(navToSearchFriendActivity);
    }


    private void queryBlockList(){

        // A non-empty cache means the block list is already loaded, so chats load at once. A user
        // who has blocked nobody leaves the cache empty, so this query runs again on every
        // creation.
        if (MENUTalkBlockCache.getUsers().size() > 0){
            getUserChatList();
        }else {
            //新的chat在block寫進去之後再推
            ParseQuery blockListQuery = ParseQuery.getQuery("MenuTalkSettings");
            blockListQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
            blockListQuery.whereEqualTo("type", "block");
            // At most 1000 block rows are read, so blocks beyond that are not in the cache.
            blockListQuery.setLimit(1000);
            blockListQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    // On failure neither the cache nor the chat list is filled. Only a later
                    // onResume or poll triggered by the preference flags can load chats.
                    if (e == null){

                        for (int i = 0; i < list.size(); i++){

                            // Rows without a "toUser" pointer are skipped. The cache is keyed by
                            // the blocked user's objectId.
                            if (list.get(i).containsKey("toUser")){
                                MENUTalkBlockCache.put(list.get(i).getParseUser("toUser").getObjectId(), list.get(i).getParseUser("toUser"));
                            }
                        }
                        getUserChatList();
                    }
                }
            });
        }
    }


    private void getUserChatList(){

        // Drops the call if a load is already running. The callback resets the flag whether the
        // load succeeded or failed.
        if (boolQuery){
            return;
        }
        boolQuery = true;

        // The first branch covers messages the current user sent, and the second covers messages
        // received. Each requires the other party's pointer to exist, so getParseUser in the
        // callback always has a user to read.
        ParseQuery messageListFromMeQuery = ParseQuery.getQuery("Messages");
        messageListFromMeQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
        messageListFromMeQuery.whereExists("toUser");


        ParseQuery messageListToMeQuery = ParseQuery.getQuery("Messages");
        messageListToMeQuery.whereEqualTo("toUser", ParseUser.getCurrentUser());
        messageListToMeQuery.whereExists("fromUser");

        List<ParseQuery<ParseObject>> listQueries = new ArrayList<>();
        listQueries.add(messageListFromMeQuery);
        listQueries.add(messageListToMeQuery);

        // Results come newest first, which the callback relies on to keep only the latest message
        // per user. The 300-row cap means a conversation whose last message is older than the
        // 300th newest message does not appear.
        ParseQuery mainQuery = ParseQuery.or(listQueries);
        mainQuery.orderByDescending("createdAt");
        mainQuery.setLimit(300);
        mainQuery.include("fromUser");
        mainQuery.include("toUser");

        String[] strInclude = {"message",
                "toUser.profilePictureMedium",
                "toUser.displayName",
                "fromUser.profilePictureMedium",
                "fromUser.displayName",
                "unread"};

        // Limits the fetched fields to the preview text, the read flag and the other party's name
        // and medium profile picture.
        mainQuery.selectKeys(Arrays.asList(strInclude));

        mainQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null){

                    // The old rows are dropped only after a successful query, so a failed load
                    // leaves the previous list on screen.
                    userChatList.clear();

                    // Holds the objectIds of users who already have a row. Because results are
                    // newest first, the first message seen for a user is the one shown.
                    ArrayList<String> addedList = new ArrayList<String>();

                    for (int i = 0; i < list.size(); i++){

                        // The first row is the newest result because of the descending createdAt
                        // order.
                        if (i == 0){
                            newestDate = list.get(0).getCreatedAt();
                        }

                        // If the current user sent the message, the other party is toUser and the
                        // row is marked as the user's own. Otherwise the other party is fromUser.
                        if (list.get(i).getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){

                            String strToUserId = list.get(i).getParseUser("toUser").getObjectId();
                            ParseUser toUser = list.get(i).getParseUser("toUser");

                            if (!addedList.contains(strToUserId)){

                                addedList.add(strToUserId);

                                UserChat newUserChat = new UserChat();
                                newUserChat.setStrUserId(strToUserId);

                                //誰說的
                                newUserChat.setBoolSelfMessage(true);
                                newUserChat.setStrNewestMessageId(list.get(i).getObjectId());

                                newUserChat.setMessageDate(list.get(i).getCreatedAt());

                                if (toUser.containsKey("profilePictureMedium")){

                                    ParseFile profilePic = (ParseFile) toUser.get("profilePictureMedium");
                                    if (profilePic != null){
                                        String strUserPic = profilePic.getUrl();
                                        newUserChat.setStrUserProfileUrl(strUserPic);
                                    }

                                }

                                if (toUser.containsKey("displayName")){
                                    newUserChat.setStrUserName(toUser.getString("displayName"));
                                }

                                // A message with no text is shown with the photo-sent label.
                                if (list.get(i).containsKey("message")){
                                    newUserChat.setStrNewestMessage(list.get(i).getString("message"));
                                }else {
                                    newUserChat.setStrNewestMessage(getString(R.string.chat_message_photo_send));
                                }

                                // For a blocked user the row is flagged and its preview is
                                // replaced with the block notice.
                                if (MENUTalkBlockCache.get(strToUserId)!=null){

                                    newUserChat.setBoolBlock(true);
                                    newUserChat.setStrNewestMessage(getString(R.string.chat_block_message));
                                }

                                // The user whose id matches default_follow_object_id is pinned at
                                // the top, and the others follow in recency order. For example,
                                // newest-first results A→me, me→B, A→me (older) and me→default
                                // build the list default, A, B.
                                if (strToUserId.equals(getString(R.string.default_follow_object_id))){
                                    userChatList.add(0, newUserChat);
                                }else {
                                    userChatList.add(newUserChat);
                                }

                            }

                        }else{

                            String strFromUserId = list.get(i).getParseUser("fromUser").getObjectId();
                            ParseUser fromUser = list.get(i).getParseUser("fromUser");


                            if (!addedList.contains(strFromUserId)){

                                addedList.add(strFromUserId);

                                UserChat newUserChat = new UserChat();
                                newUserChat.setStrUserId(strFromUserId);
                                // Only incoming messages carry a read state. Rows for the user's
                                // own last message keep the UserChat default.
                                if (list.get(i).containsKey("unread")){
                                    boolean bUnread = list.get(i).getBoolean("unread");
                                    newUserChat.setBoolUnRead(bUnread);
                                }

                                newUserChat.setMessageDate(list.get(i).getCreatedAt());

                                newUserChat.setStrNewestMessageId(list.get(i).getObjectId());

                                if (fromUser.containsKey("profilePictureMedium")){

                                    ParseFile profilePic = (ParseFile) fromUser.get("profilePictureMedium");
                                    if (profilePic != null){
                                        String strUserPic = profilePic.getUrl();
                                        newUserChat.setStrUserProfileUrl(strUserPic);
                                    }

                                }

                                if (fromUser.containsKey("displayName")){
                                    newUserChat.setStrUserName(fromUser.getString("displayName"));
                                }

                                if (list.get(i).containsKey("message")){
                                    newUserChat.setStrNewestMessage(list.get(i).getString("message"));
                                }else {
                                    newUserChat.setStrNewestMessage(getString(R.string.chat_message_photo_send));
                                }

                                if (MENUTalkBlockCache.get(strFromUserId)!=null){

                                    newUserChat.setBoolBlock(true);
                                    newUserChat.setStrNewestMessage(getString(R.string.chat_block_message));
                                }

                                if (strFromUserId.equals(getString(R.string.default_follow_object_id))){
                                    userChatList.add(0, newUserChat);
                                }else {
                                    userChatList.add(newUserChat);
                                }

                            }

                        }

                    }

                    // With no conversations, one unread placeholder row for the default account is
                    // shown, dated now.
                    if (userChatList.size() == 0){
                        UserChat newUserChat = new UserChat();
                        newUserChat.setStrUserId(getString(R.string.default_follow_object_id));

                        newUserChat.setBoolUnRead(true);
                        newUserChat.setMessageDate(new Date());
                        newUserChat.setStrUserName("Sample Team");
                        newUserChat.setStrNewestMessage(getString(R.string.chat_system_default));

                        userChatList.add(newUserChat);
                    }

                    // Adapter changes must be signalled on the UI thread. The list was refilled
                    // before this point.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userChatListRecyclerAdapter.notifyDataSetChanged();
                        }
                    });


                }
                // Reset after success and after failure alike, so a failed query does not block
                // later loads.
                boolQuery = false;
            }
        });

    }
}
