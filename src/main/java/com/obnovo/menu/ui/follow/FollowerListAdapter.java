/*
 * Backs a list of Follow rows, each showing a user's avatar, name, photo count and a follow toggle
 * button. getView binds a row from the shared arrayList, and the button's click handler updates
 * the row's status string at once before calling the follow-status cloud function through
 * pushFollow or removeFollow. Those methods, and updateFollow's relation query, write the result
 * back into arrayList by the captured position and call notifyDataSetChanged to rebind. The status
 * string "Follow" marks a user not yet followed and "Following" one already followed.
 */
package com.obnovo.menu.ui.follow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FollowerListAdapter extends BaseAdapter {
    public LayoutInflater myInflater;
    public Context mContext;
    public Typeface tfNotoSansMedium;

    public Resources mResources;

    /**
     * Rows bound by position; the list is held by reference, not copied, so the caller's list and
     * this adapter share the same Follow objects.
     */
    public LinkedList<Follow> arrayList = null;

    /**
     * Reference to this adapter, so anonymous listeners and Parse callbacks can call
     * notifyDataSetChanged and getView on it.
     */
    public FollowerListAdapter mAdapter;

    public FollowerListAdapter(Context context, LinkedList<Follow> sendData) {
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = sendData;

        mResources = context.getResources();
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.fontNotoSansMedium), mContext);
    }

    public int getCount() {
        return arrayList.size();
    }

    public Follow getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's subviews in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        public RoundedImageView ivUserProfile;
        public TextView tvUserName;
        public Button btnUserStatus;
        public TextView tvUserAccountPhotoNum;
        public View viewToUser;

        private ViewHolder() {}
    }

    /**
     * Binds one row; the click listeners capture position and follow, so they act on the item the
     * row showed when it was last bound.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        final Follow follow = arrayList.get(position);

        if (view == null) {

            view = myInflater.inflate(R.layout.adapter_follow_list, parent, false);

            holder = new ViewHolder();

            holder.ivUserProfile = view.findViewById(R.id.iv_follow_list_user_profile);
            holder.tvUserName = view.findViewById(R.id.tv_follow_list_user_name);
            holder.btnUserStatus = view.findViewById(R.id.btn_follow_list_user);
            holder.tvUserAccountPhotoNum = view.findViewById(R.id.tv_follow_list_user_account_photo_num);
            holder.viewToUser = view.findViewById(R.id.view_follow_list_to_user);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Text colours are reset on every bind because recycled rows keep whatever state the last
        // item left on them.
        initViewRow(holder);

        // Without a URL the image is cleared, so a recycled row never shows the previous user's
        // avatar.
        if(follow.getProfileUrl() != null && follow.getProfileUrl().length() > 0) {
            Uri follow_user_url = Uri.parse(follow.getProfileUrl());
            Picasso.with(mContext).load(follow_user_url).into(holder.ivUserProfile);
        }
        else
            holder.ivUserProfile.setImageBitmap(null);

        // Name width is the screen width minus 182dp reserved for the avatar and button; for
        // example 1080px at density 3.0 gives 1080 - 546 = 534px.
        int allow_padding_user_name = mResources.getDisplayMetrics().widthPixels -
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, mResources.getDisplayMetrics());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tvUserName.getLayoutParams();
        params.width = allow_padding_user_name;
        holder.tvUserName.setLayoutParams(params);

        if (follow.getUserName() == null)
            holder.tvUserName.setText("");
        else
            holder.tvUserName.setText(follow.getUserName());

        // Default label; it stays while updateFollow's check is still pending, since that branch
        // sets no label or style itself.
        holder.btnUserStatus.setText(mResources.getString(R.string.protocol_follow));

        // While the flag is set, each bind starts a fresh relation query; the flag is cleared only
        // when that query settles the status.
        if(follow.getUpdateFollow())
        {
            updateFollow(position);
        }
        else {
            // Any status other than "Follow" is styled as followed.
            if (follow.getUserStatus().equals("Follow")) {
                holder.btnUserStatus.setText(mResources.getString(R.string.protocol_follow));
                holder.btnUserStatus.setBackgroundResource(R.drawable.btn_unfollowed);
                holder.btnUserStatus.setTextColor(mContext.getResources().getColor(R.color.btn_white));

                holder.btnUserStatus.setTypeface(Typeface.DEFAULT);
            } else {
                holder.btnUserStatus.setText(mResources.getString(R.string.protocol_following));
                holder.btnUserStatus.setBackgroundResource(R.drawable.btn_followed);
                holder.btnUserStatus.setTextColor(mContext.getResources().getColor(R.color.btn_black));

                holder.btnUserStatus.setTypeface(tfNotoSansMedium);
            }
        }

        // Counts 0 and 1 take the singular string, 2 and above the plural.
        if(follow.getUserPhotoNum() < 2) {
            holder.tvUserAccountPhotoNum.setText(follow.getUserPhotoNum() + " " + mResources.getString(R.string.follower_photo_post));
        }
        else {
            holder.tvUserAccountPhotoNum.setText(follow.getUserPhotoNum() + " " + mResources.getString(R.string.follower_photos_post));
        }

        // Hides the toggle on the signed-in user's own row; ParseUser.getCurrentUser() must not be
        // null here.
        if(follow.getUserObjectID().equals(ParseUser.getCurrentUser().getObjectId())){
            holder.btnUserStatus.setVisibility(View.GONE);
        }
        else{
            holder.btnUserStatus.setVisibility(View.VISIBLE);
        }


        // Both the avatar and the row overlay open the user's account; mContext must be a
        // FollowerActivity or the cast throws.
        holder.ivUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FollowerActivity) mContext).navToFriendAccount(arrayList.get(position).getUserObjectID());
            }
        });

        holder.viewToUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FollowerActivity) mContext).navToFriendAccount(arrayList.get(position).getUserObjectID());
            }
        });


        holder.btnUserStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disabled first so repeated taps cannot fire a second cloud call before this one
                // settles.
                holder.btnUserStatus.setClickable(false);

                // Optimistic follow: the status is switched before the server call, and pushFollow
                // reverts it if offline or on error.
                if (follow.getUserStatus().equals("Follow")) {
                    arrayList.get(position).setUserStatus("Following");
                    pushFollow(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Unfollowing asks for confirmation; the status changes only when the positive
                    // button is pressed.
                    if (follow.getUserStatus().equals("Following")) {

                        AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(mContext.getString(R.string.alert_remove_follow_title))
                                .setMessage(mContext.getString(R.string.alert_remove_follow))
                                .setPositiveButton(mContext.getString(R.string.alert_remove_follow_btn_confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        arrayList.get(position).setUserStatus("Follow");
                                        removeFollow(position);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(mContext.getString(R.string.alert_remove_follow_btn_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        // The dialog must be shown before getButton and findViewById return its
                        // views, so all styling comes after show().
                        dialog.show();

                        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(mResources.getColor(R.color.button_green));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setAllCaps(false);

                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextColor(mResources.getColor(R.color.button_green));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setAllCaps(false);

                        dialog.setCanceledOnTouchOutside(true);

                        // The platform title and message views are found by name through
                        // getIdentifier, since they are not exposed as resource fields.
                        TextView alertTitle = dialog.findViewById(
                                dialog.getContext().getResources().getIdentifier("android:id/alertTitle",null,null));
                        alertTitle.setTextColor(Color.rgb(26, 26, 26));
                        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                        alertTitle.setTypeface(null, Typeface.NORMAL);

                        TextView alertMessage = dialog.findViewById(
                                dialog.getContext().getResources().getIdentifier("android:id/message",null,null));
                        alertMessage.setTextColor(Color.rgb(26, 26, 26));
                        alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                        alertMessage.setTypeface(null, Typeface.NORMAL);
                    }

                    holder.btnUserStatus.setClickable(true);
                }
            }

        });

        return view;
    }

    /**
     * Title text is opaque dark grey and the photo count is the same grey at alpha 128 of 255,
     * about half transparent.
     */
    public final void initViewRow(ViewHolder holder) {

        holder.tvUserName.setTextColor(Color.rgb(51, 51, 51));
        holder.tvUserAccountPhotoNum.setTextColor(Color.argb(128, 51, 51, 51));
    }

    /**
     * Sends a follow request for the row at position; the caller has already set its status to
     * "Following".
     */
    public final void pushFollow(final int position) {
        // When offline, the optimistic status is rolled back to "Follow" and a network toast is
        // shown with no server call.
        if(!MenuUtils.isOnline(mContext)){
            arrayList.get(position).setUserStatus("Follow");
            mAdapter.notifyDataSetChanged();
            View offlineView = mAdapter.getView(position, null, null);
            Button offlineBtnFollowUser = offlineView.findViewById(R.id.btn_follow_list_user);
            offlineBtnFollowUser.setClickable(true);
            MenuUtils.toast(mContext, R.string.toast_check_network);
            return;
        }

        final Map<String, Object> parameters = new HashMap<>();
        // Cloud parameters: target user id and true for follow.
        parameters.put("toUserID", arrayList.get(position).getUserObjectID());
        parameters.put("followStatus", true);
        // The badge check is requested only when the target matches one of the two bot ids held in
        // string resources.
        if(arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.bot_menu_id))
                || arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.bot_beer_menu_id))) {
            parameters.put("checkFollowBadge", true);
        }

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_function_update_user_follow_status), parameters, new FunctionCallback<Object>() {
            public void done(Object object, ParseException e) {
                // On success the follow-change preference is raised, the user is cached as
                // followed and the newbie follow mission is checked for this user id.
                if (e == null) {
                    AppPreferencesHelper.setPrefBoolFollowChange(true);
                    arrayList.get(position).setUserStatus("Following");

                    mAdapter.notifyDataSetChanged();

                    FollowingUserCache.put(arrayList.get(position).getUserObjectID(), arrayList.get(position).getParseUser());

                    MenuUtils.completeNewbieFollowMission(mContext, arrayList.get(position).getUserObjectID());


                } else {
                    // On failure the status reverts to "Follow" and the error is only logged.
                    arrayList.get(position).setUserStatus("Follow");

                    mAdapter.notifyDataSetChanged();
                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                }

                View v = mAdapter.getView(position, null, null);
                Button btnFollowUser = v.findViewById(R.id.btn_follow_list_user);
                btnFollowUser.setClickable(true);
            }
        });
    }

    /**
     * Mirror of pushFollow for unfollowing: it sends followStatus false, and offline or failure
     * reverts the status to "Following".
     */
    public final void removeFollow(final int position) {

        if(!MenuUtils.isOnline(mContext)){
            arrayList.get(position).setUserStatus("Following");
            mAdapter.notifyDataSetChanged();
            View offlineView = mAdapter.getView(position, null, null);
            Button offlineBtnFollowUser = offlineView.findViewById(R.id.btn_follow_list_user);
            offlineBtnFollowUser.setClickable(true);
            MenuUtils.toast(mContext, R.string.toast_check_network);
            return;
        }

        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("toUserID", arrayList.get(position).getUserObjectID());
        // false tells the same cloud function to remove the follow instead of adding it.
        parameters.put("followStatus", false);

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_function_update_user_follow_status), parameters, new FunctionCallback<Object>() {
            public void done(Object object, ParseException e) {
                if (e == null) {
                    AppPreferencesHelper.setPrefBoolFollowChange(true);
                    // Success removes the user from FollowingUserCache, keeping it in step with
                    // pushFollow, which adds the user on success.
                    arrayList.get(position).setUserStatus("Follow");
                    mAdapter.notifyDataSetChanged();

                    FollowingUserCache.remove(arrayList.get(position).getUserObjectID());

                } else {
                    arrayList.get(position).setUserStatus("Following");
                    mAdapter.notifyDataSetChanged();
                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                }

                View v = mAdapter.getView(position, null, null);

                Button btnFollowUser = v.findViewById(R.id.btn_follow_list_user);
                btnFollowUser.setClickable(true);
            }
        });
    }

    // Checks whether the current user already follows this user and refreshes the row's status
    public final void updateFollow(final int position){

        // Queries the current user's "following" relation for this row's user id, fetching only
        // displayName since only existence matters.
        ParseUser parseUser = ParseUser.getCurrentUser();
        ParseRelation<ParseUser> relation = parseUser.getRelation("following");
        ParseQuery<ParseUser> query = relation.getQuery();

        query.whereEqualTo("objectId", arrayList.get(position).getUserObjectID());
        query.selectKeys(Collections.singletonList("displayName"));
        query.getFirstInBackground(new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser result, ParseException e) {
                // A returned user means the relation holds them, so the row is marked "Following"
                // and no longer rechecked.
                if(e == null && result != null) {
                    arrayList.get(position).setUserStatus("Following");
                    arrayList.get(position).setUpdateFollow(false);

                    notifyDataSetChanged();
                }
                else if(e != null && e.getMessage().equals(mContext.getString(R.string.parse_object_not_found))){
                    arrayList.get(position).setUserStatus("Follow");
                    arrayList.get(position).setUpdateFollow(false);

                    notifyDataSetChanged();
                }
            }
        });
    }
}
