/*
 * Lists recommended shops from a LinkedList of Shop objects in a RecyclerView, one shop name per
 * row. Tapping a name sends that shop's name and object id to setChooseShop on the host activity.
 * The constructor flag picks MultiPostActivity (true) or PostPageActivity (false) as the cast
 * target, so the Context passed in must be that activity.
 */
package com.obnovo.menu.ui.post;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.multipost.MultiPostActivity;
import com.obnovo.menu.ui.shopinfo.Shop;

import java.util.LinkedList;

public class RecommendShopRecyclerAdapter extends RecyclerView.Adapter<RecommendShopRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private Resources mResources;
    private RecommendShopRecyclerAdapter mAdapter;
    /**
     * Chooses the activity cast in the click listener. A Context of the other type throws
     * ClassCastException on tap.
     */
    private boolean boolMultiSelectPhoto = false;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvShopName;

        public ViewHolder(View v) {
            super(v);
            tvShopName = (TextView) v.findViewById(R.id.tv_name);
        }
    }

    /**
     * The list is kept by reference and must not be null, because binding and getItemCount read it
     * directly.
     */
    LinkedList<Shop> arrayList = null;
    // Provide a suitable constructor (depends on the kind of dataset)
    public RecommendShopRecyclerAdapter(Context c, LinkedList<Shop> list, boolean b) {

        mContext = c;
        mAdapter = this;
        this.arrayList = list;
        mResources = c.getResources();
        boolMultiSelectPhoto = b;
    }

    @Override
    public RecommendShopRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_recommend_shop_row, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecommendShopRecyclerAdapter.ViewHolder viewHolder, final int position) {

        // A null or empty name shows as blank, so a recycled holder never keeps another shop's
        // name.
        if (arrayList.get(position).get_shop_name() != null && arrayList.get(position).get_shop_name().length() > 0) {

            viewHolder.tvShopName.setText(arrayList.get(position).get_shop_name());

        } else {

            viewHolder.tvShopName.setText("");

        }

        // Only the name TextView is clickable, not the whole row.
        viewHolder.tvShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The live adapter position is read at tap time, not the bound one, because items
                // may have moved since binding. It is -1 when the holder is no longer bound, which
                // the lower bound check filters out. The upper bound check guards against a list
                // that has shrunk.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    if (boolMultiSelectPhoto) {

                        ((MultiPostActivity) mContext).setChooseShop(arrayList.get(viewHolder.getAdapterPosition()).get_shop_name(), arrayList.get(viewHolder.getAdapterPosition()).get_shop_object_id());

                    } else {

                        ((PostPageActivity) mContext).setChooseShop(arrayList.get(viewHolder.getAdapterPosition()).get_shop_name(), arrayList.get(viewHolder.getAdapterPosition()).get_shop_object_id());

                    }

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list. After the list changes, the adapter must be
        // notified before RecyclerView sees the new size.
        return arrayList.size();
    }
}
