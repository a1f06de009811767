/*
 * Adapter that shows dishes as photo tiles, each with a name, price, video mark and photo count.
 * The tile at position 8 becomes a "more" tile that shows how many dishes lie beyond the first
 * eight, using totalDishCount, which the caller sets through setTotalDishCount. Tapping a tile
 * logs an analytics event. It then opens the dish's photos in MealScrollViewActivity for positions
 * below 8, or asks the host ShopInfoActivity for its photo page otherwise.
 */
package com.obnovo.menu.ui.shopinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressWarnings("ALL")
public class ShopDishHorizontalRecyclerAdapter extends RecyclerView.Adapter<ShopDishHorizontalRecyclerAdapter.ViewHolder>{

    public LayoutInflater myInflater;
    public Context mContext;
    public ShopDishHorizontalRecyclerAdapter mAdapter;
    public Resources mResources;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds the caller's list, not a copy; getItemCount and every bind read it directly, so
     * changes made by the caller show after a notify call.
     */
    public LinkedList<ShopDish> arrayList = null;

    public boolean boolShowNext = false;
    public boolean boolPadding = true;
    /**
     * Total number of dishes, which can exceed the list size; only the "more" tile uses it, and it
     * stays 0 until setTotalDishCount is called.
     */
    public int totalDishCount = 0;

    public ShopDishHorizontalRecyclerAdapter(Context mContext, LinkedList<ShopDish> arrayList, boolean boolShowNext, boolean boolPadding) {
        myInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mAdapter = this;
        mResources = mContext.getResources();
        this.arrayList = arrayList;
        this.boolPadding = boolPadding;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.mContext);
        this.boolShowNext = boolShowNext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_info_dish, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Rows without a cover URL clear any pending Glide load and the shown bitmap, so a reused
        // holder does not keep the previous dish's photo.
        if (arrayList.get(position).getStrPhotoUrl() != null && arrayList.get(position).getStrPhotoUrl().length() > 0){
            Uri myUri = Uri.parse(arrayList.get(position).getStrPhotoUrl());
            Glide.with(mContext)
                    .load(myUri)
                    .into(viewHolder.ivPhoto);
        }else {
            Glide.with(mContext).clear(viewHolder.ivPhoto);
            viewHolder.ivPhoto.setImageBitmap(null);
        }

        // Position 8 is the ninth tile. For example, a totalDishCount of 15 shows "+7". This tile
        // hides the name, price and photo count, but it still loads the photo and video mark of
        // the dish at that position.
        if (position == 8){
            viewHolder.tvMoreDish.setText("+" + (totalDishCount - 8));
            viewHolder.moreDishLayout.setVisibility(View.VISIBLE);
            viewHolder.tvDishName.setText("");
            viewHolder.viewPriceBackground.setVisibility(View.GONE);
            viewHolder.tvDishPrice.setText("");

            if (arrayList.get(position).getBoolVideo()){
                viewHolder.ivVideoIcon.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ivVideoIcon.setVisibility(View.GONE);
            }

            viewHolder.tvPhotoCount.setText("");
            viewHolder.ivDishCount.setVisibility(View.GONE);
        }else {
            // Each view the position-8 branch changes is reset here, because holders are reused
            // across positions.
            viewHolder.moreDishLayout.setVisibility(View.GONE);
            viewHolder.tvMoreDish.setText("");
            viewHolder.tvDishName.setText(arrayList.get(position).getStrDishName());

            // The price is shown after its currency; for example, currency "USD" and price "120"
            // give "USD 120". An empty price hides the price background.
            if (arrayList.get(position).getDishPrice().length() > 0){
                viewHolder.viewPriceBackground.setVisibility(View.VISIBLE);
                viewHolder.tvDishPrice.setText(arrayList.get(position).getStrCurrency() + " " + arrayList.get(position).getDishPrice());
            }else {
                viewHolder.viewPriceBackground.setVisibility(View.GONE);
                viewHolder.tvDishPrice.setText("");
            }

            if (arrayList.get(position).getBoolVideo()){
                viewHolder.ivVideoIcon.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ivVideoIcon.setVisibility(View.GONE);
            }

            viewHolder.tvPhotoCount.setText("" + arrayList.get(position).getPhotoCount());
            viewHolder.ivDishCount.setVisibility(View.VISIBLE);
        }

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged before the bounds check, so every tap is recorded even when no page
                // opens.
                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ShopInfoView", "To Shop Dish Page View From Activity", ParseUser.getCurrentUser().getObjectId());

                // The position is read at click time and checked against the list, because the
                // holder may have moved or been removed since binding. Positions 8 and above go to
                // ShopInfoActivity.navToShopPhoto(1), which requires the adapter's context to be
                // that activity.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                // 代表在8張dish以內
                    if (viewHolder.getAdapterPosition() < 8){
                        navToPhotoPageView(viewHolder.getAdapterPosition());
                    }else {
                        ((ShopInfoActivity) mContext).navToShopPhoto(1);
                    }
                }

            }
        });
    }

    /**
     * Does nothing for a dish with no photo IDs. Otherwise the viewer opens on the first ID with
     * currentNumber 0 and receives the whole ID list for paging.
     */
    public final void navToPhotoPageView(int arrayListIndex){
        if(arrayList.get(arrayListIndex).getPhotoID().size() > 0){
            // 將此食物的所有照片放進去隱藏的view pager
            ArrayList<String> photoIDList = arrayList.get(arrayListIndex).getPhotoID();

            Intent intent = new Intent(mContext, MealScrollViewActivity.class);
            intent.putExtra("photo_object_id", photoIDList.get(0));
            intent.putExtra("currentNumber", 0);
            intent.putExtra("dish_name", arrayList.get(arrayListIndex).getStrDishName());

            intent.putExtra("bool_show_page", true);
            intent.putStringArrayListExtra("photo_id", photoIDList);
            intent.putExtra("ga_from", "From Shop Dish Page");
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public RoundedImageView ivPhoto;
        public TextView tvDishName, tvDishPrice, tvPhotoCount, tvMoreDish;
        public ImageView ivDishCount, ivVideoIcon;
        public View viewPriceBackground;
        public RelativeLayout rootView, moreDishLayout;

        public ViewHolder(View v) {
            super(v);

            ivPhoto = v.findViewById(R.id.iv_photo);
            tvDishName = v.findViewById(R.id.tv_dish_name);
            tvDishPrice = v.findViewById(R.id.tv_dish_price);
            ivVideoIcon = v.findViewById(R.id.iv_video_icon_2);
            tvPhotoCount = v.findViewById(R.id.tv_photo_count);
            viewPriceBackground = v.findViewById(R.id.price_background);
            rootView = v.findViewById(R.id.rl_root_view);
            moreDishLayout = v.findViewById(R.id.more_dish_layout);

            ivDishCount = v.findViewById(R.id.iv_dish_count);
            tvMoreDish = v.findViewById(R.id.tv_more_dish);
        }
    }

    /**
     * Does not notify the adapter, so it must be set before the "more" tile is bound for that
     * tile's count to be right.
     */
    public void setTotalDishCount(int count){
        this.totalDishCount = count;
    }

}
