/*
 * Shows recommended users in a RecyclerView. Each row has a profile picture, a name, optional info
 * text, a post count, up to three square post thumbnails sized from the screen width, and a follow
 * toggle. Binding reads a shared LinkedList of Follow items. The first bind of a row starts a
 * background Parse query (queryUserPhoto) that writes thumbnail URLs into that item and then calls
 * notifyItemChanged, so the row is bound again with the results. The follow button changes the
 * item's status right away, then calls a cloud function through pushFollow or removeFollow, and
 * sets the status back if the call fails.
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
import java.util.Map;

/**
 * The Context given to the constructor must be a RecommendFollowActivity, because pushFollow casts
 * mContext to that type.
 */
public class RecommendUserRecyclerAdapter extends RecyclerView.Adapter<RecommendUserRecyclerAdapter.ViewHolder> {

    public LayoutInflater myInflater;
    /**
     * Holds the caller's list by reference, so the adapter and the caller share the same Follow
     * items. Binding reads items by position, and background callbacks write into the item at the
     * position captured when the request began.
     */
    public LinkedList<Follow> arrayList = null;
    public Context mContext;
    public Resources mResources;
    /**
     * Points to this adapter so the anonymous listeners and Parse callbacks can call the notify
     * methods without naming the outer class.
     */
    public RecommendUserRecyclerAdapter mAdapter;

    /**
     * Typeface for the button in its following state; the follow state uses Typeface.DEFAULT
     * instead.
     */
    public Typeface tfNotoSansMedium;

    public RecommendUserRecyclerAdapter(Context contextIn, LinkedList<Follow> arrayListIn) {
        myInflater = LayoutInflater.from(contextIn);
        mContext = contextIn;

        mAdapter = this;

        arrayList = arrayListIn;

        mResources = contextIn.getResources();

        // Loaded once per adapter through FontCache, keyed by the font name from a string
        // resource, so binding a row does not load it again.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.fontNotoSansMedium), mContext);

    }

