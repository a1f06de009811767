/*
 * Binds a list of Follow entries to rows showing an avatar, a name, a photo count and a
 * follow/following button, and sends follow changes to a Parse cloud function. getView inflates or
 * reuses a row, caches its child views in a ViewHolder kept in the view's tag, and attaches
 * listeners on each bind. Tapping the avatar or the row area opens FriendAccountActivity for that
 * user. Tapping the button changes the entry's status string first ("Follow" to "Following" at
 * once, the reverse only after a confirm dialog), then pushFollow or removeFollow calls the cloud
 * function and puts the old status back if the call fails, redrawing with notifyDataSetChanged
 * each time.
 */
package com.obnovo.menu.ui.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class LikeListAdapter extends BaseAdapter {

    /**
     * The caller's own list is stored, not copied, so the status changes made here are visible to
     * the caller, and any change the caller makes must be followed by notifyDataSetChanged before
     * rows are drawn again.
     */
    public LinkedList<Follow> arrayList = null;
    public LayoutInflater myInflater;
    /**
     * Self reference so the anonymous click listeners and cloud callbacks can call
     * notifyDataSetChanged and getView on this adapter.
     */
    public LikeListAdapter mAdapter;
    public Context mContext;
    public Typeface tfNotoSansMedium;
    public Resources mResources;

    public LikeListAdapter(Context context, LinkedList<Follow> listTmp){

        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = listTmp;
        mResources = context.getResources();
        // Loaded once here and applied only to the button in its "Following" state.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext);

    }

    public int getCount(){
        return arrayList.size();
    }

    public Follow getItem(int position){
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent){

        final ViewHolder holder;
        final Follow follow = arrayList.get(position);

        // A new row is inflated only when there is no recycled view; its children are looked up
        // once and stored in the tag, and recycled rows read them back from the tag.
        if(convertView==null) {
            convertView = myInflater.inflate(R.layout.adapter_like_list, parent, false);
            holder = new ViewHolder();
            holder.iv_user_profile = (RoundedImageView) convertView.findViewById(R.id.iv_user_profile);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.btn_user_status = (Button) convertView.findViewById(R.id.btn_user_status);
            holder.tv_user_account_photo_num = (TextView) convertView.findViewById(R.id.tv_user_account_photo_num);
            holder.view_to_user = convertView.findViewById(R.id.viewToUser);
            convertView.setTag(holder);
        }else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Text colors are reset on every bind so that a recycled row never keeps colors set for
        // another entry.
        initViewRow(holder);

        // The name gets the screen width minus 182dp; on a 1080px wide screen at density 3.0,
        // 182dp is 546px, leaving 534px, and the float result is truncated by the cast.
        int frameWidth = mResources.getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, mResources.getDisplayMetrics());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_user_name.getLayoutParams();
        params.width = frameWidth;
        holder.tv_user_name.setLayoutParams(params);

        // When there is no URL, any pending Picasso load into this recycled image view is
        // cancelled and the bitmap cleared, so the avatar of a previous entry cannot appear in
        // this row.
        if(follow.getProfileUrl() != null && follow.getProfileUrl().length() > 0){

            Uri tmpUrl = Uri.parse(follow.getProfileUrl());

            Picasso.with(mContext).load(tmpUrl).placeholder(R.drawable.icon_no_image).into(holder.iv_user_profile);

        }else{

            Picasso.with(mContext).cancelRequest(holder.iv_user_profile);
            holder.iv_user_profile.setImageBitmap(null);

        }

        holder.tv_user_name.setText(follow.getUserName());
        holder.btn_user_status.setText("FOLLOW");

        // The match is exact and case-sensitive: only "Follow" draws the dark follow button, and
        // any other status is drawn in the following style.
        if(follow.getUserStatus().equals("Follow")){

            holder.btn_user_status.setText(mResources.getString(R.string.account_follow));
            holder.btn_user_status.setBackgroundResource(R.drawable.btn_black_layer);
            holder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.btn_user_status.setTypeface(Typeface.DEFAULT);

        }else{

            holder.btn_user_status.setText(mResources.getString(R.string.account_following));
            holder.btn_user_status.setBackgroundResource(R.drawable.btn_white_layer);
            holder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.gland_dark_green));
            holder.btn_user_status.setTypeface(tfNotoSansMedium);
        }

        //set photo num
        if(follow.getUserPhotoNum() < 2){

            holder.tv_user_account_photo_num.setText(follow.getUserPhotoNum() +  " " + mResources.getString(R.string.profile_photo));

        }else{

            holder.tv_user_account_photo_num.setText(follow.getUserPhotoNum() +  " " + mResources.getString(R.string.profile_photos));

        }

        //hide the follow button for the current user
        if (follow.getUserObjectID().equals(ParseUser.getCurrentUser().getObjectId())) {

            holder.btn_user_status.setVisibility(View.GONE);

        } else {

            holder.btn_user_status.setVisibility(View.VISIBLE);

        }

        //go to friend user's account
        holder.iv_user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is captured when the row is bound and the entry is read from the
                // list when the tap happens.
                navToFriendAccount(arrayList.get(position).getUserObjectID());

            }
        });

        holder.view_to_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                navToFriendAccount(arrayList.get(position).getUserObjectID());

            }
        });

        //follow or unfollow friend user
        holder.btn_user_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!MenuUtils.isOnline(mContext)) {

                    MenuUtils.toast(mContext, R.string.Please_check_internet_connection);

                } else {

                    // The button is disabled while a request or dialog is pending to block
                    // repeated taps; it is enabled again by the cancel button, right after the
                    // dialog is shown, for any other status, and in the cloud callbacks.
                    holder.btn_user_status.setClickable(false);

                    if (follow.getUserStatus().equals("Follow")) {

                        // The row shows "Following" before the server answers; pushFollow confirms
                        // it on success or sets "Follow" again on error.
                        arrayList.get(position).setUserStatus("Following");

                        pushFollow(position);

                        mAdapter.notifyDataSetChanged();

                    } else if (follow.getUserStatus().equals("Following")) {

                        // Unfollowing needs confirmation: the status changes and removeFollow runs
                        // only when the positive button is pressed.
                        AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(mContext.getString(R.string.profile_unfollow_dialog_title))
                                .setMessage(mContext.getString(R.string.profile_unfollow_dialog_message))
                                .setPositiveButton(mContext.getString(R.string.delete_dialog_btn_delete), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        arrayList.get(position).setUserStatus("Follow");

                                        removeFollow(position);

                                        mAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(mContext.getString(R.string.profile_edit_dialog_btn_cancel), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        holder.btn_user_status.setClickable(true);
                                        dialog.dismiss();
                                    }
                                })
                                .create();

                        // The dialog's buttons and text views exist only after show(), so all
                        // styling below has to come after this call.
                        dialog.show();

                        // Both buttons get red 15sp text in normal weight, keeping the case of the
                        // string resources.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.gland_red));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);

                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.gland_red));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);


                        dialog.setCanceledOnTouchOutside(true);

                        // The framework ids are resolved by name at runtime; the view with id
                        // alertTitle gets 20sp text and the one with id message gets 15sp, both in
                        // dark grey rgb(26,26,26).
                        int textViewMessageId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                        TextView tvMessage = (TextView) dialog.findViewById(textViewMessageId);
                        tvMessage.setTextColor(Color.rgb(26,26,26));
                        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tvMessage.setTypeface(null,Typeface.NORMAL);

                        int textViewTitleId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);
                        TextView tvTitle = (TextView) dialog.findViewById(textViewTitleId);
                        tvTitle.setTextColor(Color.rgb(26,26,26));
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvTitle.setTypeface(null,Typeface.NORMAL);

                        // The button is enabled again as soon as the dialog is showing, not when
                        // it closes.
                        holder.btn_user_status.setClickable(true);

                    } else {
                        holder.btn_user_status.setClickable(true);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the child views of one row so getView does not repeat findViewById on reused rows; the
     * private constructor limits creation to the enclosing adapter.
     */
    public class ViewHolder{

        public RoundedImageView iv_user_profile;
        public TextView tv_user_name;
        public Button btn_user_status;
        public View view_to_user;
        public TextView tv_user_account_photo_num;

        private ViewHolder() {}

    }

    public final void initViewRow(final ViewHolder holder){

        holder.tv_user_name.setTextColor(ContextCompat.getColor(mContext, R.color.gland_black));
        holder.tv_user_account_photo_num.setTextColor(ContextCompat.getColor(mContext, R.color.gland_new_brown));
    }

    /**
     * Sends followStatus true for the entry at position to the cloud function named by
     * cloud_updateUserFollowStatus; when MenuUtils.isOnline reports false it only shows a toast
     * and returns.
     */
    public final void pushFollow(final int position){

        if (!MenuUtils.isOnline(mContext)) {

            Button btn_user_status = (Button) mAdapter.getView(position, null, null).findViewById(R.id.btn_user_status);
            btn_user_status.setClickable(true);

            MenuUtils.toast(mContext, R.string.Please_check_internet_connection);
            return;
        }

        // An index outside the list or an entry with no object id sends no request.
        if(position >= 0 && position < arrayList.size() && arrayList.get(position).getUserObjectID() != null){

            Map<String, Object> params = new HashMap<>();
            params.put("toUserID", arrayList.get(position).getUserObjectID());
            params.put("followStatus", true);

            //check follow badge
            if(arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.parse_Menu_user_ID))
                    || arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.parse_user_ID_MT_in_product))){

                params.put("checkFollowBadge", true);

            }

            // The callback runs after the request finishes and reads the list by the same index,
            // so it assumes the entry is still at that position.
            ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_updateUserFollowStatus), params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, ParseException e) {

                    if (e == null) {

                        // Records in preferences that a follow status changed.
                        AppPreferencesHelper.setPrefBoolFollowChange(true);

                        arrayList.get(position).setUserStatus("Following");

                        mAdapter.notifyDataSetChanged();

                        // The followed user's ParseUser is cached under its object id;
                        // removeFollow takes it out again.
                        FollowingUserCache.put(arrayList.get(position).getUserObjectID(), arrayList.get(position).getParseUser());

                        //add checking mission
                        MenuUtils.completeNewbieFollowMission(mContext, arrayList.get(position).getUserObjectID());

                    } else {

                        // On failure the entry goes back to "Follow" and the error message is
                        // logged under the tag "MENU".
                        arrayList.get(position).setUserStatus("Follow");

                        mAdapter.notifyDataSetChanged();

                        Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());

                    }

                    Button btn_user_status = (Button) mAdapter.getView(position, null, null).findViewById(R.id.btn_user_status);
                    btn_user_status.setClickable(true);

                }
            });
        }
    }

    /**
     * Sends followStatus false for the entry at position; when offline it sets the status back to
     * "Following", undoing the change made by the dialog, before showing a toast.
     */
    public final void removeFollow(final int position){

        if (!MenuUtils.isOnline(mContext)) {

            arrayList.get(position).setUserStatus("Following");
            Button btn_user_status = (Button) mAdapter.getView(position, null, null).findViewById(R.id.btn_user_status);
            btn_user_status.setClickable(true);

            MenuUtils.toast(mContext, R.string.Please_check_internet_connection);
            return;
        }

        // Same guard as pushFollow: an index outside the list or a missing object id sends
        // nothing.
        if(position >= 0 && position < arrayList.size() && arrayList.get(position).getUserObjectID() != null){

            Map<String, Object> params = new HashMap<>();
            params.put("toUserID", arrayList.get(position).getUserObjectID());
            params.put("followStatus", false);

            ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_updateUserFollowStatus), params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, ParseException e) {

                    if (e == null) {

                        AppPreferencesHelper.setPrefBoolFollowChange(true);

                        arrayList.get(position).setUserStatus("Follow");

                        mAdapter.notifyDataSetChanged();

                        // Removes the entry added to FollowingUserCache by pushFollow.
                        FollowingUserCache.remove(arrayList.get(position).getUserObjectID());

                    } else {

                        // On failure the entry stays followed and the error is logged.
                        arrayList.get(position).setUserStatus("Following");

                        mAdapter.notifyDataSetChanged();

                        Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());

                    }

                    Button btn_user_status = (Button) mAdapter.getView(position, null, null).findViewById(R.id.btn_user_status);
                    btn_user_status.setClickable(true);

                }
            });
        }
    }

    /**
     * A null id does nothing; otherwise the friend's object id is passed to FriendAccountActivity
     * as the extra "user_object_id".
     */
    public final void navToFriendAccount(String friendObjectId){

        if(friendObjectId != null){

            Intent intent = new Intent(mContext, FriendAccountActivity.class);
            intent.putExtra("user_object_id", friendObjectId);
            mContext.startActivity(intent);

        }
    }
}
