/*
 * Renders each ShopServiceVendor as a row with a cover, logo, title, description and an action
 * label chosen by locale, and sends taps back to ShopServiceActivity.navToWebsite. It wraps the
 * activity's own list, so rows appear only after the activity calls notifyDataSetChanged. Each
 * bind sets or clears every view it touches, so a recycled row never shows data from an earlier
 * item.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.databinding.ShopServiceVendorItemRowBinding;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;

import java.util.LinkedList;

public class ShopServiceVendorRecyclerAdapter extends RecyclerView.Adapter<ShopServiceVendorRecyclerAdapter.ViewHolder> {

    /**
     * Must be a ShopServiceActivity, since the click listener casts it to call navToWebsite.
     */
    public Context mContext;
    /**
     * The same list instance as the activity's shopServiceVendorList, not a copy.
     */
    public LinkedList<ShopServiceVendor> arrayList;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivCover;
        public ImageView ivLogo;
        public TextView tvTitle;
        public TextView tvDescription;
        public RelativeLayout rootView;
        public RelativeLayout actionLayout;
        public TextView tvAction;

        public ViewHolder(ShopServiceVendorItemRowBinding shopServiceVendorItemRowBinding) {
            super(shopServiceVendorItemRowBinding.getRoot());

            ivCover = shopServiceVendorItemRowBinding.ivCover;
            ivLogo = shopServiceVendorItemRowBinding.ivLogo;
            tvTitle = shopServiceVendorItemRowBinding.tvTitle;
            tvDescription = shopServiceVendorItemRowBinding.tvDescription;
            rootView = shopServiceVendorItemRowBinding.rootView;
            actionLayout = shopServiceVendorItemRowBinding.actionLayout;
            tvAction = shopServiceVendorItemRowBinding.tvActionBtn;
        }
    }

    public ShopServiceVendorRecyclerAdapter(Context context, LinkedList<ShopServiceVendor> list) {
        mContext = context;
        arrayList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ShopServiceVendorItemRowBinding bind = ShopServiceVendorItemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(bind);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        if(arrayList.get(position).getStrCoverUrl() != null && arrayList.get(position).getStrCoverUrl().length() > 0) {
            Glide.with(mContext)
                    .load(arrayList.get(position).getStrCoverUrl())
                    .into(holder.ivCover);
        }
        else {
            // Clearing cancels any pending Glide load, so a late cover from an earlier item cannot
            // appear on this recycled row.
            Glide.with(mContext).clear(holder.ivCover);
            holder.ivCover.setImageBitmap(null);
        }

        if(arrayList.get(position).getStrLogoUrl() != null && arrayList.get(position).getStrLogoUrl().length() > 0) {
            Glide.with(mContext)
                    .load(arrayList.get(position).getStrLogoUrl())
                    .into(holder.ivLogo);
        }
        else {
            // Same clearing as the cover, for the logo.
            Glide.with(mContext).clear(holder.ivLogo);
            holder.ivLogo.setImageBitmap(null);
        }

        if(arrayList.get(position).getStrTitle() != null && arrayList.get(position).getStrTitle().length() > 0) {
            holder.tvTitle.setText(arrayList.get(position).getStrTitle());
        }
        else {
            holder.tvTitle.setText("");
        }

        // The typeface is set on every bind, by the font name in the light_font string resource
        // through FontCache.
        holder.tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.light_font), mContext));

        if(arrayList.get(position).getStrDescription() != null && arrayList.get(position).getStrDescription().length() > 0) {
            holder.tvDescription.setText(arrayList.get(position).getStrDescription());
        }
        else {
            holder.tvDescription.setText("");
        }

        // No emptiness check here: a missing label leaves the default "", which clears any earlier
        // text.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
            holder.tvAction.setText(arrayList.get(position).getStrActionText());
        }
        else {
            holder.tvAction.setText(arrayList.get(position).getStrActionTextEn());
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time and the tap is dropped for NO_POSITION, an
                // index past the end, or a null or empty link, so navToWebsite only gets a
                // non-empty link.
                int adapterPosition = holder.getAdapterPosition();

                if(adapterPosition >= 0 && adapterPosition < arrayList.size() && arrayList.get(adapterPosition).getStrClickLinkUrl() != null && arrayList.get(adapterPosition).getStrClickLinkUrl().length() > 0) {

                    ((ShopServiceActivity) mContext).navToWebsite(arrayList.get(adapterPosition).getStrClickLinkUrl(), arrayList.get(adapterPosition).getStrVendorName());

                }
            }
        };

        // The whole row and the action area trigger the same navigation.
        holder.rootView.setOnClickListener(onClickListener);
        holder.actionLayout.setOnClickListener(onClickListener);
    }


    @Override
    public int getItemCount() {
        // Tracks the shared list, so the count grows as the activity's query callback appends
        // vendors.
        return arrayList.size();
    }

}
