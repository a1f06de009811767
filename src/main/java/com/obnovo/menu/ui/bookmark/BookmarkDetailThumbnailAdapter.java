/*
 * Fills a three-column grid of square photo thumbnails from a LinkedList of ThumbnailPhoto passed
 * in by the caller. getView reuses rows through a ViewHolder kept in the view's tag, sizes each
 * cell to a third of the screen width less 10dp, gives the first row different margins, shows the
 * multi-photo and video icons per item, and loads the image with Picasso. A tap on a thumbnail
 * goes to navToPageView, which collects every photo id in list order and opens
 * MealScrollViewActivity at the tapped position. The adapter reads the shared list at each call,
 * so it reflects whatever the caller has put in it.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;

public class BookmarkDetailThumbnailAdapter extends BaseAdapter {

    public Resources mResources;

    public Context mContext;
    public BookmarkDetailThumbnailAdapter mAdapter;
    /**
     * Held by reference, not copied, and a null list makes getCount and getView throw.
     */
    public LinkedList<ThumbnailPhoto> arrayList = null;
    public LayoutInflater myInflater;

    public BookmarkDetailThumbnailAdapter(Context context, LinkedList<ThumbnailPhoto> CurrentphotoArrayList) {

        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = BookmarkDetailThumbnailAdapter.this;
        arrayList = CurrentphotoArrayList;
        mResources = context.getResources();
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
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ThumbnailPhoto photo = arrayList.get(position);
        // Views are looked up only when a row is first inflated; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = myInflater.inflate(
                    R.layout.bookmark_detail_thumbnail_photo_block, parent, false);
            holder = new ViewHolder();
            holder.ivThumbnailImage = (RoundedImageView) (convertView).findViewById(R.id.fandme_bookmark_detail_thumbnail_iv);
            holder.textView = (TextView) (convertView).findViewById(R.id.text);
            holder.ivVideoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
            holder.thumbnail_layout = (RelativeLayout) convertView.findViewById(R.id.thumbnail_layout);
            holder.ivMultiPhoto = (ImageView) convertView.findViewById(R.id.multi_photo_icon);
            holder.recommendLayout = (RelativeLayout) convertView.findViewById(R.id.recommend_layout);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility because a recycled row keeps the previous item's state. For
        // example, a count of 2 shows the icon, while 1 or 0 hides it.
        if(arrayList.get(position).getMealPhotoCount() > 1) {
            holder.ivMultiPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.ivMultiPhoto.setVisibility(View.GONE);
        }

        // Example: a 1080px wide screen at density 3 gives 10dp = 30px, so each cell is (1080 -
        // 30) / 3 = 350px square, and the division truncates any remainder.
        int columnWidth = (mContext.getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, mResources.getDisplayMetrics()))/3;
        ViewGroup.LayoutParams params = holder.thumbnail_layout.getLayoutParams();
        params.width = columnWidth;
        params.height = columnWidth;
        holder.thumbnail_layout.setLayoutParams(params);

        // Positions 0 to 2 form the first row of three. They get a 10dp top margin instead of
        // 5.5dp, and their recommend layout sits 0.5dp from the top instead of -4dp. Every margin
        // is set in both branches so a recycled row never keeps the other branch's values.
        if(position > 2) {

            // The cast needs the parent to give MarginLayoutParams. The (int) casts truncate, so
            // 5.5dp at density 3 is 16.5px and becomes 16.
            ViewGroup.MarginLayoutParams contentLayoutMp = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();

            contentLayoutMp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.5f, mResources.getDisplayMetrics());
            contentLayoutMp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.5f, mResources.getDisplayMetrics());
            contentLayoutMp.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.5f, mResources.getDisplayMetrics());
            contentLayoutMp.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.5f, mResources.getDisplayMetrics());
            holder.contentLayout.setLayoutParams(contentLayoutMp);

            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams();

            mp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            -4.0f, mResources.getDisplayMetrics());
            mp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            -4.0f, mResources.getDisplayMetrics());
            mp.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            0, mResources.getDisplayMetrics());
            mp.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            0, mResources.getDisplayMetrics());
            holder.recommendLayout.setLayoutParams(mp);
        } else {

            ViewGroup.MarginLayoutParams contentLayoutMp = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();

            contentLayoutMp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.5f, mResources.getDisplayMetrics());
            contentLayoutMp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10.0f, mResources.getDisplayMetrics());
            contentLayoutMp.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.5f, mResources.getDisplayMetrics());
            contentLayoutMp.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.5f, mResources.getDisplayMetrics());
            holder.contentLayout.setLayoutParams(contentLayoutMp);

            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) holder.recommendLayout.getLayoutParams();

            mp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    -4.0f, mResources.getDisplayMetrics());
            mp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    0.5f, mResources.getDisplayMetrics());
            mp.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    0, mResources.getDisplayMetrics());
            mp.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    0, mResources.getDisplayMetrics());
            holder.recommendLayout.setLayoutParams(mp);
        }

        if (photo.getBoolVideo()) {
            holder.ivVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideoIcon.setVisibility(View.GONE);
        }

        // A non-empty URL loads through Picasso, with a placeholder shown until the image arrives.
        // For a null or empty URL, the pending request on this recycled ImageView is cancelled, so
        // an older load cannot fill it later, and the image is cleared.
        if (photo.get_photo_url() != null && photo.get_photo_url().length() > 0) {
            Uri uri = Uri.parse(photo.get_photo_url());
            Picasso.with(mContext).load(uri).placeholder(R.drawable.photo_holder).into((holder.ivThumbnailImage));
        } else {
            Picasso.with(mContext).cancelRequest(holder.ivThumbnailImage);
            holder.ivThumbnailImage.setImageBitmap(null);
        }

        // A new listener is set on each bind, capturing this item and position, so a recycled view
        // never opens a stale photo.
        holder.ivThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToPageView(photo.get_photo_id(), position);
            }
        });

        return convertView;

    }

    /**
     * Sends every id in list order, so currentNumber indexes into photo_id. Tapping position 4 in
     * a list of 10 sends all 10 ids with currentNumber 4, and photo_object_id is the tapped item's
     * id.
     */
    public void navToPageView(String photoObjectId, int currentNumber) {
        ArrayList<String> photoArray = new ArrayList<>();

        for (int i = 0; i<arrayList.size(); i++) {
            photoArray.add(arrayList.get(i).get_photo_id());
        }

        Intent intent = new Intent(mContext, MealScrollViewActivity.class);
        intent.putExtra("photo_object_id", photoObjectId);
        intent.putExtra("currentNumber", currentNumber);
        intent.putExtra("ga_from", "From Bookmark Photo");
        intent.putStringArrayListExtra("photo_id", photoArray);
        mContext.startActivity(intent);
    }

    /**
     * Non-static and with a private constructor, so only this adapter creates holders, and each
     * holder is stored in its row's tag.
     */
    public class ViewHolder {
        public RoundedImageView ivThumbnailImage;
        public TextView textView;
        public ImageView ivVideoIcon;
        public RelativeLayout thumbnail_layout;
        public ImageView ivMultiPhoto;
        public RelativeLayout recommendLayout;
        public RelativeLayout contentLayout;

        private ViewHolder() {}
    }

}
