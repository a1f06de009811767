/*
 * Builds a vertical list of mission categories in which each row takes one of three forms: a total
 * heading, a horizontal strip of newbie missions, or a card holding a vertical list of normal
 * missions. Each category Mission carries its own child list from getMissionList(). On every bind
 * the adapter creates a new layout manager and child adapter for that list and stores both back on
 * the Mission, so the field always refers to the most recent bind. The section visibilities are
 * set on every bind so that a recycled holder shows only the form of its current row.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;

import java.util.LinkedList;

public class NormalMissionCategoryRecyclerAdapter  extends RecyclerView.Adapter<NormalMissionCategoryRecyclerAdapter.ViewHolder>{

    public Context mContext;
    public Resources mResources;
    /**
     * Category rows, held by reference. Each one supplies both the flags that pick the row form
     * and the child mission list it shows.
     */
    public LinkedList<Mission> arrayList;
    public NormalMissionCategoryRecyclerAdapter mAdapter;

    /**
     * One layout holds all three forms. recyclerView sits with the card content,
     * newbieRecyclerView is separate, and binding shows only one form.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvTotalTitle;
        public RecyclerView recyclerView;
        public RelativeLayout titleLayout;
        public CardView contentLayout;
        public RecyclerView newbieRecyclerView;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.card_view_title);
            tvTotalTitle = view.findViewById(R.id.total_achievement_title);
            recyclerView = view.findViewById(R.id.recycler_mission_list);
            titleLayout = view.findViewById(R.id.total_achievement_relative_layout);
            contentLayout = view.findViewById(R.id.card_view);
            newbieRecyclerView = view.findViewById(R.id.newbie_recycler_view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_normal_mission_cardview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null or empty title becomes "" so a recycled holder does not keep an old category
        // name.
        if (arrayList.get(position).getStrTitle() != null && arrayList.get(position).getStrTitle().length() > 0){
            holder.tvTitle.setText(arrayList.get(position).getStrTitle());
        }else {
            holder.tvTitle.setText("");
        }

        holder.tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext));
        holder.tvTotalTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext));

        // The total-title flag is tested first, so a row with both it and isBoolCategoryNewbie set
        // is shown as a heading only.
        if (arrayList.get(position).isBoolTotalTitle()){
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.newbieRecyclerView.setVisibility(View.GONE);
        }else {
            holder.titleLayout.setVisibility(View.GONE);

            if (arrayList.get(position).isBoolCategoryNewbie()){
                // Newbie missions scroll horizontally in their own list
                holder.newbieRecyclerView.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
                // A new horizontal manager is made on each bind. A LayoutManager can belong to
                // only one RecyclerView, and holders move between rows, so sharing one instance
                // across rows would fail.
                arrayList.get(position).linearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.newbieRecyclerView.setLayoutManager(arrayList.get(position).linearLayoutManager);
                // The child adapter wraps the same list object that getMissionList() returns.
                // Changes to a category's missions reach the strip on its next bind or notify.
                arrayList.get(position).newbieMissionRecyclerAdapter = new NewbieMissionRecyclerAdapter(mContext, arrayList.get(position).getMissionList());
                holder.newbieRecyclerView.setAdapter(arrayList.get(position).newbieMissionRecyclerAdapter);
                arrayList.get(position).newbieMissionRecyclerAdapter.notifyDataSetChanged();

                ((SimpleItemAnimator) holder.newbieRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }else {
                // Normal categories show the card with its vertical nested list and hide the
                // newbie strip.
                holder.newbieRecyclerView.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                // This is vertical, unlike the newbie branch. The field on the Mission is
                // overwritten with whichever branch ran last.
                arrayList.get(position).linearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                holder.recyclerView.setLayoutManager(arrayList.get(position).linearLayoutManager);
                // NormalMissionListRecyclerAdapter receives the same category's mission list by
                // reference, as in the newbie branch.
                arrayList.get(position).normalMissionListRecyclerAdapter = new NormalMissionListRecyclerAdapter(mContext, arrayList.get(position).getMissionList());
                holder.recyclerView.setAdapter(arrayList.get(position).normalMissionListRecyclerAdapter);
                arrayList.get(position).normalMissionListRecyclerAdapter.notifyDataSetChanged();

                ((SimpleItemAnimator) holder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Creates a row adapter over the given category list.
     */
    public NormalMissionCategoryRecyclerAdapter(Context context, LinkedList<Mission> arrayList){
        this.mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = context.getResources();
    }

}
