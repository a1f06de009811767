/*
 * Shows the user's chosen post categories as rows, each with a name label and a delete icon. The
 * adapter keeps the list reference passed in, so a delete here removes the item from the caller's
 * own list. After each delete it redraws every row and calls showSelectCategory on the hosting
 * MultiPostCategoryActivity, so the context given must be that activity or the cast fails.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.post.PostCategory;

import java.util.LinkedList;

public class MultiPostSelectCategoryRecyclerAdapter extends RecyclerView.Adapter<MultiPostSelectCategoryRecyclerAdapter.ViewHolder> {
	private Context mContext;
    private Resources mResources;
    private MultiPostSelectCategoryRecyclerAdapter mAdapter;

    private LinkedList<PostCategory> arrayList = null;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivDeteleCategory;
        public TextView tvSelectCategoryItem;

        public ViewHolder(View v) {
            super(v);
            ivDeteleCategory = (ImageView) v.findViewById(R.id.iv_delete_category_item);
            tvSelectCategoryItem = (TextView) v.findViewById(R.id.tv_select_category_item);
        }
    }

    public MultiPostSelectCategoryRecyclerAdapter(Context context, LinkedList<PostCategory> array) {
        mContext = context;
        // Kept so the click listener can refresh this adapter after a delete.
        mAdapter = this;
        mResources = context.getResources();
        arrayList = array;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MultiPostSelectCategoryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.multi_post_select_category_row_item, parent, false);
        return new MultiPostSelectCategoryRecyclerAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MultiPostSelectCategoryRecyclerAdapter.ViewHolder viewHolder,
                                 final int position) {

        viewHolder.tvSelectCategoryItem.setText(arrayList.get(position).getCategory_name());

        viewHolder.ivDeteleCategory.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bound position, because
                // earlier deletes shift rows; with three items, deleting row 0 makes the former
                // row 1 report 0, and an unbound row reports -1, which the range check skips.
                if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    arrayList.remove(viewHolder.getAdapterPosition());
                    // Redrawing every row rebinds them, so labels match the shortened list.
                    mAdapter.notifyDataSetChanged();
                    ((MultiPostCategoryActivity) mContext).showSelectCategory();
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Tracks the shared list, so outside changes to it need a notify call.
        return arrayList.size();
    }
}
