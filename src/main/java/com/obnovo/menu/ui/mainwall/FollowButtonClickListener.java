/*
 * Toggles whether the signed-in user follows the author of a wall row. FollowingUserCache decides
 * the direction: a cached user counts as already followed, so a confirmation dialog comes before
 * an unfollow, while a follow is sent at once. Both paths call the same cloud function with a
 * followStatus flag. On success they mark the change in preferences, update the cache and restyle
 * the button, but the restyle happens only if the holder still shows the same user.
 */
package com.obnovo.menu.ui.mainwall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves one view holder of a MainWallRecyclerAdapter and reads the adapter's list
 * and context on each click.
 */
class FollowButtonClickListener implements View.OnClickListener {
    private final MainWallRecyclerAdapter adapter;
    private final MainWallRecyclerAdapter.ViewHolder viewHolder;

    public FollowButtonClickListener(MainWallRecyclerAdapter adapter, MainWallRecyclerAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // A position of -1 (row removed) or one past the end of the list means there is no row to
        // act on.
        if (viewHolder.getAdapterPosition() < 0
            || viewHolder.getAdapterPosition() >= adapter.arrayList.size()) {
            return;
        }
        final String userId = adapter.arrayList.get(viewHolder.getAdapterPosition()).getStrUserId();
        // Presence in the cache is what marks the user as followed.
        ParseUser user = FollowingUserCache.get(adapter.arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());
        if (user != null) {
            // The dialog uses the light device-default theme, and its confirm button sends the
            // unfollow.
            AlertDialog alertDialog = new AlertDialog.Builder(adapter.mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(adapter.mContext.getString(R.string.alert_confirm_delete_follow_user_title))
                .setMessage(adapter.mContext.getString(R.string.alert_confirm_delete_follow_user_content))
                .setPositiveButton(adapter.mContext.getString(R.string.alert_confirm_delete_follow_user_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Map<String, Object> params = new HashMap<>();
                            // The user id is taken at the click, since the dialog may be
                            // confirmed later.
                            params.put("toUserID", userId);
                            // False asks the cloud function to remove the follow.
                            params.put("followStatus", false);

                            ParseCloud.callFunctionInBackground(adapter.mContext.getString(R.string.cloud_update_user_follow_status), params, new FunctionCallback<Object>() {
                                @Override
                                public void done(Object object, ParseException e) {
                                    if (e == null) {

                                        // Records in preferences that a follow state has changed.
                                        AppPreferencesHelper.setPrefBoolFollowChange(true);
                                        // Dropping the entry makes the next click on this user
                                        // take the follow path.
                                        FollowingUserCache.remove(userId);
                                        // After scrolling, the holder may be bound to another
                                        // user, so it is restyled only when it still shows this
                                        // one.
                                        if (isBoundTo(userId)) {
                                            viewHolder.btnUserFollow.setText(adapter.mContext.getString(R.string.user_info_follow_button));
                                            viewHolder.btnUserFollow.setBackgroundResource(R.drawable.user_follow_btn_not_follow);
                                            viewHolder.btnUserFollow.setTextColor(adapter.mContext.getResources().getColor(R.color.user_follow_btn_not_follow_content));
                                        }
                                    } else {
                                        Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                                    }
                                }
                            });

                        }
                    })
                .setNegativeButton(adapter.mContext.getString(R.string.alert_confirm_delete_follow_user_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            // The dialog's buttons and text views exist only once it is shown, so all styling
            // comes after show().
            alertDialog.show();

            // Styles the confirm (positive) button: 15sp text, normal weight, no forced capitals.
            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            negativeButton.setTextColor(adapter.mContext.getResources().getColor(R.color.alert_dialog_button_content));
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            negativeButton.setTypeface(null, Typeface.NORMAL);
            negativeButton.setAllCaps(false);

            // The cancel (negative) button gets the same styling.
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            positiveButton.setTextColor(adapter.mContext.getResources().getColor(R.color.alert_dialog_button_content));
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            positiveButton.setTypeface(null, Typeface.NORMAL);
            positiveButton.setAllCaps(false);

            alertDialog.setCanceledOnTouchOutside(true);

            // Looks up the platform's title view by its resource name, then sets near-black 20sp
            // text in normal weight.
            TextView titleView = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
            titleView.setTextColor(Color.rgb(26, 26, 26));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setTypeface(null, Typeface.NORMAL);

            // The message view gets the same color at 15sp.
            TextView alertMessage = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/message", null, null));
            alertMessage.setTextColor(Color.rgb(26, 26, 26));
            alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            alertMessage.setTypeface(null, Typeface.NORMAL);

        } else {
            final ParseUser toUser = adapter.arrayList.get(viewHolder.getAdapterPosition()).getParseUser();
            Map<String, Object> params = new HashMap<>();
            params.put("toUserID", userId);
            // True asks the cloud function to create the follow.
            params.put("followStatus", true);
            // Following either of the two account ids held in the debug and release string
            // resources also sends checkFollowBadge.
            if (adapter.arrayList.get(viewHolder.getAdapterPosition()).getStrUserId().equals(adapter.mContext.getString(R.string.company_fb_id_debug)) ||
                adapter.arrayList.get(viewHolder.getAdapterPosition()).getStrUserId().equals(adapter.mContext.getString(R.string.company_fb_id_release))) {

                params.put("checkFollowBadge", true);
            }

            ParseCloud.callFunctionInBackground(adapter.mContext.getString(R.string.cloud_update_user_follow_status), params, new FunctionCallback<Object>() {
                @Override
                public void done(Object object, ParseException e) {
                    if (e == null) {

                        AppPreferencesHelper.setPrefBoolFollowChange(true);
                        // Uses the same holder check as the unfollow path, here switching the
                        // button to the following style.
                        if (isBoundTo(userId)) {
                            viewHolder.btnUserFollow.setText(adapter.mContext.getString(R.string.user_info_following_button));
                            viewHolder.btnUserFollow.setBackgroundResource(R.drawable.user_follow_btn_is_following);
                            viewHolder.btnUserFollow.setTextColor(adapter.mContext.getResources().getColor(R.color.user_follow_btn_is_following_content));
                        }

                        // The row may have moved or gone while the request ran, so the user taken
                        // at the click is used for the cache update and mission call.
                        FollowingUserCache.put(userId, toUser);

                        // Reports the follow to MenuUtils' newbie-mission handling, along with the
                        // followed user id.
                        MenuUtils.completeNewbieFollowMission(adapter.mContext, userId);
                    } else {
                        Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the holder still has a valid position and that row's user id equals
     * the given one. For example, a holder reused for another author after scrolling returns
     * false, so a late reply won't restyle that author's button.
     */
    private boolean isBoundTo(String userId) {
        int pos = viewHolder.getAdapterPosition();
        return pos >= 0 && pos < adapter.arrayList.size()
            && userId.equals(adapter.arrayList.get(pos).getStrUserId());
    }
}
