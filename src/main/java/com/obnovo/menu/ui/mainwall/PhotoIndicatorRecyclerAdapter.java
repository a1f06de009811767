/*
 * Binds one dot per entry of the caller's list, using that entry's read flag to choose the filled
 * or hollow drawable. The list is held, not copied. Changes the caller makes to it show up only
 * after the caller notifies the adapter.
 */
package com.obnovo.menu.ui.mainwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.navigationdrawer.Wallinfo;

import java.util.LinkedList;

/**
 * The dots under a wall card's photo pager: one dot a photo, the photo flagged as read (the page
 * shown) filled, the others hollow. The card refreshes it when the page changes.
 */
public class PhotoIndicatorRecyclerAdapter extends RecyclerView.Adapter<PhotoIndicatorRecyclerAdapter.ViewHolder> {

    private final Context mContext;
    private final LinkedList<Wallinfo> arrayList;

    public PhotoIndicatorRecyclerAdapter(Context context, LinkedList<Wallinfo> list) {
        mContext = context;
        arrayList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.photo_indicator_row_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // LinkedList.get walks the list from an end, so each bind costs time linear in the list
        // size. Read entries get the selected drawable and all others get the unselected one.
        viewHolder.viewDot.setBackgroundResource(arrayList.get(position).isBoolRead()
                ? R.drawable.photo_indicator_selected : R.drawable.photo_indicator_unselected);
    }

    @Override
    public int getItemCount() {
        // A null list shows no dots, not a crash.
        return arrayList == null ? 0 : arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View viewDot;

        public ViewHolder(View v) {
            super(v);
            // The dot is found once per holder and reused on every rebind.
            viewDot = v.findViewById(R.id.view_photo_indicator_dot);
        }
    }
}
