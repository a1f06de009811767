/*
 * Shows a leaderboard in which each AchievementOrder becomes either a ranked row (position number,
 * name, count, photo and an optional rank-change arrow) or a skip row that stands for a gap in the
 * ranking. A row whose object id matches the current Parse user is drawn taller, with a bottom
 * border, and its arrow drawables use selector variants. Tapping a row first reports a click event
 * through the hosting UserAchievementActivity, tagged with boolWeeklyUser, and then opens
 * FriendAccountActivity for that row's user. The custom font is loaded once in the constructor and
 * reused on every bind.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class OrderListRecyclerAdapter extends RecyclerView.Adapter<OrderListRecyclerAdapter.ViewHolder>{

    public Context mContext;
    public Resources mResources;
    public LinkedList<AchievementOrder> arrayList;
    public OrderListRecyclerAdapter mAdapter;
    /**
     * Set only in the constructor and passed unchanged to sendClickLeadBoardUserEvent on every row
     * tap.
     */
    public boolean boolWeeklyUser = false;


    /**
     * Loaded once per adapter. If it is null, binding falls back to Typeface.DEFAULT.
     */
    public Typeface tfNotoSansMedium;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvCount;
        public TextView tvOrder;
        /**
         * skipLayout and contentLayout take turns: exactly one of them is visible for each row.
         */
        public RelativeLayout contentLayout, skipLayout;
        public RoundedImageView ivUserPhoto;
        public View viewSelfBorder, viewTopLine;
        public ImageView ivRankChange;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.card_view_title);
            tvCount = (TextView) view.findViewById(R.id.card_view_follow_num);
            tvOrder = (TextView) view.findViewById(R.id.order_number);
            contentLayout = (RelativeLayout) view.findViewById(R.id.card_view);
            ivUserPhoto = (RoundedImageView) view.findViewById(R.id.user_photo);
            skipLayout = (RelativeLayout) view.findViewById(R.id.skip_layout);
            viewSelfBorder = (View) view.findViewById(R.id.card_view_bottom_border);
            viewTopLine = (View) view.findViewById(R.id.card_view_top_border);
            ivRankChange = (ImageView) view.findViewById(R.id.rank_change);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_follow_count, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A skip row hides the content, but the rest of the bind still runs and fills those hidden
        // views from the same item.
        if (arrayList.get(position).isBoolSkip()){
            holder.skipLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        }else {
            holder.skipLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        // The arrow is chosen by getOrderChangeIndex. 0 gives the not-change drawable rotated 180
        // degrees, 1 gives the change selector upright, and 2 gives the not-change drawable
        // upright. Any other value leaves the image and rotation from the holder's previous bind.
        if (arrayList.get(position).isBoolShowRankChange()){
            holder.ivRankChange.setVisibility(View.VISIBLE);

            // The current user's row uses the selector variants; change index 0 flips the arrow
            if (arrayList.get(position).getStrObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
                if (arrayList.get(position).getOrderChangeIndex() == 0){
                    holder.ivRankChange.setImageResource(R.drawable.order_not_change_selector);
                    holder.ivRankChange.setRotation(180);
                }else if (arrayList.get(position).getOrderChangeIndex() == 1){
                    holder.ivRankChange.setImageResource(R.drawable.order_change_selector);
                    holder.ivRankChange.setRotation(0);
                }else if (arrayList.get(position).getOrderChangeIndex() == 2){
                    holder.ivRankChange.setImageResource(R.drawable.order_not_change_selector);
                    holder.ivRankChange.setRotation(0);
                }
            }else {
                // Other users get the plain not-change drawable. Index 1 uses the same change
                // selector for both kinds of row.
                if (arrayList.get(position).getOrderChangeIndex() == 0){
                    holder.ivRankChange.setImageResource(R.drawable.order_not_change);
                    holder.ivRankChange.setRotation(180);
                }else if (arrayList.get(position).getOrderChangeIndex() == 1){
                    holder.ivRankChange.setImageResource(R.drawable.order_change_selector);
                    holder.ivRankChange.setRotation(0);
                }else if (arrayList.get(position).getOrderChangeIndex() == 2){
                    holder.ivRankChange.setImageResource(R.drawable.order_not_change);
                    holder.ivRankChange.setRotation(0);
                }
            }
        }else {
            holder.ivRankChange.setVisibility(View.GONE);
        }

        // The top divider is hidden on the first row, on skip rows, and on the row right after a
        // skip. For rows [A, skip, B, C], the divider shows only on C. The position < size checks
        // hold for any bound position.
        if (position == 0){
            holder.viewTopLine.setVisibility(View.GONE);
        }else if (position >= 1 && position < arrayList.size() && arrayList.get(position).isBoolSkip()){
            holder.viewTopLine.setVisibility(View.GONE);
        }else if (position >= 1 && position < arrayList.size() && arrayList.get(position - 1).isBoolSkip()){
            holder.viewTopLine.setVisibility(View.GONE);
        }else {
            holder.viewTopLine.setVisibility(View.VISIBLE);
        }

        holder.tvTitle.setText(arrayList.get(position).getStrName());
        holder.tvOrder.setText("No. " + arrayList.get(position).getOrder());
        // Concatenating with "" turns the number into text. Passing an int to setText would be
        // read as a string resource id.
        holder.tvCount.setText(arrayList.get(position).getBonutsNum() + "");
        if (tfNotoSansMedium != null){
            holder.tvOrder.setTypeface(tfNotoSansMedium);
            holder.tvCount.setTypeface(tfNotoSansMedium);
        }else {
            holder.tvOrder.setTypeface(Typeface.DEFAULT);
            holder.tvCount.setTypeface(Typeface.DEFAULT);
        }
        // Without a URL, any pending Picasso load for this recycled view is cancelled first, so an
        // earlier row's photo cannot land after the image is cleared.
        if (arrayList.get(position).getStrUserPhotoUrl() != null  && arrayList.get(position).getStrUserPhotoUrl().length() > 0){
            Uri photoURI = Uri.parse(arrayList.get(position).getStrUserPhotoUrl());
            Picasso.with(mContext).load(photoURI).placeholder(R.drawable.logo_big_land).into(holder.ivUserPhoto);
        }else {
            Picasso.with(mContext).cancelRequest(holder.ivUserPhoto);
            holder.ivUserPhoto.setImageBitmap(null);
        }

        // The current user's row is taller and gets a border
        if (arrayList.get(position).getStrObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.contentLayout.getLayoutParams();
            // The height is converted from dp to pixels for the current screen density. At density
            // 2.0, 90 dp becomes 180 px here, and 75 dp becomes 150 px in the other branch. Both
            // branches set the height so recycled holders do not keep the wrong size.
            params.height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,  mContext.getResources().getDisplayMetrics());

            holder.contentLayout.setLayoutParams(params);
            holder.viewSelfBorder.setVisibility(View.VISIBLE);
        }else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.contentLayout.getLayoutParams();
            params.height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,  mContext.getResources().getDisplayMetrics());

            holder.contentLayout.setLayoutParams(params);
            holder.viewSelfBorder.setVisibility(View.GONE);
        }

        // The analytics event is sent before navigation. The cast requires the context to be a
        // UserAchievementActivity.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((UserAchievementActivity)mContext).sendClickLeadBoardUserEvent(boolWeeklyUser);
                // The position is read at tap time. If the holder has no position it reports -1,
                // which navToFriendAccount rejects.
                navToFriendAccount(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Does nothing for an out-of-range position, including -1, or for a row with a null or empty
     * object id. Otherwise it starts FriendAccountActivity with that id under "user_object_id".
     */
    public final void navToFriendAccount(int position){
        if (position >= 0 && position < arrayList.size()){
            if (arrayList.get(position).getStrObjectId() != null && arrayList.get(position).getStrObjectId().length() > 0){
                Intent intent = new Intent(mContext, FriendAccountActivity.class);
                intent.putExtra("user_object_id", arrayList.get(position).getStrObjectId());
                mContext.startActivity(intent);
            }

        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * boolWeeklyUser is fixed for the adapter's lifetime, and the font lookup runs once here
     * rather than on every bind.
     */
    public OrderListRecyclerAdapter(Context context, LinkedList<AchievementOrder> arrayList, boolean boolWeeklyUser){
        this.mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = context.getResources();
        this.boolWeeklyUser = boolWeeklyUser;

        tfNotoSansMedium = FontCache.get(this.mContext.getString(R.string.font_noto_sans_medium), this.mContext);
    }

}
