/*
 * Supplies rows to an AdapterView such as ListView from a list of Tag objects. Each row shows the
 * tag's profile image and user name. Tapping a row tells the hosting MainPageActivity which
 * position was chosen. Rows are recycled through a ViewHolder kept in the view's tag, so every
 * bind resets colour, image and name to avoid leftovers from the tag the row showed before.
 */
package com.obnovo.menu.ui.navigationdrawer;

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
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.post.Tag;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class WallTagFollowingListAdapter extends BaseAdapter {
    public LayoutInflater myInflater;
    public Context mContext;
    public Resources mResources;
    public WallTagFollowingListAdapter mAdapter;
    /**
     * The caller's own list, not a copy. It must be non-null for getCount, and later changes to it
     * appear after notifyDataSetChanged.
     */
    public LinkedList<Tag> arrayList = null;

    public WallTagFollowingListAdapter(Context c, LinkedList<Tag> list) {
        myInflater = LayoutInflater.from(c);
        mContext = c;
        mAdapter = this;
        arrayList = list;
        mResources = mContext.getResources();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Tag getItem(int arg0) {
        return arrayList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position is used as the id, so an item's id changes when items before it are added
        // or removed.
        return arg0;
    }

    public class ViewHolder {
        public RoundedImageView iv_profile;
        public TextView tv_user_name;

        private ViewHolder() {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Tag mTag = arrayList.get(position);

        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.tag_profile_item, parent, false);
            holder = new ViewHolder();

            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_tag_user_name);
            holder.iv_profile = (RoundedImageView) convertView.findViewById(R.id.iv_tag_profile);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initViewRow(holder);

        if (mTag.get_profile_url() != null && mTag.get_profile_url().length() > 0) {
            Uri u = Uri.parse(mTag.get_profile_url());
            Picasso.with(mContext).load(u).placeholder(R.drawable.ic_account_circle_black_24dp).into(holder.iv_profile);
        } else {
            // Cancels any image load still pending from this recycled row's previous tag, so that
            // load cannot land after the image is cleared.
            Picasso.with(mContext).cancelRequest(holder.iv_profile);
            holder.iv_profile.setImageBitmap(null);
        }

        if (mTag.get_user_name() != null && mTag.get_user_name().length() > 0) {
            holder.tv_user_name.setText(mTag.get_user_name());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous tag's name.
            holder.tv_user_name.setText("");
        }

        // A new listener on each bind captures the current position. The Context must be a
        // MainPageActivity, or the cast throws ClassCastException on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainPageActivity) mContext).setTagPosition(position);
            }
        });

        return convertView;
    }

    public final void initViewRow(ViewHolder holder) {
        // An ARGB string: alpha 0xb3, which is 179 of 255 and about 70% opaque, over grey 333333.
        holder.tv_user_name.setTextColor(Color.parseColor("#b3333333"));
    }
}
