/*
 * Shows a shop's dishes as RecyclerView rows, each with a photo, name, price with currency, photo
 * count and a video marker, and opens a photo viewer when a row is tapped. onBindViewHolder fills
 * a recycled row from the ShopDish at its position. It also sets a click listener that logs an
 * analytics event and then calls navToPhotoPageView with the row's current adapter position. The
 * two constructor flags shape binding. boolShowNext picks the analytics label and the last row's
 * divider, while boolPadding set to false switches rows to a compact layout with fixed margins and
 * no divider.
 */
package com.obnovo.menu.ui.shopinfo;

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
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.LinkedList;

public class ShopDishRecyclerAdapter extends RecyclerView.Adapter<ShopDishRecyclerAdapter.ViewHolder> {

    public LayoutInflater myInflater;
    public Context mContext;
    public Resources mResources;
    public ShopDishRecyclerAdapter mAdapter;

    /**
     * Backing list held by reference from the constructor; getItemCount and every bind read it
     * directly, so changes to it must be followed by a notify call on this adapter.
     */
    public LinkedList<ShopDish> arrayList = null;

    /**
     * When true, a row tap is logged with the fragment label, and in padded mode the last row
     * keeps its divider.
     */
    public boolean boolShowNext = false;
    /**
     * When false, each bind applies compact dp margins and hides the divider.
     */
    public boolean boolPadding = true;

    public FirebaseAnalytics mFirebaseAnalytics;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivPhoto;
        public TextView tvDishName;
        public TextView tvDishPrice;
        public RelativeLayout rootView;
        public ImageView ivNext;
        public View viewBottomLine;
        public ImageView ivVideoIcon;

