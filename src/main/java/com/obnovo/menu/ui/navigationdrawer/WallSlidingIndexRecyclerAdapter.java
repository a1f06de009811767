/*
 * Shows one button per SlideIndex entry, and highlights it with the current-item background when
 * the entry is marked as slided. The list is shared by reference, so other code changes entries
 * and then notifies this adapter to redraw.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.SlideIndex;

import java.util.LinkedList;

public class WallSlidingIndexRecyclerAdapter extends
        RecyclerView.Adapter<WallSlidingIndexRecyclerAdapter.ViewHolder> {

    private LayoutInflater myInflater;
    private Context mContext;
    private Resources mResources;
    /**
     * Assigned from the constructor argument without copying, so it is the caller's list.
     */
    LinkedList<SlideIndex> arrayList = null;



    private WallSlidingIndexRecyclerAdapter mAdapter;


    public WallSlidingIndexRecyclerAdapter(Context context, LinkedList<SlideIndex> al) {
        myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = al;
        mResources = mContext.getResources();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Button ivSlidingIndex;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            ivSlidingIndex = (Button) itemLayoutView.findViewById(R.id.sliding_index_iv);

        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                         int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sliding_index_row_item, viewGroup, false);
        return new ViewHolder(view);

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // Both branches set a background, so a recycled button never keeps the highlight of the
        // row it showed before.
        if(arrayList.get(i).isBoolSlided()){
            viewHolder.ivSlidingIndex.setBackgroundResource(R.drawable.sliding_index_current_background);
        }else{
            viewHolder.ivSlidingIndex.setBackgroundResource(R.drawable.sliding_index_background);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }



}
