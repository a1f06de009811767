/*
 * Draws a row of page indicator dots, one per SlideIndex, red when that item's slided flag is true
 * and gray otherwise. It holds the caller's list directly, so the caller changes the flags and
 * must notify this adapter to redraw the dots.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.SlideIndex;

import java.util.LinkedList;

public class SurveyIndexRecyclerAdapter extends RecyclerView.Adapter<SurveyIndexRecyclerAdapter.ViewHolder> {

    public LinkedList<SlideIndex> arrayList = null;
    public SurveyIndexRecyclerAdapter mAdapter;
    public Context mContext;
    public LayoutInflater myInflater;
    public Resources mResources;

    public SurveyIndexRecyclerAdapter(Context context, LinkedList<SlideIndex> array) {
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = array;
        mResources = mContext.getResources();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Button ivSlidingIndex;

        public ViewHolder(View v) {
            super(v);

            // A Button used only as a dot, with its look set through the background drawable.
            ivSlidingIndex = (Button) v.findViewById(R.id.image_view_sy_one);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SurveyIndexRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slide_index_layout, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final ViewHolder viewHolder = holder;

        // Both branches set the background, so a recycled dot never keeps the color of its
        // previous position.
        if (arrayList.get(position).isBoolSlided()){

            viewHolder.ivSlidingIndex.setBackgroundResource(R.drawable.red_sliding_index);

        } else {

            viewHolder.ivSlidingIndex.setBackgroundResource(R.drawable.gray_sliding_index);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One dot per item in the shared list.
        return arrayList.size();
    }
}
