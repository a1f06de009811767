/*
 * Loads a saved multi-photo meal post so the user can edit it, add media to it, and then save the
 * whole set. The working list is the shared multi-photo list in MenuUtils. onCreate empties it,
 * then fills it from the getMealPhotosByOrder cloud function and any media passed in the intent,
 * and finally appends a trailing add-photo placeholder. Every other method reads and writes that
 * list by index, with currentPage as the selected slot. Child screens for category, dish price,
 * caption, photo edit, video edit and media picking are started for result with request codes 1 to
 * 6, and onActivityResult writes their answers back, copying shared fields such as price range,
 * service fee and categories to the other entries. Background Parse queries load the category
 * master list, the bad-meal reasons and the chosen shop's dishes, and two flags settle whichever
 * of the category and photo queries finishes first.
 */
package com.obnovo.menu.ui.multipost;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.cropimage.CropUtil;
import com.obnovo.menu.ui.ItemTouchHelper.OnStartDragListener;
import com.obnovo.menu.ui.ItemTouchHelper.SimpleItemTouchHelperCallback;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.post.PostCategory;
import com.obnovo.menu.ui.post.Tag;
import com.obnovo.menu.ui.tagview.OnTagClickListener;
import com.obnovo.menu.ui.tagview.TagView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements OnStartDragListener so that a drag on the reorder list goes through onStartDrag to
 * mItemTouchHelper. The three lists it works with are the shared MenuUtils list, which backs the
 * pager, showThumbnailList, which backs the reorder panel, and listPostCategory, the category
 * template.
 */
public class EditMultiPostActivity extends MenuBaseActivity implements OnStartDragListener {

    public Activity activity;

    /**
     * Denominator of the "current/total" page counter. It counts only real media, never the
     * add-photo placeholder. onCreate sets it before the placeholder is appended, and
     * deletePhotoList and request code 6 recount the entries that are not placeholders.
     */
    public int postNum = 0;

    public ItemTouchHelper mItemTouchHelper;
    public MultiPostThumbnailRecyclerAdapter mAdapter;
    public AdjustPhotoOrderRecyclerAdapter adjustPhotoOrderRecyclerAdapter;
    public String strMealID;
    public FirebaseAnalytics mFirebaseAnalytics;
    public ParseObject shopObject;
    public boolean boolAddShop;

    /**
     * Backs the reorder panel. It is filled from the shared list at moments when the placeholder
     * is not in it, so it normally holds the same entries in the same order minus the trailing
     * placeholder. deletePhotoList relies on that match when it removes the same index from both
     * lists.
     */
    public LinkedList<MultiPostPhoto> showThumbnailList = new LinkedList<>();

    public ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Master category template built by queryCategory, ordered by ranking. Each photo gets its own
     * fresh PostCategory copies made from it, so that the choose flags of one photo do not touch
     * the template.
     */
    public ArrayList<PostCategory> listPostCategory = new ArrayList<>();

    /**
     * Becomes true only after queryCategory has built every photo's category list. Until then
     * navToCategory refuses to open, and loaded photos postpone resolving their stored category
     * string.
     */
    public boolean boolCategoryRequestFinish = false;
    /**
     * Seek bar progress from 0 to 4. It starts at 2, which matches the initial smile image and
     * "normal" text set in onCreate. Only 0 leads on to the bad-reason step before the rating is
     * saved.
     */
    public int shopRatingIndex = 2;
    /**
     * Reasons loaded by queryShopBadReason. Their positions in this list are the indices sent to
     * MenuUtils.setMealRating, so the order from the "order" column matters.
     */
    public LinkedList<MealBadReason> mealBadReasonLinkedList = new LinkedList<>();
    /**
     * Index of the selected slot in the shared list, not in showThumbnailList. It can point at the
     * add-photo placeholder, which the UI dims and never counts.
     */
    public int currentPage = 0;
    /**
     * Resource string arrays for the per-unit and currency choices. Index 0 of the upload arrays
     * is the default per-unit and currency for a dish taken from the photoDish fallback.
     */
    public List<String> arrayPerUpload, arrayCurrencyUpload, arrayPerShow, arrayCurrencyShow;
    /**
     * Set when a photo finished loading before the categories arrived, so its stored category
     * string could not be matched yet. queryCategory checks it and then resolves the categories of
     * every entry.
     */
    public boolean boolQueryPhotoCategorys = false;
    /**
     * Coordinates copied from preferences in onResume, but only when the check-in flow reports a
     * newly added shop.
     */
    public double dMyLat = 0.0, dMyLng = 0.0;
    /**
     * True once queryShopInfo has fetched the Restaurant object. It gates the shop-specific
     * extras, category counts and menu URLs, passed to the category and dish price screens.
     */
    public boolean boolCheckInShop = false;
    public Typeface tfNotoSansMedium;
    /**
     * Distinct dish names of the chosen shop, from queryShopInfo. They are passed to the dish
     * price screen as "dish_array".
     */
    public ArrayList<String> dishesArray = new ArrayList<>();
    /**
     * True when the intent brought extra media to add. handleEditPostDone then returns RESULT_OK
     * with a flag to the caller, where it otherwise just goes back.
     */
    public boolean boolFromMealAddPhoto = false;
    /**
     * Stops a second editor from opening when the filter button is tapped twice quickly. It is
     * cleared on the first tap and set again in onResume, once the editor has returned.
     */
    public boolean boolClickFilter = true;

    /**
     * Views bound by ButterKnife.inject in onCreate. The "two" variants form a second copy of the
     * info panel, used only while the page-change animation swaps the two panels.
     */
    @InjectView(R.id.adjust_photo_order_recycler_view) public RecyclerView adjustPhotoOrderRecyclerView;
    @InjectView(R.id.rv_multi_post_thumbnail) public RecyclerViewPager mViewPager;
    @InjectView(R.id.layout_category) public RelativeLayout categoryLayout;
    @InjectView(R.id.layout_photo_caption) public RelativeLayout photoCaptionLayout;
    @InjectView(R.id.dish_price_layout) public RelativeLayout dishPriceLayout;
    @InjectView(R.id.layout_to_check_position) public RelativeLayout layoutToCheckPosition;
    @InjectView(R.id.tv_post_done) public TextView tvPostDone;
    @InjectView(R.id.photo_info_one_layout) public RelativeLayout photoInfoOneLayout;
    @InjectView(R.id.tv_photo_caption) public TextView tvPhotoCaption;
    @InjectView(R.id.tv_dish) public TextView tvDish;
    @InjectView(R.id.tv_category) public TextView tvCategory;
    @InjectView(R.id.shop_atmosphere_layout) public RelativeLayout shopRatingLayout;
    @InjectView(R.id.shop_atmosphere_choose_layout) public RelativeLayout shopRatingChooseLayout;
    @InjectView(R.id.shop_atmosphere_bad_detail_layout) public RelativeLayout shopRatingBadDetailLayout;
    @InjectView(R.id.shop_atmosphere_bad_detail_skip_tv) public TextView tvShopBadReasonSkip;
    @InjectView(R.id.shop_atmosphere_bad_detail_check_tv) public TextView tvShopBadReasonCheck;
    @InjectView(R.id.shop_atmosphere_skip_tv) public TextView tvShopRatingSkip;
    @InjectView(R.id.shop_atmosphere_check_tv) public TextView tvShopRatingCheck;
    @InjectView(R.id.shop_atmosphere_text_tv) public TextView tvShopRatingText;
    @InjectView(R.id.shop_atmosphere_img) public ImageView ivShopRating;
    @InjectView(R.id.shop_atmosphere_background_layout) public View viewShopRatingBackground;
    @InjectView(R.id.shop_atmosphere_seek_bar) public SeekBar ratingSeekbar;
    @InjectView(R.id.shop_atmosphere_title_tv) public TextView tvShopRatingTitle;
    @InjectView(R.id.shop_atmosphere_bad_title_tv) public TextView tvShopBadRatingTitle;
    @InjectView(R.id.shop_atmosphere_bad_detail_wrap_layout) public TagView shopBadReasonTagView;
    @InjectView(R.id.tv_current_page) public TextView tvCurrentPage;
    @InjectView(R.id.btn_adjust_photo_filter) public ImageView ivAdjustPhotoFilter;
    @InjectView(R.id.btn_adjust_photo_order) public ImageView ivAdjustPhotoOrder;
    @InjectView(R.id.adjust_photo_order_layout) public RelativeLayout adjustPhotoOrderLayout;
    @InjectView(R.id.adjust_photo_order_background) public View adjustPhotoOrderBackground;
    @InjectView(R.id.tv_multi_post_order_detail) public TextView tvMultiPostOrderDetail;
    @InjectView(R.id.btn_next) public ImageButton btnNextPhoto;
    @InjectView(R.id.tv_next) public TextView tvNextPhoto;
    @InjectView(R.id.recommend_shop_layout) public RelativeLayout recommendShopLayout;
    @InjectView(R.id.tv_recommend_shop_name) public TextView tvShopName;
    @InjectView(R.id.recommend_shop_layout_two) public RelativeLayout recommendShopLayoutTwo;
    @InjectView(R.id.tv_recommend_shop_name_two) public TextView tvShopNameTwo;
    @InjectView(R.id.photo_info_two_layout) public RelativeLayout photoInfoTwoLayout;
    @InjectView(R.id.tv_photo_caption_two) public TextView tvPhotoCaptionTwo;
    @InjectView(R.id.tv_dish_two) public TextView tvDishTwo;
    @InjectView(R.id.tv_category_two) public TextView tvCategoryTwo;
    @InjectView(R.id.check_in_layout_two) public RelativeLayout layoutToCheckPositionTwo;
    @InjectView(R.id.layout_photo_caption_two) public RelativeLayout photoCaptionLayoutTwo;
    @InjectView(R.id.dish_price_layout_two) public RelativeLayout dishPriceLayoutTwo;
    @InjectView(R.id.layout_category_two) public RelativeLayout categoryLayoutTwo;
    @InjectView(R.id.recommend_shop_wrap_rv_two) public RecyclerView recommendShopRecyclerViewTwo;
    @InjectView(R.id.dish_price_rating_layout) public RelativeLayout ratingTickLayout;
    @InjectView(R.id.recommend_shop_wrap_rv) public RecyclerView recommendShopRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.inject, because the injection looks up
        // each annotated id in the content view.
        setContentView(R.layout.activity_multi_post);

        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // delete the temp files
        activity.deleteFile("file_with_audio.mp4");
        activity.deleteFile("trim_video.mp4");

        //set font
        tfNotoSansMedium = FontCache.get(getString(R.string.font_notosans_regular), activity);
        tvPostDone.setTypeface(tfNotoSansMedium);
        tvShopRatingTitle.setTypeface(tfNotoSansMedium);
        tvShopBadRatingTitle.setTypeface(tfNotoSansMedium);

        // init multi post array currency, per
        arrayPerUpload = Arrays.asList(getResources().getStringArray(R.array.PerUpload));
        arrayCurrencyUpload = Arrays.asList(getResources().getStringArray(R.array.CurrencyUpload));
        arrayPerShow = Arrays.asList(getResources().getStringArray(R.array.PerShow));
        arrayCurrencyShow = Arrays.asList(getResources().getStringArray(R.array.CurrencyShow));

        // Empties the shared photo list and the tag store before anything is added. Everything
        // below, the indexes used by the adapters included, assumes the list starts empty.
        MenuUtils.clearMultiPhotoArray();
        MenuUtils.cleanTag();

        if (getIntent().hasExtra("meal_id")) {
            strMealID = getIntent().getStringExtra("meal_id");
        }

