/*
 * Renders a RecyclerView feed whose rows are ads or post groups (WallGroupInfo) of one or more
 * photos (Wallinfo), and binds the author, follow button, rating, shop line, photos, counters and
 * caption of each group's current photo. The pager callback keeps getCurrentPage and the per-photo
 * read flags in step, and click handlers read them back through getAdapterPosition. Likes,
 * bookmarks and follows update the model, preferences and FollowingUserCache first, start Parse
 * work in the background, then rebind rows. Lookups run lazily during binding, guarded by querying
 * and queried flags. The Context must be MainPageActivity when boolFromMainPage is true, otherwise
 * MealScrollViewActivity.
 */
package com.obnovo.menu.ui.mainwall;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.DoubleClick.DoubleClick;
import com.obnovo.menu.ui.DoubleClick.DoubleClickListener;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.hashtag.HashTagActivity;
import com.obnovo.menu.ui.hashtaghelper.HashTagHelper;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.model.CustomTypefaceSpan;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.LinkMovementMethodOverride;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.URLSpanNoUnderline;
import com.obnovo.menu.ui.navigationdrawer.PopUpHandleBookmarkDialogFragment;
import com.obnovo.menu.ui.navigationdrawer.WallGroupInfo;
import com.obnovo.menu.ui.navigationdrawer.Wallinfo;
import com.obnovo.menu.ui.notification.NotificationSubjectActivity;
import com.obnovo.menu.ui.post.BookmarkListActivity;
import com.obnovo.menu.ui.post.LikeListActivity;
import com.obnovo.menu.ui.roundimageview.RoundImageView;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.joooonho.SelectableRoundedImageView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row type 0 uses ViewHolder and row type 1 uses AdViewHolder. BasePhotosRecyclerAdapter supplies
 * fragmentManager and showPhotosWithoutVideo, which are used here but not declared in this class.
 */
public class MainWallRecyclerAdapter extends BasePhotosRecyclerAdapter<RecyclerView.ViewHolder > {

    public Context mContext;
    public Resources mResources;
    /**
     * mAdapter points back to this adapter. The anonymous listeners and Parse callbacks call
     * notifyItemChanged and notifyDataSetChanged through it.
     */
    public MainWallRecyclerAdapter mAdapter;

    /**
     * The list is the caller's own object, assigned by reference, so flags and counters changed
     * here on its groups and photos are seen by the caller too. Positions into it come from
     * getAdapterPosition and are range-checked before use.
     */
    public LinkedList<WallGroupInfo> arrayList;

    /**
     * Loaded once in the constructor from FontCache and reused for the follow button and the user
     * name on every bind.
     */
    public Typeface tfNotoSansMedium;
    /**
     * Stays null if either stored coordinate is exactly 0, since the constructor needs both to be
     * nonzero.
     */
    public ParseGeoPoint userGeoPoint;

    /**
     * Every one of these layout sizes is replaced in the constructor by a
     * MenuUtils.getDPApplyDimension result, so the literal initializers only hold until the
     * constructor runs.
     */
    public int ratingMarginLeft = 18;
    public int ratingBackgroundNormalMarginLeft = 18;
    public int ratingBackgroundBigMarginLeft = 20;

    public int ratingImageNormalWidth = 22;
    public int ratingImageNormalHeight = 22;
    public int ratingImageNormalMarginTop = 29;
    public int ratingBackgroundNormalMarginTop = 28;

    public int ratingImageBigWidth = 25;
    public int ratingImageBigHeight = 27;
    public int ratingImageBigMarginTop = 25;
    public int ratingBackgroundBigMarginTop = 28;

    public int followUserInfoMarginLeft = 10;
    public int followUserInfoMarginEnd = 10;
    public int followingUserInfoMarginEnd = 10;

    public int singlePhotoPaddingRight = 22;
    public int doublePhotoPaddingRight = 45;

    public int wallBtnExpandMarginTop = 155;
    public int wallBtnCollapseMarginTop = 4;

    /**
     * RelativeSizeSpan factor for the area and distance parts of the shop line. Example: on 15sp
     * text those parts render at 12sp.
     */
    public float areaSpannableSize = 0.8f;

    /**
     * One pool per kind of nested list, shared by all rows, so the photo pagers and page
     * indicators of different rows reuse each other's item views. Each nested RecyclerView is
     * attached to its pool on every bind.
     */
    public RecyclerView.RecycledViewPool mPhotoSharedPool = new RecyclerView.RecycledViewPool();
    public RecyclerView.RecycledViewPool mIndicatorSharedPool = new RecyclerView.RecycledViewPool();

    public String LOG_TAG = "MainWallRecyclerAdapter ";

    /**
     * Screen width in dp divided by 360, used to scale the ad size. The constructor sets it; the
     * default of 1 only holds until then.
     */
    public float scale = 1;

    /**
     * Chooses which activity class mContext is cast to wherever a host method is called, and also
     * gates the one-time target-user promotion, which runs only when this is false.
     */
    public boolean boolFromMainPage = true;

    /**
     * Replaced in the constructor by the screen width minus a fixed margin; singlePhotoWidth sets
     * the square single-photo layout and doublePhotoWidth the pager height.
     */
    public int singlePhotoWidth = 316;
    public int doublePhotoWidth = 275;

