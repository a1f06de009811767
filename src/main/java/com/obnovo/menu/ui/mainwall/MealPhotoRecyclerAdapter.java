/*
 * Binds meal photos from a Wallinfo list into rows, with rounded outer corners on the first and
 * last items, a video badge and a subject link. A single tap hands the list and position to
 * showPhotosWithoutVideo, or sends a video to the host activity's pop-up. A double tap likes the
 * photo through handlePhotoLike. The like updates the Wallinfo at once, saves an Activity record
 * with Parse in the background, and rolls the local change back if that save fails. The host
 * context must be MainPageActivity when boolFromMainPage is set, and MealScrollViewActivity
 * otherwise.
 */
package com.obnovo.menu.ui.mainwall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.DoubleClick.DoubleClick;
import com.obnovo.menu.ui.DoubleClick.DoubleClickListener;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.navigationdrawer.Wallinfo;
import com.obnovo.menu.ui.notification.NotificationSubjectActivity;
import com.joooonho.SelectableRoundedImageView;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The base class supplies showPhotosWithoutVideo and the fragmentManager field that the
 * constructor sets.
 */
public class MealPhotoRecyclerAdapter extends BasePhotosRecyclerAdapter<MealPhotoRecyclerAdapter.ViewHolder> {

    public Context mContext;
    public MealPhotoRecyclerAdapter mAdapter;
    /**
     * The caller's list is used directly, and likes change its Wallinfo items in place.
     */
    public LinkedList<Wallinfo> arrayList;
    /**
     * Decides which activity type mContext is cast to for video pop-ups, double-tap events and
     * like refreshes.
     */
    public boolean boolFromMainPage;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SelectableRoundedImageView ivPhoto;
        public RelativeLayout photoLayout;
        public ImageView ivLikeAnimation;
        public RelativeLayout wallToSubjectLayout;
        public ImageView ivVideoIcon;