        // Without a meal id nothing is loaded. The shared list then stays empty, and
        // showCurrentPhotoInfo returns at its empty-list guard.
        if (strMealID != null && strMealID.length() > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("mealID", strMealID);
            ParseCloud.callFunctionInBackground(getString(R.string.parsecloud_function_getmealphotosbyorder), params, new FunctionCallback<ArrayList<ParseObject>>() {
                @Override
                public void done(final ArrayList<ParseObject> photoObjectList, ParseException e) {
                    if (e == null) {
                        // The sorted server photos will occupy indices 0 to n-1, so paging
                        // restarts at the first one.
                        currentPage = 0;
                        Timber.d("getMealPhotosByOrder return size = " + photoObjectList.size());
                        //sort the photoObjectList base on sortIndex or Date
                        if (photoObjectList.size() > 0) {
                            // The sort key is chosen by looking only at the first object. If it
                            // has sortIndex, all objects are ordered by sortIndex ascending,
                            // otherwise by creation date. The pairwise swap works like this: for
                            // sortIndex [3,1,2], i=0 swaps 3 and 1 to give [1,3,2], then i=1 swaps
                            // 3 and 2 to give [1,2,3].
                            if (photoObjectList.get(0).containsKey("sortIndex")) {
                                for (int i = 0; i < photoObjectList.size(); i++) {
                                    for (int j = i + 1; j < photoObjectList.size(); j++) {
                                        if (photoObjectList.get(i).getInt("sortIndex") > photoObjectList.get(j).getInt("sortIndex")) {
                                            ParseObject temp = photoObjectList.get(j);
                                            photoObjectList.set(j, photoObjectList.get(i));
                                            photoObjectList.set(i, temp);
                                        }
                                    }
                                }
                            } else {
                                // Orders by createdAt, oldest first, with the same in-place
                                // pairwise swap as above. Objects created at the same instant are
                                // never swapped, because after() is false for them.
                                for (int i = 0; i < photoObjectList.size(); i++) {
                                    for (int j = i + 1; j < photoObjectList.size(); j++) {
                                        if (photoObjectList.get(i).getCreatedAt().after(photoObjectList.get(j).getCreatedAt())) {
                                            ParseObject temp = photoObjectList.get(j);
                                            photoObjectList.set(j, photoObjectList.get(i));
                                            photoObjectList.set(i, temp);
                                        }
                                    }
                                }
                            }
                        }
                        // Each server photo becomes one MultiPostPhoto. Fields missing from the
                        // object keep the MultiPostPhoto defaults, since every copy is guarded by
                        // containsKey.
                        for (int i = 0; i < photoObjectList.size(); i++) {
                            MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                            if (photoObjectList.get(i).containsKey("image")) {
                                multiPostPhoto.setStrPhotoUrl(photoObjectList.get(i).getParseFile("image").getUrl());
                            }
                            // A video entry keeps both URLs: the "image" URL read above and the
                            // "video" file URL. BoolVideo is what the done-button checks and the
                            // editor choice look at.
                            if (photoObjectList.get(i).containsKey("video")) {
                                ParseFile videoFile = (ParseFile) photoObjectList.get(i).get("video");
                                multiPostPhoto.setBoolVideo(true);
                                multiPostPhoto.setStrVideoUrl(videoFile.getUrl());
                            }
                            if (photoObjectList.get(i).containsKey("photoDescription")) {
                                multiPostPhoto.setStrCaption(photoObjectList.get(i).getString("photoDescription"));
                            }
                            //show the share tag
                            if (photoObjectList.get(i).containsKey("photoDescriptionExt")) {
                                // photoDescriptionExt is a JSON object whose "content" array holds
                                // one entry per element. Only entries of type "mention" are
                                // registered as user tags, and other types are ignored. A bad
                                // entry is logged and skipped on its own, while a bad outer string
                                // skips every mention of that photo.
                                String strDescExt = photoObjectList.get(i).getString("photoDescriptionExt");
                                if (strDescExt != null && strDescExt.length() > 0) {
                                    try {
                                        JSONObject jsonObjectTag = new JSONObject(strDescExt);
                                        JSONArray jsonArray = jsonObjectTag.getJSONArray("content");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            String JSONString = jsonArray.get(j).toString();
                                            try {
                                                JSONObject jsonObject = new JSONObject(JSONString);
                                                String strType = jsonObject.getString("type");
                                                if (strType.equals("mention")) {
                                                    String userObjectID = jsonObject.getString("objectId");
                                                    String strName = jsonObject.getString("text");
                                                    // Drops the first character, which holds the @
                                                    // marker, so "@chef" becomes "chef". A text of
                                                    // length 0 or 1 is kept as it is.
                                                    if (strName != null && strName.length() > 1) {
                                                        //delete the @ string
                                                        strName = strName.substring(1, strName.length());
                                                    }

                                                    LinkedList<String> userNameStringList = new LinkedList<>();
                                                    userNameStringList.add(strName);

                                                    LinkedList<String> userObjectIDList = new LinkedList<>();
                                                    userObjectIDList.add(userObjectID);

                                                    // add user tag
                                                    Tag userTag = new Tag();
                                                    userTag.set_user_object_id(userObjectID);
                                                    userTag.set_user_name(strName);
                                                    LinkedList<Tag> userObjectList = new LinkedList<>();
                                                    userObjectList.add(userTag);

                                                    // Each mention is registered separately, with
                                                    // one-element lists for the name and object id.
                                                    MenuUtils.addPostTag(userNameStringList, userObjectList,
                                                            userNameStringList, userObjectIDList, userObjectIDList);
                                                }
                                            } catch (JSONException e2) {
                                                Timber.e("" + e2.getMessage());
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        Timber.e("" + e1.getMessage());
                                    }
                                }
                            }
                            if (photoObjectList.get(i).containsKey("restaurant")) {
                                multiPostPhoto.setStrShopName(photoObjectList.get(i).getString("restaurant"));
                            }
                            if (photoObjectList.get(i).containsKey("userCreatedCategoryString")) {
                                // The stored string holds the user's own categories separated by
                                // "/". Empty pieces are dropped, so "Noodle//Soup/" gives
                                // ["Noodle", "Soup"]. The list is cleared first so it holds only
                                // what the server stored.
                                String categoryResultString = photoObjectList.get(i).getString("userCreatedCategoryString");
                                if (categoryResultString.length() > 0) {
                                    Timber.d("new category = " + categoryResultString);
                                    String[] array = categoryResultString.split("/");
                                    multiPostPhoto.getListNewCategory().clear();
                                    for (int k = 0; k < array.length; k++) {
                                        String category = array[k];
                                        if (category.length() > 0) {
                                            multiPostPhoto.getListNewCategory().add(category);
                                        }
                                    }
                                }
                            }
                            // BoolSetServiceFee records whether the field existed at all, and
                            // BoolServiceFee holds its value. An absent field gives false for
                            // both.
                            if (photoObjectList.get(i).containsKey("hasServiceFee")) {
                                multiPostPhoto.setBoolSetServiceFee(true);
                                multiPostPhoto.setBoolServiceFee(photoObjectList.get(i).getBoolean("hasServiceFee"));
                            } else {
                                multiPostPhoto.setBoolSetServiceFee(false);
                                multiPostPhoto.setBoolServiceFee(false);
                            }
                            // A stored upper bound of 0 becomes 2000, the same default
                            // onActivityResult uses when the dish price screen omits
                            // "average_upper_bound". The lower bound is kept as stored.
                            int priceLowerRange = photoObjectList.get(i).getInt("lowerRange");
                            int priceUpperRange = photoObjectList.get(i).getInt("upperRange");
                            if (priceUpperRange == 0) {
                                priceUpperRange = 2000;
                            }
                            multiPostPhoto.setAverageLowerRange(priceLowerRange);
                            multiPostPhoto.setAverageUpperRange(priceUpperRange);

                            //copy the category list
                            ArrayList<PostCategory> list = new ArrayList<>();
                            for (int j = 0; j < listPostCategory.size(); j++) {
                                String strCategoryName = listPostCategory.get(j).getCategory_name();

                                PostCategory postCategory = new PostCategory();
                                postCategory.setCategory_choose(false);
                                postCategory.setCategory_name(strCategoryName);
                                postCategory.setCategory_object(listPostCategory.get(j).getCategory_object());
                                postCategory.setCategoryNameEN(listPostCategory.get(j).getCategoryNameEN());
                                postCategory.setBoolLangZh(listPostCategory.get(j).isBoolLangZh());
                                list.add(postCategory);
                            }
                            multiPostPhoto.setListPostCategory(list);

                            // The raw "/"-separated string is kept in StrCategory, so that
                            // queryCategory can match it later if the master list arrives after
                            // this photo.
                            String strStoredCategory = "";
                            if (photoObjectList.get(i).containsKey("categoryString")) {
                                strStoredCategory = photoObjectList.get(i).getString("categoryString");
                            }
                            multiPostPhoto.setStrCategory(strStoredCategory);

                            // With the master list present, the stored names are matched now.
                            // Otherwise boolQueryPhotoCategorys asks queryCategory to do it.
                            if (boolCategoryRequestFinish) {
                                if (strStoredCategory.length() > 0) {
                                    String[] array = strStoredCategory.split("/");
                                    ArrayList<String> strStoredCategoryList = new ArrayList<>();
                                    for (int k = 0; k < array.length; k++) {
                                        String strStoredCategoryItem = array[k];
                                        if (strStoredCategoryItem.length() > 0) {
                                            strStoredCategoryList.add(strStoredCategoryItem);
                                        }
                                    }

                                    ArrayList<String> strCategoryList = new ArrayList<>();
                                    //check the category exist ever or not
                                    ArrayList<String> strCategoryENList = new ArrayList<>();
                                    for (int j = 0; j < multiPostPhoto.getListPostCategory().size(); j++) {
                                        strCategoryList.add(multiPostPhoto.getListPostCategory().get(j).getCategory_name());
                                        strCategoryENList.add(multiPostPhoto.getListPostCategory().get(j).getCategoryNameEN());
                                        multiPostPhoto.getListPostCategory().get(j).setCategory_choose(false);
                                    }

                                    // Each stored name is looked up first among the localized
                                    // names, then among the EN names, and the first match is
                                    // marked chosen. For example, "Dessert/Tea" marks both when
                                    // both exist. Names found in neither list are dropped here,
                                    // not added to the new-category list.
                                    for (int j = 0; j < strStoredCategoryList.size(); j++) {
                                        if (strCategoryList.indexOf(strStoredCategoryList.get(j)) != -1
                                                || strCategoryENList.indexOf(strStoredCategoryList.get(j)) != -1) {
                                            if (strCategoryList.indexOf(strStoredCategoryList.get(j)) != -1)
                                                multiPostPhoto.getListPostCategory().get(strCategoryList.indexOf(strStoredCategoryList.get(j))).setCategory_choose(true);
                                            else {
                                                multiPostPhoto.getListPostCategory().get(strCategoryENList.indexOf(strStoredCategoryList.get(j))).setCategory_choose(true);
                                            }
                                        }
                                    }
                                }
                            } else {
                                boolQueryPhotoCategorys = true;
                            }

                            // Read before the dish query starts, because the asynchronous callback
                            // below needs it for the fallback.
                            final String str_product = photoObjectList.get(i).getString("photoDish");

                            //Query dish table
                            ParseRelation<ParseObject> dishesRelation = photoObjectList.get(i).getRelation("dishes");
                            ParseQuery<ParseObject> dishesQuery = dishesRelation.getQuery();
                            dishesQuery.setLimit(1000);
                            dishesQuery.findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> multiList, ParseException e) {
                                    if (e == null) {
                                        // Clearing before refilling keeps the arrays in step and
                                        // free of duplicates, even if the callback runs after the
                                        // user has already visited this photo.
                                        multiPostPhoto.getArrayDishOriginalList().clear();
                                        multiPostPhoto.getArrayDish().clear();
                                        multiPostPhoto.getArrayCurrency().clear();
                                        multiPostPhoto.getArrayPer().clear();
                                        multiPostPhoto.getArrayPrice().clear();
                                        multiPostPhoto.getArrayDishObjectID().clear();
                                        multiPostPhoto.getDishOriginalIDList().clear();
                                        for (int i = 0; i < multiList.size(); i++) {
                                            multiPostPhoto.getArrayDishOriginalList().add(multiList.get(i));
                                            multiPostPhoto.getArrayDish().add(multiList.get(i).getString("name"));
                                            // A dish without a price still takes a slot in every
                                            // array. Its price is -1, the value that
                                            // showCurrentPhotoInfo treats as "no price".
                                            if (multiList.get(i).getNumber("price") != null) {
                                                multiPostPhoto.getArrayPrice().add(multiList.get(i).getNumber("price").floatValue());
                                                multiPostPhoto.getArrayPer().add(multiList.get(i).getString("per"));
                                                multiPostPhoto.getArrayCurrency().add(multiList.get(i).getString("currency"));
                                            } else {
                                                multiPostPhoto.getArrayPrice().add(Float.valueOf(-1));
                                                multiPostPhoto.getArrayPer().add(multiList.get(i).getString("per"));
                                                multiPostPhoto.getArrayCurrency().add(multiList.get(i).getString("currency"));
                                            }
                                            multiPostPhoto.getArrayDishObjectID().add(multiList.get(i).getObjectId());
                                            multiPostPhoto.getDishOriginalIDList().add(multiList.get(i).getObjectId());
                                        }
                                        // Used only when the relation returned nothing and no dish
                                        // was set in the meantime. The name comes from photoDish,
                                        // with price -1, the default per-unit and currency, and an
                                        // empty object id, meaning the dish has no server row.
                                        if (multiList.size() == 0 && multiPostPhoto.getArrayDish().size() == 0 && str_product != null && str_product.length() > 0) {
                                            // fall back to the photoDish field
                                            multiPostPhoto.getArrayDish().add(str_product);
                                            multiPostPhoto.getArrayPrice().add(Float.valueOf(-1));
                                            multiPostPhoto.getArrayPer().add(arrayPerUpload.get(0));
                                            multiPostPhoto.getArrayCurrency().add(arrayCurrencyUpload.get(0));
                                            multiPostPhoto.getArrayDishObjectID().add("");
                                        }
                                    }
                                    // Runs on success and on error alike, because each dish
                                    // callback can arrive after the panel was drawn, and the panel
                                    // must show the refreshed dish text.
                                    showCurrentPhotoInfo();
                                }
                            });

                            // BoolExistObject marks an entry that is already on the server. It is
                            // skipped in the upload and video checks, cannot use the filter, and
                            // deletePhotoList queues its photo object for deletion.
                            multiPostPhoto.setBoolExistObject(true);
                            //keep the photo object
                            multiPostPhoto.setPhotoObject(photoObjectList.get(i));
                            // Entries are appended in sorted order. Their dish arrays can still
                            // change afterwards, when the pending dish queries complete.
                            MenuUtils.addMultiPhoto(multiPostPhoto);
                        }
                        // The presence of bool_video_list marks media passed in from a picker. The
                        // three lists are parallel and indexed together, and their items are
                        // appended after the server photos.
                        if (getIntent().hasExtra("bool_video_list")) {
                            boolFromMealAddPhoto = true;
                            ArrayList<String> multi_path_list = getIntent().getStringArrayListExtra("photo_url_list");
                            ArrayList<String> video_path_list = getIntent().getStringArrayListExtra("video_url_list");
                            ArrayList<Boolean> isVideoList = (ArrayList<Boolean>) getIntent().getSerializableExtra("bool_video_list");
                            for (int i = 0; i < isVideoList.size(); i++) {
                                if (isVideoList.get(i)) {
                                    //get video duration
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    // Reads the rotation and the duration in milliseconds. The
                                    // file must carry a duration, because a missing one makes
                                    // Integer.valueOf throw.
                                    retriever.setDataSource(video_path_list.get(i));
                                    String strOriginalRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                    int mediaFileLengthInMilli = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                    try {
                                        retriever.release();
                                    } catch (IOException ignored) {
                                    }

                                    MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                                    multiPostPhoto.setStrPhotoUrl(multi_path_list.get(i));
                                    multiPostPhoto.setBoolVideo(true);
                                    multiPostPhoto.setStrVideoUrl(video_path_list.get(i));
                                    multiPostPhoto.setStrVideoOriginalRotation(strOriginalRotation);
                                    // The cut window starts as the whole clip. A 45000 ms clip
                                    // gets 0 to 45000, which passes the 1000 to 61000 ms check on
                                    // the done button.
                                    multiPostPhoto.setCutStartTime(0);
                                    multiPostPhoto.setCutEndTime(mediaFileLengthInMilli);
                                    // New media take the shop name, service fee and price range
                                    // from entry 0. Categories are copied only once the master
                                    // list has loaded. addAll shares entry 0's PostCategory
                                    // instances, so the choose flags of the two entries change
                                    // together.
                                    if (MenuUtils.getMultiPhotoList().size() > 0) {
                                        // copy shop, average, category to it
                                        multiPostPhoto.setStrShopName(MenuUtils.getMultiPhotoList().get(0).getStrShopName());
                                        multiPostPhoto.setBoolSetServiceFee(MenuUtils.getMultiPhotoList().get(0).isBoolSetServiceFee());
                                        multiPostPhoto.setBoolServiceFee(MenuUtils.getMultiPhotoList().get(0).isBoolServiceFee());
                                        multiPostPhoto.setAverageLowerRange(MenuUtils.getMultiPhotoList().get(0).getAverageLowerRange());
                                        multiPostPhoto.setAverageUpperRange(MenuUtils.getMultiPhotoList().get(0).getAverageUpperRange());

                                        if (boolCategoryRequestFinish) {
                                            Timber.d("set photo category 1 = " + MenuUtils.getMultiPhotoList().size());
                                            multiPostPhoto.getListPostCategory().clear();
                                            multiPostPhoto.getListPostCategory().addAll(MenuUtils.getMultiPhotoList().get(0).getListPostCategory());

                                            multiPostPhoto.getListNewCategory().clear();
                                            multiPostPhoto.getListNewCategory().addAll(MenuUtils.getMultiPhotoList().get(0).getListNewCategory());
                                        }
                                    }

                                    MenuUtils.addMultiPhoto(multiPostPhoto);
                                } else {
                                    MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                                    multiPostPhoto.setStrPhotoUrl(multi_path_list.get(i));
                                    multiPostPhoto.setBoolVideo(false);
                                    multiPostPhoto.setStrVideoUrl(video_path_list.get(i));

                                    // The EXIF rotation is read from the image at its URI and
                                    // stored, so the entry carries its orientation with it.
                                    final int orientation = CropUtil.getExifRotation(CropUtil.getFromMediaUri(activity, getContentResolver(), Uri.parse(multi_path_list.get(i))));
                                    multiPostPhoto.setOrientation(orientation);

                                    if (MenuUtils.getMultiPhotoList().size() > 0) {
                                        // copy shop, average, category to it
                                        multiPostPhoto.setStrShopName(MenuUtils.getMultiPhotoList().get(0).getStrShopName());
                                        multiPostPhoto.setBoolSetServiceFee(MenuUtils.getMultiPhotoList().get(0).isBoolSetServiceFee());
                                        multiPostPhoto.setBoolServiceFee(MenuUtils.getMultiPhotoList().get(0).isBoolServiceFee());
                                        multiPostPhoto.setAverageLowerRange(MenuUtils.getMultiPhotoList().get(0).getAverageLowerRange());
                                        multiPostPhoto.setAverageUpperRange(MenuUtils.getMultiPhotoList().get(0).getAverageUpperRange());

                                        if (boolCategoryRequestFinish) {
                                            Timber.d("set photo category 1 = " + MenuUtils.getMultiPhotoList().size());
                                            multiPostPhoto.getListPostCategory().clear();
                                            multiPostPhoto.getListPostCategory().addAll(MenuUtils.getMultiPhotoList().get(0).getListPostCategory());

                                            multiPostPhoto.getListNewCategory().clear();
                                            multiPostPhoto.getListNewCategory().addAll(MenuUtils.getMultiPhotoList().get(0).getListNewCategory());
                                        }
                                    }

                                    MenuUtils.addMultiPhoto(multiPostPhoto);
                                }
                            }
                            // Jumps to the first newly added item, whose index equals the number
                            // of server photos. For example, 3 server photos plus 2 new items give
                            // page index 3, and the counter later reads "4/5".
                            if (isVideoList.size() > 0) {
                                mViewPager.smoothScrollToPosition(photoObjectList.size());
                                currentPage = photoObjectList.size();
                                if (MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto()) {
                                    tvCurrentPage.setVisibility(View.GONE);
                                    ivAdjustPhotoFilter.setVisibility(View.GONE);
                                    ivAdjustPhotoOrder.setVisibility(View.GONE);
                                } else {
                                    tvCurrentPage.setVisibility(View.VISIBLE);
                                    ivAdjustPhotoFilter.setVisibility(View.VISIBLE);
                                    ivAdjustPhotoOrder.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The restaurant pointer of the first photo becomes the preferred shop id
                        // that queryShopInfo and navToDishPrice read, or an empty string if there
                        // is none. The two flags are reset so queryShopInfo takes its query path.
                        ParseObject pShopObject = photoObjectList.size() > 0 ? photoObjectList.get(0).getParseObject("restaurantPointer") : null;
                        if (pShopObject != null) {
                            AppPreferencesHelper.setPrefRestaurantObjectId(pShopObject.getObjectId());
                        } else {
                            AppPreferencesHelper.setPrefRestaurantObjectId("");
                        }
                        AppPreferencesHelper.setPrefAddShop(false);
                        AppPreferencesHelper.setPrefAddByGoogle(false);
                        // Taken before the placeholder is appended, so the total counts only real
                        // media.
                        postNum = MenuUtils.getMultiPhotoList().size();
                        tvCurrentPage.setText((currentPage + 1) + "/" + postNum);
                        showThumbnailList.addAll(MenuUtils.getMultiPhotoList());
                        // With no media at all there is nothing to edit. The early return also
                        // skips the placeholder and the adapter refresh.
                        if (postNum == 0) {
                            finish();
                            return;
                        }
                        // Unless menu_take is set, a single add-photo placeholder is kept at the
                        // end of the list. The pager shows it as a slot for adding media, and the
                        // UI dims it.
                        if (!getIntent().getBooleanExtra("menu_take", false)) {
                            if (!MenuUtils.getMultiPhotoList().get(MenuUtils.getMultiPhotoList().size() - 1).isBoolAddPhoto()) {
                                MultiPostPhoto temp = new MultiPostPhoto();
                                temp.setBoolAddPhoto(true);
                                MenuUtils.addMultiPhoto(temp);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                        showCurrentPhotoInfo();
                        // shopObject is set only by queryShopInfo, so this refresh happens only
                        // when an earlier call has already fetched a shop.
                        if (shopObject != null) {
                            queryShopInfo();
                        }
                    } else {
                        Timber.d("query getMealPhotosByOrder error = " + e.getCode() + ", " + e.getMessage());
                    }
                }
            });
        }
        ratingTickLayout.setVisibility(View.GONE);

        CustomLinearLayoutManager llm = new CustomLinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The adapter holds the shared list itself, not a copy. Changes made anywhere through
        // MenuUtils appear after notifyDataSetChanged.
        mAdapter = new MultiPostThumbnailRecyclerAdapter(activity, MenuUtils.getMultiPhotoList(), false);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setLayoutManager(llm);
        // These RecyclerViewPager settings make a short drag flip the page and limit a fling to
        // one page at a time.
        mViewPager.setTriggerOffset(0.1f);
        mViewPager.setSinglePageFling(true);
        // 62 dp of horizontal padding on each side lets the neighbouring thumbnails show at the
        // edges. At density 3 that is 186 px per side.
        mViewPager.setPadding(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics()),
                0);
        mAdapter.notifyDataSetChanged();
        // On each page change the counter is updated and, on the placeholder, the counter, filter
        // and order buttons are hidden. The info panel changes over with an animation when both
        // positions are valid indices, and directly otherwise.
        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                currentPage = newPosition;
                if (MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto()) {
                    tvCurrentPage.setVisibility(View.GONE);
                    ivAdjustPhotoFilter.setVisibility(View.GONE);
                    ivAdjustPhotoOrder.setVisibility(View.GONE);
                } else {
                    tvCurrentPage.setVisibility(View.VISIBLE);
                    ivAdjustPhotoFilter.setVisibility(View.VISIBLE);
                    ivAdjustPhotoOrder.setVisibility(View.VISIBLE);
                }
                tvCurrentPage.setText((newPosition + 1) + "/" + postNum);

                // Both indices must be inside the list before the animation reads them. An
                // out-of-range old position falls back to a plain refresh of the current page.
                if (oldPosition >= 0 && newPosition >= 0
                        && oldPosition < MenuUtils.getMultiPhotoList().size() && newPosition < MenuUtils.getMultiPhotoList().size()) {
                    showPhotoInfoTranslateAnimation(oldPosition, newPosition);
                } else if (currentPage >= 0 && currentPage < MenuUtils.getMultiPhotoList().size()) {
                    showCurrentPhotoInfo();
                }

            }
        });

        // The reorder panel uses its own list, showThumbnailList, without the placeholder.
        // Dragging goes through SimpleItemTouchHelperCallback, which is given that adapter.
        CustomLinearLayoutManager llm2 = new CustomLinearLayoutManager(activity);
        llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        adjustPhotoOrderRecyclerAdapter = new AdjustPhotoOrderRecyclerAdapter(activity, showThumbnailList, false);
        adjustPhotoOrderRecyclerView.setLayoutManager(llm2);
        adjustPhotoOrderRecyclerView.setAdapter(adjustPhotoOrderRecyclerAdapter);
        adjustPhotoOrderRecyclerAdapter.notifyDataSetChanged();

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adjustPhotoOrderRecyclerAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(adjustPhotoOrderRecyclerView);

        // Both queries run in the background alongside the photo query. The flags set above and in
        // queryCategory deal with any order in which they finish.
        queryShopBadReason();
        queryCategory();

        // Advances one slot unless already at the last index. The placeholder counts as a slot, so
        // this can land on it, and then the counter and the edit buttons are hidden.
        tvNextPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenuUtils.getMultiPhotoList().size() > 1) {
                    if (currentPage < MenuUtils.getMultiPhotoList().size() - 1) {
                        currentPage = currentPage + 1;
                        mViewPager.smoothScrollToPosition(currentPage);
                        tvCurrentPage.setText((currentPage + 1) + "/" + postNum);
                        if (MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto()) {
                            tvCurrentPage.setVisibility(View.GONE);
                            ivAdjustPhotoFilter.setVisibility(View.GONE);
                            ivAdjustPhotoOrder.setVisibility(View.GONE);
                        } else {
                            tvCurrentPage.setVisibility(View.VISIBLE);
                            ivAdjustPhotoFilter.setVisibility(View.VISIBLE);
                            ivAdjustPhotoOrder.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Same behaviour as the text button above, so both next controls move the pager the same
        // way.
        btnNextPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenuUtils.getMultiPhotoList().size() > 1) {
                    if (currentPage < MenuUtils.getMultiPhotoList().size() - 1) {
                        currentPage = currentPage + 1;
                        mViewPager.smoothScrollToPosition(currentPage);
                        tvCurrentPage.setText((currentPage + 1) + "/" + postNum);
                        if (MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto()) {
                            tvCurrentPage.setVisibility(View.GONE);
                            ivAdjustPhotoFilter.setVisibility(View.GONE);
                            ivAdjustPhotoOrder.setVisibility(View.GONE);
                        } else {
                            tvCurrentPage.setVisibility(View.VISIBLE);
                            ivAdjustPhotoFilter.setVisibility(View.VISIBLE);
                            ivAdjustPhotoOrder.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        layoutToCheckPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This preference flag blocks check-in. Otherwise the check-in screen opens, and
                // its choice comes back through preferences that onResume reads.
                if (AppPreferencesHelper.getPrefBoolShopAddPhoto()) {
                    MenuUtils.toast(activity, getString(R.string.check_in_does_not_support));
                } else {
                    if (currentPage >= 0 && currentPage < MenuUtils.getMultiPhotoList().size()) {
                        navToCheckPosition();
                    }
                }
            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage >= 0 && currentPage < MenuUtils.getMultiPhotoList().size()) {
                    // Passes the current photo's own category lists. The result comes back through
                    // request code 2, keyed by photo_position.
                    navToCategory(MenuUtils.getMultiPhotoList().get(currentPage).getListPostCategory(), MenuUtils.getMultiPhotoList().get(currentPage).getListNewCategory(), currentPage);
                }
            }
        });

        dishPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage >= 0 && currentPage < MenuUtils.getMultiPhotoList().size()) {
                    // The stored shop name decides inside navToDishPrice whether a shop id is
                    // sent. The result returns through request code 1.
                    navToDishPrice(MenuUtils.getMultiPhotoList().get(currentPage).getStrShopName(), currentPage);
                }
            }
        });

        photoCaptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage >= 0 && currentPage < MenuUtils.getMultiPhotoList().size()) {
                    navToMultiPostCaption(currentPage);
                }
            }
        });

        // Closing the reorder panel by tapping its background refreshes the pager and the info
        // panel, the same steps as the first branch of onBackPressed.
        adjustPhotoOrderBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.notifyDataSetChanged();
                showCurrentPhotoInfo();
                adjustPhotoOrderLayout.setVisibility(View.GONE);
            }
        });

        ivAdjustPhotoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap with the current user's id and renames the analytics screen before
                // the panel opens. ParseUser.getCurrentUser() must not be null here.
                MenuUtils.getFirebaseAnalyticsBundle(activity, "Edit Multi Post Page", "Click Order",
                        ParseUser.getCurrentUser().getObjectId());
                mFirebaseAnalytics.setCurrentScreen(activity, "PopUpEditMultiPostPhotoOrder", null);
                showPopUpPhotoAdjustOrderDialogFragment();
            }
        });

        ivAdjustPhotoFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage >= 0 && currentPage < MenuUtils.getMultiPhotoList().size()) {
                    // Only media not yet on the server can be edited. The first tap clears
                    // boolClickFilter, so further taps do nothing until onResume sets it again.
                    // Videos go to the video editor (code 5), photos to the photo editor (code 4).
                    if (!MenuUtils.getMultiPhotoList().get(currentPage).isBoolExistObject() && boolClickFilter) {
                        boolClickFilter = false;
                        if (MenuUtils.getMultiPhotoList().get(currentPage).isBoolVideo()) {
                            navToVideoEdit();
                        } else {
                            navToMultiPhotoEdit();
                        }
                    }
                }
            }
        });

        tvPostDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean boolDurationOK = true, boolVideoCountOK = true;

                // check the video count and duration
                for (int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++) {
                    if (!MenuUtils.getMultiPhotoList().get(i).isBoolExistObject() && !MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto()) {
                        if (MenuUtils.getMultiPhotoList().get(i).isBoolVideo()) {
                            int totalCutTime = MenuUtils.getMultiPhotoList().get(i).getCutEndTime() - MenuUtils.getMultiPhotoList().get(i).getCutStartTime();
                            if (totalCutTime > 61000) {
                                // show message
                                MenuUtils.toast(getApplicationContext(),
                                        getString(R.string.validate_video_duration_too_long));
                                boolDurationOK = false;
                                break;
                            } else if (totalCutTime < 1000) {
                                MenuUtils.toast(getApplicationContext(),
                                        getString(R.string.validate_video_duration_too_short));
                                boolDurationOK = false;
                                break;
                            }
                        }
                    }
                }

                // Counts new videos, and more than one is refused. Both this toast and a duration
                // toast can appear on the same tap.
                int uploadVideoCount = 0;
                for (int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++) {
                    if (!MenuUtils.getMultiPhotoList().get(i).isBoolExistObject()) {

                        if (MenuUtils.getMultiPhotoList().get(i).isBoolVideo()) {
                            uploadVideoCount = uploadVideoCount + 1;
                        }
                    }
                }

                if (uploadVideoCount > 1) {
                    boolVideoCountOK = false;
                    MenuUtils.toast(getApplicationContext(),
                            getString(R.string.validate_upload_video_count_limit));
                }

                if (boolDurationOK && boolVideoCountOK) {
                    // check there has new media
                    int uploadCount = 0;
                    for (int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++) {
                        if (!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto() && !MenuUtils.getMultiPhotoList().get(i).isBoolExistObject()) {
                            uploadCount++;
                        }
                    }

                    if (uploadCount > 0) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("count", uploadCount);
                        ParseCloud.callFunctionInBackground(activity.getString(R.string.parsecloud_function_checkmaintenance), params);
                    }
                    handleEditPostDone();
                }
            }
        });

        // Falls back to 25 dp, rounded to the nearest pixel (at density 2 this is 50.5, which
        // truncates to 50), unless the system status_bar_height dimension is found.
        int status_bar_height = (int) (25 * getResources().getDisplayMetrics().density + 0.5f);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            status_bar_height = getResources().getDimensionPixelSize(resourceId);
        }

        // The caption may use whatever height is left after 500 dp and the status bar. On a 2400
        // px screen at density 3, that is 2400 - (1500 + 75) = 825 px.
        int captionMaxHeight = getResources().getDisplayMetrics().heightPixels -
                ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics()) +
                        status_bar_height);
        tvPhotoCaption.setMaxHeight(captionMaxHeight);
        tvPhotoCaptionTwo.setMaxHeight(captionMaxHeight);

        // shop rating
        viewShopRatingBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ivShopRating.setImageResource(R.drawable.shop_atmosphere_smile);
        tvShopRatingText.setText(getString(R.string.normal));

        ratingSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to text and image: 0 is bad, 1 less bad, 2 normal, 3 more like and
                // 4 like. Any other value leaves the view as it was.
                shopRatingIndex = progress;
                if (shopRatingIndex == 0) {
                    tvShopRatingText.setText(getString(R.string.bad));
                    ivShopRating.setImageResource(R.drawable.shop_atmosphere_help);
                } else if (shopRatingIndex == 1) {
                    tvShopRatingText.setText(getString(R.string.less_bad));
                    ivShopRating.setImageResource(R.drawable.shop_atmosphere_nervous);
                } else if (shopRatingIndex == 2) {
                    tvShopRatingText.setText(getString(R.string.normal));
                    ivShopRating.setImageResource(R.drawable.shop_atmosphere_smile);
                } else if (shopRatingIndex == 3) {
                    tvShopRatingText.setText(getString(R.string.more_like));
                    ivShopRating.setImageResource(R.drawable.shop_atmosphere_love);
                } else if (shopRatingIndex == 4) {
                    tvShopRatingText.setText(getString(R.string.like));
                    ivShopRating.setImageResource(R.drawable.shop_atmosphere_in_love);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tvShopRatingCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of 0 rebuilds the reason tags and switches to the bad-detail step. Any
                // other rating is saved at once with an empty reason list, and the edit is
                // completed.
                if (shopRatingIndex == 0) {

                    showBadReasonTag();

                    shopRatingBadDetailLayout.setVisibility(View.VISIBLE);
                    shopRatingChooseLayout.setVisibility(View.GONE);
                } else {
                    shopRatingLayout.setVisibility(View.GONE);
                    ArrayList<Integer> list = new ArrayList<>();
                    MenuUtils.setMealRating(activity, shopRatingIndex, list);
                    handleEditPostDone();
                }
            }
        });

        shopBadReasonTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(final int position, final com.obnovo.menu.ui.tagview.Tag tag) {
                // Toggles the tapped tag between its selected and unselected colours, then marks
                // the matching reason. The entry at the same position is checked first. If its
                // text matches in neither language, the list is searched, and the first reason
                // whose text matches wins.
                if (tag.boolClick) {
                    tag.boolClick = false;
                    final int normalColor = ContextCompat.getColor(activity, R.color.blackFont);
                    tag.tagTextColor = normalColor;
                    tag.layoutColor = Color.parseColor("#ffffff");
                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.blackFont);
                    //find the list index of the tag
                    if(mealBadReasonLinkedList.get(position).getStrBadReason().equals(tag.text) ||
                            mealBadReasonLinkedList.get(position).getStrBadReasonEN().equals(tag.text))
                        mealBadReasonLinkedList.get(position).setBoolChoose(false);
                    else {
                        for (int i = 0; i < mealBadReasonLinkedList.size(); i++) {
                            if (mealBadReasonLinkedList.get(i).getStrBadReason().equals(tag.text) ||
                                    mealBadReasonLinkedList.get(i).getStrBadReasonEN().equals(tag.text)) {
                                mealBadReasonLinkedList.get(i).setBoolChoose(false);
                                break;
                            }
                        }
                    }
                } else {
                    tag.boolClick = true;
                    final int selectedColor = ContextCompat.getColor(activity, R.color.menuTextColor);
                    tag.tagTextColor = Color.parseColor("#ffffff");
                    tag.layoutColor = selectedColor;
                    tag.layoutBorderColor = Color.parseColor("#979797");
                    //find the list index of the tag
                    if(mealBadReasonLinkedList.get(position).getStrBadReasonEN().equals(tag.text) ||
                            mealBadReasonLinkedList.get(position).getStrBadReason().equals(tag.text))
                        mealBadReasonLinkedList.get(position).setBoolChoose(true);
                    else {
                        for (int i = 0; i < mealBadReasonLinkedList.size(); i++) {
                            if (mealBadReasonLinkedList.get(i).getStrBadReasonEN().equals(tag.text) ||
                                    mealBadReasonLinkedList.get(i).getStrBadReason().equals(tag.text)) {
                                mealBadReasonLinkedList.get(i).setBoolChoose(true);
                                break;
                            }
                        }
                    }
                }
                // Redraws the tags so the new colours show.
                shopBadReasonTagView.drawTags();
            }
        });

        tvShopBadReasonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopRatingLayout.setVisibility(View.GONE);
                ArrayList<Integer> list = new ArrayList<>();
                // Sends the positions of the chosen reasons. For example, choosing the first and
                // third reasons gives [0, 2].
                for (int i = 0; i < mealBadReasonLinkedList.size(); i++) {
                    if (mealBadReasonLinkedList.get(i).isBoolChoose()) {
                        list.add(i);
                    }
                }
                MenuUtils.setMealRating(activity, shopRatingIndex, list);
                handleEditPostDone();
            }
        });

        tvShopBadReasonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the reasons still saves the rating, which is 0 here, with no reasons.
                // The plain rating skip below saves no rating at all.
                shopRatingLayout.setVisibility(View.GONE);
                ArrayList<Integer> list = new ArrayList<>();
                MenuUtils.setMealRating(activity, shopRatingIndex, list);
                handleEditPostDone();

            }
        });

        tvShopRatingSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopRatingLayout.setVisibility(View.GONE);
                handleEditPostDone();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The editors started from the filter button return here, so the filter can be used again.
        boolClickFilter = true;
        // Rebuilds the reason tags in their unselected look. The choose flags in
        // mealBadReasonLinkedList are not reset.
        showBadReasonTag();
        // A non-empty restaurant preference, written by the check-in screen, is applied as the
        // shop name of every entry, the placeholder included.
        if (AppPreferencesHelper.getPrefAddRestaurant().length() > 0) {
            boolAddShop = AppPreferencesHelper.getPrefAddShop();

            if (boolAddShop) {
                Timber.d("my lat = " + AppPreferencesHelper.getPrefAddRestaurantLat() + ", lng = " + AppPreferencesHelper.getPrefAddRestaurantLong());
                dMyLat = AppPreferencesHelper.getPrefAddRestaurantLat();
                dMyLng = AppPreferencesHelper.getPrefAddRestaurantLong();
            }

            for (int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++) {
                MenuUtils.getMultiPhotoList().get(i).setStrShopName(AppPreferencesHelper.getPrefAddRestaurant());
            }
            mAdapter.notifyDataSetChanged();
            if (MenuUtils.getMultiPhotoList().size() > 0) {
                showCurrentPhotoInfo();
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // queryShopInfo reads entry 0, so it is called only on a non-empty list. It refetches only
        // when the preferred shop id differs from the cached shop.
        if (MenuUtils.getMultiPhotoList().size() > 0) {
            queryShopInfo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through onBackPressed, so it also closes an open
                // panel first.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1: the five dish arrays of the edited photo are replaced from the result. The
        // price range, service fee and average-adjust values are then copied to every other entry
        // as well. When those extras are missing, the defaults are 0, 2000 and false.
        if (requestCode == 1) { // dish price layout
            if (resultCode == RESULT_OK) {
                int photo_position = data.getIntExtra("photo_position", -1);
                if (photo_position > -1) {
                    MenuUtils.getMultiPhotoList().get(photo_position).setArrayDish(data.getStringArrayListExtra("dishname"));
                    MenuUtils.getMultiPhotoList().get(photo_position).setArrayPrice((ArrayList<Float>) data.getSerializableExtra("dishprice"));
                    MenuUtils.getMultiPhotoList().get(photo_position).setArrayPer(data.getStringArrayListExtra("dishper"));
                    MenuUtils.getMultiPhotoList().get(photo_position).setArrayCurrency(data.getStringArrayListExtra("dishcurrency"));
                    MenuUtils.getMultiPhotoList().get(photo_position).setArrayDishObjectID(data.getStringArrayListExtra("dishObjectID"));
                    MenuUtils.getMultiPhotoList().get(photo_position).setAverageLowerRange(data.getIntExtra("average_lower_bound", 0));
                    MenuUtils.getMultiPhotoList().get(photo_position).setAverageUpperRange(data.getIntExtra("average_upper_bound", 2000));
                    MenuUtils.getMultiPhotoList().get(photo_position).setBoolSetServiceFee(data.getBooleanExtra("set_service_fee", false));
                    MenuUtils.getMultiPhotoList().get(photo_position).setBoolServiceFee(data.getBooleanExtra("service_fee", false));
                    MenuUtils.getMultiPhotoList().get(photo_position).setBoolAverageAdjust(data.getBooleanExtra("average_adjust", false));

                    for (int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++) {
                        if (i != photo_position) {
                            MenuUtils.getMultiPhotoList().get(i).setAverageLowerRange(data.getIntExtra("average_lower_bound", 0));
                            MenuUtils.getMultiPhotoList().get(i).setAverageUpperRange(data.getIntExtra("average_upper_bound", 2000));
                            MenuUtils.getMultiPhotoList().get(i).setBoolSetServiceFee(data.getBooleanExtra("set_service_fee", false));
                            MenuUtils.getMultiPhotoList().get(i).setBoolServiceFee(data.getBooleanExtra("service_fee", false));
                            MenuUtils.getMultiPhotoList().get(i).setBoolAverageAdjust(data.getBooleanExtra("average_adjust", false));
                        }
                    }

                    showCurrentPhotoInfo();
                }
            }
        } else if (requestCode == 2) { // category layout
            if (resultCode == RESULT_OK) {
                // Request 2: the edited photo's category list is rebuilt from the template. Each
                // selected name found among the template names is marked chosen, and any other
                // name becomes a new category. For example, selecting ["Noodle", "Street Food"]
                // when only Noodle is in the template chooses Noodle and adds "Street Food" as
                // new.
                ArrayList<String> select_category_array = data.getStringArrayListExtra("select_category_array");
                int photo_position = data.getIntExtra("photo_position", -1);
                if (photo_position > -1) {
                    MenuUtils.getMultiPhotoList().get(photo_position).getListNewCategory().clear();

                    ArrayList<String> strCategoryList = new ArrayList<>();
                    for (int i = 0; i < listPostCategory.size(); i++) {
                        String strCategoryItem = listPostCategory.get(i).getCategory_name();
                        strCategoryList.add(strCategoryItem);
                    }

                    ArrayList<PostCategory> list = new ArrayList<>();
                    MenuUtils.getMultiPhotoList().get(photo_position).getListPostCategory().clear();
                    for (int i = 0; i < listPostCategory.size(); i++) {
                        PostCategory postCategory = new PostCategory();

                        postCategory.setCategory_choose(false);
                        postCategory.setCategory_name(listPostCategory.get(i).getCategory_name());
                        postCategory.setCategory_object(listPostCategory.get(i).getCategory_object());
                        postCategory.setCategoryNameEN(listPostCategory.get(i).getCategory_name());
                        postCategory.setBoolLangZh(listPostCategory.get(i).isBoolLangZh());
                        list.add(postCategory);
                    }
                    MenuUtils.getMultiPhotoList().get(photo_position).setListPostCategory(list);

                    for (int i = 0; i < select_category_array.size(); i++) {
                        if (strCategoryList.indexOf(select_category_array.get(i)) != -1) {
                            MenuUtils.getMultiPhotoList().get(photo_position).getListPostCategory().get(strCategoryList.indexOf(select_category_array.get(i))).setCategory_choose(true);
                        } else {
                            MenuUtils.getMultiPhotoList().get(photo_position).getListNewCategory().add(select_category_array.get(i));
                        }
                    }

                    // update to all photo
                    for (int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++) {
                        if (i != photo_position) {
                            MenuUtils.getMultiPhotoList().get(i).getListPostCategory().clear();
                            MenuUtils.getMultiPhotoList().get(i).getListPostCategory().addAll(MenuUtils.getMultiPhotoList().get(photo_position).getListPostCategory());

                            MenuUtils.getMultiPhotoList().get(i).getListNewCategory().clear();
                            MenuUtils.getMultiPhotoList().get(i).getListNewCategory().addAll(MenuUtils.getMultiPhotoList().get(photo_position).getListNewCategory());
                        }
                    }
                }
                // Refreshes for any OK result, even one that lacks a valid photo_position.
                showCurrentPhotoInfo();
            }
        } else if (requestCode == 3) { // photo caption layout
            if (resultCode == RESULT_OK) {
                // Request 3: only the caption of the given photo changes.
                int photo_position = data.getIntExtra("photo_position", -1);
                if (photo_position > -1) {
                    String photo_caption = data.getStringExtra("photo_caption");
                    MenuUtils.getMultiPhotoList().get(photo_position).setStrCaption(photo_caption);
                    showCurrentPhotoInfo();
                }
            }
        } else if (requestCode == 4) { // photo edit layout
            // Request 4 only refreshes the pager. Nothing is read from the returned intent.
            if (resultCode == RESULT_OK) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 5) { //Video edit
            // Request 5 writes to the entry at currentPage, not to a position from the result. The
            // page must therefore stay the same while the video editor is open.
            if (resultCode == RESULT_OK) {
                int duration = data.getIntExtra("duration", 0);
                int cut_start_time = data.getIntExtra("cut_start_time", 0);
                int cut_end_time = data.getIntExtra("cut_end_time", 0);
                String strOriRotation = data.getStringExtra("str_ori_rotation");
                boolean bool_voice = data.getBooleanExtra("bool_voice", false);
                int rotation = data.getIntExtra("rotation", 0);

                MenuUtils.getMultiPhotoList().get(currentPage).setVideoDuration(duration);
                MenuUtils.getMultiPhotoList().get(currentPage).setCutStartTime(cut_start_time);
                MenuUtils.getMultiPhotoList().get(currentPage).setCutEndTime(cut_end_time);
                MenuUtils.getMultiPhotoList().get(currentPage).setStrVideoOriginalRotation(strOriRotation);
                MenuUtils.getMultiPhotoList().get(currentPage).setBoolVideoVoice(bool_voice);
                MenuUtils.getMultiPhotoList().get(currentPage).setVideoRotation(rotation);
            }
        } else if (requestCode == 6) { //Add Photo to Edit Multi Photo

            if (resultCode == RESULT_OK) {

                // go through all multi photo array and find the add photo
                for (int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++) {
                    if (MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto()) {
                        MenuUtils.getMultiPhotoList().remove(i);
                    }
                }

                ArrayList<String> multi_path_list = data.getStringArrayListExtra("photo_url_list");

                ArrayList<String> video_path_list = data.getStringArrayListExtra("video_url_list");

                ArrayList<Boolean> isVideoList = (ArrayList<Boolean>) data.getSerializableExtra("bool_video_list");

                // The new entries start without a shop or categories. The copy loop below gives
                // them entry 0's values.
                for (int i = 0; i < isVideoList.size(); i++) {
                    if (isVideoList.get(i)) {
                        //get video duration
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(video_path_list.get(i));
                        String strOriginalRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        int mediaFileLengthInMilli = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        try {
                            retriever.release();
                        } catch (IOException ignored) {
                        }

                        MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                        multiPostPhoto.setStrPhotoUrl(multi_path_list.get(i));
                        multiPostPhoto.setBoolVideo(true);
                        multiPostPhoto.setStrVideoUrl(video_path_list.get(i));
                        multiPostPhoto.setStrVideoOriginalRotation(strOriginalRotation);
                        multiPostPhoto.setCutStartTime(0);
                        multiPostPhoto.setCutEndTime(mediaFileLengthInMilli);
                        MenuUtils.addMultiPhoto(multiPostPhoto);
                    } else {
                        MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                        multiPostPhoto.setStrPhotoUrl(multi_path_list.get(i));
                        multiPostPhoto.setBoolVideo(false);
                        multiPostPhoto.setStrVideoUrl(video_path_list.get(i));

                        final int orientation = CropUtil.getExifRotation(CropUtil.getFromMediaUri(activity, getContentResolver(), Uri.parse(multi_path_list.get(i))));
                        multiPostPhoto.setOrientation(orientation);
                        MenuUtils.addMultiPhoto(multiPostPhoto);
                    }
                }

                // Rebuilt from the shared list while it holds no placeholder, so the reorder panel
                // stays free of it.
                showThumbnailList.clear();
                showThumbnailList.addAll(MenuUtils.getMultiPhotoList());

                // check the last one is add photo layout
                if (!MenuUtils.getMultiPhotoList().get(MenuUtils.getMultiPhotoList().size() - 1).isBoolAddPhoto()) {
                    MultiPostPhoto temp = new MultiPostPhoto();
                    temp.setBoolAddPhoto(true);
                    MenuUtils.addMultiPhoto(temp);
                }

                // calculate post num, new add photo
                int post_count = 0;
                for (int j = 0; j < MenuUtils.getMultiPhotoList().size(); j++) {
                    if (!MenuUtils.getMultiPhotoList().get(j).isBoolAddPhoto()) {
                        post_count++;
                    }
                }
                if (MenuUtils.getMultiPhotoList().size() > 0) {
                    // Copies the shop name and both category lists from entry 0 to every other
                    // entry, the existing ones and the placeholder included. The price range is
                    // not copied here.
                    for (int i = 1; i < MenuUtils.getMultiPhotoList().size(); i++) {
                        // copy shop, average, category to it
                        MenuUtils.getMultiPhotoList().get(i).setStrShopName(MenuUtils.getMultiPhotoList().get(0).getStrShopName());

                        MenuUtils.getMultiPhotoList().get(i).getListPostCategory().clear();
                        MenuUtils.getMultiPhotoList().get(i).getListPostCategory().addAll(MenuUtils.getMultiPhotoList().get(0).getListPostCategory());

                        MenuUtils.getMultiPhotoList().get(i).getListNewCategory().clear();
                        MenuUtils.getMultiPhotoList().get(i).getListNewCategory().addAll(MenuUtils.getMultiPhotoList().get(0).getListNewCategory());
                    }
                }

                postNum = post_count;
                // currentPage is unchanged by adding media, so only the total changes. For
                // example, on page 1 with 2 items plus 3 added, the counter reads "1/5".
                tvCurrentPage.setText((currentPage + 1) + "/" + postNum);

                mAdapter.notifyDataSetChanged();
                adjustPhotoOrderRecyclerAdapter.notifyDataSetChanged();
                // The current slot can be the placeholder, so the visibility of the counter and
                // the buttons is set again.
                if (MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto()) {
                    tvCurrentPage.setVisibility(View.GONE);
                    ivAdjustPhotoFilter.setVisibility(View.GONE);
                    ivAdjustPhotoOrder.setVisibility(View.GONE);
                } else {
                    tvCurrentPage.setVisibility(View.VISIBLE);
                    ivAdjustPhotoFilter.setVisibility(View.VISIBLE);
                    ivAdjustPhotoOrder.setVisibility(View.VISIBLE);
                }
                showCurrentPhotoInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the reorder panel first, then the rating panel, and only then leaves the
        // screen. handleEditPostDone calls this method too, and the rating buttons hide
        // shopRatingLayout before calling it, so that the call reaches super.
        if (adjustPhotoOrderLayout.getVisibility() == View.VISIBLE) {
            mAdapter.notifyDataSetChanged();
            showCurrentPhotoInfo();
            adjustPhotoOrderLayout.setVisibility(View.GONE);
        } else if (shopRatingLayout.getVisibility() == View.VISIBLE) {
            shopRatingLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the preferred shop and its dishes only for a shop picked from existing restaurants.
     * It does so when neither preference flag is set and entry 0 has a shop name. In any other
     * case it clears boolCheckInShop and dishesArray. Entry 0 must exist.
     */
    public final void queryShopInfo() {
        if (!AppPreferencesHelper.getPrefAddByGoogle()) {
            if (!AppPreferencesHelper.getPrefAddShop()) {
                if (MenuUtils.getMultiPhotoList().get(0).getStrShopName().length() > 0) {
                    final String sinceShopID = AppPreferencesHelper.getPrefRestaurantObjectId();
                    // A refetch happens only when no shop is cached or the preferred id has
                    // changed. The two queries below run independently of each other.
                    if (shopObject == null || !shopObject.getObjectId().equals(sinceShopID)) {
                        final ParseQuery<ParseObject> shopQuery = ParseQuery.getQuery("Restaurant");
                        shopQuery.getInBackground(sinceShopID, new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                // On failure shopObject keeps its earlier value, and
                                // boolCheckInShop is left unchanged.
                                if (e == null && object != null) {
                                    shopObject = object;
                                    boolCheckInShop = true;
                                }
                            }
                        });

                        // Loads up to 1000 dishes that point to the same restaurant id, for the
                        // name suggestions passed to the dish price screen.
                        ParseQuery<ParseObject> dishQuery = ParseQuery.getQuery("Dishes");
                        dishQuery.whereEqualTo("restaurantPtr", ParseObject.createWithoutData("Restaurant", sinceShopID));
                        dishQuery.setLimit(1000);
                        dishQuery.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> dishList, ParseException e) {
                                if (e == null) {
                                    dishesArray.clear();
                                    for (int i = 0; i < dishList.size(); i++) {
                                        if (dishList.get(i).containsKey("name")) {
                                            String strDishName = dishList.get(i).getString("name");
                                            // Names are deduplicated by exact match, so two dishes
                                            // both named "Ramen" give one entry.
                                            if (!dishesArray.contains(strDishName)) {
                                                dishesArray.add(strDishName);
                                                Timber.d("query shop dish = " + strDishName);
                                            }
                                        }
                                    }

                                }
                            }
                        });
                    }
                } else {
                    boolCheckInShop = false;
                    dishesArray.clear();
                }
            } else {
                boolCheckInShop = false;
                dishesArray.clear();
            }
        } else {
            boolCheckInShop = false;
            dishesArray.clear();
        }
    }

    /**
     * Loads the categories ordered by ranking and builds the listPostCategory template. It then
     * gives every entry a fresh unchosen copy and, if a photo arrived first, resolves the stored
     * category strings. boolCategoryRequestFinish is set last, so photos loaded afterwards resolve
     * their categories at once.
     */
    public final void queryCategory() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("FoodCategories");

        query.orderByAscending("ranking");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {

                    ArrayList<String> strFoodCategories = new ArrayList<>();
                    ArrayList<String> strFoodCategoryENList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        String strFoodCategoryItem = list.get(i).getString("name");
                        // categoryList is appended to, not cleared, which suits this query's
                        // single call from onCreate.
                        categoryList.add(strFoodCategoryItem);

                        strFoodCategories.add(strFoodCategoryItem);

                        PostCategory postCategory = new PostCategory();
                        postCategory.setCategory_choose(false);
                        postCategory.setCategory_name(strFoodCategoryItem);
                        postCategory.setCategory_object(list.get(i));
                        // langZh defaults to false when the column is missing. The EN name is
                        // simply the "name" column.
                        if (list.get(i).containsKey("langZh")) {
                            postCategory.setBoolLangZh(list.get(i).getBoolean("langZh"));
                        } else {
                            postCategory.setBoolLangZh(false);
                        }
                        postCategory.setCategoryNameEN(list.get(i).getString("name"));
                        strFoodCategoryENList.add(list.get(i).getString("name"));
                        listPostCategory.add(postCategory);
                    }

                    // create for each multi photo
                    for (int j = 0; j < MenuUtils.getMultiPhotoList().size(); j++) {

                        ArrayList<PostCategory> cList = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            String strFoodCategoryItem = list.get(i).getString("name");
                            PostCategory postCategory = new PostCategory();
                            postCategory.setCategory_choose(false);
                            postCategory.setCategory_name(strFoodCategoryItem);
                            postCategory.setCategory_object(list.get(i));
                            postCategory.setCategoryNameEN(list.get(i).getString("name"));
                            if (list.get(i).containsKey("langZh")) {
                                postCategory.setBoolLangZh(list.get(i).getBoolean("langZh"));
                            } else {
                                postCategory.setBoolLangZh(false);
                            }
                            cList.add(postCategory);
                        }
                        // Replacing each entry's list also drops its earlier choose flags and any
                        // list shared between entries, which is why the stored choices are
                        // resolved again below.
                        MenuUtils.getMultiPhotoList().get(j).setListPostCategory(cList);
                    }

                    if (boolQueryPhotoCategorys) {
                        for (int j = 0; j < MenuUtils.getMultiPhotoList().size(); j++) {
                            Timber.d("set photo category = " + MenuUtils.getMultiPhotoList().size());
                            ArrayList<String> strCategoryList = new ArrayList<>();
                            // check the category exist ever or not
                            ArrayList<String> strCategoryENList = new ArrayList<>();
                            for (int i = 0; i < MenuUtils.getMultiPhotoList().get(j).getListPostCategory().size(); i++) {
                                strCategoryList.add(MenuUtils.getMultiPhotoList().get(j).getListPostCategory().get(i).getCategory_name());
                                strCategoryENList.add(MenuUtils.getMultiPhotoList().get(j).getListPostCategory().get(i).getCategoryNameEN());
                                MenuUtils.getMultiPhotoList().get(j).getListPostCategory().get(i).setCategory_choose(false);
                            }

                            // Server photos match their stored string by localized name, then by
                            // EN name. A new entry instead takes entry 0's lists. Entry 0 is
                            // handled first, at j=0, so its choices are in place before they are
                            // copied.
                            if (MenuUtils.getMultiPhotoList().get(j).isBoolExistObject()) {
                                String category = MenuUtils.getMultiPhotoList().get(j).getStrCategory();
                                if (category.length() > 0) {
                                    String[] array = category.split("/");
                                    ArrayList<String> oldStrCategoryList = new ArrayList<>();
                                    for (int k = 0; k < array.length; k++) {
                                        String oldStrCategory = array[k];
                                        if (oldStrCategory.length() > 0) {
                                            oldStrCategoryList.add(oldStrCategory);
                                        }
                                    }

                                    for (int i = 0; i < oldStrCategoryList.size(); i++) {
                                        if (strCategoryList.indexOf(oldStrCategoryList.get(i)) != -1
                                                || strCategoryENList.indexOf(oldStrCategoryList.get(i)) != -1) {
                                            if (strCategoryList.indexOf(oldStrCategoryList.get(i)) != -1)
                                                MenuUtils.getMultiPhotoList().get(j).getListPostCategory().get(strCategoryList.indexOf(oldStrCategoryList.get(i))).setCategory_choose(true);
                                            else {
                                                MenuUtils.getMultiPhotoList().get(j).getListPostCategory().get(strCategoryENList.indexOf(oldStrCategoryList.get(i))).setCategory_choose(true);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // copy first photo ListPostCategory
                                MenuUtils.getMultiPhotoList().get(j).getListPostCategory().clear();
                                MenuUtils.getMultiPhotoList().get(j).getListPostCategory().addAll(MenuUtils.getMultiPhotoList().get(0).getListPostCategory());

                                MenuUtils.getMultiPhotoList().get(j).getListNewCategory().clear();
                                MenuUtils.getMultiPhotoList().get(j).getListNewCategory().addAll(MenuUtils.getMultiPhotoList().get(0).getListNewCategory());
                            }
                        }

                        // Refreshes the panel only when a photo was resolved here. The adapter is
                        // refreshed below in every successful case.
                        showCurrentPhotoInfo();
                    }

                    boolCategoryRequestFinish = true;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On failure a Report row is saved with the error message.
                    // boolCategoryRequestFinish stays false, so navToCategory keeps showing its
                    // "not yet" toast.
                    ParseObject reportObject = new ParseObject("Report");
                    reportObject.put("title", "android get category fail");
                    reportObject.put("description", e.getMessage());
                    reportObject.saveInBackground();
                }
            }
        });
    }

    public final void navToCheckPosition() {
        // Clears the shop detail preferences so the check-in screen starts empty. Its choice comes
        // back through the restaurant preferences that onResume reads, not through a result.
        AppPreferencesHelper.setPrefSkipCheckPosition(false);
        AppPreferencesHelper.setPrefAddShopPhone("");
        AppPreferencesHelper.setPrefAddShopBranch("");
        AppPreferencesHelper.setPrefAddShopAddr("");
        AppPreferencesHelper.setPrefAddShopWebsite("");
        AppPreferencesHelper.setPrefAddShopUrl("");
        AppPreferencesHelper.setPrefAddShopWeekDayText("");

        Intent checkInIntent = new Intent(this, MultiPostCheckInActivity.class);

        // The status bar background view may not exist. Only views that exist join the
        // shared-element transition, and an empty array gives a transition without shared
        // elements.
        View statusBar = findViewById(android.R.id.statusBarBackground);
        List<Pair<View, String>> pairs = new ArrayList<>();
        if (statusBar != null) {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }

        Bundle options = ActivityOptions
                .makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]))
                .toBundle();
        startActivity(checkInIntent, options);
    }

    public final void navToCategory(ArrayList<PostCategory> listPostCategory, ArrayList<String> listNewCategory, int photo_position) {
        if (boolCategoryRequestFinish) {
            Intent intent = new Intent(this, MultiPostCategoryActivity.class);
            ArrayList<String> strList = new ArrayList<>();
            ArrayList<Boolean> boolLangZh = new ArrayList<>();
            ArrayList<Boolean> boolSelectList = new ArrayList<>();
            ArrayList<String> shopCategoryNameArray = new ArrayList<>();
            ArrayList<Integer> shopCategoryCountArray = new ArrayList<>();
            // The name, choose and language lists are parallel: index i describes the same
            // category in each.
            for (int i = 0; i < listPostCategory.size(); i++) {
                strList.add(listPostCategory.get(i).getCategory_name());
                boolLangZh.add(listPostCategory.get(i).isBoolLangZh());
                boolSelectList.add(listPostCategory.get(i).getCategory_choose());
            }
            intent.putStringArrayListExtra("category_name", strList);
            intent.putExtra("category_choose", boolSelectList);
            intent.putExtra("category_lang", boolLangZh);
            intent.putStringArrayListExtra("newCategory", listNewCategory);
            intent.putExtra("photo_position", photo_position);
            if (boolCheckInShop) {
                if (shopObject != null) {
                    // The shop's categoryCount holds objects with a value and a count. A malformed
                    // entry is logged and skipped, and the two arrays are sent only when at least
                    // one entry was parsed.
                    if (shopObject.containsKey("categoryCount")) {
                        JSONArray categoryCountArray = shopObject.getJSONArray("categoryCount");
                        for (int i = 0; i < categoryCountArray.length(); i++) {
                            try {
                                Timber.d("json string = " + categoryCountArray.get(i).toString());
                                String categoryName = categoryCountArray.getJSONObject(i).getString("value");
                                int count = categoryCountArray.getJSONObject(i).getInt("count");
                                shopCategoryNameArray.add(categoryName);
                                shopCategoryCountArray.add(count);

                            } catch (JSONException be) {
                                Timber.d("parse json error = " + be.getMessage());
                            }
                        }

                        if (shopCategoryNameArray.size() > 0) {
                            intent.putStringArrayListExtra("shop_category_name", shopCategoryNameArray);
                            intent.putIntegerArrayListExtra("shop_category_count", shopCategoryCountArray);
                        }
                    }
                }
            }

            View statusBar = findViewById(android.R.id.statusBarBackground);
            List<Pair<View, String>> pairs = new ArrayList<>();
            if (statusBar != null) {
                pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
            }

            Bundle options = ActivityOptions
                    .makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]))
                    .toBundle();

            ActivityCompat.startActivityForResult(activity,
                    intent,
                    2,
                    options);
        } else {
            MenuUtils.toast(getApplicationContext(), "Category not get yet!");
        }
    }

    public final void navToDishPrice(String strShopName, int photo_position) {
        if (photo_position > -1) {
            Intent intent = new Intent(this, MultiPostDishPriceActivity.class);
            // A shop id is sent only for an existing shop, when the add-shop flag is off and the
            // stored name is not the "choose other scene" text shown when no shop is set.
            if (!AppPreferencesHelper.getPrefAddShop() && !strShopName.equals(getString(R.string.choose_other_scene))) {
                intent.putExtra("shop_id", AppPreferencesHelper.getPrefRestaurantObjectId());
            }
            ArrayList<String> shopUrlsArray = new ArrayList<>();
            ArrayList<String> shopSourceArray = new ArrayList<>();
            // The dish arrays go out in step, and the result of request 1 replaces them in step,
            // which keeps index i aligned across all five arrays.
            intent.putStringArrayListExtra("dishname", MenuUtils.getMultiPhotoList().get(photo_position).getArrayDish());
            intent.putExtra("dishprice", MenuUtils.getMultiPhotoList().get(photo_position).getArrayPrice());
            intent.putStringArrayListExtra("dishper", MenuUtils.getMultiPhotoList().get(photo_position).getArrayPer());
            intent.putStringArrayListExtra("dishcurrency", MenuUtils.getMultiPhotoList().get(photo_position).getArrayCurrency());
            intent.putStringArrayListExtra("dishObjectID", MenuUtils.getMultiPhotoList().get(photo_position).getArrayDishObjectID());
            intent.putExtra("average_lower_bound", MenuUtils.getMultiPhotoList().get(photo_position).getAverageLowerRange());
            intent.putExtra("average_upper_bound", MenuUtils.getMultiPhotoList().get(photo_position).getAverageUpperRange());
            intent.putExtra("service_fee", MenuUtils.getMultiPhotoList().get(photo_position).isBoolServiceFee());
            intent.putExtra("set_service_fee", MenuUtils.getMultiPhotoList().get(photo_position).isBoolSetServiceFee());
            intent.putExtra("photo_position", photo_position);
            intent.putStringArrayListExtra("dish_array", dishesArray);
            if (boolCheckInShop) {
                if (shopObject != null) {
                    // menuURLs entries each need a url and a source. Bad entries are skipped, and
                    // both lists go out only when one or more URLs were parsed.
                    if (shopObject.containsKey("menuURLs")) {
                        JSONArray menuURLsArray = shopObject.getJSONArray("menuURLs");
                        for (int i = 0; i < menuURLsArray.length(); i++) {
                            try {
                                Timber.d("json string = " + menuURLsArray.get(i).toString());
                                String menuURL = menuURLsArray.getJSONObject(i).getString("url");
                                String menuURLSource = menuURLsArray.getJSONObject(i).getString("source");
                                shopUrlsArray.add(menuURL);
                                shopSourceArray.add(menuURLSource);

                            } catch (JSONException be) {
                                Timber.d("parse json error = " + be.getMessage());
                            }
                        }

                        if (shopUrlsArray.size() > 0) {
                            intent.putStringArrayListExtra("shop_urls", shopUrlsArray);
                            intent.putStringArrayListExtra("shop_source", shopSourceArray);
                        }
                    }
                }
            }

            // The navigation bar background also joins the transition here, when it exists.
            View statusBar = findViewById(android.R.id.statusBarBackground);
            View navigationBar = findViewById(android.R.id.navigationBarBackground);
            List<Pair<View, String>> pairs = new ArrayList<>();
            if (statusBar != null) {
                pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
            }
            if (navigationBar != null) {
                pairs.add(Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
            }
            Bundle options = ActivityOptions
                    .makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]))
                    .toBundle();
            ActivityCompat.startActivityForResult(activity,
                    intent,
                    1,
                    options);
        }
    }

    public final void navToMultiPostCaption(int photo_position) {
        Intent intent = new Intent(this, MultiPostCaptionActivity.class);
        // The caption screen gets the photo URL and the current caption. It returns the new
        // caption keyed by the same position, as request 3.
        intent.putExtra("photo_url", MenuUtils.getMultiPhotoList().get(photo_position).getStrPhotoUrl());
        intent.putExtra("photo_caption", MenuUtils.getMultiPhotoList().get(photo_position).getStrCaption());
        intent.putExtra("photo_position", photo_position);

        View statusBar = findViewById(android.R.id.statusBarBackground);
        List<Pair<View, String>> pairs = new ArrayList<>();
        if (statusBar != null) {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }

        Bundle options = ActivityOptions
                .makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]))
                .toBundle();

        ActivityCompat.startActivityForResult(activity,
                intent,
                3,
                options);

    }

    public void showPopUpPhotoAdjustOrderDialogFragment() {
        // Counts real media by type, leaving out the placeholder. For 3 photos and 1 video the
        // line reads the photo label with 3, then "/", then the video label with 1. With no video
        // only the photo part is shown.
        int photoCount = 0;
        int videoCount = 0;
        for (int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++) {
            if (!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto()) {
                if (MenuUtils.getMultiPhotoList().get(i).isBoolVideo()) {
                    videoCount++;
                } else {
                    photoCount++;
                }
            }
        }

        if (videoCount == 0) {
            tvMultiPostOrderDetail.setText(getString(R.string.photo) + " " + photoCount);
        } else {
            tvMultiPostOrderDetail.setText(getString(R.string.photo) + " " + photoCount + " / " +
                    getString(R.string.video) + " " + videoCount);
        }
        adjustPhotoOrderLayout.setVisibility(View.VISIBLE);

    }

    public final void navToMultiPhotoEdit() {
        Intent intent = new Intent(this, MultiPhotoEditActivity.class);
        // Passes the index of the current slot. Request 4 only refreshes the pager when it
        // returns.
        intent.putExtra("position", currentPage);

        View statusBar = findViewById(android.R.id.statusBarBackground);
        List<Pair<View, String>> pairs = new ArrayList<>();
        if (statusBar != null) {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }

        Bundle options = ActivityOptions
                .makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]))
                .toBundle();

        ActivityCompat.startActivityForResult(activity,
                intent,
                4,
                options);
    }

    public void navToVideoEdit() {
        Intent intent = new Intent(this, MultiPostVideoViewActivity.class);
        // The video editor works on the file at the current slot. Request 5 writes its cut window,
        // rotation and sound setting back to currentPage.
        intent.putExtra("original_path", MenuUtils.getMultiPhotoList().get(currentPage).getStrVideoUrl());
        intent.putExtra("bool_from_multi_photo", true);

        View statusBar = findViewById(android.R.id.statusBarBackground);
        List<Pair<View, String>> pairs = new ArrayList<>();
        if (statusBar != null) {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }

        Bundle options = ActivityOptions
                .makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]))
                .toBundle();

        ActivityCompat.startActivityForResult(activity,
                intent,
                5,
                options);
    }

    public void deletePhotoList(int deleteIndex) {
        // Out-of-range indices are ignored. A server photo's object is queued in MenuUtils' delete
        // list, then the entry is removed.
        if (deleteIndex >= 0 && deleteIndex < MenuUtils.getMultiPhotoList().size()) {

            // keep existing photo objects so they can be deleted later
            if (MenuUtils.getMultiPhotoList().get(deleteIndex).isBoolExistObject()) {
                MenuUtils.getDeletePhotoObjects().add(MenuUtils.getMultiPhotoList().get(deleteIndex).getPhotoObject());
            }

            MenuUtils.getMultiPhotoList().remove(deleteIndex);

            // When nothing real is left, either an empty list or only the placeholder, the screen
            // closes.
            if (MenuUtils.getMultiPhotoList().size() == 0 || (MenuUtils.getMultiPhotoList().size() == 1 && MenuUtils.getMultiPhotoList().get(0).isBoolAddPhoto())) {

                // delete all, quit
                finish();
            } else {
                // Removes the same index from the reorder list, which relies on both lists having
                // the same order up to the placeholder.
                showThumbnailList.remove(deleteIndex);
                mAdapter.notifyDataSetChanged();
                adjustPhotoOrderRecyclerAdapter.notifyDataSetChanged();

                // calculate post num and video num
                int videoCount = 0;
                int photoCount = 0;
                int count = 0;
                for (int j = 0; j < MenuUtils.getMultiPhotoList().size(); j++) {
                    if (!MenuUtils.getMultiPhotoList().get(j).isBoolAddPhoto()) {
                        if (MenuUtils.getMultiPhotoList().get(j).isBoolVideo()) {
                            videoCount++;
                        } else {
                            photoCount++;
                        }
                        count++;
                    }
                }
                postNum = count;

                // Keeps currentPage on a real item after a deletion. For example, with 3 real
                // items, being on index 2 and deleting it leaves count 2, so currentPage becomes 1
                // and the counter reads "2/2".
                if (currentPage >= count) {
                    currentPage = count - 1;
                    mViewPager.smoothScrollToPosition(currentPage);
                }
                tvCurrentPage.setText((currentPage + 1) + "/" + postNum);
                showCurrentPhotoInfo();

                if (videoCount == 0) {
                    tvMultiPostOrderDetail.setText(getString(R.string.photo) + " " + photoCount);
                } else {
                    tvMultiPostOrderDetail.setText(getString(R.string.photo) + " " + photoCount + " / " +
                            getString(R.string.video) + " " + videoCount);
                }
            }
        }
    }

    public void addOtherPhoto() {
        // The picker is told it was opened from this editor. Its media return as request 6, in the
        // same three parallel lists as the launch intent.
        Intent intent = new Intent(this, MultiSelectPhotoActivity.class);
        intent.putExtra("bool_from_edit_multi_photo", true);
        startActivityForResult(intent, 6);
    }

    public final void queryShopBadReason() {
        // Loads up to 100 reasons ordered by "order". A reason whose fields are missing keeps the
        // MealBadReason defaults.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("MealBadReasonTable");
        query.orderByAscending("order");
        query.setLimit(100);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    mealBadReasonLinkedList.clear();
                    for (int i = 0; i < objects.size(); i++) {
                        MealBadReason badReason = new MealBadReason();
                        if (objects.get(i).containsKey("reason")) {
                            badReason.setStrBadReason(objects.get(i).getString("reason"));
                        }
                        if (objects.get(i).containsKey("reasonEn")) {
                            badReason.setStrBadReasonEN(objects.get(i).getString("reasonEn"));
                        }
                        mealBadReasonLinkedList.add(badReason);
                    }
                    showBadReasonTag();
                }
            }
        });
    }

    public final void showBadReasonTag() {
        // The Handler is bound to the looper of the calling thread. The background thread waits
        // 300 ms and then posts back through it, where the tags are rebuilt on the UI thread.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Timber.e("" + e.getMessage());
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Chinese locales show the "reason" text, and every other locale
                                // shows "reasonEn". The tag click handler therefore matches either
                                // text.
                                final String currentLocale = MenuUtils.getCurrentLocale(activity).getLanguage();

                                shopBadReasonTagView.removeAllTags();
                                //update the tags
                                for (int i = 0; i < mealBadReasonLinkedList.size(); i++) {
                                    com.obnovo.menu.ui.tagview.Tag tag = new com.obnovo.menu.ui.tagview.Tag(mealBadReasonLinkedList.get(i).getStrBadReason());
                                    if(currentLocale.equals("zh")) {
                                        tag.text = mealBadReasonLinkedList.get(i).getStrBadReason();
                                    }else{
                                        tag.text = mealBadReasonLinkedList.get(i).getStrBadReasonEN();
                                    }
                                    Timber.d("tag text = " + tag.text);
                                    tag.layoutColorPress = Color.parseColor("#fafafa");
                                    tag.radius = getResources().getDisplayMetrics().density * 4;
                                    tag.tagTextSize = 13;
                                    tag.layoutBorderSize = 0.5f;
                                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.blackFont);
                                    tag.isDeletable = false;
                                    final int normalColor = ContextCompat.getColor(activity, R.color.blackFont);
                                    tag.tagTextColor = normalColor;
                                    tag.layoutColor = Color.parseColor("#ffffff");
                                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.blackFont);
                                    // Every rebuilt tag starts unselected, whatever the choose
                                    // flags in mealBadReasonLinkedList say.
                                    tag.boolClick = false;
                                    shopBadReasonTagView.addTag(tag);
                                }

                                shopBadReasonTagView.drawTags();
                            }
                        });

                    }
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Redraws the info panel for currentPage, which must be a valid index when the list is not
     * empty. The placeholder dims the panel and turns off its taps. A server photo dims the filter
     * button, and a single item dims the reorder button.
     */
    public final void showCurrentPhotoInfo() {

        if (MenuUtils.getMultiPhotoList().size() == 0) {
            return;
        }

        if (MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto()) {
            photoInfoOneLayout.setAlpha(0.2f);
            layoutToCheckPosition.setClickable(false);
            photoCaptionLayout.setClickable(false);
            dishPriceLayout.setClickable(false);
            categoryLayout.setClickable(false);
        } else {
            photoInfoOneLayout.setAlpha(1.0f);
            layoutToCheckPosition.setClickable(true);
            photoCaptionLayout.setClickable(true);
            dishPriceLayout.setClickable(true);
            categoryLayout.setClickable(true);
        }

        if (MenuUtils.getMultiPhotoList().get(currentPage).isBoolExistObject()) {
            ivAdjustPhotoFilter.setAlpha(0.4f);
        } else {
            ivAdjustPhotoFilter.setAlpha(1.0f);
        }

        if (postNum == 1) { // only one, no need to reorder
            ivAdjustPhotoOrder.setAlpha(0.4f);
            ivAdjustPhotoOrder.setClickable(false);
        } else {
            ivAdjustPhotoOrder.setAlpha(1.0f);
            ivAdjustPhotoOrder.setClickable(true);
        }

        if (MenuUtils.getMultiPhotoList().get(currentPage).getStrCaption() != null
                && MenuUtils.getMultiPhotoList().get(currentPage).getStrCaption().length() > 0) {
            tvPhotoCaption.setText(MenuUtils.getMultiPhotoList().get(currentPage).getStrCaption());
            tvPhotoCaption.setTextColor(ContextCompat.getColor(activity, R.color.blackFont));
        } else {
            tvPhotoCaption.setText(getString(R.string.photo_caption_edit_text_default));
            tvPhotoCaption.setTextColor(Color.parseColor("#335c5c5c"));
        }

        if (MenuUtils.getMultiPhotoList().get(currentPage).getStrShopName() != null
                && MenuUtils.getMultiPhotoList().get(currentPage).getStrShopName().length() > 0) {
            tvShopName.setText(MenuUtils.getMultiPhotoList().get(currentPage).getStrShopName());
            recommendShopLayout.setVisibility(View.GONE);

        } else {
            tvShopName.setText(getString(R.string.choose_other_scene));
        }

        // The next controls hide when the following slot is the placeholder or when this is the
        // last slot, so "next" only ever moves to real media.
        if (currentPage >= 0 && (currentPage + 1) < MenuUtils.getMultiPhotoList().size() && MenuUtils.getMultiPhotoList().get(currentPage + 1).isBoolAddPhoto()) {
            btnNextPhoto.setVisibility(View.GONE);
            tvNextPhoto.setVisibility(View.GONE);
        } else if (currentPage >= 0 && currentPage == (MenuUtils.getMultiPhotoList().size() - 1)) {
            btnNextPhoto.setVisibility(View.GONE);
            tvNextPhoto.setVisibility(View.GONE);
        } else {
            btnNextPhoto.setVisibility(View.VISIBLE);
            tvNextPhoto.setVisibility(View.VISIBLE);
        }

        String currentLocale = MenuUtils.getCurrentLocale(activity).getLanguage();

        // category
        // begin to set text
        boolean isCategoryEmpty = true;
        // Lists the chosen categories in template order, using the localized name under zh and the
        // EN name otherwise, followed by the user's new categories, all joined by ", ". For
        // example, Noodle and Soup chosen plus "Late night" give "Noodle, Soup, Late night". With
        // none at all, the default text is shown.
        ArrayList<PostCategory> pCate = MenuUtils.getMultiPhotoList().get(currentPage).getListPostCategory();
        for (int i = 0; i < pCate.size(); i++) {
            if (pCate.get(i).getCategory_choose()) {
                if (!isCategoryEmpty) {
                    if(currentLocale.equals("zh")) {
                        tvCategory.append(", " + pCate.get(i).getCategory_name());
                    }else{
                        tvCategory.append(", " + pCate.get(i).getCategoryNameEN());
                    }
                } else {
                    if(currentLocale.equals("zh")) {
                        tvCategory.setText("" + pCate.get(i).getCategory_name());
                    }else{
                        tvCategory.setText("" + pCate.get(i).getCategoryNameEN());
                    }
                    isCategoryEmpty = false;
                }
            }
        }

        ArrayList<String> newCate = MenuUtils.getMultiPhotoList().get(currentPage).getListNewCategory();
        for (int i = 0; i < newCate.size(); i++) {
            if (!isCategoryEmpty) {
                tvCategory.append(", " + newCate.get(i));
            } else {
                tvCategory.setText("" + newCate.get(i));
                isCategoryEmpty = false;
            }
        }

        if (isCategoryEmpty) {
            tvCategory.setText(getString(R.string.category_default_text));
        }

        // dish
        tvDish.setText("");
        for (int i = 0; i < MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().size(); i++) {
            if (i == 0) {
                tvDish.append(MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().get(i) + " ");
            } else {
                tvDish.append(", " + MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().get(i) + " ");
            }
        }

        // A single empty name with price -1, or no dishes at all, shows the default prompt. This
        // relies on ArrayPrice having an element wherever ArrayDish does.
        if (MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().size() == 1 && MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().get(0).length() == 0
                && MenuUtils.getMultiPhotoList().get(currentPage).getArrayPrice().get(0).floatValue() == (float) -1.0) {
            tvDish.setText(getString(R.string.dish_price_no_input_default));
        } else if (MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().size() == 0) {
            tvDish.setText(getString(R.string.dish_price_no_input_default));
        }
    }

    public final void showPhotoInfoTranslateAnimation(final int oldPosition, int newPosition) {
        // Panel one is filled with the old page and slides out while panel two, filled with the
        // new page, slides in. When the slide-out ends, panel one is redrawn for currentPage,
        // which the page listener has already set to the new position, and panel two is hidden.
        showTranslatePhotoInfoOne(oldPosition);
        showTranslatePhotoInfoTwo(newPosition);
        Animation translateOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
        Animation translateInAnim = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        translateOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showCurrentPhotoInfo();

                photoInfoOneLayout.setVisibility(View.VISIBLE);
                photoInfoTwoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        photoInfoOneLayout.startAnimation(translateOutAnim);
        photoInfoTwoLayout.setVisibility(View.VISIBLE);
        photoInfoTwoLayout.startAnimation(translateInAnim);
    }

    /**
     * Fills the main panel's texts for the given index, with the same rules as
     * showCurrentPhotoInfo, but leaves alpha, clickability and the next controls alone. Those are
     * set by showCurrentPhotoInfo when the animation ends.
     */
    public final void showTranslatePhotoInfoOne(int nowPosition) {

        if (MenuUtils.getMultiPhotoList().get(nowPosition).getStrCaption() != null
                && MenuUtils.getMultiPhotoList().get(nowPosition).getStrCaption().length() > 0) {
            tvPhotoCaption.setText(MenuUtils.getMultiPhotoList().get(nowPosition).getStrCaption());
            tvPhotoCaption.setTextColor(ContextCompat.getColor(activity, R.color.blackFont));
        } else {
            tvPhotoCaption.setText(getString(R.string.photo_caption_edit_text_default));
            tvPhotoCaption.setTextColor(Color.parseColor("#335c5c5c"));
        }

        if (MenuUtils.getMultiPhotoList().get(nowPosition).getStrShopName() != null
                && MenuUtils.getMultiPhotoList().get(nowPosition).getStrShopName().length() > 0) {
            tvShopName.setText(MenuUtils.getMultiPhotoList().get(nowPosition).getStrShopName());
            recommendShopLayout.setVisibility(View.GONE);

        } else {
            tvShopName.setText(getString(R.string.choose_other_scene));
        }

        String currentLocale = MenuUtils.getCurrentLocale(activity).getLanguage();
        boolean isCategoryEmpty = true;
        ArrayList<PostCategory> pCate = MenuUtils.getMultiPhotoList().get(nowPosition).getListPostCategory();
        for (int i = 0; i < pCate.size(); i++) {
            if (pCate.get(i).getCategory_choose()) {
                if (!isCategoryEmpty) {
                    if(currentLocale.equals("zh")) {
                        tvCategory.append(", " + pCate.get(i).getCategory_name());
                    }else{
                        tvCategory.append(", " + pCate.get(i).getCategoryNameEN());
                    }
                } else {
                    if(currentLocale.equals("zh")) {
                        tvCategory.setText("" + pCate.get(i).getCategory_name());
                    }else{
                        tvCategory.setText("" + pCate.get(i).getCategoryNameEN());
                    }
                    isCategoryEmpty = false;
                }
            }
        }

        ArrayList<String> newCate = MenuUtils.getMultiPhotoList().get(nowPosition).getListNewCategory();
        for (int i = 0; i < newCate.size(); i++) {
            if (!isCategoryEmpty) {
                tvCategory.append(", " + newCate.get(i));
            } else {
                tvCategory.setText("" + newCate.get(i));
                isCategoryEmpty = false;
            }
        }

        if (isCategoryEmpty) {
            tvCategory.setText(getString(R.string.category_default_text));
        }

        // dish
        tvDish.setText("");
        for (int i = 0; i < MenuUtils.getMultiPhotoList().get(nowPosition).getArrayDish().size(); i++) {
            if (i == 0) {
                tvDish.append(MenuUtils.getMultiPhotoList().get(nowPosition).getArrayDish().get(i) + " ");
            } else {
                tvDish.append(", " + MenuUtils.getMultiPhotoList().get(nowPosition).getArrayDish().get(i) + " ");
            }
        }

        if (MenuUtils.getMultiPhotoList().get(nowPosition).getArrayDish().size() == 1 && MenuUtils.getMultiPhotoList().get(nowPosition).getArrayDish().get(0).length() == 0
                && MenuUtils.getMultiPhotoList().get(nowPosition).getArrayPrice().get(0).floatValue() == (float) -1.0) {
            tvDish.setText(getString(R.string.dish_price_no_input_default));
        } else if (MenuUtils.getMultiPhotoList().get(nowPosition).getArrayDish().size() == 0) {
            tvDish.setText(getString(R.string.dish_price_no_input_default));
        }
    }

    /**
     * Fills the second panel, used only during the animation. The placeholder dims it, and the
     * caption, shop, category and dish texts follow the same rules as the main panel.
     */
    public final void showTranslatePhotoInfoTwo(int nextPosition) {

        if (MenuUtils.getMultiPhotoList().get(nextPosition).isBoolAddPhoto()) {
            photoInfoTwoLayout.setAlpha(0.2f);
        } else {
            photoInfoTwoLayout.setAlpha(1.0f);
        }

        if (MenuUtils.getMultiPhotoList().get(nextPosition).getStrCaption() != null
                && MenuUtils.getMultiPhotoList().get(nextPosition).getStrCaption().length() > 0) {
            tvPhotoCaptionTwo.setText(MenuUtils.getMultiPhotoList().get(nextPosition).getStrCaption());
            tvPhotoCaptionTwo.setTextColor(ContextCompat.getColor(activity, R.color.blackFont));
        } else {
            tvPhotoCaptionTwo.setText(getString(R.string.photo_caption_edit_text_default));
            tvPhotoCaptionTwo.setTextColor(Color.parseColor("#335c5c5c"));
        }

        if (MenuUtils.getMultiPhotoList().get(nextPosition).getStrShopName() != null
                && MenuUtils.getMultiPhotoList().get(nextPosition).getStrShopName().length() > 0) {
            tvShopNameTwo.setText(MenuUtils.getMultiPhotoList().get(nextPosition).getStrShopName());
            recommendShopLayoutTwo.setVisibility(View.GONE);
        } else {
            tvShopNameTwo.setText(getString(R.string.choose_other_scene));
        }

        String currentLocale = MenuUtils.getCurrentLocale(activity).getLanguage();
        boolean isCategoryEmpty = true;
        ArrayList<PostCategory> pCate = MenuUtils.getMultiPhotoList().get(nextPosition).getListPostCategory();
        for (int i = 0; i < pCate.size(); i++) {
            if (pCate.get(i).getCategory_choose()) {
                if (!isCategoryEmpty) {
                    if(currentLocale.equals("zh")) {
                        tvCategoryTwo.append(", " + pCate.get(i).getCategory_name());
                    }else{
                        tvCategoryTwo.append(", " + pCate.get(i).getCategoryNameEN());
                    }
                } else {
                    if(currentLocale.equals("zh")) {
                        tvCategoryTwo.setText("" + pCate.get(i).getCategory_name());
                    }else{
                        tvCategoryTwo.setText("" + pCate.get(i).getCategoryNameEN());
                    }
                    isCategoryEmpty = false;
                }
            }
        }

        ArrayList<String> newCate = MenuUtils.getMultiPhotoList().get(nextPosition).getListNewCategory();
        for (int i = 0; i < newCate.size(); i++) {
            if (!isCategoryEmpty) {
                tvCategoryTwo.append(", " + newCate.get(i));
            } else {
                tvCategoryTwo.setText("" + newCate.get(i));
                isCategoryEmpty = false;
            }
        }

        if (isCategoryEmpty) {
            tvCategoryTwo.setText(getString(R.string.category_default_text));
        }

        // dish
        tvDishTwo.setText("");
        for (int i = 0; i < MenuUtils.getMultiPhotoList().get(nextPosition).getArrayDish().size(); i++) {
            if (i == 0) {
                tvDishTwo.append(MenuUtils.getMultiPhotoList().get(nextPosition).getArrayDish().get(i) + " ");
            } else {
                tvDishTwo.append(", " + MenuUtils.getMultiPhotoList().get(nextPosition).getArrayDish().get(i) + " ");
            }
        }

        if (MenuUtils.getMultiPhotoList().get(nextPosition).getArrayDish().size() == 1 && MenuUtils.getMultiPhotoList().get(nextPosition).getArrayDish().get(0).length() == 0
                && MenuUtils.getMultiPhotoList().get(nextPosition).getArrayPrice().get(0).floatValue() == (float) -1.0) {
            tvDishTwo.setText(getString(R.string.dish_price_no_input_default));
        } else if (MenuUtils.getMultiPhotoList().get(nextPosition).getArrayDish().size() == 0) {
            tvDishTwo.setText(getString(R.string.dish_price_no_input_default));
        }
    }

    public final void handleEditPostDone() {
        // Hands the edited list and the meal id to MenuUtils. When media were passed in at launch,
        // the caller gets RESULT_OK with bool_edit_multi_post_done; otherwise the screen closes
        // through onBackPressed.
        MenuUtils.editPostMultiPhoto(activity, strMealID);
        if (boolFromMealAddPhoto) {
            Intent intent = new Intent();
            intent.putExtra("bool_edit_multi_post_done", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the reorder list to start a drag under mItemTouchHelper, which onCreate
        // attached to that list.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
