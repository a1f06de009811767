/*
 * Adapter for a three-column grid of a shop's bookmarked photos. getView recycles rows through a
 * ViewHolder, sizes each cell as a square, and sets margins that differ for the first row. It
 * shows video, multi-photo and add-shop-photo markers and loads the thumbnail with Picasso. A tap
 * on a normal photo opens MealScrollViewActivity with the ids of all listed photos. A tap on the
 * add-photo item opens ShopPhotoActivity for strShopID. The list is held by reference, so the
 * owner changes it and then calls notifyDataSetChanged.
 */
package com.obnovo.menu.ui.bookmark;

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
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.ShopPhotoActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;

public class BookmarkShopPhotoAdapter extends BaseAdapter {

    public Context mContext;
    public LayoutInflater myInflater = null;
    /**
     * Held by reference, not copied. getCount, getView and navToPageView all read the caller's
     * current contents.
     */
    public LinkedList<ThumbnailPhoto> arrayList = null;
    /**
     * Points back to this adapter and is set in the constructor.
     */
    public BookmarkShopPhotoAdapter mAdapter;
    public Resources mResources;
    /**
     * Passed on to ShopPhotoActivity when the add-photo item is tapped. It must not be null,
     * because navToShopPhoto calls equals on it.
     */
    public String strShopID;


    public BookmarkShopPhotoAdapter(Context context, LinkedList<ThumbnailPhoto> list, String strShopID){
        myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = list;
        mResources = this.mContext.getResources();
        this.strShopID = strShopID;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ThumbnailPhoto getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    /**
     * Caches the child views of one recycled cell so findViewById runs only when the cell is first
     * inflated.
     */
    public class ViewHolder {
        public TextView textView;
        public ImageView ivVideoIcon;
        public RoundedImageView ivThumbnailImage;
        public RelativeLayout thumbnail_layout;
        public ImageView ivAddPhotoIcon;
        public ImageView ivMultiPhoto;
        public RelativeLayout recommendLayout;
        public RelativeLayout contentLayout;

        private ViewHolder() {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        final ThumbnailPhoto photo = arrayList.get(position);

        // A new cell is inflated only when there is no view to recycle. The holder is stored as
        // the tag and read back on reuse.
        if (convertView == null){

            convertView = myInflater.inflate(R.layout.item_shop_photo_grid, parent, false);

            holder = new ViewHolder();
            holder.ivThumbnailImage = (RoundedImageView) convertView.findViewById(R.id.thumbnail_image);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.ivVideoIcon = (ImageView) convertView.findViewById(R.id.video_indicator);
            holder.thumbnail_layout = (RelativeLayout) convertView.findViewById(R.id.thumbnail_layout);
            holder.ivAddPhotoIcon = (ImageView) convertView.findViewById(R.id.imageView_addPhoto);
            holder.ivMultiPhoto = (ImageView) convertView.findViewById(R.id.imageView_multiPhoto);
            holder.recommendLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_recommend);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_content);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();

        }

        // The multi-photo marker appears only when the meal has two or more photos. It is set in
        // both branches so a recycled cell does not keep the previous item's marker.
        if (arrayList.get(position).getMealPhotoCount() > 1) {
            holder.ivMultiPhoto.setVisibility(View.VISIBLE);
        }else {
            holder.ivMultiPhoto.setVisibility(View.GONE);
        }

        //To set the grid view square
        int width = mContext.getResources().getDisplayMetrics().widthPixels - (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mResources.getDisplayMetrics()));
        // Screen width minus 50dp of spacing, shared by three columns. For example, at 1080px wide
        // and density 3: (1080 - 150) / 3 = 310px square cells.
        int newWidth = width/3;
        ViewGroup.LayoutParams layoutParams = holder.thumbnail_layout.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newWidth;
        holder.thumbnail_layout.setLayoutParams(layoutParams);

