/*
 * Shows a list of search suggestions, each row either a saved search from history or a popular
 * item name, and sends each tap back to the hosting ExploreSearchActivity. The constructor stores
 * the caller's LinkedList of SearchItem and loads the price label array. onBindViewHolder builds
 * each row's text from its item, and getItemCount reads the same list. Every click handler casts
 * the context to ExploreSearchActivity, so the adapter must be built with that activity as its
 * context.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SelectSearchRecyclerAdapter extends RecyclerView.Adapter<SelectSearchRecyclerAdapter.ViewHolder> {
    /**
     * Cast to ExploreSearchActivity in each click handler, so any other Context type throws
     * ClassCastException on the first tap.
     */
    public Context mContext;
    public SelectSearchRecyclerAdapter mAdapter;
    /**
     * The list passed to the constructor, kept as the same object rather than a copy; binding and
     * getItemCount both read it directly.
     */
    public LinkedList<SearchItem> arrayList;
    public Typeface tfNotoSansMedium;

    /**
     * Price labels looked up by a history item's price value. Binding skips a price of 0, so index
     * 0 is never read here.
     */
    public List<String> arrayPriceSuggestion;
    public Resources mResources;

    /**
     * Holds the row's view references, looked up once when the row is inflated, so binding a
     * recycled row needs no further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvItemName;
        public TextView tvAddCondition;
        public RelativeLayout addConditionLayout, textLayout;
        public ImageView ivHistory;
        public ImageView ivPopular, ivSearchConditionClear;

        public ViewHolder(View itemView) {
            super(itemView);

            tvItemName = itemView.findViewById(R.id.restaurant_name);
            addConditionLayout = itemView.findViewById(R.id.add_condition_layout);
            textLayout = itemView.findViewById(R.id.item_text_layout);
            ivHistory = itemView.findViewById(R.id.history_image);
            ivPopular = itemView.findViewById(R.id.footprints_image);
            tvAddCondition = itemView.findViewById(R.id.add_condition_text);
            ivSearchConditionClear = itemView.findViewById(R.id.search_condition_clear);
        }
    }

    @Override
    public SelectSearchRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.select_search_item, parent, false);
        SelectSearchRecyclerAdapter.ViewHolder viewHolder = new SelectSearchRecyclerAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SelectSearchRecyclerAdapter.ViewHolder viewHolder, final int position){

        // Rows are recycled, so visibility is reset on every bind. The clear button and the
        // add-condition row are hidden for every item here.
        viewHolder.ivSearchConditionClear.setVisibility(View.GONE);
        viewHolder.addConditionLayout.setVisibility(View.GONE);

        if(arrayList.get(position).isBoolHistory()) {
            viewHolder.ivHistory.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivHistory.setVisibility(View.GONE);
        }

        viewHolder.textLayout.setVisibility(View.VISIBLE);

        // A new listener is set on each bind and replaces the one left from the holder's previous
        // item.
        viewHolder.ivSearchConditionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ExploreSearchActivity)mContext).resetSearchCondition();
            }
        });

        if (arrayList.get(position).isBoolHistory()){

            viewHolder.ivPopular.setVisibility(View.GONE);
            viewHolder.ivHistory.setVisibility(View.VISIBLE);

            // The label joins content, position and price label with ", ", skipping empty parts.
            // For example, content "Sushi", an empty position and price 2 give "Sushi, " followed
            // by the price array's entry at index 2. All parts empty with price 0 gives empty
            // text.
            String strConditionFinal = "";

            String strContentHistory = arrayList.get(position).getStrContentHistory();
            String strPositionHistory = arrayList.get(position).getStrPositionHistory();
            int intPriceHistory = arrayList.get(position).getPriceHistory();

            if (strContentHistory.length() <= 0){
                strContentHistory = "";
            }

            if (strContentHistory.length() > 0){
                strConditionFinal = strContentHistory;

                if (strPositionHistory.length() > 0){
                    strConditionFinal = strContentHistory + ", " + strPositionHistory;
                }
            } else {
                if (strPositionHistory.length() > 0){
                    strConditionFinal = strPositionHistory;
                }
            }

            if (intPriceHistory != 0){
                // The price value is used directly as an index, so it must lie within the
                // price_suggestion_const array.
                strConditionFinal = (strConditionFinal.length() > 0 ? strConditionFinal + ", " : "") + arrayPriceSuggestion.get(intPriceHistory);
            }

            viewHolder.tvItemName.setText(strConditionFinal);

        } else {

            viewHolder.ivPopular.setVisibility(View.VISIBLE);
            viewHolder.ivHistory.setVisibility(View.GONE);

            // Popular rows show only the item name and the popular icon.
            viewHolder.tvItemName.setText(arrayList.get(position).getStrItemName());
        }

        viewHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time, not the bound position, because the item may
                // have moved since binding. An unbound holder reports -1, which this range check
                // rejects.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    if (arrayList.get(viewHolder.getAdapterPosition()).isBoolHistory()) {

                        String strContentHistory = arrayList.get(viewHolder.getAdapterPosition()).getStrContentHistory();
                        String strPositionHistory = arrayList.get(viewHolder.getAdapterPosition()).getStrPositionHistory();
                        int intPriceHistory = arrayList.get(viewHolder.getAdapterPosition()).getPriceHistory();

                        ((ExploreSearchActivity) mContext).sendHistorySearch(strContentHistory, strPositionHistory, intPriceHistory);

                    } else {

                        ((ExploreSearchActivity) mContext).setSearchPopularContentString(arrayList.get(viewHolder.getAdapterPosition()).getStrItemName());
                    }
                }
            }
        });

        viewHolder.addConditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ExploreSearchActivity)mContext).navToAddCondition();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The context is used right away for resources and the font, so it must be non-null.
     */
    public SelectSearchRecyclerAdapter(Context context, LinkedList<SearchItem> arrayList) {

        mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;

        mResources = mContext.getResources();
        // Arrays.asList returns a fixed-size list backed by the resource array.
        arrayPriceSuggestion = Arrays.asList(mResources.getStringArray(R.array.price_suggestion_const));

        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.noto_sans_medium_font), mContext);
    }
}
