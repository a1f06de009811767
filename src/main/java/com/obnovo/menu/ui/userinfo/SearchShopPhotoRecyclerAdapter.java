/*
 * Fills a grid of square photo thumbnails for a shop from a LinkedList of ThumbnailPhoto, reusing
 * cell views through ViewHolder tags. Each cell is sized to a third of the screen width minus 40
 * dp. It is styled by the entry's meal photo count, marked with an icon when the entry is a video,
 * and loaded with Picasso from its URL. Tapping the entry flagged as the shop-photo tile opens
 * ShopPhotoActivity for strShopID. Tapping any other entry opens MealScrollViewActivity with the
 * ids of every entry that has one. The adapter stores the caller's list itself, so the caller's
 * changes appear after notifyDataSetChanged.
 */
package com.obnovo.menu.ui.userinfo;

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

import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.ShopPhotoActivity;
import com.obnovo.menu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;

public class SearchShopPhotoRecyclerAdapter extends BaseAdapter {

    public LayoutInflater myInflater;
    /**
     * The caller's list itself, indexed directly by adapter position in getView and getItem.
     */
    public LinkedList<ThumbnailPhoto> arrayList = null;
    public SearchShopPhotoRecyclerAdapter mAdapter;
    public Context mContext;
    public Resources mResources;
    /**
     * Passed on to ShopPhotoActivity when the shop-photo tile is tapped.
     */
    public String strShopID;

    public SearchShopPhotoRecyclerAdapter(Context context, LinkedList<ThumbnailPhoto> list, String strShopID) {

        myInflater = LayoutInflater.from(context);
        this.mContext = context;
        mAdapter = this;
        arrayList = list;
        mResources = context.getResources();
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

        // The id is simply the position, so ids are not stable if the list is reordered.
        return position;
    }

    public class ViewHolder {

        public RoundedImageView ivThumbnailImage;
        public TextView textView;
        public ImageView ivVideoIcon, ivAddPhotoIcon;
        public RelativeLayout thumbnail_layout;

        /**
         * Private, yet the enclosing adapter can still construct it, because it is an inner class.
         */
        private ViewHolder() {}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ThumbnailPhoto photo = arrayList.get(position);
        final SearchShopPhotoRecyclerAdapter.ViewHolder holder;

