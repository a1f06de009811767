/*
 * Binds a list of SearchItem objects to rows of text with a radio button, keeping the selection in
 * the items' own flags. Each bind sets the row's text, its checked state and whether its bottom
 * divider shows. A tap on an unselected row marks only that item selected, clears the rest and
 * redraws all rows. When the context is a SelectPriceActivity, each tap also sends it the row's
 * position.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;

import java.util.LinkedList;

public class PriceRecyclerAdapter extends RecyclerView.Adapter<PriceRecyclerAdapter.ViewHolder> {

    public Context mContext;
    public Resources mResources;

    /**
     * The caller's list, held by reference; the adapter changes the selection flags of its items
     * in place, so the caller sees them.
     */
    public LinkedList<SearchItem> arrayList;

    /**
     * Points to this adapter so the anonymous click listener can call notifyDataSetChanged on it.
     */
    public PriceRecyclerAdapter mAdapter;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvItemName;

        public View viewBottomLine;

        public RadioButton rbChoose;

        public ViewHolder(View v) {
            super(v);

            tvItemName = (TextView) v.findViewById(R.id.tv_item_name_recycle_view_item);
            viewBottomLine = (View) v.findViewById(R.id.view_line_recycle_view_item_search);
            rbChoose = (RadioButton) v.findViewById(R.id.rb_choose_recycler_view_item_search);
        }
    }

    @Override
    public PriceRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_item_search, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PriceRecyclerAdapter.ViewHolder holder, final int position) {

        // With five items, only position 4 hides its divider. The VISIBLE branch is needed because
        // recycled holders may come from the last row.
        if (position == arrayList.size() - 1){
            holder.viewBottomLine.setVisibility(View.GONE);
        }else {
            holder.viewBottomLine.setVisibility(View.VISIBLE);
        }

        holder.tvItemName.setText(arrayList.get(position).getStrItemName());
        // The checked state is reset from the model on every bind, so a recycled holder never
        // keeps another row's check.
        holder.rbChoose.setChecked(arrayList.get(position).isBoolSelect());
        holder.rbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stand-alone price screen has no done button: a tap there returns the pick.
                if (mContext instanceof SelectPriceActivity) {
                    ((SelectPriceActivity) mContext).setPriceSelect(holder.getAdapterPosition());
                }
                // Uses the holder's current adapter position rather than the bound position, which
                // can be out of date after the data changes. A tap on the already selected row
                // changes nothing. Otherwise, tapping row 1 while row 3 is selected sets row 1
                // true and every other row false, and the full refresh redraws every radio button.
                if (!arrayList.get(holder.getAdapterPosition()).isBoolSelect()){
                    for (int i = 0; i < arrayList.size(); i ++){
                        if (i == holder.getAdapterPosition()){
                            arrayList.get(i).setBoolSelect(true);
                        }else {
                            arrayList.get(i).setBoolSelect(false);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Stores the given list reference as is, and keeps this same instance in mAdapter for the row
     * listeners.
     */
    public PriceRecyclerAdapter(Context context, LinkedList<SearchItem> arrayList){

        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        this.mResources = mContext.getResources();
    }
}