        public TextView tvPhotoCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (RoundedImageView) itemView.findViewById(R.id.iv_photo);
            tvDishName = (TextView) itemView.findViewById(R.id.tv_dish_name);
            tvDishPrice = (TextView) itemView.findViewById(R.id.tv_dish_price);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            ivNext = (ImageView) itemView.findViewById(R.id.iv_next);
            viewBottomLine = (View) itemView.findViewById(R.id.view_bottom_line);
            ivVideoIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            tvPhotoCount = (TextView) itemView.findViewById(R.id.tv_photo_count);
        }
    }

    /**
     * Stores the list without copying it; the context is kept for Glide, string resources, dp
     * conversion and starting the photo activity.
     */
    public ShopDishRecyclerAdapter(Context context, LinkedList<ShopDish> arrayList, boolean boolShowNext, boolean boolPadding) {
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        mResources = mContext.getResources();
        this.arrayList = arrayList;
        this.boolPadding = boolPadding;
        this.boolShowNext = boolShowNext;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    @Override
    public ShopDishRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_dish_recycler_row, parent, false);
        return new ShopDishRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopDishRecyclerAdapter.ViewHolder holder, final int position) {

        // A null or empty URL clears the image. Clearing through Glide first cancels any load
        // still pending for this recycled view, so a previous row's photo cannot appear here
        // later.
        if (arrayList.get(position).getStrPhotoUrl() != null && arrayList.get(position).getStrPhotoUrl().length() > 0) {
            Uri photoUri = Uri.parse(arrayList.get(position).getStrPhotoUrl());
            Glide.with(mContext).load(photoUri).into(holder.ivPhoto);
        } else {
            Glide.with(mContext).clear(holder.ivPhoto);
            holder.ivPhoto.setImageBitmap(null);
        }

        holder.tvDishName.setText(arrayList.get(position).getStrDishName());

        // Price and currency are joined with one space, e.g. a price of 120 shows as 120 followed
        // by a space and the currency. An empty price clears text left over from a recycled row.
        if (arrayList.get(position).getDishPrice().length() > 0) {
            holder.tvDishPrice.setText(arrayList.get(position).getDishPrice() + " " + arrayList.get(position).getStrCurrency());
        }else{
            holder.tvDishPrice.setText("");
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(boolShowNext){
                    // Both branches log the same screen name; only the label differs, chosen by
                    // boolShowNext.
                    MenuUtils.getFirebaseAnalyticsBundle(mContext,"ShopInfoView","To Shop Dish Page View From Fragment", ParseUser.getCurrentUser().getObjectId());
                }else{
                    MenuUtils.getFirebaseAnalyticsBundle(mContext,"ShopInfoView","To Shop Dish Page View From Activity", ParseUser.getCurrentUser().getObjectId());
                }

                // The listener reads the holder's live position rather than the bound one, because
                // items can move after binding. That position is -1 once the row is removed, and
                // this range check rejects it.
                if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < arrayList.size()) {
                    navToPhotoPageView(holder.getAdapterPosition());
                }
            }
        });

        // The arrow is hidden in every row, whatever boolShowNext is.
        holder.ivNext.setVisibility(View.GONE);

        if (arrayList.get(position).getBoolVideo()) {
            holder.ivVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideoIcon.setVisibility(View.GONE);
        }

        // Only counts above 1 use the plural string, so 0 and 1 are both followed by the singular
        // word.
        if(arrayList.get(position).getPhotoCount() > 1){
            holder.tvPhotoCount.setText(arrayList.get(position).getPhotoCount() + " " + mContext.getString(R.string.photos));
        }else{
            holder.tvPhotoCount.setText(arrayList.get(position).getPhotoCount() + " " + mContext.getString(R.string.photo));
        }

        // Compact mode converts margins from dp to pixels, e.g. 16 dp at density 2.0 becomes 32
        // px. The photo gets 16 dp top and left margins and a 100 dp square size.
        if(!boolPadding){

            ViewGroup.MarginLayoutParams viewBottomLineLayoutParams = (ViewGroup.MarginLayoutParams) holder.viewBottomLine.getLayoutParams();
            viewBottomLineLayoutParams.leftMargin = 0;
            viewBottomLineLayoutParams.topMargin = 0;
            viewBottomLineLayoutParams.rightMargin = 0;
            viewBottomLineLayoutParams.bottomMargin = 0;
            holder.viewBottomLine.setLayoutParams(viewBottomLineLayoutParams);

            holder.rootView.setPadding(0,0,0,0);

            ViewGroup.MarginLayoutParams ivPhotoLayoutParams = (ViewGroup.MarginLayoutParams) holder.ivPhoto.getLayoutParams();
            ivPhotoLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mResources.getDisplayMetrics());
            ivPhotoLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mResources.getDisplayMetrics());
            ivPhotoLayoutParams.rightMargin = 0;
            ivPhotoLayoutParams.bottomMargin = 0;
            holder.ivPhoto.setLayoutParams(ivPhotoLayoutParams);

            // This is the same params object as the photo's above; only its width and height
            // change here.
            RelativeLayout.LayoutParams ivNextLayoutParams = (RelativeLayout.LayoutParams) holder.ivPhoto.getLayoutParams();
            ivNextLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, mContext.getResources().getDisplayMetrics());
            ivNextLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, mContext.getResources().getDisplayMetrics());
            holder.ivPhoto.setLayoutParams(ivNextLayoutParams);

            ViewGroup.MarginLayoutParams rl2 = (ViewGroup.MarginLayoutParams) holder.tvDishName.getLayoutParams();
            rl2.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
            rl2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
            rl2.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
            rl2.bottomMargin = 0;
            holder.tvDishName.setLayoutParams(rl2);

            // The photo count sits 16 dp from the right and 12 dp from the bottom.
            ViewGroup.MarginLayoutParams tvPhotoCountLayoutParams = (ViewGroup.MarginLayoutParams) holder.tvPhotoCount.getLayoutParams();
            tvPhotoCountLayoutParams.leftMargin = 0;
            tvPhotoCountLayoutParams.topMargin = 0;
            tvPhotoCountLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
            tvPhotoCountLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            holder.tvPhotoCount.setLayoutParams(tvPhotoCountLayoutParams);

            holder.viewBottomLine.setVisibility(View.GONE);
        }else{
            // In padded mode every row but the last shows the divider; the last row shows it only
            // when boolShowNext is true.
            if(position == arrayList.size() - 1){
                if(boolShowNext){
                    holder.viewBottomLine.setVisibility(View.VISIBLE);
                }else{
                    holder.viewBottomLine.setVisibility(View.GONE);
                }

            }else{
                holder.viewBottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing when the dish has no photo ids. Otherwise it opens MealScrollViewActivity at
     * index 0, passing the first id, the full id list and the dish name. The click listener passes
     * an index already checked against the list size.
     */
    public final void navToPhotoPageView(int position) {

        if(arrayList.get(position).getPhotoID().size() > 0){

            ArrayList<String> photoID = arrayList.get(position).getPhotoID();

            String photoIdString = photoID.get(0);

            Intent intent = new Intent(mContext, MealScrollViewActivity.class);
            intent.putExtra("photo_object_id", photoIdString);
            intent.putExtra("currentNumber", 0);
            intent.putExtra("dish_name", arrayList.get(position).getStrDishName());
            intent.putExtra("bool_show_page", true);
            intent.putStringArrayListExtra("photo_id", photoID);
            intent.putExtra("ga_from", "From Shop Dish Page");

            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
