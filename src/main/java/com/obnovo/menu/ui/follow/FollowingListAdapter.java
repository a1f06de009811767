/*
 * Shows a list of Follow entries as rows with a profile image, user name, post count and a
 * follow/following button, and sends follow changes to a Parse cloud function. getView binds each
 * row through a ViewHolder and wires clicks that either open the user's account in
 * FollowingActivity or toggle the follow state. The status string of each Follow is the shared
 * state: a tap sets it to the hoped-for value, then pushFollow or removeFollow calls the cloud and
 * sets it again from the result. After the Follow in the list changes, notifyDataSetChanged must
 * be called so the rows are drawn again from it.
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
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FollowingListAdapter extends BaseAdapter {

    public LayoutInflater myInflater;
    /**
     * Holds this adapter so the anonymous listeners and Parse callbacks below can call
     * notifyDataSetChanged and getView, since `this` inside them is the listener or callback.
     */
    public FollowingListAdapter mAdapter;
    /**
     * Backing list, shared by reference with the caller; positions handed to getView, pushFollow
     * and removeFollow index straight into it.
     */
    public LinkedList<Follow> arrayList = null;
    public Context mContext;
    public Resources mResources;
    public Typeface tfNotoSansMedium;

    public FollowingListAdapter(Context context, LinkedList<Follow> arrayList) {
        this.myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        this.mResources = context.getResources();
        // Loaded once here and reused for every row drawn in the "Following" state.
        this.tfNotoSansMedium = FontCache.get(mContext.getString(R.string.google_font_noto_sans_medium), mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Follow getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final Follow follow = arrayList.get(position);
        ViewHolder viewHolder;

        // A new row is inflated and its child views are looked up once and kept in the tag;
        // recycled rows reuse the tag, so every field set below must be set on every bind or a
        // recycled row shows old values.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.follow_adapter_listview, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.ivUserProfile = (RoundedImageView) convertView.findViewById(R.id.follow_adapter_user_imageview);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.follow_adapter_username_textview);
            viewHolder.btnUserStatus = (Button) convertView.findViewById(R.id.follow_adapter_userstatus_button);
            viewHolder.tvUserAccountPhotoNum = (TextView) convertView.findViewById(R.id.follow_adapter_user_account_photo_num_tv);
            viewHolder.viewToUser = convertView.findViewById(R.id.follow_adapter_to_user_view);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Resets the text colors first, so both fresh and recycled rows start from the same
        // colors.
        initViewRow(viewHolder);

        // Width in pixels, for example 1080 on a 1080-wide screen.
        int widthScreen = mResources.getDisplayMetrics().widthPixels;

        // Leave 182dp for the profile image, margins and the status button
        int fullUserNameWidth = widthScreen
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, mResources.getDisplayMetrics());

        // At density 3.0, 182dp is 546px, so on a 1080px screen the name gets a fixed width of
        // 534px.
        RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) viewHolder.tvUserName.getLayoutParams();
        tvLayoutParams.width = fullUserNameWidth;
        viewHolder.tvUserName.setLayoutParams(tvLayoutParams);

        // A null or empty URL clears the image instead of leaving the bitmap of whichever user
        // last used this recycled row.
        if (follow.getProfileUrl() != null && follow.getProfileUrl().length() > 0){
            Uri profileUri = Uri.parse(follow.getProfileUrl());
            Picasso
                    .with(mContext)
                    .load(profileUri)
                    .into(viewHolder.ivUserProfile);
        } else {
            viewHolder.ivUserProfile.setImageBitmap(null);
        }
        if (follow.getUserName() == null){
            viewHolder.tvUserName.setText("");
        } else {
            viewHolder.tvUserName.setText(follow.getUserName());
        }

        // Set here and again in both branches below, so the text is never left from a recycled
        // row.
        viewHolder.btnUserStatus.setText(mResources.getString(R.string.follow));

        // Only the exact string "Follow" gets the unfollowed style; "Following" and any other
        // value get the red following style.
        if (follow.getUserStatus().equals("Follow")){
            viewHolder.btnUserStatus.setText(mResources.getString(R.string.follow));
            viewHolder.btnUserStatus.setBackgroundResource(R.drawable.follow_button);
            viewHolder.btnUserStatus.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            viewHolder.btnUserStatus.setTypeface(Typeface.DEFAULT);
        } else {
            viewHolder.btnUserStatus.setText(mResources.getString(R.string.following));
            viewHolder.btnUserStatus.setBackgroundResource(R.drawable.following_button);
            viewHolder.btnUserStatus.setTextColor(mContext.getResources().getColor(R.color.colorRed));
            viewHolder.btnUserStatus.setTypeface(tfNotoSansMedium);
        }

        // Hides the button on the signed-in user's own row, matched by Parse object id.
        if (follow.getUserObjectID().equals(ParseUser.getCurrentUser().getObjectId())){
            viewHolder.btnUserStatus.setVisibility(View.GONE);
        } else {
            viewHolder.btnUserStatus.setVisibility(View.VISIBLE);
        }

        // Counts 0 and 1 take the singular string, 2 and up the plural, e.g. 1 gives "1 " plus
        // R.string.you_post.
        if (follow.getUserPhotoNum() < 2){
            viewHolder.tvUserAccountPhotoNum.setText(follow.getUserPhotoNum() + " " + mResources.getString(R.string.you_post));
        } else {
            viewHolder.tvUserAccountPhotoNum.setText(follow.getUserPhotoNum() + " " + mResources.getString(R.string.you_posts));
        }

        // Both the image and the row area open the account; the cast needs mContext to be a
        // FollowingActivity, or the click throws ClassCastException.
        viewHolder.ivUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FollowingActivity)mContext).navToFriendAccount(arrayList.get(position).getUserObjectID());
            }
        });

        viewHolder.viewToUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FollowingActivity)mContext).navToFriendAccount(arrayList.get(position).getUserObjectID());
            }
        });

        // Final copy of the holder so the click listener and dialog buttons can reach this row's
        // button.
        final ViewHolder holder = viewHolder;

        viewHolder.btnUserStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled until the cloud call or the dialog answer sets it clickable again, so a
                // second tap cannot send a second request.
                holder.btnUserStatus.setClickable(false);

                // Follow: the status is set to "Following" before pushFollow so the row redraws at
                // once; pushFollow sets it back if offline or if the call fails.
                if (follow.getUserStatus().equals("Follow")){

                    arrayList.get(position).setUserStatus("Following");
                    pushFollow(position);
                    mAdapter.notifyDataSetChanged();

                } else {
                    // Unfollowing asks first; only the positive button changes the status and
                    // calls removeFollow.
                    if (follow.getUserStatus().equals("Following")){

                        AlertDialog alertDialog = new AlertDialog.Builder(mContext, 5)
                                .setTitle(mContext.getString(R.string.friend_account_unfollow_title))
                                .setMessage(mContext.getString(R.string.friend_account_unfollow_message))
                                .setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {

                                        arrayList.get(position).setUserStatus("Follow");
                                        removeFollow(position);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {

                                        holder.btnUserStatus.setClickable(true);
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        // The buttons and the platform title and message views are styled after
                        // show(), because they exist only once the dialog has been shown.
                        alertDialog.show();

                        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setTextColor(mResources.getColor(R.color.colorBlue));
                        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        positiveButton.setTypeface(null, Typeface.NORMAL);
                        positiveButton.setAllCaps(false);

                        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(mResources.getColor(R.color.colorBlue));
                        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        negativeButton.setTypeface(null, Typeface.NORMAL);
                        negativeButton.setAllCaps(false);

                        // A tap outside cancels the dialog without running either button listener.
                        alertDialog.setCanceledOnTouchOutside(true);

                        // Looks up the framework's own alertTitle view by name to restyle the
                        // dialog title.
                        int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                        TextView tvDivider = (TextView) alertDialog.findViewById(dividerId);
                        tvDivider.setTextColor(Color.rgb(26,26,26));
                        tvDivider.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                        tvDivider.setTypeface(null, Typeface.NORMAL);

                        int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/message", null, null);
                        TextView tvMessage = (TextView) alertDialog.findViewById(textViewId);
                        tvMessage.setTextColor(Color.rgb(26,26,26));
                        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                        tvMessage.setTypeface(null, Typeface.NORMAL);
                    }
                    // Runs as soon as show() returns, not when the dialog closes; for a status
                    // that is neither "Follow" nor "Following" it just undoes the disable above.
                    holder.btnUserStatus.setClickable(true);
                }
            }
        });

        return convertView;
    }

    public final void pushFollow(final int position){

        // Offline: the status goes back to "Follow" and a toast is shown; the click handler then
        // calls notifyDataSetChanged, which redraws the row with the reverted status.
        if (!MenuUtils.isOnline(mContext)){
            arrayList.get(position).setUserStatus("Follow");
            // getView with a null convertView inflates a new row, and the button is looked up in
            // that new row.
            Button btnUserStatus = (Button)mAdapter.getView(position, null, null).findViewById(R.id.follow_adapter_userstatus_button);
            btnUserStatus.setClickable(true);

            MenuUtils.toast(mContext, R.string.no_internet_connection_msg);

            return;
        }

        // Payload for the cloud function: the target user's object id and true for follow.
        Map<String, Object> parametersFollow = new HashMap();
        parametersFollow.put("toUserID", arrayList.get(position).getUserObjectID());
        parametersFollow.put("followStatus", true);

        // checkFollowBadge is added only when the target id matches one of the two account ids
        // kept in string resources.
        if (arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.official_account_1)) || arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.official_account_r0_id))){
            parametersFollow.put("checkFollowBadge", true);
        }

        // The callback runs later; it reads arrayList.get(position) again, so it acts on whatever
        // entry holds that position when the reply arrives.
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_updateUserFollowStatus), parametersFollow, new FunctionCallback<Object>() {
            public void done(Object ratings, ParseException e) {
                // Success: flags the follow change in preferences, keeps "Following", caches the
                // target's ParseUser under its object id and reports the follow to
                // completeNewbieFollowMission.
                if (e == null) {
                    AppPreferencesHelper.setPrefBoolFollowChange(true);
                    arrayList.get(position).setUserStatus("Following");

                    mAdapter.notifyDataSetChanged();

                    FollowingUserCache.put(arrayList.get(position).getUserObjectID(),arrayList.get(position).getParseUser());

                    MenuUtils.completeNewbieFollowMission(mContext, arrayList.get(position).getUserObjectID());

                } else {
                    // Failure: the status goes back to "Follow" and the error message is logged.
                    arrayList.get(position).setUserStatus("Follow");

                    mAdapter.notifyDataSetChanged();

                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                }
                // Runs on both success and failure so the button is re-enabled either way.
                Button btnUserStatus = (Button)mAdapter.getView(position, null, null).findViewById(R.id.follow_adapter_userstatus_button);
                btnUserStatus.setClickable(true);
            }
        });
    }

    /**
     * Mirror of pushFollow for unfollowing: sends followStatus false, and on success sets "Follow"
     * and drops the user from FollowingUserCache.
     */
    public final void removeFollow(final int position){

        if (!MenuUtils.isOnline(mContext)){
            // Offline: the status goes back to "Following" before the dialog's confirm listener
            // calls notifyDataSetChanged.
            arrayList.get(position).setUserStatus("Following");
            Button btnUserStatus = (Button)mAdapter.getView(position, null, null).findViewById(R.id.follow_adapter_userstatus_button);
            btnUserStatus.setClickable(true);

            MenuUtils.toast(mContext, R.string.no_internet_connection_msg);

            return;
        }

        Map<String, Object> parametersFollow = new HashMap();
        parametersFollow.put("toUserID", arrayList.get(position).getUserObjectID());
        parametersFollow.put("followStatus", false);

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_updateUserFollowStatus), parametersFollow, new FunctionCallback<Object>() {
            public void done(Object ratings, ParseException e) {
                if (e == null) {
                    AppPreferencesHelper.setPrefBoolFollowChange(true);

                    arrayList.get(position).setUserStatus("Follow");

                    mAdapter.notifyDataSetChanged();

                    FollowingUserCache.remove(arrayList.get(position).getUserObjectID());
                } else {
                    // Failure keeps the user shown as followed.
                    arrayList.get(position).setUserStatus("Following");

                    mAdapter.notifyDataSetChanged();

                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                }
                Button btnUserStatus = (Button)mAdapter.getView(position, null, null).findViewById(R.id.follow_adapter_userstatus_button);
                btnUserStatus.setClickable(true);
            }
        });
    }

    /**
     * Inner class holding one row's child views, stored as the row's tag; the private constructor
     * leaves creation to this adapter.
     */
    public class ViewHolder {
        public RoundedImageView ivUserProfile;
        public TextView tvUserName;
        public TextView tvUserAccountPhotoNum;
        public Button btnUserStatus;
        public View viewToUser;

        private ViewHolder() {}
    }

    /**
     * Sets the name to dark gray and the post count to the same gray at alpha 128 (about half
     * opacity), on every bind.
     */
    public final void initViewRow(final ViewHolder viewHolder){

        viewHolder.tvUserName.setTextColor(Color.rgb(51,51,51));
        viewHolder.tvUserAccountPhotoNum.setTextColor(Color.argb(128, 51, 51, 51));
    }
}
