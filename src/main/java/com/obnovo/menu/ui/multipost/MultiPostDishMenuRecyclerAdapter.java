package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;

import java.util.LinkedList;

/**
 * Horizontal strip of the shop's menu photos on the dish price screen. A tap opens the menu
 * viewer at that photo; the context must be a MultiPostDishPriceActivity.
 */
public class MultiPostDishMenuRecyclerAdapter extends RecyclerView.Adapter<MultiPostDishMenuRecyclerAdapter.ViewHolder>
{
    public Context mContext;
    public LinkedList<MultiPostMenu> arrayList;

    public MultiPostDishMenuRecyclerAdapter(Context context, LinkedList<MultiPostMenu> arrayList)
    {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_post_dish_menu_row_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        Glide.with(mContext).load(arrayList.get(position).getStrUrl()).into(viewHolder.ivMenu);

        viewHolder.ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MultiPostDishPriceActivity) mContext).showMENU(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView ivMenu;

        public ViewHolder(View v)
        {
            super(v);
            ivMenu = (ImageView) v.findViewById(R.id.multi_post_dish_menu_iv);
        }
    }
}
