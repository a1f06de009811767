/*
 * Shows a list of users as rows with a profile picture, name, optional info text, a follow button
 * and up to three recent photo thumbnails. Each row reads its data from a shared LinkedList of
 * Follow items, and network callbacks write back into that same list and then ask the RecyclerView
 * to rebind. Binding a row starts, at most once per item, a background Parse query for that user's
 * newest photo posts, which fills in the thumbnail URLs and counts. Tapping the follow button
 * changes the status string at once, then asks a cloud function to make the change and sets the
 * status from its result.
 */
package com.obnovo.menu.ui.addfriend;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Rows are addressed by adapter position throughout, so every callback looks up its Follow item by
 * index in arrayList rather than holding the item itself.
 */
public class AddFriendUserRecyclerAdapter extends RecyclerView.Adapter<AddFriendUserRecyclerAdapter.ViewHolder> {

    /**
     * Holds this adapter so the anonymous listeners and Parse callbacks can call the notify
     * methods on it.
     */
    public AddFriendUserRecyclerAdapter mAdapter;
    public Context mContext;
    public Resources mResources;
    /**
     * Loaded once in the constructor and applied to the button only in its "Following" state; the
     * "Follow" state uses the default typeface.
     */
    public Typeface tfNotoSansMedium;
    /**
     * Stored as the reference the caller passed in, so the caller and this adapter see the same
     * items, and status, URL and flag changes made here are visible outside.
     */
    public LinkedList<Follow> arrayList;
    /**
     * Passed unchanged to MenuUtils.getFirebaseAnalyticsBundle when a follow is sent.
     */
    public String strGA = "";

    /**
     * Caches the child views of R.layout.row_follow so that binding does not repeat findViewById
     * for each row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Button btn_user_status;
        public RoundedImageView iv_user_profile, iv_photo_one, iv_photo_two, iv_photo_three;
        public TextView tv_user_name, tvUserInfo, tv_user_account_photo_num, tv_no_photo_text;
        public View view_to_user;
        public ImageView ivTargetUserIcon, iv_video_one, iv_video_two, iv_video_three;
        public RelativeLayout userInfoLayout, userPhotoLayout;

        public ViewHolder(View v) {
            super(v);
            iv_user_profile = v.findViewById(R.id.iv_addfriend_row_user_profile);
            tv_user_name = v.findViewById(R.id.tv_addfriend_row_user_name);
            btn_user_status = v.findViewById(R.id.btn_addfriend_row_user_status);
            tv_user_account_photo_num = v.findViewById(R.id.tv_addfriend_row_user_account_photo_num);
            view_to_user = v.findViewById(R.id.view_addfriend_row_to_user);
            iv_photo_one = v.findViewById(R.id.iv_addfriend_row_photo_one);
            iv_photo_two = v.findViewById(R.id.iv_addfriend_row_photo_two);
            iv_photo_three = v.findViewById(R.id.iv_addfriend_row_photo_three);
            tv_no_photo_text = v.findViewById(R.id.tv_addfriend_no_photo_text);
            userInfoLayout = v.findViewById(R.id.user_info_layout);
            userPhotoLayout = v.findViewById(R.id.user_account_photos);
            tvUserInfo = v.findViewById(R.id.tv_addfriend_row_user_info);
            iv_video_one = v.findViewById(R.id.iv_addfriend_row_video_one);
            iv_video_two = v.findViewById(R.id.iv_addfriend_row_video_two);
            iv_video_three = v.findViewById(R.id.iv_addfriend_row_video_three);
            ivTargetUserIcon = v.findViewById(R.id.iv_target_user_icon);

        }
    }

    /**
     * The font is fetched through FontCache here once, not on each bind.
     */
    public AddFriendUserRecyclerAdapter(Context mContext, LinkedList<Follow> mArray, String mStrGA) {
        this.mContext = mContext;
        this.mAdapter = this;

        this.arrayList = mArray;
        this.mResources = mContext.getResources();
        this.strGA = mStrGA;
        tfNotoSansMedium = FontCache.get(this.mContext.getString(R.string.font_face_noto_sans_cjk_tc_medium), this.mContext);
    }

