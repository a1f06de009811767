/*
 * Lets the user edit the caption of one photo from the shared multi-photo list, with @-mention
 * suggestions, and returns the caption to the caller. onCreate shows the photo at the index passed
 * in the intent and fills the followed-user lists through queryFollowing. A TextWatcher tracks a
 * mention from its '@' to the caret and filters matches into showFollowingList, the adapter's
 * data. When nothing matches, it falls back to a server user search. setTagPosition swaps the
 * typed text for the chosen name. Done passes the collected lists to MenuUtils.addPostTag and
 * returns caption and index.
 */
package com.obnovo.menu.ui.multipost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.obnovo.menu.ui.post.Tag;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MultiPostCaptionActivity extends MenuBaseActivity {

    public RoundedImageView ivPhoto;

    public EditText etCaption;

    public TextView tvDone;

    public RelativeLayout mTagCardView;

    public ListView followingListView;

    public Activity activity;

    public MultiPostTagFollowingListAdapter mfollowingAdapter;

    /**
     * The lowercased text typed after the '@'. The async user search compares against it to drop
     * stale results.
     */
    public String str_search;
    /**
     * Index into MenuUtils.getMultiPhotoList(); -1 means no index was passed.
     */
    public int photoPosition = -1;
    /**
     * Last caption seen by the watcher, so callbacks that leave the text unchanged are ignored.
     */
    public String strPreviousCaption = "";

    /**
     * When true, the next changed text skips mention handling once and the flag is cleared.
     */
    public boolean boolEditTextTagChanged = false;

    /**
     * followingAccountList, followingList and userIDList are always appended together, so index i
     * in each refers to the same user (display name, Tag, object id). userIDList is what search
     * results are checked against to avoid adding a user twice.
     */
    public LinkedList<String> followingAccountList = new LinkedList<>();
    public LinkedList<Tag> followingList = new LinkedList<>();
    /**
     * Only this list backs the adapter. It is rebuilt from followingList on each keystroke and
     * extended by the remote search.
     */
    public LinkedList<Tag> showFollowingList = new LinkedList<>();
    public LinkedList<String> userIDList = new LinkedList<>();

    /**
     * Name and id of every suggestion picked, in pick order. Picking the same user twice adds them
     * twice.
     */
    public LinkedList<String> tagTapList = new LinkedList<>();
    public LinkedList<String> tagTapIdList = new LinkedList<>();

    /**
     * bool_start_tag is true while a mention is being typed. tag_start_index is the text index of
     * its '@' and stays set after the mention ends.
     */
    public boolean bool_start_tag = false;
    public int tag_start_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_caption_activity);
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);
        activity = this;

        // The enter transition waits for the first pre-draw so it runs on laid-out views. The
        // listener removes itself, so it fires only once.
        postponeEnterTransition();
        final View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return true;
            }
        });

        initActionBar();
        getWindow().setEnterTransition(
                TransitionInflater.from(this).inflateTransition(R.transition.partial_content));


        // The watcher is added further down, so setting the text here does not run the mention
        // logic.
        String strCaption = getIntent().getStringExtra("photo_caption");

        if (strCaption != null && strCaption.length() > 0){

            etCaption.setText(strCaption);
        }else {

            etCaption.setText("");
        }

        photoPosition = getIntent().getIntExtra("photo_position", -1);

        // finish() does not return from onCreate, so the adapter and listeners below are still set
        // up for an out-of-range index.
        if (photoPosition < 0 || photoPosition >= MenuUtils.getMultiPhotoList().size()){

            finish();
        }else {

            // An adjusted photo is shown from its in-memory bitmap. Otherwise Glide loads the
            // original from its URI string.
            if (MenuUtils.getMultiPhotoList().get(photoPosition).isBoolPhotoAdjusted()){

                ivPhoto.setImageBitmap(MenuUtils.getMultiPhotoList().get(photoPosition).getBitmap());
            }else {

                Uri photoUri = Uri.parse(MenuUtils.getMultiPhotoList().get(photoPosition).getStrPhotoUrl());

                Glide.with(activity)
                        .load(photoUri)
                        .into(ivPhoto);
            }
        }

        mfollowingAdapter = new MultiPostTagFollowingListAdapter(this, showFollowingList, true);
        followingListView.setAdapter(mfollowingAdapter);

        // May finish after onCreate returns, when it has to query the server.
        queryFollowing();

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the -1 "not passed" value is refused here.
                if (photoPosition != -1){

                    // The soft keyboard is hidden before leaving so it does not stay over the
                    // previous screen.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etCaption.getWindowToken(), 0);

                    // The name, Tag and id lists, plus the picked names and ids, are handed over
                    // so the tags can be saved with the post.
                    MenuUtils.addPostTag(followingAccountList, followingList, tagTapList,
                            userIDList, tagTapIdList);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("photo_caption", etCaption.getText().toString());
                    returnIntent.putExtra("photo_position", photoPosition);
                    setResult(Activity.RESULT_OK, returnIntent);
                    // This closes the activity only when the mention card is hidden. While the
                    // card is visible, it only hides the card.
                    onBackPressed();
                }
            }
        });

        etCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Repeated callbacks with identical text, such as span changes, are ignored. The
                // new text is stored before any branch runs.
                if (!strPreviousCaption.equals(s.toString())){

                    strPreviousCaption = s.toString();

                    if (boolEditTextTagChanged) {
                        boolEditTextTagChanged = false;
                    } else {

                        if (s.toString().length() > 0){

                            String strInput = s.toString();

                            // The caret, not the text length, marks where the mention ends, so
                            // editing mid-caption works.
                            int position = etCaption.getSelectionStart();

                            // The character just before the caret is '@', so a new mention starts
                            // here. The card only opens when there is someone to suggest.
                            if (position > 0 && strInput.charAt(position-1) == '@'){

                                // For "hi @" with the caret at 4, the '@' is at index 3, so
                                // tag_start_index becomes 3 and the search starts empty.
                                bool_start_tag = true;

                                tag_start_index = position - 1;

                                str_search = "";

                                if (followingList.size() > 0){

                                    setTagViewVisible();
                                    str_search = "";

                                    // On a bare '@', every followed user except the current user
                                    // is offered.
                                    showFollowingList.clear();
                                    for (int i = 0; i < followingList.size(); i++){
                                        if (!followingList.get(i).get_user_object_id().equals(ParseUser.getCurrentUser().getObjectId())){

                                            showFollowingList.add(followingList.get(i));
                                        }
                                    }

                                    mfollowingAdapter.notifyDataSetChanged();
                                }
                            }else {

                                // The caret moved to or before the '@', for example because the
                                // '@' was deleted, so the mention ends and the card closes.
                                if (position <= tag_start_index){

                                    bool_start_tag = false;
                                    mTagCardView.setVisibility(View.GONE);
                                }else if (position > 0){

                                    if (bool_start_tag){

                                        // Takes the text between the '@' and the caret. For "hi
                                        // @Al" with tag_start_index 3 and caret 6, it takes "Al",
                                        // which is lowercased to "al".
                                        str_search = strInput.substring(tag_start_index + 1, position);
                                        str_search = str_search.toLowerCase();

                                        showFollowingList.clear();
                                        for (int i = 0; i < followingList.size(); i++){
                                            // The search is lowercase, so the first check only
                                            // hits names already lowercase at that spot. The
                                            // second check, on the stored lowercase name, makes
                                            // the match case-insensitive.
                                            if (followingList.get(i).get_user_name().contains(str_search) || followingList.get(i).get_user_name_lower_case().contains(str_search)){
                                                if (!followingList.get(i).get_user_object_id().equals(ParseUser.getCurrentUser().getObjectId())){

                                                    showFollowingList.add(followingList.get(i));
                                                }
                                            }
                                        }

                                        mfollowingAdapter.notifyDataSetChanged();

                                        // no followed user matches, so search all users by name
                                        if (showFollowingList.size() == 0){

                                            // Matches the term inside each user's searchName
                                            // field, returning at most 200 users with only the
                                            // display name and medium profile picture loaded.
                                            ParseQuery userQuery = ParseUser.getQuery();
                                            userQuery.whereContains("searchName", str_search);
                                            userQuery.setLimit(200);
                                            List<String> keys = Arrays.asList("displayName", "profilePictureMedium");
                                            userQuery.selectKeys(keys);
                                            // Snapshot of the term this query was sent for.
                                            final String strQuery = str_search;
                                            userQuery.findInBackground(new FindCallback<ParseUser>() {
                                                @Override
                                                public void done(List<ParseUser> users, ParseException e) {

                                                    // Results are dropped if the mention ended or more
                                                    // was typed while the query ran. For example, a
                                                    // reply for "al" arriving after "ali" was typed is
                                                    // ignored.
                                                    if (!bool_start_tag || !strQuery.equals(str_search)){
                                                        return;
                                                    }

                                                    if (e == null){

                                                        // An empty reply leaves the card and list as they
                                                        // are.
                                                        if (users.size() != 0) {

                                                            setTagViewVisible();

                                                            for (int i = 0; i < users.size(); i++){

                                                                // Skips users already known and the current user.
                                                                // New users are appended to all three parallel
                                                                // lists, so later keystrokes find them locally
                                                                // without another query.
                                                                if (!userIDList.contains(users.get(i).getObjectId()) && !users.get(i).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){

                                                                    TagUserCache.put(users.get(i).getObjectId(), users.get(i));

                                                                    Tag tag = new Tag();
                                                                    tag.set_user_object_id(users.get(i).getObjectId());

                                                                    String strDisplayname = "";

                                                                    if (users.get(i).containsKey("displayName")){

                                                                        tag.set_user_name(users.get(i).getString("displayName"));
                                                                        strDisplayname = users.get(i).getString("displayName");
                                                                        if (users.get(i).getString("displayName") != null){
                                                                            tag.set_user_name_lowercase(users.get(i).getString("displayName").toLowerCase());
                                                                        }
                                                                    }

                                                                    tag.set_parse_user(users.get(i));

                                                                    if (users.get(i).containsKey("profilePictureMedium")){

                                                                        ParseFile parseFile = users.get(i).getParseFile("profilePictureMedium");
                                                                        if (parseFile != null){

                                                                            tag.set_profile_url(parseFile.getUrl());
                                                                        }
                                                                    }

                                                                    followingAccountList.add(strDisplayname);
                                                                    followingList.add(tag);
                                                                    userIDList.add(users.get(i).getObjectId());

                                                                    showFollowingList.add(tag);
                                                                }
                                                            }

                                                            mfollowingAdapter.notifyDataSetChanged();
                                                        }
                                                    }else {

                                                        // On a failed search the mention ends and the card
                                                        // closes.
                                                        bool_start_tag = false;
                                                        mTagCardView.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }else {

                            // Clearing the whole caption ends any mention.
                            str_search = "";
                            bool_start_tag = false;
                            mTagCardView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }

    public void setTagPosition(int position){

        if (position >= 0 && position < showFollowingList.size()){

            String strDisPlayName = "@" + showFollowingList.get(position).get_user_name() + " ";

            mTagCardView.setVisibility(View.GONE);

            tagTapList.add(showFollowingList.get(position).get_user_name());
            tagTapIdList.add(showFollowingList.get(position).get_user_object_id());

            int caretPosition = etCaption.getSelectionStart();

            // Cleared before the replace, so the replace's own text-change callback does not
            // treat the inserted name as a search query.
            bool_start_tag = false;

            Spannable word = new SpannableString(strDisPlayName);

            // With EXCLUSIVE_EXCLUSIVE, text typed right after the name does not take the colour.
            word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.menu_red)), 0, word.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Replaces from the '@' to the caret. For "hi @al" with tag_start_index 3 and caret 6,
            // the text becomes "hi @alice ". If the caret is before the '@', the name is still
            // recorded but the text is left unchanged.
            if (caretPosition >= tag_start_index) {

                etCaption.getText().replace(tag_start_index, caretPosition, word);
            }

            etCaption.setCursorVisible(true);
            etCaption.requestFocus();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){

        // Back first dismisses the suggestion card and only leaves the screen on a second press.
        if (mTagCardView.getVisibility() == View.VISIBLE){

            mTagCardView.setVisibility(View.GONE);
        }else {

            super.onBackPressed();
        }
    }

    public final void initActionBar(){
    }

    public final void setTagViewVisible(){

        mTagCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one Tag per followed user and appends it to the three parallel lists. If
     * FollowingUserCache has users, this runs at once. Otherwise the current user's "following"
     * relation is queried in the background.
     */
    public final void queryFollowing(){

        // This local shadows the field of the same name; the field is written through
        // this.followingList.
        ArrayList<ParseUser> followingList = FollowingUserCache.getUsers();

        if (followingList != null && followingList.size() > 0){

            for (int i = 0; i < followingList.size(); i++){

                Tag tag = new Tag();
                tag.set_user_object_id(followingList.get(i).getObjectId());

                String strDisplayname = "";

                if (followingList.get(i).containsKey("displayName")){

                    tag.set_user_name(followingList.get(i).getString("displayName"));
                    strDisplayname = followingList.get(i).getString("displayName");

                    if (followingList.get(i).getString("displayName") != null){

                        tag.set_user_name_lowercase(followingList.get(i).getString("displayName").toLowerCase());
                    }
                }

                tag.set_parse_user(followingList.get(i));

                if (followingList.get(i).containsKey("profilePictureMedium")){

                    ParseFile parseFile = followingList.get(i).getParseFile("profilePictureMedium");
                    if (parseFile != null){

                        tag.set_profile_url(parseFile.getUrl());
                    }
                }

                userIDList.add(followingList.get(i).getObjectId());
                followingAccountList.add(strDisplayname);
                this.followingList.add(tag);
            }

            mfollowingAdapter.notifyDataSetChanged();
        }else {

            ParseUser currentUser = ParseUser.getCurrentUser();

           // Fetches up to 1500 followed users, loading only their display name and medium profile
           // picture.
           ParseQuery followingQuery = currentUser.getRelation("following").getQuery();
           followingQuery.setLimit(1500);
           List<String> keys = Arrays.asList("displayName", "profilePictureMedium");
           followingQuery.selectKeys(keys);
           followingQuery.findInBackground(new FindCallback<ParseUser>() {
               @Override
               public void done(List<ParseUser> list, ParseException e) {

                   // On error nothing is added. A bare '@' then opens no card, and the first typed
                   // letter falls through to the remote user search.
                   if (e == null){

                       for (int i = 0; i < list.size(); i++){

                           // Filling FollowingUserCache means the next visit takes the cached
                           // path.
                           FollowingUserCache.put(list.get(i).getObjectId(), list.get(i));
                           TagUserCache.put(list.get(i).getObjectId(), list.get(i));

                           Tag tag = new Tag();

                           tag.set_user_object_id(list.get(i).getObjectId());

                           String strDisplayname = "";

                           if (list.get(i).containsKey("displayName")){

                               tag.set_user_name(list.get(i).getString("displayName"));
                               strDisplayname = list.get(i).getString("displayName");

                               if (list.get(i).getString("displayName") != null){

                                   tag.set_user_name_lowercase(list.get(i).getString("displayName").toLowerCase());
                               }
                           }

                           tag.set_parse_user(list.get(i));

                           if (list.get(i).containsKey("profilePictureMedium")){

                               ParseFile parseFile = list.get(i).getParseFile("profilePictureMedium");
                               if (parseFile != null){

                                   tag.set_profile_url(parseFile.getUrl());
                               }
                           }

                           userIDList.add(list.get(i).getObjectId());
                           followingAccountList.add(strDisplayname);
                           MultiPostCaptionActivity.this.followingList.add(tag);
                       }

                       // The adapter shows showFollowingList, so this refresh does not display the
                       // newly loaded users until the user types an '@'.
                       mfollowingAdapter.notifyDataSetChanged();
                   }
               }
           });
        }
    }
}