        public ViewHolder(View v) {
            super(v);

            ivPhoto = (SelectableRoundedImageView) v.findViewById(R.id.iv_meal_photo_item_content);
            photoLayout = (RelativeLayout) v.findViewById(R.id.layout_use_meal_card_view);
            ivVideoIcon = (ImageView) v.findViewById(R.id.iv_meal_page_photo_item_video_icon);
            wallToSubjectLayout = (RelativeLayout) v.findViewById(R.id.subject_layout_meal_photo);
            ivLikeAnimation = (ImageView) v.findViewById(R.id.iv_like_animation_meal_photo_item);
        }
    }

    public MealPhotoRecyclerAdapter(Context context, LinkedList<Wallinfo> arraylist, FragmentManager fm, boolean fromMainPage) {
        mContext = context;
        mAdapter = this;
        arrayList = arraylist;
        fragmentManager = fm;
        boolFromMainPage = fromMainPage;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meal_photo_card_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // The listeners close over this item; only the single-tap photo path reads the position
        // again at tap time.
        final Wallinfo wallinfo = arrayList.get(i);

        final String cloudPhotoURL = wallinfo.get_photo_uri();

        // A null or empty URL shows the default picture directly instead of starting a Glide load.
        if (TextUtils.isEmpty(cloudPhotoURL)) {
            viewHolder.ivPhoto.setImageResource(R.drawable.ic_gallery_default_photo);
        } else {
            Glide.with(mContext)
                 .asBitmap().load(cloudPhotoURL)
                 .apply(new RequestOptions().placeholder(R.drawable.ic_gallery_default_photo))
                 .into(viewHolder.ivPhoto);
        }

        // For three items, index 0 gets 5dp on the first and third corner arguments, index 2 gets
        // it on the second and fourth, and index 1 gets none. A single item counts only as first.
        boolean isLayoutFirst = i == 0;
        boolean isLayoutLast = i == arrayList.size() - 1;

        if (isLayoutFirst){
            viewHolder.ivPhoto.setCornerRadiiDP(5, 0, 5, 0);
        } else if (isLayoutLast){
            viewHolder.ivPhoto.setCornerRadiiDP(0, 5, 0, 5);
        } else{
            // Middle rows are reset to square corners, so a recycled end row loses its rounding.
            viewHolder.ivPhoto.setCornerRadiiDP(0, 0, 0, 0);
        }

        // Both visibilities are set on every bind because visibility carries over in recycled
        // rows.
        viewHolder.ivVideoIcon.setVisibility(wallinfo.getBoolVideo() ? View.VISIBLE : View.GONE);

        viewHolder.wallToSubjectLayout.setVisibility(wallinfo.isBoolToSubject() ? View.VISIBLE : View.GONE);
        
        // DoubleClick tells single taps from double taps on the same layout and forwards each to
        // the matching callback below.
        viewHolder.photoLayout.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {

                if (!wallinfo.getBoolVideo()) {
                    // The position is read at tap time, so the index matches the current layout.
                    showPhotosWithoutVideo(arrayList, viewHolder.getAbsoluteAdapterPosition());
                } else {
                    String videoUrl = wallinfo.getVideoUrl();
                    // The video URL and the cover URL go to the host activity's pop-up, with the
                    // cast chosen by boolFromMainPage.
                    if (boolFromMainPage) {
                        ((MainPageActivity) mContext).showPopUpVideo(videoUrl, cloudPhotoURL);

                    } else {
                        ((MealScrollViewActivity) mContext).showPopUpVideo(videoUrl, cloudPhotoURL);
                    }
                }
            }
    
            @Override
            public void onDoubleClick(final View view) {
                // The double-tap event needs the photo's object id and is sent only from the main
                // page.
                if (wallinfo.get_photo_object() != null) {
                    if (boolFromMainPage) {
                        ((MainPageActivity) mContext).sendDoubleClickEvent(wallinfo.get_photo_object().getObjectId());
                    }
                }

                // The like is handled on every double tap, whether or not the event was sent.
                handlePhotoLike(viewHolder, wallinfo);
            }
        }));


        viewHolder.wallToSubjectLayout.setOnClickListener(v -> {
            navToNotificationSubject(wallinfo.getStrSubject());
        });
    }

    /**
     * Already liked: only the animation is replayed, with nothing saved or counted. Not liked:
     * local state is updated at once, without waiting for the save. An empty owner id or a missing
     * photo object makes this do nothing at all.
     */
    public final void handlePhotoLike(ViewHolder viewHolder, Wallinfo wallinfo) {
        if (wallinfo.get_user_like()) {
            // The heart overlay is shown, scales once, and is hidden again when the animation
            // ends.
            viewHolder.ivLikeAnimation.setVisibility(View.VISIBLE);
            Animation ScaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_anim_300);
            viewHolder.ivLikeAnimation.startAnimation(ScaleAnimation);

            ScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {

                }

                @Override
                public void onAnimationRepeat(Animation anim) {

                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    viewHolder.ivLikeAnimation.setVisibility(View.GONE);
                }
            });

        } else {

            // The owner id builds the Activity's toUser pointer and the photo object is what the
            // like links to, so both are required.
            if (wallinfo.get_user_object_id() != null && wallinfo.get_user_object_id().length() > 0
                    && wallinfo.get_photo_object() != null) {

                // The current user is put at the head of both like lists unless already there. For
                // example, with [B, C] the current user A is inserted at index 0, giving [A, B,
                // C]; with [A, B] nothing changes.
                if (wallinfo.get_like_object_list().size() > 0) {

                    if (!wallinfo.get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())) {
                        // The name and the object id go in at the same index, which keeps the two
                        // lists aligned; a missing display name is stored as an empty string.
                        wallinfo.add_like_list(ParseUser.getCurrentUser().getString("displayName") != null
                                         ? ParseUser.getCurrentUser().getString("displayName")
                                         : "", 0);
                        wallinfo.add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                    }

                } else {
                    wallinfo.add_like_list(ParseUser.getCurrentUser().getString("displayName") != null
                                     ? ParseUser.getCurrentUser().getString("displayName")
                                     : "", 0);
                    wallinfo.add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                }

                // This is set before the save, so a second double tap during the request only
                // replays the animation.
                wallinfo.set_user_like(true);

                // The Activity record can be read by anyone but written only by the current user,
                // and it links the liker, the photo owner and the photo.
                final ParseObject Activity = new ParseObject("Activity");
                final ParseACL activityACL = new ParseACL();
                activityACL.setPublicReadAccess(true);
                activityACL.setWriteAccess(ParseUser.getCurrentUser(), true);
                Activity.setACL(activityACL);
                Activity.put("type", "like");
                Activity.put("fromUser", ParseUser.getCurrentUser());
                // createWithoutData builds a pointer to the owner by id without fetching the user.
                Activity.put("toUser", ParseObject.createWithoutData("_User", wallinfo.get_user_object_id()));
                Activity.put("photo", wallinfo.get_photo_object());

                // Local state has already changed; a failed save takes the like back, unless it
                // was already undone.
                Activity.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null && wallinfo.get_user_like()) {
                            wallinfo.set_user_like(false);
                            // The head entries are removed only if they still belong to the
                            // current user.
                            if (ParseUser.getCurrentUser() != null && wallinfo.get_like_object_list().size() > 0
                                    && wallinfo.get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())) {
                                wallinfo.get_like_object_list().remove(0);
                                wallinfo.get_like_list().remove(0);
                            }
                            // Undoes the count increment that follows the save call.
                            wallinfo.set_like_num(wallinfo.get_like_num() - 1);
                            AppPreferencesHelper.setUserLikePhoto(wallinfo.get_photo_object().getObjectId() + "_like", "false");
                            // Refreshes every row, since this item's position may have changed by
                            // now.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Stores the liked flag under "<photoObjectId>_like" as the string "true"; the
                // failure path writes "false" under the same key.
                AppPreferencesHelper.setUserLikePhoto(wallinfo.get_photo_object().getObjectId() + "_like", "true");
                // The count rises before the save finishes, matching the early update of the
                // lists.
                wallinfo.set_like_num(wallinfo.get_like_num() + 1);

                // Credits the daily "like" mission right away, even if the save later fails.
                MenuUtils.completeDailyMission(mContext, "like");

                //check achievement
                if (MenuUtils.getNotifyAchievementLike()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("type", "like");
                    ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_check_achievement), params);
                }

                // Runs the same overlay animation as the already-liked branch.
                viewHolder.ivLikeAnimation.setVisibility(View.VISIBLE);

                Animation ScaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_anim_300);
                viewHolder.ivLikeAnimation.startAnimation(ScaleAnimation);

                ScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation anim) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {
                        viewHolder.ivLikeAnimation.setVisibility(View.GONE);

                        // Once the animation ends, the host activity is told to update this meal
                        // by its id.
                        if (boolFromMainPage) {
                            ((MainPageActivity) mContext).updatePealPhotoLike(wallinfo.getStrMealID());
                        } else {
                            ((MealScrollViewActivity) mContext).updateMealContentInfo(wallinfo.getStrMealID());
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens NotificationSubjectActivity with the subject passed under the "str_subject" extra.
     */
    public final void navToNotificationSubject(String subject) {
        Intent intent = new Intent(mContext, NotificationSubjectActivity.class);
        intent.putExtra("str_subject", subject);
        mContext.startActivity(intent);
    }
}
