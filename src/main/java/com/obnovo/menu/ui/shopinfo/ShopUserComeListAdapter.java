/*
 * Renders Follow rows (avatar, name, photo count, follow button) from a list shared with the
 * owning activity, and handles follow changes made from those rows. Tapping the avatar or the row
 * area opens FriendAccountActivity for that user. A "Follow" row flips to "Following" at once and
 * pushFollow asks the cloud function to follow. A "Following" row first asks for confirmation,
 * then flips to "Follow" and calls removeFollow. Each cloud callback either confirms the status
 * and updates FollowingUserCache and the follow-change preference, or restores the previous status
 * and refreshes. The status strings "Follow" and "Following" are the state that binding, clicks
 * and callbacks all read and write.
 */
package com.obnovo.menu.ui.shopinfo;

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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class ShopUserComeListAdapter extends RecyclerView.Adapter<ShopUserComeListAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Points to this adapter so the anonymous listeners and callbacks can call notify methods on
     * it.
     */
    public ShopUserComeListAdapter mAdapter;
    public LayoutInflater myInflater;
    public Resources mResources;
    public Typeface tfNotoSansMedium;
    /**
     * The same list instance the activity fills; every position in this class indexes into it.
     */
    public LinkedList<Follow> arrayList = null;

    /**
     * Caches the row's child views once per inflated row, so binding avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public RoundedImageView ivUserProfile;
        public TextView tvUserName, tvUserAccountPhotoNum;
        public Button btnUserStatus;
        public View viewToUser;

        public ViewHolder(View v) {
            super(v);
            ivUserProfile = (RoundedImageView) v.findViewById(R.id.layout_follow_list_item_avatar);
            tvUserName = (TextView) v.findViewById(R.id.layout_follow_list_item_name);
            btnUserStatus = (Button) v.findViewById(R.id.layout_follow_list_item_btn);
            tvUserAccountPhotoNum = (TextView) v.findViewById(R.id.layout_follow_list_item_photo_num);
            viewToUser = v.findViewById(R.id.layout_follow_list_item_view_to_user);
        }
    }

    /**
     * Keeps the caller's list rather than a copy, and loads the medium typeface once for all
     * "Following" buttons.
     */
    public ShopUserComeListAdapter(Context context, LinkedList<Follow> userList) {
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = userList;
        mResources = context.getResources();
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext);
    }

    @Override
    public ShopUserComeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //set item view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_follow_list_item, parent, false);

        ShopUserComeListAdapter.ViewHolder viewHolder = new ShopUserComeListAdapter.ViewHolder(itemView);

        return viewHolder;
    }

    /**
     * Runs for each row as it scrolls into view, so every property is set on both branches to
     * overwrite what a recycled holder showed before.
     */
    @Override
    public void onBindViewHolder(final ShopUserComeListAdapter.ViewHolder holder, final int position) {
        // The name width is the screen width minus 182dp; for example 1080px at density 3 gives
        // 1080 - 546 = 534px.
        int deviceWidth = mResources.getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, mResources.getDisplayMetrics());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tvUserName.getLayoutParams();
        params.width = deviceWidth;
        holder.tvUserName.setLayoutParams(params);

        // A null or empty URL clears the image so a recycled holder does not keep the previous
        // user's avatar; otherwise Picasso shows empty_photo until the load finishes.
        if (arrayList.get(position).getProfileUrl() != null && arrayList.get(position).getProfileUrl().length() > 0) {
            Uri uri = Uri.parse(arrayList.get(position).getProfileUrl());
            Picasso.with(mContext).load(uri).placeholder(R.drawable.empty_photo).into(holder.ivUserProfile);
        } else {
            holder.ivUserProfile.setImageBitmap(null);
        }

        holder.tvUserName.setText(arrayList.get(position).getUserName());
        // This text is always overwritten by one of the two branches below.
        holder.btnUserStatus.setText("FOLLOW");

        // Any status other than exactly "Follow" is drawn in the following style.
        if (arrayList.get(position).getUserStatus().equals("Follow")) {
            holder.btnUserStatus.setText(mResources.getString(R.string.guide_follow));
            holder.btnUserStatus.setBackgroundResource(R.drawable.round_button);
            holder.btnUserStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.btnUserStatus.setTypeface(Typeface.DEFAULT);
        } else {
            holder.btnUserStatus.setText(mResources.getString(R.string.guide_following));
            holder.btnUserStatus.setBackgroundResource(R.drawable.round_button_clicked);
            holder.btnUserStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.btnUserStatus.setTypeface(tfNotoSansMedium);
        }

        // Counts below 2 use the singular string, so 0 and 1 take guide_photo while 5 takes
        // guide_photos.
        if (arrayList.get(position).getUserPhotoNum() < 2) {
            holder.tvUserAccountPhotoNum.setText(arrayList.get(position).getUserPhotoNum() + " " + mResources.getString(R.string.guide_photo));
        } else {
            holder.tvUserAccountPhotoNum.setText(arrayList.get(position).getUserPhotoNum() + " " + mResources.getString(R.string.guide_photos));
        }

        //user should not see his/her follow status
        if (arrayList.get(position).getUserObjectID().equals(ParseUser.getCurrentUser().getObjectId())) {
            holder.btnUserStatus.setVisibility(View.GONE);
        } else {
            // Visibility is restored explicitly because a recycled holder may have been hidden for
            // the current user's row.
            holder.btnUserStatus.setVisibility(View.VISIBLE);
        }

        // Listeners read holder.getAdapterPosition() at click time rather than the bound position,
        // so they act on the row's current index; the range check skips clicks once the holder has
        // no valid position, which is reported as -1.
        holder.ivUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < arrayList.size()) {
                    navToFriendAccount(arrayList.get(holder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        holder.viewToUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < arrayList.size()) {
                    navToFriendAccount(arrayList.get(holder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        holder.btnUserStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before any state changes, so an offline tap leaves the row untouched.
                if (!MenuUtils.isOnline(mContext)) {
                    MenuUtils.toast(mContext, R.string.general_network_error_msg);
                    return;
                }

                if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < arrayList.size()) {
                    holder.btnUserStatus.setClickable(false);

                    if (arrayList.get(holder.getAdapterPosition()).getUserStatus().equals("Follow")) {
                        // The status flips before the server answers; pushFollow's callback later
                        // confirms it or sets it back to "Follow".
                        arrayList.get(holder.getAdapterPosition()).setUserStatus("Following");

                        pushFollow(holder.getAdapterPosition());

                        holder.btnUserStatus.setClickable(true);
                        mAdapter.notifyDataSetChanged();
                    } else if (arrayList.get(holder.getAdapterPosition()).getUserStatus().equals("Following")) {
                        AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(mContext.getString(R.string.feed_unfollow_dialog_title))
                                .setMessage(mContext.getString(R.string.feed_unfollow_dialog_msg))
                                .setPositiveButton(mContext.getString(R.string.general_unfollow), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An offline confirm leaves the status as "Following" and
                                        // only re-enables the button.
                                        if (!MenuUtils.isOnline(mContext)) {
                                            MenuUtils.toast(mContext, R.string.general_network_error_msg);
                                            holder.btnUserStatus.setClickable(true);
                                            return;
                                        }
                                        // Re-read at confirm time because the row may have moved
                                        // while the dialog was open.
                                        int pos = holder.getAdapterPosition();
                                        if (pos >= 0 && pos < arrayList.size()) {
                                            arrayList.get(pos).setUserStatus("Follow");
                                            removeFollow(pos);
                                        }

                                        holder.btnUserStatus.setClickable(true);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(mContext.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        holder.btnUserStatus.setClickable(true);
                                        dialog.dismiss();
                                    }
                                })
                                .create();

                        // The dialog's buttons and text views exist only once it is shown, so all
                        // the styling below comes after show().
                        dialog.show();

                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.light_blue_text));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.light_blue_text));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

                        dialog.setCanceledOnTouchOutside(true);

                        // The platform title and message views are found by resource name, because
                        // their ids are only reachable through getIdentifier.
                        int titleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                        TextView title = (TextView) dialog.findViewById(titleId);
                        title.setTextColor(Color.rgb(26, 26, 26));
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        title.setTypeface(null, Typeface.NORMAL);

                        int messageId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);
                        TextView message = (TextView) dialog.findViewById(messageId);
                        message.setTextColor(Color.rgb(26, 26, 26));
                        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        message.setTypeface(null, Typeface.NORMAL);
                    }

                    holder.btnUserStatus.setClickable(true);
                }
            }
        });
    }

    /**
     * Sends a follow request for the row at position with followStatus true. The callback indexes
     * arrayList by the position captured here, so it updates whatever row sits at that index when
     * the reply arrives.
     */
    public final void pushFollow(final int position) {

        if(!MenuUtils.isOnline(mContext)){
            MenuUtils.toast(mContext, R.string.general_network_error_msg);
            return;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("toUserID", arrayList.get(position).getUserObjectID());
        param.put("followStatus", true);

        // The extra checkFollowBadge flag is sent only when the target id equals one of the two
        // account ids held in string resources.
        if (arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.parse_master))
                || arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.parse_featured_user))) {
            param.put("checkFollowBadge", true);
        }

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_function_update_user_follow_status), param, new FunctionCallback<Object>() {
            public void done(Object ratings, ParseException e) {
                if (e == null) {
                    // Records that a follow change happened; only the flag is stored, not which
                    // user changed.
                    AppPreferencesHelper.setPrefBoolFollowChange(true);

                    arrayList.get(position).setUserStatus("Following");
                    // Only this row is rebound on success, while the failure path refreshes the
                    // whole list.
                    mAdapter.notifyItemChanged(position);

                    // Caching the user here is what makes a later screen mark this id as
                    // "Following".
                    FollowingUserCache.put(arrayList.get(position).getUserObjectID(), arrayList.get(position).getParseUser());

                    //following may complete the new user follow mission
                    MenuUtils.completeNewbieFollowMission(mContext, arrayList.get(position).getUserObjectID());

                } else {
                    // On failure the optimistic "Following" set at click time is rolled back to
                    // "Follow".
                    arrayList.get(position).setUserStatus("Follow");

                    mAdapter.notifyDataSetChanged();

                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                }
            }
        });
    }

    /**
     * Mirror of pushFollow with followStatus false and no badge flag; success removes the cache
     * entry, failure puts the status back to "Following".
     */
    public final void removeFollow(final int position) {

        if(!MenuUtils.isOnline(mContext)){
            MenuUtils.toast(mContext, R.string.general_network_error_msg);
            return;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("toUserID", arrayList.get(position).getUserObjectID());
        param.put("followStatus", false);

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_function_update_user_follow_status), param, new FunctionCallback<Object>() {
            public void done(Object ratings, ParseException e) {
                if (e == null) {
                    AppPreferencesHelper.setPrefBoolFollowChange(true);

                    arrayList.get(position).setUserStatus("Follow");
                    mAdapter.notifyItemChanged(position);

                    FollowingUserCache.remove(arrayList.get(position).getUserObjectID());

                } else {
                    arrayList.get(position).setUserStatus("Following");

                    mAdapter.notifyDataSetChanged();

                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the friend screen for one user, passing the id as the "user_object_id" extra and
     * starting it from the context given to the constructor.
     */
    public final void navToFriendAccount(String targetUserID) {
        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", targetUserID);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so rows the activity appends count as soon as it
        // notifies.
        return arrayList.size();
    }

}
