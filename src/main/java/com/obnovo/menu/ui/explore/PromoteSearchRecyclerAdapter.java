/*
 * Shows promoted searches as cards and, on tap, passes the matching keyword to the hosting
 * ExploreSearchActivity. For each row, the current locale's language picks the Chinese or English
 * name, and a non-empty icon URL is loaded by Glide into the card background. The click handler
 * casts the constructor's context to ExploreSearchActivity, so taps work only when the adapter was
 * built with that activity.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.LinkedList;

public class PromoteSearchRecyclerAdapter extends RecyclerView.Adapter<PromoteSearchRecyclerAdapter.ViewHolder> {

    public Context mContext;
    public Resources mResources;

    /**
     * Held by reference; items are read both at bind time and again at click time.
     */
    public LinkedList<PromoteSearch> arrayList;

    public PromoteSearchRecyclerAdapter mAdapter;

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvName;

        public RelativeLayout promoteLayout;

        public RoundedImageView ivBackground;

        public ViewHolder(View v){
            super(v);

            tvName = v.findViewById(R.id.tv_name_recycler_view_item_promote_search);
            promoteLayout = v.findViewById(R.id.rl_main_card_recycler_view_item_brand_promote_search);
            ivBackground = v.findViewById(R.id.iv_background_recycler_view_item_promote_search);
        }
    }

    @Override
    public PromoteSearchRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_item_promote_search, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PromoteSearchRecyclerAdapter.ViewHolder viewHolder, final int position) {

        // Locale.getLanguage gives "zh" for both zh_TW and zh_CN, so both show strName; any other
        // language, such as "en" or "ja", shows strNameEn.
        if (MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){
            viewHolder.tvName.setText(arrayList.get(position).getStrName());
        }else {
            viewHolder.tvName.setText(arrayList.get(position).getStrNameEn());
        }

        // A null or empty URL clears any pending Glide request for this view and blanks the image.
        // Without that, a recycled card could show the previous row's picture or receive its
        // late-finishing load.
        if (arrayList.get(position).getStrIconUrl() != null && arrayList.get(position).getStrIconUrl().length() > 0){
            Glide.with(mContext)
                    .load(arrayList.get(position).getStrIconUrl())
                    .into(viewHolder.ivBackground);
        }else {
            Glide.with(mContext).clear(viewHolder.ivBackground);
            viewHolder.ivBackground.setImageBitmap(null);
        }

        viewHolder.promoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getAdapterPosition returns -1 while the holder is being removed, so the range
                // check keeps the tap from indexing outside the list.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                    // The same language rule as the displayed name, so the keyword searched
                    // matches the name the user saw.
                    if (MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
                        ((ExploreSearchActivity) mContext).setSearchPopularContentString(arrayList.get(viewHolder.getAdapterPosition()).getStrSearchKeyword());
                    } else {
                        ((ExploreSearchActivity) mContext).setSearchPopularContentString(arrayList.get(viewHolder.getAdapterPosition()).getStrSearchKeywordEn());
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Keeps the context for the locale checks, Glide and the click cast, and stores the list
     * without copying it.
     */
    public PromoteSearchRecyclerAdapter(Context context, LinkedList<PromoteSearch> arrayList){

        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        this.mResources = mContext.getResources();
    }
}
