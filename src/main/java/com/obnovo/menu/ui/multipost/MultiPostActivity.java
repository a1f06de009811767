/*
 * Builds and edits a multi-item post of photos and videos before it is uploaded; every item lives
 * in the shared list returned by MenuUtils.getMultiPhotoList, and all screens here read and write
 * that list by position. onCreate rebuilds the list from the intent extras, either merging a new
 * selection into a post already in progress or starting fresh, then binds a horizontal pager and
 * two info panels to it. Shop, dish and price, category, caption, photo filter and video trim
 * edits happen in other activities started for result with request codes 1 to 5, and
 * onActivityResult writes their answers back, copying price range, service fee and categories to
 * every item. Background Parse queries fill recommended shops, categories, shop dishes and
 * bad-meal reasons. Posting checks the videos, may show a two-stage rating dialog, then calls
 * MenuUtils.postMultiPhoto and navToMainPage.
 */
package com.obnovo.menu.ui.multipost;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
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
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.cropimage.CropUtil;
import com.obnovo.menu.ui.ItemTouchHelper.OnStartDragListener;
import com.obnovo.menu.ui.ItemTouchHelper.SimpleItemTouchHelperCallback;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.post.PostCategory;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.tagview.OnTagClickListener;
import com.obnovo.menu.ui.tagview.Tag;
import com.obnovo.menu.ui.tagview.TagView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements OnStartDragListener so that onStartDrag can hand a view holder to mItemTouchHelper,
 * which starts a drag in the photo order list.
 */
public class MultiPostActivity extends MenuBaseActivity implements OnStartDragListener {

    /**
     * Holds this activity and is used as the Context inside anonymous listeners and Parse
     * callbacks, where a plain this would point to the inner class.
     */
    public Activity activity;

    /**
     * Pager over mAdapter, which wraps the shared list itself, so a page index equals an index
     * into MenuUtils.getMultiPhotoList; the add-photo placeholder tile appended in onCreate is its
     * last page.
     */
    @InjectView(R.id.multi_post_view_pager)
    public RecyclerViewPager mViewPager;

    @InjectView(R.id.multi_post_done)
    public TextView tvPostDone;

    /**
     * Shows the page label as (currentPage + 1)/postNum; it is hidden while the add-photo
     * placeholder page is on screen.
     */
    @InjectView(R.id.multi_post_current_page_text)
    public TextView tvCurrentPage;

    /**
     * The views without the _two suffix make up the main info panel for currentPage; each section
     * opens its own editor when tapped, unless showCurrentPhotoInfo has made it unclickable.
     */
    @InjectView(R.id.multi_post_location_layout)
    public RelativeLayout layoutToCheckPosition;

    /**
     * The _two views form a second copy of the info panel that is filled by
     * showTranslatePhotoInfoTwo and is visible only while a page-change animation runs.
     */
    @InjectView(R.id.multi_post_location_layout_two)
    public RelativeLayout layoutToCheckPositionTwo;

    @InjectView(R.id.multi_post_category_layout)
    public RelativeLayout categoryLayout;

    @InjectView(R.id.multi_post_category_layout_two)
    public RelativeLayout categoryLayoutTwo;

    @InjectView(R.id.multi_post_dish_price_layout)
    public RelativeLayout dishPriceLayout;

    @InjectView(R.id.multi_post_dish_price_layout_two)
    public RelativeLayout dishPriceLayoutTwo;

    @InjectView(R.id.multi_post_caption_layout)
    public RelativeLayout photoCaptionLayout;

    @InjectView(R.id.multi_post_caption_layout_two)
    public RelativeLayout photoCaptionLayoutTwo;

    @InjectView(R.id.multi_post_tv_place_name)
    public TextView tvShopName;

    @InjectView(R.id.multi_post_tv_place_name_two)
    public TextView tvShopNameTwo;

    @InjectView(R.id.multi_post_category)
    public TextView tvCategory;

    @InjectView(R.id.multi_post_category_two)
    public TextView tvCategoryTwo;

    @InjectView(R.id.multi_post_dish)
    public TextView tvDish;

    @InjectView(R.id.multi_post_dish_two)
    public TextView tvDishTwo;

    @InjectView(R.id.multi_post_caption)
    public TextView tvPhotoCaption;

    @InjectView(R.id.multi_post_caption_two)
    public TextView tvPhotoCaptionTwo;

    @InjectView(R.id.multi_post_recommend_shop_layout)
    public RelativeLayout recommendShopLayout;

    @InjectView(R.id.multi_post_recommend_shop_layout_two)
    public RelativeLayout recommendShopLayoutTwo;

    @InjectView(R.id.multi_post_recommend_shop_recycler_view)
    public RecyclerView recommendShopRecyclerView;

    @InjectView(R.id.multi_post_recommend_shop_recycler_view_two)
    public RecyclerView recommendShopRecyclerViewTwo;

    /**
     * photoInfoOneLayout and photoInfoTwoLayout are the two panels animated against each other in
     * showPhotoInfoTranslateAnimation; after the animation the first is visible and the second is
     * gone.
     */
    @InjectView(R.id.multi_post_info_one)
    public RelativeLayout photoInfoOneLayout;

    @InjectView(R.id.multi_post_info_two)
    public RelativeLayout photoInfoTwoLayout;

    /**
     * Both the next-photo button and its text move the pager forward by one page;
     * showCurrentPhotoInfo hides them on the last real item and on the last page.
     */
    @InjectView(R.id.multi_post_next_photo_btn)
    public ImageButton btnNextPhoto;

    @InjectView(R.id.multi_post_next_photo_text)
    public TextView tvNextPhoto;

    /**
     * Overlay with a draggable list for reordering items; back press or a tap on its background
     * closes it and refreshes the pager.
     */
    @InjectView(R.id.adjust_photo_order_layout)
    public RelativeLayout adjustPhotoOrderLayout;

    @InjectView(R.id.adjust_photo_order_background)
    public View adjustPhotoOrderBackground;

    @InjectView(R.id.adjust_photo_order_detail)
    public TextView tvMultiPostOrderDetail;

    @InjectView(R.id.adjust_photo_order_recycler_view)
    public RecyclerView adjustPhotoOrderRecyclerView;

    /**
     * The order icon opens the reorder overlay, and the filter icon opens the photo editor or the
     * video trimmer for the current item.
     */
    @InjectView(R.id.adjust_photo_one)
    public ImageView ivAdjustPhotoOrder;

    @InjectView(R.id.adjust_photo_two)
    public ImageView ivAdjustPhotoFilter;

    /**
     * Rating overlay with two stages: shopRatingChooseLayout with the seek bar, and
     * shopRatingBadDetailLayout with reason tags, which is reached only for the lowest rating.
     */
    @InjectView(R.id.shop_rating_layout)
    public RelativeLayout shopRatingLayout;

    @InjectView(R.id.shop_rating_background)
    public View viewShopRatingBackground;

    @InjectView(R.id.shop_rating_choose_layout)
    public RelativeLayout shopRatingChooseLayout;

    @InjectView(R.id.shop_rating_good_detail_card_view)
    public RelativeLayout ratingTickLayout;

    @InjectView(R.id.shop_rating_bad_detail_layout)
    public RelativeLayout shopRatingBadDetailLayout;

    @InjectView(R.id.shop_rating_choose_title)
    public TextView tvShopRatingTitle;

    @InjectView(R.id.shop_bad_rating_choose_title)
    public TextView tvShopBadRatingTitle;

    @InjectView(R.id.shop_rating_image)
    public ImageView ivShopRating;

    @InjectView(R.id.shop_rating_text)
    public TextView tvShopRatingText;

    /**
     * The seek bar's progress is copied into shopRatingIndex; the listener below maps values 0 to
     * 4 onto a text and an image.
     */
    @InjectView(R.id.shop_rating_seekbar)
    public SeekBar ratingSeekbar;

    @InjectView(R.id.shop_rating_check)
    public TextView tvShopRatingCheck;

    /**
     * Tag view listing bad-meal reasons, one tag per entry in mealBadReasonLinkedList and in the
     * same order, built by showBadReasonTag.
     */
    @InjectView(R.id.shop_reason_layout)
    public TagView shopBadReasonTagView;

    @InjectView(R.id.shop_bad_reason_check)
    public TextView tvShopBadReasonCheck;

    @InjectView(R.id.shop_bad_reason_skip)
    public TextView tvShopBadReasonSkip;

    @InjectView(R.id.shop_rating_skip)
    public TextView tvShopRatingSkip;

    /**
     * mAdapter draws the shared list, including the placeholder tile, in the pager.
     */
    public MultiPostThumbnailRecyclerAdapter mAdapter;
    /**
     * Count of real items, not counting the placeholder, shown as the denominator of the page
     * label; it comes from the post_num extra and is recounted in deletePhotoList.
     */
    public int postNum = 0;
    /**
     * photoUrlList, videoUrlList and boolVideoList are parallel lists from the intent: for index
     * i, boolVideoList.get(i) decides whether the video or the photo url identifies the item, and
     * both urls are stored on the new item.
     */
    public ArrayList<String> photoUrlList = new ArrayList<>();
    public ArrayList<String> videoUrlList = new ArrayList<>();
    public ArrayList<Boolean> boolVideoList = new ArrayList<>();

    /**
     * One list backs both recommend adapters, so a single query fills both panels;
     * queryRecommendShop only appends to it and never clears it.
     */
    public LinkedList<Shop> recommendShopList = new LinkedList<>();
    public MultiPostRecommendShopRecyclerAdapter recommendShopRecyclerAdapter;
    public MultiPostRecommendShopRecyclerAdapter recommendShopRecyclerAdapterTwo;

    /**
     * Coordinates of a shop added by the user, copied from preferences in onResume when the
     * add-shop flag is set.
     */
    public double dMyLat = 0;
    public double dMyLng = 0;

    /**
     * Set to true once queryCategory succeeds; navToCategory shows a toast instead of opening the
     * picker until then.
     */
    public boolean boolCategoryRequestFinish = false;
    /**
     * Category names and PostCategory objects in the server's ranking order; each item gets its
     * own separate list of PostCategory objects in queryCategory.
     */
    public ArrayList<String> categoryList = new ArrayList<>();
    public ArrayList<PostCategory> listPostCategory = new ArrayList<>();

    /**
     * Index of the page on screen in the shared list; the pager listener, the next buttons and
     * deletePhotoList keep it up to date, and click handlers and the video result (code 5) use it
     * to choose which item to change.
     */
    public int currentPage = 0;

    /**
     * boolCheckInShop and shopObject are set together when queryShopInfo loads the chosen
     * restaurant; only then do navToCategory and navToDishPrice add the shop's category counts and
     * menu urls to their intents.
     */
    public boolean boolCheckInShop = false;
    public ParseObject shopObject;

    /**
     * Unique dish names of the chosen restaurant, filled by queryShopInfo and passed to the dish
     * price screen as dish_array.
     */
    public ArrayList<String> dishesArray = new ArrayList<>();

    /**
     * A second list copied from the shared list after merging and before the placeholder is
     * appended, so the reorder overlay does not show the add-photo tile; deletePhotoList removes
     * the same position from both lists.
     */
    public LinkedList<MultiPostPhoto> showThumbnailList = new LinkedList<>();
    public AdjustPhotoOrderRecyclerAdapter adjustPhotoOrderRecyclerAdapter;
    /**
     * Drag helper attached to the reorder list in onCreate and driven by onStartDrag.
     */
    public ItemTouchHelper mItemTouchHelper;

    /**
     * Copy of the add-shop preference, read in onResume when a restaurant name is stored.
     */
    public boolean boolAddShop;

    /**
     * Starts at 2 to match the seek bar's default image and text set in onCreate, so confirming
     * without moving the bar saves the middle rating.
     */
    public int shopRatingIndex = 2;

    public Typeface tfNotoSansMedium;

