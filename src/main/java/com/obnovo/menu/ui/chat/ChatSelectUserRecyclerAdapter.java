/*
 * Feeds a RecyclerView from a shared list of Follow entries and draws each entry as one of two row
 * kinds, chosen by its isBoolTargetUser flag: a follower-broadcast action row, or a selectable
 * user row with avatar, name and check mark. getItemViewType picks the kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it, all three indexing the same list.
 * Tapping a user row flips the entry's select flag in the list and redraws the check through
 * setImageSelect. It then reports the user object ID and the new state to the host activity, which
 * mContext must be: InviteMemberActivity when boolInviteMember is true, otherwise
 * AddGroupChatActivity.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.follow.Follow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class ChatSelectUserRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Click handlers cast this to a host activity, so it must be the activity itself rather than
     * an application context.
     */
    public Context mContext;
    public Resources mResources;
    public ChatSelectUserRecyclerAdapter mAdapter;
    /**
     * Chooses which activity class mContext is cast to in click handlers; when true, a click on
     * the broadcast action row does nothing.
     */
    public boolean boolInviteMember;

    /**
     * The constructor stores the caller's list by reference, so select flags written here are
     * visible to every other holder of that list. Any change in its size needs a matching notify
     * call from whoever changes it.
     */
    public LinkedList<Follow> arrayList;

    @Override
    public int getItemViewType(int position){

        // Type 0 marks the follower-broadcast action row and type 1 an ordinary user row.
        // onCreateViewHolder and onBindViewHolder both branch on these same two values, so all
        // three must stay in step.
        if(arrayList.get(position).isBoolTargetUser()){
            return 0;
        }else {

            return 1;
        }
    }

    /**
     * Holder for the type-0 row: an action layout and a limit text, of which binding shows exactly
     * one.
     */
    public static class FollowerViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout actionLayout;
        public TextView tvLimitAction;

        public FollowerViewHolder(View view) {
            super(view);

            actionLayout = (RelativeLayout) view.findViewById(R.id.follower_group_chat_select_follower_layout);
            tvLimitAction = (TextView) view.findViewById(R.id.follower_group_chat_select_sync_contact_text);

        }

    }


    /**
     * Holder for the type-1 row; the look of the check image is changed only through
     * setImageSelect.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivUserProfile;
        public ImageView ivCheck;
        public TextView tvUserName;
        public RelativeLayout rootLayout;

        public ViewHolder(View view) {
            super(view);

            ivUserProfile = (RoundedImageView) view.findViewById(R.id.group_chat_select_user_item_photo);
            tvUserName = (TextView) view.findViewById(R.id.group_chat_select_user_item_name);
            ivCheck = (ImageView) view.findViewById(R.id.group_chat_select_user_item_check);
            rootLayout = (RelativeLayout) view.findViewById(R.id.group_chat_select_user_item_root_layout);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){

        // Any viewType other than 0 gets the user-row layout.
        if(viewType == 0){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_follower_group_chat_select_user, parent, false);

            return new FollowerViewHolder(view);
        }else{

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_user, parent, false);

            return new ChatSelectUserRecyclerAdapter.ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Branches on the same getItemViewType value that picked the holder, which is what makes
        // the casts below match the holder class.
        if(getItemViewType(position) == 0){

            final FollowerViewHolder followerViewHolder = (FollowerViewHolder) holder;

            // On the action row the select flag picks the visible child: selected shows the
            // tappable action layout and hides the limit text, unselected does the reverse.
            if(arrayList.get(position).isBoolSelect()){

                followerViewHolder.actionLayout.setVisibility(View.VISIBLE);
                followerViewHolder.tvLimitAction.setVisibility(View.GONE);

            }else{

                followerViewHolder.actionLayout.setVisibility(View.GONE);
                followerViewHolder.tvLimitAction.setVisibility(View.VISIBLE);

            }

            followerViewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only in the group-creation flow does the action row open the broadcast
                    // screen; in the invite flow the tap is ignored.
                    if(!boolInviteMember){
                        AddGroupChatActivity addGroupChatActivity = (AddGroupChatActivity)mContext;
                        addGroupChatActivity.navToFollowerBroadcast();
                    }
                }
            });
        }else {

            final ViewHolder viewHolder = (ViewHolder) holder;

            // A null or empty URL takes the placeholder branch. Cancelling any pending Picasso
            // load first keeps an earlier request for this recycled holder from later overwriting
            // the placeholder.
            if(arrayList.get(position).getProfileUrl() != null && arrayList.get(position).getProfileUrl().length() > 0){

                Uri imageUri = Uri.parse(arrayList.get(position).getProfileUrl());
                Picasso.with(mContext).load(imageUri).into(viewHolder.ivUserProfile);

            }else{

                Picasso.with(mContext).cancelRequest(viewHolder.ivUserProfile);
                viewHolder.ivUserProfile.setImageResource(R.drawable.empty_avatar_image);
            }

            // A null name is shown as empty text, so a recycled row does not keep the previous
            // user's name.
            if(arrayList.get(position).getUserName() == null){

                viewHolder.tvUserName.setText("");

            }else{

                viewHolder.tvUserName.setText(arrayList.get(position).getUserName());
            }

            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition returns -1 (NO_POSITION) while the row is detached or
                    // being relaid out, so this range check skips taps that no longer map to a
                    // list entry.
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                        // Toggles the entry's flag and sends the host activity the same object ID
                        // with the new state, e.g. a first tap sends (id, true) and a second sends
                        // (id, false).
                        if (!arrayList.get(position).isBoolSelect()) {

                            arrayList.get(viewHolder.getAdapterPosition()).setBoolSelect(true);

                            setImageSelect(viewHolder, true);

                            if(boolInviteMember){

                                InviteMemberActivity inviteMemberActivity = (InviteMemberActivity) mContext;
                                inviteMemberActivity.showSelectText(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID(), true);

                            }else{

                                AddGroupChatActivity addGroupChatActivity = (AddGroupChatActivity) mContext;
                                addGroupChatActivity.showSelectText(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID(), true);

                            }

                        } else {

                            arrayList.get(viewHolder.getAdapterPosition()).setBoolSelect(false);

                            setImageSelect(viewHolder, false);

                            if(boolInviteMember){

                                InviteMemberActivity inviteMemberActivity = (InviteMemberActivity)mContext;
                                inviteMemberActivity.showSelectText(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID(), false);

                            }else{

                                AddGroupChatActivity addGroupChatActivity = (AddGroupChatActivity)mContext;
                                addGroupChatActivity.showSelectText(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID(), false);

                            }

                        }
                    }
                }
            });

            // The check mark is set from the list's flag on every bind, since a recycled holder
            // would otherwise keep the previous row's check state.
            if (arrayList.get(position).isBoolSelect()) {

                setImageSelect(viewHolder, true);

            } else {

                setImageSelect(viewHolder, false);

            }
        }
    }

    /**
     * Selected shows the check icon over an orange background; unselected clears the foreground
     * bitmap and uses a black background, so both layers change between the two states.
     */
    public final void setImageSelect(ViewHolder viewHolder, boolean boolCheck) {

        if (boolCheck) {

            viewHolder.ivCheck.setImageResource(R.drawable.check_icon);
            viewHolder.ivCheck.setBackground(mContext.getResources().getDrawable(R.drawable.orange_check));

        } else {

            viewHolder.ivCheck.setImageBitmap(null);
            viewHolder.ivCheck.setBackground(mContext.getResources().getDrawable(R.drawable.black_check));
        }
    }

    @Override
    public int getItemCount() {

        // Counts both row kinds, since action rows sit in the same list as user rows.
        return this.arrayList.size();
    }

    /**
     * mContext.getResources() is called here, so a null context fails when the adapter is built
     * rather than later at bind time.
     */
    public ChatSelectUserRecyclerAdapter(Context mContext, LinkedList<Follow> arrayList, boolean boolInviteMember){

        this.mContext = mContext;
        this.mAdapter = this;
        this.arrayList = arrayList;
        this.mResources = mContext.getResources();
        this.boolInviteMember = boolInviteMember;
    }
}
