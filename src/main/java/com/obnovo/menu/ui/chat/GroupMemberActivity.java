/*
 * Lists the members of the message group whose id arrives as the "group_id" intent extra. A
 * background Parse query on MessageGroupMembers turns each row into a Follow and appends it to
 * memberList. The adapter holds that same list, so one notifyDataSetChanged after the loop shows
 * every member. The callback uses the adapter field, which onCreate assigns after starting the
 * query. It relies on the result arriving after onCreate has finished.
 */
package com.obnovo.menu.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GroupMemberActivity extends MenuBaseActivity {

    /**
     * getStringExtra returns null when the extra is absent, so this may hold null after onCreate.
     */
    public String strGroupId = "";
    public Activity activity;
    /**
     * Shared by reference with the adapter, and filled only by the query callback.
     */
    public LinkedList<Follow> memberList = new LinkedList<>();
    public GroupChatMemberRecyclerAdapter groupChatMemberRecyclerAdapter;

    @InjectView(R.id.toolbar_for_group_chat_member)
    public Toolbar mToolbar;

    @InjectView(R.id.rv_group_member)
    public RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        // Injection must follow setContentView and come before initActionBar, which uses mToolbar.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        initActionBar();

        activity = this;
        strGroupId = getIntent().getStringExtra("group_id");

        // With no group id, no query runs and the list stays empty.
        if(strGroupId != null && strGroupId.length()>0) {
            ParseQuery<ParseObject> queryMember = ParseQuery.getQuery("MessageGroupMembers");
            // Matches rows whose groupInfo points at the group, using a pointer built from the id
            // without fetching the group.
            queryMember.whereEqualTo("groupInfo", ParseObject.createWithoutData("MessageGroupInfo" , strGroupId));
            queryMember.include("member");
            // Only the member's display name and picture and the row's state are fetched, along
            // with the included member.
            queryMember.selectKeys(Arrays.asList("member.displayName","member.profilePictureMedium","state"));
            queryMember.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> itemList, ParseException e) {
                    if (e == null) {

                        for(int i = 0; i< itemList.size(); i++){
                            // Rows with no member are skipped. Fields missing from a member stay
                            // unset on its Follow.
                            if(itemList.get(i).containsKey("member")){
                                ParseObject userObject = itemList.get(i).getParseObject("member");
                                Follow follow = new Follow();

                                if(userObject.containsKey("displayName"))
                                    follow.setUserName(userObject.getString("displayName"));

                                if(userObject.containsKey("profilePictureMedium")){
                                    follow.setProfileUrl(userObject.getParseFile("profilePictureMedium").getUrl());
                                }

                                if(itemList.get(i).containsKey("state")){
                                    // The state is stored as text, so a state of 2 becomes "2".
                                    follow.setUserStatus(String.valueOf(itemList.get(i).getInt("state")));
                                }

                                follow.setUserObjectID(userObject.getObjectId());
                                memberList.add(follow);
                            }
                        }
                        // A single notification after the loop covers every appended member.
                        groupChatMemberRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        // On failure the error is logged and a toast is shown, and the list stays
                        // unchanged.
                        Log.d("MenuParse", "query group member fail " + e.getMessage());
                        MenuUtils.toast(activity, getString(R.string.error_message));
                    }
                }
            });
        }

        groupChatMemberRecyclerAdapter = new GroupChatMemberRecyclerAdapter(activity,memberList);
        final RecyclerView.LayoutManager RvLayoutManager = new LinearLayoutManager(activity);
        ((LinearLayoutManager) RvLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setAdapter(groupChatMemberRecyclerAdapter);
        mRecyclerView.setLayoutManager(RvLayoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's back arrow behaves like the system back button.
            case android.R.id.home:
                GroupMemberActivity.this.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void initActionBar() {

        // This must run before getSupportActionBar, which returns null until a toolbar is set.
        setSupportActionBar(mToolbar);
        // add back arrow to toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
