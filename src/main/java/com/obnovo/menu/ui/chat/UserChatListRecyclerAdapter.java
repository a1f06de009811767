/*
 * Binds a linked list of UserChat rows into a RecyclerView of conversation items, each showing a
 * photo, name, newest message and a short time label. onCreateViewHolder inflates the row and
 * ViewHolder caches its views. onBindViewHolder then restyles every part of the recycled row from
 * the item at that position, so each field is set on every branch. Taps are resolved against the
 * list at click time: a photo tap opens the friend's account screen, and a row tap may mark the
 * newest message read through a Parse cloud function before opening the chat screen.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseCloud;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UserChatListRecyclerAdapter extends RecyclerView.Adapter<UserChatListRecyclerAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Backing list held by the same reference the caller passed in; binding, counting and clicks
     * all read it, so rows only match after the caller notifies the adapter of changes.
     */
    public LinkedList<UserChat> arrayList;
    public UserChatListRecyclerAdapter mAdapter;
    public Resources mResources;

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public RoundedImageView ivUserPhoto;
        public TextView tvUserName, tvTime, tvUserMessage;
        public View rootLayout;

        /**
         * Looks up the row's subviews once, so binding a recycled row does not repeat
         * findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivUserPhoto = (RoundedImageView) itemView.findViewById(R.id.item_user_chat_list_iv_photo);
            tvUserName = (TextView) itemView.findViewById(R.id.item_user_chat_list_tv_name);
            tvUserMessage = (TextView) itemView.findViewById(R.id.item_user_chat_list_tv_message);
            tvTime = (TextView) itemView.findViewById(R.id.item_user_chat_list_tv_time);
            rootLayout = (View) itemView.findViewById(R.id.item_user_chat_list_root_layout);
        }


    }

    public UserChatListRecyclerAdapter(Context mcontext, LinkedList<UserChat> arraylist){
        mContext = mcontext;
        mAdapter = this;
        arrayList=arraylist;
        mResources = mcontext.getResources();
    }

    @Override
    public UserChatListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_chat_list, parent, false);

        return new UserChatListRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final UserChatListRecyclerAdapter.ViewHolder viewHolder, final int pos) {

        // A non-empty profile URL is loaded asynchronously by Picasso into the photo view.
        if(arrayList.get(pos).getStrUserProfileUrl() != null && arrayList.get(pos).getStrUserProfileUrl().length() > 0){

            Uri photoUri = Uri.parse(arrayList.get(pos).getStrUserProfileUrl());
            Picasso.with(mContext).load(photoUri).into(viewHolder.ivUserPhoto);

        }else {

            // Cancels any pending load still aimed at this recycled view, so an earlier row's
            // photo cannot land after the fallback image is set.
            Picasso.with(mContext).cancelRequest(viewHolder.ivUserPhoto);
            // Rows whose user id matches the userId string resource get the octopus icon; any
            // other row without a URL shows no image.
            if(arrayList.get(pos).getStrUserId().equals(mContext.getString(R.string.userId))) {

                viewHolder.ivUserPhoto.setImageResource(R.drawable.ic_octopus_24px);
            }else {

                viewHolder.ivUserPhoto.setImageBitmap(null);

            }
        }

        // Name width is the screen width less 182dp; e.g. a 1080px screen at density 3.0 leaves
        // 1080 - 546 = 534px.
        int width = mResources.getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) 182,mResources.getDisplayMetrics());

        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams)viewHolder.tvUserName.getLayoutParams();
        textParams.width = width;
        viewHolder.tvUserName.setLayoutParams(textParams);

        if(arrayList.get(pos).getStrUserName() == null){

            viewHolder.tvUserName.setText("");

        }else {

            viewHolder.tvUserName.setText(arrayList.get(pos).getStrUserName());
        }

        // Blocked chats show the newest message as stored, with no self prefix, and always use the
        // muted read-style colours whatever the unread flag says.
        if(arrayList.get(pos).isBoolBlock() == true){

            viewHolder.tvUserMessage.setText(arrayList.get(pos).getStrNewestMessage());
            // #80333333 is ARGB: dark grey at about half opacity.
            viewHolder.tvUserMessage.setTextColor(Color.parseColor("#80333333"));
            viewHolder.tvUserName.setTextColor(ContextCompat.getColor(mContext, R.color.black_87));
            viewHolder.tvTime.setTextColor(Color.parseColor("#80333333"));

        }else {


            if(arrayList.get(pos).getStrNewestMessage() != null && arrayList.get(pos).getStrNewestMessage().length() > 0){

                if(arrayList.get(pos).isBoolSelfMessage() == true){

                    // Messages the current user sent are prefixed with the self label and a space.
                    viewHolder.tvUserMessage.setText(mContext.getString(R.string.userChat_itemTextView_self) + " " + arrayList.get(pos).getStrNewestMessage());
                }else {
                    viewHolder.tvUserMessage.setText(arrayList.get(pos).getStrNewestMessage());
                }

            }else {

                viewHolder.tvUserMessage.setText("");
            }


            // Unread rows switch all three texts to opaque black; read rows fall back to the muted
            // colours, which must be reset here because holders are reused.
            if(arrayList.get(pos).isBoolUnRead() == true){

                viewHolder.tvUserMessage.setTextColor(Color.parseColor("#000000"));
                viewHolder.tvUserName.setTextColor(Color.parseColor("#000000"));
                viewHolder.tvTime.setTextColor(Color.parseColor("#000000"));

            }else {

                viewHolder.tvUserMessage.setTextColor(Color.parseColor("#80333333"));
                viewHolder.tvUserName.setTextColor(ContextCompat.getColor(mContext, R.color.black_87));
                viewHolder.tvTime.setTextColor(Color.parseColor("#80333333"));

            }
        }


        if(arrayList.get(pos).getMessageDate() != null){

            Date fd = arrayList.get(pos).getMessageDate();
            Calendar current = Calendar.getInstance();
            Calendar day = Calendar.getInstance();
            day.setTime(fd);

            // A date on the same calendar day shows 24-hour time padded to two digits, e.g. 9:05
            // becomes 09:05.
            if( (current.get(Calendar.YEAR) == day.get(Calendar.YEAR) ) &&
                    (current.get(Calendar.MONTH) == day.get(Calendar.MONTH) ) &&
                    (current.get(Calendar.DATE) == day.get(Calendar.DATE) )){

                int hour = day.get(Calendar.HOUR_OF_DAY);
                int minute = day.get(Calendar.MINUTE);

                viewHolder.tvTime.setText(String.format("%02d", hour)+ ":" +String.format("%02d", minute) );


            }else if( (current.get(Calendar.YEAR) == day.get(Calendar.YEAR) ) &&
                    (current.get(Calendar.MONTH) == day.get(Calendar.MONTH) ) &&
                    ( (current.get(Calendar.DATE)-1) == day.get(Calendar.DATE)   )   ){

                // Chosen when the date falls one day-of-month earlier in the same month and year.
                viewHolder.tvTime.setText(mContext.getString(R.string.yesterday));

            }else if( (current.get(Calendar.YEAR) == day.get(Calendar.YEAR) ) ){

                // Earlier this year shows month/day with the month unpadded and the day padded,
                // e.g. March 7 gives 3/07.
                int month = day.get(Calendar.MONTH)+1;
                int date = day.get(Calendar.DATE);
                int hour = day.get(Calendar.HOUR_OF_DAY);
                int minute = day.get(Calendar.MINUTE);

                viewHolder.tvTime.setText(month+ "/" + String.format("%02d", date));


            }else {

                // Other years put the year in front, giving year/3/07 for March 7.
                int year = day.get(Calendar.YEAR);
                int month = day.get(Calendar.MONTH)+1;
                int date = day.get(Calendar.DATE);

                viewHolder.tvTime.setText(year+ "/" + month + "/" + String.format("%02d", date));
            }


        }else {

            // A missing date clears the label so a recycled row keeps no old time.
            viewHolder.tvTime.setText("");
        }


        // Listeners are attached on each bind and replace the previous ones on the recycled views.
        viewHolder.ivUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the holder's current adapter position instead of pos, since rows can move
                // after binding; the range check skips NO_POSITION (-1) and positions past a
                // shrunken list.
                if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());
                }

            }
        });


        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                        // Only unblocked, unread rows ask the Parse cloud function named by
                        // cloud_readMessage to mark the newest message read; the call runs in the
                        // background with no callback, and the local unread flag is left
                        // unchanged.
                        if (arrayList.get(viewHolder.getAdapterPosition()).isBoolBlock() == false) {
                            if (arrayList.get(viewHolder.getAdapterPosition()).isBoolUnRead() == true) {
                                Map<String, Object> params_message = new HashMap<>();
                                params_message.put("messageId", arrayList.get((viewHolder.getAdapterPosition())).getStrNewestMessageId());
                                ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_readMessage), params_message);
                            }
                        }

                        // The chat screen opens for every valid row, blocked or not, with the
                        // block flag passed along.
                        navToUserChat(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId()
                                , arrayList.get(viewHolder.getAdapterPosition()).getStrUserName()
                                , arrayList.get(viewHolder.getAdapterPosition()).isBoolBlock()
                        );

                    }
            }
        });

    }


    /**
     * Starts UserChatActivity with the user id, title and block flag as extras;
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an Activity.
     */
    public final void navToUserChat(String userId, String strName, boolean isBlock){
        Intent intent = new Intent(mContext, UserChatActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("title", strName);
        intent.putExtra("bool_block",isBlock);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Opens FriendAccountActivity for the given user object id, using the same new-task flag.
     */
    public final void navToFriendAccount(String userObjectId){
        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", userObjectId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();

    }

}
