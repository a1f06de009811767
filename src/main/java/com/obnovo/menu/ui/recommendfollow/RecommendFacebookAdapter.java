/*
 * Binds a list of Follow records to rows that show a user's avatar, name, photo count, optional
 * info text, up to three recent meal photos and a Follow/Following button. getView fills each row
 * from its record. For a row whose record has a ParseUser and no photo query started or finished,
 * it calls queryUserPhoto, whose Parse callback writes URLs, counts and a no-photo reminder back
 * into the record and redraws through notifyDataSetChanged. The button flips the record's status
 * string at once, then pushFollow or removeFollow asks a cloud function to persist it and sets the
 * status back if that call fails. The Follow records in arrayList are the shared state every
 * listener and callback reads and writes by position.
 */
package com.obnovo.menu.ui.recommendfollow;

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
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecommendFacebookAdapter extends BaseAdapter {
    public LayoutInflater myInflater;
    public Context mContext;
    /**
     * Points at this adapter so the anonymous listeners and Parse callbacks can call
     * notifyDataSetChanged and getView on it.
     */
    public RecommendFacebookAdapter mAdapter;
    /**
     * Holds the caller's list itself, as assigned in the constructor. Rows, callbacks and follow
     * toggles all read and mutate its Follow elements by index, so a pending callback writes to
     * whatever record sits at that index when it runs.
     */
    public LinkedList<Follow> arrayList = null;
    /**
     * When false, taps on the row's user area and photo strip do nothing instead of opening the
     * friend's account screen.
     */
    public boolean boolUserClick = false;
    public Resources mResources;
    /**
     * Loaded once in the constructor through FontCache and applied to the status button only in
     * its Following state.
     */
    public Typeface tfNotoSansMedium;

    /**
     * Caches one row's child views; getView creates it once per inflated row and stores it as that
     * row's tag.
     */
    public class ViewHolder {
        public RoundedImageView iv_user_profile;
        public TextView tv_user_name;
        public Button btn_user_status;
        public TextView tv_user_account_photo_num;
        public View view_to_user;
        public TextView tv_no_photo_text;
        public RelativeLayout userPhotoLayout;
        public RelativeLayout userInfoLayout;
        public TextView tvUserInfo;

        public RoundedImageView iv_photo_one;
        public RoundedImageView iv_photo_two;
        public RoundedImageView iv_photo_three;

        private ViewHolder() {}
    }

    /**
     * The list must be non-null, since getCount and getView read it without a check; boolUserClick
     * decides whether rows open the friend account screen.
     */
    public RecommendFacebookAdapter(Context context, LinkedList<Follow> list, boolean boolUserClick) {
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = list;
        mResources = context.getResources();
        this.boolUserClick = boolUserClick;

        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.string_noto_sans_cjk_tc_medium),mContext);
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
        // The id is just the position, so it does not follow a record if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        RecommendFacebookAdapter.ViewHolder holder;
        final Follow follow = arrayList.get(position);
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.account_follow_row, parent, false);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new RecommendFacebookAdapter.ViewHolder();
            holder.iv_user_profile = (RoundedImageView) convertView.findViewById(R.id.imageview_account_follow_row_profile);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.textview_account_follow_row_user_name);
            holder.btn_user_status = (Button) convertView.findViewById(R.id.button_account_follow_row_following);
            holder.view_to_user = (View) convertView.findViewById(R.id.view_account_to_friend);
            holder.tv_user_account_photo_num = (TextView) convertView.findViewById(R.id.textview_user_account_follow_photo_num);

            holder.iv_photo_one = convertView.findViewById(R.id.image_account_follow_photo_one);
            holder.iv_photo_two = convertView.findViewById(R.id.image_account_follow_photo_two);
            holder.iv_photo_three = convertView.findViewById(R.id.image_account_follow_photo_three);
            holder.tv_no_photo_text = convertView.findViewById(R.id.textView_follow_no_photo);
            holder.userPhotoLayout = convertView.findViewById(R.id.layout_follow_photo);
            holder.userInfoLayout = convertView.findViewById(R.id.layout_account_follow_text);
            holder.tvUserInfo = convertView.findViewById(R.id.tv_account_follow_info);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the row's views.
            holder = (RecommendFacebookAdapter.ViewHolder) convertView.getTag();
        }

        // Text colors are reset on every bind, whether the row is new or recycled.
        initViewRow(holder);

        // For a null or empty avatar URL, any pending Picasso load on this recycled ImageView is
        // cancelled and the image cleared. Without the cancel, a request started for the previous
        // user of this row could finish later and show the wrong avatar.
        if (follow.getProfileUrl() != null && follow.getProfileUrl().length() > 0) {
            Uri uriUrl = Uri.parse(follow.getProfileUrl());
            Picasso.with(mContext).load(uriUrl).into(holder.iv_user_profile);
        } else
        {
            Picasso.with(mContext).cancelRequest(holder.iv_user_profile);
            holder.iv_user_profile.setImageBitmap(null);
        }

        holder.tv_user_name.setText(follow.getUserName());

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        float scale = mResources.getDisplayMetrics().density;
        // Rows with info text get a taller text area, 120dp against 90dp, converted to pixels with
        // rounding: at density 2.0, 120 * 2 + 0.5 = 240.5 truncates to 240 px and 90 gives 180 px.
        // Both branches set the height because a recycled row keeps the previous row's layout
        // params.
        if (arrayList.get(position).getUserInfo() != null && arrayList.get(position).getUserInfo().length() > 0) {
            RelativeLayout.LayoutParams userInfoParams = (RelativeLayout.LayoutParams) holder.userInfoLayout.getLayoutParams();
            int infoHeight = (int) (120 * scale + 0.5f);
            userInfoParams.height = infoHeight;
            holder.userInfoLayout.setLayoutParams(userInfoParams);

            holder.tvUserInfo.setText(arrayList.get(position).getUserInfo());
            holder.tvUserInfo.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams userInfoParams = (RelativeLayout.LayoutParams) holder.userInfoLayout.getLayoutParams();
            int infoHeight = (int) (90 * scale + 0.5f);
            userInfoParams.height = infoHeight;
            holder.userInfoLayout.setLayoutParams(userInfoParams);

            holder.tvUserInfo.setText("");
            holder.tvUserInfo.setVisibility(View.GONE);
        }

        // Three square thumbnails share the screen width minus 64dp; a 1080 px screen at density 3
        // gives (1080 - 192) / 3 = 296 px per side. The same value becomes the strip's height.
        int photoWidthHeight = (screenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                64, mResources.getDisplayMetrics())) / 3;

        //修改外層size
        RelativeLayout.LayoutParams userPhotoParams = (RelativeLayout.LayoutParams) holder.userPhotoLayout.getLayoutParams();
        userPhotoParams.height = photoWidthHeight;
        holder.userPhotoLayout.setLayoutParams(userPhotoParams);

        RelativeLayout.LayoutParams photoOneParams = (RelativeLayout.LayoutParams) holder.iv_photo_one.getLayoutParams();
        photoOneParams.height = photoWidthHeight;
        photoOneParams.width = photoWidthHeight;
        holder.iv_photo_one.setLayoutParams(photoOneParams);

        RelativeLayout.LayoutParams photoTwoParams = (RelativeLayout.LayoutParams) holder.iv_photo_two.getLayoutParams();
        photoTwoParams.height = photoWidthHeight;
        photoTwoParams.width = photoWidthHeight;
        holder.iv_photo_two.setLayoutParams(photoTwoParams);

        RelativeLayout.LayoutParams photoThreeParams = (RelativeLayout.LayoutParams) holder.iv_photo_three.getLayoutParams();
        photoThreeParams.height = photoWidthHeight;
        photoThreeParams.width = photoWidthHeight;
        holder.iv_photo_three.setLayoutParams(photoThreeParams);

        // The name text gets the screen width minus 208dp; at 1080 px and density 3 that is 1080 -
        // 624 = 456 px.
        int textWidth = screenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                208, mResources.getDisplayMetrics());

        RelativeLayout.LayoutParams userNameParams = (RelativeLayout.LayoutParams) holder.tv_user_name.getLayoutParams();
        userNameParams.width = textWidth;
        holder.tv_user_name.setLayoutParams(userNameParams);

        // Any status other than exactly "Follow" is drawn as Following. getUserStatus must be
        // non-null, since equals is called on it.
        if (follow.getUserStatus().equals("Follow")) {
            holder.btn_user_status.setText(mResources.getString(R.string.iterate_pic_post_user_info_follow));
            holder.btn_user_status.setBackgroundResource(R.drawable.button_round_red_follow);
            holder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

            holder.btn_user_status.setTypeface(android.graphics.Typeface.DEFAULT);
        } else {
            holder.btn_user_status.setText(mResources.getString(R.string.iterate_pic_post_user_info_following));
            holder.btn_user_status.setBackgroundResource(R.drawable.button_round_following);
            holder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.material_dark_primary));
            holder.btn_user_status.setTypeface(tfNotoSansMedium);
        }

        // Counts 0 and 1 use the singular string and 2 or more the plural; a count of 1 shows "1 "
        // followed by account_photo_text_one.
        if (follow.getUserPhotoNum() < 2) {
            holder.tv_user_account_photo_num.setText(follow.getUserPhotoNum() + " " + mResources.getString(R
                    .string.account_photo_text_one));
        } else {
            holder.tv_user_account_photo_num.setText(follow.getUserPhotoNum() + " " + mResources.getString(R
                    .string.account_photo_text_many));
        }

        // The no-photo text shows only when the record is marked as having no photo;
        // queryUserPhoto sets that flag and fetches the text.
        if (arrayList.get(position).getHasPhoto()) {
            holder.tv_no_photo_text.setVisibility(View.GONE);
        } else {
            holder.tv_no_photo_text.setText(arrayList.get(position).getNoPhotoString());
            holder.tv_no_photo_text.setVisibility(View.VISIBLE);
        }

        // Each thumbnail follows the avatar rule: load a non-empty URL, otherwise cancel and clear
        // so a recycled row keeps no stale image. Until queryUserPhoto fills these URLs and
        // redraws, they may be empty.
        if (arrayList.get(position).getUrlPostOne() != null && arrayList.get(position).getUrlPostOne().length() > 0) {
            Uri uriUrl = Uri.parse(arrayList.get(position).getUrlPostOne());
            Picasso.with(mContext).load(uriUrl).into(holder.iv_photo_one);
        } else {
            Picasso.with(mContext).cancelRequest(holder.iv_photo_one);
            holder.iv_photo_one.setImageBitmap(null);
        }

        if (arrayList.get(position).getUrlPostTwo() != null && arrayList.get(position).getUrlPostTwo().length() > 0) {
            Uri uriUrl = Uri.parse(arrayList.get(position).getUrlPostTwo());
            Picasso.with(mContext).load(uriUrl).into(holder.iv_photo_two);
        } else {
            Picasso.with(mContext).cancelRequest(holder.iv_photo_two);
            holder.iv_photo_two.setImageBitmap(null);
        }

        if (arrayList.get(position).getUrlPostThree() != null && arrayList.get(position).getUrlPostThree().length() > 0) {
            Uri uriUrl = Uri.parse(arrayList.get(position).getUrlPostThree());
            Picasso.with(mContext).load(uriUrl).into(holder.iv_photo_three);
        } else {
            Picasso.with(mContext).cancelRequest(holder.iv_photo_three);
            holder.iv_photo_three.setImageBitmap(null);
        }

        // The click listener needs a final reference to this row's holder to change the button's
        // clickability.
        final RecommendFacebookAdapter.ViewHolder finalHolder = holder;
        // A fresh listener is set on every bind, so a recycled button acts on the position it
        // currently shows.
        holder.btn_user_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the tap only shows a toast and changes neither the status nor the
                // button.
                if (!MenuUtils.isOnline(mContext)) {
                    MenuUtils.toast(mContext, Integer.valueOf(R.string.network_toast));
                } else {

                    AppPreferencesHelper.setPrefBoolRecommendTapFollow(true);

                    // The button is made unclickable while the follow change is handled.
                    finalHolder.btn_user_status.setClickable(false);
                    // Follow is flipped to Following before the cloud call, so the row redraws at
                    // once; pushFollow sets it back to Follow if the call fails.
                    if (follow.getUserStatus().equals("Follow")) {
                        arrayList.get(position).setUserStatus("Following");
                        pushFollow(position);
                        mAdapter.notifyDataSetChanged();
                    } else if (follow.getUserStatus().equals("Following")) {

                        // Unfollowing asks for confirmation first; only the positive button flips
                        // the status to Follow and calls removeFollow.
                        AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(mContext.getString(R.string.dialog_cancel_follow_title))
                                .setMessage(mContext.getString(R.string.dialog_cancel_follow_message))
                                .setPositiveButton(mContext.getString(R.string.dialog_cancel_follow_positive), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        arrayList.get(position).setUserStatus("Follow");
                                        removeFollow(position);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton(mContext.getString(R.string.dialog_cancel_follow_negative), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling leaves the status as Following and makes the
                                        // button clickable again.
                                        finalHolder.btn_user_status.setClickable(true);
                                        dialog.dismiss();
                                    }
                                })
                                .create();

                        dialog.show();

                        // The buttons are styled after show(), because AlertDialog creates its
                        // button views when it is shown and getButton returns null before that.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.colorBlue));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);

                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.colorBlue));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);

                        // A tap outside closes the dialog without running either button's
                        // listener.
                        dialog.setCanceledOnTouchOutside(true);

                        // The framework's alert title and message views are found by resource
                        // name, so their color, size and weight can be changed after show().
                        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                        TextView tv = dialog.findViewById(dividerId);
                        tv.setTextColor(Color.rgb(26, 26, 26));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tv.setTypeface(null, Typeface.NORMAL);

                        int messageTextViewId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);
                        TextView messageTextView = dialog.findViewById(messageTextViewId);
                        messageTextView.setTextColor(Color.rgb(26, 26, 26));
                        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        messageTextView.setTypeface(null, Typeface.NORMAL);

                        // The button becomes clickable again right after the dialog appears, not
                        // when it closes.
                        finalHolder.btn_user_status.setClickable(true);
                    }
                }
            }
        });

        // Both the user area and the photo strip open the friend account screen for this row's
        // user id, and only when boolUserClick is set.
        holder.view_to_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (boolUserClick) {
                    navToFriendAccount(arrayList.get(position).getUserObjectID());
                }
            }
        });

        holder.userPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (boolUserClick) {
                    navToFriendAccount(arrayList.get(position).getUserObjectID());
                }
            }
        });

        // Starts at most one photo query per row: skipped while one is in flight and once one has
        // finished. Without both flags, the notifyDataSetChanged in the query callback would
        // rebind this row and start the same query again on every pass. A failed query also sets
        // the finished flag, so the row is not queried again.
        if (!arrayList.get(position).isBoolQueryingUserPhoto() && !arrayList.get(position).isBoolQueryUserPhoto()) {
            // A row with no ParseUser never starts a query, so its photos stay as the record
            // already holds them.
            if (arrayList.get(position).getParseUser() != null) {
                queryUserPhoto(position);
            }
        }

        return convertView;
    }

    /**
     * Fetches up to three of the user's newest Meals with a positive photoCount, with each meal's
     * first photo, and maps result index 0, 1 and 2 onto the record's URL and count slots one to
     * three. It sets the in-flight flag first, clears it when the callback ends, and marks the
     * query finished on success or error. Each write is guarded by a bounds check, since the list
     * may have shrunk while the request ran.
     */
    public final void queryUserPhoto(final int position) {
        arrayList.get(position).setBoolQueryingUserPhoto(true);

        ParseQuery mealQuery = ParseQuery.getQuery("Meals");
        mealQuery.whereEqualTo("user", arrayList.get(position).getParseUser());
        mealQuery.setLimit(3);
        mealQuery.whereGreaterThan("photoCount", 0);
        mealQuery.include("firstPhoto");
        // selectKeys limits the returned fields to the photo count and the nested image of the
        // included firstPhoto.
        mealQuery.selectKeys(Arrays.asList("photoCount", "firstPhoto.image"));
        mealQuery.orderByDescending("createdAt");
        mealQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> queryList, ParseException e) {
                if (e == null) {
                    // A meal without firstPhoto is skipped entirely, its count included; a meal
                    // whose photo has no image still gets its count recorded.
                    for (int i = 0; i < queryList.size(); i++) {
                        ParseFile imageFile;
                        if (queryList.get(i).containsKey("firstPhoto")) {
                            ParseObject postObject = queryList.get(i).getParseObject("firstPhoto");
                            if (postObject.containsKey("image")) {
                                imageFile = (ParseFile) postObject.get("image");
                                if (i == 0 && imageFile != null) {
                                    if (position >= 0 && position < arrayList.size()) {
                                        arrayList.get(position).setUrlPostOne(imageFile.getUrl());
                                    }
                                } else if (i == 1 && imageFile != null) {
                                    if (position >= 0 && position < arrayList.size()) {
                                        arrayList.get(position).setUrlPostTwo(imageFile.getUrl());
                                    }
                                } else if (i == 2 && imageFile != null) {
                                    if (position >= 0 && position < arrayList.size()) {
                                        arrayList.get(position).setUrlPostThree(imageFile.getUrl());
                                    }
                                }
                            }
                            if (i == 0) {
                                if (queryList.get(i).containsKey("photoCount")) {
                                    if (position >= 0 && position < arrayList.size()) {
                                        arrayList.get(position).setMealOneCount(queryList.get(i).getInt("photoCount"));
                                    }
                                }
                            } else if (i == 1) {
                                if (queryList.get(i).containsKey("photoCount")) {
                                    if (position >= 0 && position < arrayList.size()) {
                                        arrayList.get(position).setMealTwoCount(queryList.get(i).getInt("photoCount"));
                                    }
                                }
                            } else if (i == 2) {
                                if (queryList.get(i).containsKey("photoCount")) {
                                    if (position >= 0 && position < arrayList.size()) {
                                        arrayList.get(position).setMealThreeCount(queryList.get(i).getInt("photoCount"));
                                    }
                                }
                            }
                        }
                    }

                    // No matching meals means the user has no photos: the record is marked so, and
                    // a cloud function supplies the reminder shown instead of thumbnails, with a
                    // fixed fallback text if that call fails. Its callback redraws again once the
                    // text arrives.
                    if (queryList.size() == 0) {
                        if (position >= 0 && position < arrayList.size()) {
                            arrayList.get(position).setHasPhoto(false);

                            Map<String, String> params = new HashMap<>();
                            ParseCloud.callFunctionInBackground(mContext.getString(R.string.string_cloud_fun_random_remind),
                                    params, new FunctionCallback<String>() {
                                        public void done(String results, ParseException e) {
                                            if (e == null) {
                                                if (position >= 0 && position < arrayList.size()) {
                                                    arrayList.get(position).setNoPhotoString(results);
                                                }
                                            } else {
                                                if (position >= 0 && position < arrayList.size()) {
                                                    arrayList.get(position).setNoPhotoString("你的朋友正在進食中，提醒他發張照片給你!");
                                                }
                                            }

                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    }

                    // Marks the query as finished. The error branch sets the flag too.
                    if (position >= 0 && position < arrayList.size()) {
                        arrayList.get(position).setBoolQueryUserPhoto(true);
                    }
                } else {
                    // On query failure the row is treated as having no photos and marked finished,
                    // so later binds do not retry it; the same reminder lookup then runs.
                    if (position >= 0 && position < arrayList.size()) {
                        arrayList.get(position).setHasPhoto(false);
                        arrayList.get(position).setBoolQueryUserPhoto(true);
                    }

                    Map<String, String> params = new HashMap<>();
                    ParseCloud.callFunctionInBackground(mContext.getString(R.string.string_cloud_fun_random_remind),
                            params, new FunctionCallback<String>() {
                                public void done(String results, ParseException e) {
                                    if (e == null) {
                                        if (position >= 0 && position < arrayList.size()) {
                                            arrayList.get(position).setNoPhotoString(results);
                                        }
                                    } else {
                                        if (position >= 0 && position < arrayList.size()) {
                                            arrayList.get(position).setNoPhotoString("你的朋友正在進食中，提醒他發張照片給你!");
                                        }
                                    }

                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                }

                // Clearing the in-flight flag and redrawing come last, so the new URLs and counts
                // are already in the record when getView runs again.
                if (position >= 0 && position < arrayList.size()) {
                    arrayList.get(position).setBoolQueryingUserPhoto(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens FriendAccountActivity with the user id under the extra key user_object_id, started
     * from mContext.
     */
    public final void navToFriendAccount(String userObjectID) {
        Intent friendIntent = new Intent(mContext, FriendAccountActivity.class);
        friendIntent.putExtra("user_object_id", userObjectID);
        mContext.startActivity(friendIntent);
    }

    /**
     * Sets the fixed colors for the name and photo-count text; getView calls it on each bind
     * before filling the row.
     */
    public final void initViewRow(RecommendFacebookAdapter.ViewHolder viewHolder) {
        // set textview color
        viewHolder.tv_user_name.setTextColor(ContextCompat.getColor(mContext, R.color.material_blue_dark));
        viewHolder.tv_user_account_photo_num.setTextColor(ContextCompat.getColor(mContext, R.color
                .material_blue_grey));
    }

    /**
     * Persists a follow through the update-follow cloud function, sending toUserID and
     * followStatus true. On success it sets the follow-change preference, keeps Following, adds
     * the user to FollowingUserCache and runs the newbie follow mission; on failure it restores
     * Follow and logs the error.
     */
    public final void pushFollow(final int position) {
        if (!MenuUtils.isOnline(mContext)) {
            Button btn_status = (Button) mAdapter.getView(position, null, null).findViewById(R.id
                    .button_account_follow_row_following);
            btn_status.setClickable(true);

            MenuUtils.toast(mContext, Integer.valueOf(R.string.network_toast));
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("toUserID", arrayList.get(position).getUserObjectID());
            params.put("followStatus", true);

            // Following either of two special accounts, whose ids come from string resources, adds
            // checkFollowBadge to the request.
            if (arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string
                    .string_menu_badge_object_id)) || arrayList.get(position).getUserObjectID().equals(mContext
                    .getString(R.string.string_product_manager_badge_object_id))) {
                params.put("checkFollowBadge", true);
            }

            ParseCloud.callFunctionInBackground(mContext.getString(R.string.string_cloud_fun_update_follow_status),
                    params, new FunctionCallback<Object>() {
                        public void done(Object check, ParseException e) {
                            if (e == null) {
                                // update user profile in local
                                AppPreferencesHelper.setPrefBoolFollowChange(true);

                                // The status is set again to Following here although the click
                                // handler already set it before the call.
                                arrayList.get(position).setUserStatus("Following");

                                mAdapter.notifyDataSetChanged();

                                // The cache stores the user's ParseUser under the object id;
                                // removeFollow later removes that same key.
                                FollowingUserCache.put(arrayList.get(position).getUserObjectID(), arrayList.get(position)
                                        .getParseUser());

                                MenuUtils.completeNewbieFollowMission(mContext, arrayList.get(position)
                                        .getUserObjectID());
                            } else {
                                arrayList.get(position).setUserStatus("Follow");
                                mAdapter.notifyDataSetChanged();
                                Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                            }

                            Button btn_status = (Button) mAdapter.getView(position, null, null).findViewById(R.id
                                    .button_account_follow_row_following);
                            btn_status.setClickable(true);
                        }
                    });
        }
    }

    /**
     * Mirrors pushFollow with followStatus false: success sets the follow-change preference, keeps
     * Follow and removes the user from FollowingUserCache, while failure restores Following. It
     * sends no badge flag and runs no mission.
     */
    public final void removeFollow(final int position) {
        if (!MenuUtils.isOnline(mContext)) {
            Button btn_status = (Button) mAdapter.getView(position, null, null).findViewById(R.id
                    .button_account_follow_row_following);
            btn_status.setClickable(true);

            MenuUtils.toast(mContext, Integer.valueOf(R.string.network_toast));
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("toUserID", arrayList.get(position).getUserObjectID());
            params.put("followStatus", false);

            ParseCloud.callFunctionInBackground(mContext.getString(R.string.string_cloud_fun_update_follow_status),
                    params, new FunctionCallback<Object>() {
                        public void done(Object check, ParseException e) {
                            if (e == null) {
                                // update user profile in local
                                AppPreferencesHelper.setPrefBoolFollowChange(true);

                                arrayList.get(position).setUserStatus("Follow");
                                mAdapter.notifyDataSetChanged();

                                FollowingUserCache.remove(arrayList.get(position).getUserObjectID());
                            } else {
                                arrayList.get(position).setUserStatus("Following");
                                mAdapter.notifyDataSetChanged();
                                Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                            }

                            Button btn_status = (Button) mAdapter.getView(position, null, null).findViewById(R.id
                                    .button_account_follow_row_following);
                            btn_status.setClickable(true);
                        }
                    });
        }
    }
}
