/*
 * Shows the currently selected users as a row of avatars, each with a delete button, taken from a
 * shared list of Follow entries. onBindViewHolder loads each avatar with Picasso, or a placeholder
 * when there is no URL. The delete button clears the entry's select flag and passes its user
 * object ID to the host activity's removeSelectText: InviteMemberActivity when boolAddMember is
 * true, AddGroupChatActivity otherwise. The adapter itself never removes entries or calls a notify
 * method.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.follow.Follow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class ChatShowSelectUserRecyclerAdapter extends RecyclerView.Adapter<ChatShowSelectUserRecyclerAdapter.ViewHolder> {

    /**
     * Must be the host activity, because the delete handler casts it to one.
     */
    public Context mContext;
    public Resources mResources;
    public ChatShowSelectUserRecyclerAdapter mAdapter;
    public boolean boolAddMember;
    /**
     * Held by reference, so a select flag cleared here is seen by every other holder of the same
     * list.
     */
    public LinkedList<Follow> arrayList;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivPhoto;
        public ImageView ivDeletePhoto;
        public RelativeLayout rootView;

        public ViewHolder(View view) {
            super(view);

            ivPhoto = (RoundedImageView) view.findViewById(R.id.group_chat_show_user_item_photo);
            ivDeletePhoto = (ImageView) view.findViewById(R.id.group_chat_show_user_item_delete_photo);
            rootView = (RelativeLayout) view.findViewById(R.id.group_chat_show_user_item_root_layout);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_show_select_user, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        if(arrayList.get(position).getProfileUrl() != null && arrayList.get(position).getProfileUrl().length() > 0){

            Uri imageUri = Uri.parse(arrayList.get(position).getProfileUrl());
            Picasso.with(mContext).load(imageUri).into(viewHolder.ivPhoto);

        }else{

            // Cancelling first keeps an earlier load for a recycled holder from replacing the
            // placeholder.
            Picasso.with(mContext).cancelRequest(viewHolder.ivPhoto);
            viewHolder.ivPhoto.setImageResource(R.drawable.empty_avatar_image);
        }

        viewHolder.ivDeletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips taps while the holder has no valid adapter position (-1) or one at or past
                // the list end, e.g. right after the list shrank.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    // The flag is cleared before the activity call, so the entry already reads as
                    // unselected when removeSelectText runs.
                    arrayList.get(viewHolder.getAdapterPosition()).setBoolSelect(false);

                    if(boolAddMember){

                        InviteMemberActivity inviteMemberActivity = (InviteMemberActivity)mContext;
                        inviteMemberActivity.removeSelectText(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                    }else{

                        AddGroupChatActivity addGroupChatActivity = (AddGroupChatActivity)mContext;
                        addGroupChatActivity.removeSelectText(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return this.arrayList.size();
    }

    public ChatShowSelectUserRecyclerAdapter(Context mContext, LinkedList<Follow> arrayList, boolean boolAddMember){

        this.mContext = mContext;
        this.mAdapter = this;
        this.arrayList = arrayList;
        this.mResources = mContext.getResources();
        this.boolAddMember = boolAddMember;

    }

}
