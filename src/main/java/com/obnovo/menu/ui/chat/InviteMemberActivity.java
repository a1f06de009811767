/*
 * Lets the user pick followed users to add to an existing group chat. onCreate sets up a vertical
 * list of candidates backed by mfollowShowList, a search-filtered copy of mfollowList, and a
 * horizontal strip of picks backed by mSelectList. When the intent carries a group id, the group's
 * current members go into memberList first, and followings are loaded only after that query
 * succeeds, either from FollowingUserCache or from the user's "following" relation. showSelectText
 * and removeSelectText toggle picks, enforce the member cap, and keep the select flags, the pick
 * list and the done button in step. The done button sends the picked ids and the group id to a
 * cloud function and closes the screen on success.
 */
package com.obnovo.menu.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.obnovo.menu.R;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class InviteMemberActivity extends MenuBaseActivity {

  /**
   * These views are filled by the generated view injector in onCreate and are null until
   * ButterKnife.inject runs.
   */
  public Toolbar mToolbar;
  public RecyclerView mRecyclerView;
  public RecyclerView mSelectChatRecyclerView;
  public RelativeLayout selectLayout;
  public EditText etSearchInput;
  public TextView tvMaxNumNotification;
  public RelativeLayout searchNoResultLayout;
  public ImageView ivSearchCancel;
  public TextView tvSearchNoResult;
  public ImageView ivEmpty;
  public RelativeLayout textSearchNoResultLayout;

  /**
   * Found inside the toolbar by initActionBar rather than by the injector.
   */
  public TextView tvSelectDone,tvTitle;
  public ChatSelectUserRecyclerAdapter chatSelectUserRecyclerAdapter;
  public ChatShowSelectUserRecyclerAdapter chatShowSelectUserRecyclerAdapter;
  /**
   * The candidate adapter was given this exact list object, so it is always refilled with clear
   * and addAll and never reassigned. mfollowList holds every loaded following except the current
   * user.
   */
  public LinkedList<Follow> mfollowList = new LinkedList<>();
  public LinkedList<Follow> mfollowShowList = new LinkedList<>();
  /**
   * Picks in the order they were made; the same Follow objects also sit in mfollowList and
   * mfollowShowList.
   */
  public LinkedList<Follow> mSelectList = new LinkedList<>();
  /**
   * Object ids already turned into entries of mfollowList, used to skip repeats on the cache path.
   */
  public LinkedList<String> userIDList = new LinkedList<>();
  public LinkedList<Follow> memberList = new LinkedList<>();
  public Activity activity;
  public String strGroupId = "";

  /**
   * The cap compares existing members plus new picks against this value, not picks alone.
   */
  public int groupChatMaxMember = 10;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131558433);

    // Must run before any view field is used, including in initActionBar.
    ButterKnife.inject(this);
    MenuUtils.setStatusBarColor(this);
    activity = this;
    initActionBar();

    tvMaxNumNotification.setTypeface(FontCache.get(getString(2131952383), activity));

    chatSelectUserRecyclerAdapter = new ChatSelectUserRecyclerAdapter(this, mfollowShowList, true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(chatSelectUserRecyclerAdapter);

    ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    chatShowSelectUserRecyclerAdapter = new ChatShowSelectUserRecyclerAdapter(this, mSelectList, true);
    LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
    layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
    mSelectChatRecyclerView.setLayoutManager(layoutManager2);
    mSelectChatRecyclerView.setAdapter(chatShowSelectUserRecyclerAdapter);

    // Without a non-empty group id neither query runs, so the candidate list stays empty.
    strGroupId = getIntent().getStringExtra("group_id");

    if(strGroupId != null && strGroupId.length() > 0) {
      ParseQuery<ParseObject> messageGroupMemberQuery = ParseQuery.getQuery("MessageGroupMembers");
      messageGroupMemberQuery.whereEqualTo("groupInfo", ParseObject.createWithoutData("MessageGroupInfo", strGroupId));
      messageGroupMemberQuery.include("member");
      // Only the included member's display name and medium picture are fetched, plus the object
      // id, which every object carries.
      messageGroupMemberQuery.selectKeys(Arrays.asList("member.displayName", "member.profilePictureMedium"));
      messageGroupMemberQuery.findInBackground(new FindCallback<ParseObject>() {
        @Override
        public void done(List<ParseObject> list, ParseException e) {
          if (e == null) {

            // Rows with no "member" pointer are skipped. Each member becomes a Follow whose object
            // id is later matched in showSelectText.
            for (int i = 0; i < list.size(); i++) {
              if (list.get(i).containsKey("member")) {
                ParseObject memberObject = list.get(i).getParseObject("member");

                Follow follow = new Follow();

                if (memberObject.containsKey("displayName")) {
                  follow.setUserName(memberObject.getString("displayName"));
                }

                if(memberObject.containsKey("profilePictureMedium")){
                  follow.setProfileUrl(memberObject.getParseFile("profilePictureMedium").getUrl());
                }

                follow.setUserObjectID(memberObject.getObjectId());
                memberList.add(follow);
              }
            }

              // Runs only after memberList is complete, and not at all when the member query
              // fails.
              queryFollowing();
          }
        }
      });
    }

    etSearchInput.addTextChangedListener(new TextWatcher(){
      public void afterTextChanged(Editable s){

        // Empty text restores the full list and hides both the cancel icon and the no-result
        // layout.
        if(s.toString().length() == 0){

          mfollowShowList.clear();
          mfollowShowList.addAll(mfollowList);

          chatSelectUserRecyclerAdapter.notifyDataSetChanged();

          ivSearchCancel.setVisibility(View.GONE);
          searchNoResultLayout.setVisibility(View.GONE);

        }else{

          mfollowShowList.clear();

          // Matching is a case-insensitive substring test on the user name: for example, "an"
          // keeps "Ann" and "Dean" and drops "Bob".
          for(int i = 0; i < mfollowList.size(); i++)
          {
            if(mfollowList.get(i).getUserName().toLowerCase().contains(s.toString().toLowerCase())){
              mfollowShowList.add(mfollowList.get(i));
            }
          }

          // The no-result layout appears only when the text is non-empty and nothing matches.
          if(mfollowShowList.size() == 0){
            searchNoResultLayout.setVisibility(View.VISIBLE);
          }else{
            searchNoResultLayout.setVisibility(View.GONE);
          }

          ivSearchCancel.setVisibility(View.VISIBLE);
          chatSelectUserRecyclerAdapter.notifyDataSetChanged();

        }

      }
      public void beforeTextChanged(CharSequence s,int start,int count,int after){}
      public void onTextChanged(CharSequence s,int start,int before,int count){}
    });

    ivSearchCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Setting empty text fires afterTextChanged, which restores the full list.
        etSearchInput.setText("");
      }
    });

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {

      // The up arrow behaves like back, so it hides the keyboard too.
      case android.R.id.home:
        onBackPressed();
        break;

      default:
        return super.onOptionsItemSelected(item);

    }
    // Returning true marks the home item as handled.
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onBackPressed(){
    super.onBackPressed();
    MenuUtils.hideKeyboard(activity);
  }

  /**
   * Must run after inject because it reads mToolbar. The built-in title is blanked so that only
   * the custom title view inside the toolbar shows.
   */
  public final void initActionBar() {

    tvSelectDone = (TextView) mToolbar.findViewById(2131363741);
    tvTitle = (TextView) mToolbar.findViewById(R.id.title);
    tvTitle.setTypeface(FontCache.get(getString(2131952383), activity));

    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("");

    mToolbar.setNavigationIcon(getResources().getDrawable(2131231169));

    tvSelectDone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // With no picks, a toast is shown and nothing is sent.
        if(mSelectList.size() == 0){
          MenuUtils.toast(activity, "請選擇至少一位使用者");
        }else{

          // The button is disabled while the request is in flight so that repeated taps cannot
          // send twice. It is enabled again on failure, while success closes the screen.
          tvSelectDone.setClickable(false);

          ArrayList<String> useIDList = new ArrayList<>();

          for(int i = 0; i < mSelectList.size(); i++){

            useIDList.add(mSelectList.get(i).getUserObjectID());

          }

          // userList holds the picked object ids in pick order, and gid is the group id from the
          // intent.
          HashMap<String, Object> params = new HashMap<>();
          params.put("userList", useIDList);
          params.put("gid", strGroupId);

          ParseCloud.callFunctionInBackground(getString(2131951872), params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> stringObjectHashMap, ParseException e) {
              if(e == null){
                finish();
              }else{
                tvSelectDone.setClickable(true);
              }
            }
          });

        }


      }
    });


  }

  /**
   * With no logged-in user, this goes straight to the welcome screen. Otherwise it builds a Follow
   * for each followed user except the current user and then fills the visible list and the empty
   * state. The cache is used when it holds at least one user; otherwise the user's following
   * relation is queried.
   */
  public final void queryFollowing(){

    //query followings

    if(ParseUser.getCurrentUser() != null){

      final ArrayList<ParseUser> followings = FollowingUserCache.getUsers();

      //if app memory has followings cache
      if(followings != null && followings.size()>0){

        for(int i=0; i<followings.size(); i++){

          Follow follow = new Follow();

          //remove myself
          if(!followings.get(i).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
            follow.setUserObjectID(followings.get(i).getObjectId());

            if(followings.get(i).containsKey("displayName")){
              follow.setUserName(followings.get(i).getString("displayName"));

              if(followings.get(i).getString("displayName") != null){
                follow.setUserInfo(followings.get(i).getString("displayName").toLowerCase());
              }
            }

            follow.setParseUser(followings.get(i));

            if(followings.get(i).containsKey("profilePictureMedium")){
              ParseFile profilePicture = followings.get(i).getParseFile("profilePictureMedium");

              if(profilePicture != null){
                follow.setProfileUrl(profilePicture.getUrl());
              }
            }

              // A user id already seen is skipped, so duplicates in the cache add no second row.
              if(!userIDList.contains(followings.get(i).getObjectId())){
                userIDList.add(followings.get(i).getObjectId());
                mfollowList.add(follow);
              }

          }

        }

        // The visible list is reset to the full list, whatever search text is present.
        mfollowShowList.clear();
        mfollowShowList.addAll(mfollowList);

        chatSelectUserRecyclerAdapter.notifyDataSetChanged();

        setFollowingLayout();

      //query followings
      }else{

        ParseQuery<ParseUser> query = ParseUser.getCurrentUser().<ParseUser>getRelation("following").getQuery();
        // At most 1500 followings are fetched, with only the name and picture fields.
        query.setLimit(1500);
        query.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
        query.findInBackground(new com.parse.FindCallback<ParseUser>() {
          @Override
          public void done(List<ParseUser> list, ParseException e) {
            if(e == null){

              for(int i = 0; i < list.size(); i++){

                final ParseUser user = list.get(i);

                // Every fetched user is put into both caches before the self check, so the current
                // user is cached too.
                FollowingUserCache.put(user.getObjectId(), user);
                TagUserCache.put(user.getObjectId(), user);

                if(!user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){

                  Follow follow = new Follow();

                  follow.setUserObjectID(user.getObjectId());

                  if(user.containsKey("displayName")){
                    follow.setUserName(user.getString("displayName"));

                    if(user.getString("displayName") != null){
                      follow.setUserInfo(user.getString("displayName").toLowerCase());
                    }

                  }

                  follow.setParseUser(user);

                  if(user.containsKey("profilePictureMedium")){
                    ParseFile profilePicture = user.getParseFile("profilePictureMedium");

                    if(profilePicture != null){
                      follow.setProfileUrl(profilePicture.getUrl());
                    }
                  }

                  userIDList.add(user.getObjectId());
                  mfollowList.add(follow);

                }
              }

              mfollowShowList.clear();
              mfollowShowList.addAll(mfollowList);
              chatSelectUserRecyclerAdapter.notifyDataSetChanged();

              setFollowingLayout();

            }else{
              // On failure mfollowList is unchanged, so setFollowingLayout can still show the
              // empty state when the list is empty.
              setFollowingLayout();
            }
          }
        });

      }

    }else{
      navToWelcome();
    }

  }

  public final void navToWelcome(){
    AppPreferencesHelper.clearPref();
    MenuUtils.toast(getApplicationContext(), getString(2131952188));
    Intent intent = new Intent(this,WelcomeActivity.class);
    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so back cannot return here.
    // The preferences are cleared before the switch.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  /**
   * When selecting, an existing member is refused first, then a pick that would exceed the cap;
   * either refusal shows a notice, unchecks the row and returns. For example, with 7 members, 3
   * picks and a cap of 10, the sum 7 + 3 = 10 is at least 10, so a fourth pick is refused.
   * Otherwise the flag is set or cleared on the mfollowList entry, and mSelectList gains or loses
   * that entry.
   */
  public void showSelectText(String userObjectID, boolean boolSelect){

    if(boolSelect == true){

      for(int i = 0; i<memberList.size(); i++){
        if(memberList.get(i).getUserObjectID().equals(userObjectID)){
          showTextMaxNumNotification(getString(2131952131));

          // mfollowShowList holds the same Follow objects as mfollowList, so clearing the flag
          // here also clears it in the full list.
          int mfollowShowPosition = -1;
          for(int j = 0; j<mfollowShowList.size(); j++){
            if(mfollowShowList.get(j).getUserObjectID().equals(userObjectID)){
              mfollowShowList.get(j).setBoolSelect(false);
              mfollowShowPosition = j;
              break;
            }
          }

          // Only a row that was actually found in the visible list is redrawn.
          if(mfollowShowPosition >= 0 && mfollowShowPosition < mfollowShowList.size()){
            chatSelectUserRecyclerAdapter.notifyItemChanged(mfollowShowPosition);
          }

          return;
        }
      }

      if((memberList.size() + mSelectList.size()) >= groupChatMaxMember){
        showTextMaxNumNotification(getString(2131952509));

        int mfollowShowPosition = -1;
        for(int i = 0; i<mfollowShowList.size(); i++){
          if(mfollowShowList.get(i).getUserObjectID().equals(userObjectID)){
            mfollowShowList.get(i).setBoolSelect(false);
            mfollowShowPosition = i;
            break;
          }
        }

        if(mfollowShowPosition >= 0 && mfollowShowPosition < mfollowShowList.size()){
          chatSelectUserRecyclerAdapter.notifyItemChanged(mfollowShowPosition);
        }

        return;
      }

    }

    // A null or empty id changes no list, but the done button state is still recomputed below.
    if(userObjectID != null && userObjectID.length() > 0){

      if(boolSelect == true){

        //set bool select for main follow list
        for(int i=0; i < mfollowList.size(); i++){
          if(mfollowList.get(i).getUserObjectID().equals(userObjectID)){

            mfollowList.get(i).setBoolSelect(true);

            // The same object is appended, so the flag just set also shows on the candidate row.
            mSelectList.add(mfollowList.get(i));

            break;
          }
        }

      }else{

        //clear bool select in main follow list
        for(int i=0; i < mfollowList.size(); i++){
          if(mfollowList.get(i).getUserObjectID().equals(userObjectID)){
            mfollowList.get(i).setBoolSelect(false);
            break;
          }
        }

        //remove the follow from select list
        for(int i = 0; i < mSelectList.size(); i++){
          if(mSelectList.get(i).getUserObjectID().equals(userObjectID)){
            mSelectList.remove(i);
            break;
          }
        }

      }

      chatShowSelectUserRecyclerAdapter.notifyDataSetChanged();
    }

    // The done button and the pick strip show when any entry in mfollowList is flagged.
    int showSelect = 0;

    for(int k = 0; k < mfollowList.size(); k++){
      if(mfollowList.get(k).isBoolSelect()){
        showSelect = 1;
        break;
      }
    }

    showSelect(showSelect);
  }

  /**
   * Undoes a pick from the strip side. It removes the entry from mSelectList, clears its flag in
   * mfollowList, refreshes both lists, then recomputes the done button.
   */
  public void removeSelectText(String followUserOI){

    int showSelect = 0;

    if(followUserOI != null && followUserOI.length() > 0){

      //remove the follow from select list
      for(int i = 0; i < mSelectList.size(); i++){
        if(mSelectList.get(i).getUserObjectID().equals(followUserOI)){
          mSelectList.remove(i);
          break;
        }
      }

      chatShowSelectUserRecyclerAdapter.notifyDataSetChanged();

      //clear bool select in main follow list
      for(int i = 0; i < mfollowList.size(); i++){
        if(mfollowList.get(i).getUserObjectID().equals(followUserOI)){
          mfollowList.get(i).setBoolSelect(false);
          break;
        }
      }

      chatSelectUserRecyclerAdapter.notifyDataSetChanged();

    }

    for(int k = 0; k < mfollowList.size(); k++){
      if(mfollowList.get(k).isBoolSelect()){
        showSelect = 1;
        break;
      }
    }

    showSelect(showSelect);

  }

  /**
   * When shown, the done label ends with the pick count; for example, 2 picks give the label
   * followed by "(2)".
   */
  public final void showSelect(int show){

    if(show > 0){
      tvSelectDone.setText(getString(2131952108) + "(" + mSelectList.size() + ")");

      tvSelectDone.setVisibility(View.VISIBLE);
      selectLayout.setVisibility(View.VISIBLE);
    }else{
      tvSelectDone.setVisibility(View.GONE);
      selectLayout.setVisibility(View.GONE);

    }
  }

  /**
   * Shows the message, plays the animation loaded from the given id, and hides the view again when
   * that animation ends.
   */
  public final void showTextMaxNumNotification(String message){

    Animation animationImageViewIn = AnimationUtils.loadAnimation(activity, 2130772013);

    tvMaxNumNotification.setVisibility(View.VISIBLE);
    tvMaxNumNotification.setText(message);
    tvMaxNumNotification.startAnimation(animationImageViewIn);
    animationImageViewIn.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        tvMaxNumNotification.setVisibility(View.GONE);
      }
    });

  }

  /**
   * Acts only when no followings were loaded; otherwise it leaves the layout unchanged. It sets
   * the empty text and image, shows the empty layout and hides the list.
   */
  public final void setFollowingLayout(){

    if(mfollowList.size() == 0){
      tvSearchNoResult.setText(getString(2131952112));

      ivEmpty.setImageResource(2131231143);

      ViewGroup.MarginLayoutParams ivMargin = (ViewGroup.MarginLayoutParams) this.ivEmpty.getLayoutParams();
      // The dp values are converted to pixels for the current screen: at a density of 2.0, 140 dp
      // gives 280 px and 64 dp gives 128 px. The result is cast to int, so any fraction is
      // dropped.
      float topMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
      ivMargin.topMargin = (int) topMarginPx;
      ivEmpty.setLayoutParams(ivMargin);

      ViewGroup.MarginLayoutParams tvMargin = (ViewGroup.MarginLayoutParams) this.textSearchNoResultLayout.getLayoutParams();
      float tvTopMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
      tvMargin.topMargin = (int) tvTopMarginPx;
      textSearchNoResultLayout.setLayoutParams(tvMargin);

      searchNoResultLayout.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }

  }

}
