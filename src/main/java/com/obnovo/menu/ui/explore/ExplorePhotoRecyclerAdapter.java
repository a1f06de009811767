/*
 * Shows meal photos as a grid of tall, equal-height thumbnail cells and opens a meal viewer when
 * one is tapped. The constructor computes a usable width once. onCreateViewHolder sizes each
 * inflated cell from that width, and onBindViewHolder sets the badges, row-dependent margins, the
 * Picasso image load and a tap listener for each position. A tap goes through navToPageView, which
 * logs analytics events, collects every meal ID in list order and starts MealScrollViewActivity at
 * the tapped index. The boolClick flag is raised on each tap and stays set until a caller clears
 * it through setBoolAdapterClick.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;

public class ExplorePhotoRecyclerAdapter extends RecyclerView.Adapter<ExplorePhotoRecyclerAdapter.ViewHolder>{
    /**
     * Held by reference to the caller's list, so item count, binding and taps all read whatever
     * that list holds at the moment they run.
     */
    public LinkedList<ThumbnailPhoto> arrayList;
    public Resources mResources;
    public Context mContext;
    /**
     * Becomes true on every tap through navToPageView; nothing in this class resets it, so callers
     * read it with getBoolAdpaterClick and clear it with setBoolAdapterClick.
     */
    public boolean boolClick;
    public ExplorePhotoRecyclerAdapter mAdapter;
    /**
     * Display width in pixels minus 10 dp, filled in by the constructor before any holder is
     * created.
     */
    public int screenWidth = 0;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView ivThumbnailImage;
        public TextView textView;
        public ImageView ivVideoIcon;
        public RelativeLayout thumbnailLayout;
        public RelativeLayout contentLayout;
        public RelativeLayout recommendLayout;
        public ImageView ivRecommend;
        public ImageView ivTargetUserIcon;
        public ImageView ivMultiPhoto;

        public ViewHolder(View v) {
            super(v);
            ivThumbnailImage = v.findViewById(R.id.iv_thumbnail_image);
            textView = (TextView) v.findViewById(R.id.text);
            ivVideoIcon = v.findViewById(R.id.iv_video_icon);
            thumbnailLayout = v.findViewById(R.id.thumbnail_layout);
            contentLayout = v.findViewById(R.id.content_layout);
            recommendLayout = v.findViewById(R.id.recommend_layout);
            ivTargetUserIcon = v.findViewById(R.id.iv_target_user_icon);
            ivMultiPhoto = v.findViewById(R.id.iv_multi_photo);
            ivRecommend = v.findViewById(R.id.iv_recommend);
        }
    }

    public ExplorePhotoRecyclerAdapter(Context context, LinkedList<ThumbnailPhoto> myDataset) {
        mContext = context;
        mAdapter = ExplorePhotoRecyclerAdapter.this;
        arrayList = myDataset;
        mResources = mContext.getResources();
        // Example: a 1080 px wide screen at density 3.0 turns 10 dp into 30.0, cast to 30, so
        // screenWidth is 1050.
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,mResources.getDisplayMetrics());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the view layout params from the
        // parent, which the next lines rely on being non-null.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thumbnail_photo, parent, false);

        // Three thumbnails per row
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Integer division drops any remainder: 1050 / 3 gives 350 px. Only the height is set
        // here; the width is left to the inflated layout and its parent.
        layoutParams.height = screenWidth / 3;

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both branches set visibility because holders are recycled, so a cell would otherwise
        // keep the previous item's badge; the badge shows only for two or more photos.
        if(arrayList.get(position).getMealPhotoCount() > 1){
            holder.ivMultiPhoto.setVisibility(View.VISIBLE);
        }else{
            holder.ivMultiPhoto.setVisibility(View.GONE);
        }

        // Positions 0, 1 and 2 get a 10 dp top margin and a badge 0.5 dp below the top, while
        // later positions get 5.5 dp and a badge 4 dp above it. Every branch writes all four
        // margins so a recycled holder never keeps the other branch's values.
        if(position > 2) {

            ViewGroup.MarginLayoutParams contentLayoutParam = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
            // applyDimension returns a float and the cast truncates: 5.5 dp at density 3.0 is
            // 16.5, stored as 16 px.
            contentLayoutParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            holder.contentLayout.setLayoutParams(contentLayoutParam);


            ViewGroup.MarginLayoutParams recommendLayoutParam = (ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams();
            recommendLayoutParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4.0f, mResources.getDisplayMetrics());
            recommendLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4.0f, mResources.getDisplayMetrics());
            recommendLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, mResources.getDisplayMetrics());
            recommendLayoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, mResources.getDisplayMetrics());
            holder.recommendLayout.setLayoutParams(recommendLayoutParam);
        }else{
            ViewGroup.MarginLayoutParams contentLayoutParam = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
            contentLayoutParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, mResources.getDisplayMetrics());
            contentLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            holder.contentLayout.setLayoutParams(contentLayoutParam);


            ViewGroup.MarginLayoutParams recommendLayoutParam = (ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams();
            recommendLayoutParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4.0f, mResources.getDisplayMetrics());
            recommendLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, mResources.getDisplayMetrics());
            recommendLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, mResources.getDisplayMetrics());
            recommendLayoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, mResources.getDisplayMetrics());
            holder.recommendLayout.setLayoutParams(recommendLayoutParam);
        }

        if(arrayList.get(position).getBoolVideo()){
            holder.ivVideoIcon.setVisibility(View.VISIBLE);
        }else{
            holder.ivVideoIcon.setVisibility(View.GONE);
        }


        // An empty or null URL cancels any Picasso request still pending for this ImageView before
        // clearing it, so a late load for the holder's previous item cannot appear on it.
        if(arrayList.get(position).get_thumbnail_photo_url() != null && arrayList.get(position).get_thumbnail_photo_url().length() > 0) {
            Uri uri = Uri.parse(arrayList.get(position).get_thumbnail_photo_url());
            Picasso.with(mContext).load(uri).placeholder(R.drawable.default_image_bg).into(holder.ivThumbnailImage);
        }else{
            Picasso.with(mContext).cancelRequest(holder.ivThumbnailImage);
            holder.ivThumbnailImage.setImageBitmap(null);
        }

        // The listener reads getAdapterPosition at tap time instead of the bound position, so it
        // follows the item if the list shifts. The range check skips taps while that value is -1
        // or past the end of a list that has shrunk.
        holder.ivThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < arrayList.size()) {
                    navToPageView(arrayList.get(holder.getAdapterPosition()).getStrFirstPhotoID(), holder.getAdapterPosition(),arrayList.get(holder.getAdapterPosition()).getStrMealID());
                }
            }
        });

        // The target-user flag wins over the recommend flag; when both are true, only the
        // target-user icon is shown in the shared badge.
        if(arrayList.get(position).isBoolTargetUser()){
            holder.ivRecommend.setImageResource(R.drawable.iv_target_user_icon);
            holder.recommendLayout.setVisibility(View.VISIBLE);
        }else if(arrayList.get(position).isBoolRecommend()){
            holder.ivRecommend.setImageResource(R.drawable.action_liked_icon);
            holder.recommendLayout.setVisibility(View.VISIBLE);
        }else{
            holder.recommendLayout.setVisibility(View.GONE);
        }

    }

    /**
     * position is zero-based for the intent but logged as position + 1, so the first cell is
     * reported as 1. Both logging calls read ParseUser.getCurrentUser() directly, so a logged-in
     * user is required.
     */
    public void navToPageView(String firstPhotoID, int position, String strMealID){
        boolClick = true;

        // A tap counts as a search tap when the saved search text or search position text is
        // non-empty, or when the price-search flag is set.
        if(AppPreferencesHelper.getPrefSearchString().length() > 0 || AppPreferencesHelper.getPrefSearchPositionString().length() > 0 || AppPreferencesHelper.getPrefBoolSearchPrice()) {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "TapPhotoSearch", ParseUser.getCurrentUser().getObjectId(), position + 1);
        }else {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "TapPhotoDefault", ParseUser.getCurrentUser().getObjectId(), position + 1);
        }

        if(arrayList.get(position).isBoolTargetUser()){
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "FindTargetUser", ParseUser.getCurrentUser().getObjectId(), strMealID, position + 1);
        }

        // Filled from index 0 in list order, so currentNumber indexes the same meal in this list
        // that was tapped.
        ArrayList<String> objectArrayList = new ArrayList<String>();

        for(int i = 0; i < arrayList.size(); i++){
            objectArrayList.add(arrayList.get(i).getStrMealID());
        }

        Intent intent = new Intent(mContext, MealScrollViewActivity.class);
        intent.putExtra("photo_object_id", strMealID);
        intent.putExtra("currentNumber", position);
        intent.putExtra("fromExplore", true);
        intent.putStringArrayListExtra("photo_id", objectArrayList);

        // This label follows a separate stored flag from the analytics test above, so the two are
        // decided independently.
        if(AppPreferencesHelper.getPrefBoolHasSearch()) {
            intent.putExtra("ga_from", "From Explore Photo Search Page");
        }else{
            intent.putExtra("ga_from", "From Explore Photo Page");
        }

        intent.putExtra("queryMeal", true);

        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public boolean getBoolAdpaterClick(){
        return boolClick;
    }

    public void setBoolAdapterClick(boolean boolAdapterClick){
        boolClick = boolAdapterClick;
    }

}
