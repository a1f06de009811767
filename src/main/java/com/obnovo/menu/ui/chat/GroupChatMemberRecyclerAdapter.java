/*
 * Lists group chat members from a list of Follow entries, each with a photo, a name and an invite
 * label. Tapping the photo or the name opens the account screen for that member. The list is kept
 * by reference, so its current contents are read both when a row is bound and when it is tapped.
 * Holders are reused, so every bound field, including the label's visibility, is set on each bind.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class GroupChatMemberRecyclerAdapter extends RecyclerView.Adapter<GroupChatMemberRecyclerAdapter.ViewHolder> {

    public LinkedList<Follow> arrayList;
    public Context mContext;
    public GroupChatMemberRecyclerAdapter mAdapter;
    public Resources mResources;

    public GroupChatMemberRecyclerAdapter(Context mContext, LinkedList<Follow> arrayList){

        this.mContext = mContext;
        this.mAdapter = this;
        // The list is stored by reference, so the caller must notify the adapter after changing
        // it.
        this.arrayList = arrayList;
        this.mResources = mContext.getResources();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivUserProfile;
        public TextView tvUserName,tvInvite;

        public ViewHolder(View v) {
            super(v);

            ivUserProfile = (RoundedImageView)v.findViewById(R.id.ivGroupChatMember);
            tvUserName = (TextView)v.findViewById(R.id.tvGroupChatMemberName);
            tvInvite = (TextView)v.findViewById(R.id.tvGroupChatMemberInvite);
        }
    }


    @Override
    public GroupChatMemberRecyclerAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int itemType) {
        // create a new view
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_chat_cell, parent, false);
        return new GroupChatMemberRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final GroupChatMemberRecyclerAdapter.ViewHolder viewHolder, final int position) {

        // When there is no URL, any pending Picasso load for this recycled view is cancelled
        // before the placeholder is set. This stops a late request for another member from
        // replacing the placeholder.
        if(arrayList.get(position).getProfileUrl() != null && arrayList.get(position).getProfileUrl().length()>0){
            Uri imageURL = Uri.parse(arrayList.get(position).getProfileUrl());
            Picasso.with(mContext).load(imageURL).into(viewHolder.ivUserProfile);
        }else{
            Picasso.with(mContext).cancelRequest(viewHolder.ivUserProfile);
            viewHolder.ivUserProfile.setImageResource(R.drawable.user_icon);
        }
        // Only null is treated as missing here, so an empty name is shown as an empty string all
        // the same.
        if(arrayList.get(position).getUserName()==null){
            viewHolder.tvUserName.setText("");
        }else{
            viewHolder.tvUserName.setText(arrayList.get(position).getUserName());
        }

        // The photo and the name get the same listener, so a tap on either one opens the same
        // member's account.
        viewHolder.ivUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read at tap time, so a row that has moved still opens the right
                // member. A stale or -1 position does nothing.
                if(viewHolder.getAdapterPosition() >=0 && viewHolder.getAdapterPosition() < arrayList.size()){

                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(viewHolder.getAdapterPosition() >=0 && viewHolder.getAdapterPosition() < arrayList.size()){

                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        // The invite label is shown only when the status is exactly the string "0". Any other
        // value hides it, and the hide is explicit because a reused holder may still show it.
        if(arrayList.get(position).getUserStatus().equals("0")){

            viewHolder.tvInvite.setVisibility(View.VISIBLE);

        }else{

            viewHolder.tvInvite.setVisibility(View.GONE);
        }
    }

    /**
     * Only the member's object id is passed, under the key "user_object_id".
     */
    public final void navToFriendAccount(String user_id){
        Intent i = new Intent(mContext, FriendAccountActivity.class);
        i.putExtra("user_object_id", user_id);
        mContext.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