    /**
     * Bad-meal reasons from queryShopBadReason; a reason's position here is both its tag position
     * and the index sent to MenuUtils.setMealRating when chosen.
     */
    public LinkedList<MealBadReason> mealBadReasonLinkedList = new LinkedList<>();
    /**
     * Guards the filter icon so repeated taps start one editor only; it is set false on the first
     * tap and back to true in onResume.
     */
    public boolean boolClickFilter = true;

    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_post);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(MultiPostActivity.this);
        activity = this;

        // Analytics instance used for screen names; the click events themselves go through
        // MenuUtils.getFirebaseAnalyticsBundle.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        //to remove mp4 file after video recode
        activity.deleteFile("file_with_audio.mp4");
        activity.deleteFile("trim_video.mp4");

        // The medium font is loaded once through FontCache and applied to the done button and both
        // rating titles.
        tfNotoSansMedium = FontCache.get(getString(R.string.font_notosans_medium), activity);

        tvPostDone.setTypeface(tfNotoSansMedium);
        tvShopRatingTitle.setTypeface(tfNotoSansMedium);
        tvShopBadRatingTitle.setTypeface(tfNotoSansMedium);

        // post_num defaults to 0 when the extra is missing, and that value makes the check below
        // close the screen.
        postNum = getIntent().getIntExtra("post_num", 0);
        photoUrlList = getIntent().getStringArrayListExtra("photo_url_list");
        videoUrlList = getIntent().getStringArrayListExtra("video_url_list");
        boolVideoList = (ArrayList<Boolean>) getIntent().getSerializableExtra("bool_video_list");

        if(AppPreferencesHelper.getPrefBoolPromotePost())
        {
            tvPostDone.setText(getString(R.string.promote_post_done));
        }

        // finish only schedules the close; the rest of onCreate still runs in this call, so the
        // code below must cope with an empty selection.
        if((postNum == 0))
        {
            finish();
        }

        // The pager starts on item 0, so the label starts at 1.
        tvCurrentPage.setText("" + 1 + "/" + postNum);

        // Without menu_take, the shared list already holds a post in progress, and the new
        // selection is merged into it: items no longer selected are dropped, new ones are
        // appended, and the list is then reordered to match the selection.
        if(!getIntent().getBooleanExtra("menu_take", false))
        {
            ArrayList<String>oriMediaUrlList = new ArrayList<>();

            // Collects one identifying url per existing real item, the video url for videos and
            // the photo url otherwise, and removes add-photo placeholder tiles from the shared
            // list.
            for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
            {
                if(!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto())
                {
                    if(MenuUtils.getMultiPhotoList().get(i).isBoolVideo())
                    {
                        oriMediaUrlList.add(MenuUtils.getMultiPhotoList().get(i).getStrVideoUrl());
                        Log.d("check path", "original url = " + MenuUtils.getMultiPhotoList().get(i).getStrVideoUrl());
                    }
                    else
                    {
                        oriMediaUrlList.add(MenuUtils.getMultiPhotoList().get(i).getStrPhotoUrl());
                        Log.d("check path", "original url = " + MenuUtils.getMultiPhotoList().get(i).getStrPhotoUrl());
                    }
                }
                else
                {
                    MenuUtils.getMultiPhotoList().remove(i);
                }
            }

            // Builds the same kind of identifying url for each selected item, in intent order, so
            // the two lists can be matched by string equality.
            ArrayList<String>selectList = new ArrayList<>();

            for(int i = 0; i < boolVideoList.size(); i++)
            {
                if(boolVideoList.get(i))
                {
                    selectList.add(videoUrlList.get(i));
                    Log.d("check path", "select url = " + videoUrlList.get(i));
                }
                else
                {
                    selectList.add(photoUrlList.get(i));
                    Log.d("check path", "select url = " + photoUrlList.get(i));
                }
            }

            // Walks backwards so removing index i does not shift the indexes still to be visited,
            // and removes from both lists at the same index so they stay parallel; for example,
            // ori [a, b, c] with selection [c, a] removes b and leaves [a, c].
            for(int i = oriMediaUrlList.size()-1; i >=0; i--)
            {
                if(selectList.indexOf(oriMediaUrlList.get(i)) == -1)
                {
                    MenuUtils.getMultiPhotoList().remove(i);
                    oriMediaUrlList.remove(i);
                }
            }

            // match_position is the shared-list position of the first selected item that was
            // already in the post. New items copy its shop, fee, price range and categories, so
            // the whole post keeps one set of shared settings. It stays -1 when nothing matched,
            // and then new items start blank.
            int match_position = -1;
            for(int i = 0; i < selectList.size(); i++)
            {
                if(oriMediaUrlList.indexOf(selectList.get(i)) != -1)
                {
                    match_position = oriMediaUrlList.indexOf(selectList.get(i));
                    break;
                }
            }

            // A selected url not found among the existing urls is a new item and is appended to
            // the end of the shared list; later the swap loop moves it into place.
            for(int i = 0; i < selectList.size(); i++)
            {
                if(oriMediaUrlList.indexOf(selectList.get(i)) == -1)
                {
                    if(boolVideoList.get(i))
                    {
                        // For a video, rotation and duration are read from the file; the whole
                        // length, in milliseconds, becomes the first trim range, with cut start 0
                        // and cut end equal to the duration.
                        MediaMetadataRetriever mdr = new MediaMetadataRetriever();

                        mdr.setDataSource(videoUrlList.get(i));
                        String rotation = mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        int videoDuration = Integer.valueOf(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        try
                        {
                            mdr.release();
                        }
                        catch (IOException ignored)
                        {
                        }

                        // A video item still stores the photo url of the same index, besides its
                        // video url.
                        MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                        multiPostPhoto.setStrPhotoUrl(photoUrlList.get(i));
                        multiPostPhoto.setBoolVideo(true);
                        multiPostPhoto.setStrVideoUrl(videoUrlList.get(i));
                        multiPostPhoto.setStrVideoOriginalRotation(rotation);
                        multiPostPhoto.setCutStartTime(0);
                        multiPostPhoto.setCutEndTime(videoDuration);
                        multiPostPhoto.setVideoDuration(videoDuration);

                        // match_position indexes the pruned url list; the bound check against the
                        // shared list keeps get from going out of range before the shared settings
                        // are copied.
                        if((match_position >= 0) && (match_position < MenuUtils.getMultiPhotoList().size()))
                        {
                            multiPostPhoto.setStrShopName(MenuUtils.getMultiPhotoList().get(match_position).getStrShopName());
                            multiPostPhoto.setBoolServiceFee(MenuUtils.getMultiPhotoList().get(match_position).isBoolServiceFee());
                            multiPostPhoto.setBoolSetServiceFee(MenuUtils.getMultiPhotoList().get(match_position).isBoolSetServiceFee());
                            multiPostPhoto.setAverageLowerRange(MenuUtils.getMultiPhotoList().get(match_position).getAverageLowerRange());
                            multiPostPhoto.setAverageUpperRange(MenuUtils.getMultiPhotoList().get(match_position).getAverageUpperRange());
                            // clear and addAll give the new item its own list objects, but addAll
                            // copies references, so the PostCategory elements are the same objects
                            // as in the matched item and a choose flag set on one shows on both.
                            multiPostPhoto.getListPostCategory().clear();
                            multiPostPhoto.getListPostCategory().addAll(MenuUtils.getMultiPhotoList().get(match_position).getListPostCategory());
                            multiPostPhoto.getListNewCategory().clear();
                            multiPostPhoto.getListNewCategory().addAll(MenuUtils.getMultiPhotoList().get(match_position).getListNewCategory());

                        }

                        MenuUtils.addMultiPhoto(multiPostPhoto);
                    }
                    else
                    {
                        MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                        multiPostPhoto.setStrPhotoUrl(photoUrlList.get(i));
                        multiPostPhoto.setBoolVideo(false);
                        multiPostPhoto.setStrVideoUrl(videoUrlList.get(i));
                        // The photo's rotation is read here through CropUtil from its content uri
                        // and stored on the item as its orientation.
                        multiPostPhoto.setOrientation(CropUtil.getExifRotation(CropUtil.getFromMediaUri(activity, activity.getContentResolver(), Uri.parse(photoUrlList.get(i)))));

                        if((match_position >= 0) && (match_position < MenuUtils.getMultiPhotoList().size()))
                        {
                            multiPostPhoto.setStrShopName(MenuUtils.getMultiPhotoList().get(match_position).getStrShopName());
                            multiPostPhoto.setBoolServiceFee(MenuUtils.getMultiPhotoList().get(match_position).isBoolServiceFee());
                            multiPostPhoto.setBoolSetServiceFee(MenuUtils.getMultiPhotoList().get(match_position).isBoolSetServiceFee());
                            multiPostPhoto.setAverageLowerRange(MenuUtils.getMultiPhotoList().get(match_position).getAverageLowerRange());
                            multiPostPhoto.setAverageUpperRange(MenuUtils.getMultiPhotoList().get(match_position).getAverageUpperRange());
                            multiPostPhoto.getListPostCategory().clear();
                            multiPostPhoto.getListPostCategory().addAll(MenuUtils.getMultiPhotoList().get(match_position).getListPostCategory());
                            multiPostPhoto.getListNewCategory().clear();
                            multiPostPhoto.getListNewCategory().addAll(MenuUtils.getMultiPhotoList().get(match_position).getListNewCategory());

                        }
                        MenuUtils.addMultiPhoto(multiPostPhoto);
                    }
                }

            }

            // Rebuilds the identifying urls after the additions so they mirror the shared list
            // before reordering.
            ArrayList<String>currentList = new ArrayList<>();

            for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
            {
                if(!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto())
                {
                    if(MenuUtils.getMultiPhotoList().get(i).isBoolVideo())
                    {
                        currentList.add(MenuUtils.getMultiPhotoList().get(i).getStrVideoUrl());
                        Log.d("check path", "current url = " + MenuUtils.getMultiPhotoList().get(i).getStrVideoUrl());
                    }
                    else
                    {
                        currentList.add(MenuUtils.getMultiPhotoList().get(i).getStrPhotoUrl());
                        Log.d("check path", "current url = " + MenuUtils.getMultiPhotoList().get(i).getStrPhotoUrl());
                    }
                }
            }

            // Reorders the shared list to follow selection order; for example, selection [c, a, d]
            // against current [a, c, d] swaps positions 0 and 1 when i is 0, and then a and d are
            // already in place.
            for(int i = 0; i < selectList.size(); i++)
            {
                int index = currentList.indexOf(selectList.get(i));

                if((index != -1) && (index != i))
                {
                    Log.d("check path", "url swap = " + i + ", " + index);
                    Collections.swap(currentList, i, index);
                    // The same swap is applied to currentList, so later indexOf lookups still
                    // mirror the shared list.
                    Collections.swap(MenuUtils.getMultiPhotoList(), i, index);
                }
            }
        }
        else
        {
            // With menu_take, the post starts fresh: the shared list and tags are cleared and
            // items are built in intent order, with no shop settings copied and no placeholder
            // added.
            MenuUtils.clearMultiPhotoArray();
            MenuUtils.cleanTag();

            for(int i = 0; i < boolVideoList.size(); i++)
            {
                if(boolVideoList.get(i))
                {
                    MediaMetadataRetriever mdr = new MediaMetadataRetriever();

                    mdr.setDataSource(videoUrlList.get(i));
                    String rotation = mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    int videoDuration = Integer.valueOf(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    try
                    {
                        mdr.release();
                    }
                    catch (IOException ignored)
                    {
                    }

                    MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                    multiPostPhoto.setStrPhotoUrl(photoUrlList.get(i));
                    multiPostPhoto.setBoolVideo(true);
                    multiPostPhoto.setStrVideoUrl(videoUrlList.get(i));
                    multiPostPhoto.setStrVideoOriginalRotation(rotation);
                    multiPostPhoto.setCutStartTime(0);
                    multiPostPhoto.setCutEndTime(videoDuration);
                    multiPostPhoto.setVideoDuration(videoDuration);

                    MenuUtils.addMultiPhoto(multiPostPhoto);
                }
                else
                {
                    MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                    multiPostPhoto.setStrPhotoUrl(photoUrlList.get(i));
                    multiPostPhoto.setBoolVideo(false);
                    multiPostPhoto.setStrVideoUrl(videoUrlList.get(i));
                    multiPostPhoto.setOrientation(CropUtil.getExifRotation(CropUtil.getFromMediaUri(activity, activity.getContentResolver(), Uri.parse(photoUrlList.get(i)))));
                    MenuUtils.addMultiPhoto(multiPostPhoto);
                }
            }
        }


        // Snapshot taken before the placeholder is appended below, so the reorder list holds real
        // items only.
        showThumbnailList.addAll(MenuUtils.getMultiPhotoList());

        // Appends one add-photo placeholder tile at the end unless the last item already is one;
        // this is skipped for menu_take and for an empty list.
        if(!getIntent().getBooleanExtra("menu_take", false))
        {
            if(MenuUtils.getMultiPhotoList().size() > 0)
            {
                if(!MenuUtils.getMultiPhotoList().get(MenuUtils.getMultiPhotoList().size()-1).isBoolAddPhoto())
                {
                    MultiPostPhoto multiPostPhoto = new MultiPostPhoto();
                    multiPostPhoto.setBoolAddPhoto(true);
                    MenuUtils.addMultiPhoto(multiPostPhoto);
                }
            }
        }

        // In shop-add-photo mode with a stored shop id, that id becomes the current restaurant id
        // and the stored shop name is written to every item, the placeholder included.
        if(AppPreferencesHelper.getPrefBoolShopAddPhoto())
        {
            if(AppPreferencesHelper.getPrefPhotoShopID().length() > 0)
            {
                AppPreferencesHelper.setPrefRestaurantObjectId(AppPreferencesHelper.getPrefPhotoShopID());
                for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
                {
                    MenuUtils.getMultiPhotoList().get(i).setStrShopName(AppPreferencesHelper.getPrefPhotoShopName());
                }
            }
        }

        ratingTickLayout.setVisibility(View.GONE);

        // The pager scrolls horizontally through a CustomLinearLayoutManager over the shared list.
        LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mAdapter = new MultiPostThumbnailRecyclerAdapter(activity, MenuUtils.getMultiPhotoList(), true);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setLayoutManager(linearLayoutManager);
        mViewPager.setTriggerOffset(0.10f);
        mViewPager.setSinglePageFling(true);
        // 62dp of padding on each side is converted to pixels; at a density of 2.0 that is 124 px
        // per side.
        mViewPager.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics()), 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics()), 0);
        mAdapter.notifyDataSetChanged();

        // On each page change, currentPage is updated, the label and edit icons are hidden on the
        // placeholder page, and the info panels either animate from the old page to the new one
        // or, if either position is out of range, are refreshed directly.
        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                currentPage = newPosition;

                // This get runs before any range check, so newPosition must already be a valid
                // index into the shared list.
                if(MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto())
                {
                    tvCurrentPage.setVisibility(View.GONE);
                    ivAdjustPhotoFilter.setVisibility(View.GONE);
                    ivAdjustPhotoOrder.setVisibility(View.GONE);
                }
                else
                {
                    tvCurrentPage.setVisibility(View.VISIBLE);
                    ivAdjustPhotoFilter.setVisibility(View.VISIBLE);
                    ivAdjustPhotoOrder.setVisibility(View.VISIBLE);
                }

                tvCurrentPage.setText("" + (newPosition + 1) + "/" + postNum);
                if((oldPosition >= 0) && (newPosition >= 0) && (oldPosition < MenuUtils.getMultiPhotoList().size()) && (newPosition < MenuUtils.getMultiPhotoList().size()))
                {
                    showPhotoInfoTranslateAnimation(oldPosition, newPosition);
                }
                else
                {
                    if((currentPage >= 0) && (currentPage < MenuUtils.getMultiPhotoList().size()))
                    {
                        showCurrentPhotoInfo();
                    }

                }
            }
        });

        LinearLayoutManager layoutManagerTwo = new CustomLinearLayoutManager(activity);
        layoutManagerTwo.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Both recommend adapters wrap recommendShopList; the second serves the panel copy used in
        // animations.
        recommendShopRecyclerAdapter = new MultiPostRecommendShopRecyclerAdapter(activity, recommendShopList, true);

        recommendShopRecyclerView.setLayoutManager(layoutManagerTwo);
        recommendShopRecyclerView.setAdapter(recommendShopRecyclerAdapter);

        LinearLayoutManager layoutManagerThree = new CustomLinearLayoutManager(activity);
        layoutManagerThree.setOrientation(LinearLayoutManager.HORIZONTAL);

        recommendShopRecyclerAdapterTwo = new MultiPostRecommendShopRecyclerAdapter(activity, recommendShopList, true);

        recommendShopRecyclerViewTwo.setLayoutManager(layoutManagerThree);
        recommendShopRecyclerViewTwo.setAdapter(recommendShopRecyclerAdapterTwo);

        LinearLayoutManager layoutManagerFour = new CustomLinearLayoutManager(activity);
        layoutManagerFour.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The reorder list works on showThumbnailList, and SimpleItemTouchHelperCallback gives it
        // drag support through mItemTouchHelper.
        adjustPhotoOrderRecyclerAdapter = new AdjustPhotoOrderRecyclerAdapter(activity, showThumbnailList, true);
        adjustPhotoOrderRecyclerView.setLayoutManager(layoutManagerFour);
        adjustPhotoOrderRecyclerView.setAdapter(adjustPhotoOrderRecyclerAdapter);
        adjustPhotoOrderRecyclerAdapter.notifyDataSetChanged();

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adjustPhotoOrderRecyclerAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(adjustPhotoOrderRecyclerView);

        // The location for recommended shops is chosen in order: a photo location already stored
        // in preferences; a location read now from the first photo's EXIF data; the user's stored
        // location if coarse location permission is granted. If none applies, no query is sent.
        if(AppPreferencesHelper.getPrefBoolPhotoLocation())
        {
            queryRecommendShop(AppPreferencesHelper.getPrefPhotoLat(), AppPreferencesHelper.getPrefPhotoLong());
        }
        else
        {
            // getFirstPhotoLocation writes the flag it sets, so the same preference is checked
            // again right after it runs.
            getFirstPhotoLocation();
            if(AppPreferencesHelper.getPrefBoolPhotoLocation())
            {
                queryRecommendShop(AppPreferencesHelper.getPrefPhotoLat(), AppPreferencesHelper.getPrefPhotoLong());
            }
            else
            {
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    queryRecommendShop(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
                }
            }
        }

        // Both queries finish later in callbacks; category-dependent screens stay locked until
        // queryCategory's callback sets boolCategoryRequestFinish.
        queryShopBadReason();
        queryCategory();

        // In shop-add-photo mode with a meal id, the shop cannot be changed and a toast is shown;
        // in every other case the check-in screen opens.
        layoutToCheckPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppPreferencesHelper.getPrefBoolShopAddPhoto())
                {
                    if(AppPreferencesHelper.getPrefMealID().length() > 0)
                    {
                        MenuUtils.toast(activity, getString(R.string.what_is_this));
                    }
                    else
                    {
                        navToCheckPosition();
                    }
                }
                else
                {
                    navToCheckPosition();
                }

            }
        });

        // The category, dish and caption handlers pass currentPage so each result comes back with
        // photo_position and onActivityResult knows which item to update.
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToCategory(MenuUtils.getMultiPhotoList().get(currentPage).getListPostCategory(), MenuUtils.getMultiPhotoList().get(currentPage).getListNewCategory(), currentPage);
            }
        });

        dishPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToDishPrice(MenuUtils.getMultiPhotoList().get(currentPage).getStrShopName(), currentPage);
            }
        });

        photoCaptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToMultiPostCaption(currentPage);
            }
        });

        // A tap outside the reorder list closes the overlay and refreshes the pager and info panel
        // so the new order shows.
        adjustPhotoOrderBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.notifyDataSetChanged();
                showCurrentPhotoInfo();
                adjustPhotoOrderLayout.setVisibility(View.GONE);
            }
        });

        // Analytics events use the current Parse user's object id, so a logged-in user is expected
        // here.
        ivAdjustPhotoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "Multi Post Page", "Click Order", ParseUser.getCurrentUser().getObjectId());

                mFirebaseAnalytics.setCurrentScreen(activity, "PopUpMultiPostPhotoOrder", null /* class override */);

                showPopUpPhotoAdjustOrderDialogFragment();
            }
        });

        ivAdjustPhotoFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is cleared before navigation so a second quick tap does nothing; the
                // current item's type picks the video trimmer (code 5) or the photo editor (code
                // 4).
                if(boolClickFilter)
                {
                    MenuUtils.getFirebaseAnalyticsBundle(activity, "Multi Post Page", "Click Filter", ParseUser.getCurrentUser().getObjectId());

                    boolClickFilter = false;
                    if(MenuUtils.getMultiPhotoList().get(currentPage).isBoolVideo())
                    {
                        navToVideoEdit();
                    }
                    else
                    {
                        navToMultiPhotoEdit();
                    }
                }

            }
        });

        // The done button checks the post: an empty list shows a toast and files a report;
        // otherwise the video checks below run and then the post is either rated first or sent.
        tvPostDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(MenuUtils.getMultiPhotoList().size() != 0)
                {
                    // Each real video's trimmed length, cut end minus cut start in milliseconds,
                    // must be between 1000 and 61000 inclusive; for example, start 2000 and end
                    // 65000 give 63000, which shows the first range toast and stops the loop.
                    boolean boolVideoTimeRange = true;
                    for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
                    {
                        if(!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto())
                        {
                            if(MenuUtils.getMultiPhotoList().get(i).isBoolVideo())
                            {
                                int currentVideoDuration = MenuUtils.getMultiPhotoList().get(i).getCutEndTime() - MenuUtils.getMultiPhotoList().get(i).getCutStartTime();

                                if(currentVideoDuration > 61000)
                                {
                                    MenuUtils.toast(getApplicationContext(), getString(R.string.multi_post_video_out_range_one));
                                    boolVideoTimeRange = false;
                                    break;
                                }
                                else if(currentVideoDuration < 1000)
                                {
                                    MenuUtils.toast(getApplicationContext(), getString(R.string.multi_post_video_out_range_two));
                                    boolVideoTimeRange = false;
                                    break;
                                }
                            }
                        }
                    }

                    // Counts videos across the whole list; more than one shows a toast and blocks
                    // posting.
                    int videoCount = 0;
                    boolean boolVideoCount = true;

                    for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
                    {
                        if(MenuUtils.getMultiPhotoList().get(i).isBoolVideo())
                        {
                            videoCount++;
                        }
                    }

                    if(videoCount > 1)
                    {
                        MenuUtils.toast(getApplicationContext(), getString(R.string.multi_post_too_many_video));
                        boolVideoCount = false;
                    }

                    if((boolVideoTimeRange) && (boolVideoCount))
                    {
                        // The shop name is read from item 0 because shop selection writes the same
                        // name to every item.
                        String strShopName = MenuUtils.getMultiPhotoList().get(0).getStrShopName();

                        // With a shop chosen, the rating dialog opens at its first stage; without
                        // one, the post is sent and the screen leaves at once.
                        if((strShopName != null) && (strShopName.length() > 0))
                        {
                            mFirebaseAnalytics.setCurrentScreen(activity, "PopUpMultiPostRatingShop", null /* class override */);

                            shopRatingBadDetailLayout.setVisibility(View.GONE);
                            shopRatingChooseLayout.setVisibility(View.VISIBLE);
                            shopRatingLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            MenuUtils.postMultiPhoto(MultiPostActivity.this);
                            navToMainPage();
                        }
                    }
                }
                else
                {
                    MenuUtils.toast(activity, getString(R.string.please_add_photo));
                    MenuUtils.sendReportObject("android post photo error", "no photo", true);
                }

            }
        });

        // The text and image next buttons do the same thing: move one page forward if one exists,
        // scroll the pager, and update the label and icons for the new page.
        tvNextPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "Multi Post Page", "Click Next Photo Text", ParseUser.getCurrentUser().getObjectId());

                if(MenuUtils.getMultiPhotoList().size() > 1)
                {
                    if(currentPage < (MenuUtils.getMultiPhotoList().size() - 1))
                    {
                        currentPage = currentPage + 1;
                        mViewPager.smoothScrollToPosition(currentPage);
                        tvCurrentPage.setText("" + (currentPage + 1) + "/" + postNum);

                        if(MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto())
                        {
                            tvCurrentPage.setVisibility(View.GONE);
                            ivAdjustPhotoFilter.setVisibility(View.GONE);
                            ivAdjustPhotoOrder.setVisibility(View.GONE);
                        }
                        else
                        {
                            tvCurrentPage.setVisibility(View.VISIBLE);
                            ivAdjustPhotoFilter.setVisibility(View.VISIBLE);
                            ivAdjustPhotoOrder.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        btnNextPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "Multi Post Page", "Click Next Photo Image", ParseUser.getCurrentUser().getObjectId());

                if(MenuUtils.getMultiPhotoList().size() > 1)
                {
                    if(currentPage < (MenuUtils.getMultiPhotoList().size() - 1))
                    {
                        currentPage = currentPage + 1;
                        mViewPager.smoothScrollToPosition(currentPage);
                        tvCurrentPage.setText("" + (currentPage + 1) + "/" + postNum);

                        if(MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto())
                        {
                            tvCurrentPage.setVisibility(View.GONE);
                            ivAdjustPhotoFilter.setVisibility(View.GONE);
                            ivAdjustPhotoOrder.setVisibility(View.GONE);
                        }
                        else
                        {
                            tvCurrentPage.setVisibility(View.VISIBLE);
                            ivAdjustPhotoFilter.setVisibility(View.VISIBLE);
                            ivAdjustPhotoOrder.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Starts on the first page and fills the info panel for currentPage 0.
        mViewPager.smoothScrollToPosition(0);

        showCurrentPhotoInfo();

        // Status bar height comes from the system dimen resource; if it is missing, 25dp is used,
        // rounded to the nearest pixel, for example 25 × 3.0 + 0.5 = 75.5, which truncates to 75
        // px.
        int result = 0;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            // get status bar height
            result = getResources().getDimensionPixelSize(id);
        } else {
            final float scale = getResources().getDisplayMetrics().density;
            result = (int)(25.0f * scale + 0.5f);
        }

        // Caption height is capped at screen height minus 500dp minus the status bar; on a 1920 px
        // screen at density 3.0 that is 1920 − 1500 − 75 = 345 px.
        int photoCaptionHeight = getResources().getDisplayMetrics().heightPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics()) - result;
        tvPhotoCaption.setMaxHeight(photoCaptionHeight);
        tvPhotoCaptionTwo.setMaxHeight(photoCaptionHeight);

        // Setting a click listener makes the backdrop clickable, which is what lets it take the
        // taps.
        viewShopRatingBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks so they don't reach the views behind the rating dialog
            }
        });

        // These match the default shopRatingIndex of 2.
        ivShopRating.setImageResource(R.drawable.ic_shop_rating_good);
        tvShopRatingText.setText(getString(R.string.shop_rating_good));

        // Progress 0 to 4 maps to worst, bad, good, great and best; any other value updates the
        // index but leaves the text and image unchanged.
        ratingSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shopRatingIndex = progress;
                if(shopRatingIndex == 0)
                {
                    tvShopRatingText.setText(getString(R.string.shop_rating_worst));
                    ivShopRating.setImageResource(R.drawable.ic_shop_rating_worst);
                }
                else if(shopRatingIndex == 1)
                {
                    tvShopRatingText.setText(getString(R.string.shop_rating_bad));
                    ivShopRating.setImageResource(R.drawable.ic_shop_rating_bad);
                }
                else if(shopRatingIndex == 2)
                {
                    tvShopRatingText.setText(getString(R.string.shop_rating_good));
                    ivShopRating.setImageResource(R.drawable.ic_shop_rating_good);
                }
                else if(shopRatingIndex == 3)
                {
                    tvShopRatingText.setText(getString(R.string.shop_rating_great));
                    ivShopRating.setImageResource(R.drawable.ic_shop_rating_great);
                }
                else if(shopRatingIndex == 4)
                {
                    tvShopRatingText.setText(getString(R.string.shop_rating_best));
                    ivShopRating.setImageResource(R.drawable.ic_shop_rating_best);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Confirming the rating: index 0 moves to the bad-reason stage; any other index saves the
        // rating with an empty reason list, posts, and goes to the main page.
        tvShopRatingCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "Multi Post Page", "Click Shop Rating Check", ParseUser.getCurrentUser().getObjectId());

                if(shopRatingIndex == 0)
                {
                    showBadReasonTag();

                    shopRatingBadDetailLayout.setVisibility(View.VISIBLE);
                    shopRatingChooseLayout.setVisibility(View.GONE);
                }
                else
                {
                    ArrayList<Integer>choose_array = new ArrayList<>();
                    MenuUtils.setMealRating(activity, shopRatingIndex, choose_array);
                    MenuUtils.postMultiPhoto(MultiPostActivity.this);

                    navToMainPage();
                }
            }
        });


        // A tag tap toggles its selection and colors, then sets the matching reason's choose flag;
        // it first tries the reason at the same position, matching on either language's text, and
        // falls back to a search by text if the texts differ.
        shopBadReasonTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                if(tag.boolClick)
                {
                    tag.boolClick = false;
                    tag.tagTextColor = ContextCompat.getColor(activity, R.color.text_primary);
                    tag.layoutColor = Color.parseColor("#ffffff");
                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.text_primary);

                    if((mealBadReasonLinkedList.get(position).getStrBadReason().equals(tag.text) || (mealBadReasonLinkedList.get(position).getStrBadReasonEN().equals(tag.text))))
                    {
                        mealBadReasonLinkedList.get(position).setBoolChoose(false);
                    }
                    else
                    {
                        for(int i = 0; i < mealBadReasonLinkedList.size(); i++)
                        {
                            if((mealBadReasonLinkedList.get(i).getStrBadReason().equals(tag.text)) || (mealBadReasonLinkedList.get(i).getStrBadReasonEN().equals(tag.text)))
                            {
                                mealBadReasonLinkedList.get(i).setBoolChoose(false);
                                break;
                            }
                        }
                    }

                }
                else
                {
                    tag.boolClick = true;
                    tag.tagTextColor = Color.parseColor("#ffffff");
                    tag.layoutColor = ContextCompat.getColor(activity, R.color.mdtp_accent_color);
                    tag.layoutBorderColor = Color.parseColor("#979797");

                    if((mealBadReasonLinkedList.get(position).getStrBadReasonEN().equals(tag.text) || (mealBadReasonLinkedList.get(position).getStrBadReason().equals(tag.text))))
                    {
                        mealBadReasonLinkedList.get(position).setBoolChoose(true);
                    }
                    else
                    {
                        for(int i = 0; i < mealBadReasonLinkedList.size(); i++)
                        {
                            if((mealBadReasonLinkedList.get(i).getStrBadReasonEN().equals(tag.text)) || (mealBadReasonLinkedList.get(i).getStrBadReason().equals(tag.text)))
                            {
                                mealBadReasonLinkedList.get(i).setBoolChoose(true);
                                break;
                            }
                        }
                    }
                }

                // Redraws the tag view so the changed colors show.
                shopBadReasonTagView.drawTags();
            }
        });

        // Sends the indexes of all chosen reasons with the rating, then posts and goes to the main
        // page; choosing none sends an empty list.
        tvShopBadReasonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "Multi Post Page", "Click Shop Bad Reason Check", ParseUser.getCurrentUser().getObjectId());

                ArrayList<Integer>chooseBadReason = new ArrayList<>();

                for(int i = 0; i < mealBadReasonLinkedList.size(); i++)
                {
                    if(mealBadReasonLinkedList.get(i).isBoolChoose())
                    {
                        chooseBadReason.add(i);
                    }
                }

                MenuUtils.setMealRating(activity, shopRatingIndex, chooseBadReason);
                MenuUtils.postMultiPhoto(MultiPostActivity.this);

                navToMainPage();
            }
        });

        // Skipping the reasons still saves the current rating index, with an empty reason list.
        tvShopBadReasonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "Multi Post Page", "Click Shop Bad Reason Skip", ParseUser.getCurrentUser().getObjectId());

                ArrayList<Integer>chooseBadReason = new ArrayList<>();

                MenuUtils.setMealRating(activity, shopRatingIndex, chooseBadReason);
                MenuUtils.postMultiPhoto(MultiPostActivity.this);

                navToMainPage();
            }
        });

        // Skipping the rating posts without calling MenuUtils.setMealRating.
        tvShopRatingSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "Multi Post Page", "Click Shop Rating Skip", ParseUser.getCurrentUser().getObjectId());

                MenuUtils.postMultiPhoto(MultiPostActivity.this);
                navToMainPage();
            }
        });
    }

    /**
     * onResume runs after each return from an editor or the check-in screen, so it re-reads the
     * shop choice kept in preferences.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Lets the filter icon open an editor again after returning from one.
        boolClickFilter = true;

        // Rebuilds the reason tags, with every tag unselected, after a delay.
        showBadReasonTag();

        // A stored restaurant name, which the check-in screen can set, is applied to every item;
        // for a user-added shop its coordinates are also kept in dMyLat and dMyLng.
        if(AppPreferencesHelper.getPrefAddRestaurant().length() > 0)
        {
            boolAddShop = AppPreferencesHelper.getPrefAddShop();

            if(boolAddShop)
            {
                Log.d("location", "my lat = " + AppPreferencesHelper.getPrefAddRestaurantLat() + ", lng = " + AppPreferencesHelper.getPrefAddRestaurantLong());

                dMyLat = AppPreferencesHelper.getPrefAddRestaurantLat();
                dMyLng = AppPreferencesHelper.getPrefAddRestaurantLong();
            }

            for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
            {
                MenuUtils.getMultiPhotoList().get(i).setStrShopName(AppPreferencesHelper.getPrefAddRestaurant());
            }

            mAdapter.notifyDataSetChanged();

            if(MenuUtils.getMultiPhotoList().size() > 0)
            {
                showCurrentPhotoInfo();
            }

        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }

        // Reloads the restaurant object and its dishes when the shop choice points at an existing
        // restaurant.
        queryShopInfo();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the reorder overlay first, then the rating overlay, and leaves the screen only
     * when neither is open.
     */
    @Override
    public void onBackPressed() {

        if(adjustPhotoOrderLayout.getVisibility() == View.VISIBLE)
        {
            mAdapter.notifyDataSetChanged();
            showCurrentPhotoInfo();
            adjustPhotoOrderLayout.setVisibility(View.GONE);
        }
        else if(shopRatingLayout.getVisibility() == View.VISIBLE)
        {
            shopRatingLayout.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1 dish and price, 2 category, 3 caption, 4 photo edit, 5 video trim.
        // Codes 1 to 3 locate the item by photo_position, and code 5 uses currentPage.
        if(requestCode == 1)
        {
            if(resultCode == RESULT_OK)
            {
                // A missing photo_position gives -1, and the result is then ignored.
                int photoPosition = data.getIntExtra("photo_position", -1);

                if(photoPosition > -1)
                {
                    MenuUtils.getMultiPhotoList().get(photoPosition).setArrayDish(data.getStringArrayListExtra("dishname"));
                    MenuUtils.getMultiPhotoList().get(photoPosition).setArrayPrice((ArrayList<Float>)data.getSerializableExtra("dishprice"));
                    MenuUtils.getMultiPhotoList().get(photoPosition).setArrayPer(data.getStringArrayListExtra("dishper"));
                    MenuUtils.getMultiPhotoList().get(photoPosition).setArrayCurrency(data.getStringArrayListExtra("dishcurrency"));
                    MenuUtils.getMultiPhotoList().get(photoPosition).setArrayDishObjectID(data.getStringArrayListExtra("dishObjectID"));

                    // If the extras are absent, the range defaults to 0 to 2000 and all three
                    // flags to false.
                    MenuUtils.getMultiPhotoList().get(photoPosition).setAverageLowerRange(data.getIntExtra("average_lower_bound", 0));
                    MenuUtils.getMultiPhotoList().get(photoPosition).setAverageUpperRange(data.getIntExtra("average_upper_bound", 2000));
                    MenuUtils.getMultiPhotoList().get(photoPosition).setBoolServiceFee(data.getBooleanExtra("service_fee", false));
                    MenuUtils.getMultiPhotoList().get(photoPosition).setBoolSetServiceFee(data.getBooleanExtra("set_service_fee", false));
                    MenuUtils.getMultiPhotoList().get(photoPosition).setBoolAverageAdjust(data.getBooleanExtra("average_adjust", false));

                    // Price range, service fee and adjust flags are copied to every other item, so
                    // the whole post shares one set of them.
                    for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
                    {
                        if(i != photoPosition)
                        {
                            MenuUtils.getMultiPhotoList().get(i).setAverageLowerRange(data.getIntExtra("average_lower_bound", 0));
                            MenuUtils.getMultiPhotoList().get(i).setAverageUpperRange(data.getIntExtra("average_upper_bound", 2000));
                            MenuUtils.getMultiPhotoList().get(i).setBoolServiceFee(data.getBooleanExtra("service_fee", false));
                            MenuUtils.getMultiPhotoList().get(i).setBoolSetServiceFee(data.getBooleanExtra("set_service_fee", false));
                            MenuUtils.getMultiPhotoList().get(i).setBoolAverageAdjust(data.getBooleanExtra("average_adjust", false));
                        }
                    }

                    showCurrentPhotoInfo();
                }
            }
        }
        else if(requestCode == 2)
        {
            if(resultCode == RESULT_OK)
            {
                int photoPosition = data.getIntExtra("photo_position", -1);
                ArrayList<String>selectItems = data.getStringArrayListExtra("select_category_array");

                if(photoPosition > -1)
                {
                    // The item's custom categories are cleared and every known category is
                    // unchosen, so the returned selection fully replaces the old one.
                    MenuUtils.getMultiPhotoList().get(photoPosition).getListNewCategory().clear();

                    ArrayList<String>checkList = new ArrayList<>();

                    for(int i = 0; i < MenuUtils.getMultiPhotoList().get(photoPosition).getListPostCategory().size(); i++)
                    {
                        checkList.add(MenuUtils.getMultiPhotoList().get(photoPosition).getListPostCategory().get(i).getCategory_name());
                        MenuUtils.getMultiPhotoList().get(photoPosition).getListPostCategory().get(i).setCategory_choose(false);
                    }

                    // Each selected name either marks the matching known category as chosen or is
                    // added as a custom category; for example, known [Rice, Noodles] with
                    // selection [Rice, Tacos] chooses Rice and adds Tacos as custom.
                    for(int i = 0; i < selectItems.size(); i++)
                    {

                        if(checkList.indexOf(selectItems.get(i)) != -1)
                        {
                            MenuUtils.getMultiPhotoList().get(photoPosition).getListPostCategory().get(checkList.indexOf(selectItems.get(i))).setCategory_choose(true);
                        }
                        else
                        {
                            MenuUtils.getMultiPhotoList().get(photoPosition).getListNewCategory().add(selectItems.get(i));
                        }
                    }

                    // Every other item gets the same categories; addAll copies references, so all
                    // items then share the same PostCategory objects.
                    for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
                    {
                        if(i != photoPosition)
                        {
                            MenuUtils.getMultiPhotoList().get(i).getListPostCategory().clear();
                            MenuUtils.getMultiPhotoList().get(i).getListPostCategory().addAll(MenuUtils.getMultiPhotoList().get(photoPosition).getListPostCategory());
                            MenuUtils.getMultiPhotoList().get(i).getListNewCategory().clear();
                            MenuUtils.getMultiPhotoList().get(i).getListNewCategory().addAll(MenuUtils.getMultiPhotoList().get(photoPosition).getListNewCategory());
                        }
                    }
                }

                // This refresh runs even when photo_position is missing.
                showCurrentPhotoInfo();
            }
        }
        else if(requestCode == 3)
        {
            if(resultCode == RESULT_OK)
            {
                int photoPosition = data.getIntExtra("photo_position", -1);
                if(photoPosition > -1)
                {
                    MenuUtils.getMultiPhotoList().get(photoPosition).setStrCaption(data.getStringExtra("photo_caption"));
                    showCurrentPhotoInfo();
                }
            }
        }
        else if(requestCode == 4)
        {
            // A photo edit result carries no extras read here; only the pager is redrawn.
            if(resultCode == RESULT_OK)
            {
                mAdapter.notifyDataSetChanged();
            }
        }
        else if(requestCode == 5)
        {
            // Trim results default to 0 when absent; they are written to the item at currentPage,
            // so that page must still be the video that was opened.
            if(resultCode == RESULT_OK)
            {
                int duration = data.getIntExtra("duration", 0);
                int cutStartTime = data.getIntExtra("cut_start_time", 0);
                int cutEndTime = data.getIntExtra("cut_end_time", 0);
                String rotationString = data.getStringExtra("str_ori_rotation");
                boolean boolVideoVoice = data.getBooleanExtra("bool_voice", false);
                int videoRotation = data.getIntExtra("rotation", 0);

                MenuUtils.getMultiPhotoList().get(currentPage).setVideoDuration(duration);
                MenuUtils.getMultiPhotoList().get(currentPage).setCutStartTime(cutStartTime);
                MenuUtils.getMultiPhotoList().get(currentPage).setCutEndTime(cutEndTime);
                MenuUtils.getMultiPhotoList().get(currentPage).setStrVideoOriginalRotation(rotationString);
                MenuUtils.getMultiPhotoList().get(currentPage).setBoolVideoVoice(boolVideoVoice);
                MenuUtils.getMultiPhotoList().get(currentPage).setVideoRotation(videoRotation);
            }
        }
    }

    /**
     * Reads GPS data from the EXIF tags of the first non-video item and stores the location flag
     * and coordinates in preferences; every path that finds no usable location stores false and
     * zeros.
     */
    private void getFirstPhotoLocation()
    {
        int firstPhotoPosition = -1;

        for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
        {
            if(!MenuUtils.getMultiPhotoList().get(i).isBoolVideo())
            {
                firstPhotoPosition = i;
                break;
            }
        }

        if(firstPhotoPosition != -1)
        {
            Uri uri = Uri.parse(MenuUtils.getMultiPhotoList().get(firstPhotoPosition).getStrPhotoUrl());
            Cursor cursor = null;
            String imagePath = "";

            try
            {
                // Asks the media store for the file path behind the content uri, since
                // ExifInterface here is opened from a path.
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null)
                {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // On an empty cursor, getString throws CursorIndexOutOfBoundsException; the
                    // catch leaves imagePath empty, and the branch below then clears the location.
                    cursor.moveToFirst();
                    imagePath = cursor.getString(column_index);
                }

            } catch (CursorIndexOutOfBoundsException e)
            {
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }

            if((imagePath != null) && (imagePath.length() > 0))
            {
                try {
                    ExifInterface exif = new ExifInterface(imagePath);

                    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                    Log.d("camera", "lat = " + LATITUDE + " , " + LATITUDE_REF);
                    Log.d("camera", "lng = " + LONGITUDE + " , " + LONGITUDE_REF);

                    double lat = 0;
                    double lng = 0;

                    // All four tags must be present; otherwise lat and lng stay 0 and are treated
                    // as no location.
                    if((LATITUDE != null)
                            && (LATITUDE_REF != null)
                            && (LONGITUDE != null)
                            && (LONGITUDE_REF != null))
                    {

                        // A reference of N or E keeps the converted degrees positive; any other
                        // reference makes them negative.
                        if(LATITUDE_REF.equals("N"))
                        {
                            lat = MenuUtils.convertToDegree(LATITUDE);
                        }
                        else
                        {
                            lat = 0 - MenuUtils.convertToDegree(LATITUDE);
                        }

                        if(LONGITUDE_REF.equals("E"))
                        {
                            lng = MenuUtils.convertToDegree(LONGITUDE);
                        }
                        else
                        {
                            lng = 0 - MenuUtils.convertToDegree(LONGITUDE);
                        }
                    }

                    Log.d("camera", "lat = " + lat);
                    Log.d("camera", "lng = " + lng);

                    // Zero on either axis counts as no location, so a photo taken exactly on the
                    // equator or the prime meridian is stored as having none.
                    if((lat != 0 && lng != 0))
                    {
                        AppPreferencesHelper.setPrefBoolPhotoLocation(true);
                        AppPreferencesHelper.setPrefPhotoLat((float)lat);
                        AppPreferencesHelper.setPrefPhotoLong((float)lng);
                    }
                    else
                    {
                        AppPreferencesHelper.setPrefBoolPhotoLocation(false);
                        AppPreferencesHelper.setPrefPhotoLat(0);
                        AppPreferencesHelper.setPrefPhotoLong(0);
                    }
                } catch (IOException e) {
                    // On an IOException, the preferences keep their earlier values.
                    e.getMessage();
                }
            }
            else
            {
                AppPreferencesHelper.setPrefBoolPhotoLocation(false);
                AppPreferencesHelper.setPrefPhotoLat(0);
                AppPreferencesHelper.setPrefPhotoLong(0);
            }
        }
        else
        {
            AppPreferencesHelper.setPrefBoolPhotoLocation(false);
            AppPreferencesHelper.setPrefPhotoLat(0);
            AppPreferencesHelper.setPrefPhotoLong(0);
        }

    }

    /**
     * Queries up to five restaurants nearest to the point that have at least one photo and whose
     * verified field is not false, which also lets through rows without that field; results are
     * appended to recommendShopList.
     */
    public final void queryRecommendShop(double lat, double lng)
    {
        ParseGeoPoint parseGeoPoint = new ParseGeoPoint(lat, lng);
        ParseQuery<ParseObject> getShop = ParseQuery.getQuery("Restaurant");
        getShop.whereGreaterThan("photoCount", 0);
        // whereNear also sorts the results by distance, nearest first.
        getShop.whereNear("location", parseGeoPoint);
        getShop.whereNotEqualTo("verified", false);
        getShop.setLimit(5);
        getShop.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < list.size(); i++)
                    {
                        Shop shop = new Shop();
                        shop.set_shop_object_id(list.get(i).getObjectId());

                        if (list.get(i).containsKey("name"))
                        {
                            shop.set_shop_name(list.get(i).getString("name"));
                        }

                        // A restaurant without a name still gets an entry, holding only its object
                        // id.
                        recommendShopList.add(shop);
                    }

                    // Both recommend panels show when at least one shop came back; on a query
                    // error nothing changes.
                    if(list.size() > 0)
                    {
                        recommendShopLayout.setVisibility(View.VISIBLE);
                        recommendShopLayoutTwo.setVisibility(View.VISIBLE);
                        recommendShopRecyclerAdapter.notifyDataSetChanged();
                        recommendShopRecyclerAdapterTwo.notifyDataSetChanged();
                    }
                    else
                    {
                        recommendShopLayout.setVisibility(View.GONE);
                        recommendShopLayoutTwo.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads the chosen restaurant and its dish names only for an existing restaurant, one neither
     * added by the user nor found through the Google route, and only when item 0 has a shop name;
     * in every other case the check-in state and dishes are cleared.
     */
    public final void queryShopInfo()
    {
        if(!AppPreferencesHelper.getPrefAddByGoogle())
        {
            if(!AppPreferencesHelper.getPrefAddShop())
            {
                if(MenuUtils.getMultiPhotoList().get(0).getStrShopName().length() > 0)
                {
                    String objectID = AppPreferencesHelper.getPrefRestaurantObjectId();

                    // The restaurant is fetched only when none is loaded yet or the stored id
                    // differs from the loaded one; the dish query is skipped in the same case.
                    if((shopObject == null) || (!shopObject.getObjectId().equals(objectID)))
                    {
                        ParseQuery<ParseObject> shopInfoQuery = ParseQuery.getQuery("Restaurant");
                        // shopObject and boolCheckInShop are set only when this fetch succeeds, so
                        // until then the category and dish screens get no shop extras.
                        shopInfoQuery.getInBackground(objectID, new GetCallback<ParseObject>() {
                            public void done(ParseObject getShopObject, ParseException e) {
                                if (e == null) {
                                    if (getShopObject != null) {
                                        shopObject = getShopObject;
                                        boolCheckInShop = true;
                                    }
                                }
                            }
                        });


                        // Fetches up to 1000 dishes pointing at the restaurant and keeps each name
                        // once, in the order returned.
                        ParseQuery<ParseObject> queryDishes = ParseQuery.getQuery("Dishes");
                        queryDishes.whereEqualTo("restaurantPtr", ParseObject.createWithoutData("Restaurant", objectID));
                        queryDishes.setLimit(1000);
                        queryDishes.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> list, ParseException e) {

                                if(e == null)
                                {
                                    dishesArray.clear();
                                    for (int i = 0; i < list.size(); i++)
                                    {
                                        if (list.get(i).containsKey("name"))
                                        {
                                            String dishName = list.get(i).getString("name");

                                            if(!dishesArray.contains(dishName))
                                            {
                                                dishesArray.add(dishName);
                                                Log.d("MyDish", "query shop dish = " + dishName);
                                            }
                                       }
                                    }
                                }
                            }
                        });

                    }
                }
                else
                {
                    boolCheckInShop = false;
                    dishesArray.clear();
                }
            }
            else
            {
                boolCheckInShop = false;
                dishesArray.clear();
            }
        }
        else
        {
            boolCheckInShop = false;
            dishesArray.clear();
        }

    }

    /**
     * Makes the given restaurant the post's shop: preferences mark it as an existing restaurant,
     * every item gets its name, and its details are then reloaded; nothing happens while the
     * placeholder page is on screen.
     */
    public void setChooseShop(String shopName, String objectID)
    {
        if(!MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto())
        {
            AppPreferencesHelper.setPrefAddRestaurant(shopName);
            AppPreferencesHelper.setPrefAddShop(false);
            AppPreferencesHelper.setPrefAddByGoogle(false);
            AppPreferencesHelper.setPrefRestaurantObjectId(objectID);

            for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
            {
                MenuUtils.getMultiPhotoList().get(i).setStrShopName(shopName);
            }

            // An empty or null name shows the placeholder shop label instead.
            if((shopName != null) && (shopName.length() > 0))
            {
                tvShopName.setText(shopName);
                recommendShopLayout.setVisibility(View.GONE);
            }
            else
            {
                tvShopName.setText(getString(R.string.shop_name));
            }

            queryShopInfo();
        }

    }

    /**
     * Clears the stored details of any user-added shop, then opens the check-in screen without
     * asking for a result; the chosen shop comes back through preferences read in onResume.
     */
    public final void navToCheckPosition()
    {
        AppPreferencesHelper.setPrefSkipCheckPosition(false);
        AppPreferencesHelper.setPrefAddShopPhone("");
        AppPreferencesHelper.setPrefAddShopBranch("");
        AppPreferencesHelper.setPrefAddShopAddr("");
        AppPreferencesHelper.setPrefAddShopWebsite("");
        AppPreferencesHelper.setPrefAddShopUrl("");
        AppPreferencesHelper.setPrefAddShopWeekDayText("");

        Intent intent = new Intent(this, MultiPostCheckInActivity.class);
        View statusBar = findViewById(android.R.id.statusBarBackground);

        List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>();

        // The status bar view may be missing, so the shared-element pair is added only when it
        // exists.
        if(statusBar != null)
        {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }

        @SuppressWarnings("unchecked") ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]));
        startActivity(intent, options.toBundle());
    }

    /**
     * Opens the category picker (request code 2) with the item's categories as parallel name,
     * chosen and language lists, plus its custom categories and position.
     */
    public final void navToCategory(ArrayList<PostCategory>categoryList, ArrayList<String>newCategoryList, int photoPosition)
    {
        if(boolCategoryRequestFinish)
        {
            Intent intent = new Intent(this, MultiPostCategoryActivity.class);

            ArrayList<String>nameTotal = new ArrayList<>();
            ArrayList<Boolean>boolTotal = new ArrayList<>();
            ArrayList<Boolean>boolEnTotal = new ArrayList<>();

            ArrayList<String>shopCategory = new ArrayList<>();
            ArrayList<Integer>shopCategoryCount = new ArrayList<>();

            for(int i = 0; i < categoryList.size(); i++)
            {
                nameTotal.add(categoryList.get(i).getCategory_name());
                // The category_lang list holds each category's isBoolLangZh value.
                boolEnTotal.add(categoryList.get(i).isBoolLangZh());
                boolTotal.add(categoryList.get(i).getCategory_choose());
            }

            intent.putStringArrayListExtra("category_name", nameTotal);
            intent.putExtra("category_choose", boolTotal);
            intent.putExtra("category_lang", boolEnTotal);
            intent.putStringArrayListExtra("newCategory", newCategoryList);
            intent.putExtra("photo_position", photoPosition);

            // With a loaded restaurant, its categoryCount entries are passed as parallel value and
            // count lists; an entry missing either field is logged and skipped.
            if(boolCheckInShop)
            {
                if(shopObject != null)
                {
                    if(shopObject.containsKey("categoryCount"))
                    {
                        JSONArray jsonArray = shopObject.getJSONArray("categoryCount");

                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            String jString;
                            try
                            {
                                jString = jsonArray.get(i).toString();
                                Log.d("json", "json string = " + jString);

                                String valueString =  jsonArray.getJSONObject(i).getString("value");
                                int countInt = jsonArray.getJSONObject(i).getInt("count");

                                shopCategory.add(valueString);
                                shopCategoryCount.add(countInt);
                            }
                            catch (JSONException e)
                            {
                                Log.d("json", "parse json error = " + e.getMessage());
                            }
                        }

                        if(shopCategory.size() > 0)
                        {
                            intent.putStringArrayListExtra("shop_category_name", shopCategory);
                            intent.putIntegerArrayListExtra("shop_category_count", shopCategoryCount);
                        }
                    }
                }
            }

            View statusBar = findViewById(android.R.id.statusBarBackground);

            List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>();

            if(statusBar != null)
            {
                pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
            }

            @SuppressWarnings("unchecked") ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]));
            ActivityCompat.startActivityForResult(activity, intent, 2, options.toBundle());
        }
        else
        {
            // Shown while queryCategory has not yet succeeded.
            MenuUtils.toast(getApplicationContext(), "Category not get yet!");
        }
    }

    /**
     * Loads every food category in ranking order into the shared lists, gives each item without
     * categories its own fresh list of unchosen PostCategory objects, and in shop-add-photo mode
     * preselects the stored categories.
     */
    public final void queryCategory()
    {
        ParseQuery<ParseObject> categoryQuery = ParseQuery.getQuery("FoodCategories");
        categoryQuery.orderByAscending("ranking");
        categoryQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null)
                {
                    ArrayList<String>checkString = new ArrayList<>();
                    ArrayList<String>checkEN = new ArrayList<>();


                    // checkString and checkEN both take the name field, in the same order as the
                    // query, so their indexes match positions in each item's category list.
                    for (int j = 0; j < list.size(); j++)
                    {
                        String category = list.get(j).getString("name");
                        categoryList.add(category);
                        checkString.add(category);

                        PostCategory postCategory = new PostCategory();
                        postCategory.setCategory_choose(false);
                        postCategory.setCategory_name(category);
                        postCategory.setCategory_object(list.get(j));
                        postCategory.setCategoryNameEN(list.get(j).getString("name"));

                        if (list.get(j).containsKey("langZh"))
                        {
                            postCategory.setBoolLangZh(list.get(j).getBoolean("langZh"));
                        }
                        else
                        {
                            postCategory.setBoolLangZh(false);
                        }

                        checkEN.add(list.get(j).getString("name"));
                        listPostCategory.add(postCategory);
                    }

                    // Set before the per-item lists are filled, so the picker can open as soon as
                    // this callback has run.
                    boolCategoryRequestFinish = true;

                    for (int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
                    {
                        ArrayList<PostCategory> categoryList = new ArrayList<>();

                        for (int j = 0; j < list.size(); j++)
                        {
                            String category = list.get(j).getString("name");
                            PostCategory postCategory = new PostCategory();
                            postCategory.setCategory_choose(false);
                            postCategory.setCategory_name(category);
                            postCategory.setCategory_object(list.get(j));
                            postCategory.setCategoryNameEN(list.get(j).getString("name"));
                            if (list.get(j).containsKey("langZh"))
                            {
                                postCategory.setBoolLangZh(list.get(j).getBoolean("langZh"));
                            }
                            else
                            {
                                postCategory.setBoolLangZh(false);
                            }

                            categoryList.add(postCategory);
                        }

                        // Items that already have categories, such as ones merged in from an
                        // earlier visit, keep their lists and choices.
                        if(MenuUtils.getMultiPhotoList().get(i).getListPostCategory().size() == 0)
                        {
                            MenuUtils.getMultiPhotoList().get(i).setListPostCategory(categoryList);
                        }
                    }

                    // When adding photos to an existing meal, stored categories are preselected on
                    // every item; they are slash-separated, and empty parts are dropped, so
                    // Rice/Noodles/ gives Rice and Noodles.
                    if(AppPreferencesHelper.getPrefBoolShopAddPhoto())
                    {
                        if(AppPreferencesHelper.getPrefMealID().length() > 0)
                        {
                            String oriCategory = AppPreferencesHelper.getPrefStrPhotoCategory();
                            String newCategory = AppPreferencesHelper.getPrefStrPhotoNewCategory();

                            Log.d("category", "parse category ori " + oriCategory);
                            Log.d("category", "parse category new " + newCategory);

                            if(oriCategory.length() > 0)
                            {
                                String[] totalCategory = oriCategory.split("/");
                                ArrayList<String>addCategory = new ArrayList<>();

                                for(String category: totalCategory)
                                {
                                    if(category.length() > 0)
                                    {
                                        addCategory.add(category);
                                    }
                                }

                                for(int i = 0; i < addCategory.size(); i++)
                                {
                                    if((checkString.contains(addCategory.get(i)) || (checkEN.contains(addCategory.get(i)))))
                                    {
                                        int chooseCategory = checkString.indexOf(addCategory.get(i));
                                        int chooseCategoryEN = checkEN.indexOf(addCategory.get(i));

                                        // The index found in the query-order lists is used
                                        // directly on each item's list, which assumes that list
                                        // follows the same query order.
                                        for(int k = 0; k < MenuUtils.getMultiPhotoList().size(); k++)
                                        {
                                            if(chooseCategory != -1)
                                            {
                                                MenuUtils.getMultiPhotoList().get(k).getListPostCategory().get(chooseCategory).setCategory_choose(true);
                                            }
                                            else if(chooseCategoryEN != -1)
                                            {
                                                MenuUtils.getMultiPhotoList().get(k).getListPostCategory().get(chooseCategoryEN).setCategory_choose(true);
                                            }
                                        }
                                    }
                                }
                            }

                            // Stored custom categories replace each item's custom list in the same
                            // slash-separated form.
                            if(newCategory.length() > 0)
                            {
                                for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
                                {
                                    MenuUtils.getMultiPhotoList().get(i).getListNewCategory().clear();

                                    String[] totalCategory = newCategory.split("/");

                                    for(String category: totalCategory)
                                    {
                                        if(category.length() > 0)
                                        {
                                            MenuUtils.getMultiPhotoList().get(i).getListNewCategory().add(category);
                                        }
                                    }

                                }
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    // A failed category query is recorded as a Report object with the error
                    // message, and the picker stays locked.
                    ParseObject parseObject = new ParseObject("Report");
                    parseObject.put("title", "android get category fail");
                    parseObject.put("description", e.getMessage());
                    parseObject.saveInBackground();
                }
            }
        });
    }

    /**
     * Opens the dish and price editor (request code 1) for one item with its dishes, prices,
     * units, currencies, dish ids, price range and fee flags, plus the shop's dish names.
     */
    public final void navToDishPrice(String shopName, int photoPosition)
    {
        if(photoPosition > -1)
        {
            Intent intent = new Intent(this, MultiPostDishPriceActivity.class);

            // The shop id is sent only for an existing restaurant, and only when the passed name
            // differs from the placeholder shop label.
            if((!AppPreferencesHelper.getPrefAddShop()) && (!shopName.equals(getString(R.string.shop_name))))
            {
                intent.putExtra("shop_id", AppPreferencesHelper.getPrefRestaurantObjectId());
            }

            ArrayList<String>dishUrlArray = new ArrayList<>();
            ArrayList<String>dishSourceArray = new ArrayList<>();

            intent.putStringArrayListExtra("dishname", MenuUtils.getMultiPhotoList().get(photoPosition).getArrayDish());
            intent.putExtra("dishprice", MenuUtils.getMultiPhotoList().get(photoPosition).getArrayPrice());
            intent.putStringArrayListExtra("dishper", MenuUtils.getMultiPhotoList().get(photoPosition).getArrayPer());
            intent.putStringArrayListExtra("dishcurrency", MenuUtils.getMultiPhotoList().get(photoPosition).getArrayCurrency());
            intent.putStringArrayListExtra("dishObjectID", MenuUtils.getMultiPhotoList().get(photoPosition).getArrayDishObjectID());
            intent.putExtra("average_lower_bound", MenuUtils.getMultiPhotoList().get(photoPosition).getAverageLowerRange());
            intent.putExtra("average_upper_bound", MenuUtils.getMultiPhotoList().get(photoPosition).getAverageUpperRange());
            intent.putExtra("service_fee", MenuUtils.getMultiPhotoList().get(photoPosition).isBoolServiceFee());
            intent.putExtra("set_service_fee", MenuUtils.getMultiPhotoList().get(photoPosition).isBoolSetServiceFee());
            intent.putExtra("photo_position", photoPosition);
            intent.putStringArrayListExtra("dish_array", dishesArray);

            // With a loaded restaurant, its menuURLs entries are passed as parallel url and source
            // lists; entries missing either field are skipped.
            if(boolCheckInShop)
            {
                if(shopObject != null)
                {
                    if(shopObject.containsKey("menuURLs"))
                    {
                        JSONArray jsonArray = shopObject.getJSONArray("menuURLs");

                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            String jString;
                            try
                            {
                                jString = jsonArray.get(i).toString();
                                Log.d("json", "json string = " + jString);

                                String urlString =  jsonArray.getJSONObject(i).getString("url");
                                String sourceString = jsonArray.getJSONObject(i).getString("source");

                                dishUrlArray.add(urlString);
                                dishSourceArray.add(sourceString);
                            }
                            catch (JSONException e)
                            {
                                Log.d("json", "parse json error = " + e.getMessage());
                            }
                        }

                        if(dishUrlArray.size() > 0)
                        {
                            intent.putStringArrayListExtra("shop_urls", dishUrlArray);
                            intent.putStringArrayListExtra("shop_source", dishSourceArray);
                        }
                    }
                }
            }

            View statusBar = findViewById(android.R.id.statusBarBackground);
            // This screen also shares the navigation bar background in its transition, when that
            // view exists.
            View navigationBar = findViewById(android.R.id.navigationBarBackground);

            List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>();

            if(statusBar != null)
            {
                pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
            }

            if(navigationBar != null)
            {
                pairs.add(Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
            }

            @SuppressWarnings("unchecked") ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]));
            ActivityCompat.startActivityForResult(activity, intent, 1, options.toBundle());
        }
    }

    /**
     * Fills the main info panel from the item at currentPage and updates clickability, icon alpha
     * and next-button visibility; it returns early on an empty list or an out-of-range page.
     */
    public final void showCurrentPhotoInfo()
    {
        if(MenuUtils.getMultiPhotoList().size() == 0)
        {
            return;
        }

        boolean boolPostPosition = ((currentPage >= 0) && (currentPage < MenuUtils.getMultiPhotoList().size()));

        if(!boolPostPosition)
        {
            return;
        }

        // On the placeholder page the panel is dimmed and its sections stop taking taps.
        if(MenuUtils.getMultiPhotoList().get(currentPage).isBoolAddPhoto())
        {
            photoInfoOneLayout.setAlpha((float) 0.2);
            layoutToCheckPosition.setClickable(false);
            photoCaptionLayout.setClickable(false);
            dishPriceLayout.setClickable(false);
            categoryLayout.setClickable(false);
        }
        else
        {
            photoInfoOneLayout.setAlpha((float) 1);
            layoutToCheckPosition.setClickable(true);
            photoCaptionLayout.setClickable(true);
            dishPriceLayout.setClickable(true);
            categoryLayout.setClickable(true);
        }

        // Items that already exist as objects get a dimmed filter icon, though the icon stays
        // clickable.
        if(MenuUtils.getMultiPhotoList().get(currentPage).isBoolExistObject())
        {
            ivAdjustPhotoFilter.setAlpha(0.4f);
        }
        else
        {
            ivAdjustPhotoFilter.setAlpha(1f);
        }

        // With a single item, reordering is meaningless, so the order icon is dimmed and made
        // unclickable.
        if(postNum == 1)
        {
            ivAdjustPhotoOrder.setAlpha(0.4f);
            ivAdjustPhotoOrder.setClickable(false);
        }
        else
        {
            ivAdjustPhotoOrder.setAlpha(1f);
            ivAdjustPhotoOrder.setClickable(true);
        }

        if((MenuUtils.getMultiPhotoList().get(currentPage).getStrCaption() != null) && (MenuUtils.getMultiPhotoList().get(currentPage).getStrCaption().length() > 0))
        {
            tvPhotoCaption.setText(MenuUtils.getMultiPhotoList().get(currentPage).getStrCaption());
            tvPhotoCaption.setTextColor(ContextCompat.getColor(activity, R.color.text_primary));
        }
        else
        {
            tvPhotoCaption.setText(getString(R.string.photo_caption));
            tvPhotoCaption.setTextColor(Color.parseColor("#335c5c5c"));
        }

        if((MenuUtils.getMultiPhotoList().get(currentPage).getStrShopName() != null) && (MenuUtils.getMultiPhotoList().get(currentPage).getStrShopName().length() > 0))
        {
            tvShopName.setText(MenuUtils.getMultiPhotoList().get(currentPage).getStrShopName());
            recommendShopLayout.setVisibility(View.GONE);
        }
        else
        {
            tvShopName.setText(getString(R.string.shop_name));
        }

        // The next buttons are hidden when the next page is the placeholder or when this is the
        // last page, so they lead only to real items.
        if((currentPage >=0) && (currentPage + 1 < MenuUtils.getMultiPhotoList().size()) && (MenuUtils.getMultiPhotoList().get(currentPage+1).isBoolAddPhoto()))
        {
            btnNextPhoto.setVisibility(View.GONE);
            tvNextPhoto.setVisibility(View.GONE);
        }
        else if((currentPage >=0) && (currentPage == (MenuUtils.getMultiPhotoList().size() - 1)))
        {
            btnNextPhoto.setVisibility(View.GONE);
            tvNextPhoto.setVisibility(View.GONE);
        }
        else
        {
            btnNextPhoto.setVisibility(View.VISIBLE);
            tvNextPhoto.setVisibility(View.VISIBLE);
        }


        // The category text joins chosen categories in list order, using the local name when the
        // language is zh and the English name otherwise, and then adds custom categories; for
        // example, chosen A and B plus custom C give "A, B, C".
        Locale currentLocale = MenuUtils.getCurrentLocale(activity);
        String currentLanguage = currentLocale.getLanguage();
        ArrayList<PostCategory> postCategoryList = MenuUtils.getMultiPhotoList().get(currentPage).getListPostCategory();

        boolean boolFirstCategory = false;

        for (int i = 0; i < postCategoryList.size(); i++)
        {
            if (postCategoryList.get(i).getCategory_choose())
            {
                if (boolFirstCategory)
                {
                    if(currentLanguage.equals("zh"))
                    {
                        tvCategory.append(", " + postCategoryList.get(i).getCategory_name());
                    }
                    else
                    {
                        tvCategory.append(", " + postCategoryList.get(i).getCategoryNameEN());
                    }
                }
                else
                {
                    boolFirstCategory = true;

                    if(currentLanguage.equals("zh"))
                    {
                        tvCategory.setText(postCategoryList.get(i).getCategory_name() + "");
                    }
                    else
                    {
                        tvCategory.setText(postCategoryList.get(i).getCategoryNameEN() + "");
                    }
                }
            }
        }

        ArrayList<String> newCategoryList = MenuUtils.getMultiPhotoList().get(currentPage).getListNewCategory();
        for (int i = 0; i < newCategoryList.size(); i++)
        {
            if (boolFirstCategory)
            {
                tvCategory.append(", " + newCategoryList.get(i));
            }
            else
            {
                boolFirstCategory = true;
                tvCategory.setText(newCategoryList.get(i) + "");
            }
        }

        // With nothing chosen, the placeholder category label is shown.
        if (!boolFirstCategory)
        {
            tvCategory.setText(getString(R.string.category));
        }

        // Dish names are joined with ", " and each is followed by a space, so Soup and Tea give
        // "Soup , Tea ".
        tvDish.setText("");

        for(int i = 0; i < MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().size(); i++)
        {
            if(i == 0)
            {
                tvDish.append(MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().get(i) + " ");
            }
            else
            {
                tvDish.append(", " + MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().get(i) + " ");
            }
        }

        // An item whose only dish has an empty name and a price of -1 counts as having no dish, as
        // does an empty dish list; both show the placeholder label.
        if((MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().size() == 1)
                && (MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().get(0).length() == 0)
                && (MenuUtils.getMultiPhotoList().get(currentPage).getArrayPrice().get(0) == -1))
        {
            tvDish.setText(getString(R.string.dish));
        }
        else if(MenuUtils.getMultiPhotoList().get(currentPage).getArrayDish().size() == 0)
        {
            tvDish.setText(getString(R.string.dish));
        }
    }

    /**
     * Fills panel one with the old page and panel two with the new one, then animates both; when
     * panel one's animation ends, panel one is refilled for currentPage and panel two is hidden.
     */
    public final void showPhotoInfoTranslateAnimation(int oldPage, int newPage)
    {
        showTranslatePhotoInfoOne(oldPage);
        showTranslatePhotoInfoTwo(newPage);

        Animation translateOneAnim = AnimationUtils.loadAnimation(this, R.anim.translate_photo_info_one);
        Animation translateTwoAnim = AnimationUtils.loadAnimation(this, R.anim.translate_photo_info_two);

        translateOneAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                showCurrentPhotoInfo();
                photoInfoOneLayout.setVisibility(View.VISIBLE);
                photoInfoTwoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        photoInfoOneLayout.startAnimation(translateOneAnim);
        photoInfoTwoLayout.setVisibility(View.VISIBLE);
        photoInfoTwoLayout.startAnimation(translateTwoAnim);

    }

    /**
     * Fills the main panel's caption, shop, category and dish texts for the given page, using the
     * same rules as showCurrentPhotoInfo but leaving clickability and icons alone.
     */
    public final void showTranslatePhotoInfoOne(int oldPage)
    {
        if((MenuUtils.getMultiPhotoList().get(oldPage).getStrCaption() != null) && (MenuUtils.getMultiPhotoList().get(oldPage).getStrCaption().length() > 0))
        {
            tvPhotoCaption.setText(MenuUtils.getMultiPhotoList().get(oldPage).getStrCaption());
            tvPhotoCaption.setTextColor(ContextCompat.getColor(activity, R.color.text_primary));
        }
        else
        {
            tvPhotoCaption.setText(getString(R.string.photo_caption));
            tvPhotoCaption.setTextColor(Color.parseColor("#335c5c5c"));
        }

        if((MenuUtils.getMultiPhotoList().get(oldPage).getStrShopName() != null) && (MenuUtils.getMultiPhotoList().get(oldPage).getStrShopName().length() > 0))
        {
            tvShopName.setText(MenuUtils.getMultiPhotoList().get(oldPage).getStrShopName());
            recommendShopLayout.setVisibility(View.GONE);
        }
        else
        {
            tvShopName.setText(getString(R.string.shop_name));
        }

        Locale currentLocale = MenuUtils.getCurrentLocale(activity);
        String currentLanguage = currentLocale.getLanguage();
        ArrayList<PostCategory> postCategoryList = MenuUtils.getMultiPhotoList().get(oldPage).getListPostCategory();

        boolean boolFirstCategory = false;

        for (int i = 0; i < postCategoryList.size(); i++)
        {
            if (postCategoryList.get(i).getCategory_choose())
            {
                if (boolFirstCategory)
                {
                    if(currentLanguage.equals("zh"))
                    {
                        tvCategory.append(", " + postCategoryList.get(i).getCategory_name());
                    }
                    else
                    {
                        tvCategory.append(", " + postCategoryList.get(i).getCategoryNameEN());
                    }
                }
                else
                {
                    boolFirstCategory = true;

                    if(currentLanguage.equals("zh"))
                    {
                        tvCategory.setText(postCategoryList.get(i).getCategory_name() + "");
                    }
                    else
                    {
                        tvCategory.setText(postCategoryList.get(i).getCategoryNameEN() + "");
                    }
                }
            }
        }

        ArrayList<String> newCategoryList = MenuUtils.getMultiPhotoList().get(oldPage).getListNewCategory();
        for (int i = 0; i < newCategoryList.size(); i++)
        {
            if (boolFirstCategory)
            {
                tvCategory.append(", " + newCategoryList.get(i));
            }
            else
            {
                boolFirstCategory = true;
                tvCategory.setText(newCategoryList.get(i) + "");
            }
        }

        if (!boolFirstCategory)
        {
            tvCategory.setText(getString(R.string.category));
        }

        tvDish.setText("");

        for(int i = 0; i < MenuUtils.getMultiPhotoList().get(oldPage).getArrayDish().size(); i++)
        {
            if(i == 0)
            {
                tvDish.append(MenuUtils.getMultiPhotoList().get(oldPage).getArrayDish().get(i) + " ");
            }
            else
            {
                tvDish.append(", " + MenuUtils.getMultiPhotoList().get(oldPage).getArrayDish().get(i) + " ");
            }
        }

        if((MenuUtils.getMultiPhotoList().get(oldPage).getArrayDish().size() == 1)
                && (MenuUtils.getMultiPhotoList().get(oldPage).getArrayDish().get(0).length() == 0)
                && (MenuUtils.getMultiPhotoList().get(oldPage).getArrayPrice().get(0) == -1))
        {
            tvDish.setText(getString(R.string.dish));
        }
        else if(MenuUtils.getMultiPhotoList().get(oldPage).getArrayDish().size() == 0)
        {
            tvDish.setText(getString(R.string.dish));
        }
    }

    /**
     * Fills the second panel for the given page by the same text rules, dimming it when that page
     * is the placeholder.
     */
    public final void showTranslatePhotoInfoTwo(int newPage)
    {
        if(MenuUtils.getMultiPhotoList().get(newPage).isBoolAddPhoto())
        {
            photoInfoTwoLayout.setAlpha((float) 0.2);
        }
        else
        {
            photoInfoTwoLayout.setAlpha((float) 1);
        }

        if((MenuUtils.getMultiPhotoList().get(newPage).getStrCaption() != null) && (MenuUtils.getMultiPhotoList().get(newPage).getStrCaption().length() > 0))
        {
            tvPhotoCaptionTwo.setText(MenuUtils.getMultiPhotoList().get(newPage).getStrCaption());
            tvPhotoCaptionTwo.setTextColor(ContextCompat.getColor(activity, R.color.text_primary));
        }
        else
        {
            tvPhotoCaptionTwo.setText(getString(R.string.photo_caption));
            tvPhotoCaptionTwo.setTextColor(Color.parseColor("#335c5c5c"));
        }

        if((MenuUtils.getMultiPhotoList().get(newPage).getStrShopName() != null) && (MenuUtils.getMultiPhotoList().get(newPage).getStrShopName().length() > 0))
        {
            tvShopNameTwo.setText(MenuUtils.getMultiPhotoList().get(newPage).getStrShopName());
            recommendShopLayoutTwo.setVisibility(View.GONE);
        }
        else
        {
            tvShopNameTwo.setText(getString(R.string.shop_name));
        }

        Locale currentLocale = MenuUtils.getCurrentLocale(activity);
        String currentLanguage = currentLocale.getLanguage();
        ArrayList<PostCategory> postCategoryList = MenuUtils.getMultiPhotoList().get(newPage).getListPostCategory();

        boolean boolFirstCategory = false;

        for (int i = 0; i < postCategoryList.size(); i++)
        {
            if (postCategoryList.get(i).getCategory_choose())
            {
                if (boolFirstCategory)
                {
                    if(currentLanguage.equals("zh"))
                    {
                        tvCategoryTwo.append(", " + postCategoryList.get(i).getCategory_name());
                    }
                    else
                    {
                        tvCategoryTwo.append(", " + postCategoryList.get(i).getCategoryNameEN());
                    }
                }
                else
                {
                    boolFirstCategory = true;

                    if(currentLanguage.equals("zh"))
                    {
                        tvCategoryTwo.setText(postCategoryList.get(i).getCategory_name() + "");
                    }
                    else
                    {
                        tvCategoryTwo.setText(postCategoryList.get(i).getCategoryNameEN() + "");
                    }
                }
            }
        }

        ArrayList<String> newCategoryList = MenuUtils.getMultiPhotoList().get(newPage).getListNewCategory();
        for (int i = 0; i < newCategoryList.size(); i++)
        {
            if (boolFirstCategory)
            {
                tvCategoryTwo.append(", " + newCategoryList.get(i));
            }
            else
            {
                boolFirstCategory = true;
                tvCategoryTwo.setText(newCategoryList.get(i) + "");
            }
        }

        if (!boolFirstCategory)
        {
            tvCategoryTwo.setText(getString(R.string.category));
        }

        tvDishTwo.setText("");

        for(int i = 0; i < MenuUtils.getMultiPhotoList().get(newPage).getArrayDish().size(); i++)
        {
            if(i == 0)
            {
                tvDishTwo.append(MenuUtils.getMultiPhotoList().get(newPage).getArrayDish().get(i) + " ");
            }
            else
            {
                tvDishTwo.append(", " + MenuUtils.getMultiPhotoList().get(newPage).getArrayDish().get(i) + " ");
            }
        }

        if((MenuUtils.getMultiPhotoList().get(newPage).getArrayDish().size() == 1)
                && (MenuUtils.getMultiPhotoList().get(newPage).getArrayDish().get(0).length() == 0)
                && (MenuUtils.getMultiPhotoList().get(newPage).getArrayPrice().get(0) == -1))
        {
            tvDishTwo.setText(getString(R.string.dish));
        }
        else if(MenuUtils.getMultiPhotoList().get(newPage).getArrayDish().size() == 0)
        {
            tvDishTwo.setText(getString(R.string.dish));
        }
    }

    /**
     * Opens the caption editor (request code 3) with the item's photo url, current caption and
     * position.
     */
    public final void navToMultiPostCaption(int photoPosition)
    {
        Intent intent = new Intent(this, MultiPostCaptionActivity.class);
        intent.putExtra("photo_url", MenuUtils.getMultiPhotoList().get(photoPosition).getStrPhotoUrl());
        intent.putExtra("photo_caption", MenuUtils.getMultiPhotoList().get(photoPosition).getStrCaption());
        intent.putExtra("photo_position", photoPosition);

        View statusBar = findViewById(android.R.id.statusBarBackground);

        List<Pair<View, String>> pairs = new ArrayList<>();

        if(statusBar != null)
        {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }

        @SuppressWarnings("unchecked") ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]));
        ActivityCompat.startActivityForResult(activity, intent, 3, options.toBundle());
    }

    /**
     * Sets the reorder overlay's summary from counts of real photos and videos, adding the video
     * count only when there is at least one video, and then shows the overlay.
     */
    public void showPopUpPhotoAdjustOrderDialogFragment()
    {
        int photoCount = 0;
        int videoCount = 0;

        for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
        {
            if(!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto())
            {
                if(MenuUtils.getMultiPhotoList().get(i).isBoolVideo())
                {
                    videoCount++;
                }
                else
                {
                    photoCount++;
                }
            }
        }

        if(videoCount == 0)
        {
            tvMultiPostOrderDetail.setText(getString(R.string.adjust_photo_order_detail) + " " + photoCount);
        }
        else
        {
            tvMultiPostOrderDetail.setText(getString(R.string.adjust_photo_order_detail) + " " + photoCount + " / " + getString(R.string.adjust_video_order_detail) + " " + videoCount);
        }

        adjustPhotoOrderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the photo editor (request code 4) for currentPage.
     */
    public void navToMultiPhotoEdit()
    {
        Intent intent = new Intent(this, MultiPhotoEditActivity.class);
        intent.putExtra("position", currentPage);

        View statusBar = findViewById(android.R.id.statusBarBackground);
        List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>();

        if(statusBar != null)
        {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }

        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]));
        ActivityCompat.startActivityForResult(activity, intent, 4, options.toBundle());
    }

    /**
     * Reports the number of real items to a cloud function, then starts the main page in a cleared
     * task and finishes, so back does not return here.
     */
    public final void navToMainPage()
    {
        int myPhotoCount = 0;
        for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
        {
            if(!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto())
            {
                myPhotoCount++;
            }
        }

        // With no real items, the cloud call is skipped.
        if(myPhotoCount > 0)
        {
            Map<String, Object> params = new HashMap<String, Object>() ;
            params.put("count", myPhotoCount) ;
            ParseCloud.callFunctionInBackground(getString(R.string.cloud_update_photo_count), params);
        }

        Intent intent = new Intent(this, MainPageActivity.class);
        intent.putExtra("from_multi_post", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the video trimmer (request code 5) with the current item's video path.
     */
    public void navToVideoEdit()
    {
        Intent intent = new Intent(this, MultiPostVideoViewActivity.class);
        intent.putExtra("original_path", MenuUtils.getMultiPhotoList().get(currentPage).getStrVideoUrl());
        intent.putExtra("bool_from_multi_photo", true);

        View statusBar = findViewById(android.R.id.statusBarBackground);
        List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>();

        if(statusBar != null)
        {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }

        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]));
        ActivityCompat.startActivityForResult(activity, intent, 5, options.toBundle());
    }

    /**
     * Removes one item; if nothing remains, or only the placeholder, the screen closes, and
     * otherwise the reorder list, pager, page count and label are brought up to date.
     */
    public void deletePhotoList(int position)
    {
        if((position >= 0) && (position < MenuUtils.getMultiPhotoList().size()))
        {
            MenuUtils.getMultiPhotoList().remove(position);

            if(MenuUtils.getMultiPhotoList().size() == 0)
            {
                finish();
            }
            else if((MenuUtils.getMultiPhotoList().size() == 1) && (MenuUtils.getMultiPhotoList().get(0).isBoolAddPhoto()))
            {
                finish();
            }
            else
            {
                // The same position is removed from showThumbnailList, which lines up with the
                // shared list because the placeholder sits after all real items.
                showThumbnailList.remove(position);
                mAdapter.notifyDataSetChanged();
                adjustPhotoOrderRecyclerAdapter.notifyDataSetChanged();
                showCurrentPhotoInfo();

                // postNum is recounted from real items only, and the photo and video counts update
                // the reorder summary.
                postNum = 0;
                int photoCount = 0;
                int videoCount = 0;

                for(int i = 0; i < MenuUtils.getMultiPhotoList().size(); i++)
                {
                    if(!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto())
                    {
                        if(MenuUtils.getMultiPhotoList().get(i).isBoolVideo())
                        {
                            videoCount++;
                        }
                        else
                        {
                            photoCount++;
                        }

                        postNum++;
                    }
                }

                // Keeps currentPage within the real items; for example, with three real items and
                // currentPage 2, deleting one gives postNum 2, so currentPage becomes 1.
                if(currentPage >= postNum)
                {
                    currentPage = postNum - 1;
                    mViewPager.smoothScrollToPosition(currentPage);
                }

                tvCurrentPage.setText("" + (currentPage + 1) + "/" + postNum);

                if(videoCount == 0)
                {
                    tvMultiPostOrderDetail.setText(getString(R.string.adjust_photo_order_detail) + " " + photoCount);
                }
                else
                {
                    tvMultiPostOrderDetail.setText(getString(R.string.adjust_photo_order_detail) + " " + photoCount + " / " + getString(R.string.adjust_video_order_detail) + " " + videoCount);
                }
            }
        }
    }

    /**
     * Returns RESULT_OK with an empty intent to the screen that started this one and closes,
     * leaving the shared list as it is for the next visit.
     */
    public void addOtherPhoto()
    {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Rebuilds the reason tags after a 300 ms pause on a worker thread, then on the UI thread
     * creates one unselected tag per reason, using its local text for zh and its English text
     * otherwise.
     */
    public final void showBadReasonTag()
    {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Log.d("time", "" + e.getMessage());
                }
                // The Handler is bound to the thread that called this method, and runOnUiThread
                // then makes sure the tag view is touched on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Locale currentLocale = MenuUtils.getCurrentLocale(activity);
                                String currentLanguage = currentLocale.getLanguage();

                                shopBadReasonTagView.removeAllTags();

                                for(int i = 0; i < mealBadReasonLinkedList.size(); i++)
                                {
                                    // The tag is created with the local text and then given the
                                    // text for the current language, which the tag click handler
                                    // compares against both language fields.
                                    Tag badReasonTag = new Tag(mealBadReasonLinkedList.get(i).getStrBadReason());
                                    if(currentLanguage.equals("zh"))
                                    {
                                        badReasonTag.text = mealBadReasonLinkedList.get(i).getStrBadReason();
                                    }
                                    else
                                    {
                                        badReasonTag.text = mealBadReasonLinkedList.get(i).getStrBadReasonEN();
                                    }
                                    Log.d("tag", "tag text = " + badReasonTag.text);
                                    badReasonTag.layoutColorPress = Color.parseColor("#fafafa");
                                    badReasonTag.radius = 4f * getResources().getDisplayMetrics().density;
                                    badReasonTag.tagTextSize = 13f;
                                    badReasonTag.layoutBorderSize = 0.5f;
                                    badReasonTag.layoutBorderColor = ContextCompat.getColor(activity, R.color.text_primary);
                                    badReasonTag.isDeletable = false;
                                    badReasonTag.tagTextColor = ContextCompat.getColor(activity, R.color.text_primary);
                                    badReasonTag.layoutColor =  Color.parseColor("#ffffff");
                                    badReasonTag.layoutBorderColor = ContextCompat.getColor(activity, R.color.text_primary);
                                    badReasonTag.boolClick = false;

                                    shopBadReasonTagView.addTag(badReasonTag);
                                }

                                shopBadReasonTagView.drawTags();

                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Loads up to 100 bad-meal reasons sorted by their order field, replaces
     * mealBadReasonLinkedList with them, and rebuilds the tags; fields missing on a row are left
     * unset on that reason.
     */
    public final void queryShopBadReason()
    {
        ParseQuery<ParseObject> badReasonQuery = ParseQuery.getQuery("MealBadReasonTable");
        badReasonQuery.orderByAscending("order");
        badReasonQuery.setLimit(100);
        badReasonQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {

                if(e==null)
                {
                    mealBadReasonLinkedList.clear();

                    for(int i=0;i<list.size();i++)
                    {
                        MealBadReason mealBadReason = new MealBadReason();

                        if(list.get(i).containsKey("reason"))
                        {
                            mealBadReason.setStrBadReason(list.get(i).getString("reason"));
                        }

                        if(list.get(i).containsKey("reasonEn"))
                        {
                            mealBadReason.setStrBadReasonEN(list.get(i).getString("reasonEn"));
                        }

                        mealBadReasonLinkedList.add(mealBadReason);
                    }

                    showBadReasonTag();
                }
            }
        });
    }
}
