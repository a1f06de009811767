/*
 * Binds a list of Tag entries to rows that show a profile picture and a user name. Tapping a row
 * passes its current position to the hosting PhotoCommentListActivity. The adapter reads the
 * caller's list reference directly, so any change to that list must be followed by a notify call
 * to keep the rows in step.
 */
package com.obnovo.menu.ui.mainwall;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.post.Tag;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class CommentListTagFollowingRecyclerAdapter extends RecyclerView.Adapter<CommentListTagFollowingRecyclerAdapter.ViewHolder>{

    public Context mContext;
    public CommentListTagFollowingRecyclerAdapter mAdapter;
    public LinkedList<Tag> arrayList;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView tvUserName;
        public RoundedImageView ivProfile;

        public ViewHolder(View v) {
            super(v);
            tvUserName = (TextView) v.findViewById(R.id.tv_comment_list_tag_friend_username);
            ivProfile = (RoundedImageView) v.findViewById(R.id.iv_comment_list_tag_friend_profile);
            rootLayout = (RelativeLayout) v.findViewById(R.id.root_layout_comment_list_tag_friend);
        }
    }

    public CommentListTagFollowingRecyclerAdapter(Context context, LinkedList<Tag> arraylist) {
        mContext = context;
        mAdapter = this;
        arrayList = arraylist;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // Each row inflates comment_list_tag_friend_cardview without attaching it, since
        // RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_list_tag_friend_cardview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        // A null or empty URL clears the image, so a recycled row doesn't keep the previous user's
        // picture; Picasso shows the placeholder while it loads.
        if(arrayList.get(i).get_profile_url() != null && arrayList.get(i).get_profile_url().length() > 0){
            Uri uriProfile = Uri.parse(arrayList.get(i).get_profile_url());
            Picasso.with(mContext).load(uriProfile).placeholder(R.drawable.ic_comment_empty_profile).into(viewHolder.ivProfile);
        }else{
            viewHolder.ivProfile.setImageBitmap(null);
        }

        if(arrayList.get(i).get_user_name() != null && arrayList.get(i).get_user_name().length() > 0){
            viewHolder.tvUserName.setText(arrayList.get(i).get_user_name());
        }else{
            // Blank text likewise overwrites any name left over from a recycled row.
            viewHolder.tvUserName.setText("");
        }

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than using the bound i, because rows can
                // shift. It is -1 once the row is removed, which the range check skips. The
                // context must be a PhotoCommentListActivity, or the cast throws
                // ClassCastException.
                if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                    ((PhotoCommentListActivity)mContext).setTagPosition(viewHolder.getAdapterPosition());
                }
            }
        });


    }
}
