/*
 * Feeds an AdapterView such as a ListView with rows of users, each showing a rounded profile
 * picture loaded by Picasso and a user name. Rows are recycled through a ViewHolder stored in the
 * view's tag. When boolPost is true, tapping a row passes its list position to the hosting
 * MultiPostCaptionActivity; otherwise taps do nothing.
 */
package com.obnovo.menu.ui.multipost;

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
import com.obnovo.menu.ui.post.Tag;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class MultiPostTagFollowingListAdapter extends BaseAdapter {
    public LayoutInflater myInflater;
    public Context mContext;
    public LinkedList<Tag> arrayList = null;
    public MultiPostTagFollowingListAdapter mAdapter;
    public Resources mResources;
    public boolean boolPost = true;

    public MultiPostTagFollowingListAdapter(Context context, LinkedList<Tag> getFollowingList, boolean boolPost) {
        this.myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = getFollowingList;
        mResources = context.getResources();
        this.boolPost = boolPost;
    }

    @Override
    public int getCount()
    {
        return (arrayList.size()) ;
    }

    @Override
    public Tag getItem(int position)
    {
        return (arrayList.get(position)) ;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final Tag tag = arrayList.get(position);

        final ViewHolder holder;
        // New rows get a holder whose views are looked up once and stored as the view's tag;
        // recycled rows reuse that holder instead of calling findViewById again.
        if(convertView == null)
        {
            holder = new ViewHolder();

            convertView = myInflater.inflate(R.layout.tag_following_row_item, parent, false);

            holder.tv_user_name = (TextView)convertView.findViewById(R.id.tag_suggest_following_row_user_name);
            holder.iv_profile = (RoundedImageView) convertView.findViewById(R.id.tag_suggest_following_row_profile_iv);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Resets the name colour on every bind, whether the row is recycled or new.
        initViewRow(holder);

        if(tag.get_profile_url() != null && tag.get_profile_url().length() > 0) {
            Uri uri = Uri.parse(tag.get_profile_url());

            Picasso.with(mContext)
                    .load(uri)
                    .placeholder(R.drawable.ic_profile_photo)
                    .into(holder.iv_profile);
        }else{
            // With no URL, any pending Picasso load for this recycled ImageView is cancelled
            // before the image is cleared, so an earlier row's picture cannot arrive later and
            // replace the blank.
            Picasso.with(mContext).cancelRequest(holder.iv_profile);
            holder.iv_profile.setImageBitmap(null);
        }

        if(tag.get_user_name() != null && tag.get_user_name().length() > 0) {
            holder.tv_user_name.setText(tag.get_user_name());
        }else{
            holder.tv_user_name.setText("");
        }

        // A new listener replaces the old one on each bind, so the captured position always
        // matches the row's current data. The context must be a MultiPostCaptionActivity when
        // boolPost is true, or the cast throws.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(boolPost){
                    ((MultiPostCaptionActivity)mContext).setTagPosition(position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder
    {
        public RoundedImageView iv_profile;
        public TextView tv_user_name;

        private ViewHolder() {}
    }


    public final void initViewRow(ViewHolder holder){
        // Eight-digit colour strings are parsed as ARGB, so b3 is the alpha and the grey is drawn
        // partly transparent.
        holder.tv_user_name.setTextColor(Color.parseColor("#b3333333"));
    }
}
