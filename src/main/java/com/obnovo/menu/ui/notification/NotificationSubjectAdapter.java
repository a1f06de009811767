/*
 * Renders a list of ThumbnailPhoto entries as square grid cells and opens the photo viewer when a
 * thumbnail is tapped. The list is the activity's own object, so getItemCount follows whatever the
 * activity appends. Cell height comes from the screen width computed once in the constructor.
 * onBindViewHolder sets every badge, margin and image on each call, because RecyclerView reuses
 * holders. navToPageView passes the full ordered id list and the tapped position so the next
 * screen can page through all photos.
 */
package com.obnovo.menu.ui.notification;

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

public class NotificationSubjectAdapter extends RecyclerView.Adapter<NotificationSubjectAdapter.ViewHolder> {

    public LinkedList<ThumbnailPhoto> arrayList;
    public Context mContext;
    public NotificationSubjectAdapter mAdapter;

    public Resources mResources;

    public String strSubject = "";

    public NotificationSubjectAdapter(Context context, LinkedList<ThumbnailPhoto> thumbnailPhotoArray, String strSubject){
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = thumbnailPhotoArray;

        this.mResources = mContext.getResources();

        this.strSubject = strSubject;

        // Example: on a 1080 px screen at density 3, 10dp is 30 px, so screen_width is 1050 and
        // each cell is 350 px tall.
        screen_width = mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mResources.getDisplayMetrics());
    }

    /**
     * Java runs field initializers before the constructor body, so this zero is overwritten and
     * the constructor's value stands.
     */
    public int screen_width = 0;

    @Override
    public NotificationSubjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view layout params, which the
        // height assignment below needs.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false);
        // three square cells per row
        v.getLayoutParams().height = screen_width / 3;

        // create ViewHolder
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // Both branches set visibility, so a reused holder never keeps the badge from an earlier
        // item.
        if(arrayList.get(i).getMealPhotoCount() > 1){
            viewHolder.ivMultiPhoto.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivMultiPhoto.setVisibility(View.GONE);
        }

        // With three columns, positions 0 to 2 form the top row and get a 10dp top margin instead
        // of 5.5dp. All four margins are written in both branches so a reused holder loses its
        // previous row's spacing.
        if(i > 2){
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.contentLayout.getLayoutParams();
            marginLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            marginLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            marginLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            marginLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());

            viewHolder.contentLayout.setLayoutParams(marginLayoutParams);
        }else{
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.contentLayout.getLayoutParams();
            marginLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            marginLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, mResources.getDisplayMetrics());
            marginLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());
            marginLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, mResources.getDisplayMetrics());

            viewHolder.contentLayout.setLayoutParams(marginLayoutParams);
        }

        if(arrayList.get(i).getBoolVideo()){
            viewHolder.ivVideoIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivVideoIcon.setVisibility(View.GONE);
        }

        // A null or empty URL cancels any pending Glide load into this view and blanks it, so a
        // reused cell does not show another photo.
        if(arrayList.get(i).get_photo_url() != null && arrayList.get(i).get_photo_url().length() > 0){
            Uri uri = Uri.parse(arrayList.get(i).get_photo_url());

            Glide.with(mContext).load(uri)
                    .placeholder(R.drawable.loading_icon)
                    .into(viewHolder.ivThumbnailImage);
        }else{
            Glide.with(mContext).clear(viewHolder.ivThumbnailImage);
            viewHolder.ivThumbnailImage.setImageBitmap(null);
        }

        viewHolder.ivThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from i, because items may have
                // moved since binding. The range check rejects NO_POSITION (-1) and indexes past
                // the end.
                if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                    navToPageView(arrayList.get(viewHolder.getAdapterPosition()).get_photo_id(), viewHolder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Example: tapping the third of five cells sends currentNumber 2 together with all five ids in
     * grid order, so the position indexes into photo_id.
     */
    public void navToPageView(String objectId, int position){
        ArrayList<String> arrayList_id = new ArrayList<>();

        for(int num = 0; num < arrayList.size(); num++){
            arrayList_id.add(arrayList.get(num).get_photo_id());
        }

        Intent navIntent = new Intent(mContext, MealScrollViewActivity.class);
        navIntent.putExtra("photo_object_id", objectId);
        navIntent.putExtra("currentNumber", position);
        navIntent.putExtra("fromExplore", false);
        navIntent.putStringArrayListExtra("photo_id", arrayList_id);
        navIntent.putExtra("ga_from", "From Notification Subject Page");
        navIntent.putExtra("subject_title", strSubject);

        mContext.startActivity(navIntent);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count reflects entries the activity has
        // appended once it notifies the adapter.
        return arrayList.size();
    }

    /**
     * Looks up each child view once per holder, so binding does not repeat findViewById for every
     * item shown.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivThumbnailImage;
        public TextView textView;
        public ImageView ivVideoIcon;
        public RelativeLayout thumbnail_layout, recommendLayout, contentLayout;
        public ImageView ivMultiPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnailImage = (RoundedImageView) itemView.findViewById(R.id.roundedThumbnailImage);
            textView = (TextView) itemView.findViewById(R.id.text);
            ivVideoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
            thumbnail_layout = (RelativeLayout) itemView.findViewById(R.id.imageFrame);
            ivMultiPhoto = (ImageView) itemView.findViewById(R.id.ivMultiPhoto);
            recommendLayout = (RelativeLayout) itemView.findViewById(R.id.recommend_layout);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
        }
    }
}
