/*
 * Turns a shared LinkedList of MENUNotification items into RecyclerView rows of three kinds:
 * section headers, user activity rows and official announcement cards. Each item's flags choose
 * its kind. Binding reads the item's type string, counts and URLs to build the row text for the
 * current language, loads images with Glide and shows the item's age from calculateTimeDiff. Taps
 * change the same items in place, setting their read, follow and unread-count fields. They then
 * reach the Parse backend by saving one object or calling a cloud function, or they open another
 * activity through navToNotification. The caller's list is held directly, so the caller and the
 * adapter both see these changes.
 */
package com.obnovo.menu.ui.notification;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.bookmark.RecommendBookmarkShopActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NotificationUserRecyclerAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    /**
     * Used for resource lookups, Glide requests, dp conversion and every startActivity call in
     * this adapter; calculateTimeDiff returns an empty string when it is null.
     */
    public Context mContext;
    /**
     * Points at this same adapter so the anonymous click listener on the header row can call
     * notifyDataSetChanged on it.
     */
    public NotificationUserRecyclerAdapter mAdapter;
    /**
     * The caller's list itself, not a copy: click handlers change its items in place, and every
     * position lookup assumes it is not null.
     */
    public LinkedList<MENUNotification> arrayList = null;
    /**
     * Comes from FontCache; each use is checked for null first, so when it is null the layout's
     * own typeface stays.
     */
    public Typeface tfNotoSansMedium;
    /**
     * Cached once from the constructor's context and used for the language-dependent action
     * phrases and time units.
     */
    public Resources mResources;
    /**
     * Level-up score type names. In the userScore branch, a match in this list or the next
     * switches the text to a template formatted with two counts instead of one.
     */
    public ArrayList<String> levelUpTitleTypeArray = new ArrayList<>();
    /**
     * Consulted only together with the list above, through indexOf in the userScore branch.
     */
    public ArrayList<String> levelUpTypeArray = new ArrayList<>();

    // 0: section title, 1: user notification, 2: official announcement
    @Override
    public int getItemViewType(int position) {
        // The official flag is tested first, so an item flagged both as announcement and as title
        // renders as an announcement.
        if(arrayList.get(position).isBoolOfficialAnnouncement()) {
            return 2;
        }
        // Otherwise the title flag gives a header row, and every remaining item is a user row;
        // type 1 is also the fallback in onCreateViewHolder.
        if(arrayList.get(position).isBoolTitle()) {
            return 0;
        }else {
            return 1;
        }
    }

    /**
     * Needs a non-null context. It caches resources and the font once, so binding does not repeat
     * those lookups, and it fills the two level-up lists that the userScore rows consult.
     */
    public NotificationUserRecyclerAdapter(Context ctx, LinkedList<MENUNotification> list) {

        mContext = ctx;
        mAdapter = this;
        this.arrayList = list;
        mResources = ctx.getResources();
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.open_sans_reg), mContext);

        levelUpTitleTypeArray.add("checkInTitleLevelup");
        levelUpTitleTypeArray.add("bookmarkTitleLevelup");
        levelUpTitleTypeArray.add("likeTitleLevelup");
        levelUpTitleTypeArray.add("followTitleLevelup");
        levelUpTitleTypeArray.add("commentTitleLevelup");

        levelUpTypeArray.add("checkinLevelUp");
        levelUpTypeArray.add("bookmarkLevelUp");
        levelUpTypeArray.add("followLevelUp");
        levelUpTypeArray.add("likeLevelUp");
        levelUpTypeArray.add("commentLevelUp");
    }

    /**
     * Maps the view type from getItemViewType to a layout and holder: 0 gives a header, 2 an
     * announcement, and any other value a user row. onBindViewHolder casts the holder using the
     * same numbers, so the two mappings must stay in step.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 0) {
            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // is passed only so the layout's params are resolved against it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificaiton_user_page_title_row, parent, false);
            return new TitleViewHolder(v);
        }else if(viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificaiton_user_page_official_announcement, parent, false);
            return new OfficialAnnouncementViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificaiton_user_page_row, parent, false);
            return new ViewHolder(v);
        }
    }

    /**
     * Recomputes the view type for the position and binds the matching holder. Holders are
     * recycled between items, so much of the code below sets a view back explicitly (visibility,
     * image, margin, text, listener) instead of relying on the layout's defaults.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        if(viewType == 0) {
            final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;

            if(tfNotoSansMedium != null) {
                titleViewHolder.tvTitle.setTypeface(tfNotoSansMedium);
                titleViewHolder.tvUnreadCount.setTypeface(tfNotoSansMedium);
            }

            // Only the header of the newest section shows the unread counter; headers of earlier
            // sections hide it.
            if(arrayList.get(position).isBoolLatestTitle()) {

                titleViewHolder.tvUnreadCount.setVisibility(View.VISIBLE);

                // With an unread count of 3, the label is the fixed text followed by two spaces
                // and "(3)" in dark orange. At zero only the text shows, in light grey, and
                // tapping it does nothing.
                if(arrayList.get(position).getUnreadCount() > 0) {
                    titleViewHolder.tvUnreadCount.setText("全部已讀" + "  ("+arrayList.get(position).getUnreadCount()+")");
                    titleViewHolder.tvUnreadCount.setTextColor(ContextCompat.getColor(mContext, R.color.dark_orange));
                }else {
                    titleViewHolder.tvUnreadCount.setText("全部已讀");
                    titleViewHolder.tvUnreadCount.setTextColor(Color.parseColor("#c8c8c8"));
                }
            }else {
                titleViewHolder.tvUnreadCount.setVisibility(View.GONE);
            }

            // Header height depends on the section: 52 dp for the newest and 56 dp for earlier
            // ones, converted with the display density. At density 2.0, 52 dp becomes 104 px.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) titleViewHolder.rootLayout.getLayoutParams();

            if(arrayList.get(position).isBoolLatestTitle()) {
                titleViewHolder.tvTitle.setText("新通知");
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());
            }else {
                titleViewHolder.tvTitle.setText("較早通知");
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, mContext.getResources().getDisplayMetrics());
            }

            // Setting the changed params back on the view is what makes the new height apply.
            titleViewHolder.rootLayout.setLayoutParams(layoutParams);

            // Mark-all-read handler. It reads the holder's adapter position at tap time rather
            // than the bound position, because items can move after binding.
            titleViewHolder.tvUnreadCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns -1 (NO_POSITION) when the holder has no current
                    // position, so this range check keeps arrayList.get from throwing.
                    if(titleViewHolder.getAdapterPosition() >= 0 && titleViewHolder.getAdapterPosition() < arrayList.size()) {

                        // Once the count is zero, further taps fall through here, so the batch
                        // request is sent at most once per nonzero count.
                        if(arrayList.get(titleViewHolder.getAdapterPosition()).getUnreadCount() > 0) {

                            List<Map<String, String>> unReadNotificationArray = new ArrayList<>();
                            List<ParseObject> unReadNotificationObjectArray = new ArrayList<>();

                            // The count is zeroed before the refresh below, so the rebound header
                            // shows the grey zero state.
                            arrayList.get(titleViewHolder.getAdapterPosition()).setUnreadCount(0);

                            // Walks the whole list, headers included. Every item ends with its
                            // read flag set, but only unread items that have a backing ParseObject
                            // are collected for the server.
                            for(int i = 0; i < arrayList.size(); i++) {

                                if(!arrayList.get(i).isBoolRead()) {

                                    if(arrayList.get(i).getNotiObject() != null) {

                                        // put changes only the local ParseObject. The backend is
                                        // updated by the cloud function below, which receives
                                        // pairs of class name and objectId rather than the objects
                                        // themselves.
                                        arrayList.get(i).getNotiObject().put("read", true);

                                        Map<String, String> tempMap = new HashMap<>();
                                        tempMap.put("className", arrayList.get(i).getNotiObject().getClassName());
                                        tempMap.put("objectId", arrayList.get(i).getNotiObject().getObjectId());
                                        unReadNotificationArray.add(tempMap);
                                        unReadNotificationObjectArray.add(arrayList.get(i).getNotiObject());
                                    }
                                }

                                arrayList.get(i).setBoolRead(true);
                            }

                            // No request is sent when no unread item had a ParseObject. The call
                            // passes no callback, so the local read flags do not depend on its
                            // outcome.
                            if(unReadNotificationArray.size() > 0) {
                                HashMap<String, Object> finalParams = new HashMap<>();
                                finalParams.put("unReadNotifications", unReadNotificationArray);

                                ParseCloud.callFunctionInBackground(mContext.getString(R.string.update_notification), finalParams);
                            }

                            // A full refresh is needed because read flags changed on rows across
                            // the whole list, and each row's background is chosen from its flag
                            // during binding.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });


        }else if(viewType == 2) {
            // Announcement card: the image, title, time and content come straight from the item,
            // and the arrow shows whether a tap leads anywhere.
            final OfficialAnnouncementViewHolder officialAnnouncementViewHolder = (OfficialAnnouncementViewHolder) holder;

            // With a photo URL, the image loads and the content text gets an 80 dp right margin,
            // the same width used for the user rows' name text.
            if(arrayList.get(position).getPhotoUrl() != null && arrayList.get(position).getPhotoUrl().length() > 0) {
                Glide.with(mContext).load(arrayList.get(position).getPhotoUrl())
                        .into(officialAnnouncementViewHolder.ivOfficialAnnouncement);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) officialAnnouncementViewHolder.tvOfficialAnnouncementContent.getLayoutParams();
                layoutParams.rightMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics()));
                officialAnnouncementViewHolder.tvOfficialAnnouncementContent.setLayoutParams(layoutParams);
            }

            if(tfNotoSansMedium != null) {
                officialAnnouncementViewHolder.tvOfficialLatestAnnouncement.setTypeface(tfNotoSansMedium);
                officialAnnouncementViewHolder.tvOfficialAnnouncementTitle.setTypeface(tfNotoSansMedium);
                officialAnnouncementViewHolder.tvOfficialAnnouncementTime.setTypeface(tfNotoSansMedium);
            }

            // The title is set on every bind, without a null check, from the item's announcement
            // title.
            officialAnnouncementViewHolder.tvOfficialAnnouncementTitle.setText(arrayList.get(position).getStrOfficialAnnouncementTitle());

            // The arrow shows under the same conditions the tap handler below uses to open a
            // screen: a meal type with a non-empty meal id, or a subject type with a non-empty
            // subject.
            if(arrayList.get(position).getNotificationType().equals("meal") && arrayList.get(position).getStrMealID() != null && arrayList.get(position).getStrMealID().length() > 0) {
                officialAnnouncementViewHolder.ivOfficialAnnouncementArrow.setVisibility(View.VISIBLE);
            }else if(arrayList.get(position).getNotificationType().equals("subject") && arrayList.get(position).getStrSubject() != null && arrayList.get(position).getStrSubject().length() > 0) {
                officialAnnouncementViewHolder.ivOfficialAnnouncementArrow.setVisibility(View.VISIBLE);
            } else {
                officialAnnouncementViewHolder.ivOfficialAnnouncementArrow.setVisibility(View.GONE);
            }

            // A missing or empty time is replaced with an empty string, so a recycled card does
            // not keep an earlier announcement's time.
            if(arrayList.get(position).getStrOfficialAnnouncementTime() != null && arrayList.get(position).getStrOfficialAnnouncementTime().length() > 0) {
                officialAnnouncementViewHolder.tvOfficialAnnouncementTime.setText(arrayList.get(position).getStrOfficialAnnouncementTime());
            }else {
                officialAnnouncementViewHolder.tvOfficialAnnouncementTime.setText("");
            }

            officialAnnouncementViewHolder.tvOfficialAnnouncementContent.setText(arrayList.get(position).getNotificationContent());

            officialAnnouncementViewHolder.mOfficialAnnouncementCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(officialAnnouncementViewHolder.getAdapterPosition() >= 0 && officialAnnouncementViewHolder.getAdapterPosition() < arrayList.size()) {

                        // The type is used without a null check, here and throughout binding, so
                        // every item must carry a notification type.
                        String type = arrayList.get(officialAnnouncementViewHolder.getAdapterPosition()).getNotificationType();

                        // Types other than meal and subject, or empty or missing ids, do nothing on tap.
                        if(type.equals("meal") && arrayList.get(officialAnnouncementViewHolder.getAdapterPosition()).getStrMealID() != null && arrayList.get(officialAnnouncementViewHolder.getAdapterPosition()).getStrMealID().length() > 0) {
                            // A one-element id list with currentNumber 0 opens the meal viewer on
                            // exactly that meal. queryMeal true goes with a meal id, as in
                            // navToNotification, which sends false when it passes a photo id
                            // instead.
                            ArrayList<String> photoObjectIDArray = new ArrayList<>();
                            photoObjectIDArray.add(arrayList.get(officialAnnouncementViewHolder.getAdapterPosition()).getStrMealID());

                            Intent mealIntent = new Intent(mContext, MealScrollViewActivity.class);
                            mealIntent.putExtra("photo_object_id", arrayList.get(officialAnnouncementViewHolder.getAdapterPosition()).getStrMealID());
                            mealIntent.putExtra("currentNumber", 0);
                            mealIntent.putStringArrayListExtra("photo_id", photoObjectIDArray);
                            mealIntent.putExtra("ga_from","From Notification Official Announcement");
                            mealIntent.putExtra("queryMeal", true);
                            mContext.startActivity(mealIntent);
                        }else if(type.equals("subject") && arrayList.get(officialAnnouncementViewHolder.getAdapterPosition()).getStrSubject() != null && arrayList.get(officialAnnouncementViewHolder.getAdapterPosition()).getStrSubject().length() > 0) {
                            // A subject opens the subject screen with only the subject string as
                            // its extra.
                            Intent mealListIntent = new Intent(mContext, NotificationSubjectActivity.class);
                            mealListIntent.putExtra("str_subject", arrayList.get(officialAnnouncementViewHolder.getAdapterPosition()).getStrSubject());
                            mContext.startActivity(mealListIntent);
                        }
                    }
                }
            });

        }else {
            // User activity row. It shows an avatar with a type badge, a text line built from the
            // user name plus an action phrase, the relative time, an optional photo thumbnail and
            // an optional follow button.
            final ViewHolder viewHolder = (ViewHolder) holder;

            // These five types show the app logo in place of an avatar. Clearing Glide first
            // cancels any load still pending for this recycled view, which would otherwise replace
            // the logo when it finished.
            if(arrayList.get(position).getNotificationType().equals("userScore") || arrayList.get(position).getNotificationType().equals("bookmarkScore") ||
                    arrayList.get(position).getNotificationType().equals("likeScore") || arrayList.get(position).getNotificationType().equals("BookmarkedAndPostAtTheSameRestaurant") ||
                    arrayList.get(position).getNotificationType().equals("recommendBookmarkShop")) {
                Glide.with(mContext).clear(viewHolder.ivUserProfile);
                viewHolder.ivUserProfile.setImageResource(R.drawable.logo);

                // recommendBookmarkShop gets the bookmark badge; the other four types share the
                // grey badge.
                if(arrayList.get(position).getNotificationType().equals("recommendBookmarkShop")) {
                    viewHolder.ivType.setImageResource(R.drawable.bookmark_type);
                    viewHolder.typeImageLayout.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.ivType.setImageResource(R.drawable.menu_gray_type);
                    viewHolder.typeImageLayout.setVisibility(View.VISIBLE);
                }
            }else {
                // A non-empty profile URL loads with the default image as placeholder. Otherwise
                // the view is cleared and given the default image, for the same recycling reason
                // as above.
                if (arrayList.get(position).getProfileUrl() != null && arrayList.get(position).getProfileUrl().length() > 0) {

                    Uri tempUrl = Uri.parse(arrayList.get(position).getProfileUrl());

                    Glide.with(mContext).load(tempUrl)
                            .placeholder(R.drawable.profile_default)
                            .into(viewHolder.ivUserProfile);
                } else {
                    Glide.with(mContext).clear(viewHolder.ivUserProfile);
                    viewHolder.ivUserProfile.setImageResource(R.drawable.profile_default);
                }

                // The badge is chosen by type; any type not listed in these branches hides the
                // whole badge card.
                if (arrayList.get(position).getNotificationType().equals("comment") || arrayList.get(position).getNotificationType().equals("kPAPActivityTypeCommentSubscribed") ||
                        arrayList.get(position).getNotificationType().equals("mention") || arrayList.get(position).getNotificationType().equals("photoMention")) {
                    viewHolder.ivType.setImageResource(R.drawable.post_type);
                    viewHolder.typeImageLayout.setVisibility(View.VISIBLE);
                } else if (arrayList.get(position).getNotificationType().equals("like")) {
                    viewHolder.ivType.setImageResource(R.drawable.like_type);
                    viewHolder.typeImageLayout.setVisibility(View.VISIBLE);
                } else if (arrayList.get(position).getNotificationType().equals("follow")) {
                    viewHolder.ivType.setImageResource(R.drawable.follow_type);
                    viewHolder.typeImageLayout.setVisibility(View.VISIBLE);
                } else if (arrayList.get(position).getNotificationType().equals("favorite")) {
                    viewHolder.ivType.setImageResource(R.drawable.bookmark_profile);
                    viewHolder.typeImageLayout.setVisibility(View.VISIBLE);
                } else if (arrayList.get(position).getNotificationType().equals("join")) {
                    viewHolder.ivType.setImageResource(R.drawable.join_type);
                    viewHolder.typeImageLayout.setVisibility(View.VISIBLE);
                }else if (arrayList.get(position).getNotificationType().equals("recommendBookmarkShop")) {
                    viewHolder.ivType.setImageResource(R.drawable.bookmark_type);
                    viewHolder.typeImageLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.typeImageLayout.setVisibility(View.GONE);
                }
            }

            // The trailing space separates the name from the action phrase appended below. The
            // score and recommendation types replace this text entirely.
            viewHolder.tvNotificationUserName.setText(arrayList.get(position).getUserName() + " ");

            // Sets the name's right margin to 80 dp on every bind. This undoes the 105 dp that a
            // follow row with a visible button may have left on this recycled holder.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.tvNotificationUserName.getLayoutParams();
            layoutParams.rightMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics()));
            viewHolder.tvNotificationUserName.setLayoutParams(layoutParams);

            // The time stays blank when the item has no creation date, so calculateTimeDiff is
            // called only with a non-null date.
            if (arrayList.get(position).getActivityCreateDate() != null) {

                String timeDiff = calculateTimeDiff(arrayList.get(position).getActivityCreateDate());
                viewHolder.tvTime.setText(timeDiff);
            } else {
                viewHolder.tvTime.setText("");
            }

            if (tfNotoSansMedium != null) {
                viewHolder.tvTime.setTypeface(tfNotoSansMedium);
            }

            // The follow button is hidden by default; only the follow branch below can show it
            // again.
            viewHolder.btnFollow.setVisibility(View.GONE);

            // Only the language code is compared. "zh" joins the count phrases without spaces, and
            // every other language uses single spaces between the parts.
            Locale locale = MenuUtils.getCurrentLocale(mContext);
            String currentLanguage = locale.getLanguage();

            // Types tied to a photo or post show the thumbnail; the remaining types hide it in the
            // else branch.
            if (arrayList.get(position).getNotificationType().equals("comment") ||
                    arrayList.get(position).getNotificationType().equals("like") || arrayList.get(position).getNotificationType().equals("favorite") ||
                    arrayList.get(position).getNotificationType().equals("mention") || arrayList.get(position).getNotificationType().equals("photoMention")
                    || arrayList.get(position).getNotificationType().equals("kPAPActivityTypeCommentSubscribed") || arrayList.get(position).getNotificationType().equals("bookmarkScore") ||
                    arrayList.get(position).getNotificationType().equals("likeScore") || arrayList.get(position).getNotificationType().equals("BookmarkedAndPostAtTheSameRestaurant")) {

                viewHolder.ivPhoto.setVisibility(View.VISIBLE);

                // Without a URL, the pending load is cancelled and the bitmap is set to null, so
                // an earlier item's photo does not stay in the recycled view.
                if (arrayList.get(position).getPhotoUrl() != null && arrayList.get(position).getPhotoUrl().length() > 0) {

                    Uri tempUri = Uri.parse(arrayList.get(position).getPhotoUrl());

                    Glide.with(mContext).load(tempUri).into(viewHolder.ivPhoto);
                } else {

                    Glide.with(mContext).clear(viewHolder.ivPhoto);
                    viewHolder.ivPhoto.setImageBitmap(null);
                }

                // The comment phrase applies only when the commented photo belongs to the current
                // user, so this line needs a logged-in ParseUser. A comment on someone else's
                // photo matches none of the later branches and keeps just the name.
                if (arrayList.get(position).getPhotoUserID() != null && arrayList.get(position).getNotificationType().equals("comment") && (arrayList.get(position).getPhotoUserID().equals(ParseUser.getCurrentUser().getObjectId()))) {

                    // Count phrasing, repeated for every type below: a count of 0 or 1 appends the
                    // single-actor phrase, and a larger count puts count minus one between
                    // comment_add and other_comment. With commentCount 4 in English, this appends
                    // comment_add, then " 3 ", then other_comment, a space and the video phrase.
                    if (arrayList.get(position).getBoolVideo()) {
                        if (arrayList.get(position).getCommentCount() <= 1) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.post_your_video));
                        } else {
                            if (currentLanguage.equals("zh")) {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getCommentCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.post_your_video));
                            } else {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getCommentCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.post_your_video));
                            }
                        }
                    } else {
                        if (arrayList.get(position).getCommentCount() <= 1) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.post_your_photo));
                        } else {
                            if (currentLanguage.equals("zh")) {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getCommentCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.post_your_photo));
                            } else {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getCommentCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.post_your_photo));
                            }
                        }
                    }
                } else if (arrayList.get(position).getNotificationType().equals("like")) {
                    // Likes use likeCount, choose the video or photo phrase by getBoolVideo, and
                    // follow the same count rule.
                    if (arrayList.get(position).getBoolVideo()) {
                        if (arrayList.get(position).getLikeCount() <= 1) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.like_your_video));
                        } else {
                            if (currentLanguage.equals("zh")) {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getLikeCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.like_your_video));
                            } else {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getLikeCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.like_your_video));
                            }
                        }
                    } else {
                        if (arrayList.get(position).getLikeCount() <= 1) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.like_your_photo));
                        } else {
                            if (currentLanguage.equals("zh")) {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getLikeCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.like_your_photo));
                            } else {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getLikeCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.like_your_photo));
                            }
                        }
                    }
                } else if (arrayList.get(position).getNotificationType().equals("favorite")) {
                    // Bookmarks use favoriteCount under the same rule, with their own video and
                    // photo phrases.
                    if (arrayList.get(position).getBoolVideo()) {
                        if (arrayList.get(position).getFavoriteCount() <= 1) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.bookmark_your_video));
                        } else {
                            if (currentLanguage.equals("zh")) {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getFavoriteCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.bookmark_your_video));
                            } else {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getFavoriteCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.bookmark_your_video));
                            }
                        }
                    } else {
                        if (arrayList.get(position).getFavoriteCount() <= 1) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.bookmark_your_photo));
                        } else {
                            if (currentLanguage.equals("zh")) {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getFavoriteCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.bookmark_your_photo));
                            } else {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getFavoriteCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.bookmark_your_photo));
                            }
                        }
                    }
                } else if (arrayList.get(position).getNotificationType().equals("mention")) {
                    // Mentions in comments and mentions in posts both use mentionCount and have no
                    // video variant.
                    if (arrayList.get(position).getMentionCount() <= 1) {
                        viewHolder.tvNotificationUserName.append(mResources.getString(R.string.mention_your_comment));
                    } else {
                        if (currentLanguage.equals("zh")) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getMentionCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.mention_your_comment));
                        } else {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getMentionCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.mention_your_comment));
                        }
                    }
                } else if (arrayList.get(position).getNotificationType().equals("photoMention")) {
                    if (arrayList.get(position).getMentionCount() <= 1) {
                        viewHolder.tvNotificationUserName.append(mResources.getString(R.string.mention_your_post));
                    } else {
                        if (currentLanguage.equals("zh")) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getMentionCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.mention_your_post));
                        } else {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getMentionCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.mention_your_post));
                        }
                    }
                } else if (arrayList.get(position).getNotificationType().equals("kPAPActivityTypeCommentSubscribed")) {
                    // Replies on a subscribed thread use replyCount, with video and photo
                    // variants.
                    if (arrayList.get(position).getBoolVideo()) {
                        if (arrayList.get(position).getReplyCount() <= 1) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.reply_your_video));
                        } else {
                            if (currentLanguage.equals("zh")) {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getReplyCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.reply_your_video));
                            } else {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getReplyCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.reply_your_video));
                            }
                        }
                    } else {
                        if (arrayList.get(position).getReplyCount() <= 1) {
                            viewHolder.tvNotificationUserName.append(mResources.getString(R.string.reply_your_photo));
                        } else {
                            if (currentLanguage.equals("zh")) {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + (arrayList.get(position).getReplyCount() - 1) + mResources.getString(R.string.other_comment) + mResources.getString(R.string.reply_your_photo));
                            } else {
                                viewHolder.tvNotificationUserName.append(mResources.getString(R.string.comment_add) + " " + (arrayList.get(position).getReplyCount() - 1) + " " + mResources.getString(R.string.other_comment) + " " + mResources.getString(R.string.reply_your_photo));
                            }
                        }
                    }
                } else if (arrayList.get(position).getNotificationType().equals("bookmarkScore")) {
                    // The three score types replace the whole line, user name included, with fixed
                    // text; this branch does not read the item's counts.
                    viewHolder.tvNotificationUserName.setText("美食分享被收藏 3 次，得到 10 個棒果");
                } else if (arrayList.get(position).getNotificationType().equals("likeScore")) {
                    viewHolder.tvNotificationUserName.setText("分享累積得到 20 個讚，得到 1 個棒果");
                } else if (arrayList.get(position).getNotificationType().equals("BookmarkedAndPostAtTheSameRestaurant")) {
                    viewHolder.tvNotificationUserName.setText("探險者吃了你推薦的美食！推坑成功得到 30 個棒果");
                }
            } else {
                // Types without a photo: follow, join, recommendation, score and any unrecognised
                // type, which keeps just the name.
                viewHolder.ivPhoto.setVisibility(View.GONE);

                if (arrayList.get(position).getNotificationType().equals("follow")) {
                    viewHolder.tvNotificationUserName.append(mResources.getString(R.string.following_you));

                    // The button is offered only when FollowingUserCache has no entry for this
                    // user. The name's right margin grows to 105 dp so the text stays clear of the
                    // button.
                    if (FollowingUserCache.get(arrayList.get(position).getFollowUserID()) == null) {
                        ViewGroup.MarginLayoutParams tempLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.tvNotificationUserName.getLayoutParams();
                        tempLayoutParams.rightMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, mContext.getResources().getDisplayMetrics()));
                        viewHolder.tvNotificationUserName.setLayoutParams(tempLayoutParams);

                        viewHolder.btnFollow.setText(mResources.getString(R.string.follow));
                        // The full unfollowed style is set again here, because the follow click
                        // handler may have restyled this recycled button for an earlier item.
                        viewHolder.btnFollow.setBackgroundResource(R.drawable.button_opacity);
                        viewHolder.btnFollow.setTextColor(mContext.getResources().getColor(R.color.backgroundColor));
                        viewHolder.btnFollow.setTypeface(Typeface.DEFAULT);
                        viewHolder.btnFollow.setVisibility(View.VISIBLE);
                    }

                } else if (arrayList.get(position).getNotificationType().equals("join")) {
                    viewHolder.tvNotificationUserName.append(mResources.getString(R.string.join_us));

                } else if (arrayList.get(position).getNotificationType().equals("recommendBookmarkShop")) {
                    // The recommendation row shows the item's content in place of the name.
                    viewHolder.tvNotificationUserName.setText(arrayList.get(position).getNotificationContent());

                }else if (arrayList.get(position).getNotificationType().equals("userScore")) {

                    // userScore text. Detail items read a server-supplied template in the current
                    // language; a non-detail item always uses the sentence built from resources
                    // with likeCount.
                    if (arrayList.get(position).isBoolUserScoreDetail()) {

                        // Level-up types format the template with two numbers, commentCount first
                        // and likeCount second. For example, counts 5 and 12 fill the first and
                        // second placeholders with 5 and 12.
                        if(levelUpTitleTypeArray.indexOf(arrayList.get(position).getStrUserScoresType()) != -1 || levelUpTypeArray.indexOf(arrayList.get(position).getStrUserScoresType()) != -1) {

                            // When the template for the current language is missing or empty, this
                            // stays empty and the row's text becomes an empty string.
                            String tempContent = "";

                            if (currentLanguage.equals("zh")) {
                                if(arrayList.get(position).getNotificationContent() != null && arrayList.get(position).getNotificationContent().length() > 0) {
                                    tempContent = arrayList.get(position).getNotificationContent();
                                }
                            } else {
                                if(arrayList.get(position).getStrNotificationContentEn() != null && arrayList.get(position).getStrNotificationContentEn().length() > 0) {
                                    tempContent = arrayList.get(position).getStrNotificationContentEn();
                                }
                            }

                            // The template must not ask for more than these two arguments, or
                            // String.format throws a MissingFormatArgumentException.
                            String tempStrContent = String.format(tempContent, arrayList.get(position).getCommentCount(), arrayList.get(position).getLikeCount());
                            viewHolder.tvNotificationUserName.setText(tempStrContent);
                        }else {
                            // Other detail score types format the template with likeCount only.
                            // Without a template, the text is achievement_get, the count and
                            // achievement_one_bar_add, spaced apart except in Chinese.
                            if (currentLanguage.equals("zh")) {
                                if(arrayList.get(position).getNotificationContent() != null && arrayList.get(position).getNotificationContent().length() > 0) {
                                    String tempContent = arrayList.get(position).getNotificationContent();
                                    tempContent = String.format(tempContent, arrayList.get(position).getLikeCount());
                                    viewHolder.tvNotificationUserName.setText(tempContent);
                                }else {
                                    viewHolder.tvNotificationUserName.setText(mContext.getString(R.string.achievement_get) + arrayList.get(position).getLikeCount() + mContext.getString(R.string.achievement_one_bar_add));
                                }
                            }else {
                                if (arrayList.get(position).getStrNotificationContentEn() != null && arrayList.get(position).getStrNotificationContentEn().length() > 0) {
                                    String tempContent = arrayList.get(position).getStrNotificationContentEn();
                                    tempContent = String.format(tempContent, arrayList.get(position).getLikeCount());
                                    viewHolder.tvNotificationUserName.setText(tempContent);
                                }else {
                                    viewHolder.tvNotificationUserName.setText(mContext.getString(R.string.achievement_get) + " " + arrayList.get(position).getLikeCount() + " " + mContext.getString(R.string.achievement_one_bar_add));
                                }
                            }
                        }
                    } else {
                        if (currentLanguage.equals("zh")) {
                            viewHolder.tvNotificationUserName.setText(mContext.getString(R.string.achievement_get) + arrayList.get(position).getLikeCount() + mContext.getString(R.string.achievement_one_bar_add));
                        }else {
                            viewHolder.tvNotificationUserName.setText(mContext.getString(R.string.achievement_get) + " " + arrayList.get(position).getLikeCount() + " " + mContext.getString(R.string.achievement_one_bar_add));
                        }
                    }
                }
            }

            // Row tap: marks the item read once, stores that on its ParseObject without waiting,
            // then navigates by type. The background is not redrawn here; it changes the next time
            // this row is bound.
            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                        // The read check makes a repeated tap skip the save and go straight to
                        // navigation.
                        if (!arrayList.get(viewHolder.getAdapterPosition()).isBoolRead()) {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolRead(true);

                            if (arrayList.get(viewHolder.getAdapterPosition()).getNotiObject() != null) {

                                ParseObject tempObject = arrayList.get(viewHolder.getAdapterPosition()).getNotiObject();
                                tempObject.put("read", true);
                                // The save runs in the background and navigation starts
                                // immediately, without waiting for it to finish.
                                tempObject.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // Save failures are ignored.
                                    }
                                });
                            }
                        }

                        navToNotification(viewHolder.getAdapterPosition());
                    }
                }
            });

            // Read items get the grey background and unread items the white one; this is where the
            // mark-all-read refresh becomes visible.
            if (arrayList.get(position).isBoolRead()) {
                viewHolder.rowLayout.setBackgroundResource(R.drawable.notification_background_grey);
            } else {
                viewHolder.rowLayout.setBackgroundResource(R.drawable.notification_background_white);
            }

            // The follow flag stops repeated taps from sending a second request. The button
            // switches to the following style at once, without waiting for pushFollow's result.
            viewHolder.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                        if (!arrayList.get(viewHolder.getAdapterPosition()).isBoolFollow()) {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolFollow(true);

                            pushFollow(viewHolder.getAdapterPosition());

                            viewHolder.btnFollow.setText(mResources.getString(R.string.following));
                            viewHolder.btnFollow.setBackgroundResource(R.drawable.button_green_round);
                            viewHolder.btnFollow.setTextColor(mContext.getResources().getColor(R.color.background));

                            if (tfNotoSansMedium != null) {
                                viewHolder.btnFollow.setTypeface(tfNotoSansMedium);
                            }

                            viewHolder.btnFollow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends a follow request for the item's followUserID through a cloud function. When the device
     * is offline, it only shows a toast and sends nothing. The callback looks the item up again by
     * the position passed in.
     */
    public final void pushFollow(final int position) {

        if (!MenuUtils.isOnline(mContext)) {

            MenuUtils.toast(mContext, R.string.please_check_network);
        } else {

            HashMap<String, Object> params = new HashMap<String, Object>();
            // followUserID must be non-null, because equals is called on it below.
            params.put("toUserID", arrayList.get(position).getFollowUserID());
            params.put("followStatus", true);

            // Two accounts named by string resources add a checkFollowBadge flag to the request.
            if (arrayList.get(position).getFollowUserID().equals(mContext.getString(R.string.kang_menu_account)) || arrayList.get(position).getFollowUserID().equals(mContext.getString(R.string.miya_menu_account))) {

                params.put("checkFollowBadge", true);
            }

                ParseCloud.callFunctionInBackground(mContext.getString(R.string.create_user_follow), params, new FunctionCallback<Object>() {
                public void done(Object result, ParseException e) {

                    // On success, the change is flagged in preferences, the user is added to
                    // FollowingUserCache so later binds hide the follow button, and the newbie
                    // follow mission is checked with the followed id. Errors are only logged.
                    if (e == null) {

                        AppPreferencesHelper.setPrefBoolFollowChange(true);

                        FollowingUserCache.put(arrayList.get(position).getFollowUserID(), arrayList.get(position).getParseUser());

                        MenuUtils.completeNewbieFollowMission(mContext, arrayList.get(position).getFollowUserID());

                    } else {
                        Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Opens the screen for a row by its type. Photo-related types go to the meal viewer,
     * recommendBookmarkShop to the recommended shops, userScore to achievements, and every other
     * type to the account page of followUserID. It expects a valid position, which the row tap
     * handler checks first.
     */
    public final void navToNotification(int position) {

        if (arrayList.get(position).getNotificationType().equals("like") || arrayList.get(position).getNotificationType().equals("comment") ||
                arrayList.get(position).getNotificationType().equals("mention") || arrayList.get(position).getNotificationType().equals("favorite") ||
                arrayList.get(position).getNotificationType().equals("kPAPActivityTypeCommentSubscribed") || arrayList.get(position).getNotificationType().equals("photoMention") || arrayList.get(position).getNotificationType().equals("bookmarkScore") ||
                arrayList.get(position).getNotificationType().equals("likeScore") || arrayList.get(position).getNotificationType().equals("BookmarkedAndPostAtTheSameRestaurant")) {

            // A null photo owner id shows the cache_delete message instead of opening the viewer.
            if (arrayList.get(position).getPhotoUserID() == null) {

                MenuUtils.toast(mContext, mResources.getString(R.string.cache_delete));
            } else {
                Intent photoIntent = new Intent(mContext, MealScrollViewActivity.class);
                photoIntent.putExtra("currentNumber", 0);
                photoIntent.putExtra("ga_from","From Notification User Page");

                // getStrMealID must be non-null here. With a meal id, the viewer queries that meal
                // and scrolls to the notification's photo within it through index_object_id.
                // Without one, it opens the single photo by the photo's own objectId.
                if (arrayList.get(position).getStrMealID().length() > 0) {
                    photoIntent.putExtra("queryMeal", true);
                    photoIntent.putExtra("photo_object_id", arrayList.get(position).getStrMealID());

                    ArrayList<String> photoObjectIDArray = new ArrayList<>();
                    photoObjectIDArray.add(arrayList.get(position).getStrMealID());
                    photoIntent.putStringArrayListExtra("photo_id", photoObjectIDArray);
                    photoIntent.putExtra("boolScrollToCertainIndex", true);
                    photoIntent.putExtra("index_object_id", arrayList.get(position).getPhotoObject().getObjectId());
                } else {
                    photoIntent.putExtra("queryMeal", false);
                    photoIntent.putExtra("photo_object_id", arrayList.get(position).getPhotoObject().getObjectId());

                    ArrayList<String> photoObjectIDArray = new ArrayList<>();
                    photoObjectIDArray.add(arrayList.get(position).getPhotoObject().getObjectId());
                    photoIntent.putStringArrayListExtra("photo_id", photoObjectIDArray);
                }
                mContext.startActivity(photoIntent);
            }
        } else if (arrayList.get(position).getNotificationType().equals("recommendBookmarkShop")) {
            Intent recommendBookmarkShopIntent = new Intent(mContext, RecommendBookmarkShopActivity.class);

            // Location and survey extras are added only when the stored object has a location key,
            // and surveyObjectId is looked for only in that case. getNotiObject must be non-null
            // for this type.
            if (arrayList.get(position).getNotiObject().containsKey("location")) {
                ParseGeoPoint tempGeoPoint = arrayList.get(position).getNotiObject().getParseGeoPoint("location");

                // A null geo point is skipped, leaving the shop screen without coordinates.
                if (tempGeoPoint != null) {
                    recommendBookmarkShopIntent.putExtra("user_lat", tempGeoPoint.getLatitude());
                    recommendBookmarkShopIntent.putExtra("user_lng", tempGeoPoint.getLongitude());
                }

                if (arrayList.get(position).getNotiObject().containsKey("surveyObjectId")) {
                    recommendBookmarkShopIntent.putExtra("survey_id", arrayList.get(position).getNotiObject().getString("surveyObjectId"));
                }
            }

            mContext.startActivity(recommendBookmarkShopIntent);
        } else if (arrayList.get(position).getNotificationType().equals("userScore")) {
            Intent intent = new Intent(mContext, UserAchievementActivity.class);
            // This flag is always sent as true from the notification list.
            intent.putExtra("bool_complete_newbie", true);

            mContext.startActivity(intent);
        } else {
            // Follow, join and any other type open the account page of the user in followUserID.
            Intent userPageIntent = new Intent(mContext, FriendAccountActivity.class);
            userPageIntent.putExtra("user_object_id", arrayList.get(position).getFollowUserID());
            mContext.startActivity(userPageIntent);
        }
    }

    /**
     * Turns the age of notificationDate into its largest fitting unit: months of 30 days, then
     * weeks, days, hours, minutes or seconds, each with a singular or plural resource string. Each
     * field below is a remainder after the larger units, but only the first nonzero one is shown.
     */
    public final String calculateTimeDiff(Date notificationDate) {

        String tempStr;
        Long diffMilliSec;
        int diffDays, diffHours, diffMinutes, diffSeconds;

        Date tempDate = new Date();
        // Positive for past dates. A future date gives a negative difference, so every field is
        // zero or negative and the code drops through to the seconds branch.
        diffMilliSec = tempDate.getTime() - notificationDate.getTime();

        // Example: 90 minutes gives diffDays 0 and diffHours 1, so the result is "1 " plus the
        // hour string. 45 days gives diffDays 45.
        diffDays = (int) TimeUnit.MILLISECONDS.toDays(diffMilliSec);
        // Hours left over after whole days, from 0 to 23 for past dates.
        diffHours = (int) (TimeUnit.MILLISECONDS.toHours(diffMilliSec) - TimeUnit.DAYS.toHours(diffDays));
        // Minutes left over after whole hours, from 0 to 59 for past dates.
        diffMinutes = (int) (TimeUnit.MILLISECONDS.toMinutes(diffMilliSec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diffMilliSec)));
        // Used only when the difference is under one minute, where this value equals the whole
        // seconds elapsed.
        diffSeconds = (int) (TimeUnit.MILLISECONDS.toSeconds(diffMilliSec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TimeUnit.MILLISECONDS.toHours(diffMilliSec))));


        // A null context returns an empty string before any resource lookup.
        if (mContext == null) {
            tempStr = "";
            return tempStr;
        } else if (diffDays > 0) {
            // Example: 45 days gives "1 month"; 20 days gives 0 months and 2 weeks; 10 days gives
            // "1 week"; 3 days gives "3 days". Sixty or more days use the plural months string.
            int tempDays = diffDays / 30;
            int tempWeeks = diffDays / 7;

            if (tempDays >= 2) {
                tempStr = tempDays + " " + mResources.getString(R.string.months);
                return tempStr;
            } else if (tempDays == 1) {
                tempStr = tempDays + " " + mResources.getString(R.string.month);
                return tempStr;
            } else if (tempWeeks >= 2) {
                tempStr = tempWeeks + " " + mResources.getString(R.string.weeks);
                return tempStr;
            } else if (tempWeeks == 1) {
                tempStr = tempWeeks + " " + mResources.getString(R.string.week);
                return tempStr;
            } else if (diffDays >= 2) {
                tempStr = diffDays + " " + mResources.getString(R.string.days);
                return tempStr;
            } else {
                tempStr = diffDays + " " + mResources.getString(R.string.day);
                return tempStr;
            }
        } else if (diffHours > 0) {
            if (diffHours >= 2) {
                tempStr = diffHours + " " + mResources.getString(R.string.hours);
                return tempStr;
            } else {
                tempStr = diffHours + " " + mResources.getString(R.string.hour);
                return tempStr;
            }
        } else if (diffMinutes > 0) {
            if (diffMinutes >= 2) {
                tempStr = diffMinutes + " " + mResources.getString(R.string.minutes);
                return tempStr;
            } else {
                tempStr = diffMinutes + " " + mResources.getString(R.string.minute);
                return tempStr;
            }
        } else {

            // Negative values from a future date show as one second; 0 stays 0 and uses the
            // singular string.
            if (diffSeconds < 0) {
                diffSeconds = 1;
            }

            if (diffSeconds >= 2) {
                tempStr = diffSeconds + " " + mResources.getString(R.string.seconds);
                return tempStr;
            } else {
                tempStr = diffSeconds + " " + mResources.getString(R.string.second);
                return tempStr;
            }
        }
    }

    /**
     * Counts every item, headers and announcements included, so adapter positions index arrayList
     * directly.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holder for user rows, inflated from notificaiton_user_page_row. Its views are looked up once
     * here and reused across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivUserProfile;
        public TextView tvNotificationUserName;
        public RoundedImageView ivPhoto;
        public RelativeLayout rowLayout;
        public TextView tvTime;

        public CardView typeImageLayout;
        public ImageView ivType;

        public Button btnFollow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivUserProfile = itemView.findViewById(R.id.iv_notification_user_profile);
            tvNotificationUserName = itemView.findViewById(R.id.tv_notification_user_name);
            ivPhoto = itemView.findViewById(R.id.iv_notification_photo);
            rowLayout = itemView.findViewById(R.id.notification_user_page_row);
            tvTime = itemView.findViewById(R.id.tv_notification_calculate_time);

            typeImageLayout = itemView.findViewById(R.id.notification_user_page_image_layout);
            ivType = itemView.findViewById(R.id.iv_notification_type);

            btnFollow = itemView.findViewById(R.id.notification_user_page_follow_button);
        }
    }

    /**
     * Holder for section headers. rootLayout's params are cast to RecyclerView.LayoutParams during
     * binding, so it must be the item's root view.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvUnreadCount;
        public RelativeLayout rootLayout;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.notification_user_page_title_row_title);
            tvUnreadCount = itemView.findViewById(R.id.notification_user_page_title_row_total_unread);
            rootLayout = itemView.findViewById(R.id.notification_user_page_title_row);
        }
    }

    /**
     * Holder for announcement cards; the whole card is the tap target, and
     * tvOfficialLatestAnnouncement only gets its typeface during binding.
     */
    public static class OfficialAnnouncementViewHolder extends RecyclerView.ViewHolder {

        public CardView mOfficialAnnouncementCardView;
        public TextView tvOfficialLatestAnnouncement;
        public TextView tvOfficialAnnouncementTitle;
        public TextView tvOfficialAnnouncementContent;
        public TextView tvOfficialAnnouncementTime;
        public ImageView ivOfficialAnnouncementArrow;
        public ImageView ivOfficialAnnouncement;

        public OfficialAnnouncementViewHolder(@NonNull View itemView) {
            super(itemView);
            mOfficialAnnouncementCardView = itemView.findViewById(R.id.cardview_official_announcement);
            tvOfficialLatestAnnouncement = itemView.findViewById(R.id.tv_official_latest_announcement);
            tvOfficialAnnouncementTitle = itemView.findViewById(R.id.tv_official_announcement_title);
            tvOfficialAnnouncementContent = itemView.findViewById(R.id.tv_official_announcement_content);
            tvOfficialAnnouncementTime = itemView.findViewById(R.id.tv_official_announcement_time);
            ivOfficialAnnouncementArrow = itemView.findViewById(R.id.iv_official_announcement_arrow);
            ivOfficialAnnouncement = itemView.findViewById(R.id.iv_official_announcement);
        }
    }
}
