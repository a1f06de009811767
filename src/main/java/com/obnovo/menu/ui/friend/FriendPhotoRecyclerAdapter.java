/*
 * Shows a user's meal thumbnails in a RecyclerView and opens a meal viewer when one is tapped. The
 * adapter reads ThumbnailPhoto items straight from the LinkedList it was given, so the caller's
 * list and this adapter share state, and changes to that list need matching adapter notifications.
 * onCreateViewHolder sizes each cell to a third of the usable width. onBindViewHolder sets the
 * item's visibility flags, margins and image. A tap calls navToPageView, which puts every item's
 * meal id into an Intent for MealScrollViewActivity.
 */
package com.obnovo.menu.ui.friend;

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
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.LinkedList;

public class FriendPhotoRecyclerAdapter extends RecyclerView.Adapter <FriendPhotoRecyclerAdapter.ViewHolder> {

    public FriendPhotoRecyclerAdapter mAdapter;
    public LinkedList<ThumbnailPhoto> arrayList;
    /**
     * Usable width in pixels: the display width minus 10dp. It is set once in the constructor and
     * divided by three to give each cell's height.
     */
    public int screenWidth = 0;
    /**
     * The constructor does not set this, so it stays null until assigned from outside;
     * navToPageView forwards it and uses it to choose the ga_from label.
     */
    public String str_user_object_id;
    public Context mContext;
    public Resources mResources;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivThumbnailImage;
        public TextView textView;
        public ImageView ivVideoIcon;
        public ImageView ivMultiPhoto;
        public RelativeLayout thumbnailLayout;
        public RelativeLayout contentLayout;
        public RelativeLayout recommendLayout;

        public ViewHolder(View v) {
            super(v);

            ivThumbnailImage = (RoundedImageView) v.findViewById(R.id.thumbnail_img);
            textView = (TextView) v.findViewById(R.id.text);
            ivVideoIcon = (ImageView) v.findViewById(R.id.video_icon);
            thumbnailLayout = (RelativeLayout) v.findViewById(R.id.thumbnail_rl);
            contentLayout = (RelativeLayout) v.findViewById(R.id.content_layout);
            recommendLayout = (RelativeLayout) v.findViewById(R.id.recommend_layout);
            ivMultiPhoto = (ImageView) v.findViewById(R.id.multi_photo);
        }
    }

    public FriendPhotoRecyclerAdapter (Context context, LinkedList<ThumbnailPhoto> thumbnailPhotoArrayList) {

        mContext = context;
        mAdapter = this;
        arrayList = thumbnailPhotoArrayList;
        mResources = context.getResources();

        // Example: a 1080px-wide display at density 3 gives 10dp = 30px, so screenWidth is 1050
        // and each cell is 350px tall. The value is fixed here and is not recomputed if the width
        // changes later.
        screenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mResources.getDisplayMetrics());
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the view layout params of the
        // parent's type. The next step needs those params to be non-null so it can set the height.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail, parent, false);

        // three thumbnails per row
        v.getLayoutParams().height = screenWidth / 3;

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each visibility below is set in both branches because holders are recycled; without the
        // else, an icon from a previously bound item would still show.
        if (arrayList.get(position).getMealPhotoCount() > 1) {
            holder.ivMultiPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.ivMultiPhoto.setVisibility(View.GONE);
        }

        // With three cells per row, positions 0 to 2 form the first row. They get a 10dp top
        // margin instead of 5.5dp, and their recommend badge sits 0.5dp down instead of 4dp up.
        // Both branches write all four margins, so a recycled holder never keeps the values from
        // its old position.
        if (position > 2) {

            ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
            // applyDimension returns a float that the cast truncates: 5.5dp at density 3 is
            // 16.5px, which becomes 16.
            contentLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            holder.contentLayout.setLayoutParams(contentLayoutParams);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4, mResources.getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4, mResources.getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            holder.recommendLayout.setLayoutParams(layoutParams);
        } else {

            ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
            contentLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, mResources.getDisplayMetrics());
            contentLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            contentLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            holder.contentLayout.setLayoutParams(contentLayoutParams);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4, mResources.getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, mResources.getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            holder.recommendLayout.setLayoutParams(layoutParams);
        }

        if(arrayList.get(position).getBoolVideo()){
            holder.ivVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideoIcon.setVisibility(View.GONE);
        }

        // A null or empty URL skips loading and falls to the branch that empties the cell.
        if(arrayList.get(position).get_thumbnail_photo_url() != null && arrayList.get(position).get_thumbnail_photo_url().length() > 0)
        {
            Uri imageUri = Uri.parse(arrayList.get(position).get_thumbnail_photo_url());

            // The placeholder shows in the cell while the image loads.
            Glide.with(mContext)
                    .load(imageUri) //image url
                    .placeholder(R.drawable.no_photo_icon_large)
                    .into(holder.ivThumbnailImage);

        } else {

            // Clearing cancels any request still pending for this recycled view, so an image
            // started for an earlier item cannot arrive after the reset. The bitmap is then set to
            // null so the cell shows nothing.
            Glide.with(mContext).clear(holder.ivThumbnailImage);
            holder.ivThumbnailImage.setImageBitmap(null);
        }

        // Each bind installs a new listener, which replaces the one from the holder's previous
        // item.
        holder.ivThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, because
                // items may have moved since. getAdapterPosition returns -1 when the holder has no
                // position, and the upper check covers a list that has shrunk.
                if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < arrayList.size()) {

                    navToPageView(arrayList.get(holder.getAdapterPosition()).getStrFirstPhotoID(), holder.getAdapterPosition(), arrayList.get(holder.getAdapterPosition()).getStrMealID());
                }
            }
        });

        if(arrayList.get(position).isBoolRecommend()){
            holder.recommendLayout.setVisibility(View.VISIBLE);
        } else {
            holder.recommendLayout.setVisibility(View.GONE);
        }
    }

    public void navToPageView(String photoID, int position, String mealID) {

        // Collects the meal id of every item in list order, so currentNumber points at the tapped
        // item in this list.
        ArrayList<String> photoIDList = new ArrayList<>();

        for(int i = 0; i < arrayList.size(); i++){

            photoIDList.add(arrayList.get(i).getStrMealID());
        }

        Intent myIntent = new Intent(mContext, MealScrollViewActivity.class);
        // The tapped item's meal id goes under photo_object_id, and the full id list goes under
        // photo_id.
        myIntent.putExtra("photo_object_id", mealID);
        myIntent.putExtra("currentNumber", position);
        myIntent.putStringArrayListExtra("photo_id", photoIDList);
        myIntent.putExtra("queryMeal", true);
        myIntent.putExtra("user_object_id", str_user_object_id);

        // The null check runs first, so a missing user id takes the other label and equals is
        // never called on null.
        if(str_user_object_id != null && str_user_object_id.equals(ParseUser.getCurrentUser().getObjectId())) {

            myIntent.putExtra("ga_from", "From My Photo Page");
        } else {

            myIntent.putExtra("ga_from", "From User Photo Page");
        }

        mContext.startActivity(myIntent);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count includes changes made by the caller.
        return arrayList.size();
    }

}
