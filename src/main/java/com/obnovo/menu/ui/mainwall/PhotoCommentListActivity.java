/*
 * Shows the comments on one photo and lets the current user post one with @-mentions picked from a
 * popup. onCreate reads the photo and owner IDs from the intent, loads comments from the Parse
 * Activity class in pages of 30 and gathers mention candidates, while text, scroll and layout
 * listeners drive the popup, paging and bottom anchoring. Sending saves the raw text and a JSON
 * form built by translateTag; then handleTag saves a mention per recognised name, and a cloud
 * function's reply may show a voucher notice. followingAccountList, followingList and userIDList
 * are appended together and stay index-aligned, as do tagTapList and tagTapIdList.
 */
package com.obnovo.menu.ui.mainwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.BackAwareEditText;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.obnovo.menu.ui.post.Comment;
import com.obnovo.menu.ui.post.Tag;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCommentListActivity extends MenuBaseActivity {

    /**
     * Object IDs of the photo and of the user the comment goes to (saved as toUser); the comment,
     * every comment query and each mention activity point at these.
     */
    public String strPhotoId = "";
    public String strUserId = "";

    public Activity activity;

    public PhotoCommentRecyclerAdapter mAdapter;

    /**
     * Rendered by mAdapter and kept oldest first: each fetched page is prepended, and locally sent
     * comments are appended at the end.
     */
    public LinkedList<Comment> commentList = new LinkedList<>();

    /**
     * Also read by the scroll listener for the first visible position, the visible row count and
     * the total count.
     */
    public LinearLayoutManager linearLayoutManager;

    public Toolbar mToolbar;
    public ScrollView noCommentLayout;
    public RecyclerView mRecyclerView;
    public TextView tvSend;
    public BackAwareEditText commentEditText;

    public CardView mCardView;
    public RecyclerView tagRecyclerView;

    public TextView tvShowMessage;

    public CommentListTagFollowingRecyclerAdapter commentListTagFollowingRecyclerAdapter;

    // ================================ Tag Following ================================
    public LinkedList<String> followingAccountList = new LinkedList<>();
    /**
     * Every mention candidate collected so far (followed users, other commenters and users found
     * by search), index-aligned with followingAccountList for display names and userIDList for
     * object IDs; entries are appended and never removed.
     */
    public LinkedList<Tag> followingList = new LinkedList<>();
    /**
     * Subset of followingList the popup shows; its adapter was given this list, so it is cleared
     * and refilled in place rather than replaced.
     */
    public LinkedList<Tag> showFollowingList = new LinkedList<>();
    public LinkedList<String> userIDList = new LinkedList<>();

    /**
     * Names the user picked from the popup, with the picked user's object ID at the same index in
     * tagTapIdList; a name found here resolves to that ID before followingList is consulted.
     */
    public LinkedList<String> tagTapList = new LinkedList<>();
    public LinkedList<String> tagTapIdList = new LinkedList<>();

    /**
     * Refilled by translateTag with the object ID of each mention it writes into the JSON.
     */
    public List<String> taggedUserIds = new ArrayList<>();

    /**
     * Object IDs of other users whose comments were loaded by queryComment, without duplicates;
     * these users are moved to the front of the popup when a mention starts.
     */
    public LinkedList<String> commentUserList = new LinkedList<>();

    /**
     * Last text handled by afterTextChanged; a callback whose text equals it does nothing.
     */
    public String strPreviousCommentType = "";

    /**
     * Lowercased text typed after the '@' of the current mention; a server search reply is applied
     * only while this still equals the text the search was made with.
     */
    public String strSearch;

    /**
     * True from an '@' typed just before the cursor until the mention is picked or cancelled, or
     * the cursor moves back over the '@'; tagStartIndex holds that '@' position.
     */
    public boolean boolStartTag = false;
    public int tagStartIndex = 0;
    // ==================================================================================

    public int queryOldTime = 0;

    /**
     * createdAt of the oldest comment loaded; null before the first page, after which each query
     * asks only for comments created before it.
     */
    public Date queryDate;

    /**
     * Set after any send; onBackPressed then finishes with RESULT_OK instead of the default back
     * handling.
     */
    public boolean boolSendComment = false;

    /**
     * Read from the intent (-1 when absent) and returned unchanged in the result.
     */
    public int mealPosition = -1;

    /**
     * Set by the scroll listener when the list rests at its last item; the layout listener uses it
     * to scroll back to the last comment when the list's bottom edge moves up.
     */
    public boolean boolResizeScrollBottom = false;

    /**
     * Measurements from the previous onScrolled call; they stay -1 until the first call, which
     * therefore skips the bottom check.
     */
    public int previousVisibleItemCount = -1;
    public int previousTotalItemCount = -1;
    public int previousPastVisiblesItems = -1;

    /**
     * boolIsQuery is true while a page request runs, and boolOldQuery while older pages may
     * remain; the scroll listener requests a page only when the first is false and the second
     * true.
     */
    public boolean boolIsQuery = false;
    public boolean boolOldQuery = false;

    /**
     * True between onResume and onPause; the voucher dialog is shown only while it is true, since
     * the cloud reply can arrive after the activity is paused.
     */
    public boolean boolResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558474);
        // Has to follow setContentView: it assigns mToolbar and the other view fields, which
        // initActionBar and all the setup below use.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        activity = this;

        initActionBar();

        // The adapter is built over commentList, so additions to that list appear once the adapter
        // is notified.
        mAdapter = new PhotoCommentRecyclerAdapter(activity, commentList);

        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Paging starts with no request running, no older pages known and no cursor date, so the
        // first queryComment fetches the newest comments.
        boolIsQuery = false;
        boolOldQuery = false;
        queryOldTime = 0;

        queryDate = null;

        // getStringExtra returns null for a missing extra; the IDs are then used as they are in
        // queries and in the saved comment.
        strPhotoId = getIntent().getStringExtra("photo_object_id");
        strUserId = getIntent().getStringExtra("photo_user_id");

        mealPosition = getIntent().getIntExtra("meal_position", -1);

        // First page: fetches the newest 30, shows them with the last one in view and chooses
        // between the list and the empty view.
        queryComment(true);

        // ================================ Tag Following ================================
        commentListTagFollowingRecyclerAdapter = new CommentListTagFollowingRecyclerAdapter(activity, showFollowingList);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);

        tagRecyclerView.setLayoutManager(linearLayoutManager1);
        tagRecyclerView.setAdapter(commentListTagFollowingRecyclerAdapter);

        // Candidates come from FollowingUserCache when it holds users and from a following query
        // otherwise; with no logged-in user the activity goes to the welcome screen and finishes.
        queryFollowing();
        // ==================================================================================

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden on every tap, before the online and empty checks.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(),0); //強制隱藏鍵盤

                // When MenuUtils.isOnline is false, nothing is saved and the typed text stays in
                // the field.
                if(!MenuUtils.isOnline(activity)) {
                    MenuUtils.toast(activity, 2131952024);
                }
                else {
                    final String str_comment = commentEditText.getText().toString();

                    // Only a zero-length comment is ignored; text made of spaces still goes
                    // through, since TextUtils.isEmpty checks length alone.
                    if(!TextUtils.isEmpty(str_comment)) {

                        // Clearing the field runs the text watcher's empty branch, which ends any
                        // mention in progress and hides the popup; from here on the text lives
                        // only in str_comment.
                        commentEditText.setText("");

                        ParseObject parseObject = new ParseObject("Activity");
                        // Anyone may read the comment; only the current user may change it.
                        ParseACL activityACL = new ParseACL();
                        activityACL.setPublicReadAccess(true);
                        activityACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                        // translateTag resolves names through tagTapList and followingAccountList,
                        // so the mentions in contentExt depend on what the user picked and which
                        // candidates are loaded at send time.
                        String translatedComment = translateTag(str_comment);

                        parseObject.setACL(activityACL);
                        parseObject.put("type", "comment");
                        parseObject.put("content", str_comment);
                        parseObject.put("contentExt",translatedComment);
                        parseObject.put("fromUser", ParseUser.getCurrentUser());
                        parseObject.put("toUser", ParseObject.createWithoutData("_User", strUserId));
                        parseObject.put("photo", ParseObject.createWithoutData("Photo", strPhotoId));

                        // The save runs in the background; the callback's work happens after the
                        // save finishes, while the local list update below runs immediately
                        // without waiting.
                        parseObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e == null) {

                                    // Everything in this branch follows a successful save: the
                                    // daily mission, the optional achievement function, the
                                    // mention activities and the voucher function.
                                    MenuUtils.completeDailyMission(activity, "comment");

                                    if (MenuUtils.getNotifyAchievementComment()) {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("type", "comment");
                                        // Called only when MenuUtils.getNotifyAchievementComment
                                        // is true, without a callback, so its reply is not read.
                                        ParseCloud.callFunctionInBackground(getString(2131951876), params);
                                    }

                                    // Mention activities are saved only after the comment itself
                                    // saved; handleTag rescans the raw text rather than reusing
                                    // translateTag's result.
                                    handleTag(str_comment,strPhotoId,strUserId);

                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("photoID", strPhotoId);
                                    params.put("comment", str_comment);

                                    // A remainingCount of 0 shows message 0, and any other count
                                    // opens the voucher dialog with groupInfo and groupName (empty
                                    // strings when groupInfo is missing). Without remainingCount,
                                    // the first key found among isDuplicated, isExpired and
                                    // isBlocked picks message 1, 2 or 3, and a reply with none of
                                    // them shows nothing. Errors and null replies are ignored.
                                    ParseCloud.callFunctionInBackground(getString(2131951865), params, new FunctionCallback<HashMap<String, Object>>() {
                                        @Override
                                        public void done(HashMap<String, Object> ratings, ParseException e) {
                                            if (e == null && ratings != null) {

                                                if(ratings.containsKey("remainingCount")) {
                                                    if((Integer)ratings.get("remainingCount") == 0) {
                                                        showVoucherMessage(0);
                                                    }
                                                    else {

                                                        if(ratings.containsKey("groupInfo")) {
                                                            DialogFragment popUpGetVoucherDialogFragment = PopUpGetVoucherDialogFragment.newInstance((String) ratings.get("groupInfo"), (String) ratings.get("groupName"));
                                                            if(boolResume) popUpGetVoucherDialogFragment.show(getSupportFragmentManager(), "get voucher");
                                                        }
                                                        else {
                                                            DialogFragment popUpGetVoucherDialogFragment = PopUpGetVoucherDialogFragment.newInstance("", "");
                                                            if(boolResume) popUpGetVoucherDialogFragment.show(getSupportFragmentManager(), "get voucher");
                                                        }
                                                    }
                                                }
                                                else {
                                                    // 1: duplicate, 2: expired, 3: blocked
                                                    if(ratings.containsKey("isDuplicated")) {
                                                        showVoucherMessage(1);
                                                    }
                                                    else if(ratings.containsKey("isExpired")) {
                                                        showVoucherMessage(2);
                                                    }
                                                    else if(ratings.containsKey("isBlocked")) {
                                                        showVoucherMessage(3);
                                                    }
                                                }
                                            }
                                        }
                                    });

                                }
                                else {
                                    // A failed save leaves the comment already shown in the list
                                    // and records the error message in a Report object.
                                    ParseObject reportObject = new ParseObject("Report");
                                    reportObject.put("title","android comment error");
                                    reportObject.put("description", "error : " + e.getMessage());
                                    reportObject.saveInBackground();
                                }
                            }
                        });

                        // ============== show comment locally ==================
                        final String userComment;
                        // The local entry is built from the unsaved object, which has no createdAt
                        // yet, so its time comes from the device clock below.
                        if (parseObject.containsKey("content"))
                            userComment = parseObject.getString("content");
                        else
                            userComment = "";

                        Comment newComment = new Comment();
                        newComment.set_user_comment(userComment);
                        newComment.set_comment_object(parseObject);

                        final String commentExt;
                        if (parseObject.containsKey("contentExt"))
                            commentExt = parseObject.getString("contentExt");
                        else
                            commentExt = "";

                        if (commentExt != null) newComment.set_comment_ext(commentExt);

                        final Date tempCreateDate = new Date();
                        newComment.set_comment_time(tempCreateDate);

                        // Appended at the end, the newest position in this oldest-first list.
                        commentList.add(newComment);

                        final ParseUser fromUser;
                        // fromUser was put on the object just above, so this branch runs for every
                        // send and reads the name and picture from the current user object.
                        if (parseObject.containsKey("fromUser")) {
                            fromUser = parseObject.getParseUser("fromUser");

                            final String fullName;
                            if (fromUser.containsKey("displayName")) {
                                fullName = fromUser.getString("displayName");
                                newComment.set_user_name(fullName);
                            }

                            newComment.set_user_object_id(fromUser.getObjectId());

                            if (fromUser.containsKey("profilePictureMedium")) {
                                ParseFile profile;
                                profile = (ParseFile) fromUser.get("profilePictureMedium");

                                if (profile != null) {
                                    String url;
                                    url = profile.getUrl();
                                    newComment.set_user_profile_url(url);
                                }
                            }


                            // put tag following user
                            if(!fromUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                Tag tagFollowing = new Tag();

                                tagFollowing.set_user_object_id(fromUser.getObjectId());

                                String tag = "";

                                if(fromUser.containsKey("displayName")) {
                                    tagFollowing.set_user_name(fromUser.getString("displayName"));
                                    tag = fromUser.getString("displayName");

                                    if(fromUser.getString("displayName") != null)
                                        tagFollowing.set_user_name_lowercase(fromUser.getString("displayName").toLowerCase());
                                }

                                tagFollowing.set_parse_user(fromUser);

                                if(fromUser.containsKey("profilePictureMedium"))
                                {
                                    ParseFile parseFile;
                                    parseFile = fromUser.getParseFile("profilePictureMedium");
                                    if(parseFile != null) tagFollowing.set_profile_url(parseFile.getUrl());
                                }

                                addFollowingUser(fromUser.getObjectId(), tag, tagFollowing);
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        // Switches from the empty view to the list when this is the first comment.
                        setCommentContentView();

                        boolSendComment = true;

                    }
                }
            }
        });

        // The back key while the keyboard is up hides the keyboard and the mention popup together.
        commentEditText.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText ctrl) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(),0); //強制隱藏鍵盤

                setFollowingListGone();
            }
        });

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ==================================================tag======================================================================

                if (!strPreviousCommentType.equals(s.toString())) {
                    strPreviousCommentType = s.toString();

                    if (s.toString().length() > 0) {
                        String text = s.toString();

                        int index;
                        // Cursor position; the mention search text runs from just after the '@' up
                        // to here.
                        index = commentEditText.getSelectionStart();

                        // An '@' just before the cursor starts a mention. The popup opens only
                        // when followingList has at least one candidate.
                        if (index > 0 && text.charAt(index - 1) == '@') {
                            // start down tag following list
                            boolStartTag = true;
                            tagStartIndex = index - 1; // index of @

                            strSearch = "";

                            // Users who commented here go to the front; add(0) reverses their
                            // order, e.g. followingList [A, B, C] with B and C as commenters gives
                            // [C, B, A].
                            if (followingList.size() > 0) {
                                // show following tag list
                                showFollowingList.clear();

                                for (int i = 0; i < followingList.size(); i++) {
                                    if (commentUserList.indexOf(followingList.get(i).get_user_object_id()) == -1) {
                                        showFollowingList.add(followingList.get(i));
                                    } else {
                                        showFollowingList.add(0, followingList.get(i));
                                    }
                                }

                                commentListTagFollowingRecyclerAdapter.notifyDataSetChanged();

                                setFollowingListVisible();
                            }
                        } else {
                            // A cursor at or before the '@', as after deleting it, ends the
                            // mention.
                            if (index <= tagStartIndex) {
                                boolStartTag = false;
                                setFollowingListGone();
                            } else {
                                if (index > 0 && boolStartTag) {
                                    // E.g. text "hi @Jo" with the cursor at 6 and tagStartIndex 3
                                    // gives "Jo", lowercased to "jo".
                                    strSearch = text.substring(tagStartIndex + 1, index); // assume that tag start with @
                                    strSearch = strSearch.toLowerCase();

                                    // filter tag user
                                    showFollowingList.clear();

                                    for (int i = 0; i < followingList.size(); i++) {
                                        // Because strSearch is lowercase, the lowercased-name test
                                        // makes matching case-insensitive; a name matches when the
                                        // typed text appears anywhere in it.
                                        if (followingList.get(i).get_user_name().contains(strSearch) || followingList.get(i).get_user_name_lower_case().contains(strSearch)) {
                                            showFollowingList.add(followingList.get(i));
                                        }
                                    }

                                    commentListTagFollowingRecyclerAdapter.notifyDataSetChanged();

                                    // With no local match, the server is searched by searchName
                                    // for up to 200 users, fetching only name and picture; the
                                    // popup list stays empty until the reply.
                                    if (showFollowingList.size() == 0) {
                                        final String strQuerySearch = strSearch;
                                        ParseQuery<ParseUser> queryTag = ParseUser.getQuery();
                                        queryTag.whereContains("searchName", strSearch);
                                        queryTag.setLimit(200);
                                        queryTag.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
                                        queryTag.findInBackground(new FindCallback<ParseUser>() {
                                            @Override
                                            public void done(List<ParseUser> list, ParseException e) {
                                                if (e == null) {
                                                    // The reply is applied only if the mention is still
                                                    // open and strSearch has not changed since the
                                                    // request, so a late reply cannot replace a newer
                                                    // filter.
                                                    if (list.size() != 0 && boolStartTag && strQuerySearch.equals(strSearch)) {
                                                        setFollowingListVisible();

                                                        for (int i = 0; i < list.size(); i++) {
                                                            // Users already in userIDList are skipped, so no
                                                            // candidate is added twice; new ones are cached in
                                                            // TagUserCache and appended to all three aligned
                                                            // lists and to the popup.
                                                            if (!userIDList.contains(list.get(i).getObjectId())) {

                                                                TagUserCache.put(list.get(i).getObjectId(), list.get(i));

                                                                Tag tagFollowing = new Tag();

                                                                tagFollowing.set_user_object_id(list.get(i).getObjectId());

                                                                String tag = "";

                                                                if (list.get(i).containsKey("displayName")) {
                                                                    tagFollowing.set_user_name(list.get(i).getString("displayName"));
                                                                    tag = list.get(i).getString("displayName");

                                                                    if (list.get(i).getString("displayName") != null)
                                                                        tagFollowing.set_user_name_lowercase(list.get(i).getString("displayName").toLowerCase());
                                                                }

                                                                tagFollowing.set_parse_user(list.get(i));

                                                                if (list.get(i).containsKey("profilePictureMedium")) {
                                                                    ParseFile parseFile;
                                                                    parseFile = list.get(i).getParseFile("profilePictureMedium");
                                                                    if (parseFile != null)
                                                                        tagFollowing.set_profile_url(parseFile.getUrl());
                                                                }

                                                                followingAccountList.add(tag);

                                                                followingList.add(tagFollowing);

                                                                userIDList.add(list.get(i).getObjectId());

                                                                showFollowingList.add(tagFollowing);
                                                            }
                                                        }

                                                        commentListTagFollowingRecyclerAdapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    // A failed search ends the mention and hides the
                                                    // popup.
                                                    boolStartTag = false;
                                                    setFollowingListGone();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                    } else {
                        // Empty text ends any mention and hides the popup.
                        strSearch = "";
                        boolStartTag = false;
                        setFollowingListGone();
                    }
                }

                // ============================================================================================================================
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Older comments load only when scrolling up with one of the first two rows at the
                // top, no request running and older pages possibly left. The first two such events
                // after onCreate only raise queryOldTime. From then on, a page is requested when
                // the first visible position plus the visible row count is below 10.
                if( dy < 0 && firstVisibleItem < 2 && boolOldQuery && !boolIsQuery) {
                    if(commentList.size() > 0) {
                        if(queryOldTime < 2) queryOldTime ++;
                        else {
                            if(linearLayoutManager.findFirstVisibleItemPosition() + linearLayoutManager.getChildCount() < 10) {
                                queryComment(false);
                            }
                        }
                    }
                }

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                // Checks against the previous call: if the last item was visible then (first
                // visible + visible count == total) and the first visible position has not moved
                // since, the list is resting at the bottom. E.g. 5 rows from position 25 of 30
                // before, and still 25 now, sets the flag.
                if(previousVisibleItemCount != -1) {
                    if(previousVisibleItemCount + previousPastVisiblesItems == previousTotalItemCount) {
                        if(previousPastVisiblesItems == pastVisiblesItems) {
                            boolResizeScrollBottom = true;
                        }
                        else {
                            boolResizeScrollBottom = false;
                        }
                    }
                    else {
                        boolResizeScrollBottom = false;
                    }
                }

                // Saved for the next call's comparison.
                previousVisibleItemCount = visibleItemCount;
                previousTotalItemCount = totalItemCount;
                previousPastVisiblesItems = pastVisiblesItems;


            }
        });

        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a shrinking bottom edge with the list resting at its end scrolls it back to
                // the last comment.
                if(bottom < oldBottom && boolResizeScrollBottom && commentList.size() > 0) {
                    mRecyclerView.smoothScrollToPosition(commentList.size() - 1);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it returns the same result as
            // the back key.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // After a send, the activity finishes with RESULT_OK and the extras photo_id and
        // meal_position; otherwise back behaves as usual.
        if(boolSendComment) {
            Intent intent = new Intent();
            intent.putExtra("photo_id", strPhotoId);
            intent.putExtra("meal_position", mealPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        boolResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        boolResume = false;
    }

    /**
     * Uses the injected mToolbar, so it must run after ButterKnife.inject; the up arrow is shown
     * with an empty title and a navigation drawable from resources.
     */
    public final void initActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(2131231087));
    }

    /**
     * Fetches one page of up to 30 comments on this photo, newest first and older than queryDate
     * when it is set, selecting only the text fields and the commenter's name and picture. A
     * failed query changes no state besides boolIsQuery, and an empty page sets boolOldQuery
     * false, which stops paging.
     */
    public final void queryComment(final boolean boolFirstQuery) {
        boolIsQuery = true;

        ParseQuery<ParseObject> temp = ParseQuery.getQuery("Activity");
        temp.whereEqualTo("type", "comment");
        temp.whereEqualTo("photo", ParseObject.createWithoutData("Photo", strPhotoId));
        temp.orderByDescending("createdAt");

        // Cursor paging: each page continues strictly before the oldest comment already loaded.
        if(queryDate != null) {
            temp.whereLessThan("createdAt", queryDate);
        }

        temp.include("fromUser");
        temp.setLimit(30);
        temp.selectKeys(Arrays.asList("content", "contentExt", "fromUser.displayName", "fromUser.profilePictureMedium"));
        temp.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if(list.size() > 0) {
                        // Results are newest first, so the last element is the oldest; e.g.
                        // results at times 9, 8 and 7 set queryDate to 7.
                        queryDate = list.get(list.size() - 1).getCreatedAt();
                        for (int i = 0; i < list.size(); i++) {
                            final String userComment;
                            if (list.get(i).containsKey("content"))
                                userComment = list.get(i).getString("content");
                            else
                                userComment = "";

                            Comment newComment = new Comment();
                            newComment.set_user_comment(userComment);
                            newComment.set_comment_object(list.get(i));

                            final String commentExt;
                            if (list.get(i).containsKey("contentExt"))
                                commentExt = list.get(i).getString("contentExt");
                            else
                                commentExt = "";

                            if (commentExt != null) newComment.set_comment_ext(commentExt);

                            newComment.set_comment_time(list.get(i).getCreatedAt());

                            // Inserting each result at index 0 turns the newest-first results into
                            // oldest-first order above what is loaded: results 9, 8 and 7 end up
                            // as 7, 8, 9 at the top.
                            commentList.add(0, newComment);

                            final ParseUser fromUser;
                            if (list.get(i).containsKey("fromUser")) {
                                fromUser = list.get(i).getParseUser("fromUser");

                                final String fullName;
                                if (fromUser.containsKey("displayName")) {
                                    fullName = fromUser.getString("displayName");
                                    newComment.set_user_name(fullName);
                                } else newComment.set_user_name("");

                                newComment.set_user_object_id(fromUser.getObjectId());

                                if (fromUser.containsKey("profilePictureMedium")) {
                                    ParseFile profile;
                                    profile = (ParseFile) fromUser.get("profilePictureMedium");

                                    if (profile != null) {
                                        String url;
                                        url = profile.getUrl();
                                        newComment.set_user_profile_url(url);
                                    }
                                }

                                // put tag user id list
                                if(!fromUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                    // Records other commenters once each; the current user's own
                                    // comments add nothing to this list or to the candidates.
                                    if(commentUserList.indexOf(fromUser.getObjectId()) == -1) {
                                        commentUserList.add(fromUser.getObjectId());
                                    }

                                    // put tag following user
                                    Tag tagFollowing = new Tag();

                                    tagFollowing.set_user_object_id(fromUser.getObjectId());

                                    String tag = "";

                                    if(fromUser.containsKey("displayName")) {
                                        tagFollowing.set_user_name(fromUser.getString("displayName"));
                                        tag = fromUser.getString("displayName");

                                        if(fromUser.getString("displayName") != null)
                                            tagFollowing.set_user_name_lowercase(fromUser.getString("displayName").toLowerCase());
                                    }

                                    tagFollowing.set_parse_user(fromUser);

                                    if(fromUser.containsKey("profilePictureMedium"))
                                    {
                                        ParseFile parseFile;
                                        parseFile = fromUser.getParseFile("profilePictureMedium");
                                        if(parseFile != null) tagFollowing.set_profile_url(parseFile.getUrl());
                                    }

                                    // Adds the commenter as a mention candidate unless userIDList
                                    // already holds that ID.
                                    addFollowingUser(fromUser.getObjectId(), tag, tagFollowing);
                                }
                            }
                        }

                        // The first page redraws everything and jumps to the newest comment at the
                        // end; later pages notify only the range inserted at the top, so existing
                        // rows keep their place.
                        if(boolFirstQuery) {
                            boolOldQuery = true;

                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.scrollToPosition(commentList.size() - 1);
                        }
                        else {
                            mAdapter.notifyItemRangeInserted(0, list.size());
                        }

                    }
                    else {
                        boolOldQuery = false;
                    }

                    // Only the first load decides between the list and the empty view; later pages
                    // happen only once comments exist.
                    if(boolFirstQuery) setCommentContentView();

                }

                // Cleared on success and on failure, so the scroll listener can request again.
                boolIsQuery = false;
            }
        });
    }

    /**
     * Shows the list when commentList has entries and the empty layout when it has none.
     */
    public void setCommentContentView() {
        if(commentList.size() > 0) {
            noCommentLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else {
            noCommentLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    // ==================================================== Tag =======================================================================

    public static class HashTag {
        /**
         * Span of one mention in the escaped text: index_start is its '@' and index_end is
         * exclusive, just past the name; str_content is the name and str_object_id the resolved
         * user ID.
         */
        public int index_start;
        public int index_end;

        public String str_object_id;
        public String str_content;
    }

    public String translateTag(String str) {

        // Refilled on every call, so it holds the mentions of the latest comment only.
        taggedUserIds.clear();

        String ret;

        ArrayList<HashTag> arrayList = new ArrayList<>();
        String raw_text = str;

        // escape backslashes before quotes so the text stays inside its JSON string
        raw_text = raw_text.replace("\\", "\\\\");
        // Every index below refers to this escaped text, so the plain runs cut from it keep their
        // escapes.
        raw_text = raw_text.replaceAll("\"","\\\\\"");

        // ======================================== sort tag ========================================
        for(int i = 0; i < tagTapList.size(); i++) {
            // Sorts tagTapList by length, longest first, swapping the same positions in
            // tagTapIdList so each name keeps its ID; the sort persists in the fields.
            for(int j = i + 1; j < tagTapList.size(); j++) {
                if(tagTapList.get(j).length() > tagTapList.get(i).length()) {
                    // swap
                    String strTemp = tagTapList.get(i);
                    tagTapList.set(i, tagTapList.get(j));
                    tagTapList.set(j, strTemp);

                    String strTemp2 = tagTapIdList.get(i);
                    tagTapIdList.set(i, tagTapIdList.get(j));
                    tagTapIdList.set(j, strTemp2);
                }
            }
        }
        // ==========================================================================================

        boolean boolStart = false;
        // The scan keeps one open mention at a time: boolStart says one is open and startIndex is
        // its '@'.
        int startIndex = 0;
        for(int i = 0; i < raw_text.length(); i++) {
            if(raw_text.charAt(i) == '@') {
                if(boolStart) {
                    // At a second '@', an open mention closes if at least one character lies
                    // between the two, and counts when that text is a known name; either way this
                    // '@' opens the next mention.
                    if(i - startIndex >= 2) {
                        String strTemp = raw_text.substring(startIndex + 1, i);

                        if(followingAccountList.contains(strTemp)) {
                            arrayList.add(getTagByTap(strTemp, startIndex, i));
                        }
                    }
                }
                else {
                    boolStart = true;
                }

                startIndex = i;
            }
            else {
                if(boolStart) {
                    // For any other character, tagName is the name so far and nextName adds this
                    // character. The mention ends before this character when tagName is a known
                    // name and no picked name contains nextName. E.g. with "Ann" known and "Anna"
                    // picked, "@Anna" reads as Anna, while with no picks it stops at "Ann".
                    String tagName = raw_text.substring(startIndex + 1, i);

                    if(i <= raw_text.length() - 1) {
                        String nextName = raw_text.substring(startIndex + 1, i + 1);

                        boolean contain = false;
                        for(int j = 0; j < tagTapList.size(); j++) {
                            String tempStr = tagTapList.get(j);

                            if(tempStr.length() >= nextName.length()) {
                                if (tempStr.contains(nextName)) {
                                    contain = true;
                                    break;
                                }
                            }
                        }

                        if(!contain) {
                            if(followingAccountList.contains(tagName)) {
                                arrayList.add(getTagByTap(tagName, startIndex, i));
                                boolStart = false;
                            }
                        }

                    }
                }
            }

            // At the last character, an open mention takes the rest of the text when at least one
            // character follows its '@'; a trailing lone '@' adds nothing.
            if(boolStart && i == raw_text.length() - 1) {
                // last index to tag
                if(i - startIndex >= 1) {
                    String strTemp = raw_text.substring(startIndex + 1, i + 1);

                    if(followingAccountList.contains(strTemp)) {
                        arrayList.add(getTagByTap(strTemp, startIndex, i + 1));
                    }
                }

                boolStart = false;
            }

        }

        ret = "{\"content\":[";

        // Plain text before the first mention, between mentions and after the last becomes a
        // string only when non-empty, with commas between items; e.g. "@Ann hi" starts directly
        // with the mention object, followed by " hi".
        if(arrayList.size() > 0) {
            int previousEnd = 0;
            for(int itemPosition = 0; itemPosition < arrayList.size(); itemPosition ++) {

                catchTaggedUserIdByHashTag(arrayList.get(itemPosition));

                if(itemPosition == 0) {
                    // first item

                    if(arrayList.get(itemPosition).index_start != 0) {
                        ret += "\"" + raw_text.substring(0, arrayList.get(itemPosition).index_start) + "\"";

                    }

                    if(arrayList.get(itemPosition).index_start != 0) {
                        ret += ",{\"type\": \"mention\",\"text\":\"" + arrayList.get(itemPosition).str_content + "\",\"objectId\":\"" + arrayList.get(itemPosition).str_object_id + "\"}";

                    }
                    else {
                        ret += "{\"type\": \"mention\",\"text\":\"" + arrayList.get(itemPosition).str_content + "\",\"objectId\":\"" + arrayList.get(itemPosition).str_object_id + "\"}";
                    }

                    previousEnd = arrayList.get(itemPosition).index_end;
                }
                else {
                    // not first item
                    if(previousEnd != arrayList.get(itemPosition).index_start) {
                        ret += ",\"" + raw_text.substring(previousEnd, arrayList.get(itemPosition).index_start) + "\"";
                    }

                    ret += ",{\"type\": \"mention\",\"text\":\"" + arrayList.get(itemPosition).str_content + "\",\"objectId\":\"" + arrayList.get(itemPosition).str_object_id + "\"}";

                    previousEnd = arrayList.get(itemPosition).index_end;
                }
            }
            if(previousEnd != raw_text.length()) {
                ret += ",\"" + raw_text.substring(previousEnd, raw_text.length()) + "\"";
            }
        }
        else {
            // With no mentions, the whole escaped text is the single string.
            ret = "{\"content\":[\"" + raw_text + "\"";
        }

        ret += "]}";

        try {
            // Parsing and re-serialising normalises the hand-built text; if parsing throws, ret
            // stays the hand-built string.
            JSONObject json = new JSONObject(ret);
            ret = json.toString();
        } catch (JSONException ex) {
            ex.toString();
        }

        return ret;
    }

    /**
     * Records the mention's user ID in taggedUserIds.
     */
    public final void catchTaggedUserIdByHashTag(HashTag hashTag) {
        String strTaggedUserId = hashTag.str_object_id;
        taggedUserIds.add(strTaggedUserId);
    }

    /**
     * Resolves a name found at [start, end) to a HashTag. A name the user picked uses the ID
     * beside its first occurrence in tagTapList; any other name uses the first followingList entry
     * whose display name equals it. Callers pass only names present in followingAccountList.
     */
    public final HashTag getTagByTap(String str, int start, int end) {
        HashTag hashTag;

        if(!tagTapList.contains(str)) {
            // not contain ==> use following user get userId
            int contentIndexOfTag = followingAccountList.indexOf(str);
            hashTag = new HashTag();
            hashTag.index_start = start;
            hashTag.index_end = end;
            hashTag.str_object_id = followingList.get(contentIndexOfTag).get_user_object_id();
            hashTag.str_content = str;
        }
        else {
            // contain ==> use tapped tag id list get userId
            int indexOfTag = tagTapList.indexOf(str);
            if(indexOfTag >= 0 && indexOfTag < tagTapIdList.size()) {
                hashTag = new HashTag();
                hashTag.index_start = start;
                hashTag.index_end = end;
                hashTag.str_object_id = tagTapIdList.get(indexOfTag);
                hashTag.str_content = str;
            }
            else { // use following user to get userId
                int contentIndexOfTag = followingAccountList.indexOf(str);
                hashTag = new HashTag();
                hashTag.index_start = start;
                hashTag.index_end = end;
                hashTag.str_object_id = followingList.get(contentIndexOfTag).get_user_object_id();
                hashTag.str_content = str;
            }
        }

        return hashTag;
    }

    // =============================================== Handle Tag ======================================================================

    public void handleTag(String str, String photoId, String userId) {
        // Repeats translateTag's scan on the raw comment, but instead of building JSON it calls
        // sendActivityMention for every recognised name, so a name mentioned twice yields two
        // mention activities.
        String raw_text = str;

        raw_text = raw_text.replaceAll("\"","\\\\\"");

        // ======================================== sort tag ========================================
        for(int i = 0; i < tagTapList.size(); i++) {
            for(int j = i + 1; j < tagTapList.size(); j++) {
                if(tagTapList.get(j).length() > tagTapList.get(i).length()) {
                    // swap
                    String strTemp = tagTapList.get(i);
                    tagTapList.set(i, tagTapList.get(j));
                    tagTapList.set(j, strTemp);

                    String strTemp2 = tagTapIdList.get(i);
                    tagTapIdList.set(i, tagTapIdList.get(j));
                    tagTapIdList.set(j, strTemp2);
                }
            }
        }
        // ==========================================================================================

        boolean boolStart = false;
        int startIndex = 0;
        for(int i = 0; i < raw_text.length(); i++) {
            if(raw_text.charAt(i) == '@') {
                if(boolStart) {
                    if(i - startIndex >= 2) {
                        String strTemp = raw_text.substring(startIndex + 1, i);

                        if(followingAccountList.contains(strTemp)) {
                            sendActivityMention(strTemp, userId,photoId);
                        }
                    }
                }
                else {
                    boolStart = true;
                }

                startIndex = i;
            }
            else {
                if(boolStart) {
                    String tagName = raw_text.substring(startIndex + 1, i);

                    if(i <= raw_text.length() - 1) {
                        String nextName = raw_text.substring(startIndex + 1, i + 1);

                        boolean contain = false;
                        for(int j = 0; j < tagTapList.size(); j++) {
                            String tempStr = tagTapList.get(j);

                            if(tempStr.length() >= nextName.length()) {
                                if (tempStr.contains(nextName)) {
                                    contain = true;
                                    break;
                                }
                            }
                        }

                        if(!contain) {
                            if(followingAccountList.contains(tagName)) {
                                sendActivityMention(tagName, userId,photoId);
                                boolStart = false;
                            }
                        }
                    }
                }
            }

            if(boolStart && i == raw_text.length() - 1) {
                // last index to tag
                if(i - startIndex >= 1) {
                    String strTemp = raw_text.substring(startIndex + 1, i + 1);

                    if(followingAccountList.contains(strTemp)) {
                        sendActivityMention(strTemp, userId,photoId);
                    }
                }

                boolStart = false;
            }

        }

    }

    /**
     * Saves a "mention" Activity from the current user to the named user for this photo, resolving
     * the user as getTagByTap does. It is skipped when that user is userId, the user the comment
     * already goes to, and a picked ID with no matching followingList entry saves nothing.
     */
    public final void sendActivityMention(String str, String userId, String photoId) {
        // send activity
        if(!tagTapList.contains(str)) {
            // not contain ==> use following user get userId
            int contentIndexOfTag = followingAccountList.indexOf(str);

            if(!followingList.get(contentIndexOfTag).get_parse_user().getObjectId().equals(userId)) {
                ParseObject parseObject = new ParseObject("Activity");
                parseObject.put("fromUser", ParseUser.getCurrentUser());
                parseObject.put("type", "mention");
                parseObject.put("toUser", followingList.get(contentIndexOfTag).get_parse_user());
                parseObject.put("photo", ParseObject.createWithoutData("Photo", photoId));
                parseObject.saveInBackground();
            }
        }
        else {
            // contain ==> use tapped tag id list get userId
            int indexOfTag = tagTapList.indexOf(str);
            if(indexOfTag >= 0 && indexOfTag < tagTapIdList.size()) {

                if(!tagTapIdList.get(indexOfTag).equals(userId)) {
                    String myObjectId = tagTapIdList.get(indexOfTag);

                    // The picked ID is matched back to its followingList entry to get the
                    // ParseUser object for toUser.
                    for(int i = 0; i < followingList.size(); i++) {
                        if(followingList.get(i).get_user_object_id().equals(myObjectId)) {
                            ParseObject parseObject = new ParseObject("Activity");
                            parseObject.put("fromUser", ParseUser.getCurrentUser());
                            parseObject.put("type", "mention");
                            parseObject.put("toUser", followingList.get(i).get_parse_user());
                            parseObject.put("photo", ParseObject.createWithoutData("Photo", photoId));
                            parseObject.saveInBackground();
                            break;
                        }
                    }
                }
            }
            else { // use following user to get userId
                int contentIndexOfTag = followingAccountList.indexOf(str);

                if(!followingList.get(contentIndexOfTag).get_parse_user().getObjectId().equals(userId)) {
                    ParseObject parseObject = new ParseObject("Activity");
                    parseObject.put("fromUser", ParseUser.getCurrentUser());
                    parseObject.put("type", "mention");
                    parseObject.put("toUser", followingList.get(contentIndexOfTag).get_parse_user());
                    parseObject.put("photo", ParseObject.createWithoutData("Photo", photoId));
                    parseObject.saveInBackground();
                }
            }
        }

    }

    /**
     * Fills the candidate lists with the users the current user follows. A non-empty
     * FollowingUserCache is used as it is; otherwise up to 1500 followed users are fetched with
     * only name and picture and stored in FollowingUserCache and TagUserCache. IDs already in
     * userIDList are skipped, in whichever order this and the comment query finish.
     */
    public final void queryFollowing() {
        if (ParseUser.getCurrentUser() != null) {
            ArrayList<ParseUser> arrayFollowing = FollowingUserCache.getUsers();

            if (arrayFollowing != null && arrayFollowing.size() > 0) {
                for (int i = 0; i < arrayFollowing.size(); i++) {
                    Tag tagFollowing = new Tag();

                    tagFollowing.set_user_object_id(arrayFollowing.get(i).getObjectId());

                    String tag = "";

                    if (arrayFollowing.get(i).containsKey("displayName")) {
                        tagFollowing.set_user_name(arrayFollowing.get(i).getString("displayName"));
                        tag = arrayFollowing.get(i).getString("displayName");

                        if (arrayFollowing.get(i).getString("displayName") != null)
                            tagFollowing.set_user_name_lowercase(arrayFollowing.get(i).getString("displayName").toLowerCase());
                    }
                    tagFollowing.set_parse_user(arrayFollowing.get(i));

                    if (arrayFollowing.get(i).containsKey("profilePictureMedium")) {
                        ParseFile parseFile;
                        parseFile = arrayFollowing.get(i).getParseFile("profilePictureMedium");
                        if (parseFile != null)
                            tagFollowing.set_profile_url(parseFile.getUrl());
                    }

                    if (!userIDList.contains(arrayFollowing.get(i).getObjectId())) {
                        userIDList.add(arrayFollowing.get(i).getObjectId());
                        followingAccountList.add(tag);
                        followingList.add(tagFollowing);
                    }
                }

                // The cache path fills the lists at once; the query path below fills them only
                // when its reply arrives, and a failed query adds nothing.
                commentListTagFollowingRecyclerAdapter.notifyDataSetChanged();
            } else {
                ParseRelation<ParseUser> relation = ParseUser.getCurrentUser().getRelation("following");
                ParseQuery<ParseUser> followingQuery = relation.getQuery();
                followingQuery.setLimit(1500);
                followingQuery.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));

                followingQuery.findInBackground(new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> list, ParseException e) {
                        if (e == null) {
                            for (int i = 0; i < list.size(); i++) {
                                FollowingUserCache.put(list.get(i).getObjectId(), list.get(i));

                                TagUserCache.put(list.get(i).getObjectId(), list.get(i));

                                Tag tagFollowing = new Tag();

                                tagFollowing.set_user_object_id(list.get(i).getObjectId());

                                String tag = "";

                                if (list.get(i).containsKey("displayName")) {
                                    tagFollowing.set_user_name(list.get(i).getString("displayName"));
                                    tag = list.get(i).getString("displayName");

                                    if (list.get(i).getString("displayName") != null)
                                        tagFollowing.set_user_name_lowercase(list.get(i).getString("displayName").toLowerCase());
                                }

                                tagFollowing.set_parse_user(list.get(i));

                                if (list.get(i).containsKey("profilePictureMedium")) {
                                    ParseFile parseFile;
                                    parseFile = list.get(i).getParseFile("profilePictureMedium");
                                    if (parseFile != null)
                                        tagFollowing.set_profile_url(parseFile.getUrl());
                                }

                                if (!userIDList.contains(list.get(i).getObjectId())) {
                                    userIDList.add(list.get(i).getObjectId());
                                    followingAccountList.add(tag);
                                    followingList.add(tagFollowing);
                                }

                            }

                            commentListTagFollowingRecyclerAdapter.notifyDataSetChanged();

                        }
                    }
                });
            }
        } else {
            // No logged-in user: leave for the welcome screen.
            navToWelcome();
        }
    }

    /**
     * Clears saved preferences, shows a message and starts WelcomeActivity as a new task that
     * replaces the existing one, then finishes this activity.
     */
    public final void navToWelcome() {
        AppPreferencesHelper.clearPref();

        MenuUtils.toast(getApplicationContext(), getString(2131952188));

        Intent intent = new Intent(PhotoCommentListActivity.this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public final void setFollowingListGone() {
        // Changes visibility only when it differs, so the text watcher can call this on every
        // keystroke.
        if(mCardView.getVisibility() != View.GONE) {
            mCardView.setVisibility(View.GONE);
        }
    }

    public final void setFollowingListVisible() {
        // Same guard as setFollowingListGone, so repeated calls from the watcher and the search
        // reply do nothing once the popup shows.
        if(mCardView.getVisibility() != View.VISIBLE) {
            mCardView.setVisibility(View.VISIBLE);
        }
    }

    public final void addFollowingUser(String objectId, String userName, Tag tagFollowing) {
        // Adds one candidate to all three aligned lists at once, keyed by object ID so each user
        // is added once.
        if(!userIDList.contains(objectId)) {
            userIDList.add(objectId);
            followingAccountList.add(userName);
            followingList.add(tagFollowing);

            commentListTagFollowingRecyclerAdapter.notifyDataSetChanged();
        }
    }

    // ===============================================================================================================================

    // insert the chosen tag user name into the comment
    public void setTagPosition(int pos) {
        // pos indexes showFollowingList, the list the popup shows. E.g. picking Ann while "hi @An"
        // is typed, with the cursor at 6 and tagStartIndex 3, replaces "@An" and gives "hi @Ann ".
        String mTag = "@" + showFollowingList.get(pos).get_user_name() + " ";

        setFollowingListGone();
        // Ends the mention first, so the replace's own text-change callback does not search for
        // the inserted name.
        boolStartTag = false;

        // Recording the pick lets translateTag and sendActivityMention resolve this name to this
        // ID, and lets a mention grow past shorter known names contained in it.
        tagTapList.add(showFollowingList.get(pos).get_user_name());
        tagTapIdList.add(showFollowingList.get(pos).get_user_object_id());

        int index;
        index = commentEditText.getSelectionStart();

        Spannable spannable = new SpannableString(mTag);
        // The inserted name and its trailing space carry a colour span taken from a resource.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(2131100694)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Replaces from the '@' to the cursor; with the cursor at or before the '@' nothing is
        // inserted, though the pick is already recorded.
        if(index > tagStartIndex)
            commentEditText.getText().replace(tagStartIndex, index, spannable);
    }

    // ===============================================================================================================================

    public void showVoucherMessage(int type) {
        // Codes 0 to 3 each set a message, and code 3 also switches to a different animation; any
        // other code shows the view with its previous text. The listener hides the view again when
        // the animation ends.
        Animation slideDown = AnimationUtils.loadAnimation(activity, 2130772013);

        tvShowMessage.setVisibility(View.VISIBLE);

        if(type == 0) {
            tvShowMessage.setText(getString(2131951928));
        }
        else if(type == 1) {
            tvShowMessage.setText(getString(2131951926));
        }
        else if(type == 2) {
            tvShowMessage.setText(getString(2131951929));
        }
        else if(type == 3) {
            slideDown = AnimationUtils.loadAnimation(activity, 2130772015);
            tvShowMessage.setText(getString(2131951927));
        }

        tvShowMessage.startAnimation(slideDown);

        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvShowMessage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