    /**
     * Caches the view lookups for one adapter_recommend_user_row. Each of the three thumbnail
     * slots has a matching ImageView that is shown as an overlay when the post is a video.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView iv_user_profile;
        public TextView tv_user_name, tv_user_account_photo_num, tvUserInfo, tv_no_photo_text;
        public Button btn_user_status;

        public View view_to_user;

        public RoundedImageView iv_photo_one, iv_photo_two, iv_photo_three;
        public ImageView iv_video_one, iv_video_two, iv_video_three;

        public RelativeLayout userInfoLayout, userPhotoLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_user_profile = (RoundedImageView) itemView.findViewById(R.id.iv_user_profile);

            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            btn_user_status = (Button) itemView.findViewById(R.id.btn_user_status);
            tv_user_account_photo_num = (TextView) itemView.findViewById(R.id.tv_user_account_photo_num);

            view_to_user = (View) itemView.findViewById(R.id.view_to_user);

            iv_photo_one = (RoundedImageView) itemView.findViewById(R.id.iv_photo_one);
            iv_photo_two = (RoundedImageView) itemView.findViewById(R.id.iv_photo_two);
            iv_photo_three = (RoundedImageView) itemView.findViewById(R.id.iv_photo_three);

            tv_no_photo_text = (TextView) itemView.findViewById(R.id.tv_no_photo_text);

            userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.user_info_layout);
            userPhotoLayout = (RelativeLayout) itemView.findViewById(R.id.user_photo_layout);
            tvUserInfo = (TextView) itemView.findViewById(R.id.tv_user_info);

            iv_video_one = (ImageView) itemView.findViewById(R.id.iv_video_one);
            iv_video_two = (ImageView) itemView.findViewById(R.id.iv_video_two);
            iv_video_three = (ImageView) itemView.findViewById(R.id.iv_video_three);
        }
    }

    @Override
    public RecommendUserRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_recommend_user_row, parent, false);

        final ViewHolder vh = new ViewHolder(itemView);

        // Text colours do not depend on row data, so they are set once when the holder is created
        // rather than on every bind.
        initViewRow(vh);

        return vh;

    }

    /**
     * Every branch below sets both outcomes (load or clear, show or hide). A recycled holder can
     * then never keep an image, text or visibility from the row it showed before.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        if(arrayList.get(position).getProfileUrl() != null && arrayList.get(position).getProfileUrl().length() > 0){
            Uri targetUri = Uri.parse(arrayList.get(position).getProfileUrl());

            Picasso.with(mContext).load(targetUri).placeholder(R.drawable.placeholder_profile_image).into(viewHolder.iv_user_profile);
        }
        else{
            // Cancelling matters on a recycled row: a Picasso load still pending for the previous
            // user would otherwise finish later and fill this view with the wrong picture.
            Picasso.with(mContext).cancelRequest(viewHolder.iv_user_profile);
            viewHolder.iv_user_profile.setImageBitmap(null);
        }

        Resources r = mContext.getResources();
        int widthPixels = r.getDisplayMetrics().widthPixels;

        float density = mResources.getDisplayMetrics().density;

        if(arrayList.get(position).getUserInfo() != null && arrayList.get(position).getUserInfo().length() > 0){
            RelativeLayout.LayoutParams userInfoLayoutParam = (RelativeLayout.LayoutParams) viewHolder.userInfoLayout.getLayoutParams();
            // Converts dp to pixels, with +0.5 so the cast rounds to the nearest pixel. At density
            // 3.0 the block is 120*3+0.5 = 360.5, giving 360px with info text and 270px without.
            userInfoLayoutParam.height = (int) (120 * density + 0.5f);
            viewHolder.userInfoLayout.setLayoutParams(userInfoLayoutParam);

            viewHolder.tvUserInfo.setText(arrayList.get(position).getUserInfo());
            viewHolder.tvUserInfo.setVisibility(View.VISIBLE);

        }
        else{
            RelativeLayout.LayoutParams userInfoLayoutParam = (RelativeLayout.LayoutParams) viewHolder.userInfoLayout.getLayoutParams();
            userInfoLayoutParam.height = (int) (90 * density + 0.5f);
            viewHolder.userInfoLayout.setLayoutParams(userInfoLayoutParam);

            viewHolder.tvUserInfo.setText("");
            viewHolder.tvUserInfo.setVisibility(View.GONE);
        }

        // The name gets the screen width minus 208dp. On a 1080px screen at density 3.0 that is
        // 1080 - 624 = 456px.
        int infoWidth = widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 208, mResources.getDisplayMetrics());
        ViewGroup.LayoutParams userNameParam = viewHolder.tv_user_name.getLayoutParams();
        ((RelativeLayout.LayoutParams) userNameParam).width = infoWidth;
        viewHolder.tv_user_name.setLayoutParams(userNameParam);

        // Each thumbnail is square: screen width minus 64dp, split three ways. On a 1080px screen
        // at density 3.0 that is (1080 - 192) / 3 = 296px for both width and height, and the photo
        // row height is set to match.
        int postWidth = (widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, mResources.getDisplayMetrics())) / 3;

        ViewGroup.LayoutParams userPhotoLayoutParam = viewHolder.userPhotoLayout.getLayoutParams();
        ((RelativeLayout.LayoutParams) userPhotoLayoutParam).height = postWidth;
        viewHolder.userPhotoLayout.setLayoutParams(userPhotoLayoutParam);

        ViewGroup.LayoutParams photoOneParam = viewHolder.iv_photo_one.getLayoutParams();
        ((RelativeLayout.LayoutParams) photoOneParam).height = postWidth;
        ((RelativeLayout.LayoutParams) photoOneParam).width = postWidth;
        viewHolder.iv_photo_one.setLayoutParams(photoOneParam);

        ViewGroup.LayoutParams photoTwoParam = viewHolder.iv_photo_two.getLayoutParams();
        ((RelativeLayout.LayoutParams) photoTwoParam).height = postWidth;
        ((RelativeLayout.LayoutParams) photoTwoParam).width = postWidth;
        viewHolder.iv_photo_two.setLayoutParams(photoTwoParam);

        ViewGroup.LayoutParams photoThreeParam = viewHolder.iv_photo_three.getLayoutParams();
        ((RelativeLayout.LayoutParams) photoThreeParam).height = postWidth;
        ((RelativeLayout.LayoutParams) photoThreeParam).width = postWidth;
        viewHolder.iv_photo_three.setLayoutParams(photoThreeParam);

        viewHolder.tv_user_name.setText(arrayList.get(position).getUserName());

        viewHolder.btn_user_status.setText("FOLLOW");
        // A status of "Follow" means the current user does not follow this person yet, so the
        // button shows the follow style. Any other status gets the following style.
        if(arrayList.get(position).getUserStatus().equals("Follow")){
            viewHolder.btn_user_status.setText(mResources.getString(R.string.str_unfollow_follow));
            viewHolder.btn_user_status.setBackgroundResource(R.drawable.button_unfinish);
            viewHolder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.recommend_follow_bottom));
            viewHolder.btn_user_status.setTypeface(Typeface.DEFAULT);
        }
        else{
            viewHolder.btn_user_status.setText(mResources.getString(R.string.str_unfollow_following));
            viewHolder.btn_user_status.setBackgroundResource(R.drawable.button_followed);
            viewHolder.btn_user_status.setTextColor(mContext.getResources().getColor(R.color.first_adapter_text_secondary));
            viewHolder.btn_user_status.setTypeface(tfNotoSansMedium);
        }

        // When a user has no photos, the row shows the text that queryUserPhoto fetched instead.
        if(arrayList.get(position).getHasPhoto()){
            viewHolder.tv_no_photo_text.setVisibility(View.GONE);
        }
        else{
            viewHolder.tv_no_photo_text.setText(arrayList.get(position).getNoPhotoString());
            viewHolder.tv_no_photo_text.setVisibility(View.VISIBLE);
        }

        // Only counts of 2 or more use the plural string. For example, 0 and 1 give "0 post" and
        // "1 post", and 5 gives "5 posts".
        if(arrayList.get(position).getUserPhotoNum() < 2){
            viewHolder.tv_user_account_photo_num.setText(arrayList.get(position).getUserPhotoNum() + " " + mResources.getString(R.string.str_unfollow_post));
        }
        else{
            viewHolder.tv_user_account_photo_num.setText(arrayList.get(position).getUserPhotoNum() + " " + mResources.getString(R.string.str_unfollow_posts));
        }

        // Rows for the signed-in user hide the follow button so no one can follow themselves.
        if(arrayList.get(position).getUserObjectID().equals(ParseUser.getCurrentUser().getObjectId())){
            viewHolder.btn_user_status.setVisibility(View.GONE);
        }
        else{
            viewHolder.btn_user_status.setVisibility(View.VISIBLE);
        }

        // Each thumbnail slot follows the same pattern. With a URL, it loads the image over the
        // wall placeholder and shows the video overlay if that post's flag is set. Without one, it
        // cancels any pending load, clears the image and hides the overlay.
        if (arrayList.get(position).getUrlPostOne() != null && arrayList.get(position).getUrlPostOne().length() > 0){
            Uri targetUri = Uri.parse(arrayList.get(position).getUrlPostOne());

            Picasso.with(mContext).load(targetUri).placeholder(R.drawable.wall).into(viewHolder.iv_photo_one);
            if(arrayList.get(position).getBoolPostOneVideo()){
                viewHolder.iv_video_one.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.iv_video_one.setVisibility(View.GONE);
            }
        }
        else{
            Picasso.with(mContext).cancelRequest(viewHolder.iv_photo_one);
            viewHolder.iv_photo_one.setImageBitmap(null);
            viewHolder.iv_video_one.setVisibility(View.GONE);
        }

        if (arrayList.get(position).getUrlPostTwo() != null && arrayList.get(position).getUrlPostTwo().length() > 0){
            Uri targetUri = Uri.parse(arrayList.get(position).getUrlPostTwo());

            Picasso.with(mContext).load(targetUri).placeholder(R.drawable.wall).into(viewHolder.iv_photo_two);
            if(arrayList.get(position).getBoolPostTwoVideo()){
                viewHolder.iv_video_two.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.iv_video_two.setVisibility(View.GONE);
            }
        }
        else{
            Picasso.with(mContext).cancelRequest(viewHolder.iv_photo_two);
            viewHolder.iv_photo_two.setImageBitmap(null);
            viewHolder.iv_video_two.setVisibility(View.GONE);
        }

        if (arrayList.get(position).getUrlPostThree() != null && arrayList.get(position).getUrlPostThree().length() > 0){
            Uri targetUri = Uri.parse(arrayList.get(position).getUrlPostThree());

            Picasso.with(mContext).load(targetUri).placeholder(R.drawable.wall).into(viewHolder.iv_photo_three);
            if(arrayList.get(position).getBoolPostThreeVideo()){
                viewHolder.iv_video_three.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.iv_video_three.setVisibility(View.GONE);
            }
        }
        else{
            Picasso.with(mContext).cancelRequest(viewHolder.iv_photo_three);
            viewHolder.iv_photo_three.setImageBitmap(null);
            viewHolder.iv_video_three.setVisibility(View.GONE);
        }

        // The listeners are set again on every bind. They read getAdapterPosition when clicked,
        // not the bind-time position, so they act on the item the holder shows now. The range
        // check ignores clicks while the holder has no position (-1), for example during a
        // removal.
        viewHolder.iv_user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 &&
                        viewHolder.getAdapterPosition() < arrayList.size()) {
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        viewHolder.view_to_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 &&
                        viewHolder.getAdapterPosition() < arrayList.size()) {
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        viewHolder.tv_no_photo_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 &&
                        viewHolder.getAdapterPosition() < arrayList.size()) {
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                }
            }
        });

        // A thumbnail only opens the profile when its slot has a URL, so tapping an empty slot
        // does nothing.
        viewHolder.iv_photo_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 &&
                        viewHolder.getAdapterPosition() < arrayList.size()) {

                    if(arrayList.get(viewHolder.getAdapterPosition()).getUrlPostOne() != null &&
                            arrayList.get(viewHolder.getAdapterPosition()).getUrlPostOne().length() > 0){

                        navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                    }
                }
            }
        });

        viewHolder.iv_photo_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 &&
                        viewHolder.getAdapterPosition() < arrayList.size()) {
                    if(arrayList.get(viewHolder.getAdapterPosition()).getUrlPostTwo() != null &&
                            arrayList.get(viewHolder.getAdapterPosition()).getUrlPostTwo().length() > 0){

                        navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                    }
                }
            }
        });

        viewHolder.iv_photo_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 &&
                        viewHolder.getAdapterPosition() < arrayList.size()) {
                    if(arrayList.get(viewHolder.getAdapterPosition()).getUrlPostThree() != null &&
                            arrayList.get(viewHolder.getAdapterPosition()).getUrlPostThree().length() > 0){

                        navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getUserObjectID());
                    }
                }
            }
        });

        viewHolder.btn_user_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast and leave the status alone.
                if(!MenuUtils.isOnline(mContext)){
                    MenuUtils.toast(mContext, R.string.network_unable);
                }
                else{
                    if (viewHolder.getAdapterPosition() >= 0 &&
                            viewHolder.getAdapterPosition() < arrayList.size()) {

                        // Records in preferences that the user has tapped a follow button on this
                        // screen.
                        AppPreferencesHelper.setPrefBoolRecommendTapFollow(true);

                        // Blocks repeat taps while a request or the confirmation is pending. The
                        // callbacks in pushFollow and removeFollow make the button clickable
                        // again.
                        viewHolder.btn_user_status.setClickable(false);
                        // Follow is optimistic: the status becomes "Following" and the list is
                        // redrawn before the server answers. pushFollow sets it back to "Follow"
                        // if the call fails.
                        if(arrayList.get(viewHolder.getAdapterPosition()).getUserStatus().equals("Follow")){
                            arrayList.get(viewHolder.getAdapterPosition()).setUserStatus("Following");
                            pushFollow(viewHolder.getAdapterPosition(), viewHolder);
                            mAdapter.notifyDataSetChanged();
                        }
                        else{
                            // Unfollowing needs confirmation in a dialog. Only its positive button
                            // changes the status and calls removeFollow, which sets it back to
                            // "Following" on failure.
                            if(arrayList.get(viewHolder.getAdapterPosition()).getUserStatus().equals("Following")){
                                AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                        .setTitle(mContext.getString(R.string.str_unfollow_confirm))
                                        .setMessage(mContext.getString(R.string.str_unfollow_confirm_content))

                                        .setPositiveButton(mContext.getString(R.string.str_unfollow_delete),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                        viewHolder.btn_user_status.setClickable(false);
                                                        // The position is read again when the dialog button
                                                        // is pressed, so it matches the holder's current
                                                        // item.
                                                        arrayList.get(viewHolder.getAdapterPosition()).setUserStatus("Follow");
                                                        removeFollow(viewHolder.getAdapterPosition(), viewHolder);
                                                        mAdapter.notifyDataSetChanged();

                                                    }
                                                })

                                        .setNegativeButton(mContext.getString(R.string.str_unfollow_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                viewHolder.btn_user_status.setClickable(true);
                                                dialog.dismiss();

                                            }
                                        })

                                        .create();

                                // AlertDialog only creates its buttons and text views when shown,
                                // so the getButton and findViewById styling below must run after
                                // show().
                                dialog.show();

                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.menu_notify_text));
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.menu_notify_text));
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                                dialog.setCanceledOnTouchOutside(true);

                                // alertTitle and message are not public in android.R, so their ids
                                // are looked up by name at runtime in the dialog's resources.
                                int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                                TextView alertTitle = (TextView) dialog.findViewById(alertTitleId);
                                alertTitle.setTextColor(Color.rgb(26, 26, 26));
                                alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                alertTitle.setTypeface(null, Typeface.NORMAL);

                                int messageTextViewId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);
                                TextView messageText = (TextView) dialog.findViewById(messageTextViewId);
                                messageText.setTextColor(Color.rgb(26, 26, 26));
                                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                messageText.setTypeface(null, Typeface.NORMAL);

                            }

                            // Runs as soon as the dialog is shown, not when it closes, so the
                            // button is clickable again while the dialog is open. The positive
                            // action turns it off again before it calls removeFollow.
                            viewHolder.btn_user_status.setClickable(true);

                        }
                    }
                }
            }
        });

        // Queries only when no query for this row is in flight and none has finished yet, so
        // rebinding a recycled row never starts a duplicate. A failed query also sets the done
        // flag, so the row is not queried again.
        if(!arrayList.get(position).isBoolQueryingUserPhoto() &&
                !arrayList.get(position).isBoolQueryUserPhoto() &&
                arrayList.get(position).getParseUser() != null){

            // Passes the bind-time position, so the callback writes to the item at that index.
            queryUserPhoto(position);

        }

    }

    /**
     * Opens FriendAccountActivity for the given user. The id goes in the "user_object_id" extra.
     * Every profile, name, no-photo and thumbnail tap in a row leads here.
     */
    public final void navToFriendAccount(String userID){

        Intent friendAccountIntent = new Intent(mContext, FriendAccountActivity.class);
        friendAccountIntent.putExtra("user_object_id", userID);
        mContext.startActivity(friendAccountIntent);
    }