    /**
     * Copies the arguments, loads the font, reads the stored location and converts all layout
     * constants once, so each bind only copies numbers into LayoutParams.
     */
    public MainWallRecyclerAdapter(
            Context context,
            LinkedList<WallGroupInfo> arrayList,
            FragmentManager fragmentManager,
            boolean boolFromMainPage
    ){

        mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = mContext.getResources();
        this.fragmentManager = fragmentManager;
        this.boolFromMainPage = boolFromMainPage;
        // The string resource serves as the FontCache key; the shop name span and the mention
        // spans use the same key.
        this.tfNotoSansMedium = FontCache.get(mContext.getString(2131952383), mContext);

        // Both stored coordinates must be nonzero before a ParseGeoPoint is created.
        if(AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0){

            userGeoPoint = new ParseGeoPoint(
                    AppPreferencesHelper.getPrefUserLat(),
                    AppPreferencesHelper.getPrefUserLong());
        }

        // Example: a 1080 px wide screen at density 3 is 360 dp wide, giving a scale of 1.0; a 411
        // dp wide screen gives about 1.14.
        scale = mContext.getResources().getDisplayMetrics().widthPixels / mContext.getResources().getDisplayMetrics().density / 360f;

        // From here on each constant is replaced by MenuUtils.getDPApplyDimension of the value
        // shown.
        ratingMarginLeft = MenuUtils.getDPApplyDimension(mContext, 12f);

        ratingImageNormalWidth = MenuUtils.getDPApplyDimension(mContext, 18f);
        ratingImageNormalHeight = MenuUtils.getDPApplyDimension(mContext, 18f);
        ratingImageNormalMarginTop = MenuUtils.getDPApplyDimension(mContext, 29f);

        // The big rating image has the same width as the normal one but is taller and sits higher:
        // 18 by 21 at a top margin of 26, against 18 by 18 at 29.
        ratingImageBigWidth = MenuUtils.getDPApplyDimension(mContext, 18f);
        ratingImageBigHeight = MenuUtils.getDPApplyDimension(mContext, 21f);
        ratingImageBigMarginTop = MenuUtils.getDPApplyDimension(mContext, 26f);
        ratingBackgroundBigMarginTop = MenuUtils.getDPApplyDimension(mContext, 28.5f);
        ratingBackgroundNormalMarginTop = MenuUtils.getDPApplyDimension(mContext, 28.5f);

        ratingBackgroundNormalMarginLeft = MenuUtils.getDPApplyDimension(mContext, 11.5f);
        ratingBackgroundBigMarginLeft = MenuUtils.getDPApplyDimension(mContext, 11.5f);

        followUserInfoMarginLeft = MenuUtils.getDPApplyDimension(mContext, 10f);
        // The right margin of the name line is built from 108 while the follow button shows and
        // from 23 when it is hidden, so the name can run much closer to the edge without the
        // button.
        followUserInfoMarginEnd = MenuUtils.getDPApplyDimension(mContext, 108f);
        followingUserInfoMarginEnd = MenuUtils.getDPApplyDimension(mContext, 23f);

        singlePhotoPaddingRight = MenuUtils.getDPApplyDimension(mContext, 18f);
        doublePhotoPaddingRight = MenuUtils.getDPApplyDimension(mContext, 59f);

        wallBtnExpandMarginTop = MenuUtils.getDPApplyDimension(mContext, 155f);
        wallBtnCollapseMarginTop = MenuUtils.getDPApplyDimension(mContext, 30f);

        // Example: at 1080 px and density 3, 44 dp is 132 px, so singlePhotoWidth is 948; 85 dp is
        // 255 px, so doublePhotoWidth is 825. The cast truncates, so 44 at density 2.625 gives 115
        // px, not 116.
        singlePhotoWidth = mContext.getResources().getDisplayMetrics().widthPixels-
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
        doublePhotoWidth = mContext.getResources().getDisplayMetrics().widthPixels-
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Returns 1 for ad rows and 0 for post rows. onCreateViewHolder and onBindViewHolder branch on
     * these two values, so a new row type needs handling in all three methods.
     */
    @Override
    public int getItemViewType(int position) {

        if (arrayList.get(position).isBoolAd()) {
            return 1;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any viewType other than 0 gets the ad layout and an AdViewHolder.
        if(viewType == 0){

            View v = LayoutInflater.from(parent.getContext()).inflate(2131558690, parent, false);
            return new ViewHolder(v);
        }
        else{

            View ad = LayoutInflater.from(parent.getContext()).inflate(2131558689, parent, false);
            return new AdViewHolder(ad);
        }

    }

    /**
     * Rebinds a recycled holder. Most views are set in every branch, because a holder keeps
     * whatever the previous row left in it. Listeners are attached again on each bind and find
     * their row through getAdapterPosition when they fire, not through the position argument,
     * which can be stale by then.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Recomputed from the list; the ViewHolder cast below relies on this value matching the
        // type the holder was created for.
        int itemViewType = getItemViewType(position);

        if(itemViewType == 0){

            final ViewHolder viewHolder = (ViewHolder) holder;

            // Both branches set the author image, so a recycled view does not keep the previous
            // author's photo. Glide loads a non-empty URL with the placeholder shown meanwhile.
            if(arrayList.get(position).getStrUserProfileUrl() != null && arrayList.get(position).getStrUserProfileUrl().length() > 0){
                Glide.with(mContext).load(arrayList.get(position).getStrUserProfileUrl()).placeholder(2131231427).into(viewHolder.ivUserPhoto);
            }
            else {
                viewHolder.ivUserPhoto.setImageResource(2131231427);
            }

            if(arrayList.get(position).isBoolTargetUser()){

                viewHolder.ivTargetUser.setVisibility(View.VISIBLE);
            }
            else {

                viewHolder.ivTargetUser.setVisibility(View.GONE);
            }

            // A non-null cache entry means the current user follows this author. It decides the
            // button's text, background, color and typeface here, and whether the button shows at
            // all further down.
            ParseUser ptrUser = FollowingUserCache.get(arrayList.get(position).getStrUserId());

            // Each branch sets all four of text, background, color and typeface, so a recycled
            // button does not mix the two styles.
            if (ptrUser != null) {

                viewHolder.btnUserFollow.setText(mContext.getString(2131952081));
                viewHolder.btnUserFollow.setBackgroundResource(2131230875);
                viewHolder.btnUserFollow.setTextColor(mContext.getResources().getColor(2131099796));
                viewHolder.btnUserFollow.setTypeface(tfNotoSansMedium);

            } else {

                viewHolder.btnUserFollow.setText(mContext.getString(2131952080));
                viewHolder.btnUserFollow.setBackgroundResource(2131230874);
                viewHolder.btnUserFollow.setTextColor(mContext.getResources().getColor(2131100713));
                viewHolder.btnUserFollow.setTypeface(Typeface.DEFAULT);
            }

            // Index -1 hides the rating block; 0 to 3 share the normal size and margins and differ
            // only in image; 4 uses the big size, big top margin and big background margins. A
            // value outside -1 to 4 leaves the block visible with the size, margins and image of
            // whatever row last used this holder.
            int ratingIndex = arrayList.get(position).getRatingIndex();

            if(ratingIndex == -1){

                viewHolder.mealRatingLayout.setVisibility(View.GONE);
            }
            else {
                viewHolder.mealRatingLayout.setVisibility(View.VISIBLE);
            }

            if (ratingIndex == 0) {

                // getLayoutParams returns the view's own params object, and
                // RelativeLayout.LayoutParams extends ViewGroup.MarginLayoutParams, so the size
                // and margins set through the two casts all land on one object.
                RelativeLayout.LayoutParams ivMealRatingParams = (RelativeLayout.LayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingParams.width = ratingImageNormalWidth;
                ivMealRatingParams.height = ratingImageNormalHeight;
                viewHolder.ivMealRating.setLayoutParams(ivMealRatingParams);

                ViewGroup.MarginLayoutParams ivMealRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingMarginParams.leftMargin = ratingMarginLeft;
                ivMealRatingMarginParams.topMargin = ratingImageNormalMarginTop;

                viewHolder.ivMealRating.setLayoutParams(ivMealRatingMarginParams);

                ViewGroup.MarginLayoutParams roundRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRatingBackground.getLayoutParams();
                roundRatingMarginParams.leftMargin = ratingBackgroundNormalMarginLeft;
                roundRatingMarginParams.topMargin = ratingBackgroundNormalMarginTop;
                viewHolder.ivMealRatingBackground.setLayoutParams(roundRatingMarginParams);

                viewHolder.ivMealRating.setImageResource(2131231226);

            } else if (ratingIndex == 1) {

                RelativeLayout.LayoutParams ivMealRatingParams = (RelativeLayout.LayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingParams.width = ratingImageNormalWidth;
                ivMealRatingParams.height = ratingImageNormalHeight;
                viewHolder.ivMealRating.setLayoutParams(ivMealRatingParams);

                ViewGroup.MarginLayoutParams ivMealRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingMarginParams.leftMargin = ratingMarginLeft;
                ivMealRatingMarginParams.topMargin = ratingImageNormalMarginTop;

                viewHolder.ivMealRating.setLayoutParams(ivMealRatingMarginParams);

                ViewGroup.MarginLayoutParams roundRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRatingBackground.getLayoutParams();
                roundRatingMarginParams.leftMargin = ratingBackgroundNormalMarginLeft;
                roundRatingMarginParams.topMargin = ratingBackgroundNormalMarginTop;
                viewHolder.ivMealRatingBackground.setLayoutParams(roundRatingMarginParams);

                viewHolder.ivMealRating.setImageResource(2131231229);

            } else if (ratingIndex == 2) {

                RelativeLayout.LayoutParams ivMealRatingParams = (RelativeLayout.LayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingParams.width = ratingImageNormalWidth;
                ivMealRatingParams.height = ratingImageNormalHeight;
                viewHolder.ivMealRating.setLayoutParams(ivMealRatingParams);

                ViewGroup.MarginLayoutParams ivMealRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingMarginParams.leftMargin = ratingMarginLeft;
                ivMealRatingMarginParams.topMargin = ratingImageNormalMarginTop;

                viewHolder.ivMealRating.setLayoutParams(ivMealRatingMarginParams);

                ViewGroup.MarginLayoutParams roundRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRatingBackground.getLayoutParams();
                roundRatingMarginParams.leftMargin = ratingBackgroundNormalMarginLeft;
                roundRatingMarginParams.topMargin = ratingBackgroundNormalMarginTop;
                viewHolder.ivMealRatingBackground.setLayoutParams(roundRatingMarginParams);

                viewHolder.ivMealRating.setImageResource(2131231231);

            } else if (ratingIndex == 3) {

                RelativeLayout.LayoutParams ivMealRatingParams = (RelativeLayout.LayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingParams.width = ratingImageNormalWidth;
                ivMealRatingParams.height = ratingImageNormalHeight;
                viewHolder.ivMealRating.setLayoutParams(ivMealRatingParams);

                ViewGroup.MarginLayoutParams ivMealRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingMarginParams.leftMargin = ratingMarginLeft;
                ivMealRatingMarginParams.topMargin = ratingImageNormalMarginTop;

                viewHolder.ivMealRating.setLayoutParams(ivMealRatingMarginParams);

                ViewGroup.MarginLayoutParams roundRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRatingBackground.getLayoutParams();
                roundRatingMarginParams.leftMargin = ratingBackgroundNormalMarginLeft;
                roundRatingMarginParams.topMargin = ratingBackgroundNormalMarginTop;
                viewHolder.ivMealRatingBackground.setLayoutParams(roundRatingMarginParams);

                viewHolder.ivMealRating.setImageResource(2131231228);

            } else if (ratingIndex == 4) {

                // The big case also moves the background through its own big margins, which the
                // constructor sets to the same values as the normal ones.
                RelativeLayout.LayoutParams ivMealRatingParams = (RelativeLayout.LayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingParams.width = ratingImageBigWidth;
                ivMealRatingParams.height = ratingImageBigHeight;
                viewHolder.ivMealRating.setLayoutParams(ivMealRatingParams);

                ViewGroup.MarginLayoutParams ivMealRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRating.getLayoutParams();
                ivMealRatingMarginParams.leftMargin = ratingMarginLeft;
                ivMealRatingMarginParams.topMargin = ratingImageBigMarginTop;

                viewHolder.ivMealRating.setLayoutParams(ivMealRatingMarginParams);

                ViewGroup.MarginLayoutParams roundRatingMarginParams = (ViewGroup.MarginLayoutParams) viewHolder.ivMealRatingBackground.getLayoutParams();
                roundRatingMarginParams.leftMargin = ratingBackgroundBigMarginLeft;
                roundRatingMarginParams.topMargin = ratingBackgroundBigMarginTop;
                viewHolder.ivMealRatingBackground.setLayoutParams(roundRatingMarginParams);

                viewHolder.ivMealRating.setImageResource(2131231230);
            }

            viewHolder.ivMealRatingBackground.requestLayout();
            viewHolder.ivMealRating.requestLayout();

            // Hides the follow button on the current user's own posts and on authors already
            // followed, and narrows the name's right margin to match. ParseUser.getCurrentUser()
            // is dereferenced here without a null check, so binding a post row requires a
            // logged-in user.
            if(!arrayList.get(position).getStrUserId().equals(ParseUser.getCurrentUser().getObjectId()) && ptrUser==null){

                viewHolder.btnUserFollow.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) viewHolder.tvUserNameInfo.getLayoutParams();
                layoutParams.leftMargin = followUserInfoMarginLeft;
                layoutParams.rightMargin = followUserInfoMarginEnd;
                viewHolder.tvUserNameInfo.setLayoutParams(layoutParams);
            }
            else {

                viewHolder.btnUserFollow.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) viewHolder.tvUserNameInfo.getLayoutParams();
                layoutParams.leftMargin = followUserInfoMarginLeft;
                layoutParams.rightMargin = followingUserInfoMarginEnd;
                viewHolder.tvUserNameInfo.setLayoutParams(layoutParams);
            }

            // Null and empty names both become an empty string, so the length checks below alone
            // decide whether the name and shop segments are written.
            String strUserName = "";

            if(arrayList.get(position).getStrUserName() != null && arrayList.get(position).getStrUserName().length() > 0){

                strUserName = arrayList.get(position).getStrUserName();
            }

            String strShopName = "";

            if(arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0){

                strShopName = arrayList.get(position).getStrShopName();
            }

            // Both lines are cleared first because they are built with append below; without this
            // a recycled holder would show the previous row's text followed by this row's.
            viewHolder.tvShopInfo.setText("");
            viewHolder.tvUserNameInfo.setText("");
            viewHolder.tvUserNameInfo.setTypeface(tfNotoSansMedium);

            if (strUserName.length() > 0) {

                Spannable span = new SpannableString(strUserName);
                span.setSpan(new ForegroundColorSpan(Color.argb(0, 51, 51, 51)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The user name is drawn in (51, 51, 51) at alpha 204, which is 80 percent
                // opacity.
                SpannableString userNameText = new SpannableString(strUserName);
                userNameText.setSpan(new ForegroundColorSpan(Color.argb(204, 51, 51, 51)), 0, userNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvUserNameInfo.append(userNameText);
            }

            if(strShopName.length() > 0){

                // The separator is three characters: a space, one character and a space. The
                // ImageSpan over the range 1 to 2 draws the drawable in place of the middle
                // character, so the icon appears between two spaces and the character itself is
                // not drawn.
                Spannable text = new SpannableString(" 在 ");
                text.setSpan(new ForegroundColorSpan(Color.argb(128, 26, 26, 26)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Drawable drawable = mContext.getResources().getDrawable(2131231220);
                // ImageSpan draws the drawable inside its bounds, so the intrinsic size is set
                // first; without bounds the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.tvShopInfo.append(text);
                SpannableString shopNameText = new SpannableString(strShopName);
                shopNameText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(2131100694)), 0, shopNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The shop name uses the same font key as tfNotoSansMedium through
                // CustomTypefaceSpan, while the area and distance parts below use the sans-serif
                // family at reduced size.
                shopNameText.setSpan(new CustomTypefaceSpan("", FontCache.get(mContext.getString(2131952383), mContext)), 0, shopNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.tvShopInfo.append(shopNameText);
            }

            // Area and distance are appended only when the group carries a shop object; without
            // one the whole shop line is hidden, even if a shop name was appended above.
            if(arrayList.get(position).getShopObject() != null){

                viewHolder.tvShopInfo.setVisibility(View.VISIBLE);

                ParseObject ptrPlaceObject = arrayList.get(position).getShopObject();

                // Records whether any area part was written; it decides whether the third level
                // and the distance start with a comma or a space.
                boolean hasArea = false;

                // Example: areaLevelOne "A", an empty areaLevelTwo, areaLevelThree "C" and a
                // verified distance of 1.5 give " A", ",C", then ",1.50" followed by a space and
                // the unit text. Levels one and two are always preceded by a space; level three
                // gets a comma once an earlier level was written and no separator otherwise.
                if(ptrPlaceObject.containsKey("areaLevelOne")){

                    String strArea = ptrPlaceObject.getString("areaLevelOne");

                    if(strArea.length() > 0){

                        Spannable text = new SpannableString(" " + strArea);
                        text.setSpan(new ForegroundColorSpan(Color.argb(128, 26, 26, 26)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new RelativeSizeSpan(areaSpannableSize), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.tvShopInfo.append(text);
                        hasArea = true;
                    }
                }

                if(ptrPlaceObject.containsKey("areaLevelTwo")){

                    String strArea = ptrPlaceObject.getString("areaLevelTwo");

                    if(strArea.length() > 0){

                        Spannable text = new SpannableString(" " + strArea);
                        text.setSpan(new ForegroundColorSpan(Color.argb(128, 26, 26, 26)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new RelativeSizeSpan(areaSpannableSize), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.tvShopInfo.append(text);
                        hasArea = true;
                    }
                }

                if(ptrPlaceObject.containsKey("areaLevelThree")){

                    String strArea = ptrPlaceObject.getString("areaLevelThree");

                    if(strArea.length() > 0){

                        if(hasArea){

                            Spannable text = new SpannableString("," + strArea);
                            text.setSpan(new ForegroundColorSpan(Color.argb(128, 26, 26, 26)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new RelativeSizeSpan(areaSpannableSize), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.tvShopInfo.append(text);
                        }
                        else {

                            Spannable text = new SpannableString(strArea);
                            text.setSpan(new ForegroundColorSpan(Color.argb(128, 26, 26, 26)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new RelativeSizeSpan(areaSpannableSize), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.tvShopInfo.append(text);
                        }
                    }
                }

                // The language code of the current locale, compared only with "zh".
                String language = MenuUtils.getCurrentLocale(mContext).getLanguage();

                // Distance is written only for verified shops, and a distance of exactly 0 is
                // treated as absent.
                if(arrayList.get(position).getShopDistance() != 0 && arrayList.get(position).isBoolShopVerify()){

                    // Formatted with two decimals in the default locale, so 1.234 becomes 1.23,
                    // and some locales write the decimal mark as a comma.
                    double distance = arrayList.get(position).getShopDistance();

                    // The zh branch builds the same text as the other branch: a comma before the
                    // distance after an area part, a space otherwise.
                    if(language.equals("zh")){

                        if(hasArea) {
                            Spannable text;
                            text = new SpannableString("," + String.format("%.2f", distance) +
                                    " " + mContext.getString(2131952166));
                            text.setSpan(new ForegroundColorSpan(Color.argb(128, 26, 26, 26)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new RelativeSizeSpan(areaSpannableSize), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.tvShopInfo.append(text);
                        }
                        else {
                            Spannable text;
                            text = new SpannableString(" " + String.format("%.2f", distance) +
                                    " " + mContext.getString(2131952166));
                            text.setSpan(new ForegroundColorSpan(Color.argb(128, 26, 26, 26)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new RelativeSizeSpan(areaSpannableSize), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.tvShopInfo.append(text);
                        }
                    }
                    else {

                        Spannable text;
                        if(hasArea) {
                            text = new SpannableString("," + String.format("%.2f", distance) +
                                    " " + mContext.getString(2131952166));
                        }
                        else {
                            text = new SpannableString(" " + String.format("%.2f", distance) +
                                    " " + mContext.getString(2131952166));
                        }

                        text.setSpan(new ForegroundColorSpan(Color.argb(128, 26, 26, 26)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new RelativeSizeSpan(areaSpannableSize), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.tvShopInfo.append(text);
                    }
                }
            }
            else {

                // No shop object hides the line, including any shop name appended to it.
                viewHolder.tvShopInfo.setVisibility(View.GONE);
            }

            // Each click resolves its row through getAdapterPosition at click time; the range
            // check skips clicks on a holder being removed, whose position is -1.
            viewHolder.tvShopInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                        navToShopInfo(viewHolder.getAdapterPosition());
                    }
                }
            });

            // The name and the author photo both open the author's account; navToFriendAccount
            // ignores a null or empty id.
            viewHolder.tvUserNameInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                        navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());
                    }
                }
            });

            viewHolder.ivUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                        navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());
                    }
                }
            });

            // A fully transparent highlight color, so pressing the shop line draws no colored
            // highlight behind its text.
            viewHolder.tvShopInfo.setHighlightColor(Color.parseColor("#00000000"));

            // Layout by photo count: more than one uses the horizontal pager, exactly one uses the
            // fixed single-photo layout, and zero hides both.
            if(arrayList.get(position).getWallInfoListSize() > 1){

                viewHolder.photoRecyclerViewPager.setVisibility(View.VISIBLE);
                viewHolder.singlePhotoLayout.setVisibility(View.GONE);
            }
            else if(arrayList.get(position).getWallInfoListSize() == 1){

                // A single photo never shows back-to-first; the later check also hides it, since
                // it needs at least two photos.
                viewHolder.ivBackToFirst.setVisibility(View.GONE);
                viewHolder.photoRecyclerViewPager.setVisibility(View.GONE);
                viewHolder.singlePhotoLayout.setVisibility(View.VISIBLE);

                // The single-photo layout always shows photo 0, whatever getCurrentPage holds.
                Wallinfo wallinfo = arrayList.get(position).getWallinfoLinkedList().get(0);

                if (wallinfo.get_photo_uri() != null && wallinfo.get_photo_uri().length() > 0) {

                    // asBitmap loads the image as a still bitmap, so an animated image shows one
                    // frame; the placeholder shows while it loads.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(wallinfo.get_photo_uri())
                            .apply(new RequestOptions().placeholder(2131231206))
                            .into(viewHolder.ivSinglePhoto);
                }
                else {
                    // A missing URI sets a fixed resource, so the recycled view drops the previous
                    // photo.
                    viewHolder.ivSinglePhoto.setImageResource(2131231586);
                }

                if(wallinfo.getBoolVideo()){

                    viewHolder.ivSinglePhotoVideoIcon.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.ivSinglePhotoVideoIcon.setVisibility(View.GONE);
                }

                if(wallinfo.isBoolToSubject()){

                    viewHolder.singlePhotoToSubjectLayout.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.singlePhotoToSubjectLayout.setVisibility(View.GONE);
                }
            }
            else {
                viewHolder.photoRecyclerViewPager.setVisibility(View.GONE);
                viewHolder.singlePhotoLayout.setVisibility(View.GONE);
            }

            // Change animations are turned off on both nested lists so that the notify calls made
            // on every swipe rebind items in place instead of cross-fading them.
            RecyclerView.ItemAnimator itemAnimator = viewHolder.photoRecyclerViewPager.getItemAnimator();

            if (itemAnimator instanceof SimpleItemAnimator) {

                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }

            // The single-photo layout is a square whose side is singlePhotoWidth; the pager only
            // takes its height from doublePhotoWidth and keeps the width given by its layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.singlePhotoLayout.getLayoutParams();
            layoutParams.width = singlePhotoWidth;
            layoutParams.height = singlePhotoWidth;
            viewHolder.singlePhotoLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams doublePhotoLayoutParams = (RelativeLayout.LayoutParams) viewHolder.photoRecyclerViewPager.getLayoutParams();
            doublePhotoLayoutParams.height = doublePhotoWidth;
            viewHolder.photoRecyclerViewPager.setLayoutParams(doublePhotoLayoutParams);

            // A new MealPhotoRecyclerAdapter and LinearLayoutManager are created on every bind and
            // stored on the group, replacing those from earlier binds. The pager adapter receives
            // the group's own photo list, the same list whose read flags the callbacks here
            // change.
            arrayList.get(position).mealPhotoRecyclerAdapter = new MealPhotoRecyclerAdapter(
                    mContext,
                    arrayList.get(position).getWallinfoLinkedList(),
                    fragmentManager,
                    boolFromMainPage);

            viewHolder.photoRecyclerViewPager.setAdapter(arrayList.get(position).mealPhotoRecyclerAdapter);

            arrayList.get(position).linearLayoutManager = new LinearLayoutManager(mContext);
            arrayList.get(position).linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.photoRecyclerViewPager.setLayoutManager(arrayList.get(position).linearLayoutManager);
            // RecyclerViewPager tuning: a drag of 15 percent of a page is enough to switch, fling
            // velocity is scaled by 0.1, and one fling moves at most one page.
            viewHolder.photoRecyclerViewPager.setTriggerOffset(0.15f);
            viewHolder.photoRecyclerViewPager.setFlingFactor(0.1f);
            viewHolder.photoRecyclerViewPager.setSinglePageFling(true);
            // The right padding is set again on each bind, from the value the constructor
            // converted from 59.
            viewHolder.photoRecyclerViewPager.setPadding(0,0, doublePhotoPaddingRight,0);
            viewHolder.photoRecyclerViewPager.setRecycledViewPool(mPhotoSharedPool);

            RecyclerView.ItemAnimator indicatorItemAnimator = viewHolder.photoIndicatorRecyclerView.getItemAnimator();

            if (indicatorItemAnimator instanceof SimpleItemAnimator) {

                ((SimpleItemAnimator) indicatorItemAnimator).setSupportsChangeAnimations(false);
            }

            // The indicators get their own adapter over the same photo list; the page callback
            // refreshes it after changing the read flags.
            arrayList.get(position).photoIndicatorRecyclerAdapter = new PhotoIndicatorRecyclerAdapter(mContext, arrayList.get(position).getWallinfoLinkedList());
            viewHolder.photoIndicatorRecyclerView.setAdapter(arrayList.get(position).photoIndicatorRecyclerAdapter);

            arrayList.get(position).photoIndicatorLinearLayoutManager = new LinearLayoutManager(mContext);
            arrayList.get(position).photoIndicatorLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.photoIndicatorRecyclerView.setLayoutManager(arrayList.get(position).photoIndicatorLinearLayoutManager);
            viewHolder.photoIndicatorRecyclerView.setRecycledViewPool(mIndicatorSharedPool);

            // The first photo flagged as read is the page to restore. The page callback and
            // back-to-first leave exactly one photo flagged, so the first match is the current
            // one. Example: flags false, true, false restore page 1.
            int currentReadIndex = -1;

            for(int i=0;i<arrayList.get(position).getWallInfoListSize();i++){

                if(arrayList.get(position).getWallinfoLinkedList().get(i).isBoolRead()){

                    currentReadIndex = i;

                    break;
                }
            }

            // With no flagged photo the pager starts at the first page.
            if(currentReadIndex != -1){

                viewHolder.photoRecyclerViewPager.scrollToPosition(currentReadIndex);
            }
            else {

                viewHolder.photoRecyclerViewPager.scrollToPosition(0);
            }

            // Back-to-first shows only when the restored page is the last of at least two.
            // Example: with three photos and photo 2 flagged it shows; with photo 1 flagged it
            // stays hidden.
            if(arrayList.get(position).getWallInfoListSize() > 1 && currentReadIndex == arrayList.get(position).getWallInfoListSize()-1){

                viewHolder.ivBackToFirst.setVisibility(View.VISIBLE);
            }
            else {

                viewHolder.ivBackToFirst.setVisibility(View.GONE);
            }

            // Resets the group to page 0: scrolls, hides the button, flags only photo 0 as read
            // and sets currentPage to 0, then rebinds the row so the counters and caption switch
            // to the first photo.
            viewHolder.ivBackToFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    viewHolder.photoRecyclerViewPager.scrollToPosition(0);
                    viewHolder.ivBackToFirst.setVisibility(View.GONE);

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int count = arrayList.get(viewHolder.getAdapterPosition()).getWallInfoListSize();

                        for(int i=0;i<count;i++){

                            if(i==0){
                                arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(i).setBoolRead(true);
                                arrayList.get(viewHolder.getAdapterPosition()).setCurrentPage(0);
                            }
                            else {
                                arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(i).setBoolRead(false);
                            }
                        }

                        // The rebind is posted so it runs after this handler returns, and it reads
                        // the adapter position again at that moment.
                        viewHolder.photoRecyclerViewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        });
                    }
                }
            });

            // The holder keeps its pager across binds, so old listeners are removed before the new
            // one is added; otherwise each rebind would add another listener and every page change
            // would run them all.
            viewHolder.photoRecyclerViewPager.clearOnPageChangedListeners();
            viewHolder.photoRecyclerViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
                @Override
                public void OnPageChanged(int oldPosition, int newPosition) {

                    // Example: four photos and a swipe to page 2 unflag photos 0, 1 and 3, flag
                    // photo 2 and set currentPage to 2. A newPosition of count or more clears
                    // every flag and leaves currentPage unchanged.
                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int count = arrayList.get(viewHolder.getAdapterPosition()).getWallInfoListSize();

                        for (int i = 0; i < newPosition; i++) {

                            if(i < count) {

                                arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(i).setBoolRead(false);
                            }
                        }

                        for (int i = newPosition + 1; i < count; i++) {

                            arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(i).setBoolRead(false);
                        }

                        // The indicators are notified before the new flag is set, but
                        // notifyDataSetChanged only schedules the rebind, so they are redrawn
                        // after the flag is in place on this same thread.
                        if(arrayList.get(viewHolder.getAdapterPosition()).photoIndicatorRecyclerAdapter != null) {
                            arrayList.get(viewHolder.getAdapterPosition()).photoIndicatorRecyclerAdapter.notifyDataSetChanged();
                        }

                        if(newPosition < count) {

                            arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(newPosition).setBoolRead(true);
                            arrayList.get(viewHolder.getAdapterPosition()).setCurrentPage(newPosition);
                        }

                        // Rebinding the whole row switches the counters, like state and caption to
                        // the new page's photo.
                        viewHolder.photoRecyclerViewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        });
                    }
                }
            });

            // Opens one of eight host pop-ups, chosen by whether the post is the current user's,
            // whether the group has a shop name and which activity hosts the list. The
            // friend-without-shop pop-ups take only the photo; the other three variants also take
            // the row position.
            viewHolder.ivBtnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int currentPage = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();
                        if (currentPage >= 0 && currentPage < arrayList.get(viewHolder.getAdapterPosition()).getWallInfoListSize()) {

                            if (arrayList.get(viewHolder.getAdapterPosition()).getStrUserId().equals(ParseUser.getCurrentUser().getObjectId())) {

                                if (arrayList.get(viewHolder.getAdapterPosition()).getStrShopName() != null &&
                                        arrayList.get(viewHolder.getAdapterPosition()).getStrShopName().length() > 0) {

                                    if(boolFromMainPage) {

                                        ((MainPageActivity) mContext).showSelfPhotoPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage), viewHolder.getAdapterPosition());
                                    }
                                    else {

                                        ((MealScrollViewActivity) mContext).showSelfPhotoPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage), viewHolder.getAdapterPosition());
                                    }

                                } else {

                                    if(boolFromMainPage) {

                                        ((MainPageActivity) mContext).showSelfPhotoWithoutShopPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage), viewHolder.getAdapterPosition());
                                    }else {

                                        ((MealScrollViewActivity) mContext).showSelfPhotoWithoutShopPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage), viewHolder.getAdapterPosition());
                                    }
                                }
                            } else {

                                if (arrayList.get(viewHolder.getAdapterPosition()).getStrShopName() != null &&
                                        arrayList.get(viewHolder.getAdapterPosition()).getStrShopName().length() > 0) {

                                    if(boolFromMainPage) {

                                        ((MainPageActivity) mContext).showFriendPhotoPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage), viewHolder.getAdapterPosition());
                                    }
                                    else {

                                        ((MealScrollViewActivity) mContext).showFriendPhotoPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage), viewHolder.getAdapterPosition());
                                    }

                                } else {

                                    if(boolFromMainPage) {

                                        ((MainPageActivity) mContext).showFriendPhotoWithoutShopPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage));
                                    }
                                    else {

                                        ((MealScrollViewActivity) mContext).showFriendPhotoWithoutShopPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage));
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // Cleared here because both are built with append further down.
            viewHolder.tvLikeList.setText("");
            viewHolder.tvBookmarkList.setText("");

            // Defaults set before the page-dependent part; if currentPage is out of range,
            // read-more stays hidden and the like icon keeps this resource.
            viewHolder.wallReadMoreLayout.setVisibility(View.GONE);
            viewHolder.ivLike.setImageResource(2131231218);

            // All counters, icons, the caption and the detail text come from the photo at
            // getCurrentPage, so a swipe changes them through the rebind posted by the page
            // callback.
            int currentPage = arrayList.get(position).getCurrentPage();

            if(currentPage >= 0 && currentPage < arrayList.get(position).getWallInfoListSize()) {

                Wallinfo wallInfo = arrayList.get(position).getWallinfoLinkedList().get(currentPage);

                viewHolder.tvLike.setText(wallInfo.get_like_num() + "");
                viewHolder.tvComment.setText(wallInfo.get_comment_num() + "");
                viewHolder.tvBookmark.setText(wallInfo.get_bookmark_num() + "");

                // The text comes from getStrPhotoCreateTime but is shown only when the raw created
                // date is present.
                if(wallInfo.get_photo_created_date() != null){

                    viewHolder.tvPhotoCreateTime.setText(wallInfo.getStrPhotoCreateTime());
                }
                else {
                    viewHolder.tvPhotoCreateTime.setText("");
                }

                // A null or empty category hides the whole category layout.
                if(wallInfo.getStrCategory() != null && wallInfo.getStrCategory().length() > 0){

                    viewHolder.categoryLayout.setVisibility(View.VISIBLE);
                    viewHolder.tvCategory.setText(wallInfo.getStrCategory());
                }
                else {
                    viewHolder.categoryLayout.setVisibility(View.GONE);
                }

                // The like lookup starts only when the photo has likes, no lookup is running or
                // done, and a photo object exists. queryUserLike may answer from the preference
                // store right away, so the get_user_like check just below already sees a cached
                // answer on this bind.
                if(wallInfo.get_like_num() > 0 && !wallInfo.isBoolQueringLike() && !wallInfo.getBoolQuertLike() &&
                        wallInfo.get_photo_object() != null){

                    queryUserLike(position, wallInfo);
                }

                // Same lazy pattern for the bookmark state, read by the favorite check just below.
                if(wallInfo.get_bookmark_num() > 0 && !wallInfo.isBoolQueringBookmark() && !wallInfo.getBoolQueryBookmark() &&
                        wallInfo.get_photo_object() != null){

                    queryUserBookmark(position, wallInfo);
                }

                if (wallInfo.get_user_like()) {

                    viewHolder.ivLike.setImageResource(2131231219);
                }
                else {
                    viewHolder.ivLike.setImageResource(2131231218);
                }

                if (wallInfo.get_photo_favorite()) {

                    viewHolder.ivBookmark.setImageResource(2131231215);
                }
                else {

                    viewHolder.ivBookmark.setImageResource(2131231214);
                }

                // Example with get_user_like true, a like list of self, "B" and "C", and like_num
                // 5: the self resource text, then " , ", then "B", then a space, the first count
                // resource, 3 and the second count resource. With exactly two names the joiner is
                // a resource text padded by spaces instead of " , ".
                if(wallInfo.get_user_like() || wallInfo.get_like_list().size() > 0){

                    // When the current user liked the photo, the first slot shows a resource text
                    // instead of list entry 0; handlePhotoLike and queryLikeList both add the
                    // current user with index 0.
                    if (wallInfo.get_user_like()) {

                        SpannableString userNameText = new SpannableString(mResources.getString(2131951974));
                        viewHolder.tvLikeList.append(userNameText);
                    }
                    else {

                        if(wallInfo.get_like_list().get(0) != null && wallInfo.get_like_list().get(0).length() > 0){

                            SpannableString userNameText = new SpannableString(wallInfo.get_like_list().get(0));
                            viewHolder.tvLikeList.append(userNameText);
                        }
                    }

                    int likeListSize = wallInfo.get_like_list().size();

                    // The loop visits index 1 and, when the list holds three or more entries,
                    // index 2; index 2 writes the remaining count, never a third name.
                    for(int i=1;i<likeListSize && i <= 2;i++) {

                        if(i==1 && wallInfo.get_like_list().size() <= 2) {

                            SpannableString text = new SpannableString(" " + (mResources.getString(2131951973)) + " ");
                            viewHolder.tvLikeList.append(text);
                        }
                        else if(i==1 && wallInfo.get_like_list().size() > 2) {

                            SpannableString text = new SpannableString(" , ");
                            viewHolder.tvLikeList.append(" , ");
                        }

                        if(i==1) {

                            if(wallInfo.get_like_list().get(i) != null && wallInfo.get_like_list().get(i).length() > 0){

                                SpannableString likeNameText = new SpannableString(wallInfo.get_like_list().get(i));
                                viewHolder.tvLikeList.append(likeNameText);
                            }
                        }
                        else if(i==2) {

                            // The remainder uses like_num rather than the list size, because
                            // queryLikeList fetches at most three names. Example: like_num 10 with
                            // three names gives 8.
                            int remainingCount = wallInfo.get_like_num()-2;
                            SpannableString text;

                            // zh puts the count directly between the two resource texts; other
                            // languages surround it with spaces, so 8 is written as "8" in zh and
                            // as " 8 " elsewhere.
                            String language = MenuUtils.getCurrentLocale(mContext).getLanguage();

                            if(language.equals("zh")){

                                text = new SpannableString(" " + mResources.getString(2131952008) +
                                        remainingCount +
                                        mResources.getString(2131952007));
                            }
                            else {

                                text = new SpannableString(" " + mResources.getString(2131952008) +
                                        " "+remainingCount+" " +
                                        mResources.getString(2131952007));
                            }

                            viewHolder.tvLikeList.append(text);
                        }
                    }
                }
                else {

                    viewHolder.tvLikeList.append(mContext.getString(2131952253));
                }

                // One bookmark uses the singular resource text and any larger count the plural
                // one; at zero the icon and text are hidden, though the hidden text is still
                // filled.
                if(wallInfo.get_bookmark_num() > 0){

                    viewHolder.ivBookmarkList.setVisibility(View.VISIBLE);
                    viewHolder.tvBookmarkList.setVisibility(View.VISIBLE);

                    if(wallInfo.get_bookmark_num()==1){

                        viewHolder.tvBookmarkList.append(wallInfo.get_bookmark_num() + " " + mContext.getString(2131951993));
                    }
                    else {
                        viewHolder.tvBookmarkList.append(wallInfo.get_bookmark_num() + " " + mContext.getString(2131951994));
                    }
                }
                else {
                    viewHolder.ivBookmarkList.setVisibility(View.GONE);
                    viewHolder.tvBookmarkList.setVisibility(View.GONE);
                    viewHolder.tvBookmarkList.append(mContext.getString(2131952252));
                }

                // With extended caption data the caption is set as a Spannable buffer, so
                // handlePhotoDescriptionTag can cast the text and add mention spans after the
                // hashtag helper has run. Without it the plain caption is appended and only
                // hashtags are handled.
                viewHolder.tvPhotoDescription.setText("");

                if(wallInfo.getStrCaptionMsgExt() != null){

                    viewHolder.tvPhotoDescription.setText(
                            wallInfo.get_caption_msg(), TextView.BufferType.SPANNABLE);

                    // The helper is told the caption is collapsed whenever this photo's
                    // description is not extended.
                    handlePhotoDescriptionHashTag(viewHolder, wallInfo, !wallInfo.isBoolViewExtend());

                    handlePhotoDescriptionTag(viewHolder, wallInfo);
                }
                else {

                    viewHolder.tvPhotoDescription.setText("");

                    if(wallInfo.get_caption_msg() != null && wallInfo.get_caption_msg().length() > 0){

                        viewHolder.tvPhotoDescription.append(wallInfo.get_caption_msg());
                        handlePhotoDescriptionHashTag(viewHolder, wallInfo, !wallInfo.isBoolViewExtend());
                    }
                }

                // Setting a movement method makes TextView keep its text as a Spannable, which
                // Linkify and the cast in stripUnderlines rely on, even for an empty caption.
                viewHolder.tvPhotoDescription.setMovementMethod(LinkMovementMethod.getInstance());

                // Linkify adds URLSpans for web addresses, and stripUnderlines then replaces each
                // with a URLSpanNoUnderline over the same range.
                Linkify.addLinks(viewHolder.tvPhotoDescription, Linkify.WEB_URLS);

                stripUnderlines(viewHolder.tvPhotoDescription);

                // judge if need to show "more"
                if (wallInfo.isBoolViewExtend()) {

                    // Extended view: no line limit, the detail block with the like and bookmark
                    // lists shows, and the like names are fetched unless a fetch is running or has
                    // already succeeded.
                    viewHolder.tvPhotoDescription.setMaxLines(Integer.MAX_VALUE);
                    viewHolder.wallDetailLayout.setVisibility(View.VISIBLE);

                    if(wallInfo.get_like_num() > 0 && !wallInfo.getBoolQueryLikeList() && !wallInfo.isBoolQueringLikeList()){

                        queryLikeList(wallInfo, viewHolder.getAdapterPosition());
                    }
                } else {

                    // Collapsed view: three lines plus the read-more control; tapping it or the
                    // caption text extends only the current photo.
                    viewHolder.tvPhotoDescription.setMaxLines(3);
                    viewHolder.wallDetailLayout.setVisibility(View.GONE);
                    viewHolder.wallReadMoreLayout.setVisibility(View.VISIBLE);
                }
            }
            else {

                // An out-of-range currentPage blanks the counters and hides the detail block
                // instead of indexing the photo list.
                viewHolder.tvLike.setText("");
                viewHolder.tvComment.setText("");
                viewHolder.tvBookmark.setText("");
                viewHolder.tvPhotoCreateTime.setText("");
                viewHolder.wallDetailLayout.setVisibility(View.GONE);
            }

            // The touch listener is set on every bind, replacing the previous holder's listener.
            viewHolder.tvPhotoDescription.setOnTouchListener(new LinkMovementMethodOverride());

            viewHolder.wallReadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    extendPhotoDescription(viewHolder);
                }
            });

            // Opens the like list only when there is something to show: the current user's own
            // like or at least one fetched name.
            viewHolder.tvLikeList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int currentPage = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();

                        if(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage).get_user_like() ||
                                arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage).get_like_list().size()>0) {

                            navToLikeList(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage));
                        }
                    }
                }
            });

            // Opens the bookmark list when the current photo has at least one bookmark.
            viewHolder.tvBookmarkList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int currentPage = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();

                        if(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage).get_bookmark_num() > 0) {

                            navToBookmarkList(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage));
                        }
                    }
                }
            });

            viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The connectivity check comes first, so an offline tap changes neither the
                    // counter nor the stored like state.
                    if(!MenuUtils.isOnline(mContext)){

                        MenuUtils.toast(mContext, 2131952024);
                        return;
                    }

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int currentPage = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();
                        // handlePhotoLike toggles, so a tap on a liked photo removes the like.
                        handlePhotoLike(viewHolder, currentPage, false);
                    }
                }
            });

            viewHolder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        // The page is fixed at tap time, so the dialog's answer applies to that
                        // photo even if the pager moves while the dialog is open; the row is
                        // looked up again when the answer arrives.
                        final int page = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();

                        PopUpHandleBookmarkDialogFragment.Listener listener = new PopUpHandleBookmarkDialogFragment.Listener() {
                            @Override
                            public void returnData(int index) {

                                // Index 0 adds a bookmark and index 1 removes it; any other index
                                // does nothing.
                                if (index == 0) {
                                    // new bookmark

                                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                                        Wallinfo wallInfo = arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(page);

                                        AppPreferencesHelper.setPrefBoolPhotoBookmark(true);

                                        int tempBookmarkCount = wallInfo.get_bookmark_num();

                                        // The count rises only when the photo was not yet a
                                        // favorite. Example: count 3 and not a favorite gives 4;
                                        // count 3 and already a favorite stays 3.
                                        if (!wallInfo.get_photo_favorite()) {

                                            wallInfo.set_bookmark_num(tempBookmarkCount + 1);
                                        }

                                        wallInfo.set_photo_favorite(true);
                                        // The key is the photo's objectId plus "_bookmark", the
                                        // same key queryUserBookmark reads, so later lookups take
                                        // this answer without querying. This line requires a photo
                                        // object.
                                        AppPreferencesHelper.setUserBookmarkPhoto(wallInfo.get_photo_object().getObjectId() + "_bookmark", "true");

                                        if(boolFromMainPage) {

                                            ((MainPageActivity) mContext).showTextBookmark();
                                        }
                                        else {

                                            ((MealScrollViewActivity) mContext).showTextBookmark();
                                        }

                                        mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());

                                        // check bookmark mission
                                        MenuUtils.checkCompleteNewbieBookmarkMission(mContext);

                                        // The mission and achievement hooks run on every add,
                                        // including confirming an existing bookmark; the cloud
                                        // function, named by a string resource, gets type
                                        // "bookmark".
                                        MenuUtils.completeDailyMission(mContext, "bookmark");

                                        if(MenuUtils.getNotifyAchievementBookmark()) {

                                            // check achievement
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("type", "bookmark");
                                            ParseCloud.callFunctionInBackground(mContext.getString(2131951876), params);
                                        }
                                    }
                                }
                                else if(index == 1){

                                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                                        Wallinfo wallInfo = arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(page);

                                        AppPreferencesHelper.setPrefBoolPhotoBookmark(true);

                                        int tempBookmarkCount = wallInfo.get_bookmark_num();

                                        // The count falls only when it is positive and the photo
                                        // was a favorite. Example: count 1 and a favorite gives 0;
                                        // count 0 stays 0.
                                        if (tempBookmarkCount > 0 && wallInfo.get_photo_favorite()) {

                                            wallInfo.set_bookmark_num(tempBookmarkCount - 1);
                                        }

                                        wallInfo.set_photo_favorite(false);
                                        AppPreferencesHelper.setUserBookmarkPhoto(wallInfo.get_photo_object().getObjectId() + "_bookmark", "false");
                                        mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                                    }
                                }
                            }
                        };

                        if(boolFromMainPage) {

                            // The dialog gets the photo's objectId and the host's class name as a
                            // string, and is shown on the host activity's own fragment manager
                            // rather than the one passed to the constructor.
                            PopUpHandleBookmarkDialogFragment popUpHandleBookmarkDialogFragment = PopUpHandleBookmarkDialogFragment.newInstance(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(page).get_photo_object().getObjectId(), "MainPageActivity");
                            popUpHandleBookmarkDialogFragment.setListener(listener);
                            popUpHandleBookmarkDialogFragment.show(((MainPageActivity) mContext).getSupportFragmentManager(), "handle bookmark");
                        }
                        else {

                            PopUpHandleBookmarkDialogFragment popUpHandleBookmarkDialogFragment = PopUpHandleBookmarkDialogFragment.newInstance(arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(page).get_photo_object().getObjectId(), "MealScrollViewActivity");
                            popUpHandleBookmarkDialogFragment.setListener(listener);
                            popUpHandleBookmarkDialogFragment.show(((MealScrollViewActivity) mContext).getSupportFragmentManager(), "handle bookmark");
                        }
                    }
                }
            });

            viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int currentPage = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();

                        if(currentPage >= 0 && currentPage < arrayList.get(viewHolder.getAdapterPosition()).getWallInfoListSize()) {

                            // Requires a photo object; the host opens the comments with the row
                            // position, the photo id and the author id.
                            if (arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage).get_photo_object() != null) {

                                navToCommentList(
                                        viewHolder.getAdapterPosition(),
                                        arrayList.get(viewHolder.getAdapterPosition()).
                                                getWallinfoLinkedList().get(currentPage).get_photo_object().getObjectId(),
                                        arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());
                            }
                        }
                    }
                }
            });

            viewHolder.btnUserFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no logged-in user the host's checkLoginStatus runs first; if there is
                    // still no user with an objectId afterwards, a toast shows and nothing
                    // changes.
                    if(ParseUser.getCurrentUser() == null || ParseUser.getCurrentUser().getObjectId() == null){

                        if(boolFromMainPage) {

                            ((MainPageActivity) mContext).checkLoginStatus();
                        }
                        else {

                            ((MealScrollViewActivity) mContext).checkLoginStatus();
                        }

                        if(ParseUser.getCurrentUser() == null || ParseUser.getCurrentUser().getObjectId() == null){

                            MenuUtils.toast(mContext, R.string.login_error_description);
                            return;
                        }
                    }

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        // The follow state is read from the cache again at click time, not taken
                        // from the bind, so two quick taps follow and then unfollow.
                        ParseUser ptrUser = FollowingUserCache.get(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());

                        if (ptrUser == null) {

                            // Following writes the local follow record and the cache the button
                            // reads, then increments following_user_count on the current user and
                            // adds the author to its following relation. Unfollowing does the
                            // reverse with -1. The SDK refuses to save another user's row ("Cannot
                            // save a ParseUser that is not authenticated."), so the author's
                            // follow_user_count is raised by the server from the relation change.
                            AppPreferencesHelper.setUserFollow(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId(), AppPreferencesHelper.getPrefUserId());
                            // The cache entry is the group's ParseUser for the author; once
                            // present, binding treats the author as followed.
                            FollowingUserCache.put(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId(), arrayList.get(viewHolder.getAdapterPosition()).getParseUser());

                            // The author's follow_user_count is incremented on the group's
                            // ParseUser and saved; the empty callback does not check the outcome
                            // of this save.
                            arrayList.get(viewHolder.getAdapterPosition()).getParseUser().increment("follow_user_count");
                            arrayList.get(viewHolder.getAdapterPosition()).getParseUser().saveInBackground(
                                    new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                        }
                                    });

                            // The current user's counter and its following relation change in one
                            // background save.
                            ParseUser.getCurrentUser().increment("following_user_count");
                            ParseUser.getCurrentUser().getRelation("following").add(arrayList.get(viewHolder.getAdapterPosition()).getParseUser());
                            ParseUser.getCurrentUser().saveInBackground(
                                    new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                        }
                                    });


                        } else {

                            // Unfollowing removes the preference record and the cache entry, then
                            // applies -1 to both counters with the same two background saves.
                            AppPreferencesHelper.deleteUserFollow(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());
                            FollowingUserCache.remove(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());

                            arrayList.get(viewHolder.getAdapterPosition()).getParseUser().increment("follow_user_count", -1);
                            arrayList.get(viewHolder.getAdapterPosition()).getParseUser().saveInBackground(
                                    new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                        }
                                    });

                            ParseUser.getCurrentUser().increment("following_user_count", -1);
                            ParseUser.getCurrentUser().getRelation("following").remove(arrayList.get(viewHolder.getAdapterPosition()).getParseUser());
                            ParseUser.getCurrentUser().saveInBackground(
                                    new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                        }
                                    });
                        }

                        // Every card of this author shows the new follow state.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

            // A tap on the empty caption area extends the description like the read-more control.
            viewHolder.viewCaptionEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    extendPhotoDescription(viewHolder);
                }
            });

            // Shows the text matching indices 0 to 4 in a layout that runs an animation and is
            // hidden again when it ends; index -1 shows nothing.
            viewHolder.ivMealRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        final int ratingIndex = arrayList.get(viewHolder.getAdapterPosition()).getRatingIndex();

                        if(ratingIndex != -1) {

                            if (ratingIndex == 0) {

                                viewHolder.tvMealRatingText.setText(mContext.getString(2131952340));

                            } else if (ratingIndex == 1) {

                                viewHolder.tvMealRatingText.setText(mContext.getString(2131952342));

                            } else if (ratingIndex == 2) {

                                viewHolder.tvMealRatingText.setText(mContext.getString(2131952344));

                            } else if (ratingIndex == 3) {

                                viewHolder.tvMealRatingText.setText(mContext.getString(2131952341));

                            } else if (ratingIndex == 4) {

                                viewHolder.tvMealRatingText.setText(mContext.getString(2131952343));
                            }

                            viewHolder.mealRatingTextLayout.setVisibility(View.VISIBLE);

                            Animation animation = AnimationUtils.loadAnimation(mContext, 2130772013);
                            viewHolder.mealRatingTextLayout.startAnimation(animation);

                            // The listener is attached after startAnimation and is still in time,
                            // because a view animation only starts on the view's next draw.
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    viewHolder.mealRatingTextLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                }
            });

            // DoubleClick separates single and double taps. A single tap opens the viewer with all
            // photos of the group for a still photo, or the video pop-up for a video; a double tap
            // toggles the like with the animation.
            viewHolder.ivSinglePhoto.setOnClickListener(new DoubleClick(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int currentPage = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();
                        LinkedList<Wallinfo> wallInfoList = arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList();

                        if(!wallInfoList.get(currentPage).getBoolVideo()) {

                            showPhotosWithoutVideo(wallInfoList);
                        }
                        else {

                            Wallinfo wallInfo = wallInfoList.get(currentPage);

                            if(boolFromMainPage) {

                                ((MainPageActivity)mContext).showPopUpVideo(wallInfo.getVideoUrl(), wallInfo.get_photo_uri());
                            }
                            else {

                                ((MealScrollViewActivity)mContext).showPopUpVideo(wallInfo.getVideoUrl(), wallInfo.get_photo_uri());
                            }
                        }
                    }
                }

                @Override
                public void onDoubleClick(View v) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int page = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();
                        handlePhotoLike(viewHolder, page, true);
                    }
                }
            }));

            viewHolder.singlePhotoToSubjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                        int currentPage = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();

                        navToNotificationSubject(
                                arrayList.get(viewHolder.getAdapterPosition()).
                                        getWallinfoLinkedList().get(currentPage).getStrSubject());
                    }
                }
            });

            // The target-user promotion runs once: only outside the main page, for a target-user
            // row, while the promotion preference is on. The shown flag is stored before the
            // animation starts, so later binds and rows skip it.
            if(!boolFromMainPage && arrayList.get(position).isBoolTargetUser() &&
                    AppPreferencesHelper.getPrefBoolPromoteTargetUser() &&
                    !AppPreferencesHelper.getPrefBoolHasPromoteTargetUserInMealScroll()){

                AppPreferencesHelper.setPrefBoolHasPromoteTargetUserInMealScroll(true);
                showMENUDayPromoteTargetUser(viewHolder);
            }
        }
        else if(itemViewType == 1){

            // Ad rows reuse one container per holder: the previous ad is removed and this group's
            // own ad view is moved in.
            final AdViewHolder adViewHolder = (AdViewHolder) holder;

            if(adViewHolder.adView.getChildCount() > 0){
                adViewHolder.adView.removeAllViews();
            }

            ViewGroup adView = arrayList.get(position).getAdView();

            // A View can have only one parent, and addView throws IllegalStateException for a
            // child that already has one, so the ad view is first detached from the row that
            // showed it before.
            if(adView.getParent() != null){
                ((ViewGroup)adView.getParent()).removeView(adView);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adViewHolder.adView.getLayoutParams();
            // The ad is 320 by 50 scaled by screen width. At 1080 px and density 3 the scale is
            // 1.0, the width 960 px and the height 960 × 50 / 320 = 150 px; on a 411 dp screen
            // both grow by 411/360.
            layoutParams.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,320, mContext.getResources().getDisplayMetrics())*scale);
            layoutParams.height = (int)(layoutParams.width * 50f/320f);
            adViewHolder.adView.setLayoutParams(layoutParams);

            // The ad view gets its own params object of the same size as the container, so the ad
            // fills it exactly.
            RelativeLayout.LayoutParams adViewLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewLayoutParam.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,320, mContext.getResources().getDisplayMetrics())*scale);
            adViewLayoutParam.height = (int)(adViewLayoutParam.width * 50f/320f);
            adView.setLayoutParams(adViewLayoutParam);

            adViewHolder.adView.addView(adView);
        }
    }

    /**
     * Counts ad rows and post rows alike, since both live in arrayList.
     */
    @Override
    public int getItemCount() {

        return arrayList.size();
    }

    /**
     * Looks up every post-row view once at creation; binding relies on these ids existing in the
     * post layout and on the casts matching the layout's view classes.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundImageView ivUserPhoto;
        public RoundedImageView ivMealRatingBackground;
        public ImageView ivMealRating;
        public TextView btnUserFollow;

        public RelativeLayout mealRatingLayout;

        public TextView tvShopInfo;
        public TextView tvUserNameInfo;
        public ImageView ivTargetUser;
        public RelativeLayout promoteTargetUserLayout;

        public RecyclerViewPager photoRecyclerViewPager;
        public RelativeLayout singlePhotoLayout;
        public SelectableRoundedImageView ivSinglePhoto;
        public ImageView ivSinglePhotoVideoIcon;

        public RelativeLayout singlePhotoToSubjectLayout;
        public ImageView ivBackToFirst, ivLikeAnimation;
        public RecyclerView photoIndicatorRecyclerView;
        public ImageView ivBtnMore;

        public View viewCaptionEmpty;
        public TextView tvPhotoDescription;
        public ImageView ivLike, ivBookmark;
        public TextView tvLike, tvComment, tvBookmark;
        public RelativeLayout likeLayout, commentLayout, bookmarkLayout;

        public RelativeLayout wallBtnLayout;
        public RelativeLayout wallReadMoreLayout;
        public RelativeLayout wallDetailLayout;

        public TextView tvPhotoCreateTime;

        public RelativeLayout categoryLayout;
        public ImageView ivCategoryIcon;
        public TextView tvCategory;

        public TextView tvLikeList;
        public ImageView ivLikeList;

        public TextView tvBookmarkList;
        public ImageView ivBookmarkList;

        public RelativeLayout mealRatingTextLayout;
        public TextView tvMealRatingText;

        public ViewHolder(View v) {
            super(v);

            ivUserPhoto = (RoundImageView)v.findViewById(R.id.iv_main_user_photo);
            ivMealRatingBackground = (RoundedImageView)v.findViewById(R.id.iv_round_background);
            ivMealRating = (ImageView)v.findViewById(R.id.iv_meal_rating);
            btnUserFollow = (TextView)v.findViewById(R.id.btn_user_follow);

            mealRatingLayout = v.findViewById(R.id.mealRatingLayout);

            tvShopInfo = (TextView)v.findViewById(R.id.iv_shop_info);
            tvUserNameInfo = (TextView)v.findViewById(R.id.iv_user_info);
            ivTargetUser = (ImageView)v.findViewById(R.id.iv_target_user);
            promoteTargetUserLayout = (RelativeLayout) v.findViewById(R.id.promoteTargetUserLayout);

            photoRecyclerViewPager = v.findViewById(R.id.photoRecyclerView);
            singlePhotoLayout = v.findViewById(R.id.singlePhotoLayout);
            ivSinglePhoto = (SelectableRoundedImageView)v.findViewById(R.id.iv_single_photo);
            ivSinglePhotoVideoIcon = (ImageView)v.findViewById(R.id.iv_single_photo_video_icon);

            singlePhotoToSubjectLayout = v.findViewById(R.id.singlePhotoToSubjectLayout);
            ivBackToFirst = (ImageView)v.findViewById(R.id.iv_back_to_first);
            ivLikeAnimation = (ImageView)v.findViewById(R.id.iv_meal_like_animation);
            photoIndicatorRecyclerView = v.findViewById(R.id.photoIndicatorRecyclerView);
            ivBtnMore = (ImageView)v.findViewById(R.id.iv_btn_more);

            viewCaptionEmpty = v.findViewById(R.id.viewCaptionEmpty);
            tvPhotoDescription = (TextView)v.findViewById(R.id.tv_photo_description);
            ivLike = (ImageView)v.findViewById(R.id.iv_post_like);
            ivBookmark = (ImageView)v.findViewById(R.id.iv_post_bookmark);
            tvLike = (TextView)v.findViewById(R.id.tv_post_like);
            tvComment = (TextView)v.findViewById(R.id.tv_post_comment);
            tvBookmark = (TextView)v.findViewById(R.id.tv_post_bookmark);
            likeLayout = (RelativeLayout)v.findViewById(R.id.post_like_layout);
            commentLayout = (RelativeLayout)v.findViewById(R.id.post_comment_layout);
            bookmarkLayout = (RelativeLayout)v.findViewById(R.id.post_bookmark_layout);
            wallBtnLayout = (RelativeLayout)v.findViewById(R.id.wallBtnLayout);
            wallReadMoreLayout = (RelativeLayout)v.findViewById(R.id.wallReadMoreLayout);
            wallDetailLayout = (RelativeLayout)v.findViewById(R.id.wallDetailLayout);
            tvPhotoCreateTime = (TextView)v.findViewById(R.id.tv_photo_time);

            categoryLayout = v.findViewById(R.id.categoryLayout);
            ivCategoryIcon = v.findViewById(R.id.ivCategoryIcon);
            tvCategory = v.findViewById(R.id.tvCategory);

            tvLikeList = (TextView)v.findViewById(R.id.tvLikeList);
            ivLikeList = (ImageView)v.findViewById(R.id.ivLikeList);
            tvBookmarkList = (TextView)v.findViewById(R.id.tvBookmarkList);
            ivBookmarkList = (ImageView)v.findViewById(R.id.ivBookmarkList);

            mealRatingTextLayout = v.findViewById(R.id.mealRatingTextLayout);
            tvMealRatingText = v.findViewById(R.id.tvMealRatingText);
        }
    }

    /**
     * Holds only the container into which the group's ad view is placed at bind time.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout adView;


        public AdViewHolder(View v) {
            super(v);

            adView = (RelativeLayout)v.findViewById(R.id.rl_ad_view);
        }
    }

    /**
     * Extends the caption of the current photo and rebinds the row. The group's expand flag limits
     * the analytics call to the first extension in a group, while the extend flag is per photo, so
     * swiping to another photo of the group shows it collapsed again.
     */
    public final void extendPhotoDescription(final ViewHolder viewHolder){

        if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

            if(!arrayList.get(viewHolder.getAdapterPosition()).isBoolExpand()){

                arrayList.get(viewHolder.getAdapterPosition()).setBoolExpand(true);

                if(boolFromMainPage) {

                    ((MainPageActivity) mContext).sendMealViewGA("Meal_View", viewHolder.getAdapterPosition(), "currentMeal");
                }
                else {

                    ((MealScrollViewActivity) mContext).sendMealViewGA("Meal_View", viewHolder.getAdapterPosition(), "currentMeal");
                }
            }

            int currentPage = arrayList.get(viewHolder.getAdapterPosition()).getCurrentPage();

            if(currentPage >= 0 && currentPage < arrayList.get(viewHolder.getAdapterPosition()).getWallInfoListSize()) {

                arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(currentPage).setBoolViewExtend(true);
            }

            // The rebind applies the unlimited line count and, through the extended branch, starts
            // the like-name fetch.
            mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Builds a new HashTagHelper on each bind and stores it on the photo, replacing any earlier
     * one. A hashtag tap opens its tag page; a tap on plain caption text extends a collapsed
     * caption and rebinds the row, and does nothing once extended.
     */
    public final void handlePhotoDescriptionHashTag(ViewHolder viewHolder, Wallinfo wallInfo, boolean isCollapsed){

        wallInfo.hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(2131100694), new HashTagHelper.OnHashTagClickListener() {

            @Override
            public void onHashTagClicked(String hashTag) {

                navToHashTag(hashTag);
            }
        }, new HashTagHelper.OnTextClickListener() {
            @Override
            public void onTextClicked(String text) {

                // click truncated text will toggle extend
                if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

                    // Sets the group's expand flag and the photo's extend flag directly, without
                    // the analytics call made by extendPhotoDescription.
                    if(!wallInfo.isBoolViewExtend()){

                        arrayList.get(viewHolder.getAdapterPosition()).setBoolExpand(true);
                        wallInfo.setBoolViewExtend(true);

                        mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                }
            }
        }, '_','$','&');

        wallInfo.hashTagHelper.handle(viewHolder.tvPhotoDescription, isCollapsed);
    }

    /**
     * Turns mentions into clickable bold spans using the JSON from getStrCaptionMsgExt: an object
     * whose "content" array lists the caption's pieces in order, each with "type" and "text", and
     * mentions also with "objectId". Each mention is searched from a running offset built from the
     * lengths of the pieces before it, so a repeated name links the occurrence at its own place.
     */
    public final void handlePhotoDescriptionTag(final ViewHolder viewHolder, final Wallinfo wallInfo){

        String tagInfo = wallInfo.getStrCaptionMsgExt();

        // The cast expects the TextView to hold a Spannable; the only caller sets the caption with
        // BufferType.SPANNABLE first.
        final Spannable spannable = (Spannable) viewHolder.tvPhotoDescription.getText();

        if(tagInfo != null && tagInfo.length() > 0){

            try {

                JSONObject jsonObject = new JSONObject(tagInfo);
                JSONArray jsonArray = jsonObject.getJSONArray("content");

                // Example: caption "Hi Ann!" with pieces text "Hi ", mention "Ann" and text "!":
                // the first piece moves the offset to 3, indexOf finds "Ann" at 3, the spans cover
                // 3 to 6, and the offset becomes 6.
                int currentStart = 0;

                for (int i = 0; i < jsonArray.length(); i++) {

                    String currentContent = jsonArray.get(i).toString();

                    try {

                        JSONObject jsonTemp = new JSONObject(currentContent);
                        String dataType = jsonTemp.getString("type");

                        if(dataType.equals("mention")){

                            final String str_user_id = jsonTemp.getString("objectId");
                            String str_user_name = jsonTemp.getString("text");

                            // A mention not found at or after the offset gets no span, but the
                            // offset still grows by its length.
                            int startIndex = wallInfo.get_caption_msg().indexOf(str_user_name, currentStart);

                            if (startIndex >= 0 && str_user_name != null && str_user_name.length() > 0){

                                int endIndex = startIndex + str_user_name.length();

                                ClickableSpan clickableSpan = new ClickableSpan() {

                                    @Override
                                    public void onClick(View view) {

                                        navToFriendAccount(str_user_id);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {

                                        ds.setColor(mResources.getColor(2131100694));
                                        ds.setUnderlineText(false); // set to false to remove underline
                                    }
                                };

                                CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("", FontCache.get(mContext.getString(2131952383), mContext));

                                // INCLUSIVE_INCLUSIVE lets both spans grow when text is inserted
                                // at their edges.
                                spannable.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                spannable.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                // The offset grows by the mention's length rather than moving to
                                // endIndex, so it tracks piece boundaries only while the pieces
                                // cover the caption from its start.
                                currentStart += str_user_name.length();
                            }
                            else {

                                currentStart += str_user_name.length();
                            }
                        }
                        else {

                            currentStart += jsonTemp.getString("text").length();
                        }
                    }
                    catch (JSONException e) {

                        // an unreadable item advances the search by its raw length
                        currentStart += currentContent.length();
                    }
                }
            }
            catch (JSONException e){

                // malformed caption data leaves the description without mention spans
            }
        }
    }

    /**
     * Fills get_user_like for one photo, from the preference "<objectId>_like" when one is stored,
     * otherwise from the first Activity row of type like by the current user on that photo.
     * getUserLikePhoto must return a non-null string, empty when nothing is stored.
     */
    public final void queryUserLike(final int position, final Wallinfo wallInfo) {

        if (wallInfo.get_photo_object() != null) {

            String strPhotoLike = AppPreferencesHelper.getUserLikePhoto(wallInfo.get_photo_object().getObjectId() + "_like");

            // A stored value is applied at once, marks the photo as queried and does not refresh
            // the row; any stored value other than "true" counts as not liked.
            if (strPhotoLike.length() > 0) {

                if (strPhotoLike.equals("true")) {

                    wallInfo.set_user_like(true);
                    wallInfo.setBoolQueryLike(true);
                    wallInfo.setBoolQueringLike(false);
                } else {

                    wallInfo.set_user_like(false);
                    wallInfo.setBoolQueryLike(true);
                    wallInfo.setBoolQueringLike(false);
                }

            } else {

                // The querying flag is set before the request, so binds during the request do not
                // start a second one.
                wallInfo.setBoolQueringLike(true);

                ParseQuery<ParseObject> activityQuery = ParseQuery.getQuery("Activity");

                activityQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                activityQuery.whereEqualTo("type", "like");
                activityQuery.whereEqualTo("photo", wallInfo.get_photo_object());

                // Only the type key is fetched, since the callback needs nothing but whether a row
                // exists.
                List<String> keysToInclude = Collections.singletonList("type");
                activityQuery.selectKeys(keysToInclude);

                activityQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {


                        // A found row stores "true"; an error whose message equals the compared
                        // string resource stores "false". Any other error stores nothing but still
                        // marks the photo as queried, so this Wallinfo is not queried again and
                        // keeps its earlier like state.
                        if (e == null && object != null) {

                            AppPreferencesHelper.setUserLikePhoto(wallInfo.get_photo_object().getObjectId() + "_like", "true");
                            wallInfo.set_user_like(true);
                        } else if (e != null && e.getMessage().equals(mContext.getString(2131952402))) {

                            AppPreferencesHelper.setUserLikePhoto(wallInfo.get_photo_object().getObjectId() + "_like", "false");
                            wallInfo.set_user_like(false);
                        }

                        wallInfo.setBoolQueryLike(true);
                        wallInfo.setBoolQueringLike(false);

                        // Refreshes the position given at bind time, checked only against the list
                        // size, so after inserts or removals it may refresh a different row.
                        if(position >=0 && position < arrayList.size()){

                            mAdapter.notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * This mirrors queryUserLike using the "<objectId>_bookmark" preference and BookmarkDetail
     * rows. Only a missing row is stored as "false"; other errors leave the preference empty.
     */
    public final void queryUserBookmark(final int position, final Wallinfo wallInfo){

        if(wallInfo.get_photo_object() != null) {

            // The bookmark dialog writes this same key, so a bookmark added or removed there is
            // answered from the preference here.
            String nStrPhotoFavorite = AppPreferencesHelper.getUserBookmarkPhoto(wallInfo.get_photo_object().getObjectId() + "_bookmark");

            if (nStrPhotoFavorite.length() > 0) {

                if (nStrPhotoFavorite.equals("true")) {

                    wallInfo.set_photo_favorite(true);
                    wallInfo.setBoolQueringBookmark(false);
                    wallInfo.setBoolQueryBookmark(true);
                } else {

                    wallInfo.set_photo_favorite(false);
                    wallInfo.setBoolQueringBookmark(false);
                    wallInfo.setBoolQueryBookmark(true);
                }
            } else {

                // Set before the request so rebinds while it runs do not query again.
                wallInfo.setBoolQueringBookmark(true);

                ParseQuery<ParseObject> bookmarkDetailQuery = ParseQuery.getQuery("BookmarkDetail");
                bookmarkDetailQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                bookmarkDetailQuery.whereEqualTo("photo", wallInfo.get_photo_object());

                // Only listId is fetched; the callback needs nothing but whether a row exists.
                List<String> keysToInclude = Collections.singletonList("listId");
                bookmarkDetailQuery.selectKeys(keysToInclude);

                bookmarkDetailQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {

                        if (e == null && object != null) {

                            AppPreferencesHelper.setUserBookmarkPhoto(wallInfo.get_photo_object().getObjectId() + "_bookmark", "true");
                            wallInfo.set_photo_favorite(true);
                        } else if (e != null && "no results found for query".equals(e.getMessage())) {

                            AppPreferencesHelper.setUserBookmarkPhoto(wallInfo.get_photo_object().getObjectId() + "_bookmark", "false");
                            wallInfo.set_photo_favorite(false);
                        }

                        wallInfo.setBoolQueringBookmark(false);
                        wallInfo.setBoolQueryBookmark(true);

                        // Same position refresh as in queryUserLike, checked only against the list
                        // size.
                        if(position >=0 && position < arrayList.size()){

                            mAdapter.notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches up to three display names of users who liked the photo and rebuilds the photo's like
     * name and id lists from them. The user query keeps users whose objectIdPtr matches a fromUser
     * of the like rows found by the inner query.
     */
    public final void queryLikeList(final Wallinfo wallInfo, final int position) {

        wallInfo.setBoolQueringLikeList(true);

        final ParseQuery<ParseObject> activityQuery = ParseQuery.getQuery("Activity");
        activityQuery.whereEqualTo("photo", wallInfo.get_photo_object());
        activityQuery.whereEqualTo("type", "like");
        // Like rows beyond the first 1000 are not considered when picking names.
        activityQuery.setLimit(1000);

        final ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
        userQuery.whereMatchesKeyInQuery("objectIdPtr", "fromUser", activityQuery);
        // Three names are enough for the like-list text, which writes at most two names and a
        // count.
        userQuery.setLimit(3);

        userQuery.selectKeys(Collections.singletonList("displayName"));
        userQuery.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> like_list, ParseException e) {


                // On success both lists are cleared and refilled in the returned order; the
                // current user is added with index 0 and others with -1, matching how
                // handlePhotoLike adds the current user.
                if (e == null) {

                    wallInfo.clean_like_list();
                    wallInfo.clean_like_object_list();

                    for (int i = 0; i < like_list.size(); i++) {

                        String strUserName = "";

                        // A user without displayName gets an empty name, which the like-list text
                        // leaves out while still writing its separator.
                        if (like_list.get(i).containsKey("displayName")) {
                            strUserName = like_list.get(i).getString("displayName");
                        }

                        if (like_list.get(i).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                            wallInfo.add_like_list(strUserName, 0);
                            wallInfo.add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                        } else {
                            wallInfo.add_like_list(strUserName, -1);
                            wallInfo.add_like_object_list(like_list.get(i).getObjectId(), -1);
                        }
                    }

                    wallInfo.setBoolQueringLikeList(false);
                    wallInfo.setBoolQueryLikeList(true);
                } else {

                    // On failure both flags are cleared, so the next bind of an extended caption
                    // starts a new fetch.
                    wallInfo.setBoolQueringLikeList(false);
                    wallInfo.setBoolQueryLikeList(false);
                }

                // Same position refresh as in queryUserLike, checked only against the list size.
                if(position >=0 && position < arrayList.size()){

                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Toggles the current user's like on the photo at page in the holder's row: the model, names,
     * counter and preference change at once and the row is rebound, while Activity rows are
     * created or deleted in the background. doubleClicked only adds the animation and delays the
     * rebind until it ends; a double tap on a liked photo removes the like without animation.
     */
    public final void handlePhotoLike(final ViewHolder viewHolder, int page, boolean doubleClicked){

        if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <arrayList.size()) {

            final Wallinfo wallInfo = arrayList.get(viewHolder.getAdapterPosition()).getWallinfoLinkedList().get(page);

            if (wallInfo.get_user_like()) {

                // remove from the like list
                wallInfo.set_user_like(false);

                // The current user's entry is removed only when it is first in the list, which is
                // where likes added here and names fetched by queryLikeList put it.
                if(wallInfo.get_like_object_list().size() > 0 &&
                        wallInfo.get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())){

                    wallInfo.get_like_object_list().remove(0);
                    wallInfo.get_like_list().remove(0);
                }

                // Example: like_num 5 becomes 4.
                wallInfo.set_like_num(wallInfo.get_like_num() - 1);

                ParseQuery<ParseObject> queryLike = ParseQuery.getQuery("Activity");
                queryLike.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                queryLike.whereEqualTo("type", "like");
                queryLike.whereEqualTo("photo", wallInfo.get_photo_object());
                // Every matching Activity row is deleted, so repeated likes are removed together;
                // a failed query deletes nothing and leaves the local unlike in place.
                queryLike.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> like, ParseException e) {

                        if (e == null) {
                            for (int i = 0; i < like.size(); i++) {

                                like.get(i).deleteInBackground();
                            }
                        }
                    }
                });

                // Written as "false" right away, so queryUserLike will not query this photo again.
                AppPreferencesHelper.setUserLikePhoto(wallInfo.get_photo_object().getObjectId() + "_like", "false");
                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());

            } else {

                // A like needs the author's ParseUser for the toUser field; when the group has
                // none, the tap has no effect.
                if(arrayList.get(viewHolder.getAdapterPosition()).getParseUser() != null) {

                    // The current user's name goes first unless it is already there, so repeated
                    // likes do not add a second entry.
                    if(wallInfo.get_like_object_list().size() > 0){

                        if(!wallInfo.get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())){

                            String strUserName = ParseUser.getCurrentUser().getString("displayName");

                            if (strUserName == null) {
                                strUserName = "";
                            }

                            wallInfo.add_like_list(strUserName, 0);
                            wallInfo.add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                        }
                    }
                    else {

                        String strUserName = ParseUser.getCurrentUser().getString("displayName");

                        if (strUserName == null) {
                            strUserName = "";
                        }

                        wallInfo.add_like_list(strUserName, 0);
                        wallInfo.add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                    }

                    wallInfo.set_user_like(true);

                    // The ACL lets anyone read the like and only the current user change it.
                    final ParseObject activity = new ParseObject("Activity");
                    final ParseACL activity_acl = new ParseACL();
                    activity_acl.setPublicReadAccess(true);
                    activity_acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                    activity.setACL(activity_acl);
                    activity.put("type", "like");
                    activity.put("fromUser", ParseUser.getCurrentUser());
                    activity.put("toUser", arrayList.get(viewHolder.getAdapterPosition()).getParseUser());
                    activity.put("photo", wallInfo.get_photo_object());
                    activity.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {

                            // A failed save takes back the like shown locally, unless it was
                            // already undone.
                            if (e != null && wallInfo.get_user_like()) {

                                wallInfo.set_user_like(false);

                                // The current user may be gone by the time the callback runs, so
                                // it is checked before its id is compared.
                                if(ParseUser.getCurrentUser() != null && wallInfo.get_like_object_list().size() > 0 &&
                                        wallInfo.get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())){

                                    wallInfo.get_like_object_list().remove(0);
                                    wallInfo.get_like_list().remove(0);
                                }

                                wallInfo.set_like_num(wallInfo.get_like_num() - 1);
                                AppPreferencesHelper.setUserLikePhoto(wallInfo.get_photo_object().getObjectId() + "_like", "false");
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                    // for like the photo
                    AppPreferencesHelper.setUserLikePhoto(wallInfo.get_photo_object().getObjectId() + "_like", "true");

                    // The counter and preference change before the save finishes. Example: 4 likes
                    // become 5 at once and return to 4 only if the save callback reports an error.
                    wallInfo.set_like_num(wallInfo.get_like_num() + 1);

                    if(doubleClicked) {

                        viewHolder.ivLikeAnimation.setVisibility(View.VISIBLE);
                        Animation animation4 = AnimationUtils.loadAnimation(mContext, 2130772021);
                        viewHolder.ivLikeAnimation.startAnimation(animation4);

                        animation4.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                viewHolder.ivLikeAnimation.setVisibility(View.GONE);
                                if(viewHolder.getAdapterPosition() >=0 && viewHolder.getAdapterPosition() < arrayList.size()){

                                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    else {

                        if(viewHolder.getAdapterPosition() >=0 && viewHolder.getAdapterPosition() < arrayList.size()){

                            mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                        }
                    }

                    // These hooks run only for a new like; removing a like calls neither of them.
                    MenuUtils.completeDailyMission(mContext, "like");

                    if(MenuUtils.getNotifyAchievementLike()) {

                        // check achievement
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("type", "like");
                        ParseCloud.callFunctionInBackground(mContext.getString(2131951876), params);
                    }
                }
            }
        }
    }

    /**
     * Replaces each URLSpan in the TextView's text with a URLSpanNoUnderline over the same range
     * and URL. getSpans returns an array, so removing and adding spans inside the loop does not
     * disturb the iteration. The text must be a Spannable.
     */
    public final void stripUnderlines(TextView textView) {
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
    }

    /**
     * Shows the promotion layout for the length of its animation and hides it when the animation
     * ends.
     */
    public final void showMENUDayPromoteTargetUser(final ViewHolder viewHolder){

        Animation animation = AnimationUtils.loadAnimation(mContext, 2130772023);
        viewHolder.promoteTargetUserLayout.setVisibility(View.VISIBLE);
        viewHolder.promoteTargetUserLayout.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                viewHolder.promoteTargetUserLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Opens the shop page only for a verified shop with a shop object, sending an analytics event
     * through the host first; an unverified shop or a missing object shows one of two toast
     * resources instead.
     */
    public final void navToShopInfo(int position){

        if(arrayList.get(position).isBoolShopVerify()) {

            if (arrayList.get(position).getShopObject() != null) {

                if(boolFromMainPage) {

                    ((MainPageActivity) mContext).sendMealViewGA("To Shop info", position, "currentUser");
                }
                else {

                    ((MealScrollViewActivity) mContext).sendMealViewGA("To Shop info", position, "currentUser");
                }

                Intent intent = new Intent(mContext, ShopInfoActivity.class);
                intent.putExtra("shop_id", arrayList.get(position).getShopObject().getObjectId());
                // This list always passes show_bookmark_tutorial as true.
                intent.putExtra("show_bookmark_tutorial", true);
                mContext.startActivity(intent);
            } else {
                MenuUtils.toast(mContext, mContext.getString(2131952357));
            }
        }
        else {

            MenuUtils.toast(mContext, mContext.getString(2131952254));
        }
    }

    /**
     * Null or empty ids are ignored, so rows and mentions without a user id open nothing.
     */
    public final void navToFriendAccount(String strUserId){

        if(strUserId != null && strUserId.length() > 0) {

            Intent intent = new Intent(mContext, FriendAccountActivity.class);
            intent.putExtra("user_object_id", strUserId);
            mContext.startActivity(intent);
        }
    }

    /**
     * The tag is passed exactly as the helper reported it.
     */
    public final void navToHashTag(String hashTag){

        Intent intent = new Intent(mContext, HashTagActivity.class);

        intent.putExtra("str_hashTag", hashTag);

        mContext.startActivity(intent);
    }

    /**
     * Both list screens need the photo's object id and open nothing without a photo object.
     */
    public final void navToLikeList(Wallinfo wallInfo){

        if (wallInfo.get_photo_object() != null) {

            Intent intent = new Intent(mContext, LikeListActivity.class);
            intent.putExtra("photo_object_id", wallInfo.get_photo_object().getObjectId());
            intent.putExtra("like_num", wallInfo.get_like_num());
            mContext.startActivity(intent);
        }
    }

    public final void navToBookmarkList(Wallinfo wallInfo){

        if (wallInfo.get_photo_object() != null) {

            Intent intent = new Intent(mContext, BookmarkListActivity.class);
            intent.putExtra("photo_object_id", wallInfo.get_photo_object().getObjectId());
            // The bookmark count travels under the extra key "like_num", the same key the like
            // list uses for its count.
            intent.putExtra("like_num", wallInfo.get_bookmark_num());
            mContext.startActivity(intent);
        }
    }

    /**
     * Delegates to the host activity chosen by boolFromMainPage.
     */
    public final void navToCommentList(int photoPagePosition, String photoObjectId, String strUserObjectId){

        if(boolFromMainPage) {

            ((MainPageActivity) mContext).navToCommentList(photoPagePosition, photoObjectId, strUserObjectId);
        }
        else {
            ((MealScrollViewActivity) mContext).navToCommentList(photoPagePosition, photoObjectId, strUserObjectId);
        }
    }

    /**
     * The subject string is passed through unchanged, null included.
     */
    public final void navToNotificationSubject(String strSubject){

        Intent intent = new Intent(mContext, NotificationSubjectActivity.class);

        intent.putExtra("str_subject", strSubject);

        mContext.startActivity(intent);
    }
}
