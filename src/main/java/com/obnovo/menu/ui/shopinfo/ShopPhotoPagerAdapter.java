/*
 * Adapts a list of ShopPhotoUnit entries to pages that show each photo loaded by Picasso. A
 * "loading" text stays visible until the image arrives, and also remains when the URL is empty or
 * the load fails. When the infinite loop is on, the pager reports Integer.MAX_VALUE pages and each
 * position wraps onto the list. Tapping any page logs an event and asks the hosting
 * ShopInfoActivity to open the shop photo screen.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.RecyclingPagerAdapter;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopPhotoPagerAdapter extends RecyclingPagerAdapter {
    public Context context;
    public List<ShopPhotoUnit> imageIdList;

    public LayoutInflater myInflater;
    public boolean isInfiniteLoop;

    public FirebaseAnalytics mFirebaseAnalytics;

    public ShopPhotoPagerAdapter(Context context, List<ShopPhotoUnit> imageIdList, String strShopID) {
        this.context = context;
        this.myInflater = LayoutInflater.from(context);
        this.imageIdList = imageIdList;
        this.isInfiniteLoop = false;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);

    }

    /**
     * With the loop on, the pager can keep scrolling far past the list end; getPosition maps each
     * page back to a real entry.
     */
    @Override
    public int getCount() {
        // Infinity loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * For example, with 3 entries and the loop on, position 7 maps to 7 % 3 = 1; with the loop
     * off, the position is used unchanged.
     */
    public final int getPosition(int position) {
        // Infinity loop
        return isInfiniteLoop ? position % imageIdList.size() : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        final ViewHolder holder;
        // Views passed back by RecyclingPagerAdapter reuse their holder from the tag, which avoids
        // repeated findViewById calls.
        if (view == null) {
            view = myInflater.inflate(R.layout.shop_photo_unit_view, container, false);
            holder = new ViewHolder();

            holder.imageView = (ImageView) view.findViewById(R.id.shop_photo_unit);
            holder.tv_photo_loading = view.findViewById(R.id.tv_photo_loading);
            holder.view_photo_shadow = view.findViewById(R.id.view_photo_shadow);

            view.setTag(holder);

            // Tags are set only when the view is first inflated and only for positions inside the
            // list, so a recycled view keeps the tags from its first position.
            if (position < imageIdList.size()) {
                String photo_tag = "imageview" + position;
                String txt_tag = "textview" + position;

                holder.imageView.setTag(photo_tag);
                holder.tv_photo_loading.setTag(txt_tag);
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_photo_loading.setTextColor(Color.rgb(255, 255, 255));

        final int adapter_position = getPosition(position);

        // A non-empty URL hides the shadow and loads the image; the loading text is hidden on
        // success and shown again on error.
        if (imageIdList.get(adapter_position).getStr_photo_url() != null && imageIdList.get(adapter_position).getStr_photo_url().length() > 0) {

            Uri photo_uri = Uri.parse(imageIdList.get(adapter_position).getStr_photo_url());

            holder.view_photo_shadow.setVisibility(View.GONE);

            Picasso.with(context).load(photo_uri).into(holder.imageView, new Callback() {

                @Override
                public void onSuccess() {
                    holder.tv_photo_loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.tv_photo_loading.setVisibility(View.VISIBLE);
                }

            });
        } else {
            // Cancelling any pending load stops an earlier request from filling this recycled view
            // after its bitmap has been cleared.
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.tv_photo_loading.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(null);
        }

        // The cast needs the adapter's context to be a ShopInfoActivity. Every page opens index 0,
        // whichever photo was tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuUtils.getFirebaseAnalyticsBundle(context, "ShopInfoView", "To Shop Photo From Top");

                ((ShopInfoActivity) context).navToShopPhoto(0);


            }
        });

        return view;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ShopPhotoPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * The private constructor still lets the enclosing adapter create holders in getView, while
     * other classes cannot.
     */
    public static class ViewHolder {
        public ImageView imageView;
        public View view_photo_shadow;
        public TextView tv_photo_loading;

        private ViewHolder() {}
    }
}