    /**
     * Applies the row's fixed text colours; onCreateViewHolder calls it once per holder.
     */
    public final void initViewRow(ViewHolder vh){

        vh.tv_user_name.setTextColor(ContextCompat.getColor(mContext, R.color.body_blank));
        vh.tv_user_account_photo_num.setTextColor(ContextCompat.getColor(mContext, R.color.or_description));
        vh.tv_no_photo_text.setTextColor(ContextCompat.getColor(mContext, R.color.or_description));

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Sets the in-flight flag first, so a bind during the query does not start a second one. The
     * query asks the Meals class for this row's user, newest first, with photoCount above 0. It
     * returns at most 3 results and fetches only photoCount and the image of the included
     * firstPhoto pointer.
     */
    public final void queryUserPhoto(final int position){
        arrayList.get(position).setBoolQueryingUserPhoto(true);

        ParseQuery<ParseObject> newsFeedQuery = ParseQuery.getQuery("Meals");
        newsFeedQuery.whereEqualTo("user", arrayList.get(position).getParseUser());
        newsFeedQuery.setLimit(3);
        newsFeedQuery.whereGreaterThan("photoCount", 0);
        newsFeedQuery.include("firstPhoto");
        newsFeedQuery.selectKeys(Arrays.asList("photoCount", "firstPhoto.image"));
        newsFeedQuery.orderByDescending("createdAt");

        newsFeedQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> mealList, ParseException e) {
                if(e == null){
                    // Result index i fills slot i+1, and the limit of 3 keeps i at 2 or less.
                    // Results are placed by index, so a meal without firstPhoto leaves its slot
                    // empty instead of shifting later ones. For example, if meal 0 lacks
                    // firstPhoto and meal 1 has one, slot one stays blank and slot two is filled.
                    for(int i = 0; i < mealList.size(); i++){
                        if(mealList.get(i).containsKey("firstPhoto")) {
                            ParseObject thePhotoMealDetail = mealList.get(i).getParseObject("firstPhoto");
                            // A meal whose firstPhoto has no image leaves its slot URL unset, but
                            // its photoCount is still stored below.
                            if (thePhotoMealDetail.containsKey("image")) {
                                ParseFile imageFile = (ParseFile) thePhotoMealDetail.get("image");
                                if (i == 0 && imageFile != null) {
                                    arrayList.get(position).setUrlPostOne(imageFile.getUrl());
                                } else if (i == 1 && imageFile != null) {
                                    arrayList.get(position).setUrlPostTwo(imageFile.getUrl());
                                } else if (i == 2 && imageFile != null) {
                                    arrayList.get(position).setUrlPostThree(imageFile.getUrl());
                                }
                            }

                            // Stores each meal's photoCount in the slot matching the meal's index.
                            if (i == 0) {
                                if (mealList.get(i).containsKey("photoCount")) {
                                    arrayList.get(position).setMealOneCount(mealList.get(i).getInt("photoCount"));
                                }
                            } else if (i == 1) {
                                if (mealList.get(i).containsKey("photoCount")) {
                                    arrayList.get(position).setMealTwoCount(mealList.get(i).getInt("photoCount"));
                                }
                            } else if (i == 2) {
                                if (mealList.get(i).containsKey("photoCount")) {
                                    arrayList.get(position).setMealThreeCount(mealList.get(i).getInt("photoCount"));
                                }
                            }
                        }
                    }

                    // No matching meals means the user has no photos. A message from a cloud
                    // function, called with no parameters, fills the no-photo text; if that call
                    // fails, a fixed fallback string is used. A second notifyItemChanged then
                    // redraws the row with the text.
                    if(mealList.size() == 0){
                        arrayList.get(position).setHasPhoto(false);

                        Map<String, String> params = new HashMap<String, String>();

                        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_getFoodueryMessageRecommendFollow), params, new FunctionCallback<String>() {
                            @Override
                            public void done(String result, ParseException e) {
                                if (e == null) {

                                    arrayList.get(position).setNoPhotoString(result);
                                } else {
                                    arrayList.get(position).setNoPhotoString("\u4f60\u7684\u670b\u53cb\u6b63\u5728\u9032\u98df\u4e2d\uff0c\u63d0\u9192\u4ed6\u767c\u5f35\u7167\u7247\u7d66\u4f60!");

                                }

                                mAdapter.notifyItemChanged(position);

                            }
                        });
                    }

                    // Set on a successful query, even one with zero results, so an empty
                    // result is not fetched again.
                    arrayList.get(position).setBoolQueryUserPhoto(true);
                }
                else{
                    // A failed query is also treated as having no photos and fetches the same
                    // message, so the row shows text instead of staying blank.
                    arrayList.get(position).setHasPhoto(false);
                    arrayList.get(position).setBoolQueryUserPhoto(true);

                    Map<String, String> params = new HashMap<String, String>();

                    ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_getFoodueryMessageRecommendFollow), params, new FunctionCallback<String>() {
                        @Override
                        public void done(String result, ParseException e) {
                            if (e == null) {

                                arrayList.get(position).setNoPhotoString(result);
                            } else {
                                arrayList.get(position).setNoPhotoString("\u4f60\u7684\u670b\u53cb\u6b63\u5728\u9032\u98df\u4e2d\uff0c\u63d0\u9192\u4ed6\u767c\u5f35\u7167\u7247\u7d66\u4f60!");

                            }

                            mAdapter.notifyItemChanged(position);

                        }
                    });
                }

                // Clears the in-flight flag and redraws the row so any URLs written above are
                // loaded into the thumbnails.
                arrayList.get(position).setBoolQueryingUserPhoto(false);
                mAdapter.notifyItemChanged(position);
            }
        });

    }

    /**
     * Sends a follow request. The tap handler has already set the status to "Following" and turned
     * off the button, so this method only has to confirm or undo that.
     */
    public final void pushFollow(final int position, final ViewHolder viewHolder){

        // Checks the network again at call time. When offline, it only makes the button clickable
        // again and shows the toast.
        if(!MenuUtils.isOnline(mContext)){
            Button ordinaryRowUserFollow = (Button) viewHolder.itemView.findViewById(R.id.btn_user_status);
            ordinaryRowUserFollow.setClickable(true);
            MenuUtils.toast(mContext, R.string.network_unable);
        }
        else{

            ((RecommendFollowActivity)mContext).sendFollowEvent();

            // The cloud call takes toUserID and followStatus=true. checkFollowBadge is added only
            // when the target matches one of two user ids kept in string resources.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("toUserID", arrayList.get(position).getUserObjectID());
            params.put("followStatus", true);

            if(arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.admin_object_id)) ||
                    arrayList.get(position).getUserObjectID().equals(mContext.getString(R.string.testing_1_object_id))){
                params.put("checkFollowBadge", true);
            }

            ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_updateUserFollowStatus), params, new FunctionCallback<Object>() {
                @Override
                public void done(Object object, ParseException e) {
                    // On success it marks the follow change in preferences, confirms "Following",
                    // caches the followed ParseUser by object id, and passes the id to
                    // completeNewbieFollowMission. On failure it sets the status back to "Follow"
                    // and logs the error.
                    if (e == null) {
                        AppPreferencesHelper.setPrefBoolFollowChange(true);
                        arrayList.get(position).setUserStatus("Following");
                        mAdapter.notifyDataSetChanged();

                        FollowingUserCache.put(arrayList.get(position).getUserObjectID(), arrayList.get(position).getParseUser());

                        MenuUtils.completeNewbieFollowMission(mContext, arrayList.get(position).getUserObjectID());

                    } else {
                        arrayList.get(position).setUserStatus("Follow");
                        mAdapter.notifyDataSetChanged();

                        Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                    }

                    // Looks up the button through the holder captured at tap time and makes it
                    // clickable again after either outcome.
                    Button ordinaryRowUserFollow = (Button) viewHolder.itemView.findViewById(R.id.btn_user_status);
                    ordinaryRowUserFollow.setClickable(true);
                }
            });
        }

    }

    /**
     * Sends an unfollow request. The confirmation dialog has already set the status to "Follow",
     * so every path here either confirms that or sets it back to "Following".
     */
    public final void removeFollow(final int position, final ViewHolder viewHolder){

        // When offline, it undoes the status change, makes the button clickable again and shows
        // the network toast.
        if(!MenuUtils.isOnline(mContext)){
            arrayList.get(position).setUserStatus("Following");
            mAdapter.notifyDataSetChanged();
            Button ordinaryRowUserFollow = (Button) viewHolder.itemView.findViewById(R.id.btn_user_status);
            ordinaryRowUserFollow.setClickable(true);
            MenuUtils.toast(mContext, R.string.network_unable);
        }
        else{
            // Uses the same cloud function as pushFollow, with followStatus=false and no badge
            // flag.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("toUserID", arrayList.get(position).getUserObjectID());
            params.put("followStatus", false);

            ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_updateUserFollowStatus), params, new FunctionCallback<Object>() {
                @Override
                public void done(Object object, ParseException e) {
                    // On success it confirms "Follow" and removes the user from
                    // FollowingUserCache. On failure it sets the status back to "Following" and
                    // logs the error.
                    if (e == null) {
                        AppPreferencesHelper.setPrefBoolFollowChange(true);
                        arrayList.get(position).setUserStatus("Follow");
                        mAdapter.notifyDataSetChanged();

                        FollowingUserCache.remove(arrayList.get(position).getUserObjectID());

                    } else {
                        arrayList.get(position).setUserStatus("Following");
                        mAdapter.notifyDataSetChanged();

                        Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                    }

                    // Makes the button clickable again after either outcome, through the holder
                    // captured when the dialog action ran.
                    Button ordinaryRowUserFollow = (Button) viewHolder.itemView.findViewById(R.id.btn_user_status);
                    ordinaryRowUserFollow.setClickable(true);
                }
            });

        }
    }

}
