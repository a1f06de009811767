/*
 * Binds the activity's list of meal thumbnails to a three-column grid. Each cell is sized from the
 * screen width, shows its image through Glide with video and multi-photo badges, and opens
 * MealScrollViewActivity on tap. The adapter reads the list it was given and never changes it; the
 * activity adds items and calls notifyDataSetChanged.
 */
package com.obnovo.menu.ui.hashtag;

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

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.LinkedList;

public class HashTagAdapter extends RecyclerView.Adapter<HashTagAdapter.ViewHolder> {

    public Context mContext;
    public HashTagAdapter mAdapter;
    public Resources mResources;

    /**
     * The same list object the activity fills, not a copy.
     */
    public LinkedList<ThumbnailPhoto> arrayList;
    public String strHashTag;

    /**
     * Screen width in pixels less 10dp, computed once in the constructor.
     */
    public int screenWidth = 0;

    /**
     * Looks up a cell's child views once, when the cell is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivThumbnailImage;
        public TextView textView;
        public ImageView ivVideoIcon;
        public RelativeLayout contentLayout;
        public RelativeLayout thumbnail_layout;
        public ImageView ivMultiPhoto;
        public RelativeLayout recommendLayout;


        public ViewHolder(View itemView) {

            super(itemView);

            ivThumbnailImage = (RoundedImageView) itemView.findViewById(R.id.image_on_card);
            textView = (TextView) itemView.findViewById(R.id.text);
            ivVideoIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            thumbnail_layout = (RelativeLayout) itemView.findViewById(R.id.thumbnail_layout);
            ivMultiPhoto = (ImageView) itemView.findViewById(R.id.iv_multiPhoto);
            recommendLayout = (RelativeLayout) itemView.findViewById(R.id.recommended_layout2);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
        }
    }

    public HashTagAdapter(Context context,LinkedList<ThumbnailPhoto> thumbnailList) {
        mContext = context;
        mAdapter = this;
        arrayList = thumbnailList;
        mResources = context.getResources();

        // Example: a 1080 px wide screen at density 3 gives 1080 − 30 = 1050.
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, mResources.getDisplayMetrics());

    }

    public HashTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thumbnail, parent, false);

        // set the view's size
        ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) v.getLayoutParams();
        // Each row is one third of the reduced width tall; for example, 1050 / 3 = 350 px. The
        // width comes from the inflated layout.
        layoutParams.height = screenWidth/3;

        return new HashTagAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HashTagAdapter.ViewHolder viewHolder, final int position) {

        // The stacked-photos badge shows when the meal's Meals row reported more than one photo.
        if (arrayList.get(position).getMealPhotoCount()>1){
            viewHolder.ivMultiPhoto.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivMultiPhoto.setVisibility(View.GONE);
        }

        ViewGroup.MarginLayoutParams layoutParams;

        // Positions 0–2 form the first row of the 3-column grid. That row gets a 10dp top margin
        // instead of 5.5dp, and its recommend layout sits at 0.5dp instead of −4dp. Both branches
        // set all margins, so a recycled holder never keeps margins from its previous position.
        if (position >2){

            //content layout
            layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.contentLayout.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            viewHolder.contentLayout.setLayoutParams(layoutParams);

            //recommend layout
            layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.recommendLayout.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, -4, mResources.getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, -4.0f, mResources.getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            viewHolder.recommendLayout.setLayoutParams(layoutParams);

        }else{

            //content layout
            layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.contentLayout.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10.0f, mResources.getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            viewHolder.contentLayout.setLayoutParams(layoutParams);

            //recommend layout
            layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.recommendLayout.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, -4, mResources.getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0.5f, mResources.getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            viewHolder.recommendLayout.setLayoutParams(layoutParams);

        }


        // Set in both directions because holders are recycled between video and photo items.
        if (arrayList.get(position).getBoolVideo()){
            viewHolder.ivVideoIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivVideoIcon.setVisibility(View.GONE);
        }

        // A null or empty URL, as set when a replacing photo had no image, falls to the else
        // branch.
        if (arrayList.get(position).get_photo_url() != null && arrayList.get(position).get_photo_url().length() > 0) {

            Uri imageUri = Uri.parse(arrayList.get(position).get_photo_url());
            Glide.with(mContext)
                    .load(imageUri)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(viewHolder.ivThumbnailImage);

        }else{
            // Cancels any pending Glide load and blanks the view, so a recycled cell does not show
            // an earlier item's image.
            Glide.with(mContext).clear(viewHolder.ivThumbnailImage);
            viewHolder.ivThumbnailImage.setImageBitmap(null);
        }


        // Reads the position when the click happens rather than capturing position, because items
        // can shift after binding. The range check skips clicks while the holder has no valid
        // position (−1).
        viewHolder.ivThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.getAdapterPosition()>=0 && viewHolder.getAdapterPosition()<arrayList.size()){
                    navToPageView(arrayList.get(viewHolder.getAdapterPosition()).getStrMealID(),viewHolder.getAdapterPosition());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Opens the meal pager on the tapped meal. It passes the meal IDs of every thumbnail in grid
     * order and the tapped index, so the pager can scroll through the rest of the grid.
     */
    public void navToPageView(String strMealID,int currentNumber){

        // This local list hides the field of the same name; this.arrayList below refers to the
        // adapter's thumbnail list.
        ArrayList<String> arrayList = new ArrayList<>();

        for (int i = 0;i<this.arrayList.size();i++){
            arrayList.add(this.arrayList.get(i).getStrMealID());
        }

        Intent intentToPageView = new Intent(mContext, MealScrollViewActivity.class);
        // The extras tell the next screen that these are meal IDs to look up, that the entry is
        // not from Explore, and which page opened it for analytics.
        intentToPageView.putExtra("photo_object_id",strMealID);
        intentToPageView.putExtra("currentNumber",currentNumber);
        intentToPageView.putExtra("fromExplore",false);
        intentToPageView.putStringArrayListExtra("photo_id",arrayList);
        intentToPageView.putExtra("queryMeal",true);
        intentToPageView.putExtra("ga_from","From HashTag Page");
        mContext.startActivity(intentToPageView);

    }


}
