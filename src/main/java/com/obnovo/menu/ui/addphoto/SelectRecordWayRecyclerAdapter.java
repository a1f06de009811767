/*
 * Shows a list of RecordWay entries as tappable text rows, each inflated from one item layout. A
 * row whose entry reports isBoolChoose() is drawn in the main color, and the other rows in a
 * translucent grey. Tapping a row sends its position to the hosting
 * MultiPostTakePhotoLollipopActivity, so the constructor's context must be that activity.
 */
package com.obnovo.menu.ui.addphoto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovo.menu.R;

import java.util.LinkedList;

public class SelectRecordWayRecyclerAdapter extends RecyclerView.Adapter<SelectRecordWayRecyclerAdapter.ViewHolder> {

    private Resources mResources;
    private Context mContext;
    private LinkedList<RecordWay> arrayList = null;

    public SelectRecordWayRecyclerAdapter (Context context, LinkedList<RecordWay>arrayList){
        mContext = context;
        mResources = context.getResources();
        this.arrayList = arrayList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSelectWay;

        public ViewHolder(View v ) {
            super(v);

            tvSelectWay = (TextView)v.findViewById(R.id.tv_record_way);

        }
    }

    @Override
    public SelectRecordWayRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_record_way_item, parent, false);

        return new SelectRecordWayRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SelectRecordWayRecyclerAdapter.ViewHolder viewHolder, final int position) {

        viewHolder.tvSelectWay.setText(arrayList.get(position).getStrRecordWay());

        // Selection state is kept on each RecordWay, so the adapter holds no selected index of its
        // own.
        if (arrayList.get(position).isBoolChoose()){
            viewHolder.tvSelectWay.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }else{
            // ARGB literal: alpha 0x66, about 40% opacity, over grey 5c5c5c.
            viewHolder.tvSelectWay.setTextColor(Color.parseColor("#665c5c5c"));
        }

        viewHolder.tvSelectWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MultiPostTakePhotoLollipopActivity)mContext).setCurrentRecordWay(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
