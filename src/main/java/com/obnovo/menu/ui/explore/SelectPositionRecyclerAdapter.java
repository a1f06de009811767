/*
 * Shows a list of SearchItem rows, each with a name and either a history or a popular icon, and
 * forwards a tapped row to the hosting activity. The list is held by reference rather than copied,
 * so whatever the activity adds or clears appears once notifyDataSetChanged is called. A tap
 * passes the row's name and place id to SelectPositionActivity.setPositionSelect, which is why the
 * context given to the constructor must be that activity.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;

import java.util.LinkedList;

public class SelectPositionRecyclerAdapter extends RecyclerView.Adapter<SelectPositionRecyclerAdapter.ViewHolder> {
    public SelectPositionRecyclerAdapter mAdapter;
    public Context mContext;
    public Resources mResources;
    public LinkedList<SearchItem> arrayList;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvItemName;
        public ImageView ivHistory, ivPopular;
        public RelativeLayout textLayout;

        public ViewHolder(View v) {
            super(v);
            tvItemName = (TextView) v.findViewById(R.id.row_select_position_text_itemname);
            ivHistory = (ImageView) v.findViewById(R.id.row_select_position_imageview_history);
            ivPopular = (ImageView) v.findViewById(R.id.row_select_position_imageview_popular);
            textLayout = (RelativeLayout) v.findViewById(R.id.row_select_position_layout_text);
        }
    }

    @Override
    public SelectPositionRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_position, parent, false);

        return new SelectPositionRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectPositionRecyclerAdapter.ViewHolder holder, int position) {
        // Both icon visibilities are set on every bind, so a recycled holder never keeps the
        // previous row's icon.
        if(arrayList.get(position).isBoolHistory()){
            holder.ivHistory.setVisibility(View.VISIBLE);
            holder.ivPopular.setVisibility(View.GONE);
        }else {
            holder.ivHistory.setVisibility(View.GONE);
            holder.ivPopular.setVisibility(View.VISIBLE);
        }

        holder.tvItemName.setText(arrayList.get(position).getStrItemName());

        // The listener is reattached on each bind and reads the adapter position at click time, so
        // a row that moved after binding still maps to its current item.
        holder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 when the holder no longer has a valid position,
                // for example during an update; such clicks are ignored.
                if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < arrayList.size()) {
                    setPositionSelect(arrayList.get(holder.getAdapterPosition()).getStrItemName(), arrayList.get(holder.getAdapterPosition()).getStrPlaceID());
                }
            }
        });
    }

    public SelectPositionRecyclerAdapter(Context context, LinkedList<SearchItem> arrayList) {
        mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;

        mResources = context.getResources();
    }

    /**
     * Casts the context given to the constructor, so any context other than SelectPositionActivity
     * throws ClassCastException here.
     */
    public final void setPositionSelect(String strSearchPosition, String strSearchPlaceID) {
        ((SelectPositionActivity) mContext).setPositionSelect(strSearchPosition, strSearchPlaceID);
    }

    @Override
    public int getItemCount() {
            return arrayList.size();
    }

}
