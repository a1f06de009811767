/*
 * Shows a list of recommended users: each row has a profile picture, a name, a follow toggle
 * button and up to three recent meal photos sized to the screen width. The adapter reads and
 * changes a LinkedList of Follow items that the caller passes in. onBindViewHolder draws an item
 * and, the first time it meets a user, calls queryUserPhoto. That method's background Parse query
 * fills the item's photo URLs and counts, then asks for that row to be redrawn. Tapping the button
 * flips the item's status between "Follow" and "Following" at once, then calls pushFollow or
 * removeFollow, whose cloud function result confirms or reverts that status.
 */
package com.obnovo.menu.ui.launch;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter whose per-row state lives in the Follow items rather than the views:
 * status, photo URLs, counts and query flags. Because of that, a recycled view bound to the same
 * item shows the same row again.
 */
public class ChooseRecommendUserRecyclerAdapter extends RecyclerView.Adapter<ChooseRecommendUserRecyclerAdapter.ViewHolder> {

    /**
     * Used for image loading, resources, toasts, cloud function names and as the AlertDialog's
     * context.
     */
    public Context mContext;
    /**
     * Always this, set in the constructor; the anonymous listeners and Parse callbacks call notify
     * methods through it.
     */
    public ChooseRecommendUserRecyclerAdapter mAdapter;
    /**
     * The caller's list, stored by reference. Adapter positions index into it, and the background
     * callbacks change its items in place.
     */
    public LinkedList<Follow> arrayList;
    /**
     * Loaded once in the constructor and applied to the button only in the "Following" state; the
     * "Follow" state uses Typeface.DEFAULT.
     */
    public Typeface tfNotoSansMedium;
    /**
     * Cached from the constructor's context and used for strings, colours and display metrics.
     */
    public Resources mResources;

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    @Override
    public ChooseRecommendUserRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_recommend_user_row,parent,false);

        return new ChooseRecommendUserRecyclerAdapter.ViewHolder(v);
    }

    /**
     * Holds the row's child views, found once when the holder is created, so binding does not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView iv_user_profile;
        public RoundedImageView iv_user_profile_background;
        public TextView tv_user_name;
        public Button btn_user_status;
        public View view_to_user;
        public RoundedImageView iv_photo_one, iv_photo_two, iv_photo_three;
        public RelativeLayout userInfoLayout, userPhotoLayout;
        public ImageView iv_video_one, iv_video_two, iv_video_three;

        public ViewHolder(View view) {
            super(view);

            iv_user_profile = (RoundedImageView) view.findViewById(R.id.iv_user_profile);
            iv_user_profile_background = (RoundedImageView) view.findViewById(R.id.iv_user_profile_background);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            btn_user_status = (Button) view.findViewById(R.id.btn_user_status);

            view_to_user = view.findViewById(R.id.view_to_user);

            iv_photo_one = (RoundedImageView) view.findViewById(R.id.iv_photo_one);
            iv_photo_two = (RoundedImageView) view.findViewById(R.id.iv_photo_two);
            iv_photo_three = (RoundedImageView) view.findViewById(R.id.iv_photo_three);

            userInfoLayout = (RelativeLayout) view.findViewById(R.id.userInfoLayout);
            userPhotoLayout = (RelativeLayout) view.findViewById(R.id.userPhotoLayout);

            iv_video_one = (ImageView) view.findViewById(R.id.iv_video_one);
            iv_video_two = (ImageView) view.findViewById(R.id.iv_video_two);
            iv_video_three = (ImageView) view.findViewById(R.id.iv_video_three);
        }


    }

    /**
     * Binds one item in this order: avatar, sizes, name and button, the three photo slots, a
     * one-time photo query and the click listener. Every branch sets both the shown and the
     * cleared state, so a recycled view keeps nothing from its previous item.
     */
    @Override
    public void onBindViewHolder(final ChooseRecommendUserRecyclerAdapter.ViewHolder viewHolder, final int position) {

        // A null or empty URL clears the avatar instead of loading it; otherwise a recycled row
        // would still show another user's picture.
        if(arrayList.get(position).getProfileUrl() != null && arrayList.get(position).getProfileUrl().length() > 0) {
            Uri imageLink = Uri.parse(arrayList.get(position).getProfileUrl());
            Picasso.with(mContext).load(imageLink).placeholder(R.drawable.default_item).into(viewHolder.iv_user_profile);
        }else {
            viewHolder.iv_user_profile.setImageBitmap(null);
        }

        // size the name and photo views to the screen width
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        final float scale = mResources.getDisplayMetrics().density;
        // Name width is the screen width minus 215dp. On a 1080px screen at density 3, 215dp is
        // 645px, so the name gets 435px.
        int profileWidth = screenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 215, mResources.getDisplayMetrics());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.tv_user_name.getLayoutParams();
        layoutParams.width = profileWidth;
        viewHolder.tv_user_name.setLayoutParams(layoutParams);

        // Three square photos share the width left after 84dp; integer division truncates. On a
        // 1080px screen at density 3: (1080 - 252) / 3 = 276px each.
        int photoWidth = (screenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84, mResources.getDisplayMetrics())) / 3;

        // The photo strip is exactly one photo tall, so the squares fill it without a gap.
        layoutParams = (RelativeLayout.LayoutParams) viewHolder.userPhotoLayout.getLayoutParams();
        layoutParams.height = photoWidth;
        viewHolder.userPhotoLayout.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_photo_one.getLayoutParams();
        layoutParams.height = photoWidth;
        layoutParams.width = photoWidth;
        viewHolder.iv_photo_one.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_photo_two.getLayoutParams();
        layoutParams.height = photoWidth;
        layoutParams.width = photoWidth;
        viewHolder.iv_photo_two.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_photo_three.getLayoutParams();
        layoutParams.height = photoWidth;
        layoutParams.width = photoWidth;
        viewHolder.iv_photo_three.setLayoutParams(layoutParams);

        // The avatar's top margin depends on photoWidth, so it stays in the same place relative to
        // the photo strip on any screen. Example at density 3 with 276px photos: top is 81 + 276 -
        // 42 = 315px and left is 54px.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.iv_user_profile.getLayoutParams();
        marginLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, mContext.getResources().getDisplayMetrics());
        marginLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, mContext.getResources().getDisplayMetrics()) + photoWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        viewHolder.iv_user_profile.setLayoutParams(marginLayoutParams);

        // The background sits 2dp further left and 2dp higher than the avatar (16dp against 18dp,
        // minus 16dp against minus 14dp). With the same numbers its top is 81 + 276 - 48 = 309px.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.iv_user_profile_background.getLayoutParams();
        marginLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
        marginLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, mContext.getResources().getDisplayMetrics()) + photoWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
        viewHolder.iv_user_profile_background.setLayoutParams(marginLayoutParams);

        viewHolder.tv_user_name.setText(arrayList.get(position).getUserName());
        // Default label; the status check below overwrites it in both branches.
        viewHolder.btn_user_status.setText(mResources.getString(R.string.RECOMMEND_ROW_FOLLOW));

        // A user's own row gets no follow button. This assumes a user is logged in, because
        // ParseUser.getCurrentUser() is read on every bind.
        if(arrayList.get(position).getUserObjectID().equals(ParseUser.getCurrentUser().getObjectId())) {
            viewHolder.btn_user_status.setVisibility(View.GONE);
        } else {
            viewHolder.btn_user_status.setVisibility(View.VISIBLE);
        }

        // Only the exact string "Follow" gets the follow style; any other status, including
        // "Following", gets the following style and font.
        if(arrayList.get(position).getUserStatus().equals("Follow")) {
            viewHolder.btn_user_status.setText(mResources.getString(R.string.RECOMMEND_ROW_FOLLOW));
            viewHolder.btn_user_status.setBackgroundResource(R.drawable.user_follow);
            viewHolder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.btn_user_status.setTypeface(Typeface.DEFAULT);
        } else {
            viewHolder.btn_user_status.setText(mResources.getString(R.string.RECOMMEND_ROW_FOLLOWING));
            viewHolder.btn_user_status.setBackgroundResource(R.drawable.user_following);
            viewHolder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.point_color));
            viewHolder.btn_user_status.setTypeface(tfNotoSansMedium);
        }

        // Each photo slot works the same way: load the URL if it is non-empty, and show the video
        // badge only when that post is marked as video. An empty slot clears its image and always
        // hides the badge.
        if(arrayList.get(position).getUrlPostOne() != null && arrayList.get(position).getUrlPostOne().length() > 0) {
            Uri imageLink = Uri.parse(arrayList.get(position).getUrlPostOne());
            Picasso.with(mContext).load(imageLink).placeholder(R.drawable.bk_placeholder).into(viewHolder.iv_photo_one);

            if(arrayList.get(position).getBoolPostOneVideo()) {
                viewHolder.iv_video_one.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_video_one.setVisibility(View.GONE);
            }
        }else {
            viewHolder.iv_photo_one.setImageBitmap(null);

            viewHolder.iv_video_one.setVisibility(View.GONE);
        }

        // Second slot, same rules as the first.
        if(arrayList.get(position).getUrlPostTwo() != null && arrayList.get(position).getUrlPostTwo().length() > 0) {
            Uri imageLink = Uri.parse(arrayList.get(position).getUrlPostTwo());
            Picasso.with(mContext).load(imageLink).placeholder(R.drawable.bk_placeholder).into(viewHolder.iv_photo_two);

            if(arrayList.get(position).getBoolPostTwoVideo()) {
                viewHolder.iv_video_two.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_video_two.setVisibility(View.GONE);
            }
        }else {
            viewHolder.iv_photo_two.setImageBitmap(null);

            viewHolder.iv_video_two.setVisibility(View.GONE);
        }

        // Third slot, same rules as the first.
        if(arrayList.get(position).getUrlPostThree() != null && arrayList.get(position).getUrlPostThree().length() > 0) {
            Uri imageLink = Uri.parse(arrayList.get(position).getUrlPostThree());
            Picasso.with(mContext).load(imageLink).placeholder(R.drawable.bk_placeholder).into(viewHolder.iv_photo_three);

            if(arrayList.get(position).getBoolPostThreeVideo()) {
                viewHolder.iv_video_three.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_video_three.setVisibility(View.GONE);
            }
        }else {
            viewHolder.iv_photo_three.setImageBitmap(null);

            viewHolder.iv_video_three.setVisibility(View.GONE);
        }

        // Starts the photo fetch at most once per item: never while one is running, and not again
        // after one has finished. A failed query is marked as finished too, so rebinding does not
        // start it again.
        if(!arrayList.get(position).isBoolQueryingUserPhoto() && !arrayList.get(position).isBoolQueryUserPhoto() && arrayList.get(position).getUserObjectID() != null && arrayList.get(position).getUserObjectID().length() > 0) {
            queryUserPhoto(position);
        }

        // The listener reads getAdapterPosition() at tap time instead of the bound position,
        // because rows can move after binding. The range check skips the -1 (NO_POSITION) a holder
        // reports once its item is gone.
        viewHolder.btn_user_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(viewHolder.getAdapterPosition() >=0 && viewHolder.getAdapterPosition() < arrayList.size()){

                    if(arrayList.get(viewHolder.getAdapterPosition()).getUserStatus().equals("Follow")) {
                        // Optimistic update: the row redraws as "Following" before the server
                        // answers, and pushFollow sets "Follow" back if the call fails.
                        arrayList.get(viewHolder.getAdapterPosition()).setUserStatus("Following");
                        pushFollow(viewHolder.getAdapterPosition(), viewHolder);
                        mAdapter.notifyDataSetChanged();

                    } else if (arrayList.get(viewHolder.getAdapterPosition()).getUserStatus().equals("Following")) {

                        // Keeps the Follow object rather than its index, because the list can
                        // change while the dialog is open.
                        final Follow clickedFollow = arrayList.get(viewHolder.getAdapterPosition());
                        AlertDialog diaBox = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(mContext.getString(R.string.TOAST_TITLE_UNFOLLOW))
                                .setMessage(mContext.getString(R.string.TOAST_MESSAGE_UNFOLLOW))
                                .setPositiveButton(mContext.getString(R.string.TOAST_CONFIRM_UNFOLLOW), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Finds the item again with indexOf, which works through
                                        // equals, at confirm time. If it is no longer in the list,
                                        // nothing changes.
                                        int clickedPosition = arrayList.indexOf(clickedFollow);
                                        if(clickedPosition < 0) return;
                                        arrayList.get(clickedPosition).setUserStatus("Follow");
                                        // Status goes to "Follow" right away; removeFollow sets
                                        // "Following" back if the server call fails.
                                        removeFollow(clickedPosition, viewHolder);
                                        mAdapter.notifyDataSetChanged();
                                    }

                                })
                                .setNegativeButton(mContext.getString(R.string.TOAST_CANCEL_UNFOLLOW), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Cancelling makes the button clickable again and closes
                                        // the dialog without changing the status.
                                        viewHolder.btn_user_status.setClickable(true);
                                        arg0.dismiss();
                                    }
                                })
                                .create();

                        diaBox.show();
                        // Buttons are styled after show(), because AlertDialog.getButton returns
                        // them only once the dialog has been created.
                        diaBox.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.textColor));
                        diaBox.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        diaBox.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                        diaBox.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                        diaBox.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.textColor));
                        diaBox.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        diaBox.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                        diaBox.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

                        // Tapping outside dismisses the dialog without running either button's
                        // handler.
                        diaBox.setCanceledOnTouchOutside(true);

                        // The title and message views have no public accessor, so their framework
                        // ids are found by name at runtime and then styled.
                        int textViewId = diaBox.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                        TextView tv = (TextView) diaBox.findViewById(textViewId);
                        tv.setTextColor(Color.rgb(26, 26, 26));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tv.setTypeface(null, Typeface.NORMAL);

                        int messageId = diaBox.getContext().getResources().getIdentifier("android:id/message", null, null);
                        TextView message_text = (TextView)diaBox.findViewById(messageId);
                        message_text.setTextColor(Color.rgb(26, 26, 26));
                        message_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        message_text.setTypeface(null, Typeface.NORMAL);

                        // Re-enabled as soon as the dialog is up; any later confirm or cancel
                        // enables it again.
                        viewHolder.btn_user_status.setClickable(true);
                    }
                }

            }
        });


    }

    /**
     * Sets the querying flag first, so binds that happen while the request is running do not start
     * a second query. It then asks for the user's three newest "Meals" rows that have a positive
     * photoCount.
     */
    public final void queryUserPhoto(final int position) {
        arrayList.get(position).setBoolQueryingUserPhoto(true);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Meals");

        // Builds a pointer to the user from the id alone; nothing is fetched to build it.
        query.whereEqualTo("user", ParseObject.createWithoutData("_User", arrayList.get(position).getUserObjectID()));
        query.setLimit(3);
        query.whereGreaterThan("photoCount", 0);
        query.include("firstPhoto");
        // The dotted key limits the included firstPhoto object to its image field, alongside
        // photoCount.
        query.selectKeys(Arrays.asList("photoCount", "firstPhoto.image"));
        query.orderByDescending("createdAt");

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {

                // The callback touches the list only if position is still in range. If the list
                // has become empty or shorter, the results are dropped and both flags stay as they
                // were.
                boolean boolShouldContinue = false;
                if(arrayList.size() > 0 && position < arrayList.size()) {
                    boolShouldContinue = true;
                }

                if(e == null) {
                    // Result index i fills slot i+1: 0 goes to One, 1 to Two, 2 to Three. The
                    // limit of 3 keeps i below 3. With two meals, slots one and two get URLs and
                    // slot three stays as it was.
                    for(int i = 0; i < list.size(); i++) {

                        if(list.get(i).containsKey("firstPhoto") && boolShouldContinue) {
                            ParseObject photoObject = list.get(i).getParseObject("firstPhoto");
                            if(photoObject.containsKey("image")) {
                                ParseFile mPhotoFile = (ParseFile)photoObject.get("image");

                                // A meal whose image field is null leaves its slot's URL
                                // unchanged.
                                if(i == 0 && mPhotoFile != null) {
                                    arrayList.get(position).setUrlPostOne(mPhotoFile.getUrl());
                                } else if (i == 1 && mPhotoFile != null) {
                                    arrayList.get(position).setUrlPostTwo(mPhotoFile.getUrl());
                                } else if (i == 2 && mPhotoFile != null) {
                                    arrayList.get(position).setUrlPostThree(mPhotoFile.getUrl());
                                }
                            }

                            // Counts are stored only for meals that contain firstPhoto, because
                            // this block sits inside that check.
                            if(i == 0) {
                                if(list.get(i).containsKey("photoCount") && boolShouldContinue) {
                                    arrayList.get(position).setMealOneCount(list.get(i).getInt("photoCount"));
                                }
                            } else if (i == 1) {
                                if(list.get(i).containsKey("photoCount") && boolShouldContinue) {
                                    arrayList.get(position).setMealTwoCount(list.get(i).getInt("photoCount"));
                                }
                            } else if (i == 2)
                                if(list.get(i).containsKey("photoCount") && boolShouldContinue) {
                                    arrayList.get(position).setMealThreeCount(list.get(i).getInt("photoCount"));
                                }
                            }
                    }

                    if(boolShouldContinue) {

                        // No meals with photos: the item is marked as having no photo, and a
                        // parameterless cloud function, named by a string resource, supplies the
                        // text to show instead.
                        if (list.size() == 0) {
                            arrayList.get(position).setHasPhoto(false);
                            String functionName = mContext.getString(R.string.clouldFunctionGetRecommendUserFollowMessage);

                            HashMap<String, Object> hash = new HashMap<>();
                            ParseCloud.callFunctionInBackground(functionName, hash, new FunctionCallback<String>() {
                                @Override
                                public void done(String s, ParseException e) {
                                    // The reply can arrive after the list has shrunk, so
                                    // out-of-range positions are ignored. On an error a fixed
                                    // fallback text is stored. Either way the row is redrawn to
                                    // show the text.
                                    if (position >= arrayList.size()) return;
                                    if (e == null) {
                                        arrayList.get(position).setNoPhotoString(s);
                                    } else {
                                        arrayList.get(position).setNoPhotoString("你的朋友正在進食中，提醒他發張照片給你!");
                                    }
                                    mAdapter.notifyItemChanged(position);
                                }
                            });
                        }
                        // Marked as done, which stops onBindViewHolder from querying this user
                        // again.
                        arrayList.get(position).setBoolQueryUserPhoto(true);
                    }

                } else {
                    // A failed query is handled like a user with no photos: no photo, marked as
                    // done, and the same message fetch with the same fallback.
                    if(boolShouldContinue) {
                        arrayList.get(position).setHasPhoto(false);
                        arrayList.get(position).setBoolQueryUserPhoto(true);
                        String functionName = mContext.getString(R.string.clouldFunctionGetRecommendUserFollowMessage);

                        HashMap<String, Object> hash = new HashMap<>();
                        ParseCloud.callFunctionInBackground(functionName, hash, new FunctionCallback<String>() {
                            @Override
                            public void done(String s, ParseException e) {
                                if (position >= arrayList.size()) return;
                                if (e == null) {
                                    arrayList.get(position).setNoPhotoString(s);
                                } else {
                                    arrayList.get(position).setNoPhotoString("你的朋友正在進食中，提醒他發張照片給你!");
                                }
                                mAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                }

                // Clears the in-progress flag and redraws the row so the new URLs and counts are
                // drawn. Together with the done flag, this ends the item's query cycle.
                if(boolShouldContinue) {
                    arrayList.get(position).setBoolQueryingUserPhoto(false);
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Sends a follow for the item at position through the update-follow cloud function. It expects
     * the caller to have set "Following" already. When offline it only re-enables the button and
     * shows a toast, with no request.
     */
    public final void pushFollow(final int position, final ChooseRecommendUserRecyclerAdapter.ViewHolder viewHolder) {

        if(!MenuUtils.isOnline(mContext)){
            ((Button) viewHolder.itemView.findViewById(R.id.btn_user_status)).setClickable(true);
            MenuUtils.toast(mContext, R.string.PROMPT_NO_INTERNET_MESSAGE);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // Parameters for the cloud function: the target user's object id, plus true to mean
        // follow.
        map.put("toUserID", arrayList.get(position).getUserObjectID());
        map.put("followStatus", true);

        // check if it is follow & invite badge
        if(arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.menu_admin_id)) || arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.menu_testing_id))) {
            map.put("checkFollowBadge", true);
        }

        // On success it records in preferences that follows changed and keeps "Following". On
        // failure it reverts to "Follow" and logs. Both paths use the index captured when the call
        // was made.
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_function_update_follow), map, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if(e == null) {
                    AppPreferencesHelper.setPrefBoolFollowChange(true);
                    arrayList.get(position).setUserStatus("Following");
                    mAdapter.notifyDataSetChanged();
                } else {
                    arrayList.get(position).setUserStatus("Follow");
                    mAdapter.notifyDataSetChanged();

                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                }
                ((Button) viewHolder.itemView.findViewById(R.id.btn_user_status)).setClickable(true);
            }
        });
    }

    /**
     * Mirror of pushFollow for unfollowing: followStatus is false, no badge flag is sent, and a
     * failed call sets the status back to "Following".
     */
    public final void removeFollow(final int position, final ChooseRecommendUserRecyclerAdapter.ViewHolder viewHolder) {

        if(!MenuUtils.isOnline(mContext)){
            ((Button) viewHolder.itemView.findViewById(R.id.btn_user_status)).setClickable(true);
            MenuUtils.toast(mContext, R.string.PROMPT_NO_INTERNET_MESSAGE);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("toUserID", arrayList.get(position).getUserObjectID());
        map.put("followStatus", false);

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_function_update_follow), map, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                // The preference flag is set only when the server accepted the change, the same as
                // for a follow.
                if(e == null) {
                    AppPreferencesHelper.setPrefBoolFollowChange(true);
                    arrayList.get(position).setUserStatus("Follow");
                    mAdapter.notifyDataSetChanged();
                } else {
                    arrayList.get(position).setUserStatus("Following");
                    mAdapter.notifyDataSetChanged();

                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                }

                ((Button) viewHolder.itemView.findViewById(R.id.btn_user_status)).setClickable(true);
            }
        });

    }

    /**
     * Reports the shared list's size, so a caller that changes the list must notify the adapter to
     * keep positions in step.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes are seen here. mAdapter
     * is set to this so the inner listeners can reach the adapter. The medium font is loaded
     * through FontCache, keyed by a string resource.
     */
    public ChooseRecommendUserRecyclerAdapter(Context context, LinkedList<Follow> array) {

        mContext = context;
        mAdapter = this;
        this.arrayList = array;
        this.mResources = context.getResources();
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.font_notosans_medium), mContext);
    }
}
