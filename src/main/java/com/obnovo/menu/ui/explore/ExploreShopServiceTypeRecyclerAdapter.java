/*
 * Shows service types as an icon with a label, picking the label's language from the device locale
 * and loading each icon with Glide from the item's URL. Only one entry, identified by a resource
 * string, shows its label.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.ShopService;

import java.util.LinkedList;

public class ExploreShopServiceTypeRecyclerAdapter extends RecyclerView.Adapter<ExploreShopServiceTypeRecyclerAdapter.ViewHolder>{
    public LinkedList<ShopService> arrayList;
    public Resources mResources;
    public Context mContext;
    public ExploreShopServiceTypeRecyclerAdapter mAdapter;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivIcon;

        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_service_type_name);
            ivIcon = v.findViewById(R.id.iv_service_type_icon);
        }
    }

    @Override
    public ExploreShopServiceTypeRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_type, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The label is visible only when the type ID equals the other_object_id string resource;
        // every other entry shows just its icon. The text is still set on every row, so hidden
        // labels also carry a value.
        if(arrayList.get(position).getStrServiceTypeId().equals(mContext.getString(R.string.other_object_id))){
            holder.tvName.setVisibility(View.VISIBLE);
        }else{
            holder.tvName.setVisibility(View.GONE);
        }

        // Only a language code of exactly "zh" picks the Chinese name; all other locales use the
        // English one.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
            holder.tvName.setText(arrayList.get(position).getStrName());
        }else{
            holder.tvName.setText(arrayList.get(position).getStrNameEn());
        }

        // Glide ties the load to this ImageView, so a recycled holder's earlier request is
        // replaced by this one.
        Glide.with(mContext).load(arrayList.get(position).getStrIconUrl()).into(holder.ivIcon);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Keeps the caller's list by reference, so getItemCount and binds always read its current
     * contents.
     */
    public ExploreShopServiceTypeRecyclerAdapter(Context context, LinkedList<ShopService> myDataSet) {
        mContext = context;
        mAdapter = ExploreShopServiceTypeRecyclerAdapter.this;
        arrayList = myDataSet;
        mResources = mContext.getResources();
    }


}
