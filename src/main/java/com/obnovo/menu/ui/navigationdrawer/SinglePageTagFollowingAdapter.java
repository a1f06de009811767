package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.post.Tag;

import java.util.LinkedList;

/**
 * The single photo page's mention list: the wall's rows, with a tap reported to
 * SearchPhotoPageViewActivity. The flag takes the call form of the other mention list adapters;
 * this page has one host, so it chooses nothing.
 */
public class SinglePageTagFollowingAdapter extends WallTagFollowingListAdapter {

    public SinglePageTagFollowingAdapter(Context c, LinkedList<Tag> list, boolean b) {
        super(c, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchPhotoPageViewActivity) mContext).setTagPosition(position);
            }
        });
        return view;
    }
}
