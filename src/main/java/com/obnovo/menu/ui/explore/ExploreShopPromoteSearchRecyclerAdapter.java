/*
 * Shows promoted-search tiles, each with a name in the device language and an icon loaded with
 * Glide. The constructor looks up a font once through FontCache. Each bind applies that font if
 * one was found, sets side margins that depend on whether the tile is first, last or in between,
 * and attaches a tap handler. A tap passes the tile's keywords to the hosting MainPageActivity, so
 * the adapter's context must be that activity.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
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
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;

import java.util.LinkedList;

public class ExploreShopPromoteSearchRecyclerAdapter extends RecyclerView.Adapter<ExploreShopPromoteSearchRecyclerAdapter.ViewHolder>{

    public LinkedList<PromoteSearch> arrayList;
    public Resources mResources;
    public Context mContext;
    public ExploreShopPromoteSearchRecyclerAdapter mAdapter;
    /**
     * Can be null when FontCache finds nothing; binds then leave the layout's own typeface in
     * place.
     */
    public Typeface tfNotoSansMedium;

    @Override
    public ExploreShopPromoteSearchRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promote_search, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only a language code of exactly "zh" selects the Chinese name; every other locale shows
        // the English name.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
            holder.tvName.setText(arrayList.get(position).getStrName());
        }else {
            holder.tvName.setText(arrayList.get(position).getStrNameEn());
        }

        if(tfNotoSansMedium != null){
            holder.tvName.setTypeface(tfNotoSansMedium);
        }

        // With no icon URL, Glide's pending load for this view is cleared before the image is
        // emptied, so a recycled tile cannot receive the previous item's icon.
        if(arrayList.get(position).getStrIconUrl() != null && arrayList.get(position).getStrIconUrl().length() > 0) {
            Glide.with(mContext).load(arrayList.get(position).getStrIconUrl()).into(holder.ivBackground);
        }else{
            Glide.with(mContext).clear(holder.ivBackground);
            holder.ivBackground.setImageBitmap(null);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.promoteLayout.getLayoutParams();

        // Outer items get a wider margin on the list edge
        if(position == 0){
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, mContext.getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
        }else if(position == arrayList.size() - 1){
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, mContext.getResources().getDisplayMetrics());
        }else{
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
        }

        holder.promoteLayout.setLayoutParams(layoutParams);

        holder.promoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chinese locales pass the Chinese and English keywords, while others pass the
                // English keyword twice. The cast throws ClassCastException if the context is not
                // a MainPageActivity.
                if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < arrayList.size()) {
                    if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
                        ((MainPageActivity) mContext).setPromoteSearch(arrayList.get(holder.getAdapterPosition()).getStrSearchKeyword(),arrayList.get(holder.getAdapterPosition()).getStrSearchKeywordEn(),true);
                    }else{
                        ((MainPageActivity) mContext).setPromoteSearch(arrayList.get(holder.getAdapterPosition()).getStrSearchKeywordEn(),arrayList.get(holder.getAdapterPosition()).getStrSearchKeywordEn(),true);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public ExploreShopPromoteSearchRecyclerAdapter(Context context, LinkedList<PromoteSearch> myDataSet) {
        mContext = context;
        mAdapter = ExploreShopPromoteSearchRecyclerAdapter.this;
        arrayList = myDataSet;
        mResources = mContext.getResources();
        // The font name comes from a string resource, so the typeface is resolved once here
        // instead of on every bind.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.noto_san_medium), mContext);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public RelativeLayout promoteLayout;
        public ImageView ivBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            promoteLayout = itemView.findViewById(R.id.promote_search_layout);
            ivBackground = itemView.findViewById(R.id.iv_background);
        }
    }
}
