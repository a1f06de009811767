/*
 * Shows recommended shops as a RecyclerView of tappable names. When boolMultiSelectPhoto is true,
 * a tap passes the shop's name and object ID to the hosting MultiPostActivity; when it is false,
 * rows still display but taps do nothing.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.Shop;

import java.util.LinkedList;

public class MultiPostRecommendShopRecyclerAdapter extends RecyclerView.Adapter<MultiPostRecommendShopRecyclerAdapter.ViewHolder>
{
    public Context mContext;
    public LinkedList<Shop> arrayList;
    public MultiPostRecommendShopRecyclerAdapter mAdapter;
    public Resources mResources;
    /**
     * Fixed at construction and has no setter, so switching tap behaviour needs a new adapter.
     */
    public boolean boolMultiSelectPhoto = false;

    /**
     * Keeps the caller's list itself, so later edits to it show up after the adapter is notified.
     */
    public MultiPostRecommendShopRecyclerAdapter(Context context, LinkedList<Shop> arrayList,boolean boolMultiSelectPhoto)
    {
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        mResources = context.getResources();
        this.boolMultiSelectPhoto = boolMultiSelectPhoto;
    }

    @Override
    public MultiPostRecommendShopRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.multi_post_recommend_shop_row_item, parent, false);
        return new MultiPostRecommendShopRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MultiPostRecommendShopRecyclerAdapter.ViewHolder viewHolder, final int position)
    {
        // A null or empty name clears the text explicitly, so a recycled row never keeps the
        // previous shop's name.
        if(arrayList.get(position).get_shop_name() !=  null && arrayList.get(position).get_shop_name().length() > 0){
            viewHolder.tvShopName.setText(arrayList.get(position).get_shop_name());
        }else{
            viewHolder.tvShopName.setText("");
        }
        viewHolder.tvShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 while the holder's position is unknown, and the
                // list may have shrunk since binding, so the index is range-checked before use.
                // The context must be a MultiPostActivity or the cast throws.
                if(viewHolder.getAdapterPosition()>=0 &&
                        viewHolder.getAdapterPosition()< arrayList.size() &&
                        boolMultiSelectPhoto){
                    ((MultiPostActivity)mContext).setChooseShop(
                            arrayList.get(viewHolder.getAdapterPosition()).get_shop_name(),
                            arrayList.get(viewHolder.getAdapterPosition()).get_shop_object_id()
                    );
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return (arrayList.size()) ;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvShopName;

        public ViewHolder(final View itemView)
        {
            super(itemView);
            tvShopName = (TextView)itemView.findViewById(R.id.recommend_shop_text);
        }
    }
}
