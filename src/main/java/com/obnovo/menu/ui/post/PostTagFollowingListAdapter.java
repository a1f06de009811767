/*
 * Shows a LinkedList of Tag objects in a ListView, one row per tag with a rounded profile image
 * loaded by Picasso and a user name. Rows are recycled through a ViewHolder kept in each row
 * view's tag. Tapping a row passes its position to the host activity's setTagPosition. The
 * constructor flag decides whether that host is cast to PostPageActivity (true) or
 * EditPostActivity (false), so the Context given must be that activity.
 */
package com.obnovo.menu.ui.post;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class PostTagFollowingListAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private Context mContext;
    private Resources mResources;
    private PostTagFollowingListAdapter mAdapter;
    /**
     * Chooses the cast in the row click listener. If the Context is not of the matching activity
     * type, a tap throws ClassCastException.
     */
    private boolean boolPost = true;


    /**
     * The caller's list is kept by reference, not copied. It must not be null, because getCount
     * and getItem call it directly.
     */
    LinkedList<Tag> arrayList = null;
    public PostTagFollowingListAdapter(Context c, LinkedList<Tag> list, boolean b) {

        myInflater = LayoutInflater.from(c);
        mContext = c;
        mAdapter = this;
        this.arrayList = list;

        mResources = c.getResources();
        boolPost = b;
    }

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        // LinkedList.get walks the list, so each bind costs time in proportion to the position.
        final Tag tag = arrayList.get(position);

        // A null convertView means there is no recycled row. Inflating with attachToRoot false
        // uses the parent only for layout parameters and leaves adding the row to the ListView.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.group_tag_row, parent, false);
            mViewHolder = new ViewHolder();

            mViewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tag_user_name);
            mViewHolder.iv_profile = (RoundedImageView) convertView.findViewById(R.id.user_profile);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Text colour is reapplied on every bind, for new and recycled rows alike.
        initViewRow(mViewHolder);

        // A null or empty URL goes to the else branch, so no load is started for it.
        if (tag.get_profile_url() != null && tag.get_profile_url().length() > 0) {

            Uri profile_uri = Uri.parse(tag.get_profile_url());

            Picasso.with(mContext)
                    .load(profile_uri)
                    .placeholder(R.drawable.img_user_follow_default)
                    .into(mViewHolder.iv_profile);

        } else {

            // A recycled row may still have a pending Picasso load from its previous tag.
            // Cancelling it stops that image from arriving late over this row, and the bitmap is
            // then cleared.
            Picasso.with(mContext).cancelRequest(mViewHolder.iv_profile);
            mViewHolder.iv_profile.setImageBitmap(null);

        }

        if (tag.get_user_name() != null && tag.get_user_name().length() > 0) {

            mViewHolder.tv_user_name.setText(tag.get_user_name());

        } else {

            // Blanks the name so a recycled row does not keep the previous tag's text.
            mViewHolder.tv_user_name.setText("");
        }

        // Each bind replaces the row's listener. The position used is the one captured for this
        // bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (boolPost) {

                    ((PostPageActivity) mContext).setTagPosition(position);

                } else {

                    ((EditPostActivity) mContext).setTagPosition(position);
                }

            }
        });


        return convertView;
    }

    private void initViewRow(ViewHolder mViewHolder) {
        mViewHolder.tv_user_name.setTextColor(Color.parseColor("#b3333333"));
    }

    private class ViewHolder {

        public RoundedImageView iv_profile;
        public TextView tv_user_name;
    }

    @Override
    public Tag getItem(int position) {
        return this.arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

}
