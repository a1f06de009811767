/*
 * Shows a list of Follow entries as cells with a round photo and a name, and opens the chat screen
 * for the tapped user. The caller's list is kept by reference and read on every bind and click, so
 * the caller must notify the adapter after changing it. Each click looks up the row's current
 * position at tap time and does nothing when that position is out of range.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.follow.Follow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class FriendListRecyclerAdapter extends RecyclerView.Adapter<FriendListRecyclerAdapter.ViewHolder>{

    public LinkedList<Follow> arrayList;
    public Context mContext;
    public Resources mResources;
    /**
     * Self-reference that the click listener uses to reach the current list.
     */
    public FriendListRecyclerAdapter mAdapter;

    public FriendListRecyclerAdapter(Context mContext, LinkedList<Follow> userList){

        this.mContext = mContext;
        this.mAdapter = this;
        // Assignment keeps the caller's list itself, not a copy.
        arrayList = userList;
        this.mResources = mContext.getResources();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivUserPhoto;
        public TextView tvUserName;
        public RelativeLayout rootView;

        public ViewHolder(View v) {
            super(v);

            ivUserPhoto = (RoundedImageView)v.findViewById(R.id.ivSearchFollow);
            tvUserName = (TextView)v.findViewById(R.id.tvSearchFollowUserName);
            rootView = (RelativeLayout)v.findViewById(R.id.follow_root_view);
        }
    }

    @Override
    public FriendListRecyclerAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int itemType) {
        // create a new view
        View v  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_follow_cell, parent, false);
        return new FriendListRecyclerAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // When there is no URL, any pending Picasso load for this recycled view is cancelled
        // before the image is cleared. Otherwise an earlier request for another row could finish
        // later and put that row's photo into this one.
        if(arrayList.get(position).getProfileUrl()!=null && arrayList.get(position).getProfileUrl().length()>0){
            Uri imageURL = Uri.parse(arrayList.get(position).getProfileUrl());
            Picasso.with(mContext).load(imageURL).into(viewHolder.ivUserPhoto);
        }else{
            Picasso.with(mContext).cancelRequest(viewHolder.ivUserPhoto);
            viewHolder.ivUserPhoto.setImageBitmap(null);
        }

        // The name is set in both branches so a reused holder never keeps the previous row's text.
        if(arrayList.get(position).getUserName()!=null && arrayList.get(position).getUserName().length()>0){
            viewHolder.tvUserName.setText(arrayList.get(position).getUserName());
        }else{
            viewHolder.tvUserName.setText("");
        }

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read when the tap happens, not taken from the bound position,
                // because rows can move after binding. NO_POSITION (-1) or an index past the end
                // of a shrunken list is ignored.
                if(viewHolder.getAdapterPosition() >=0 && viewHolder.getAdapterPosition() < mAdapter.arrayList.size()){

                    navToUserChat(mAdapter.arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID(), mAdapter.arrayList.get(viewHolder.getAdapterPosition()).getUserName());
                }
            }
        });
    }

    /**
     * Starts the chat screen with the user id and the title. The extra "from_search_follow" is
     * always true here.
     */
    public final void navToUserChat(String user_id, String title){
        Intent i = new Intent(mContext, UserChatActivity.class);
        i.putExtra("user_id", user_id);
        i.putExtra("title",title);
        i.putExtra("from_search_follow", true);
        mContext.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
