/*
 * Binds each Shop in a shared list to a row that shows its logo, its name with any branch name,
 * its area, how many people have been there and its photo count. Rows are built from the
 * listview_share_shop_item layout, and each row's views are looked up once in ViewHolder. Tapping
 * a row hands that Shop to the hosting GroupChatShareShopActivity, so the context passed in must
 * be that activity.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class GroupChatShareShopRecyclerAdapter extends RecyclerView.Adapter<GroupChatShareShopRecyclerAdapter.ViewHolder>{

    public Context mContext;
    public GroupChatShareShopRecyclerAdapter mAdapter;
    public Resources mResources;
    /**
     * This is the same list object the caller passed to the constructor, so the caller's changes
     * show here once the adapter is notified.
     */
    public LinkedList<Shop> arrayList;

    @Override
    public GroupChatShareShopRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_share_shop_item, parent, false);
        return new GroupChatShareShopRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupChatShareShopRecyclerAdapter.ViewHolder viewHolder, int position) {
        // The logo loads only for a non-null, non-empty URL. Otherwise the pending request is
        // cancelled, so a late load for the row this recycled view showed before cannot overwrite
        // the placeholder.
        if(arrayList.get(position).get_logo_url() != null && arrayList.get(position).get_logo_url().length() > 0)
            Picasso.with(mContext).load(arrayList.get(position).get_logo_url()).into(viewHolder.ivPhoto);
        else {
            Picasso.with(mContext).cancelRequest(viewHolder.ivPhoto);
            viewHolder.ivPhoto.setImageResource(R.drawable.empty);
        }

        // The branch is appended only after a name, so "Cafe" and "Central" give "Cafe Central",
        // and a branch with no name shows nothing.
        if(arrayList.get(position).get_shop_name() != null && arrayList.get(position).get_shop_name().length() > 0) {
            viewHolder.tvShopName.setText(arrayList.get(position).get_shop_name());

            if(arrayList.get(position).get_shop_branch_name() != null && arrayList.get(position).get_shop_branch_name().length() > 0) {
                viewHolder.tvShopName.append(" " + arrayList.get(position).get_shop_branch_name());
            }
        }
        else
            viewHolder.tvShopName.setText("");

        // The text is cleared first because the lines below only append, and a recycled holder
        // would otherwise keep the previous row's area.
        viewHolder.tvShopArea.setText("");
        // Both levels give "A, B", one level gives just that one, and neither leaves the field
        // empty.
        if(arrayList.get(position).getAreaLevelOne() != null && arrayList.get(position).getAreaLevelOne().length() > 0) {
            viewHolder.tvShopArea.append(arrayList.get(position).getAreaLevelOne());

            if(arrayList.get(position).getAreaLevelTwo()!= null && arrayList.get(position).getAreaLevelTwo().length() > 0) {
                viewHolder.tvShopArea.append(", " + arrayList.get(position).getAreaLevelTwo());
            }
        }
        else if(arrayList.get(position).getAreaLevelTwo()!= null && arrayList.get(position).getAreaLevelTwo().length() > 0) {
            viewHolder.tvShopArea.append(arrayList.get(position).getAreaLevelTwo());
        }

        viewHolder.tvShopWereHere.setText(arrayList.get(position).getShopPeopleCome() + "人來過這裡.");
        // Adding the empty string turns the count into a String, so setText shows it as text.
        viewHolder.tvPhotoCount.setText("" + arrayList.get(position).getPhotoCount());

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time and can be out of range after the list
                // changes, so such a click is ignored. The cast throws if mContext is not
                // GroupChatShareShopActivity.
                if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size())
                    ((GroupChatShareShopActivity)mContext).showSpecificShop(arrayList.get(viewHolder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView ivPhoto;
        public TextView tvShopName, tvShopArea, tvShopWereHere, tvPhotoCount;
        public RelativeLayout rootView;

        public ViewHolder (View parent) {
            super(parent);

            ivPhoto = (RoundedImageView) parent.findViewById(R.id.rounded_iv_listview_share_shop_item);

            tvShopName = (TextView)parent.findViewById(R.id.tv_share_shop_listview_share_shop_item_shop_name);
            tvShopArea = (TextView)parent.findViewById(R.id.tv_share_shop_listview_share_shop_item_shop_area);
            tvShopWereHere = (TextView)parent.findViewById(R.id.tv_share_shop_listview_share_shop_item_com);
            rootView = (RelativeLayout) parent.findViewById(R.id.rl_listview_share_shop_item);
            tvPhotoCount=(TextView)parent.findViewById(R.id.tv_share_shop_listview_share_shop_item_photo_count);
        }
    }

    /**
     * The context must be non-null, because its resources are read here.
     */
    public GroupChatShareShopRecyclerAdapter(Context context, LinkedList<Shop> menuArrayList) {
        super();
        mContext = context;
        mAdapter = this;
        arrayList = menuArrayList;
        mResources = mContext.getResources();
    }
}
