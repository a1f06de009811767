/*
 * Shows a LinkedList of ThumbnailPhoto items as cells sized to a third of the screen width, less
 * 16dp. Each cell shows a Picasso-loaded photo, an optional video icon and recommend badge, and a
 * background when the meal has more than one photo. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, and it resets every size, margin and visibility it touches,
 * because a recycled row still holds the previous item's settings. Tapping a thumbnail calls
 * navToPhotoPageView, which collects every photo id in list order and opens
 * SearchPhotoPageViewActivity at the tapped index.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;

public class ShopPhotoThumbnailAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater myInflater;
    private Resources mResources;

    private ShopPhotoThumbnailAdapter mAdapter;
    /**
     * The caller's list is kept by reference, not copied, so getCount, getView and
     * navToPhotoPageView read whatever that list holds when they run, by position.
     */
    LinkedList<ThumbnailPhoto> arrayList = null;

    /**
     * The context is kept for Picasso, for the screen width and for starting the photo page
     * activity. Its Resources are cached for the many dp conversions in getView.
     */
    public ShopPhotoThumbnailAdapter(Context context, LinkedList<ThumbnailPhoto> inputList) {
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = inputList;
        mResources = context.getResources();
    }

    /**
     * Caches the child views of one inflated explore_thumbnail_item row, so a recycled row needs
     * no findViewById calls.
     */
    private class ViewHolder {
        public RoundedImageView ivThumbnailImage;
        public ImageView ivVideoIcon;
        public TextView textView;
        public ImageView ivMealBackground;
        public RelativeLayout contentLayout;
        public RelativeLayout recommendLayout;
        public RelativeLayout thumbnailLayout;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ThumbnailPhoto getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the photo when the
        // list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView;
        ShopPhotoThumbnailAdapter.ViewHolder holder;

        // Read once and used for the video, URL and recommend checks below.
        final ThumbnailPhoto thumbnail_photo = arrayList.get(position);

        if (convertView == null){

            // Passing parent with attachToRoot false gives the row layout params of the parent's
            // type without adding it to the parent, which the list does itself.
            rowView = myInflater.inflate(R.layout.explore_thumbnail_item, parent, false);

            holder = new ShopPhotoThumbnailAdapter.ViewHolder();
            holder.ivThumbnailImage = (RoundedImageView) rowView.findViewById(R.id.thumbnail_photo_item);

            holder.textView = (TextView) rowView.findViewById(R.id.text);
            holder.ivVideoIcon = (ImageView) rowView.findViewById(R.id.thumbnail_video_icon);
            holder.thumbnailLayout = (RelativeLayout) rowView.findViewById(R.id.thumbnail_layout);
            holder.contentLayout = (RelativeLayout) rowView.findViewById(R.id.content_layout);
            holder.recommendLayout = (RelativeLayout) rowView.findViewById(R.id.recommend_layout);
            holder.ivMealBackground = (ImageView) rowView.findViewById(R.id.meal_background);

            // The reuse path below reads the holder back from this tag, so every inflated row must
            // carry one.
            rowView.setTag(holder);

        } else {

            rowView = convertView;
            holder = (ShopPhotoThumbnailAdapter.ViewHolder) rowView.getTag();
        }

        // Meals with several photos get a stacked background and a bordered, inset thumbnail
        if (arrayList.get(position).getMealPhotoCount() > 1){
            holder.ivMealBackground.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams photoLayoutParam = (ViewGroup.MarginLayoutParams) holder.ivThumbnailImage.getLayoutParams();
            photoLayoutParam.leftMargin = 0;
            photoLayoutParam.topMargin = 0;
            // applyDimension returns a float and the cast truncates it, e.g. 6dp at density 1.5
            // gives 9px.
            photoLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mResources.getDisplayMetrics());
            photoLayoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mResources.getDisplayMetrics());
            holder.ivThumbnailImage.setLayoutParams(photoLayoutParam);
            holder.ivThumbnailImage.setBorderColor(Color.parseColor("#ffffff"));
            holder.ivThumbnailImage.setBorderWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mResources.getDisplayMetrics()));
        } else {
            // Undoes all the multi-photo settings, including a zero border width, so a row
            // recycled from a multi-photo meal loses its inset and border.
            holder.ivMealBackground.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams photoLayoutParam = (ViewGroup.MarginLayoutParams) holder.ivThumbnailImage.getLayoutParams();
            photoLayoutParam.leftMargin = 0;
            photoLayoutParam.topMargin = 0;
            photoLayoutParam.rightMargin = 0;
            photoLayoutParam.bottomMargin = 0;
            holder.ivThumbnailImage.setLayoutParams(photoLayoutParam);
            holder.ivThumbnailImage.setBorderColor(Color.parseColor("#ffffff"));
            holder.ivThumbnailImage.setBorderWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics()));
        }

        // Worked example: on a screen 1080px wide at density 3, 16dp is 48px, so photoWidth is
        // 1032 and each cell is 344px wide.
        int photoWidth = mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mResources.getDisplayMetrics());

        // The first row of three gets extra top spacing
        if (position > 2){
            // Rows after the first are square cells with an even 8dp inset for the content.
            ViewGroup.LayoutParams layoutParams = holder.thumbnailLayout.getLayoutParams();
            layoutParams.height = photoWidth / 3;
            layoutParams.width = photoWidth / 3;
            holder.thumbnailLayout.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams contentLayoutParam = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
            contentLayoutParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            contentLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            contentLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            contentLayoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            holder.contentLayout.setLayoutParams(contentLayoutParam);

            ViewGroup.MarginLayoutParams recommendLayoutParam = (ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams();
            // The negative margins shift the recommend layout 4dp left and 2dp up from its normal
            // place.
            recommendLayoutParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4, mResources.getDisplayMetrics());
            recommendLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2, mResources.getDisplayMetrics());
            recommendLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            recommendLayoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            holder.recommendLayout.setLayoutParams(recommendLayoutParam);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.thumbnailLayout.getLayoutParams();
            // The first row is 8dp taller to hold the 16dp top margin below instead of 8dp, so the
            // content area keeps the same size as in later rows. At density 3 that is 344 + 24 =
            // 368px.
            layoutParams.height = photoWidth / 3 + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics()) ;
            layoutParams.width = photoWidth / 3;
            holder.thumbnailLayout.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams contentLayoutParam = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
            contentLayoutParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            contentLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mResources.getDisplayMetrics());
            contentLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            contentLayoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            holder.contentLayout.setLayoutParams(contentLayoutParam);

            ViewGroup.MarginLayoutParams recommendLayoutParam = (ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams();
            recommendLayoutParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4, mResources.getDisplayMetrics());
            // Equals the -2dp used in later rows plus the same 8dp, so the badge stays in the same
            // place relative to the photo.
            recommendLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mResources.getDisplayMetrics());
            recommendLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            recommendLayoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics());
            holder.recommendLayout.setLayoutParams(recommendLayoutParam);
        }


        // This grey shows while the image loads, and it stays when there is no URL.
        holder.ivThumbnailImage.setBackgroundColor(Color.parseColor("#ededed"));

        if (thumbnail_photo.getBoolVideo()){
            holder.ivVideoIcon.setVisibility(View.VISIBLE);
        }else{
            holder.ivVideoIcon.setVisibility(View.GONE);
        }

        // An empty URL is treated like null, with no load attempted.
        if (thumbnail_photo.get_photo_url() != null && thumbnail_photo.get_photo_url().length() > 0){

            Uri photo_uri = Uri.parse(thumbnail_photo.get_photo_url());
            Picasso.with(mContext).load(photo_uri).into(holder.ivThumbnailImage);

        }else {

            // Cancelling stops a load started for this view's previous item from arriving after
            // the view has been cleared for this one.
            Picasso.with(mContext).cancelRequest(holder.ivThumbnailImage);
            holder.ivThumbnailImage.setImageBitmap(null);
        }

        // The listener is replaced on every bind, so the captured position always matches the item
        // now shown in this recycled row.
        holder.ivThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToPhotoPageView(position);
            }
        });

        if (thumbnail_photo.isBoolRecommend()) {
            holder.recommendLayout.setVisibility(View.VISIBLE);
        } else {
            holder.recommendLayout.setVisibility(View.GONE);
        }

        return rowView;
    }


    /**
     * Sends the ids of all photos in list order along with the tapped index. currentNumber
     * therefore points into photo_id at the same photo as photo_object_id. The extra keys must
     * match what SearchPhotoPageViewActivity reads.
     */
    private void navToPhotoPageView(int index) {

        ArrayList<String> photoId = new ArrayList<>();

        for (int i = 0; i< arrayList.size(); i++) {
            photoId.add(arrayList.get(i).get_photo_id());
        }

        Intent intent = new Intent(mContext, SearchPhotoPageViewActivity.class);
        // index comes from a bound position, so it is in range as long as the list has not shrunk
        // since the bind.
        intent.putExtra("photo_object_id", arrayList.get(index).get_photo_id());
        intent.putExtra("currentNumber", index);
        intent.putStringArrayListExtra("photo_id", photoId);
        intent.putExtra("fromShopPhoto", true);
        intent.putExtra("queryMeal", true);
        intent.putExtra("ga_from", "From Shop New Photo Page");
        mContext.startActivity(intent);
    }
}