    @Override
    public AddFriendUserRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {

        // attachToRoot is false because the RecyclerView adds the row to its parent itself;
        // passing the parent still lets the row's layout params come from it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_follow, parent, false);

        ViewHolder vh = new ViewHolder(v);

        // Runs once per holder, so it only suits settings that no bind changes later.
        initViewRow(vh);

        return vh;
    }

    /**
     * Holders are reused for other rows, so every view is set in both branches of each check; for
     * example, a picture left empty here would otherwise still show the previous user's photo.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        if(arrayList.get(position).getProfileUrl() != null && arrayList.get(position).getProfileUrl().length() > 0) {
            Uri uri = Uri.parse(arrayList.get(position).getProfileUrl());

            Picasso.with(mContext).load(uri)
                    .placeholder(R.drawable.ic_empty_profile)
                    .into(viewHolder.iv_user_profile);
        }
        else {
            // Clears the picture when the URL is null or empty, so a reused holder shows no
            // earlier user's picture.
            viewHolder.iv_user_profile.setImageBitmap(null);
        }

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        float screen_density = mResources.getDisplayMetrics().density;

        if(arrayList.get(position).getUserInfo() != null && arrayList.get(position).getUserInfo().length() > 0) {

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) viewHolder.userInfoLayout.getLayoutParams();
            // Converts 120dp to pixels with rounding; at density 1.33 this gives 159.6 + 0.5 =
            // 160.1, cast to 160.
            rl.height = (int) ((120 * screen_density) + 0.5f);

            viewHolder.userInfoLayout.setLayoutParams(rl);

            viewHolder.tvUserInfo.setText(arrayList.get(position).getUserInfo());
            viewHolder.tvUserInfo.setVisibility(View.VISIBLE);
        }
        else {

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) viewHolder.userInfoLayout.getLayoutParams();
            // Without info text the block shrinks to 90dp; at density 1.33 that is 119.7 + 0.5 =
            // 120.2, cast to 120.
            rl.height = (int) ((90 * screen_density) + 0.5f);

            viewHolder.userInfoLayout.setLayoutParams(rl);

            viewHolder.tvUserInfo.setText("");
            viewHolder.tvUserInfo.setVisibility(View.GONE);
        }


        // The name gets the screen width less 208dp; on a 1080px screen at density 3 that is 1080
        // - 624 = 456px.
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 208, mResources.getDisplayMetrics());
        imageWidth = screenWidth - imageWidth;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) viewHolder.tv_user_name.getLayoutParams();
        rl.width = imageWidth;
        viewHolder.tv_user_name.setLayoutParams(rl);

        // Three square thumbnails share the screen width less 64dp; on a 1080px screen at density
        // 3 each side is (1080 - 192) / 3 = 296px.
        imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, mResources.getDisplayMetrics());
        int imageHeight = (screenWidth - imageWidth) / 3;

        // The photo strip is as tall as one thumbnail.
        RelativeLayout.LayoutParams rl_1 = (RelativeLayout.LayoutParams) viewHolder.userPhotoLayout.getLayoutParams();
        rl_1.height = imageHeight;
        viewHolder.userPhotoLayout.setLayoutParams(rl_1);


        // Each thumbnail is made square with the side computed above.
        RelativeLayout.LayoutParams laparams=(RelativeLayout.LayoutParams)viewHolder.iv_photo_one.getLayoutParams();
        laparams.height = imageHeight;
        laparams.width = imageHeight;
        viewHolder.iv_photo_one.setLayoutParams(laparams);

        RelativeLayout.LayoutParams laparams_1=(RelativeLayout.LayoutParams)viewHolder.iv_photo_two.getLayoutParams();
        laparams_1.height = imageHeight;
        laparams_1.width = imageHeight;
        viewHolder.iv_photo_two.setLayoutParams(laparams_1);

        RelativeLayout.LayoutParams laparams_2=(RelativeLayout.LayoutParams)viewHolder.iv_photo_three.getLayoutParams();
        laparams_2.height = imageHeight;
        laparams_2.width = imageHeight;
        viewHolder.iv_photo_three.setLayoutParams(laparams_2);

        viewHolder.tv_user_name.setText(arrayList.get(position).getUserName());
        viewHolder.btn_user_status.setText(mResources.getString(R.string.follow_status_follow));

        // Calls equals on the stored status, so the item must not hold a null status. Only the
        // exact string "Follow" gets the follow label; "Following" and any other value get the
        // following label and font.
        if(arrayList.get(position).getUserStatus().equals("Follow")) {
            viewHolder.btn_user_status.setText(mResources.getString(R.string.follow_status_follow));
            viewHolder.btn_user_status.setBackgroundResource(R.drawable.bg_btn_following_status);
            viewHolder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.btn_user_status.setTypeface(Typeface.DEFAULT);

        }
        else {
            viewHolder.btn_user_status.setText(mResources.getString(R.string.follow_status_following));
            viewHolder.btn_user_status.setBackgroundResource(R.drawable.bg_btn_follow_status);
            viewHolder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.btn_follow_status_text_color_green));
            viewHolder.btn_user_status.setTypeface(tfNotoSansMedium);
        }

        // When hasPhoto is false, the text shown is the one queryUserPhoto's cloud call stores, or
        // the text the item already had.
        if(arrayList.get(position).getHasPhoto()) {
            viewHolder.tv_no_photo_text.setVisibility(View.GONE);
        }
        else {
            viewHolder.tv_no_photo_text.setText(arrayList.get(position).getNoPhotoString());
            viewHolder.tv_no_photo_text.setVisibility(View.VISIBLE);
        }


        // A count of 0 or 1 takes the singular unit and 2 or more the plural, so 0 shows as "0"
        // plus the singular unit.
        if(arrayList.get(position).getUserPhotoNum() < 2) {
            viewHolder.tv_user_account_photo_num.setText(arrayList.get(position).getUserPhotoNum() + " " + mResources.getString(R.string.setting_friend_account_photo_unit));
        }
        else {
            viewHolder.tv_user_account_photo_num.setText(arrayList.get(position).getUserPhotoNum() + " " + mResources.getString(R.string.setting_friend_account_photo_unit_plural));
        }

        // Hides the button on the signed-in user's own row; ParseUser.getCurrentUser() must return
        // a user here, or getObjectId is called on null.
        if(arrayList.get(position).getUserObjectID().equals(ParseUser.getCurrentUser().getObjectId())) {
            viewHolder.btn_user_status.setVisibility(View.GONE);
        }
        else {
            viewHolder.btn_user_status.setVisibility(View.VISIBLE);
        }


        // Slot one holds the newest post found by queryUserPhoto (result index 0). The video badge
        // follows the item's flag only when a URL exists; without a URL it is always hidden.
        if(arrayList.get(position).getUrlPostOne() != null && arrayList.get(position).getUrlPostOne().length() > 0) {

            Uri uri = Uri.parse(arrayList.get(position).getUrlPostOne());

            Picasso.with(mContext).load(uri)
                    .placeholder(R.drawable.ic_placeholder_image)
                    .into(viewHolder.iv_photo_one);

            //videoIndicator 要給值
            if(arrayList.get(position).getBoolPostOneVideo()) {
                viewHolder.iv_video_one.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.iv_video_one.setVisibility(View.GONE);
            }
        }
        else {
            viewHolder.iv_photo_one.setImageBitmap(null);
            viewHolder.iv_video_one.setVisibility(View.GONE);
        }

        // Slot two, filled from result index 1, follows the same rules as slot one.
        if(arrayList.get(position).getUrlPostTwo() != null && arrayList.get(position).getUrlPostTwo().length() > 0) {

            Uri uri = Uri.parse(arrayList.get(position).getUrlPostTwo());

            Picasso.with(mContext).load(uri)
                    .placeholder(R.drawable.ic_placeholder_image)
                    .into(viewHolder.iv_photo_two);

            //videoIndicator 要給值
            if(arrayList.get(position).getBoolPostTwoVideo()) {
                viewHolder.iv_video_two.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.iv_video_two.setVisibility(View.GONE);
            }
        }
        else {
            viewHolder.iv_photo_two.setImageBitmap(null);
            viewHolder.iv_video_two.setVisibility(View.GONE);
        }

        // Slot three, filled from result index 2, follows the same rules as slot one.
        if(arrayList.get(position).getUrlPostThree() != null && arrayList.get(position).getUrlPostThree().length() > 0) {

            Uri uri = Uri.parse(arrayList.get(position).getUrlPostThree());

            Picasso.with(mContext).load(uri)
                    .placeholder(R.drawable.ic_placeholder_image)
                    .into(viewHolder.iv_photo_three);

            //videoIndicator 要給值
            if(arrayList.get(position).getBoolPostThreeVideo()) {
                viewHolder.iv_video_three.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.iv_video_three.setVisibility(View.GONE);
            }
        }
        else {
            viewHolder.iv_photo_three.setImageBitmap(null);
            viewHolder.iv_video_three.setVisibility(View.GONE);
        }

        // Click handlers read getAdapterPosition() when the click happens rather than the bound
        // position, so a row that has moved since binding still opens the user it shows.
        viewHolder.iv_user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
            }
        });

        viewHolder.view_to_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
            }
        });

        viewHolder.tv_no_photo_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
            }
        });

        // A tap on a thumbnail opens the account only when that slot has a URL; tapping an empty
        // slot does nothing.
        viewHolder.iv_photo_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(arrayList.get(viewHolder.getAdapterPosition()).getUrlPostOne() != null
                        && arrayList.get(viewHolder.getAdapterPosition()).getUrlPostOne().length() > 0) {
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        viewHolder.iv_photo_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(arrayList.get(viewHolder.getAdapterPosition()).getUrlPostTwo() != null
                        && arrayList.get(viewHolder.getAdapterPosition()).getUrlPostTwo().length() > 0) {
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        viewHolder.iv_photo_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(arrayList.get(viewHolder.getAdapterPosition()).getUrlPostThree() != null
                        && arrayList.get(viewHolder.getAdapterPosition()).getUrlPostThree().length() > 0) {
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        viewHolder.btn_user_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The online check comes before the button is disabled, so being offline leaves
                // the button usable and only shows a toast.
                if(!MenuUtils.isOnline(mContext)) {

                    MenuUtils.toast(mContext, R.string.internet_invalid);
                }
                else {

                    // The button is disabled while a follow change is being decided or sent.
                    // pushFollow, removeFollow, the dialog's cancel button and cancelling the
                    // dialog make it clickable again.
                    viewHolder.btn_user_status.setClickable(false);

                    // Sets "Following" before the request so that the notifyDataSetChanged rebind
                    // shows the new label at once; pushFollow sets the status back to "Follow" if
                    // the cloud call fails.
                    if(arrayList.get(viewHolder.getAdapterPosition()).getUserStatus().equals("Follow")) {

                        arrayList.get(viewHolder.getAdapterPosition()).setUserStatus("Following");
                        pushFollow(viewHolder.getAdapterPosition(), viewHolder);
                        mAdapter.notifyDataSetChanged();
                    }
                    else if(arrayList.get(viewHolder.getAdapterPosition()).getUserStatus().equals("Following")) {

                        AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(mContext.getString(R.string.dialog_unfollow_title))
                                .setMessage(mContext.getString(R.string.dialog_unfollow_desc))
                                .setPositiveButton(mContext.getString(R.string.dialog_unfollow_positive), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        // Same approach as following, reversed: the status changes
                                        // to "Follow" first, and removeFollow restores "Following"
                                        // if the cloud call fails.
                                        arrayList.get(viewHolder.getAdapterPosition()).setUserStatus("Follow");
                                        removeFollow(viewHolder.getAdapterPosition(), viewHolder);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(mContext.getString(R.string.dialog_unfollow_negative), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        //點擊取消的推薦行為
                                        viewHolder.btn_user_status.setClickable(true);
                                        paramDialogInterface.dismiss();
                                    }
                                })
                                .create();

                        // The styling below comes after show() because the dialog's buttons and
                        // text views are only built once the dialog is shown.
                        dialog.show();

                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.buttonRed));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);

                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.buttonRed));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);

                        // Tapping outside the dialog cancels it; this does not run the negative
                        // button's listener, so the cancel listener below re-enables the button on
                        // that path.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface paramDialogInterface) {
                                viewHolder.btn_user_status.setClickable(true);
                            }
                        });

                        // Finds the platform's own title and message TextViews by resource
                        // identifier so that their colour, size and style can be replaced.
                        int dialogTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                        TextView titleTextView = (TextView)dialog.findViewById(dialogTitleId);
                        titleTextView.setTextColor(Color.rgb(26, 26, 26));
                        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        titleTextView.setTypeface(null, Typeface.NORMAL);

                        int dialogMessageId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);
                        TextView messageTextView = (TextView)dialog.findViewById(dialogMessageId);
                        messageTextView.setTextColor(Color.rgb(26, 26, 26));
                        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        messageTextView.setTypeface(null, Typeface.NORMAL);

                    }
                    else {
                        // Any status other than "Follow" or "Following" leads to no action, so the
                        // button is just made usable again.
                        viewHolder.btn_user_status.setClickable(true);
                    }
                }
            }
        });

        // The two flags limit each item to one query: "querying" stops a repeat while a request is
        // running, and "queried" stops one after it has finished. Items without a ParseUser are
        // never queried.
        if (!arrayList.get(position).isBoolQueryingUserPhoto() && !arrayList.get(position).isBoolQueryUserPhoto()
                && arrayList.get(position).getParseUser() != null) {
            queryUserPhoto(position);
        }

    }

    /**
     * Starts a background query for the item at position and writes the results into that item;
     * the list may change before the callback runs, so the callback checks the position first.
     */
    public final void queryUserPhoto(final int position) {

        // Set before the request so that binds happening before the callback arrives do not start
        // another query.
        arrayList.get(position).setBoolQueryingUserPhoto(true);



        ParseQuery<ParseObject> parseQueryUserPhoto;

        // Asks for at most three "Meals" rows of this user with a positive photoCount, newest
        // first. Including firstPhoto fetches that object in the same round trip, and selectKeys
        // keeps only the count and the photo's image.
        parseQueryUserPhoto = ParseQuery.getQuery("Meals");

        parseQueryUserPhoto.whereEqualTo("user", arrayList.get(position).getParseUser());
        parseQueryUserPhoto.setLimit(3);
        parseQueryUserPhoto.whereGreaterThan("photoCount", 0);

        parseQueryUserPhoto.include("firstPhoto");
        parseQueryUserPhoto.selectKeys(Arrays.asList("photoCount", "firstPhoto.image"));
        parseQueryUserPhoto.orderByDescending("createdAt");
        parseQueryUserPhoto.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> photoList, ParseException e) {

                // Checks only that the saved position still exists in the list; it cannot tell
                // whether the item there is the same user.
                boolean boolCheckPositionRight = false;

                if(arrayList.size() > 0 && position < arrayList.size()) {
                    boolCheckPositionRight = true;
                }

                if (e == null) {

                    // The result index picks the slot: 0, 1 and 2 map to one, two and three. With
                    // two meals returned, slots one and two are set and slot three keeps its
                    // earlier value.
                    for(int index = 0;index < photoList.size();index++) {

                        if(photoList.get(index).containsKey("firstPhoto") && boolCheckPositionRight) {
                            ParseObject parseObjectPhotoData = photoList.get(index).getParseObject("firstPhoto");

                            // A firstPhoto without an image, or with a null file, leaves that
                            // slot's URL unchanged.
                            if(parseObjectPhotoData.containsKey("image")) {

                                ParseFile imageFile = (ParseFile) parseObjectPhotoData.get("image");

                                if(index == 0 && imageFile != null) {
                                    arrayList.get(position).setUrlPostOne(imageFile.getUrl());
                                }
                                else if(index == 1 && imageFile != null) {
                                    arrayList.get(position).setUrlPostTwo(imageFile.getUrl());
                                }
                                else if(index == 2 && imageFile != null) {
                                    arrayList.get(position).setUrlPostThree(imageFile.getUrl());
                                }
                            }

                            // The per-meal photoCount is stored by the same index, and only for
                            // meals that have a firstPhoto, because this block sits inside that
                            // check.
                            if(index == 0) {
                                if(photoList.get(index).containsKey("photoCount") && boolCheckPositionRight) {
                                    arrayList.get(position).setMealOneCount(photoList.get(index).getInt("photoCount"));
                                }
                            }
                            else if(index == 1) {
                                if(photoList.get(index).containsKey("photoCount") && boolCheckPositionRight) {
                                    arrayList.get(position).setMealTwoCount(photoList.get(index).getInt("photoCount"));
                                }
                            }
                            else if(index == 2) {
                                if(photoList.get(index).containsKey("photoCount") && boolCheckPositionRight) {
                                    arrayList.get(position).setMealThreeCount(photoList.get(index).getInt("photoCount"));
                                }
                            }
                        }
                    }

                    if(boolCheckPositionRight) {

                        //如果該用戶沒有照片的話，顯示cloud回傳的字串
                        if(photoList.size() == 0) {

                            arrayList.get(position).setHasPhoto(false);



                            HashMap<String, String> param = new HashMap<String, String>();
                            // The function name is read from a string resource, and the function
                            // is called with an empty parameter map.
                            ParseCloud.callFunctionInBackground(mContext.getString(R.string.param_retunValue),
                                    param, new FunctionCallback<String>() {
                                        @Override
                                        public void done(String returnValue, ParseException e) {

                                            if (position >= arrayList.size()) {
                                                return;
                                            }

                                            if (e == null) {
                                                arrayList.get(position).setNoPhotoString(returnValue);
                                            } else {
                                                arrayList.get(position).setNoPhotoString("你的朋友正在進食中，提醒他發張照片給你!");
                                            }
                                            mAdapter.notifyItemChanged(position);
                                        }
                                    });
                        }

                        // Marks the photos as loaded so that later binds skip the query. The
                        // error branch sets it as well, so a failed query is not restarted by the
                        // rebind below.
                        arrayList.get(position).setBoolQueryUserPhoto(true);
                    }

                } else {

                    // A failed query is handled like an empty one: the row shows the no-photo
                    // text, and the item is marked as queried.
                    if(boolCheckPositionRight) {

                        arrayList.get(position).setHasPhoto(false);
                        arrayList.get(position).setBoolQueryUserPhoto(true);



                        HashMap<String, String> param = new HashMap<String, String>();
                        ParseCloud.callFunctionInBackground(mContext.getString(R.string.param_retunValue),
                                param, new FunctionCallback<String>() {
                                    @Override
                                    public void done(String returnValue, ParseException e) {

                                        if (position >= arrayList.size()) {
                                            return;
                                        }

                                        if (e == null) {
                                            arrayList.get(position).setNoPhotoString(returnValue);
                                        } else {
                                            arrayList.get(position).setNoPhotoString("你的朋友正在進食中，提醒他發張照片給你!");
                                        }
                                        mAdapter.notifyItemChanged(position);

                                    }
                                });
                    }
                }
                // Clears the running flag and rebinds the row so that onBindViewHolder loads the
                // new URLs; if the position is out of range, nothing is written.
                if (boolCheckPositionRight) {

                    arrayList.get(position).setBoolQueryingUserPhoto(false);

                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Opens the friend account screen, passing the user's object ID under the extra key
     * "user_object_id".
     */
    public final void navToFriendAccount(String userObjectID) {

        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", userObjectID);
        mContext.startActivity(intent);
    }

    /**
     * Sets the no-photo text colour once per holder; no bind changes it.
     */
    public final void initViewRow(ViewHolder viewHolder){

        viewHolder.tv_no_photo_text.setTextColor(ContextCompat.getColor(mContext, R.color.searchTextColor));
    }

    @Override
    public int getItemCount() {

        return arrayList.size();
    }

    /**
     * Expects the caller to have already set the status to "Following" and disabled the button.
     * The position is captured when the call is made, and the cloud callback uses it as is.
     */
    public final void pushFollow(final int position, final ViewHolder viewHolder) {

        if(!MenuUtils.isOnline(mContext)) {

            // Finds the follow button again through the row's root view by the same id as
            // btn_user_status, and makes it clickable again when offline.
            Button btn_follow = viewHolder.itemView.findViewById(R.id.btn_addfriend_row_user_status);
            btn_follow.setClickable(true);
            MenuUtils.toast(mContext, R.string.internet_invalid);
        }
        else {

            // Only following logs an analytics event and runs the newbie mission check;
            // removeFollow does neither.
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "Follow", strGA);

            MenuUtils.checkCompleteNewbieFollowMission(mContext);

            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("toUserID", arrayList.get(position).getUserObjectID());
            params.put("followStatus", true);

            // Adds checkFollowBadge only when the target's ID equals one of the two object IDs
            // read from string resources.
            if(arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.team_object_id))
                    || arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.otheruser_object_id))) {
                params.put("checkFollowBadge", true);
            }

            // On success this sets the follow-change preference, confirms "Following", caches the
            // followed user and completes the newbie mission. On failure it sets "Follow" again
            // and logs the error. Both paths re-enable the button.
            ParseCloud.callFunctionInBackground(mContext.getString(R.string.update_follow_status), params, new FunctionCallback<Object>() {
                public void done(Object followStatus, ParseException e) {
                    if (e == null) {
                        //action is available;

                        AppPreferencesHelper.setPrefBoolFollowChange(true);

                        arrayList.get(position).setUserStatus("Following");
                        mAdapter.notifyDataSetChanged();

                        // Keys the cached ParseUser by object ID so that later code can find
                        // followed users without a query.
                        FollowingUserCache.put(arrayList.get(position).getUserObjectID(), arrayList.get(position).getParseUser());

                        MenuUtils.completeNewbieFollowMission(mContext, arrayList.get(position).getUserObjectID());

                    } else {
                        // action is not available;
                        arrayList.get(position).setUserStatus("Follow");
                        mAdapter.notifyDataSetChanged();
                        Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                    }
                    Button btn_follow = viewHolder.itemView.findViewById(R.id.btn_addfriend_row_user_status);
                    btn_follow.setClickable(true);
                }
            });
        }
    }

    /**
     * Mirrors pushFollow with followStatus false: it sends no analytics and no badge flag, and on
     * success it removes the user from FollowingUserCache instead of adding it.
     */
    public final void removeFollow(final int position, final ViewHolder viewHolder) {

        if(!MenuUtils.isOnline(mContext)) {

            Button btn_follow = viewHolder.itemView.findViewById(R.id.btn_addfriend_row_user_status);
            btn_follow.setClickable(true);
            MenuUtils.toast(mContext, R.string.internet_invalid);
        }
        else {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("toUserID", arrayList.get(position).getUserObjectID());
            params.put("followStatus", false);


            ParseCloud.callFunctionInBackground(mContext.getString(R.string.update_follow_status), params, new FunctionCallback<Object>() {
                public void done(Object followStatus, ParseException e) {
                    if (e == null) {
                        //action is available;

                        AppPreferencesHelper.setPrefBoolFollowChange(true);

                        arrayList.get(position).setUserStatus("Follow");
                        mAdapter.notifyDataSetChanged();

                        FollowingUserCache.remove(arrayList.get(position).getUserObjectID());

                    } else {
                        // action is not available;

                        arrayList.get(position).setUserStatus("Following");
                        mAdapter.notifyDataSetChanged();
                        Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                    }
                    Button btn_follow = viewHolder.itemView.findViewById(R.id.btn_addfriend_row_user_status);
                    btn_follow.setClickable(true);
                }
            });
        }
    }

}
