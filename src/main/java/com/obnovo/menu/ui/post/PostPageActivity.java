/*
 * Builds and saves one photo post. onCreate loads the bitmap, resets MenuUtils' mention lists and
 * Me's check-in prefs, then starts three background queries (followed users, nearby shops,
 * categories) whose callbacks fill lists that later taps use. Child screens return either through
 * prefs, read in onResume, or through onActivityResult, and the fields they fill are read only
 * when a post button calls PostAction. PostAction chains callbacks: restaurant, then
 * handlePostDishes, then handlePost, then savePhoto, each started from the previous step's
 * success, while postFailed stops the chain. boolUploading blocks a second post and keeps onResume
 * from changing the shop during a save.
 */
package com.obnovo.menu.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Posts the photo the GL editor saved as the private file take_photo_filter.png as a new Photo:
 * caption with @-mentions, shop (check-in or a recommended shop nearby), dishes and prices,
 * categories, and an optional Facebook share. Check-in reports back through Me prefs, dish price
 * (request 1) and category (request 2) through onActivityResult. Mentions are kept in MenuUtils'
 * tag lists, so MenuUtils.translateTag and handleTag read them as they do for multi-photo posts.
 */
public class PostPageActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar_default_post) Toolbar mToolbar;
    @InjectView(R.id.post_image) ImageView ivPostImage;
    @InjectView(R.id.post_location) TextView tvPostLocation;
    @InjectView(R.id.post_caption) EditText etPostCaption;
    @InjectView(R.id.post_price) TextView tvPostPrice;
    @InjectView(R.id.post_progressbar) ProgressBar mProgressBar;
    @InjectView(R.id.post_gif_background) View viewProgressbarBackground;
    @InjectView(R.id.post_layout_to_check_position) RelativeLayout layoutToCheckPosition;
    @InjectView(R.id.post_fb_text) TextView tvPostFB;
    @InjectView(R.id.post_fb_switch) Switch switchFB;
    @InjectView(R.id.post_category) TextView tvCategory;
    @InjectView(R.id.post_category_icon) ImageView ivCategoryIcon;
    @InjectView(R.id.post_dishmore_icon) ImageView ivDishIcon;
    @InjectView(R.id.fb_progressbar) ProgressBar fbProgressbar;
    @InjectView(R.id.post_category_layout) RelativeLayout categoryLayout;
    @InjectView(R.id.text_post) TextView tvPost;
    @InjectView(R.id.post_layout) RelativeLayout postLayout;
    @InjectView(R.id.add_meal_layout) RelativeLayout addMealLayout;
    @InjectView(R.id.text_add_meal) TextView tvAddMeal;
    @InjectView(R.id.tv_warning) TextView tvWarning;
    @InjectView(R.id.post_tag_cardview) RelativeLayout mTagCardView;
    @InjectView(R.id.post_tag_following) ListView followingListView;
    @InjectView(R.id.recommend_shop_layout) RelativeLayout recommendShopLayout;
    @InjectView(R.id.recommend_shop_recyclerview) RecyclerView recommendShopRecyclerView;

    /**
     * The file PhotoEditActivity writes before it starts this screen.
     */
    private static final String PHOTO_FILE = "take_photo_filter.png";

    /**
     * Null when the file is missing or cannot be decoded; both post buttons check it before
     * calling PostAction.
     */
    private Bitmap bitmapPost;
    /**
     * Set by PostAction's restaurant step; null means the photo is posted without a shop.
     * savePhoto, postToFB and navToAddPhoto read it.
     */
    private ParseObject restaurantObject;
    /**
     * Set only after the Photo save succeeds; navToAddPhoto reads its object id.
     */
    private ParseObject photoObject;
    /**
     * Location of a shop added by hand, copied from prefs in onResume only when AddShop is set; it
     * stays 0 otherwise.
     */
    private double dMyLat = 0;
    private double dMyLng = 0;
    /**
     * Mirrors the AddShop pref read in onResume and chooses PostAction's hand-added branch.
     */
    private boolean boolAddShop = false;
    /**
     * True from setUploading(true) until either the success callback or postFailed.
     */
    private boolean boolUploading = false;
    /**
     * Set by the tapped button just before PostAction; savePhoto reads it at the end to choose
     * where to go.
     */
    private boolean boolAddMeal = false;
    /**
     * Becomes true only after a login result that grants publish_actions; boolShareFB tracks the
     * switch state.
     */
    private boolean boolSharePermission = false;
    private boolean boolShareFB = false;
    private CallbackManager callbackManager;

    /**
     * categoryList and listPost are filled together in "ranking" order, the order CategoryActivity
     * gets and returns its choose list in.
     */
    private boolean boolCategoryRequestFinish = false;
    private ArrayList<String> categoryList = new ArrayList<String>();
    /**
     * Index i here matches index i of the choose list that CategoryActivity returns;
     * onActivityResult sets the choose flags and savePhoto reads them.
     */
    private LinkedList<PostCategory> listPost = new LinkedList<PostCategory>();
    /**
     * Category names the user typed; cleared and refilled on each category result.
     */
    private ArrayList<String> listNewCategory = new ArrayList<String>();

    /**
     * One dish per index in each list; a price of -1 means no price.
     */
    ArrayList<String> arrayDish = new ArrayList<String>();
    /**
     * Prices as floats. The dish lists are replaced together by result 1, and handlePostDishes and
     * savePhoto index all of them by i up to arrayDish.size(), so they must stay the same length.
     */
    ArrayList<Float> arrayPrice = new ArrayList<Float>();
    ArrayList<String> arrayPer = new ArrayList<String>();
    ArrayList<String> arrayCurrency = new ArrayList<String>();
    ArrayList<String> arrayDishObjectID = new ArrayList<String>();
    /**
     * The Dishes objects handlePostDishes builds; savePhoto links only those that got an object id
     * from saving.
     */
    ArrayList<ParseObject> arrayDishList = new ArrayList<ParseObject>();
    /**
     * Counts answered dish saves; handlePost starts when the count reaches arrayDishList.size().
     */
    private int dishSaved = 0;
    private boolean boolServiceFee = false;
    /**
     * lowerRange and upperRange are stored only when this is true.
     */
    private boolean boolAverageAdjust = false;
    /**
     * The defaults 0 and 2000 match the defaults used for missing extras in onActivityResult.
     */
    private int averageLowerRange = 0;
    private int averageUpperRange = 2000;

    private LinkedList<Shop> recommendShopList = new LinkedList<Shop>();
    private RecommendShopRecyclerAdapter recommendShopRecyclerAdapter;

    //for tagging
    private PostTagFollowingListAdapter mfollowingAdapter;
    /**
     * The filtered subset of MenuUtils.followingList; the adapter holds this same list, so every
     * clear and refill must be followed by notifyDataSetChanged.
     */
    private LinkedList<Tag> showFollowingList = new LinkedList<Tag>();
    /**
     * afterTextChanged compares against this and ignores events whose text has not changed.
     */
    private String strPreviousCaption = "";
    /**
     * True while the cursor is inside a mention that is being typed.
     */
    private boolean bool_start_tag = false;
    /**
     * Index in the caption of the '@' that opened the current mention search.
     */
    private int tag_start_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_page);
        // The @InjectView fields are bound here, so no view field may be used before this call.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(PostPageActivity.this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.img_back_key_black);

        etPostCaption.setGravity(Gravity.TOP);
        tvPostLocation.setText(getString(R.string.upload_location));
        tvPostPrice.setText(getString(R.string.default_dish_price));
        tvCategory.setText(getString(R.string.post_category_undefine));

        // Runs before any click handler can check bitmapPost.
        setPhoto();

        // A new post starts with no mentions; the lists are MenuUtils', which translateTag and
        // handleTag read.
        MenuUtils.followingAccountList.clear();
        MenuUtils.followingList.clear();
        MenuUtils.userIDList.clear();
        MenuUtils.tagTapList.clear();
        MenuUtils.tagTapIdList.clear();
        mfollowingAdapter = new PostTagFollowingListAdapter(PostPageActivity.this, showFollowingList, true);
        followingListView.setAdapter(mfollowingAdapter);
        // The candidates load asynchronously; until they arrive, typing '@' shows an empty list,
        // which stays hidden.
        queryFollowing();

        recommendShopRecyclerAdapter = new RecommendShopRecyclerAdapter(PostPageActivity.this, recommendShopList, false);
        recommendShopRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recommendShopRecyclerView.setAdapter(recommendShopRecyclerAdapter);
        // Hidden until queryRecommendShop finds shops while no shop has been chosen.
        recommendShopLayout.setVisibility(View.GONE);

        // Clears what an earlier flow left, so onResume and PostAction read only this post's
        // check-in. PhotoEditActivity has already emptied the shop name.
        Me.restorePrefs(PostPageActivity.this);
        Me.setPrefAddShop(false);
        Me.setPrefAddByGoogle(false);
        Me.setPrefRestaurantObjectId("");
        // Both coordinates at 0 is taken as no known position, so the nearby query is skipped.
        if (Me.getPrefUserLat() != 0 || Me.getPrefUserLong() != 0) {
            queryRecommendShop(Me.getPrefUserLat(), Me.getPrefUserLong());
        }

        // navToCategory ignores taps until this query succeeds.
        queryCategory();

        // Must exist before requestPermissions registers with it and onActivityResult forwards to
        // it.
        callbackManager = CallbackManager.Factory.create();

        layoutToCheckPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToCheckPosition();
            }
        });
        View.OnClickListener categoryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToCategory();
            }
        };
        tvCategory.setOnClickListener(categoryListener);
        ivCategoryIcon.setOnClickListener(categoryListener);
        categoryLayout.setOnClickListener(categoryListener);
        View.OnClickListener dishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToDishPrice();
            }
        };
        tvPostPrice.setOnClickListener(dishListener);
        ivDishIcon.setOnClickListener(dishListener);

        // Sharing needs publish permission: without it the switch goes back off and the
        // permission is asked for; its success turns sharing on.
        switchFB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    boolShareFB = false;
                } else if (boolSharePermission) {
                    boolShareFB = true;
                } else {
                    // Unchecking calls this listener again with isChecked false, which sets
                    // boolShareFB to false before the permission request starts.
                    switchFB.setChecked(false);
                    requestPermissions();
                }
            }
        });
        // The overlay takes all taps while a post is being saved.
        viewProgressbarBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // boolAddMeal is set before PostAction because savePhoto reads it only at the very
                // end of the chain.
                if (bitmapPost != null && !boolUploading) {
                    boolAddMeal = false;
                    PostAction();
                }
            }
        });
        // Posts, then goes on to add more photos to the same meal.
        addMealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmapPost != null && !boolUploading) {
                    boolAddMeal = true;
                    PostAction();
                }
            }
        });

        etPostCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Typing '@' opens the list with every followed user; text typed after it filters the
            // list. Moving the cursor to or before the '@', or clearing the caption, closes it.
            @Override
            public void afterTextChanged(Editable editable) {
                // The replace in setTagPosition also fires this watcher; for unchanged text the
                // equality check stops a second pass.
                if (strPreviousCaption.equals(editable.toString())) {
                    return;
                }
                strPreviousCaption = editable.toString();
                // The cursor position, not the edited range, decides which case applies.
                int start_index = etPostCaption.getSelectionStart();
                if (editable.length() == 0 || start_index <= 0) {
                    bool_start_tag = false;
                    mTagCardView.setVisibility(View.GONE);
                    return;
                }
                // Example: for the caption "hi @" with the cursor at 4, the character at 3 is '@',
                // so tag_start_index becomes 3 and the full list is shown.
                if (editable.charAt(start_index - 1) == '@') {
                    bool_start_tag = true;
                    tag_start_index = start_index - 1;
                    filterFollowing("");
                    return;
                }
                // Example: deleting that '@' moves the cursor to 3, which is not past 3, so the
                // list closes.
                if (start_index <= tag_start_index) {
                    bool_start_tag = false;
                    mTagCardView.setVisibility(View.GONE);
                    return;
                }
                if (bool_start_tag) {
                    // Example: for "hi @Ab" with the cursor at 6, substring(4, 6) gives "Ab",
                    // which is lowercased to "ab" for the search.
                    filterFollowing(editable.toString().substring(tag_start_index + 1, start_index).toLowerCase());
                }
            }
        });
    }

    /**
     * Reads the edited photo from the private file. Without it there is nothing to post, and the
     * post button stays inert.
     */
    private void setPhoto() {
        try {
            // A missing file throws FileNotFoundException, an IOException, and leaves bitmapPost
            // null; decodeStream also returns null for data it cannot decode.
            FileInputStream fis = openFileInput(PHOTO_FILE);
            bitmapPost = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            Log.d("MENU", "read post photo failed " + e.getMessage());
        }
        if (bitmapPost != null) {
            ivPostImage.setImageBitmap(bitmapPost);
        } else {
            MenuUtils.toast(getApplicationContext(), getString(R.string.post_page_photo_missing));
        }
    }

    /**
     * Shows the followed users whose name contains str_search (lowercased).
     */
    private void filterFollowing(String str_search) {
        showFollowingList.clear();
        for (int i = 0; i < MenuUtils.followingList.size(); i++) {
            Tag tag = MenuUtils.followingList.get(i);
            // An empty search matches every tag, because contains("") is true; this is how the
            // bare '@' shows the whole list.
            if (tag.get_user_name().contains(str_search) || tag.get_user_name_lower_case().contains(str_search)) {
                showFollowingList.add(tag);
            }
        }
        // An empty result hides the card rather than showing an empty list.
        mTagCardView.setVisibility(showFollowingList.size() > 0 ? View.VISIBLE : View.GONE);
        mfollowingAdapter.notifyDataSetChanged();
    }

    /**
     * Called by PostTagFollowingListAdapter with the tapped row of showFollowingList: replaces the
     * typed "@text" with "@name " and records the pick for translateTag and handleTag.
     */
    public void setTagPosition(int position) {
        // The range check ignores a tap on a row that a newer filter has already removed.
        if (position >= 0 && position < showFollowingList.size()) {
            Tag tag = showFollowingList.get(position);
            mTagCardView.setVisibility(View.GONE);
            // Parallel lists: the name and the id of each pick share an index, which translateTag
            // and handleTag rely on.
            MenuUtils.tagTapList.add(tag.get_user_name());
            MenuUtils.tagTapIdList.add(tag.get_user_object_id());

            Spannable insert_span = new SpannableString("@" + tag.get_user_name() + " ");
            insert_span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gold)), 0, insert_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Cleared first, so the replace's own text change does not reopen the list.
            bool_start_tag = false;
            int current_index = etPostCaption.getSelectionStart();
            // Example: with tag_start_index 3 and the cursor at 6 in "hi @ab", range [3, 6)
            // becomes "@name "; if the cursor has moved before the '@', nothing is replaced.
            if (current_index >= tag_start_index) {
                etPostCaption.getText().replace(tag_start_index, current_index, insert_span);
            }
            etPostCaption.setCursorVisible(true);
            etPostCaption.requestFocus();
        }
    }

    /**
     * Called by RecommendShopRecyclerAdapter with the tapped shop: it becomes the post's shop, as
     * if chosen in check-in.
     */
    public void setChooseShop(String shopName, String objectID) {
        // AddShop and AddByGoogle are cleared so PostAction takes the existing-shop branch with
        // objectID.
        Me.restorePrefs(PostPageActivity.this);
        Me.setPrefAddRestaurant(shopName);
        Me.setPrefAddShop(false);
        Me.setPrefAddByGoogle(false);
        Me.setPrefRestaurantObjectId(objectID);
        boolAddShop = false;
        if (shopName != null && shopName.length() > 0) {
            setLocation(shopName);
        }
    }

    private void setLocation(String shopName) {
        tvPostLocation.setText(shopName);
        recommendShopLayout.setVisibility(View.GONE);
        // This changes only the add-meal look; its click handler checks only the bitmap and the
        // upload state.
        addMealLayout.setBackgroundResource(R.drawable.add_meal_enable_background);
        tvAddMeal.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Fills the mention candidates from FollowingUserCache, or else from the current user's
     * "following" relation (at most 1500, name and picture only).
     */
    private void queryFollowing() {
        // The cache is used first; the relation query runs only when the cache is empty, and its
        // results fill the cache.
        ArrayList<ParseUser> userList = FollowingUserCache.getUsers();
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                addFollowing(userList.get(i));
            }
        } else {
            ParseQuery<ParseUser> mQuery_following = ParseUser.getCurrentUser().<ParseUser>getRelation("following").getQuery();
            mQuery_following.setLimit(1500);
            mQuery_following.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
            mQuery_following.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> list, ParseException e) {
                    // On error no candidates are added and no message is shown.
                    if (e == null) {
                        for (int i = 0; i < list.size(); i++) {
                            FollowingUserCache.put(list.get(i).getObjectId(), list.get(i));
                            addFollowing(list.get(i));
                        }
                    }
                }
            });
        }
    }

    private void addFollowing(ParseUser user) {
        // userIDList skips a user already added, for example when a second load returns the same
        // users.
        if (MenuUtils.userIDList.contains(user.getObjectId())) {
            return;
        }
        Tag tag_user = new Tag();
        tag_user.set_user_object_id(user.getObjectId());
        // A user without displayName is still added, with an empty name, so the three MenuUtils
        // lists grow together and stay aligned by index.
        String name = "";
        if (user.getString("displayName") != null) {
            name = user.getString("displayName");
            tag_user.set_user_name(name);
            tag_user.set_user_name_lowercase(name.toLowerCase());
        }
        tag_user.set_parse_user(user);
        ParseFile mFile = user.getParseFile("profilePictureMedium");
        if (mFile != null) {
            tag_user.set_profile_url(mFile.getUrl());
        }
        MenuUtils.userIDList.add(user.getObjectId());
        MenuUtils.followingAccountList.add(name);
        MenuUtils.followingList.add(tag_user);
    }

    /**
     * Up to 5 restaurants with photos nearest the user, offered as one-tap shop choices.
     */
    private void queryRecommendShop(double lat, double lng) {
        ParseQuery<ParseObject> getShop = ParseQuery.getQuery("Restaurant");
        getShop.whereGreaterThan("photoCount", 0);
        // whereNear orders the results by distance, so the limit of 5 keeps the nearest shops.
        getShop.whereNear("location", new ParseGeoPoint(lat, lng));
        // Only shops explicitly marked unverified are excluded.
        getShop.whereNotEqualTo("verified", false);
        getShop.setLimit(5);
        getShop.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < list.size(); i++) {
                        Shop shop = new Shop();
                        shop.set_shop_object_id(list.get(i).getObjectId());
                        shop.set_shop_name(list.get(i).getString("name"));
                        // Results are appended to the list that the adapter shares.
                        recommendShopList.add(shop);
                    }
                    // A shop already chosen in check-in hides the suggestions.
                    if (list.size() > 0 && Me.getPrefAddRestaurant().length() == 0) {
                        recommendShopLayout.setVisibility(View.VISIBLE);
                    }
                    recommendShopRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads all FoodCategories in "ranking" order into categoryList and listPost.
     */
    private void queryCategory() {
        ParseQuery<ParseObject> categoryQuery = ParseQuery.getQuery("FoodCategories");
        categoryQuery.orderByAscending("ranking");
        categoryQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < parseObjects.size(); i++) {
                        PostCategory postCategory = new PostCategory();
                        postCategory.setCategory_choose(false);
                        postCategory.setCategory_name(parseObjects.get(i).getString("name"));
                        postCategory.setCategory_object(parseObjects.get(i));
                        postCategory.setCategoryNameEN(parseObjects.get(i).getString("name_En"));
                        categoryList.add(parseObjects.get(i).getString("name"));
                        listPost.add(postCategory);
                    }
                    // Set only on success; after an error the category controls do nothing for the
                    // rest of this screen.
                    boolCategoryRequestFinish = true;
                }
            }
        });
    }

    /**
     * Asks Facebook for publish_actions, showing the overlay until the answer arrives.
     */
    private void requestPermissions() {
        fbProgressbar.setVisibility(View.VISIBLE);
        viewProgressbarBackground.setVisibility(View.VISIBLE);
        LoginManager manager = LoginManager.getInstance();
        // Registers again on each request; the login result reaches it through callbackManager in
        // onActivityResult.
        manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbProgressbar.setVisibility(View.GONE);
                viewProgressbarBackground.setVisibility(View.GONE);
                // Only a permission granted in this login counts as permission.
                boolSharePermission = loginResult.getRecentlyGrantedPermissions().contains("publish_actions");
                if (boolSharePermission) {
                    // Checking calls the switch listener again, which now sees boolSharePermission
                    // and sets boolShareFB.
                    switchFB.setChecked(true);
                    MenuUtils.toast(getApplicationContext(), getString(R.string.obtain_permission_success));
                }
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
        manager.logInWithPublishPermissions(PostPageActivity.this, Arrays.asList("publish_actions"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void navToCheckPosition() {
        // The add-shop detail prefs are blanked so check-in starts empty; check-in returns through
        // prefs that onResume reads, not through a result.
        Me.setPrefSkipCheckPosition(false);
        Me.setPrefAddShopPhone("");
        Me.setPrefAddShopBranch("");
        Me.setPrefAddShopAddr("");
        Me.setPrefAddShopWebsite("");
        Me.setPrefAddShopUrl("");
        Me.setPrefAddShopWeekDayText("");

        Intent intent = new Intent(PostPageActivity.this, CheckInActivity.class);
        intent.putExtra("caption", etPostCaption.getText().toString());
        startActivity(intent);
    }

    /**
     * shop_id is sent only for an existing shop, so DishPriceActivity can offer its dishes.
     */
    private void navToDishPrice() {
        Intent intent = new Intent(PostPageActivity.this, DishPriceActivity.class);
        Me.restorePrefs(PostPageActivity.this);
        // For a Google place, RestaurantObjectId holds the place id rather than a Restaurant id,
        // so only an existing, non-Google shop sends shop_id.
        if (!Me.getPrefAddshop() && !Me.getPrefAddByGoogle() && Me.getPrefRestaurantObjectId().length() > 0) {
            intent.putExtra("shop_id", Me.getPrefRestaurantObjectId());
        }
        intent.putStringArrayListExtra("dishname", arrayDish);
        // arrayPrice is an ArrayList of Float and is sent as a Serializable; onActivityResult
        // reads it back with getSerializableExtra.
        intent.putExtra("dishprice", arrayPrice);
        intent.putStringArrayListExtra("dishper", arrayPer);
        intent.putStringArrayListExtra("dishcurrency", arrayCurrency);
        intent.putStringArrayListExtra("dishObjectID", arrayDishObjectID);
        intent.putExtra("average_lower_bound", averageLowerRange);
        intent.putExtra("average_upper_bound", averageUpperRange);
        intent.putExtra("service_fee", boolServiceFee);
        startActivityForResult(intent, 1);
    }

    private void navToCategory() {
        // Taps before queryCategory succeeds are ignored, because listPost would still be empty.
        if (!boolCategoryRequestFinish) {
            return;
        }
        Intent navIntent = new Intent(PostPageActivity.this, CategoryActivity.class);
        ArrayList<String> nameList = new ArrayList<String>();
        ArrayList<String> nameListEN = new ArrayList<String>();
        ArrayList<Boolean> chooseList = new ArrayList<Boolean>();
        // The three lists are built in parallel from listPost, in the same index order.
        for (int i = 0; i < listPost.size(); i++) {
            nameList.add(listPost.get(i).getCategory_name());
            nameListEN.add(listPost.get(i).getCategoryNameEN());
            chooseList.add(listPost.get(i).getCategory_choose());
        }
        navIntent.putStringArrayListExtra("category_name", nameList);
        navIntent.putExtra("category_choose", chooseList);
        navIntent.putStringArrayListExtra("newCategory", listNewCategory);
        navIntent.putStringArrayListExtra("category_name_en", nameListEN);
        startActivityForResult(navIntent, 2);
    }

    /**
     * Reads what check-in left in prefs, except while a post is being saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Check-in returns here; during an upload the prefs are not read, so the shop cannot
        // change mid-save.
        if (!boolUploading) {
            Me.restorePrefs(PostPageActivity.this);
            // Shows a shop chosen in check-in or set through setChooseShop.
            if (Me.getPrefAddRestaurant().length() > 0) {
                setLocation(Me.getPrefAddRestaurant());
            }
            // Re-read on every resume; the coordinates are copied only for a shop added by hand.
            boolAddShop = Me.getPrefAddshop();
            if (boolAddShop) {
                dMyLat = Me.getPrefAddRestaurantLat();
                dMyLng = Me.getPrefAddRestaurantLong();
            }
        }
    }

    /**
     * Request 1 comes from DishPriceActivity and request 2 from CategoryActivity; Facebook login
     * results go to callbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result checks, so the Facebook login result is handled whatever the
        // request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves every earlier value as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            // All the dish lists are replaced together and keep the lengths DishPriceActivity
            // returned.
            arrayDish = data.getStringArrayListExtra("dishname");
            arrayPrice = (ArrayList<Float>) data.getSerializableExtra("dishprice");
            arrayPer = data.getStringArrayListExtra("dishper");
            arrayCurrency = data.getStringArrayListExtra("dishcurrency");
            arrayDishObjectID = data.getStringArrayListExtra("dishObjectID");
            averageLowerRange = data.getIntExtra("average_lower_bound", 0);
            averageUpperRange = data.getIntExtra("average_upper_bound", 2000);
            boolServiceFee = data.getBooleanExtra("service_fee", false);
            boolAverageAdjust = data.getBooleanExtra("average_adjust", false);

            tvPostPrice.setText("");
            for (int i = 0; i < arrayDish.size(); i++) {
                // Example: dishes "Soup" and "Rice" show as "Soup , Rice ".
                tvPostPrice.append((i == 0 ? "" : ", ") + arrayDish.get(i) + " ");
            }
            // A single empty, unpriced dish means no dish.
            if (arrayDish.size() == 0 || (arrayDish.size() == 1 && arrayDish.get(0).length() == 0 && arrayPrice.get(0) == -1)) {
                tvPostPrice.setText(getString(R.string.default_dish_price));
            }
        } else if (requestCode == 2) {
            ArrayList<Boolean> chooseList = (ArrayList<Boolean>) data.getSerializableExtra("category_choose");
            ArrayList<String> nameList = data.getStringArrayListExtra("category_name");
            ArrayList<String> newCategory = data.getStringArrayListExtra("newCategoryName");
            // Chinese locales show the server name; other locales show the English name.
            boolean boolZh = Locale.getDefault().getLanguage().equals("zh");

            listNewCategory.clear();
            String strCategory = "";
            // Bounded by both sizes, so lists of different lengths cannot index past either one.
            for (int i = 0; i < chooseList.size() && i < listPost.size(); i++) {
                listPost.get(i).setCategory_choose(chooseList.get(i));
                if (chooseList.get(i)) {
                    // Example: the choices [true, false, true] give "A, C" from the first and
                    // third names.
                    strCategory += (strCategory.length() > 0 ? ", " : "") + (boolZh ? nameList.get(i) : listPost.get(i).getCategoryNameEN());
                }
            }
            // Typed categories are listed after the chosen ones and saved for savePhoto.
            if (data.getBooleanExtra("boolNewCategory", false) && newCategory != null) {
                for (int i = 0; i < newCategory.size(); i++) {
                    listNewCategory.add(newCategory.get(i));
                    strCategory += (strCategory.length() > 0 ? ", " : "") + newCategory.get(i);
                }
            }
            tvCategory.setText(strCategory.length() > 0 ? strCategory : getString(R.string.post_category_undefine));
        }
    }

    /**
     * Saves the post in steps: the restaurant, then the dishes, then the image files and the
     * Photo. Controls are locked and the overlay shown until it ends.
     */
    private void PostAction() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before anything else, including the offline check.
        inputManager.hideSoftInputFromWindow(etPostCaption.getWindowToken(), 0);
        // When offline, the method returns before setUploading, so the controls stay usable.
        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), R.string.error_not_online);
            return;
        }
        setUploading(true);

        Me.restorePrefs(getApplicationContext());
        // Branch order: a Google place first, then a shop added by hand, then an existing shop id,
        // and otherwise no shop.
        if (Me.getPrefAddByGoogle()) {
            // A Google place is reused when a Restaurant already has its id, else created.
            ParseQuery<ParseObject> restaurantQuery = ParseQuery.getQuery("Restaurant");
            // For a Google place, RestaurantObjectId holds the place id, which is matched against
            // googlePlaceId.
            restaurantQuery.whereEqualTo("googlePlaceId", Me.getPrefRestaurantObjectId());
            restaurantQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    if (e != null) {
                        postFailed(R.string.post_shop_error);
                    } else if (list.size() > 0) {
                        restaurantObject = list.get(0);
                        handlePostDishes();
                    } else {
                        ParseObject photoRestaurant = new ParseObject("Restaurant");
                        photoRestaurant.put("name", tvPostLocation.getText().toString());
                        // This branch takes the location from the prefs; the hand-added branch
                        // uses dMyLat and dMyLng from onResume.
                        photoRestaurant.put("location", new ParseGeoPoint(Me.getPrefAddRestaurantLat(), Me.getPrefAddRestaurantLong()));
                        photoRestaurant.put("address", Me.getPrefAddShopAddr());
                        photoRestaurant.put("googlePlaceId", Me.getPrefRestaurantObjectId());
                        saveRestaurant(photoRestaurant);
                    }
                }
            });
        } else if (boolAddShop) {
            // A shop added by hand in check-in is a new Restaurant marked createdByUser.
            ParseObject photoRestaurant = new ParseObject("Restaurant");
            // Optional details are stored only when they are non-empty.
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
            photoRestaurant.put("name", tvPostLocation.getText().toString());
            photoRestaurant.put("location", new ParseGeoPoint(dMyLat, dMyLng));
            photoRestaurant.put("createdByUser", 1);
            saveRestaurant(photoRestaurant);
        } else if (Me.getPrefRestaurantObjectId().length() > 0) {
            ParseQuery<ParseObject> restaurantQuery = ParseQuery.getQuery("Restaurant");
            restaurantQuery.getInBackground(Me.getPrefRestaurantObjectId(), new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null && parseObject != null) {
                        restaurantObject = parseObject;
                        handlePostDishes();
                    } else {
                        postFailed(R.string.post_shop_error);
                    }
                }
            });
        } else {
            // No shop was chosen: the meal is posted without one.
            restaurantObject = null;
            handlePostDishes();
        }
    }

    private void saveRestaurant(final ParseObject photoRestaurant) {
        photoRestaurant.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // Set only after the save, so each dish gets a pointer to a saved Restaurant.
                    restaurantObject = photoRestaurant;
                    handlePostDishes();
                } else {
                    postFailed(R.string.post_shop_error);
                }
            }
        });
    }

    /**
     * Saves each dish that has a name or a price as a new Dishes row of the shop, then posts once
     * all have answered. A failed dish save does not stop the post.
     */
    private void handlePostDishes() {
        // Cleared on each run, so a retry after postFailed does not carry over the earlier dish
        // objects.
        arrayDishList.clear();
        for (int i = 0; i < arrayDish.size(); i++) {
            // Same skip rule as savePhoto: a dish with no name and no price is left out.
            if (arrayDish.get(i).length() == 0 && arrayPrice.get(i) == -1) {
                continue;
            }
            ParseObject dishObject = new ParseObject("Dishes");
            dishObject.put("name", arrayDish.get(i));
            // A price of -1 leaves the price field unset.
            if (arrayPrice.get(i) != -1) {
                dishObject.put("price", arrayPrice.get(i));
            }
            dishObject.put("currency", arrayCurrency.get(i));
            dishObject.put("per", arrayPer.get(i));
            if (restaurantObject != null) {
                dishObject.put("restaurantPtr", restaurantObject);
            }
            arrayDishList.add(dishObject);
        }
        // Reset before any save starts, so callbacks from an earlier run are not counted twice.
        dishSaved = 0;
        if (arrayDishList.size() == 0) {
            handlePost();
            return;
        }
        for (int i = 0; i < arrayDishList.size(); i++) {
            arrayDishList.get(i).saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // Failures are counted too. Example: with 3 dishes and one failing, the count
                    // still reaches 3 and the post goes on; savePhoto then leaves out the failed
                    // dish.
                    dishSaved++;
                    if (dishSaved == arrayDishList.size()) {
                        handlePost();
                    }
                }
            });
        }
    }

    /**
     * Uploads the photo and its thumbnail as JPEG ParseFiles, as the multi-photo post does, then
     * saves the Photo.
     */
    private void handlePost() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 80.
        bitmapPost.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        final ParseFile file = new ParseFile("a_image.jpg", stream.toByteArray(), "image/jpeg");

        // The thumbnail is a quarter of the width, keeping the aspect ratio.
        int thumbWidth = Math.max(1, bitmapPost.getWidth() / 4);
        // Example: 1080x1440 becomes 270x360; Math.max keeps a side under 4 pixels from becoming
        // 0.
        int thumbHeight = Math.max(1, bitmapPost.getHeight() / 4);
        ByteArrayOutputStream stream_thumbnail = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(bitmapPost, thumbWidth, thumbHeight, true).compress(Bitmap.CompressFormat.JPEG, 80, stream_thumbnail);
        final ParseFile thumbnail_file = new ParseFile("a_image_thumbnail.jpg", stream_thumbnail.toByteArray(), "image/jpeg");

        // The thumbnail upload starts only after the main image has saved; a failure in either
        // ends the post through postFailed.
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    postFailed(R.string.post_failed);
                    return;
                }
                thumbnail_file.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            postFailed(R.string.post_failed);
                            return;
                        }
                        savePhoto(file, thumbnail_file);
                    }
                });
            }
        });
    }

    /**
     * photoDish is the dish names joined by "/", photoPrice their prices the same way, an
     * unpriced dish giving an empty piece and a whole price no ".0".
     */
    private void savePhoto(ParseFile file, ParseFile thumbnail_file) {
        final String strCaption_real = etPostCaption.getText().toString();
        String strDish = "";
        String strPrice = "";
        int kept = 0;
        // Uses the same skip rule as handlePostDishes, so the pieces line up with the dishes that
        // were built.
        for (int i = 0; i < arrayDish.size(); i++) {
            if (arrayDish.get(i).length() == 0 && arrayPrice.get(i) == -1) {
                continue;
            }
            String strOnePrice = "";
            if (arrayPrice.get(i) != -1) {
                float number_price = arrayPrice.get(i);
                // Example: 120.0 becomes "120", and 12.5 stays "12.5".
                strOnePrice = number_price == (int) number_price ? String.valueOf((int) number_price) : String.valueOf(number_price);
            }
            // Example: A priced 120 and B with no price give "A/B" and "120/".
            String separator = kept > 0 ? "/" : "";
            strDish += separator + arrayDish.get(i);
            strPrice += separator + strOnePrice;
            kept++;
        }

        final ParseObject photoTemp = new ParseObject("Photo");
        photoTemp.put("user", ParseUser.getCurrentUser());
        photoTemp.put("image", file);
        photoTemp.put("thumbnail", thumbnail_file);
        if (restaurantObject != null) {
            photoTemp.put("restaurant", tvPostLocation.getText().toString());
            photoTemp.put("restaurantPointer", restaurantObject);
        } else {
            photoTemp.put("restaurant", "");
        }
        ParseACL postACL = new ParseACL();
        // Anyone can read the photo; only the poster can write it.
        postACL.setPublicReadAccess(true);
        postACL.setWriteAccess(ParseUser.getCurrentUser(), true);
        photoTemp.setACL(postACL);

        photoTemp.put("shareToFB", boolShareFB);
        photoTemp.put("photoDish", strDish);
        photoTemp.put("photoDescription", strCaption_real);
        photoTemp.put("photoDescriptionExt", MenuUtils.translateTag(strCaption_real));
        photoTemp.put("photoPrice", strPrice);
        photoTemp.put("likeCount", 0);
        photoTemp.put("commentCount", 0);

        ParseRelation<ParseObject> relation_category = photoTemp.getRelation("categories");
        for (int i = 0; i < listPost.size(); i++) {
            if (listPost.get(i).getCategory_choose()) {
                relation_category.add(listPost.get(i).getCategory_object());
            }
        }
        String strNewCategory = "";
        for (int i = 0; i < listNewCategory.size(); i++) {
            // Each name gets a "/" in front. Example: ["x", "y"] gives "/x/y", with a leading
            // slash.
            strNewCategory += ("/" + listNewCategory.get(i));
        }
        if (strNewCategory.length() > 0) {
            photoTemp.put("userCreatedCategoryString", strNewCategory);
        }
        ParseRelation<ParseObject> relation_dish = photoTemp.getRelation("dishes");
        for (int i = 0; i < arrayDishList.size(); i++) {
            // A dish whose save failed has no object id and is not linked.
            if (arrayDishList.get(i).getObjectId() != null) {
                relation_dish.add(arrayDishList.get(i));
            }
        }
        photoTemp.put("hasServiceFee", boolServiceFee);
        if (boolAverageAdjust) {
            photoTemp.put("lowerRange", averageLowerRange);
            photoTemp.put("upperRange", averageUpperRange);
        }

        photoTemp.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    Log.d("MENU", "post error = " + e.getMessage());
                    postFailed(R.string.post_failed);
                    return;
                }
                photoObject = photoTemp;
                // Each UserCategories row is saved without waiting for the result.
                for (int i = 0; i < listNewCategory.size(); i++) {
                    ParseObject userCategory = new ParseObject("UserCategories");
                    userCategory.put("name", listNewCategory.get(i));
                    userCategory.put("user", ParseUser.getCurrentUser());
                    userCategory.put("photo", photoTemp);
                    userCategory.saveInBackground();
                }
                // Mentions point at the saved photo.
                MenuUtils.handleTag(strCaption_real, photoTemp, ParseUser.getCurrentUser().getObjectId());
                // The share starts after the Photo has saved, and the post does not wait for its
                // result.
                if (boolShareFB) {
                    postToFB();
                }
                // Controls are unlocked before navigating away.
                setUploading(false);
                MenuUtils.toast(getApplicationContext(), getString(R.string.post_page_success));
                if (boolAddMeal) {
                    navToAddPhoto();
                } else {
                    navToMain();
                }
            }
        });
    }

    private void setUploading(boolean uploading) {
        boolUploading = uploading;
        // Locks the controls; the visible overlay also absorbs taps through its empty click
        // handler.
        layoutToCheckPosition.setClickable(!uploading);
        tvPostLocation.setClickable(!uploading);
        etPostCaption.setClickable(!uploading);
        viewProgressbarBackground.setVisibility(uploading ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(uploading ? View.VISIBLE : View.GONE);
    }

    private void postFailed(int message) {
        // Unlocks the screen so the user can post again; PostAction then rebuilds from the
        // restaurant step.
        setUploading(false);
        MenuUtils.toast(getApplicationContext(), getString(message));
    }

    /**
     * Shares the posted photo with its caption and shop name; results are only logged.
     */
    private void postToFB() {
        String strShareCaption = etPostCaption.getText().toString();
        if (restaurantObject != null && restaurantObject.getString("name") != null) {
            // Example: the caption "Nice" with the shop "S" becomes "Nice\n.\nS".
            strShareCaption += ("\n.\n" + restaurantObject.getString("name"));
        }
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmapPost)
                .setCaption(strShareCaption)
                .build();
        ShareApi.share(new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("MENU", "share success");
            }

            @Override
            public void onCancel() {
                Log.d("MENU", "share cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("MENU", "share failed");
            }
        });
    }

    /**
     * The posted photo's id is the meal id the added photos join.
     */
    private void navToAddPhoto() {
        Me.restorePrefs(getApplicationContext());
        Me.setPrefBoolShopAddPhoto(true);
        // photoObject is set in the save callback before this runs.
        Me.setPrefStrMealID(photoObject.getObjectId());
        if (restaurantObject != null) {
            Me.setPrefPhotoShopName(restaurantObject.getString("name") != null ? restaurantObject.getString("name") : "");
            Me.setPrefPhotoShopID(restaurantObject.getObjectId());
        } else {
            Me.setPrefPhotoShopName("");
            Me.setPrefPhotoShopID("");
        }
        // The placeholder text for no category is stored as an empty string.
        Me.setPrefStrPhotoCategory(tvCategory.getText().toString().equals(getString(R.string.post_category_undefine)) ? "" : tvCategory.getText().toString());
        // userCreatedCategoryString is set only when the user typed categories; otherwise an empty
        // string is stored.
        Me.setPrefStrPhotoNewCategory(photoObject.getString("userCreatedCategoryString") != null ? photoObject.getString("userCreatedCategoryString") : "");

        Intent intent = new Intent(PostPageActivity.this, MultiSelectPhotoActivity.class);
        // Together these flags clear the back stack, so this screen and the editor are gone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Leaves the editor and this screen behind for the main page.
     */
    private void navToMain() {
        Intent intent = new Intent(PostPageActivity.this, MainPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