        // View lookups run once per newly inflated cell, and the holder is kept in the view's tag
        // so recycled cells skip findViewById.
        if (convertView == null) {

            convertView = myInflater.inflate(2131558822, parent, false);
            holder = new SearchShopPhotoRecyclerAdapter.ViewHolder();
            holder.ivThumbnailImage = (RoundedImageView) convertView.findViewById(2131363455);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.ivVideoIcon = (ImageView) convertView.findViewById(2131363462);
            holder.thumbnail_layout = (RelativeLayout) convertView.findViewById(2131363452);
            holder.ivAddPhotoIcon = (ImageView) convertView.findViewById(2131361906);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Entries with more than one meal photo get an 8 dp right and bottom margin and a 1 dp
        // white border. The else branch resets both to zero, because a recycled cell may still
        // carry the other style.
        if (arrayList.get(position).getMealPhotoCount() > 1) {

            ViewGroup.MarginLayoutParams lpImage = (ViewGroup.MarginLayoutParams) holder.ivThumbnailImage.getLayoutParams();
            lpImage.leftMargin = 0;
            lpImage.topMargin = 0;
            lpImage.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            lpImage.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            holder.ivThumbnailImage.setLayoutParams(lpImage);
            holder.ivThumbnailImage.setBorderColor(Color.parseColor("#ffffff"));
            holder.ivThumbnailImage.setBorderWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mResources.getDisplayMetrics()));
        } else {

            ViewGroup.MarginLayoutParams lpImage = (ViewGroup.MarginLayoutParams) holder.ivThumbnailImage.getLayoutParams();
            lpImage.leftMargin = 0;
            lpImage.topMargin = 0;
            lpImage.rightMargin = 0;
            lpImage.bottomMargin = 0;
            holder.ivThumbnailImage.setLayoutParams(lpImage);
            holder.ivThumbnailImage.setBorderColor(Color.parseColor("#ffffff"));
            holder.ivThumbnailImage.setBorderWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics()));
        }

        // Worked example: with widthPixels 1080 and density 3.0, padding is 120 px, so each cell
        // is (1080 - 120) / 3 = 320 px square.
        int globalWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mResources.getDisplayMetrics());

        if (position > 2) {

            ViewGroup.LayoutParams lp2 = holder.thumbnail_layout.getLayoutParams();
            lp2.height = (globalWidth - padding) / 3;
            lp2.width = (globalWidth - padding) / 3;
            holder.thumbnail_layout.setLayoutParams(lp2);
            // A 4 dp inner padding on every side insets the image within the square cell.
            holder.thumbnail_layout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics()));
        } else {

            ViewGroup.LayoutParams lp2 = holder.thumbnail_layout.getLayoutParams();
            lp2.height = (globalWidth - padding) / 3;
            lp2.width = (globalWidth - padding) / 3;
            holder.thumbnail_layout.setLayoutParams(lp2);
            holder.thumbnail_layout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics()));
        }

        // Visibility is set in both branches, because a recycled cell may have shown the icon for
        // a previous entry.
        if (photo.getBoolVideo()) {

            holder.ivVideoIcon.setVisibility(View.VISIBLE);
        } else {

            holder.ivVideoIcon.setVisibility(View.GONE);
        }

        // The shop-photo tile shows the add icon and its label over a background drawable.
        // Ordinary photos hide both and get a white background.
        if (photo.getBoolToShopPhoto()) {

            holder.ivAddPhotoIcon.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.ivThumbnailImage.setBackgroundResource(2131230866);
        } else {

            holder.ivAddPhotoIcon.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.ivThumbnailImage.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // A null or empty URL skips loading.
        if (photo.get_photo_url() != null && photo.get_photo_url().length() > 0) {

            Uri uri = Uri.parse(photo.get_photo_url());

            Picasso.with(mContext)
                    .load(uri)
                    .placeholder(2131231206)
                    .into(holder.ivThumbnailImage);
        } else {

            // Cancels any Picasso load still pending from this cell's previous entry so it cannot
            // land here, then clears the shown bitmap.
            Picasso.with(mContext).cancelRequest(holder.ivThumbnailImage);
            holder.ivThumbnailImage.setImageBitmap(null);
        }

        // A new listener is set on every bind, so each tap uses the photo and position of the
        // entry currently shown.
        holder.ivThumbnailImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (photo.getBoolToShopPhoto()) {

                    navToShopPhoto();
                } else {

                    navToPageView(photo.get_photo_id(), position);
                }
            }
        });

        return convertView;
    }

    /**
     * Collects, in list order, the ids of all entries whose id is non-null and non-empty. The
     * shop-photo tile drops out of that list if it has no id. It then starts the scroll viewer
     * with the tapped id, its adapter position and that id list.
     */
    public final void navToPageView(String strCurrentID, int iPosition) {

        ArrayList<String> listPageViewID = new ArrayList<>();

        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).get_photo_id() != null && arrayList.get(i).get_photo_id().length() > 0) {

                listPageViewID.add(arrayList.get(i).get_photo_id());
            }
        }

        Intent mIntent;
        mIntent = new Intent(mContext, MealScrollViewActivity.class);
        mIntent.putExtra("photo_object_id", strCurrentID);
        mIntent.putExtra("currentNumber", iPosition);
        mIntent.putStringArrayListExtra("photo_id", listPageViewID);
        // Flags for the scroll viewer: queryMeal is set to true, and ga_from labels this screen as
        // the source.
        mIntent.putExtra("queryMeal", true);
        mIntent.putExtra("ga_from", "From Search Shop Photo");

        mContext.startActivity(mIntent);
    }

    public final void navToShopPhoto() {

        // No activity starts when strShopID equals the literal "1234". Calling equals also
        // requires strShopID to be non-null.
        if (!strShopID.equals("1234")) {

            Intent mIntent = new Intent(mContext, ShopPhotoActivity.class);
            mIntent.putExtra("shop_id", strShopID);

            mContext.startActivity(mIntent);
        }
    }
}