        //內容
        if (position > 2) {
            ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5F, mResources.getDisplayMetrics());
            // The margins are changed on the existing params object, and setLayoutParams is called
            // again so the view lays itself out with them.
            holder.contentLayout.setLayoutParams(holder.contentLayout.getLayoutParams());

            ((ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams()).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams()).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams()).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0F, mResources.getDisplayMetrics());
            // Every margin is set in both branches, because a recycled cell may have held an item
            // from the other branch.
            holder.recommendLayout.setLayoutParams(holder.recommendLayout.getLayoutParams());

        }else{
            ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5F, mResources.getDisplayMetrics());
            // Positions 0 to 2, the first row of three, get a 10dp top margin instead of 5.5dp.
            // Their recommend badge sits at +0.5dp from the top instead of -4dp.
            holder.contentLayout.setLayoutParams(holder.contentLayout.getLayoutParams());

            ((ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams()).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams()).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, .5F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams()).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0F, mResources.getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0F, mResources.getDisplayMetrics());
            holder.recommendLayout.setLayoutParams(holder.recommendLayout.getLayoutParams());
        }

        // Each visibility is set both ways so a recycled cell drops the state left from its
        // previous item.
        if (photo.getBoolVideo()) {
            holder.ivVideoIcon.setVisibility(View.VISIBLE);
        }else {
            holder.ivVideoIcon.setVisibility(View.GONE);
        }

        //設為商店照片
        if (photo.getBoolToShopPhoto()) {
            holder.ivAddPhotoIcon.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
            // The add-photo item gets its own background with the icon and text shown. Normal
            // photos get a white background instead.
            holder.ivThumbnailImage.setBackgroundResource(R.drawable.bg_add_shop_photo);

        }else {
            holder.ivAddPhotoIcon.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.ivThumbnailImage.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Loads the thumbnail only when the URL is non-null and non-empty. The gray placeholder
        // shows until the image arrives.
        if (photo.get_photo_url() != null && photo.get_photo_url().length() > 0) {
            Uri imageURL = Uri.parse(photo.get_photo_url());
            Picasso.with(mContext)
                    .load(imageURL)
                    .placeholder(R.drawable.background_rect_gray)
                    .into(holder.ivThumbnailImage);
        }else{
            // Cancels any load still pending for this recycled view so an old image does not
            // arrive later, then clears the image shown.
            Picasso.with(mContext).cancelRequest(holder.ivThumbnailImage);
            holder.ivThumbnailImage.setImageBitmap(null);
        }

        // The listener is replaced on every bind, so a recycled view acts for its current item and
        // position.
        holder.ivThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photo.getBoolToShopPhoto()) {
                    navToShopPhoto();
                }else{
                    navToPageView(photo.get_photo_id(), position);
                }

            }
        });

        return convertView;
    }

    /**
     * Builds the id list from every item with a non-null, non-empty photo id, in list order. It
     * passes the tapped photo's id and its adapter position along with the list.
     */
    public final void navToPageView(String photoID, int number){

        ArrayList<String> strArr = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).get_photo_id() != null && arrayList.get(i).get_photo_id().length() > 0) {
                strArr.add(arrayList.get(i).get_photo_id());
            }
        }

        Intent intent2 = new Intent(mContext, MealScrollViewActivity.class);
        intent2.putExtra("photo_object_id", photoID);
        intent2.putExtra("currentNumber", number);
        intent2.putStringArrayListExtra("photo_id", strArr);
        intent2.putExtra("ga_from", "From Bookmark Shop Photo");

        mContext.startActivity(intent2);

    }

    public final void navToShopPhoto(){

        // When strShopID equals "1234", the tap does nothing.
        if (strShopID.equals("1234") == false) {
            Intent intent3 = new Intent(mContext, ShopPhotoActivity.class);
            intent3.putExtra("shop_id", strShopID);
            mContext.startActivity(intent3);
        }

    }

}
