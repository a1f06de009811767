/*
 * Edits an already published photo post. It loads the Photo object named by the intent extra
 * "photo_object_id" and fills the screen with its caption, shop, dishes, categories, image and
 * optional video. The user can tag people by typing '@'. DishPriceActivity and CategoryActivity
 * return their choices through onActivityResult, and CheckInActivity hands back a shop through the
 * shared prefs in Me, which onResume reads. Posting runs in a fixed order: PostAction finds or
 * creates the restaurant, handlePostDishes saves the dish objects, and handlePost saves the photo.
 * After a successful save the activity records mentions, may share to Facebook, and then leaves.
 */
package com.obnovo.menu.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPostActivity extends MenuBaseActivity {

    @InjectView(R.id.post_layout) RelativeLayout postLayout;
    @InjectView(R.id.add_meal_layout) RelativeLayout addMealLayout;
    @InjectView(R.id.post_image) ImageView ivPostImage;
    @InjectView(R.id.post_caption) EditText etPostCaption;
    @InjectView(R.id.post_location) TextView tvPostLocation;
    @InjectView(R.id.post_layout_to_check_position) RelativeLayout layoutToCheckPosition;
    @InjectView(R.id.post_tag_following) ListView followingListView;


    @InjectView(R.id.post_category_layout) RelativeLayout categoryLayout;
    @InjectView(R.id.post_category) TextView tvCategory;

    @InjectView(R.id.tv_warning) TextView tvWarning;
    @InjectView(R.id.toolbar_default_post) Toolbar mToolbar;
    @InjectView(R.id.text_post) TextView tvPost;
    @InjectView(R.id.text_add_meal) TextView tvAddMeal;

    /**
     * mProgressBar and viewProgressbarBackground are shown together while a post is uploading, and
     * the Facebook login reuses the same background.
     */
    @InjectView(R.id.post_progressbar) ProgressBar mProgressBar;
    @InjectView(R.id.post_toolbar_shadow_view) View viewToolbarShadow;
    @InjectView(R.id.post_fb_text) TextView tvPostFB;
    @InjectView(R.id.post_gif_background) View viewProgressbarBackground;
    @InjectView(R.id.post_fb_switch) Switch switchFB;
    @InjectView(R.id.post_tag_cardview) RelativeLayout mTagCardView;

    @InjectView(R.id.post_category_icon) ImageView ivCategoryIcon;
    @InjectView(R.id.post_dishmore_icon) ImageView ivDishIcon;
    @InjectView(R.id.post_price) TextView tvPostPrice;
    @InjectView(R.id.fb_progressbar) ProgressBar fbProgressbar;

    /**
     * The text typed between the current '@' and the cursor, in lower case. The remote user search
     * keeps a copy and drops its results if this has changed in the meantime.
     */
    private String str_search;
    /**
     * Stays null until navToCheckPosition copies the caption into it. setPhoto only puts the
     * server caption into the box while this is null, so text the user typed before leaving for
     * check-in is not overwritten.
     */
    private String strCaption;
    /**
     * The decoded post image. postToFB uses it as the bitmap for a photo share.
     */
    private Bitmap bitmapPost;

    private ParseObject restaurantObject;
    /**
     * Set only when the Photo query in setPhoto succeeds. Both the post and add-meal buttons do
     * nothing while it is null, so nothing can be saved before the post is loaded.
     */
    private ParseObject photoObject;

    /**
     * Coordinates for a shop the user added by hand. onResume copies them from prefs when the
     * add-shop flag is set, and PostAction uses them as the new Restaurant's location.
     */
    private double dMyLat = 0;
    private double dMyLng = 0;
    /**
     * Whether the user has granted Facebook publish_actions. Only the login callbacks in
     * checkPermissions and requestPermissions change it.
     */
    private boolean boolSharePermission;

    /**
     * True from PostAction until the photo save returns. While it is true, onResume does not read
     * the shop prefs again, so the shop used for the upload cannot change in the middle of it.
     */
    private boolean boolUploading = false;
    /**
     * Cleared after the first successful Photo load. onResume calls setPhoto only while this is
     * true, so a failed or offline load is retried on the next resume.
     */
    private boolean firstSetPhoto = true;
    /**
     * Makes the dish relation load only once, so returning to this screen does not overwrite
     * dishes the user has edited.
     */
    private boolean firstQueryDish = true;

    private Tracker tracker;

    /**
     * Whether the post should also go to Facebook. The switch can only turn it on once
     * boolSharePermission is true.
     */
    private boolean boolShareFB = false;
    /**
     * Read from prefs in onResume. When true, PostAction creates a new Restaurant from the
     * add-shop prefs instead of looking one up.
     */
    private boolean boolAddShop;

    /**
     * Set when the FoodCategories query finishes. navToCategory refuses to open the picker before
     * then, because the picker needs the full list.
     */
    private boolean boolCategoryRequestFinish = false;
    /**
     * Category names in ranking order. Position i matches listPost position i, so indexOf turns a
     * category name from the server into the listPost entry to mark.
     */
    private ArrayList<String> categoryList = new ArrayList<String>();
    private LinkedList<PostCategory> listPost = new LinkedList<PostCategory>();
    /**
     * Categories the user typed in. handlePost stores them in the photo as one '/'-joined string.
     */
    private ArrayList<String> listNewCategory = new ArrayList<String>();
    CategoryListAdapter categoryListAdapter;
    private Typeface tfNotoSansMedium;

    /**
     * arrayDish, arrayPrice, arrayPer, arrayCurrency, arrayDishUpload and arrayDishObjectID are
     * parallel lists with one position per dish. A price of -1 means no price. An object id that
     * is empty, or not found in dishOriginalIDList, means the dish is new.
     */
    ArrayList<String> arrayDish = new ArrayList<String>();
    ArrayList<Float> arrayPrice = new ArrayList<Float>();
    ArrayList<String> arrayPer = new ArrayList<String>();
    ArrayList<String> arrayCurrency = new ArrayList<String>();
    /**
     * During a post, each flag turns true once its dish is handled. handlePost runs only when
     * every flag is true.
     */
    ArrayList<Boolean> arrayDishUpload = new ArrayList<Boolean>();
    ArrayList<String> arrayDishObjectID = new ArrayList<String>();
    /**
     * The dish objects loaded from the photo's "dishes" relation, together with their ids at the
     * same positions. New dishes are appended to both once their save succeeds.
     */
    ArrayList<ParseObject> arrayDishOriginalList = new ArrayList<ParseObject>();
    ArrayList<String> dishOriginalIDList = new ArrayList<String>();
    /**
     * Dishes to keep in the photo's "dishes" relation, rebuilt by each handlePostDishes. Original
     * dishes missing from it are removed from the relation.
     */
    ArrayList<ParseObject> arrayDishList = new ArrayList<ParseObject>();
    /**
     * Service fee flag and average price range. They start from the photo and are replaced by
     * DishPriceActivity. An upper bound of 0 from the server becomes 2000.
     */
    private boolean boolServiceFee = false;
    private int averageLowerRange = 0;
    private int averageUpperRange = 2000;
    /**
     * lowerRange and upperRange are written back to the photo only when the dish screen reports
     * that the user adjusted them.
     */
    private boolean boolAverageAdjust = false;
    /**
     * The upload and display lists come from string arrays and are matched by index. postToFB
     * finds a stored currency's display label through its position in arrayCurrencyUpload.
     */
    List<String> arrayPerUpload;
    List<String> arrayCurrencyUpload;
    List<String> arrayPerShow;
    List<String> arrayCurrencyShow;

    /**
     * The '/'-joined user category string loaded from the photo. After a save, a UserCategories
     * record is created only for new category names that are not a substring of this text.
     */
    private String strNewCategoryOriginal = "";
    /**
     * boolVideo is set when the photo has a "video" file, which makes postToFB share a video.
     * boolDownloadVideo is set once that download has returned.
     */
    private boolean boolVideo = false;
    private boolean boolDownloadVideo = false;
    /**
     * Name of the private app file that holds the downloaded video. postToFB reads the same file
     * back through getFileStreamPath.
     */
    private String strVideoFileName = "file_with_audio.mp4";
    /**
     * Set by the add-meal button. After a successful save, navToAddPhoto runs instead of going
     * back.
     */
    private boolean boolAddMeal = false;
    private LoginManager manager;
    private CallbackManager callbackManager;

    /**
     * Holds this activity for use as a context from inside the callbacks.
     */
    private Activity activity;

    /**
     * True between onResume and onStop. After a save, the activity navigates away only while it is
     * on screen.
     */
    private boolean boolResume = false;

    //for tagging
    private String strPreviousCaption = "";
    /**
     * When true, the caption watcher uses up one text change without any tag handling and clears
     * the flag.
     */
    private boolean boolEditTextTagChanged = false;
    private PostTagFollowingListAdapter mfollowingAdapter;
    /**
     * followingAccountList, followingList and userIDList are parallel lists of display name, Tag
     * and object id. Loading followed users and search results both append to all three, so
     * followingAccountList.indexOf(name) gives the matching Tag. With duplicate names, the first
     * one wins.
     */
    public LinkedList<String> followingAccountList = new LinkedList<String>();
    public LinkedList<Tag> followingList = new LinkedList<Tag>();
    /**
     * The filtered tag suggestions that back mfollowingAdapter. setTagPosition indexes into this
     * list, so it must match what the list view shows.
     */
    public LinkedList<Tag> showFollowingList = new LinkedList<Tag>();
    public LinkedList<String> userIDList = new LinkedList<String>();
    /**
     * Names the user picked from the suggestion list. translateTag and handleTag use them so a
     * shorter known name is not matched when the caption goes on to spell a longer picked name.
     */
    private LinkedList<String> tagTapList = new LinkedList<String>();

    /**
     * bool_start_tag is true while a tag is being typed. tag_start_index is the position of its
     * '@' in the caption.
     */
    private boolean bool_start_tag = false;
    private int tag_start_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        ButterKnife.inject(this);

        // The font and analytics tracker are fetched before any views use them. onResume sends a
        // screen view through the tracker.
        tfNotoSansMedium = FontCache.get(getString(R.string.noto_sans_medium),getApplicationContext());
        tracker = ((MenuApplication) getApplication()).getDefaultTracker();

        tvPost.setTypeface(tfNotoSansMedium);

        MenuUtils.setStatusBarColor(EditPostActivity.this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.img_back_key_black);

        etPostCaption.setGravity(Gravity.TOP);

        // The adapter holds showFollowingList itself. Filtering clears and refills that same list
        // and then calls notifyDataSetChanged, and never swaps in a new list.
        mfollowingAdapter = new PostTagFollowingListAdapter(EditPostActivity.this, showFollowingList,false);
        followingListView.setAdapter(mfollowingAdapter);

        // Followed users are loaded at once so '@' suggestions are ready when the user starts
        // typing.
        queryFollowing();

        layoutToCheckPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToCheckPosition();
            }
        });
        // The handler ignores isChecked and decides from boolShareFB. Turning on without
        // permission forces the switch back off and starts the publish login; requestPermissions
        // turns it on if the login succeeds.
        switchFB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(boolShareFB){
                    boolShareFB = false;
                    switchFB.setChecked(false);
                }else{
                    if(boolSharePermission){
                        boolShareFB = true;
                        switchFB.setChecked(true);
                    }else{
                        switchFB.setChecked(false);
                        requestPermissions();
                    }
                }
            }
        });
        tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToCategory();
            }
        });
        ivCategoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToCategory();
            }
        });
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToCategory();
            }
        });
        // This empty listener makes the overlay consume taps, so the views below cannot be pressed
        // while a spinner is shown.
        viewProgressbarBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The FoodCategories query runs before the adapter is created. The adapter holds listPost,
        // which the query fills in the background.
        queryCategory();
        categoryListAdapter = new CategoryListAdapter(getApplicationContext(),listPost);

        // Clears add-shop state left in prefs by earlier screens, so the first onResume does not
        // read a stale shop into this post.
        Me.restorePrefs(EditPostActivity.this);
        Me.setPrefAddShop(false);
        Me.setPrefAddRestaurant("");
        Me.setPrefAddByGoogle(false);
        Me.setPrefBoolPhotoLocation(false);

        activity = this;

        // onActivityResult must forward results to this manager; otherwise the Facebook login
        // callbacks never fire.
        callbackManager = CallbackManager.Factory.create();

        // Registers a login callback that sets boolSharePermission from the permissions granted in
        // each Facebook login.
        checkPermissions();

        tvPostPrice.setText(getString(R.string.default_dish_price));
        tvPostPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToDishPrice();
            }
        });
        ivDishIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToDishPrice();
            }
        });
        // Upload values and display labels for the "per" and currency choices, matched by index.
        arrayPerUpload = Arrays.asList(getResources().getStringArray(R.array.per_array_upload));
        arrayCurrencyUpload = Arrays.asList(getResources().getStringArray(R.array.currency_array_upload));
        arrayPerShow = Arrays.asList(getResources().getStringArray(R.array.per_array));
        arrayCurrencyShow = Arrays.asList(getResources().getStringArray(R.array.currency_array));

        // The post button only acts once photoObject has loaded.
        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photoObject!=null){
                    PostAction();
                }
            }
        });

        // Each of the two bottom buttons is set to half of the screen width after 36dp is
        // subtracted. For example, at 1080px wide and density 3, 36dp is 108px, so each button is
        // (1080 - 108) / 2 = 486px.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) addMealLayout.getLayoutParams();
        layoutParams1.width = (getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics())) / 2;
        addMealLayout.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) postLayout.getLayoutParams();
        layoutParams.width = (getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics())) / 2;
        postLayout.setLayoutParams(layoutParams);


        // Works like the post button but sets boolAddMeal first, so a successful save opens the
        // add-photo flow.
        addMealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photoObject!=null){
                    boolAddMeal = true;
                    PostAction();
                }
            }
        });

        // Handles '@' tagging as the caption changes. Only afterTextChanged does any work.
        etPostCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Setting the same text again, for example from a span replace, is ignored. Only
                // real edits are processed.
                if(!strPreviousCaption.equals(editable.toString())) {
                    strPreviousCaption = editable.toString();
                    if (boolEditTextTagChanged) {
                        boolEditTextTagChanged = false;
                    } else {
                        // An empty caption ends any tag in progress and hides the list (see the
                        // else branch at the end).
                        if (editable.toString().length() > 0) {
                            String strEdit = editable.toString();
                            // The cursor position is used, not the text length, so tags can be
                            // typed in the middle of the caption.
                            int start_index = etPostCaption.getSelectionStart();
                            if (start_index > 0) {
                                // This checks the character just before the cursor, so '@' opens
                                // the list wherever it is typed, not only at the end. The return
                                // skips the filtering below for this change. With no known users,
                                // the '@' is still recorded, but no list opens.
                                if (strEdit.charAt(start_index - 1) == '@') {

                                    // Remembers where the '@' is, so later keystrokes can read the
                                    // search text that follows it.
                                    bool_start_tag = true;
                                    tag_start_index = start_index - 1;
                                    str_search = "";

                                    // On a fresh '@', every known user is shown as a suggestion.
                                    if (followingList.size() > 0) {
                                        setTagViewVisible();
                                        str_search = "";

                                        showFollowingList.clear();
                                        for (int i = 0; i < followingList.size(); i++) {
                                            showFollowingList.add(followingList.get(i));
                                        }
                                        mfollowingAdapter.notifyDataSetChanged();

                                    }
                                    return;
                                }
                            }
                            // If the cursor moved to or before the '@', for example because the
                            // '@' was deleted, the tag ends and the list is hidden.
                            if (start_index <= tag_start_index) {
                                bool_start_tag = false;
                                mTagCardView.setVisibility(View.GONE);
                                return;
                            }
                            // Searches the text between the '@' and the cursor. For example, in
                            // "hi @Jo" with the cursor at 6 and tag_start_index 3, substring(4, 6)
                            // gives "Jo", which is lowered to "jo".
                            if (start_index > 0) {
                                if (bool_start_tag) {
                                    str_search = strEdit.substring(tag_start_index + 1, start_index);
                                    str_search = str_search.toLowerCase();

                                    showFollowingList.clear();
                                    for (int i = 0; i < followingList.size(); i++) {
                                        // A user matches when the search text appears in the
                                        // display name as typed or in its lower-case form.
                                        if (followingList.get(i).get_user_name().contains(str_search) || followingList.get(i).get_user_name_lower_case().contains(str_search)) {
                                            showFollowingList.add(followingList.get(i));
                                        }
                                    }
                                    mfollowingAdapter.notifyDataSetChanged();

                                    // Only when no local user matches does the search go to the
                                    // server, keyed on the "searchName" field.
                                    if (showFollowingList.size() == 0) {
                                        //do query
                                        ParseQuery<ParseUser> mQuery_user = ParseUser.getQuery();
                                        // Only two fields and at most 200 users are fetched, which
                                        // is enough to build suggestion rows.
                                        mQuery_user.whereContains("searchName", str_search);
                                        mQuery_user.setLimit(200);
                                        mQuery_user.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
                                        // The search text is copied here, so the callback can tell
                                        // whether the user has typed more since the query started.
                                        final String strQuery = str_search;
                                        mQuery_user.findInBackground(new FindCallback<ParseUser>() {
                                            @Override
                                            public void done(List<ParseUser> list, ParseException e) {
                                                // Results are dropped if the tag has ended or the
                                                // search text has changed, so an older query cannot
                                                // fill the list.
                                                if (!bool_start_tag || !strQuery.equals(str_search)) {
                                                    return;
                                                }
                                                if (e == null) {
                                                    if (list.size() != 0) {
                                                        setTagViewVisible();
                                                        for (int i = 0; i < list.size(); i++) {
                                                            // Users already known by id are skipped. New ones go
                                                            // into all parallel lists, so translateTag and
                                                            // handleTag can match them later.
                                                            if (!userIDList.contains(list.get(i).getObjectId())) {
                                                                TagUserCache.put(list.get(i).getObjectId(), list.get(i));

                                                                Tag tag_user = new Tag();
                                                                tag_user.set_user_object_id(list.get(i).getObjectId());
                                                                String name = "";
                                                                if (list.get(i).containsKey("displayName")) {
                                                                    tag_user.set_user_name(list.get(i).getString("displayName"));
                                                                    name = list.get(i).getString("displayName");
                                                                    if (list.get(i).getString("displayName") != null) {
                                                                        tag_user.set_user_name_lowercase(list.get(i).getString("displayName").toLowerCase());
                                                                    }
                                                                }
                                                                tag_user.set_parse_user(list.get(i));
                                                                if(list.get(i).containsKey("profilePictureMedium")){
                                                                    ParseFile mFile = list.get(i).getParseFile("profilePictureMedium");
                                                                    if(mFile!=null){
                                                                        tag_user.set_profile_url(mFile.getUrl());
                                                                    }
                                                                }
                                                                // The name is appended even when it is empty, which
                                                                // keeps followingAccountList aligned with
                                                                // followingList and userIDList.
                                                                followingAccountList.add(name);
                                                                followingList.add(tag_user);
                                                                userIDList.add(list.get(i).getObjectId());
                                                                showFollowingList.add(tag_user);
                                                            }
                                                        }
                                                        mfollowingAdapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    // A failed search ends the tag and hides the list.
                                                    bool_start_tag = false;
                                                    mTagCardView.setVisibility(View.GONE);
                                                    Log.d("MENU", "tag error gone");
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // Clearing the caption resets all tag state.
                            str_search = "";
                            bool_start_tag = false;
                            mTagCardView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
    /**
     * Shows the suggestion card.
     */
    private void setTagViewVisible(){
        mTagCardView.setVisibility(View.VISIBLE);
    }
    public void setTagPosition(int position){
        if(position>=0 && position<showFollowingList.size()){
            // The trailing space ends the name, which translateTag relies on to decide where a
            // mention stops.
            String strInsert = "@";
            strInsert += (showFollowingList.get(position).get_user_name()+" ");
            mTagCardView.setVisibility(View.GONE);
            // The picked name is recorded so that later parsing can tell a full picked name from a
            // shorter known name inside it.
            tagTapList.add(showFollowingList.get(position).get_user_name());

            // The cursor is read before the replace, because the replace moves it.
            int current_index= etPostCaption.getSelectionStart();
            Spannable insert_span = new SpannableString(strInsert);
            insert_span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gold)), 0, insert_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Cleared before the replace, which runs the TextWatcher at once, so the inserted
            // name is not searched.
            bool_start_tag = false;
            if(current_index>=tag_start_index){
                // Nothing is replaced if the cursor sits before the '@'.
                etPostCaption.getText().replace(tag_start_index, current_index, insert_span);
            }
            // Returns focus and cursor to the caption, so typing can go on after a pick.
            etPostCaption.setCursorVisible(true);
            etPostCaption.requestFocus();
        }
    }
    private String translateTag(String strCaption){
        ArrayList<HashTag> tagList = new ArrayList<HashTag>();

        // The escaping is done by hand because the JSON is built by string concatenation. A
        // backslash is doubled and a quote becomes \" so the pieces stay valid JSON strings.
        strCaption = strCaption.replace("\\", "\\\\").replaceAll("\"", "\\\\\"");
        strCaption = strCaption.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        // tag_index_start is the position of the last '@'. bool_start is true while characters
        // after it may still form a name.
        int tag_index_start = 0;
        boolean bool_start = false;
        // A mention ends in one of three ways: at the next '@', when extending it by one more
        // character no longer fits any picked name, or at the end of the text.
        for(int i = 0 ; i < strCaption.length(); i++){
            // On a second '@', the text since the first one is checked as a whole name, but only
            // if it is at least one character long.
            if(strCaption.charAt(i)=='@'){
                if(bool_start){
                    //@start , and a new start, check if existing
                    if((i - tag_index_start)>=2){
                        String strTag = strCaption.substring(tag_index_start+1,i);
                        if(followingAccountList.contains(strTag)){
                            int loca = followingAccountList.indexOf(strTag);

                            HashTag mHashTag = new HashTag();
                            mHashTag.index_start = tag_index_start;
                            mHashTag.index_end = i;
                            mHashTag.str_object_id = followingList.get(loca).get_user_object_id();
                            mHashTag.str_content = strTag;

                            tagList.add(mHashTag);
                        }
                    }
                }else{
                    bool_start = true;
                }
                // Each '@' becomes the new start, even when a tag was already open.
                tag_index_start = i;
            }else{
                // Inside a tag, strTag is the text before position i and strNext adds character i.
                // Tracing "@Amy ok" with picked "Amy": "A", "Am" and "Amy" fit inside a picked
                // name, but at the space "Amy " does not, so "Amy" is taken with end index 4.
                if(bool_start){

                    // At the first character after '@' this is empty, so it never matches a
                    // non-empty name.
                    String strTag = strCaption.substring(tag_index_start+1, i);

                    if(i<=(strCaption.length()-1)){
                        // The extra character decides whether to keep reading. If a picked name
                        // contains the extended text, the tag stays open; this is how "Amy Lee"
                        // wins over a known "Amy".
                        String strNext = strCaption.substring(tag_index_start+1, i+1);
                        boolean bool_fake = false;
                        for(int j=0;j<tagTapList.size();j++){
                            String strLong = tagTapList.get(j);
                            Log.d("MENU", strLong + ", next = " + strNext);
                            // Only picked names at least as long as the candidate are compared,
                            // since a shorter name cannot contain it.
                            if(strLong.length()>=strNext.length()){
                                if(strLong.contains(strNext)){
                                    //likely to next one
                                    bool_fake = true;
                                    break;
                                }
                            }
                        }
                        // When no picked name can still grow, the text so far is looked up among
                        // known names. If it is not found, the tag stays open and later characters
                        // are tried.
                        if(!bool_fake) {
                            if (followingAccountList.contains(strTag)) {
                                int loca = followingAccountList.indexOf(strTag);

                                HashTag mHashTag = new HashTag();
                                mHashTag.index_start = tag_index_start;
                                mHashTag.index_end = i;
                                mHashTag.str_object_id = followingList.get(loca).get_user_object_id();
                                mHashTag.str_content = strTag;

                                tagList.add(mHashTag);

                                // After a match the tag is closed, so later text is not read as
                                // part of it.
                                bool_start = false;
                            }
                        }
                    }
                }
            }
            //i = strCaption.length()-1,的!bool_start 是避免已經在上面的判斷進入過了
            if(bool_start && i==(strCaption.length()-1)){
                // At the last character the whole rest of the text is tried as a name. For "@Amy"
                // this is substring(1, 4) = "Amy", with end index 4.
                if((i - tag_index_start)>=1){
                    String strTag = strCaption.substring(tag_index_start+1,i+1);
                    if(followingAccountList.contains(strTag)){
                        int loca = followingAccountList.indexOf(strTag);

                        HashTag mHashTag = new HashTag();
                        mHashTag.index_start = tag_index_start;
                        // index_end is exclusive, so here it equals the text length.
                        mHashTag.index_end = i+1;
                        mHashTag.str_object_id = followingList.get(loca).get_user_object_id();
                        mHashTag.str_content = strTag;

                        tagList.add(mHashTag);
                    }
                }
                bool_start = false;

            }
        }
        // tagList is in caption order, because matches are only appended while scanning left to
        // right.
        String strFinal = "";
        // With mentions, the text is split into the plain pieces between them, leaving out empty
        // pieces.
        if(tagList.size()>0){
            //有tag_one, 以tag分割字串
            strFinal = "{\"content\":[";
            // index_start here is where the next plain piece begins, which is the end of the
            // previous mention.
            int index_start = 0;
            for(int i=0; i<tagList.size(); i++){
                // Text before the first mention is written only when the first mention does not
                // start at 0, and the comma only follows that leading piece.
                if(i==0){
                    index_start = tagList.get(i).index_start;
                    if(index_start!=0){
                        strFinal += ("\""+strCaption.substring(0, index_start)+"\"");
                    }
                    if(index_start!=0){
                        strFinal += ",";
                        strFinal += ("{\"type\": \"mention\",\"text\":\"@"+tagList.get(i).str_content+"\",\"objectId\":\""+tagList.get(i).str_object_id+"\"}");
                    }else{
                        strFinal += ("{\"type\": \"mention\",\"text\":\"@"+tagList.get(i).str_content+"\",\"objectId\":\""+tagList.get(i).str_object_id+"\"}");
                    }
                    index_start = tagList.get(i).index_end;
                }else{
                    //from index_start to next start
                    int next_start = tagList.get(i).index_start;
                    // Two mentions that touch produce no empty string between them.
                    if(index_start!=next_start){
                        strFinal += ",\""+strCaption.substring(index_start, next_start)+"\"";
                    }
                    strFinal += ",{\"type\": \"mention\",\"text\":\"@"+tagList.get(i).str_content+"\",\"objectId\":\""+tagList.get(i).str_object_id+"\"}";
                    index_start = tagList.get(i).index_end;
                }
            }
            // Text after the last mention is appended unless the mention reached the end. For "hi
            // @Amy ok" that is " ok".
            if(index_start!=strCaption.length()){
                strFinal += (",\""+strCaption.substring(index_start, strCaption.length())+"\"");
            }
        }else{
            // Without mentions, the whole escaped caption becomes one string: {"content":["..."]}.
            strFinal = "{\"content\":[";
            strFinal += ("\""+strCaption+"\"");
        }
        strFinal += "]}";
        return strFinal;
    }
    /**
     * Fills the tag lists from FollowingUserCache when it holds users. Otherwise it loads up to
     * 1500 followed users from the current user's "following" relation and caches them.
     */
    private void queryFollowing() {

        // A null or empty cache falls through to the server query.
        ArrayList<ParseUser> userList = FollowingUserCache.getUsers();

        // Each cached user becomes a Tag carrying the display name, its lower-case form and the
        // picture URL, and is appended to all parallel lists.
        if(userList!=null&&userList.size()>0){
            for(int i=0;i<userList.size();i++){
                Tag tag_user = new Tag();
                tag_user.set_user_object_id(userList.get(i).getObjectId());
                String name = "";
                if(userList.get(i).containsKey("displayName")){
                    tag_user.set_user_name(userList.get(i).getString("displayName"));
                    name = userList.get(i).getString("displayName");
                    if(userList.get(i).getString("displayName")!=null){
                        tag_user.set_user_name_lowercase(userList.get(i).getString("displayName").toLowerCase());
                    }
                }
                tag_user.set_parse_user(userList.get(i));
                if(userList.get(i).containsKey("profilePictureMedium")){
                    ParseFile mFile = userList.get(i).getParseFile("profilePictureMedium");
                    if(mFile!=null){
                        tag_user.set_profile_url(mFile.getUrl());
                    }
                }
                // userIDList is filled here too, so the remote search in the watcher does not add
                // a followed user a second time.
                userIDList.add(userList.get(i).getObjectId());
                followingAccountList.add(name);
                followingList.add(tag_user);
                mfollowingAdapter.notifyDataSetChanged();
            }
        }else{
            ParseRelation mRelation = ParseUser.getCurrentUser().getRelation("following");
            ParseQuery mQuery_following = mRelation.getQuery();
            mQuery_following.setLimit(1500);
            mQuery_following.selectKeys(Arrays.asList("displayName","profilePictureMedium"));
            mQuery_following.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> list, ParseException e) {
                    if(e == null){
                        for(int i = 0; i<list.size(); i++){
                            FollowingUserCache.put(list.get(i).getObjectId(), list.get(i));
                            TagUserCache.put(list.get(i).getObjectId(), list.get(i));

                            Tag tag_user = new Tag();
                            tag_user.set_user_object_id(list.get(i).getObjectId());
                            String name = "";
                            if(list.get(i).containsKey("displayName")){
                                tag_user.set_user_name(list.get(i).getString("displayName"));
                                name = list.get(i).getString("displayName");
                                if(list.get(i).getString("displayName")!=null){
                                    tag_user.set_user_name_lowercase(list.get(i).getString("displayName").toLowerCase());
                                }
                            }
                            tag_user.set_parse_user(list.get(i));
                            if(list.get(i).containsKey("profilePictureMedium")){
                                ParseFile mFile = list.get(i).getParseFile("profilePictureMedium");
                                if(mFile!=null){
                                    tag_user.set_profile_url(mFile.getUrl());
                                }
                            }
                            userIDList.add(list.get(i).getObjectId());
                            followingAccountList.add(name);
                            followingList.add(tag_user);
                            mfollowingAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Marks one mention in the escaped caption: index_start is the '@', index_end is exclusive,
     * str_content is the name without '@', and str_object_id is the user's id.
     */
    static class HashTag{
        int index_start;
        int index_end;
        String str_content;
        String str_object_id;
    }


    /**
     * Loads every FoodCategories row into categoryList and listPost, then marks the photo's
     * categories if the photo has already loaded. setPhoto does the same marking but skips it
     * while categoryList is empty, so whichever of the two finishes last marks the list.
     */
    private void queryCategory() {
        ParseQuery<ParseObject> categoryQuery = ParseQuery.getQuery("FoodCategories");
        // Sorting by "ranking" fixes the list order. CategoryActivity returns choices by this same
        // index.
        categoryQuery.orderByAscending("ranking");
        categoryQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                // On error nothing is added and boolCategoryRequestFinish stays false, so the
                // category picker cannot open.
                if(e == null){
                    for(int i=0; i<parseObjects.size();i++){
                        String category = parseObjects.get(i).getString("name");
                        categoryList.add(category);

                        PostCategory postCategory = new PostCategory();
                        postCategory.setCategory_choose(false);
                        postCategory.setCategory_name(category);
                        postCategory.setCategory_object(parseObjects.get(i));
                        postCategory.setCategoryNameEN(parseObjects.get(i).getString("name_En"));
                        listPost.add(postCategory);
                    }
                    // Set before the relation query, so the picker can open even if marking is
                    // still in progress.
                    boolCategoryRequestFinish = true;
                    if(photoObject!=null){
                        ParseRelation<ParseObject> mRelation = photoObject.getRelation("categories");
                        ParseQuery<ParseObject> safeQuery = mRelation.getQuery();
                        safeQuery.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> parseObjects, ParseException e) {
                                if(e == null){
                                    for(int i = 0; i<parseObjects.size();i++){
                                        String category = parseObjects.get(i).getString("name");
                                        // The size check stops marking against an empty list. A
                                        // category name not found in the list gives -1 from
                                        // indexOf.
                                        if(categoryList.size()>0){
                                            int location = categoryList.indexOf(category);
                                            PostCategory postCategory = listPost.get(location);
                                            postCategory.setCategory_choose(true);
                                        }
                                    }
                                    // The label lists the chosen loaded categories joined by ", ",
                                    // then the user-created ones. For example, "Dessert", "Cafe"
                                    // and a new "Brunch" give "Dessert, Cafe, Brunch". With none
                                    // at all, the undefined-category string is shown.
                                    boolean bool_category_exist = false;
                                    for(int i =0; i<listPost.size();i++){
                                        if(listPost.get(i).getCategory_choose()){
                                            if(bool_category_exist){
                                                tvCategory.append(", "+listPost.get(i).getCategory_name());
                                            }else{
                                                tvCategory.setText(""+listPost.get(i).getCategory_name());
                                                bool_category_exist = true;
                                            }
                                        }
                                    }
                                    for(int i=0;i<listNewCategory.size();i++){
                                        if(bool_category_exist){
                                            tvCategory.append(", "+listNewCategory.get(i));
                                        }else{
                                            tvCategory.setText(""+listNewCategory.get(i));
                                            bool_category_exist = true;
                                        }
                                    }
                                    if(!bool_category_exist){
                                        tvCategory.setText(getString(R.string.post_category_undefine));

                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Registers a login callback that updates boolSharePermission from whether publish_actions
     * appears among the permissions just granted. A cancel or error clears it.
     */
    private void checkPermissions() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if(loginResult.getAccessToken()!=null){
                    // Only permissions granted in this login are checked, so a login that does not
                    // grant publish_actions clears the flag.
                    if(loginResult.getRecentlyGrantedPermissions().contains("publish_actions")){
                        boolSharePermission = true;
                    }else{
                        boolSharePermission = false;
                    }
                }
            }

            @Override
            public void onCancel() {
                boolSharePermission = false;

            }

            @Override
            public void onError(FacebookException error) {
                boolSharePermission = false;
            }
        });
    }
    /**
     * Starts a Facebook login asking for publish_actions, with the spinner shown until a callback
     * returns.
     */
    private void requestPermissions(){
        List<String> permissions = Arrays.asList("publish_actions");
        manager = LoginManager.getInstance();
        manager.logInWithPublishPermissions(EditPostActivity.this, permissions);

        // The overlay blocks other taps while the login dialog is pending.
        fbProgressbar.setVisibility(View.VISIBLE);
        viewProgressbarBackground.setVisibility(View.VISIBLE);

        manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbProgressbar.setVisibility(View.GONE);
                viewProgressbarBackground.setVisibility(View.GONE);
                boolSharePermission = true;
                // On success the switch is turned on and boolShareFB is set, so the next post
                // shares.
                switchFB.setChecked(true);
                MenuUtils.toast(getApplicationContext(), getString(R.string.obtain_permission_success));
                boolShareFB = true;
            }

            @Override
            public void onCancel() {
                fbProgressbar.setVisibility(View.GONE);
                viewProgressbarBackground.setVisibility(View.GONE);
                boolSharePermission = false;
            }

            @Override
            public void onError(FacebookException error) {
                fbProgressbar.setVisibility(View.GONE);
                viewProgressbarBackground.setVisibility(View.GONE);
                boolSharePermission = false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar's up arrow acts like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Stops the save callback from navigating while the activity is not visible.
        boolResume = false;
    }
    /**
     * Shows a warning text that fades by the favorite_anim animation and is hidden again in
     * onAnimationEnd.
     */
    public void showTextCanNotChangeShop(){
        Animation fadeAnim = AnimationUtils.loadAnimation(activity,R.anim.favorite_anim);
        tvWarning.setVisibility(View.VISIBLE);
        tvWarning.setText(getString(R.string.post_warning_can_not_change_shop));
        tvWarning.startAnimation(fadeAnim);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvWarning.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    /**
     * Works like showTextCanNotChangeShop but shows the need-check-in warning.
     */
    public void showTextNeedCheckIn(){
        Animation fadeAnim = AnimationUtils.loadAnimation(activity,R.anim.favorite_anim);
        tvWarning.setVisibility(View.VISIBLE);
        tvWarning.setText(getString(R.string.post_warning_need_check_in));
        tvWarning.startAnimation(fadeAnim);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvWarning.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    /**
     * Loads the Photo from the intent id and fills the caption, shop, image, video, categories and
     * dishes. When offline it only shows a toast; firstSetPhoto stays true, so the next onResume
     * tries again.
     */
    private void setPhoto() {
        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), R.string.error_not_online);
            return;
        } else {
            // The id comes from the "photo_object_id" extra of the starting intent.
            String photoID = getIntent().getStringExtra("photo_object_id");

            ParseQuery<ParseObject> query_photo = ParseQuery.getQuery("Photo");
            // The callback's photoObject parameter hides the field, which is why the field is set
            // through EditPostActivity.this.
            query_photo.getInBackground(photoID, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject photoObject, ParseException e) {
                    // A failed query leaves photoObject null, and the post buttons stay inactive.
                    if(e == null&&photoObject!=null){
                        EditPostActivity.this.photoObject = photoObject;
                        String restaurantName = photoObject.getString("restaurant");
                        // A stored restaurant name is shown as the location, and the add-meal
                        // button is styled as enabled.
                        if(firstSetPhoto&&restaurantName!=null&&restaurantName.length()>0){
                            tvPostLocation.setText(restaurantName);
                            addMealLayout.setBackgroundResource(R.drawable.add_meal_enable_background);
                            tvAddMeal.setTextColor(Color.parseColor("#333333"));
                        }
                        // Cleared after a successful load, so onResume does not call setPhoto
                        // again.
                        firstSetPhoto = false;

                        String strDescription = photoObject.getString("photoDescription");
                        // The cursor goes to the end of the loaded caption, so typing continues
                        // after it.
                        if (strCaption == null && strDescription != null) {
                            etPostCaption.setText(strDescription);
                            etPostCaption.setSelection(strDescription.length());
                        }

                        // photoDish is only used when the photo has no dish objects, as the name
                        // of one unpriced placeholder dish.
                        String str_product = photoObject.getString("photoDish");

                        photoObject.getString("photoPrice");

                        // The stored string is split on '/' and empty parts are dropped. For
                        // example, "/Brunch/Vegan" splits into "", "Brunch" and "Vegan", which
                        // adds two categories.
                        if(photoObject.containsKey("userCreatedCategoryString")){
                            strNewCategoryOriginal = photoObject.getString("userCreatedCategoryString");
                            if(strNewCategoryOriginal.length()>0){
                                Log.d("MENU", "new category = "+ strNewCategoryOriginal);
                                String[] strNewCategoryArray = strNewCategoryOriginal.split("/");
                                for(int index = 0; index<strNewCategoryArray.length; index++){
                                    if(strNewCategoryArray[index].length()>0){
                                        listNewCategory.add(strNewCategoryArray[index]);
                                    }
                                }
                            }
                        }

                        // The restaurant id goes into prefs, where PostAction and navToDishPrice
                        // read it. A photo with no restaurantPointer stores "".
                        Me.restorePrefs(getApplicationContext());
                        restaurantObject = photoObject.getParseObject("restaurantPointer");
                        if(restaurantObject!=null){
                            Me.setPrefRestaurantObjectId(restaurantObject.getObjectId());
                        }else{
                            Me.setPrefRestaurantObjectId("");
                        }
                        // Starts in existing-shop mode. A shop added later through check-in turns
                        // this on in onResume.
                        Me.setPrefAddShop(false);
                        boolAddShop = false;
                        // The image is decoded in the callback. A decode failure is only logged
                        // and leaves the preview empty.
                        if(photoObject.containsKey("image")){
                            ParseFile photoFile = (ParseFile) photoObject.get("image");
                            photoFile.getDataInBackground(new GetDataCallback() {
                                @Override
                                public void done(byte[] data, ParseException e) {
                                    if(e==null){
                                        try{
                                            bitmapPost = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            ivPostImage.setImageBitmap(bitmapPost);
                                        }catch(Exception ee){
                                            Log.d("MENU", "decode wall photo failed");
                                        }
                                    }
                                }
                            });
                        }
                        // The video bytes are written to the private file named by
                        // strVideoFileName. Errors are only logged.
                        if(photoObject.containsKey("video")){
                            boolVideo = true;
                            ParseFile videoFile = (ParseFile) photoObject.get("video");
                            videoFile.getDataInBackground(new GetDataCallback() {
                                @Override
                                public void done(byte[] data, ParseException e) {
                                    if(e==null){
                                        boolDownloadVideo = true;
                                        try {
                                            FileOutputStream fos = openFileOutput(strVideoFileName, Context.MODE_PRIVATE);
                                            try {
                                                fos.write(data);
                                            } finally {
                                                fos.close();
                                            }
                                        } catch (FileNotFoundException fnfe) {
                                            Log.d("MENU", "fnf = "+fnfe.getMessage());
                                        } catch (IOException ioe) {
                                            Log.d("MENU","ioe = "+ioe.getMessage());
                                        }
                                    }
                                }
                            });
                        }

                        // Marks the photo's categories in listPost and builds the label. If the
                        // category list has not loaded yet, marking is skipped and queryCategory
                        // does it later. On error only the user-created categories are shown.
                        ParseRelation<ParseObject> mRelation = photoObject.getRelation("categories");
                        ParseQuery<ParseObject> safeQuery = mRelation.getQuery();
                        safeQuery.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> parseObjects, ParseException e) {
                                if(e == null){
                                    for(int i = 0; i<parseObjects.size();i++){
                                        String category = parseObjects.get(i).getString("name");
                                        if(categoryList.size()>0){
                                            int location = categoryList.indexOf(category);
                                            PostCategory postCategory = listPost.get(location);
                                            postCategory.setCategory_choose(true);
                                        }
                                    }
                                    // Builds the label in the same way as queryCategory: loaded
                                    // categories first, then user-created ones, or the undefined
                                    // text when there are none.
                                    boolean bool_category_exist = false;
                                    for(int i =0; i<listPost.size();i++){
                                        if(listPost.get(i).getCategory_choose()){
                                            if(bool_category_exist){
                                                tvCategory.append(", "+listPost.get(i).getCategory_name());
                                            }else{
                                                tvCategory.setText(""+listPost.get(i).getCategory_name());
                                                bool_category_exist = true;
                                            }
                                        }
                                    }
                                    for(int i=0;i<listNewCategory.size();i++){
                                        if(bool_category_exist){
                                            tvCategory.append(", "+listNewCategory.get(i));
                                        }else{
                                            tvCategory.setText(""+listNewCategory.get(i));
                                            bool_category_exist = true;
                                        }
                                    }
                                    if(!bool_category_exist){
                                        tvCategory.setText(getString(R.string.post_category_undefine));
                                    }
                                }else{
                                    boolean bool_category_exist = false;
                                    for(int i=0;i<listNewCategory.size();i++){
                                        if(bool_category_exist){
                                            tvCategory.append(", "+listNewCategory.get(i));
                                        }else{
                                            tvCategory.setText(""+listNewCategory.get(i));
                                            bool_category_exist = true;
                                        }
                                    }
                                    if(!bool_category_exist){
                                        tvCategory.setText(getString(R.string.post_category_undefine));
                                    }
                                }
                            }
                        });

                        // Service fee, price range and dishes are read from the photo only on the
                        // first successful load.
                        if (firstQueryDish) {
                            firstQueryDish = false;

                            boolServiceFee = photoObject.getBoolean("hasServiceFee");
                            averageLowerRange = photoObject.getInt("lowerRange");
                            averageUpperRange = photoObject.getInt("upperRange");
                            // A missing or zero upper bound becomes 2000, the same default that
                            // onActivityResult uses.
                            if (averageUpperRange == 0) {
                                averageUpperRange = 2000;
                            }

                            // Up to 1000 dishes are loaded from the photo's "dishes" relation.
                            ParseRelation<ParseObject> relation = photoObject.getRelation("dishes");
                            ParseQuery<ParseObject> dishQuery = relation.getQuery();
                            dishQuery.setLimit(1000);
                            dishQuery.findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> parseObjects, ParseException e) {
                                    // All parallel dish lists are cleared and rebuilt together, so
                                    // their positions stay aligned.
                                    if (e == null) {
                                        arrayDishOriginalList.clear();
                                        arrayDish.clear();
                                        arrayCurrency.clear();
                                        arrayPer.clear();
                                        arrayPrice.clear();
                                        arrayDishUpload.clear();
                                        arrayDishObjectID.clear();
                                        dishOriginalIDList.clear();
                                        for (int i = 0; i < parseObjects.size(); i++) {
                                            arrayDishOriginalList.add(parseObjects.get(i));
                                            arrayDish.add(parseObjects.get(i).getString("name"));

                                            // A dish with no "price" gets -1, which the upload and
                                            // label code treat as no price.
                                            if (parseObjects.get(i).getNumber("price") != null) {
                                                arrayPrice.add(parseObjects.get(i).getNumber("price").floatValue());
                                                arrayPer.add(parseObjects.get(i).getString("per"));
                                                arrayCurrency.add(parseObjects.get(i).getString("currency"));
                                            } else {
                                                arrayPrice.add(-1f);
                                                arrayPer.add(parseObjects.get(i).getString("per"));
                                                arrayCurrency.add(parseObjects.get(i).getString("currency"));
                                            }
                                            // Loaded dishes start as not uploaded. Their ids are
                                            // also copied into dishOriginalIDList, so posting
                                            // updates these objects instead of creating new ones.
                                            arrayDishUpload.add(false);
                                            arrayDishObjectID.add(parseObjects.get(i).getObjectId());
                                            dishOriginalIDList.add(parseObjects.get(i).getObjectId());
                                        }
                                        // With no dish objects but a photoDish name, one
                                        // placeholder dish is made with no price, the first "per"
                                        // and currency values, and an empty id, so posting creates
                                        // it as a new dish.
                                        if (parseObjects.size() == 0) {
                                            //沒有dish物件時, 用photoDish的名稱建立一個沒有價錢的品項
                                            if (arrayDish.size() == 0) {
                                                if (str_product != null && str_product.length() > 0) {
                                                    arrayDish.add(str_product);
                                                    arrayPrice.add(-1f);
                                                    arrayPer.add(arrayPerUpload.get(0));
                                                    arrayCurrency.add(arrayCurrencyUpload.get(0));
                                                    arrayDishUpload.add(false);
                                                    arrayDishObjectID.add("");

                                                    tvPostPrice.setText("");

                                                    if (str_product != null && str_product.length() > 0) {
                                                        tvPostPrice.setText(str_product);
                                                    } else {
                                                        tvPostPrice.setText(getString(R.string.default_dish_price));
                                                    }
                                                }
                                            }
                                        } else {
                                            // With loaded dishes, the price label lists their
                                            // names separated by ", ".
                                            tvPostPrice.setTextColor(ContextCompat.getColor(activity, R.color.main_color));
                                            for (int i = 0; i < arrayDish.size(); i++) {
                                                arrayDishUpload.add(false);
                                                if (i == 0) {
                                                    tvPostPrice.setText(arrayDish.get(i) + " ");
                                                } else {
                                                    tvPostPrice.append(", " + arrayDish.get(i) + " ");
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }


                    }
                }
            });

        }
    }

    /**
     * Clears the add-shop detail prefs so CheckInActivity starts empty, keeps the current caption
     * in strCaption and opens check-in. The chosen shop comes back through prefs read in onResume.
     */
    private void navToCheckPosition() {
        Me.setPrefSkipCheckPosition(false);
        Me.setPrefAddShopPhone("");
        Me.setPrefAddShopBranch("");
        Me.setPrefAddShopAddr("");
        Me.setPrefAddShopWebsite("");
        Me.setPrefAddShopUrl("");
        Me.setPrefAddShopWeekDayText("");

        strCaption = etPostCaption.getText().toString();
        Intent intent = new Intent(EditPostActivity.this,CheckInActivity.class);
        intent.putExtra("caption",strCaption);
        intent.putExtra("fromEdit",true);
        startActivity(intent);
    }

    /**
     * if user login with mail
     * call this function to link to facebook and logIn in at the same time
     * and then we call requestPermissions() to ask for publish permission
     */
    private void handleLinkFacebook(){
        // Read permissions are requested first. The Graph "me" request only checks that the new
        // token works before the Parse user is linked.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "user_photos", "public_profile"));LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject object, GraphResponse response) {
                                if(response.getError()!=null){
                                    Log.d("MENU", ""+response.getError().getErrorMessage());
                                }else {
                                    // Linking runs only when the Graph request has no error. Once
                                    // the user is linked, requestPermissions asks for publish
                                    // rights.
                                    ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), EditPostActivity.this, Arrays.asList("public_profile", "email", "user_friends"), new SaveCallback() {
                                        @Override
                                        public void done(ParseException error) {
                                            if(error == null){
                                                if(ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {
                                                    //linkFacebook success
                                                    requestPermissions();
                                                }

                                            }else{
                                                // The error is told apart by its exact message text.
                                                // For an account already used by another user, it
                                                // unlinks and shows a toast; any other failure shows
                                                // the general link-failed toast.
                                                if(error.getMessage().equals("Another user is already linked to this facebook id.")){
                                                    ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser(), new SaveCallback() {
                                                        @Override
                                                        public void done(ParseException e) {

                                                        }
                                                    });
                                                    MenuUtils.toast(getApplicationContext(),getString(R.string.fb_account_existed));
                                                }else{
                                                    MenuUtils.toast(getApplicationContext(),getString(R.string.fb_link_fail));
                                                }
                                            }
                                        }
                                    });

                                }
                            }
                        });
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    /**
     * Resolves the restaurant for the post and then calls handlePostDishes. The source is checked
     * in this order: a place picked from the Google-backed search (looked up or created), a shop
     * added by hand (created), no location, or an existing shop id in prefs. Any failure unlocks
     * the screen and shows a toast.
     */
    private void PostAction(){
        // The keyboard is hidden first, so the progress view is not covered by it.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etPostCaption.getWindowToken(), 0);
        //if no internet
        if(!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(),R.string.error_not_online);
            return;
        }

        // Location, caption and check-in are locked for the upload. Each failure path and the
        // final save callback unlock them again.
        boolUploading = true;
        layoutToCheckPosition.setClickable(false);
        tvPostLocation.setClickable(false);
        etPostCaption.setClickable(false);
        // The spinner and the blocking overlay stay up until the restaurant step fails or the
        // photo save returns.
        viewProgressbarBackground.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Reloads prefs so shop details set by CheckInActivity after the last onResume are seen.
        Me.restorePrefs(getApplicationContext());
        // For a place found through the Google-backed search, the prefs restaurant id holds the
        // Google place id rather than a Parse object id.
        if(Me.getPrefAddByGoogle()){
            //search restaurant from query to exist restaurant
            ParseQuery<ParseObject> restaurantQuery = ParseQuery.getQuery("Restaurant");
            // An existing Restaurant with this place id is reused, so the same place does not get
            // a second row.
            restaurantQuery.whereEqualTo("googlePlaceId", Me.getPrefRestaurantObjectId());
            restaurantQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    // getFirstInBackground reports a missing row as an error. The exact message
                    // "no results found for query" is what chooses the create path.
                    if(e == null&&parseObject!=null){
                        restaurantObject = parseObject;
                        //post action
                        handlePostDishes();
                    }else{
                        if(e != null && e.getMessage().equals("no results found for query")){
                            // The new Restaurant takes its location from the add-restaurant
                            // coordinates in prefs and its name from the location label.
                            ParseGeoPoint point = new ParseGeoPoint(Me.getPrefAddRestaurantLat(), Me.getPrefAddRestaurantLong());
                            final ParseObject photoRestaurant = new ParseObject("Restaurant");
                            photoRestaurant.put("name", tvPostLocation.getText());
                            photoRestaurant.put("location", point);
                            photoRestaurant.put("address", Me.getPrefAddShopAddr());
                            // The place id is stored, so the next post for this place finds the
                            // row instead of creating it.
                            photoRestaurant.put("googlePlaceId", Me.getPrefRestaurantObjectId());

                            String strPhone = Me.getPrefAddShopPhone();
                            if(strPhone!=null&&strPhone.length()>0){
                                photoRestaurant.put("PhoneNumber", strPhone);
                            }
                            String strWebsite = Me.getPrefAddShopWebsite();
                            if(strWebsite!=null&&strWebsite.length()>0){
                                photoRestaurant.put("website", strWebsite);
                            }
                            String strUrl = Me.getPrefAddShopUrl();
                            if(strUrl!=null&&strUrl.length()>0){
                                photoRestaurant.put("url", strUrl);
                            }
                            // Opening hours are stored in prefs as JSON array text. Text that does
                            // not parse is skipped, and the save goes ahead without it.
                            String strWeekDay = Me.getPrefAddShopWeekDayText();
                            if(strWeekDay!=null&&strWeekDay.length()>0){
                                try {
                                    photoRestaurant.put("weekday_text", new JSONArray(strWeekDay));
                                } catch (JSONException ex) {

                                }
                            }
                            String strPeriods = Me.getPrefAddShopPeriods();
                            if(strPeriods!=null&&strPeriods.length()>0){
                                try {
                                    photoRestaurant.put("periods", new JSONArray(strPeriods));
                                } catch (JSONException ex) {

                                }
                            }
                            // handlePostDishes is called only after the Restaurant is saved, so
                            // new dishes can point at a restaurant that has an id.
                            photoRestaurant.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException parseException) {
                                    if(parseException == null){
                                        restaurantObject = photoRestaurant;
                                        //post action
                                        handlePostDishes();
                                    }else{
                                        //post shop failed
                                        viewProgressbarBackground.setVisibility(View.GONE);
                                        mProgressBar.setVisibility(View.GONE);
                                        MenuUtils.toast(getApplicationContext(),getString(R.string.post_shop_error));
                                        tvPostLocation.setClickable(true);
                                        etPostCaption.setClickable(true);
                                        layoutToCheckPosition.setClickable(true);
                                    }
                                }
                            });
                        }else{
                            // Any other lookup error ends the post with the shop-error toast and
                            // unlocks the screen.
                            Log.d("MENU", "post restaurant failed "+e.getMessage());
                            //post shop failed
                            viewProgressbarBackground.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                            MenuUtils.toast(getApplicationContext(),getString(R.string.post_shop_error));
                            tvPostLocation.setClickable(true);
                            etPostCaption.setClickable(true);
                            layoutToCheckPosition.setClickable(true);
                        }
                    }
                }
            });

        }else {
            // A shop added by hand is created from the coordinates copied in onResume plus the
            // address, branch and phone from prefs, and is marked createdByUser.
            if (boolAddShop) {
                // dMyLat and dMyLng stay 0 unless onResume saw the add-shop flag.
                ParseGeoPoint point = new ParseGeoPoint(dMyLat, dMyLng);
                final ParseObject photoRestaurant = new ParseObject("Restaurant");
                String strAddr = Me.getPrefAddShopAddr();
                if (strAddr != null && strAddr.length() > 0) {
                    photoRestaurant.put("address", strAddr);
                    photoRestaurant.put("formattedAddress", strAddr);
                }
                String strBranch = Me.getPrefAddShopBranch();
                if (strBranch != null && strBranch.length() > 0) {
                    photoRestaurant.put("branch", strBranch);
                }
                String strPhone = Me.getPrefAddShopPhone();
                if (strPhone != null && strPhone.length() > 0) {
                    photoRestaurant.put("PhoneNumber", strPhone);
                }
                photoRestaurant.put("name", tvPostLocation.getText());
                photoRestaurant.put("location", point);
                // createdByUser is set to 1 to mark rows the user made by hand.
                photoRestaurant.put("createdByUser", 1);
                photoRestaurant.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException parseException) {
                        if (parseException == null) {
                            restaurantObject = photoRestaurant;
                            //post action
                            handlePostDishes();
                        } else {
                            Log.d("MENU", "add restaurant failed " + parseException.getMessage());
                            //post shop failed
                            viewProgressbarBackground.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                            MenuUtils.toast(getApplicationContext(), getString(R.string.post_shop_error));
                            layoutToCheckPosition.setClickable(true);
                            tvPostLocation.setClickable(true);
                            etPostCaption.setClickable(true);
                        }
                    }
                });
            } else {
                // When the label still shows the default placeholder, there is no shop, and the
                // post goes straight to the dishes step.
                if (tvPostLocation.getText().equals(getString(R.string.upload_location))) {
                    //for meal no shop, no place
                    handlePostDishes();

                } else {
                    //post photo to existing selected shop
                    Me.restorePrefs(EditPostActivity.this);
                    // The existing shop's object id is read from prefs, which either setPhoto or
                    // check-in wrote.
                    String id = Me.getPrefRestaurantObjectId();
                    ParseQuery<ParseObject> restaurantQuery = ParseQuery.getQuery("Restaurant");
                    // On success restaurantObject points at the fetched shop, and handlePost
                    // writes it to restaurantPointer.
                    restaurantQuery.getInBackground(id, new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject parseObject, ParseException e) {
                            if (e == null && parseObject != null) {
                                restaurantObject = parseObject;
                                //post action
                                handlePostDishes();
                            } else {
                                Log.d("MENU", "query restaurant failed " + e.getMessage());
                                //query shop failed
                                viewProgressbarBackground.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                                MenuUtils.toast(getApplicationContext(), getString(R.string.post_shop_error));
                                layoutToCheckPosition.setClickable(true);
                                tvPostLocation.setClickable(true);
                                etPostCaption.setClickable(true);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Saves each dish and calls handlePost once every dish's arrayDishUpload flag is true. A dish
     * with an empty name and no price is skipped. A loaded dish is updated and kept. A new dish is
     * created in the background, and its callback may be the one that triggers handlePost. With no
     * dishes, handlePost runs at once.
     */
    private void handlePostDishes(){
        //先recheck dish品項 不是空的就uplaod
        arrayDishList.clear();
        // Flags are reset, so an earlier attempt cannot count as finished for this one.
        for(int i=0;i<arrayDishUpload.size();i++){
            arrayDishUpload.set(i, false);
        }

        // The all-true check runs after each dish is handled. While a new dish's save is pending,
        // its flag is false, which delays handlePost until the callback sets it.
        if(arrayDish.size()>0){
            for(int i =0 ; i< arrayDish.size(); i++){
                // An empty, unpriced row counts as done without a save and is not kept in the dish
                // relation.
                if(arrayDish.get(i).length()==0&&arrayPrice.get(i)==-1){
                    arrayDishUpload.set(i ,true);
                    boolean all_upload = true;
                    for(int j=0;j<arrayDish.size();j++){
                        if(!arrayDishUpload.get(j)){
                            all_upload = false;
                            break;
                        }
                    }
                    if(all_upload){
                        handlePost();
                    }
                }else{
                    // An id found in dishOriginalIDList means the dish was loaded from the photo
                    // or saved in an earlier attempt.
                    String strDishID = arrayDishObjectID.get(i);
                    // The loaded object is updated in place and saved without waiting. A price of
                    // -1 leaves the stored price untouched.
                    if(dishOriginalIDList.indexOf(strDishID)>=0){
                        //原本就有的dish, 用原始dish物件
                        ParseObject dishObject = arrayDishOriginalList.get(dishOriginalIDList.indexOf(strDishID));
                        dishObject.put("name", arrayDish.get(i));
                        if(arrayPrice.get(i)!=-1){
                            dishObject.put("price", arrayPrice.get(i));
                        }
                        dishObject.put("currency", arrayCurrency.get(i));
                        dishObject.put("per", arrayPer.get(i));
                        // The flag is set at once without waiting for the save, so loaded dishes
                        // never hold back handlePost.
                        dishObject.saveInBackground();

                        arrayDishUpload.set(i, true);
                        arrayDishList.add(arrayDishOriginalList.get(dishOriginalIDList.indexOf(strDishID)));
                        boolean all_upload = true;
                        for(int j=0;j<arrayDish.size();j++){
                            if(!arrayDishUpload.get(j)){
                                all_upload = false;
                                break;
                            }
                        }
                        if(all_upload){
                            handlePost();
                        }
                    }else{
                        //新的dish
                        ParseObject dishObject = new ParseObject("Dishes");
                        // A new dish is linked to the post's restaurant when there is one.
                        dishObject.put("name", arrayDish.get(i));
                        if(arrayPrice.get(i)!=-1){
                            dishObject.put("price", arrayPrice.get(i));
                        }
                        dishObject.put("currency", arrayCurrency.get(i));
                        dishObject.put("per", arrayPer.get(i));
                        // restaurantObject is null when the post has no shop, and then the dish
                        // gets no restaurantPtr.
                        if(restaurantObject!=null){
                            dishObject.put("restaurantPtr", restaurantObject);
                        }
                        // The index is copied into a final local so the callback sets the flag for
                        // this dish.
                        final int temp_index = i;
                        dishObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // A saved new dish counts as loaded from now on, so posting
                                // again updates it instead of creating it once more.
                                if(e == null){
                                    arrayDishObjectID.set(temp_index, dishObject.getObjectId());
                                    dishOriginalIDList.add(dishObject.getObjectId());
                                    arrayDishOriginalList.add(dishObject);
                                }
                                arrayDishUpload.set(temp_index, true);
                                boolean all_upload = true;
                                for(int j=0;j<arrayDish.size();j++){
                                    if(!arrayDishUpload.get(j)){
                                        all_upload = false;
                                        break;
                                    }
                                }
                                if(all_upload){
                                    handlePost();
                                }
                            }
                        });
                        // Added to the keep list before the save ends. handlePost adds only
                        // objects that have an object id to the relation, so a failed save is left
                        // out.
                        arrayDishList.add(dishObject);
                    }
                }
            }
        }else{
            // With no dishes, the photo is saved straight away.
            handlePost();
        }
    }


    /**
     * Writes the edited fields into the loaded Photo and saves it. Dish names and prices are
     * joined with '/', the caption is stored both as text and as mention JSON, and the category
     * and dish relations are synced. The callback unlocks the screen and, on success, runs the
     * follow-up work.
     */
    private void handlePost(){
        final String strCaption_real = etPostCaption.getText().toString();

        // strDish and strPrice are parallel '/'-joined strings. For example, A at 120, B with no
        // price and C at 12.5 give "A/B/C" and "120//12.5". An unpriced first dish adds nothing,
        // so A with no price and B at 50 give "/50".
        String strDish = "";
        String strPrice = "";
        // The first dish adds no leading '/'. Later dishes always add one to each string.
        for(int i=0; i<arrayDish.size();i++){
            if(i==0){
                strDish += arrayDish.get(i);
                // A price is written without decimals when every digit after the point is '0'. So
                // 120.0f, whose text is "120.0", becomes "120", while 12.5f stays "12.5".
                if(arrayPrice.get(i)!=-1){
                    float number_price = arrayPrice.get(i);
                    String number = String.valueOf(number_price);
                    boolean boolDecimal = false;
                    boolean boolPrice = true;
                    // boolDecimal turns on at the '.', and any non-'0' digit after it marks the
                    // price as not whole.
                    for(int j=0;j<number.length();j++){
                        if(boolDecimal){
                            if(number.charAt(j)!='0'){
                                boolPrice = false;
                            }
                        }
                        if(number.charAt(j)=='.'){
                            boolDecimal = true;
                        }
                    }
                    if(boolPrice){
                        strPrice += (int)number_price;
                    }else{
                        strPrice += String.valueOf(arrayPrice.get(i));
                    }
                }
            }else {
                strDish += ("/" + arrayDish.get(i));
                // For later dishes with no price, only "/" is added, which keeps the price slots
                // aligned with the dish names.
                if (arrayPrice.get(i) != -1) {
                    float number_price = arrayPrice.get(i);
                    String number = String.valueOf(number_price);
                    boolean boolDecimal = false;
                    boolean boolPrice = true;
                    for(int j=0;j<number.length();j++){
                        if(boolDecimal){
                            if(number.charAt(j)!='0'){
                                boolPrice = false;
                            }
                        }
                        if(number.charAt(j)=='.'){
                            boolDecimal = true;
                        }
                    }
                    if(boolPrice){
                        strPrice += ("/"+(int)number_price);
                    }else{
                        strPrice += ("/"+String.valueOf(arrayPrice.get(i)));

                    }
                }else{
                    strPrice += "/";
                }
            }
        }

        // photoTemp refers to the same Photo object, so the puts below also change photoObject.
        final ParseObject photoTemp = photoObject;
        // With the placeholder label, the restaurant name is cleared and restaurantPointer is left
        // as it was. Otherwise both the name and the pointer are written.
        if(tvPostLocation.getText().equals(getString(R.string.upload_location))){
            photoTemp.put("restaurant", "");
        }else{
            photoTemp.put("restaurant", tvPostLocation.getText());
            photoTemp.put("restaurantPointer", restaurantObject);
        }

        // photoDescription keeps the plain caption, and photoDescriptionExt holds the JSON built
        // by translateTag.
        String strCaption_tag = translateTag(strCaption_real);

        // shareToFB is only ever set to true here, never written as false.
        if(boolShareFB){
            photoTemp.put("shareToFB", true);
        }

        photoTemp.put("photoDish", strDish);
        photoTemp.put("photoDescription", strCaption_real);
        photoTemp.put("photoDescriptionExt", strCaption_tag);
        photoTemp.put("photoPrice", strPrice);

        // Every loaded category is added to or removed from the relation by its chosen flag, so
        // unchecked categories are taken off the photo.
        ParseRelation<ParseObject> relation_category = photoTemp.getRelation("categories");
        for(int i=0;i<listPost.size();i++){
            if(listPost.get(i).getCategory_choose()){
                relation_category.add(listPost.get(i).getCategory_object());
            }else{
                relation_category.remove(listPost.get(i).getCategory_object());
            }
        }
        // Each user category is added with a leading '/'. For example, ["Brunch", "Vegan"] becomes
        // "/Brunch/Vegan", which setPhoto splits back by dropping the empty first part.
        String strNewCategory = "";
        for(int i =0 ;i<listNewCategory.size();i++){
            strNewCategory +=("/"+listNewCategory.get(i));
        }
        // The field is written only when there is at least one user category.
        if(strNewCategory.length()>0){
            photoTemp.put("userCreatedCategoryString", strNewCategory);
        }

        // Original dishes missing from arrayDishList, such as deleted or skipped rows, are removed
        // from the relation. Kept dishes that have ids are added again.
        ParseRelation<ParseObject> relation_dish = photoTemp.getRelation("dishes");
        //remove deleted item from keep list, filter first
        for(int i=0;i<arrayDishOriginalList.size();i++){
            if(!arrayDishList.contains(arrayDishOriginalList.get(i))){
                relation_dish.remove(arrayDishOriginalList.get(i));
            }
        }
        //add remain item again
        for(int i=0;i<arrayDishList.size();i++){
            if(arrayDishList.get(i).getObjectId() != null){
                relation_dish.add(arrayDishList.get(i));
            }
        }
        //service fee
        photoTemp.put("hasServiceFee", boolServiceFee);
        //average price
        if(boolAverageAdjust){
            photoTemp.put("lowerRange", averageLowerRange);
            photoTemp.put("upperRange", averageUpperRange);
        }
        // The UI is unlocked whatever the result. Only a successful save runs the meal update,
        // category records, mentions, sharing and navigation.
        photoTemp.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // Re-enables the views locked in PostAction and clears boolUploading, so onResume
                // reads prefs again.
                tvPostLocation.setClickable(true);
                etPostCaption.setClickable(true);
                layoutToCheckPosition.setClickable(true);

                boolUploading = false;
                viewProgressbarBackground.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                if(e==null){
                    // With a restaurant, the cloud function updateMealRestaurant gets the photo's
                    // "mealID" and the restaurant id, without waiting for the result.
                    if(restaurantObject!=null){
                        Map<String, String> params = new HashMap<>();
                        params.put("mealID", photoObject.getString("mealID"));
                        params.put("restaurantID", restaurantObject.getObjectId());
                        ParseCloud.callFunctionInBackground("updateMealRestaurant", params);
                    }

                    // A UserCategories row is created only for names not already inside
                    // strNewCategoryOriginal. That check is a substring test on the '/'-joined
                    // text.
                    for(int i=0;i<listNewCategory.size();i++){
                        if(!strNewCategoryOriginal.contains(listNewCategory.get(i))){
                            ParseObject userCategory = new ParseObject("UserCategories");
                            userCategory.put("name", listNewCategory.get(i));
                            userCategory.put("user", ParseUser.getCurrentUser());
                            userCategory.put("photo", photoTemp);
                            userCategory.saveInBackground();
                        }
                    }

                    // Mention activities are created for tagged users, leaving out the current
                    // user.
                    handleTag(strCaption_real, photoTemp, ParseUser.getCurrentUser().getObjectId());
                    // The Facebook share runs after the save, so the photo's object id is
                    // available for the share text.
                    photoObject = photoTemp;
                    if(boolShareFB){
                        postToFB();
                    }
                    // Navigation happens only while the screen is resumed. A save that finishes in
                    // the background leaves the activity where it is.
                    if(boolAddMeal){
                        if(boolResume){
                            navToAddPhoto();
                        }
                    }else{
                        if(boolResume){
                            onBackPressed();
                        }
                    }
                }else{
                    Log.d("MENU"," post error = "+ e.getMessage());
                    MenuUtils.toast(getApplicationContext(),getString(R.string.post_failed));
                }
            }
        });
    }

    /**
     * Creates a "photoMention" Activity for each followed or found user named after '@' in the
     * caption, except userID. It finds tags with the same scan as translateTag.
     */
    public void handleTag(String strCaption, ParseObject photo, String userID){
        // Only quotes are escaped here, matching the quote escaping that translateTag applies
        // before its scan.
        strCaption = strCaption.replaceAll("\"", "\\\\\"");
        // Sorts tagTapList with longer names first by swapping pairs.
        for(int i=0;i<tagTapList.size();i++){
            for(int j=i+1;j<tagTapList.size();j++){
                if(tagTapList.get(j).length()>tagTapList.get(i).length()){
                    String strTemp  = tagTapList.get(i);
                    tagTapList.set(i, tagTapList.get(j));
                    tagTapList.set(j, strTemp);
                }
            }
        }
        // Tag boundaries follow the same three rules as in translateTag: the next '@', a picked
        // name that can no longer grow, or the end of the text.
        int tag_index_start = 0;
        boolean bool_start = false;
        for(int i = 0 ; i < strCaption.length(); i++){
            if(strCaption.charAt(i)=='@'){
                if(bool_start){
                    //@start , and a new start, check if existing
                    if((i - tag_index_start)>=2){
                        String strTag = strCaption.substring(tag_index_start+1,i);
                        if(followingAccountList.contains(strTag)){
                            int userLocation = followingAccountList.indexOf(strTag);
                            Tag tag = followingList.get(userLocation);
                            String objectID = tag.get_parse_user().getObjectId();
                            // A tag naming the current user creates no Activity.
                            if(!objectID.equals(userID)){
                                //not equal to user
                                ParseObject activityObject = new ParseObject("Activity");
                                activityObject.put("fromUser",ParseUser.getCurrentUser());
                                activityObject.put("type", "photoMention");
                                activityObject.put("toUser", tag.get_parse_user());
                                activityObject.put("photo",photo);
                                activityObject.saveInBackground();
                            }
                        }
                    }
                }else{
                    bool_start = true;
                }
                tag_index_start = i;
            }else{
                if(bool_start){

                    // For "@Amy Lee ok" with "Amy Lee" picked and "Amy" known, the space after
                    // "Amy" gives "Amy ", which fits inside "Amy Lee", so the tag continues and
                    // "Amy" gets no mention.
                    String strTag = strCaption.substring(tag_index_start+1, i);

                    if(i<=(strCaption.length()-1)){
                        String strNext = strCaption.substring(tag_index_start+1, i+1);
                        boolean bool_fake = false;
                        for(int j=0;j<tagTapList.size();j++){
                            String strLong = tagTapList.get(j);
                            Log.d("MENU", strLong + ", next = " + strNext);
                            if(strLong.length()>=strNext.length()){
                                if(strLong.contains(strNext)){
                                    //likely to next one
                                    bool_fake = true;
                                    break;
                                }
                            }
                        }
                        if(!bool_fake) {
                            if (followingAccountList.contains(strTag)) {
                                int userLocation = followingAccountList.indexOf(strTag);
                                Tag tag = followingList.get(userLocation);
                                String objectID = tag.get_parse_user().getObjectId();
                                if(!objectID.equals(userID)){
                                    //not equal to user
                                    ParseObject activityObject = new ParseObject("Activity");
                                    activityObject.put("fromUser",ParseUser.getCurrentUser());
                                    activityObject.put("type", "photoMention");
                                    activityObject.put("toUser", tag.get_parse_user());
                                    activityObject.put("photo",photo);
                                    activityObject.saveInBackground();
                                }
                                bool_start = false;
                            }
                        }
                    }
                }
            }
            //i = strCaption.length()-1,的!bool_start 是避免已經在上面的判斷進入過了
            if(bool_start && i==(strCaption.length()-1)){
                // At the last character, the rest of the text after '@' is tried as a name, which
                // catches a mention at the very end of the caption.
                if((i - tag_index_start)>=1){
                    String strTag = strCaption.substring(tag_index_start+1,i+1);
                    if(followingAccountList.contains(strTag)){
                        int userLocation = followingAccountList.indexOf(strTag);
                        Tag tag = followingList.get(userLocation);
                        String objectID = tag.get_parse_user().getObjectId();
                        if(!objectID.equals(userID)){
                            //not equal to user
                            ParseObject activityObject = new ParseObject("Activity");
                            activityObject.put("fromUser",ParseUser.getCurrentUser());
                            activityObject.put("type", "photoMention");
                            activityObject.put("toUser", tag.get_parse_user());
                            activityObject.put("photo",photo);
                            activityObject.saveInBackground();
                        }
                    }
                }
                bool_start = false;

            }
        }
    }

    /**
     * Calls the cloud function achieveShareToFacebook and shares the post through the Facebook
     * ShareApi. The share text holds the dishes with prices, the caption, the restaurant details
     * and a link to the photo page. A video post shares the downloaded video file, and any other
     * post shares bitmapPost.
     */
    private void postToFB(){

        // The cloud call sends an empty parameter map and only logs an error.
        HashMap<String, Object> params = new HashMap<String, Object>();
        ParseCloud.callFunctionInBackground("achieveShareToFacebook", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, ParseException e) {
                if(e!= null){
                    Log.d("MENU", ""+e.getMessage());
                }
            }
        });

        // Each dish goes on its own line, and its price follows the same whole-number rule as in
        // handlePost. For example, Ramen at 180 in a currency whose upload value has display label
        // L gives "Ramen L180". An unpriced dish shows the name only.
        String strDishPrice = "";
        for(int i=0; i<arrayDish.size();i++){
            if(i==0){
                strDishPrice += arrayDish.get(i);
                if(arrayPrice.get(i)!=-1){
                    float number_price = arrayPrice.get(i);
                    String strNumber = String.valueOf(number_price);
                    boolean boolDecimal = false;
                    boolean boolPrice = true;
                    for(int j=0;j<strNumber.length();j++){
                        if(boolDecimal){
                            if(strNumber.charAt(j)!='0'){
                                boolPrice = false;
                            }
                        }
                        if(strNumber.charAt(j)=='.'){
                            boolDecimal = true;
                        }
                    }
                    if(boolPrice){

                        // Dish lines use handlePost's whole-number rule, with the display form of the dish's currency
                        // placed before the price; one dish per line.
                        strDishPrice += " "+arrayCurrencyShow.get(arrayCurrencyUpload.indexOf(arrayCurrency.get(i)))+(int)number_price;
                    }else{
                        strDishPrice += " "+arrayCurrencyShow.get(arrayCurrencyUpload.indexOf(arrayCurrency.get(i)))+String.valueOf(arrayPrice.get(i));
                    }
                }
            }else{
                // Later dishes start a new line instead of adding '/'.
                strDishPrice += ("\n"+arrayDish.get(i));
                if(arrayPrice.get(i)!=-1){
                    float number_price = arrayPrice.get(i);
                    String strNumber = String.valueOf(number_price);
                    boolean boolDecimal = false;
                    boolean boolPrice = true;
                    for(int j=0;j<strNumber.length();j++){
                        if(boolDecimal){
                            if(strNumber.charAt(j)!='0'){
                                boolPrice = false;
                            }
                        }
                        if(strNumber.charAt(j)=='.'){
                            boolDecimal = true;
                        }
                    }
                    if(boolPrice){
                        strDishPrice += " "+arrayCurrencyShow.get(arrayCurrencyUpload.indexOf(arrayCurrency.get(i)))+(int)number_price;
                    }else{
                        strDishPrice +=" "+arrayCurrencyShow.get(arrayCurrencyUpload.indexOf(arrayCurrency.get(i)))+String.valueOf(arrayPrice.get(i));

                    }
                }
            }
        }

        // The parts are joined with "\n.\n" separators: dishes first, then the caption. Dishes are
        // left out when there are none.
        String strShareCaption = etPostCaption.getText().toString();
        if(strDishPrice.length()>0){
            strShareCaption = strDishPrice + "\n.\n" + strShareCaption;
        }
        // The restaurant block holds the name with the branch appended directly, then phone and
        // address on separate lines, each only when the field exists.
        if(restaurantObject!=null&&restaurantObject.containsKey("name")){
            strShareCaption += ("\n.\n"+restaurantObject.getString("name"));
            if(restaurantObject.containsKey("branch")){
                strShareCaption += restaurantObject.getString("branch");
            }
            if(restaurantObject.containsKey("PhoneNumber")){
                strShareCaption += ("\n"+restaurantObject.getString("PhoneNumber"));
            }
            if(restaurantObject.containsKey("formattedAddress")){
                strShareCaption += ("\n"+restaurantObject.getString("formattedAddress"));
            }
        }


        // The photo's object id is appended to a link to the photo's page.
        strShareCaption += ("\n\nhttp://www.foodapp.example/photos/"+photoObject.getObjectId());
        if(boolVideo){
            // This path points at the private file that setPhoto wrote from the downloaded video.
            File mediaStorageDir = getFileStreamPath(strVideoFileName);

            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(Uri.fromFile(mediaStorageDir))
                    .build();

            ShareApi.share(new ShareVideoContent.Builder()
                    .setVideo(video)
                    .setContentDescription(strShareCaption)
                    .build(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("MENU", "share success");
                }

                @Override
                public void onCancel() {
                    Log.d("MENU", "share failed");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("MENU", "share failed");
                }
            });
        }else{
            // The caption goes on the SharePhoto. The video path puts it in the content
            // description instead.
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmapPost)
                    .setCaption(strShareCaption)
                    .build();

            ShareApi.share(new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build(),new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("MENU", "share success");

                }

                @Override
                public void onCancel() {
                    Log.d("MENU", "share failed");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("MENU", "share failed");
                }
            });
        }
    }

    /**
     * Marks the screen as resumed. Unless an upload is running, it takes the shop chosen in
     * CheckInActivity from prefs and loads the photo while the first load has not yet succeeded,
     * then sends an analytics screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolResume  = true;
        // Prefs are not read during an upload, so the shop label and the add-shop flag stay as
        // they were when PostAction started.
        if(!boolUploading){
            Me.restorePrefs(EditPostActivity.this);
            // A non-empty add-restaurant name from check-in replaces the location label and
            // enables the add-meal styling.
            if (Me.getPrefAddRestaurant().length()>0){
                tvPostLocation.setText(Me.getPrefAddRestaurant());
                addMealLayout.setBackgroundResource(R.drawable.add_meal_enable_background);
                tvAddMeal.setTextColor(Color.parseColor("#333333"));
            }
            // The add-shop flag is read on every resume. The coordinates are read only when it is
            // set, and otherwise keep their last values.
            boolAddShop = Me.getPrefAddshop();
            if(boolAddShop){
                dMyLat = Me.getPrefAddRestaurantLat();
                dMyLng = Me.getPrefAddRestaurantLong();
            }

            // setPhoto runs until a load succeeds, which also retries after an offline start.
            if(firstSetPhoto){
                setPhoto();
            }
        }
        // The screen view is sent on every resume, whether or not an upload is running.
        tracker.setScreenName("EditPostActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Forwards results to the Facebook CallbackManager first. Request code 1 returns from
     * DishPriceActivity and 2 from CategoryActivity, and only RESULT_OK is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the Facebook login callbacks registered in this class never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                // The parallel dish lists are replaced by the returned lists. dishOriginalIDList
                // and arrayDishOriginalList are kept, so returned ids still map to loaded objects.
                arrayDish = data.getStringArrayListExtra("dishname");
                arrayPrice = (ArrayList<Float>) data.getSerializableExtra("dishprice");
                arrayPer = data.getStringArrayListExtra("dishper");
                arrayCurrency = data.getStringArrayListExtra("dishcurrency");
                arrayDishObjectID = data.getStringArrayListExtra("dishObjectID");
                averageLowerRange = data.getIntExtra("average_lower_bound", 0);
                averageUpperRange = data.getIntExtra("average_upper_bound", 2000);
                boolServiceFee = data.getBooleanExtra("service_fee", false);
                boolAverageAdjust = data.getBooleanExtra("average_adjust", false);

                // Upload flags are rebuilt at the new size with one false per dish, and the label
                // lists the dish names.
                arrayDishUpload.clear();
                tvPostPrice.setText("");
                for(int i=0; i<arrayDish.size();i++){
                    arrayDishUpload.add(false);
                    if(i==0){
                        tvPostPrice.append(arrayDish.get(i)+" ");
                    }else{
                        tvPostPrice.append(", "+arrayDish.get(i)+" ");
                    }
                }
                // A single empty, unpriced dish counts as no dish, and the default prompt is
                // shown.
                if(arrayDish.size()==1&&arrayDish.get(0).length()==0&&arrayPrice.get(0)==-1){
                    tvPostPrice.setText(getString(R.string.default_dish_price));
                }
            }
        }else if (requestCode == 2){
            // chooseList is indexed like listPost, because navToCategory built the lists passed to
            // the picker from listPost in order.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Boolean> chooseList = (ArrayList<Boolean>) data.getSerializableExtra("category_choose");
                ArrayList<String> nameList = data.getStringArrayListExtra("category_name");
                boolean boolNewCategory = data.getBooleanExtra("boolNewCategory", false);
                ArrayList<String> newCategory = data.getStringArrayListExtra("newCategoryName");

                // The user categories are replaced by what the picker returned. No new categories
                // leaves the list empty.
                listNewCategory.clear();

                boolean bool_category_exist = false;
                // The label uses the names returned by the picker when the device language is
                // "zh", and otherwise each category's English name.
                String strLanguage = Locale.getDefault().getLanguage();
                for(int i=0; i<chooseList.size();i++){
                    if(chooseList.get(i)){
                        listPost.get(i).setCategory_choose(true);
                        if(bool_category_exist){
                            if(strLanguage.equals("zh")){
                                tvCategory.append(", "+nameList.get(i));
                            }else{
                                tvCategory.append(", "+listPost.get(i).getCategoryNameEN());
                            }
                        }else{
                            if(strLanguage.equals("zh")){
                                tvCategory.setText(""+nameList.get(i));
                            }else{
                                tvCategory.setText(""+listPost.get(i).getCategoryNameEN());
                            }
                            bool_category_exist = true;
                        }
                    }else{
                        listPost.get(i).setCategory_choose(false);
                    }
                }
                // New categories are added to listNewCategory and to the label only when the
                // picker reports some.
                if(boolNewCategory){
                    for(int i=0; i<newCategory.size();i++){
                        listNewCategory.add(newCategory.get(i));
                        if(bool_category_exist){
                            tvCategory.append(", "+newCategory.get(i));
                        }else{
                            tvCategory.setText(""+newCategory.get(i));
                            bool_category_exist = true;
                        }
                    }
                }
                // With nothing chosen, the label falls back to the undefined-category text.
                if(!bool_category_exist){
                    tvCategory.setText(getString(R.string.post_category_undefine));
                }
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Opens DishPriceActivity with request code 1 and passes the parallel dish lists, the price
     * range and the service fee.
     */
    private void navToDishPrice(){
        Intent intent = new Intent(EditPostActivity.this,DishPriceActivity.class);
        Me.restorePrefs(EditPostActivity.this);

        // The shop id is sent only for an existing shop. It is left out for a shop added by hand
        // and for the placeholder label.
        if(!Me.getPrefAddshop()&&!tvPostLocation.getText().equals(getString(R.string.upload_location))){
            intent.putExtra("shop_id", Me.getPrefRestaurantObjectId());
        }
        intent.putStringArrayListExtra("dishname", arrayDish);
        intent.putExtra("dishprice", arrayPrice);
        intent.putStringArrayListExtra("dishper", arrayPer);
        intent.putStringArrayListExtra("dishcurrency", arrayCurrency);
        intent.putStringArrayListExtra("dishObjectID", arrayDishObjectID);
        intent.putExtra("average_lower_bound", averageLowerRange);
        intent.putExtra("average_upper_bound", averageUpperRange);
        intent.putExtra("service_fee", boolServiceFee);
        // The result comes back through onActivityResult with request code 1.
        startActivityForResult(intent, 1);
    }
    /**
     * Opens CategoryActivity with request code 2, passing names, English names and chosen flags in
     * listPost order along with the user categories. It only shows a toast until the category
     * query has finished.
     */
    private void navToCategory(){
        if(boolCategoryRequestFinish){
            Intent navIntent = new Intent(EditPostActivity.this, CategoryActivity.class);
            ArrayList<String> nameList = new ArrayList<String>();
            ArrayList<Boolean> chooseList = new ArrayList<Boolean>();
            ArrayList<String> nameListEN = new ArrayList<String>();
            // The three lists are built in a single pass over listPost, so each position refers to
            // the same category.
            for(int i=0;i<listPost.size();i++){
                nameList.add(listPost.get(i).getCategory_name());
                nameListEN.add(listPost.get(i).getCategoryNameEN());
                if(listPost.get(i).getCategory_choose()){
                    chooseList.add(true);
                }else{
                    chooseList.add(false);
                }
            }
            navIntent.putStringArrayListExtra("category_name",nameList);
            navIntent.putExtra("category_choose", chooseList);
            navIntent.putStringArrayListExtra("newCategory", listNewCategory);
            navIntent.putStringArrayListExtra("category_name_en", nameListEN);
            startActivityForResult(navIntent, 2);
        }else{
            MenuUtils.toast(getApplicationContext(), "Category not get yet!");
        }
    }

    /**
     * Passes the meal, shop and category of the saved photo to MultiSelectPhotoActivity through
     * prefs. It then starts that screen in a new task with the old task cleared and finishes this
     * one.
     * The meal id falls back to the photo's own object id.
     */
    private void navToAddPhoto(){
        MenuUtils.toast(activity,getString(R.string.add_meal_content_success));
        Me.restorePrefs(getApplicationContext());
        Me.setPrefBoolShopAddPhoto(true);
        // The meal id is the photo's "mealID" when present, and otherwise its own object id.
        if(photoObject.containsKey("mealID")){
            Me.setPrefStrMealID(photoObject.getString("mealID"));
        }else{
            Me.setPrefStrMealID(photoObject.getObjectId());
        }

        // The shop name and id stored in prefs are empty when the post has no restaurant.
        if(restaurantObject!=null){
            if(restaurantObject.containsKey("name")){
                Me.setPrefPhotoShopName(restaurantObject.getString("name"));
            }else{
                Me.setPrefPhotoShopName("");
            }
            Me.setPrefPhotoShopID(restaurantObject.getObjectId());
        }else{
            Me.setPrefPhotoShopName("");
            Me.setPrefPhotoShopID("");
        }
        String strCategory = "";
        // The category text follows the device language: "categoryString" for "zh", otherwise
        // "categoryString_en" when present, and empty in any other case.
        if(photoObject.containsKey("categoryString")){
            if(Locale.getDefault().getLanguage().equals("zh")){
                strCategory += photoObject.getString("categoryString");
            }else{
                if(photoObject.containsKey("categoryString_en"))
                    strCategory += photoObject.getString("categoryString_en");
            }
        }
        String strNewCategory = "";
        if(photoObject.containsKey("userCreatedCategoryString"))
            strNewCategory = photoObject.getString("userCreatedCategoryString");

        Me.setPrefStrPhotoCategory(strCategory);
        Me.setPrefStrPhotoNewCategory(strNewCategory);

        Intent intent = new Intent(activity, MultiSelectPhotoActivity.class);
        // The new task with the old task cleared means back from the add-photo screen does not
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
