/*
 * Shows a horizontal strip of mission cards, each with a title and an icon, and opens a detail
 * dialog when a card is tapped. The constructor keeps the caller's LinkedList by reference, so
 * later changes to that list are what getItemCount, onBindViewHolder and the click handler read.
 * The click handler casts the stored context to UserAchievementActivity to get its fragment
 * manager, so the adapter must be built with that activity as its context.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

import java.util.LinkedList;

public class NewbieMissionRecyclerAdapter extends RecyclerView.Adapter<NewbieMissionRecyclerAdapter.ViewHolder>{

    public Context mContext;
    public Resources mResources;
    /**
     * Held by reference, not copied. Its size sets the item count, and every bind and click
     * indexes into it directly.
     */
    public LinkedList<Mission> arrayList;
    public NewbieMissionRecyclerAdapter mAdapter;

    /**
     * Looks up the three card views once per inflated layout, so binding only assigns data and
     * does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public CardView contentLayout;
        public ImageView ivType;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.card_view_title);
            contentLayout = (CardView) view.findViewById(R.id.card_view);
            ivType = (ImageView) view.findViewById(R.id.card_view_image);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself; passing
        // parent still applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_select_text_cardview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null or empty title is written as "" rather than skipped, so a recycled holder does
        // not keep the previous mission's title.
        if (arrayList.get(position).getStrTitle() != null && arrayList.get(position).getStrTitle().length() > 0){
            holder.tvTitle.setText(arrayList.get(position).getStrTitle());
        }else {
            holder.tvTitle.setText("");
        }

        holder.tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext));

        // Completion is checked before the type, so a completed mission shows the success arrow
        // whatever its type. For example, an incomplete "search" mission gets the search icon. Any
        // unrecognised type clears the image so a recycled holder drops its old icon.
        if (arrayList.get(position).isBoolComplete()){
            holder.ivType.setImageResource(R.drawable.mission_success_arrow_selector);
        }else {
            if (arrayList.get(position).getStrType().equals("bookmark")){
                holder.ivType.setImageResource(R.drawable.achievement_mission_bookmark);
            }else if (arrayList.get(position).getStrType().equals("search")){
                holder.ivType.setImageResource(R.drawable.achievement_mission_search);
            }else if (arrayList.get(position).getStrType().equals("follow")){
                holder.ivType.setImageResource(R.drawable.mission_success);
            }else {
                holder.ivType.setImageBitmap(null);
            }
        }

        holder.tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext));

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the card is tapped, not captured at bind time, so it
                // follows later list changes. The range check skips the tap when the holder has no
                // position (-1) or the list has shrunk.
                if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < arrayList.size()){
                    DialogFragment newFragment = PopUpNewbieDetailDialogFragment.newInstance(arrayList.get(holder.getAdapterPosition()).getStrDescription(), arrayList.get(holder.getAdapterPosition()).getStrType(), arrayList.get(holder.getAdapterPosition()).getStrTitle());
                    // This cast throws if mContext is not a UserAchievementActivity.
                    newFragment.show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "newbie detail");
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public NewbieMissionRecyclerAdapter(Context context, LinkedList<Mission> arrayList){
        this.mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = context.getResources();
    }

}
