package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Rows of UserGroupChatListActivity, one a conversation (group or one-to-one). The list is kept
 * by reference, so the activity refills it in place and notifies this adapter. A row of a group
 * the user was only invited to (state 0) asks to join first; any other row opens the chat.
 */
public class UserGroupChatListRecyclerAdapter extends RecyclerView.Adapter<UserGroupChatListRecyclerAdapter.ViewHolder> {

    /**
     * Membership state of a group the user was invited to but has not joined.
     */
    public static final int STATE_INVITED = 0;

    public UserGroupChatListActivity mActivity;
    public Context mContext;
    public LinkedList<UserChat> arrayList;

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public RoundedImageView ivUserPhoto;
        public TextView tvUserName, tvMemberCount, tvTime, tvUserMessage;
        public ImageView ivUnread;
        public View rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ivUserPhoto = (RoundedImageView) itemView.findViewById(R.id.group_chat_list_row_iv_photo);
            tvUserName = (TextView) itemView.findViewById(R.id.group_chat_list_row_tv_name);
            tvMemberCount = (TextView) itemView.findViewById(R.id.group_chat_list_row_tv_member_count);
            tvUserMessage = (TextView) itemView.findViewById(R.id.group_chat_list_row_tv_message);
            tvTime = (TextView) itemView.findViewById(R.id.group_chat_list_row_tv_time);
            ivUnread = (ImageView) itemView.findViewById(R.id.group_chat_list_row_iv_unread);
            rootLayout = itemView.findViewById(R.id.group_chat_list_row_root_layout);
        }
    }

    /**
     * The context must be the UserGroupChatListActivity, which joins groups and opens chats.
     */
    public UserGroupChatListRecyclerAdapter(Context context, LinkedList<UserChat> arraylist){
        mActivity = (UserGroupChatListActivity) context;
        mContext = context;
        arrayList = arraylist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_chat_user_list_row, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {

        final UserChat chat = arrayList.get(pos);

        if(chat.getStrUserProfileUrl() != null && chat.getStrUserProfileUrl().length() > 0){
            Picasso.with(mContext).load(chat.getStrUserProfileUrl()).into(viewHolder.ivUserPhoto);
        }else {
            Picasso.with(mContext).cancelRequest(viewHolder.ivUserPhoto);
            viewHolder.ivUserPhoto.setImageResource(R.drawable.round_blank_profilenm);
        }

        viewHolder.tvUserName.setText(chat.getStrUserName() == null ? "" : chat.getStrUserName());

        // Only groups show their member count.
        if(chat.isBoolGroupChat()){
            viewHolder.tvMemberCount.setVisibility(View.VISIBLE);
            viewHolder.tvMemberCount.setText("(" + chat.getMemberCount() + ")");
        }else {
            viewHolder.tvMemberCount.setVisibility(View.GONE);
        }

        if(chat.getState() == STATE_INVITED){
            viewHolder.tvUserMessage.setText(mContext.getString(R.string.group_chat_list_invited));
        }else {
            viewHolder.tvUserMessage.setText(chat.getStrNewestMessage() == null ? "" : chat.getStrNewestMessage());
        }

        // Every branch sets all colours because a recycled holder keeps those of its last row.
        if(chat.isBoolUnRead()){
            viewHolder.ivUnread.setVisibility(View.VISIBLE);
            viewHolder.tvUserMessage.setTextColor(Color.parseColor("#000000"));
            viewHolder.tvUserName.setTextColor(Color.parseColor("#000000"));
            viewHolder.tvTime.setTextColor(Color.parseColor("#000000"));
        }else {
            viewHolder.ivUnread.setVisibility(View.GONE);
            viewHolder.tvUserMessage.setTextColor(Color.parseColor("#80333333"));
            viewHolder.tvUserName.setTextColor(ContextCompat.getColor(mContext, R.color.black_87));
            viewHolder.tvTime.setTextColor(Color.parseColor("#80333333"));
        }

        viewHolder.tvTime.setText(formatTime(chat.getMessageDate()));

        viewHolder.ivUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if(position >= 0 && position < arrayList.size()){
                    UserChat clicked = arrayList.get(position);
                    // A one-to-one row's photo opens the other user's profile; a group's opens the chat.
                    if(!clicked.isBoolGroupChat() && clicked.getStrUserId() != null && clicked.getStrUserId().length() > 0){
                        navToFriendAccount(clicked.getStrUserId());
                    }else {
                        openChat(clicked);
                    }
                }
            }
        });

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if(position >= 0 && position < arrayList.size()){
                    openChat(arrayList.get(position));
                }
            }
        });
    }

    public final void openChat(UserChat chat) {

        if(chat.getState() == STATE_INVITED){

            mActivity.popUpCheckJoinGroupChat(chat.getStrGroupId());

        }else {

            // Opening the chat reads it, so the row loses its unread mark.
            chat.setBoolUnRead(false);
            notifyDataSetChanged();

            mActivity.navToUserGroupChat(chat.getStrGroupId(), chat.getStrUserName(), chat.isBoolGroupChat(),
                    chat.getStrUserId(), chat.getState(), chat.getStrUserProfileUrl(), chat.getMemberCount());
        }
    }

    /**
     * Today gives HH:mm, yesterday a word, other dates this year month/day, older ones
     * year/month/day.
     */
    public final String formatTime(Date date) {

        if(date == null){
            return "";
        }

        Calendar current = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        if(current.get(Calendar.YEAR) == day.get(Calendar.YEAR) && current.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)){
            return String.format("%02d", day.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", day.get(Calendar.MINUTE));
        }else if(yesterday.get(Calendar.YEAR) == day.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)){
            return mContext.getString(R.string.yesterday);
        }else if(current.get(Calendar.YEAR) == day.get(Calendar.YEAR)){
            return (day.get(Calendar.MONTH) + 1) + "/" + String.format("%02d", day.get(Calendar.DATE));
        }else {
            return day.get(Calendar.YEAR) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + String.format("%02d", day.get(Calendar.DATE));
        }
    }

    public final void navToFriendAccount(String userObjectId){
        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", userObjectId);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
