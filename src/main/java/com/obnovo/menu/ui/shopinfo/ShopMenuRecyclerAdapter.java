/*
 * Binds each MultiPostMenu in the list to a row whose image Glide loads from getStrUrl. A tap asks
 * the hosting ShopInfoActivity to show the menu at the row's current adapter position. The adapter
 * reads the list on every call, so a caller that changes the list must notify the adapter before
 * the rows reflect it.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.multipost.MultiPostMenu;

import java.util.LinkedList;

/**
 * Horizontal strip of a shop's menu images on the shop page. A tap opens the full-screen menu
 * viewer at that image (ShopInfoActivity.showMENU).
 */
public class ShopMenuRecyclerAdapter extends RecyclerView.Adapter<ShopMenuRecyclerAdapter.ViewHolder> {

    /**
     * This must be the ShopInfoActivity itself, because the click handler casts it and any other
     * context throws ClassCastException on tap.
     */
    public Context mContext;

    /**
     * Holds the caller's list itself, so getItemCount always reflects the caller's current
     * contents.
     */
    public LinkedList<MultiPostMenu> arrayList;

    public ShopMenuRecyclerAdapter(Context mContext, LinkedList<MultiPostMenu> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_menu_row_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        Glide.with(mContext)
                .load(arrayList.get(position).getStrUrl())
                .into(viewHolder.ivPhoto);

        // The listener reads getAdapterPosition when the tap happens rather than capturing
        // position, so a row that has moved since binding still opens its own image.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 (NO_POSITION) while a row is being removed or before
                // layout. The bounds check drops those taps, and also any index past a list that
                // has shrunk.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    ((ShopInfoActivity) mContext).showMENU(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivPhoto;
        public RelativeLayout rootView;

        public ViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.rl_root_view);
            ivPhoto = v.findViewById(R.id.iv_photo);
        }
    }
}
