/*
 * Feeds a RecyclerView from a list of RecommendCategory items that it shares with its owner,
 * drawing each item as a name, an optional image and a highlight when it is chosen. Tapping an
 * item flips its chosen flag in that shared list, asks the owning UserChooseCategoryActivity to
 * recolour its next button, and rebinds only that row. Because the list is held by reference,
 * items the owner adds appear once the owner notifies the adapter.
 */
package com.obnovo.menu.ui.launch;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;

import java.util.LinkedList;

public class RecommendCategoryRecyclerAdapter extends RecyclerView.Adapter<RecommendCategoryRecyclerAdapter.ViewHolder>{
    public LayoutInflater myInflater = null;
    /**
     * The list is kept by reference, not copied. The owning activity fills it later and reads the
     * chosen flags straight from it.
     */
    public LinkedList<RecommendCategory> arrayList = null;
    /**
     * Self-reference for use inside the click listeners, where this would mean the listener.
     */
    public RecommendCategoryRecyclerAdapter mAdapter;
    public Resources mResources;
    public Context mContext;

    /**
     * context must be the UserChooseCategoryActivity itself, because the click handler casts it to
     * that type.
     */
    public RecommendCategoryRecyclerAdapter(Context context, LinkedList<RecommendCategory> arrData){
        this.myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrData;
        mResources = context.getResources();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivIcon;
        public TextView tvCategoryName;
        public RelativeLayout categoryLayout;
        public RelativeLayout categoryChooseLikeLayout;

        public ViewHolder(View v){
            super(v);
            ivIcon = (ImageView)v.findViewById(R.id.ivIcon);
            tvCategoryName = (TextView)v.findViewById(R.id.tvCategoryName);
            categoryLayout = (RelativeLayout)v.findViewById(R.id.categoryLayout);
            categoryChooseLikeLayout = (RelativeLayout)v.findViewById(R.id.categoryChooseLikeLayout);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.tvCategoryName.setText(arrayList.get(i).getStrCategoryName());
        // A null or empty URL clears the icon. A recycled holder would otherwise keep the image of
        // the row it showed before.
        if(arrayList.get(i).getStrImageUrl() != null && arrayList.get(i).getStrImageUrl().length() > 0){
            Glide.with(mContext)
                    .load(arrayList.get(i).getStrImageUrl())
                    .into(viewHolder.ivIcon);
        }else{
            viewHolder.ivIcon.setImageBitmap(null);
        }

        // Both branches set the background and the badge visibility, because a recycled holder can
        // arrive showing another row's chosen state.
        if(arrayList.get(i).isBoolChoosed()){
            viewHolder.categoryLayout.setBackgroundResource(R.drawable.border_circle_6px_green);
            viewHolder.categoryChooseLikeLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.categoryLayout.setBackgroundResource(R.drawable.border_circle_6px_white);
            viewHolder.categoryChooseLikeLayout.setVisibility(View.GONE);
        }

        viewHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from i, because rows can
                // move after binding. The range check ignores a holder whose position is
                // NO_POSITION (-1) or past the end of the list.
                if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() <  arrayList.size()){
                    if(arrayList.get(viewHolder.getAdapterPosition()).isBoolChoosed()){
                        arrayList.get(viewHolder.getAdapterPosition()).setBoolChoosed(false);
                    }else{
                        arrayList.get(viewHolder.getAdapterPosition()).setBoolChoosed(true);
                    }
                    ((UserChooseCategoryActivity)mContext).setNextLayout();
                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
