/*
 * Binds a list of notification records to list rows and sends taps on those rows to the matching
 * screen. getView reuses row views through a ViewHolder kept as the view tag. It then fills the
 * avatar, preview image, message text, relative time, bottom separator and read or unread
 * background from the item's type string and counters. A tap marks the item read, both locally and
 * on its Parse object, and then navToNotification picks the target activity from the same type
 * strings. The nine photo-related types are listed separately in getView and navToNotification, so
 * the two lists must be kept in step.
 */
package com.obnovo.menu.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.bookmark.RecommendBookmarkShopActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes show up the next
     * time rows are bound. It must not be null, because getCount reads its size.
     */
    public LinkedList<MENUNotification> arrayList = null;
    public Context mContext = null;
    /**
     * Points back to this adapter. Nothing in the shown code reads it.
     */
    public NotificationAdapter mAdapter = null;
    /**
     * Cached from the context in the constructor and used for every localized string in the row
     * text and the time labels.
     */
    public Resources mResources;

    public LayoutInflater myInflater;

    /**
     * All four fields are filled here from the given context and list, so the context must be
     * non-null. The list is stored by reference.
     */
    public NotificationAdapter(Context c, LinkedList<MENUNotification> personArray) {
        this.myInflater = LayoutInflater.from(c);
        this.mContext = c;
        this.mAdapter = this;
        this.arrayList = personArray;
        mResources = mContext.getResources();
    }

    public int getCount() {
        return arrayList.size();
    }

    public MENUNotification getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Uses the position itself as the id, so ids change when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses one row. Each bind resets every view it touches (text, colour, images,
     * visibility, listener, background), because a recycled row still carries the previous item's
     * state.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;

        // A null convertView means there is no row to reuse, so the layout is inflated once and
        // its child views are looked up and cached in a new holder.
        if (convertView == null) {
            v = myInflater.inflate(R.layout.notification_row_layout, parent, false);

            holder = new ViewHolder();
            holder.ivUserProfile = (RoundedImageView) v.findViewById(R.id.notification_row_layout_imageview_user);
            holder.tvNotificationUserName = (TextView) v.findViewById(R.id.notification_row_layout_textview_name);
            holder.ivPhoto = (RoundedImageView) v.findViewById(R.id.notification_row_layout_imageview_photo);
            holder.rowLayout = (RelativeLayout) v.findViewById(R.id.notification_row_layout);
            holder.tvTime = (TextView) v.findViewById(R.id.notification_row_layout_textview_time_diff);
            holder.viewBottomLine = v.findViewById(R.id.view_last_row_bottom);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Resets the name colour before any type-specific text is applied.
        initViewRow(holder);

        // These four system-generated types show a fixed drawable instead of a remote avatar. Any
        // pending Picasso load for this view is cancelled first, so a late download started for a
        // recycled row cannot overwrite the drawable.
        if(arrayList.get(position).getNotificationType().equals("bookmarkScore") || arrayList.get(position).getNotificationType().equals("likeScore") ||
                arrayList.get(position).getNotificationType().equals("BookmarkedAndPostAtTheSameRestaurant") || arrayList.get(position).getNotificationType().equals("recommendBookmarkShop")) {
            Picasso.with(mContext).cancelRequest(holder.ivUserProfile);
            holder.ivUserProfile.setImageResource(R.drawable.kindpeace_profile_dark);
        }
        else {
            // A null or empty profile URL clears the image and cancels any in-flight load.
            // Otherwise Picasso shows the gray placeholder until the download arrives.
            if (arrayList.get(position).getProfileUrl() != null && arrayList.get(position).getProfileUrl().length() > 0) {
                Uri profileUri = Uri.parse(arrayList.get(position).getProfileUrl());
                Picasso.with(mContext).load(profileUri).placeholder(R.drawable.kindpeacegray).into(holder.ivUserProfile);
            } else {
                Picasso.with(mContext).cancelRequest(holder.ivUserProfile);
                holder.ivUserProfile.setImageBitmap(null);
            }
        }

        // setText replaces whatever a recycled row held. The trailing space separates the name
        // from the phrase that the type branches below append.
        holder.tvNotificationUserName.setText(arrayList.get(position).getUserName() + " ");

        // A missing creation date gives an empty time label rather than a call to
        // calculateTimeDiff, which would fail on a null date.
        if (arrayList.get(position).getActivityCreateDate() != null) {
            String timeDiff = calculateTimeDiff(arrayList.get(position).getActivityCreateDate());
            holder.tvTime.setText(timeDiff);
        } else {
            holder.tvTime.setText("");
        }

        if (arrayList.size() > 0) {
            // Only the last row can hide its separator. Every other row always shows it.
            if (position == arrayList.size() - 1) {

                // Estimates the list height as a fixed 80dp per row and compares it with the
                // screen height minus a 99dp footer allowance. For example, at density 2.0, 12
                // rows give 12 × 160 = 1920px, which exceeds a 1920px screen minus 198px = 1722px,
                // so the last line is hidden.
                int contentHeight = 0;
                int phoneScreenHight = mContext.getResources().getDisplayMetrics().heightPixels;

                float rowHeight = 80;
                float rowHeightPixel = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        rowHeight,
                        mContext.getResources().getDisplayMetrics()
                );

                contentHeight = (int) (rowHeightPixel * arrayList.size());

                float footerSpaceHeight = 99;
                int footerSpaceHeightPixel = (int)(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        footerSpaceHeight,
                        mContext.getResources().getDisplayMetrics()
                ));

                // hide the bottom line of the last row when the list fills the screen
                if(contentHeight > phoneScreenHight - footerSpaceHeightPixel){
                    holder.viewBottomLine.setVisibility(View.GONE);
                }
                else{
                    holder.viewBottomLine.setVisibility(View.VISIBLE);
                }

            } else {
                holder.viewBottomLine.setVisibility(View.VISIBLE);
            }
        }

        // Same nine photo-related types that navToNotification sends to the meal screen. These
        // rows show the preview image, and every other type hides it.
        if (arrayList.get(position).getNotificationType().equals("comment") || arrayList.get(position).getNotificationType().equals("like") || arrayList.get(position).getNotificationType().equals("favorite")
                || arrayList.get(position).getNotificationType().equals("mention") || arrayList.get(position).getNotificationType().equals("photoMention")
                || arrayList.get(position).getNotificationType().equals("kPAPActivityTypeCommentSubscribed") || arrayList.get(position).getNotificationType().equals("bookmarkScore")
                || arrayList.get(position).getNotificationType().equals("likeScore") || arrayList.get(position).getNotificationType().equals("BookmarkedAndPostAtTheSameRestaurant")) {

            holder.ivPhoto.setVisibility(View.VISIBLE);

            // The preview uses the same rule as the avatar: an empty or null URL clears the view
            // and cancels any pending load so a stale image does not appear.
            if (arrayList.get(position).getPhotoUrl() != null && arrayList.get(position).getPhotoUrl().length() > 0) {
                Uri profileUri = Uri.parse(arrayList.get(position).getPhotoUrl());
                Picasso.with(mContext).load(profileUri).into(holder.ivPhoto);
            } else {
                Picasso.with(mContext).cancelRequest(holder.ivPhoto);
                holder.ivPhoto.setImageBitmap(null);
            }

            // The language code decides whether spaces go between the parts of the "and N others"
            // phrase. For "zh" they are joined with no spaces.
            String strCurrentLanguage = MenuUtils.getCurrentLocale(mContext).getLanguage();

            // The comment phrase is added only when the photo belongs to the current user. A
            // comment on someone else's photo matches none of the later branches, so it shows just
            // the name.
            if (arrayList.get(position).getPhotoUserID() != null && arrayList.get(position).getNotificationType().equals("comment") && arrayList.get(position).getPhotoUserID().equals(ParseUser.getCurrentUser().getObjectId())) {

                // Video items use the video variant of each phrase, and the other items use the
                // photo variant.
                if(arrayList.get(position).getBoolVideo()) {
                    // A count of 0 or 1 shows only the plain phrase. A larger count adds the
                    // number of other people, which is count minus 1. For example, a count of 3
                    // with a non-"zh" locale appends activity, " 2 ", others, then the comment
                    // phrase.
                    if (arrayList.get(position).getCommentCount() <= 1) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_video_comment));
                    } else {
                        if (strCurrentLanguage.equals("zh")) {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getCommentCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_video_comment));
                        } else {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getCommentCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_video_comment));
                        }
                    }
                }
                else {
                    if (arrayList.get(position).getCommentCount() <= 1) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_photo_comment));
                    } else {
                        if (strCurrentLanguage.equals("zh")) {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getCommentCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_photo_comment));
                        } else {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getCommentCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_photo_comment));
                        }
                    }
                }

            } else if (arrayList.get(position).getNotificationType().equals("like")) {

                // Like follows the same count rule as comments, using getLikeCount and the like
                // phrases.
                if(arrayList.get(position).getBoolVideo()) {
                    if (arrayList.get(position).getLikeCount() <= 1) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_video_like));
                    } else {
                        if (strCurrentLanguage.equals("zh")) {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getLikeCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_video_like));
                        } else {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getLikeCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_video_like));
                        }
                    }
                }
                else {
                    if (arrayList.get(position).getLikeCount() <= 1) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_photo_like));
                    } else {
                        if (strCurrentLanguage.equals("zh")) {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getLikeCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_photo_like));
                        } else {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getLikeCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_photo_like));
                        }
                    }
                }

            } else if (arrayList.get(position).getNotificationType().equals("favorite")) {

                // Favorite follows the same count rule, using getFavoriteCount and the favorite
                // phrases.
                if(arrayList.get(position).getBoolVideo()) {
                    if (arrayList.get(position).getFavoriteCount() <= 1) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_video_favorite));
                    } else {
                        if (strCurrentLanguage.equals("zh")) {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getFavoriteCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_video_favorite));
                        } else {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getFavoriteCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_video_favorite));
                        }
                    }
                }
                else {
                    if (arrayList.get(position).getFavoriteCount() <= 1) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_photo_favorite));
                    } else {
                        if (strCurrentLanguage.equals("zh")) {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getFavoriteCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_photo_favorite));
                        } else {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getFavoriteCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_photo_favorite));
                        }
                    }
                }


            } else if (arrayList.get(position).getNotificationType().equals("mention")) {

                // Mentions have no video variant. The count rule uses getMentionCount.
                if (arrayList.get(position).getMentionCount() <= 1) {
                    holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_mention));
                } else {
                    if (strCurrentLanguage.equals("zh")) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getMentionCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_mention));
                    } else {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getMentionCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_mention));
                    }
                }

            } else if (arrayList.get(position).getNotificationType().equals("photoMention")) {

                // Photo mentions also read getMentionCount but append the photo-mention phrase.
                if (arrayList.get(position).getMentionCount() <= 1) {
                    holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_photo_mention));
                } else {
                    if (strCurrentLanguage.equals("zh")) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getMentionCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_photo_mention));
                    } else {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getMentionCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_photo_mention));
                    }
                }
            } else if (arrayList.get(position).getNotificationType().equals("kPAPActivityTypeCommentSubscribed")) {

                // Replies on a subscribed comment thread use getReplyCount with the video or photo
                // reply phrase.
                if(arrayList.get(position).getBoolVideo()) {
                    if (arrayList.get(position).getReplyCount() <= 1) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_video_reply));
                    } else {
                        if (strCurrentLanguage.equals("zh")) {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getReplyCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_video_reply));
                        } else {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getReplyCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_video_reply));
                        }
                    }
                }
                else {
                    if (arrayList.get(position).getReplyCount() <= 1) {
                        holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_photo_reply));
                    } else {
                        if (strCurrentLanguage.equals("zh")) {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + (arrayList.get(position).getReplyCount() - 1) + mResources.getString(R.string.others) + mResources.getString(R.string.noti_push_photo_reply));
                        } else {
                            holder.tvNotificationUserName.append(mResources.getString(R.string.activity) + " " + (arrayList.get(position).getReplyCount() - 1) + " " + mResources.getString(R.string.others) + " " + mResources.getString(R.string.noti_push_photo_reply));
                        }
                    }
                }

            }
            else if(arrayList.get(position).getNotificationType().equals("bookmarkScore")){
                // The three score types replace the whole text with a fixed literal, so the user
                // name set above is dropped. These literals are not taken from resources.
                holder.tvNotificationUserName.setText("美食分享被收藏 3 次，得到 10 個棒果");
            }
            else if(arrayList.get(position).getNotificationType().equals("likeScore")){
                holder.tvNotificationUserName.setText("分享累積得到 20 個讚，得到 1 個棒果");
            }
            else if(arrayList.get(position).getNotificationType().equals("BookmarkedAndPostAtTheSameRestaurant")){
                holder.tvNotificationUserName.setText("探險者吃了你推薦的美食！推坑成功得到 30 個棒果");
            }
        } else {

            // Non-photo types hide the preview image. Only follow, join and recommendBookmarkShop
            // get extra text, and any other type shows just the name.
            holder.ivPhoto.setVisibility(View.GONE);

            if (arrayList.get(position).getNotificationType().equals("follow")) {
                holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_follow));
            } else if (arrayList.get(position).getNotificationType().equals("join")) {
                holder.tvNotificationUserName.append(mResources.getString(R.string.noti_push_join));
            }
            else if(arrayList.get(position).getNotificationType().equals("recommendBookmarkShop")){
                // Replaces the name with the notification's own content text.
                holder.tvNotificationUserName.setText(arrayList.get(position).getNotificationContent());
            }
        }

        // A new listener is set on every bind, so a recycled row never keeps the position of the
        // item it showed before.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An unread item is flipped to read in memory first. The grey background is chosen
                // only in getView, so it changes only when the row is bound again.
                if (arrayList.get(position).isBoolRead() == false) {
                    arrayList.get(position).setBoolRead(true);

                    // The backing Parse object is saved asynchronously. The result is only logged,
                    // and a failed save does not undo the local read flag.
                    if (arrayList.get(position).getNotiObject() != null) {
                        final ParseObject notiObject = arrayList.get(position).getNotiObject();
                        Log.d("MENU", "update noti read");

                        notiObject.put("read", true);
                        notiObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e != null) {
                                    Log.d("MENU", "update noti error = " + e.getMessage());
                                } else {
                                    Log.d("MENU", "update noti success");
                                }
                            }
                        });
                    }
                }

                // Navigation starts at once, without waiting for the save to finish.
                navToNotification(position);
            }
        });

        // Read rows get the lighter grey and unread rows the darker one. Both cases are set
        // explicitly so a recycled row does not keep the wrong shade.
        if (arrayList.get(position).isBoolRead()) {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#fafafa"));
        } else {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }

        return v;
    }

    /**
     * Called at the start of every bind, so the name colour never carries over from a recycled
     * row.
     */
    public final void initViewRow(ViewHolder h) {
        h.tvNotificationUserName.setTextColor(ContextCompat.getColor(mContext, R.color.orangeyRed));
    }

    /**
     * Chooses the screen for a tapped row. The nine photo types open the meal viewer,
     * recommendBookmarkShop opens the shop recommendation screen, and every other type opens the
     * account page of the follow user.
     */
    public final void navToNotification(final int position) {
        if (arrayList.get(position).getNotificationType().equals("like") || arrayList.get(position).getNotificationType().equals("comment") || arrayList.get(position).getNotificationType().equals("mention")
                || arrayList.get(position).getNotificationType().equals("favorite") || arrayList.get(position).getNotificationType().equals("kPAPActivityTypeCommentSubscribed")
                || arrayList.get(position).getNotificationType().equals("photoMention") || arrayList.get(position).getNotificationType().equals("bookmarkScore")
                || arrayList.get(position).getNotificationType().equals("likeScore") || arrayList.get(position).getNotificationType().equals("BookmarkedAndPostAtTheSameRestaurant")) {

            // A photo notification with no photo owner id cannot be opened, so a toast is shown
            // and no activity starts.
            if (arrayList.get(position).getPhotoUserID() == null) {
                MenuUtils.toast(mContext, mResources.getString(R.string.toast_meal_not_found));
            }
            else {

                // The viewer starts at index 0. The ga_from extra tags where the screen was opened
                // from.
                Intent it = new Intent(mContext, MealScrollViewActivity.class);
                it.putExtra("currentNumber", 0);
                it.putExtra("ga_from", "From Notification User Page");

                // A non-empty meal id makes the viewer query the whole meal by that id and scroll
                // to this notification's photo. getStrMealID must not be null here, and
                // getPhotoObject must be set in both branches.
                if(arrayList.get(position).getStrMealID().length() > 0) {
                    it.putExtra("queryMeal", true);
                    it.putExtra("photo_object_id", arrayList.get(position).getStrMealID());

                    ArrayList<String> mealArray = new ArrayList<String>();
                    mealArray.add(arrayList.get(position).getStrMealID());
                    it.putStringArrayListExtra("photo_id", mealArray);

                    it.putExtra("boolScrollToCertainIndex", true);
                    it.putExtra("index_object_id", arrayList.get(position).getPhotoObject().getObjectId());
                }
                else {
                    // Without a meal id, the viewer gets a one-item list holding only this photo's
                    // object id.
                    it.putExtra("queryMeal", false);
                    it.putExtra("photo_object_id", arrayList.get(position).getPhotoObject().getObjectId());

                    ArrayList<String> photoArray = new ArrayList<String>();
                    photoArray.add(arrayList.get(position).getPhotoObject().getObjectId());
                    it.putStringArrayListExtra("photo_id", photoArray);
                }

                mContext.startActivity(it);
            }
        } else {
            // getNotiObject must be non-null for this type, since containsKey is called on it
            // directly.
            if (arrayList.get(position).getNotificationType().equals("recommendBookmarkShop")) {
                Intent it = new Intent(mContext, RecommendBookmarkShopActivity.class);

                // The coordinates and the survey id are added only when the object has a location
                // key. A survey id without a location is not passed on.
                if (arrayList.get(position).getNotiObject().containsKey("location")) {
                    ParseGeoPoint userLocation = arrayList.get(position).getNotiObject().getParseGeoPoint("location");

                    // A present but null geo point adds no coordinates, so the target screen
                    // receives no user_lat or user_lng extras.
                    if (userLocation != null) {
                        it.putExtra("user_lat", userLocation.getLatitude());
                        it.putExtra("user_lng", userLocation.getLongitude());
                    }

                    if (arrayList.get(position).getNotiObject().containsKey("surveyObjectId")) {
                        it.putExtra("survey_id", arrayList.get(position).getNotiObject().getString("surveyObjectId"));
                    }
                }

                mContext.startActivity(it);
            } else {
                // The fallback covers follow, join and any unknown type, passing getFollowUserID
                // as the account to open.
                Intent intent = new Intent(mContext, FriendAccountActivity.class);
                intent.putExtra("user_object_id", arrayList.get(position).getFollowUserID());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Turns the time since oriDate into one label using the largest unit that is at least 1. day
     * is the whole number of days, hour is the hours left after whole days, and min is the minutes
     * left after whole hours. Each unit's count of 1 uses its separate "last" string.
     */
    public final String calculateTimeDiff(Date oriDate) {

        String timeDiff = null;
        Date currentDate = new Date();
        // Negative when oriDate is in the future. Truncation then gives 0 days, 0 hours and 0
        // minutes, and the seconds value is handled at the end.
        Long times = currentDate.getTime() - oriDate.getTime();

        int day = (int) TimeUnit.MILLISECONDS.toDays(times);
        int hour = (int) (TimeUnit.MILLISECONDS.toHours(times) - TimeUnit.DAYS.toHours(day));
        int min = (int) (TimeUnit.MILLISECONDS.toMinutes(times) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(times)));
        int sec = (int) (TimeUnit.MILLISECONDS.toSeconds(times) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TimeUnit.MILLISECONDS.toHours(times))));


        // Without a context the result is an empty string, although the values above have already
        // been computed.
        if (mContext == null) {
            timeDiff = "";
        } else {
            // Months are 30-day blocks and weeks are 7-day blocks, tested largest first. For
            // example, 65 days gives 2 months, 40 days gives "1" with unit_last_month, 20 days
            // gives 2 weeks, 10 days gives "1" with unit_last_week, 5 days gives 5 days, and 1 day
            // uses unit_last_day.
            if (day > 0) {
                int month = day / 30;
                int week = day / 7;

                if (month >= 2) {
                    timeDiff = month + " " + mResources.getString(R.string.unit_month);
                } else if (month == 1) {
                    timeDiff = month + " " + mResources.getString(R.string.unit_last_month);
                } else { //month < 1
                    if (week >= 2) {
                        timeDiff = week + " " + mResources.getString(R.string.unit_week);
                    } else if (week == 1) {
                        timeDiff = week + " " + mResources.getString(R.string.unit_last_week);
                    } else { //week < 1
                        if (day >= 2) {
                            timeDiff = day + " " + mResources.getString(R.string.unit_day);
                        } else { //day < 2
                            timeDiff = day + " " + mResources.getString(R.string.unit_last_day);
                        }
                    }
                }

            } else { //day < 1

                // With no whole day, hour equals the total hours, so 0 falls through to minutes.
                if (hour > 0) {
                    if (hour >= 2) {
                        timeDiff = hour + " " + mResources.getString(R.string.unit_hour);
                    } else {
                        timeDiff = hour + " " + mResources.getString(R.string.unit_last_hour);
                    }
                } else { //hour < 1

                    // With no whole hour, min equals the total minutes. For example, 90 seconds
                    // gives min 1 and the unit_last_min label.
                    if (min > 0) {
                        if (min >= 2) {
                            timeDiff = min + " " + mResources.getString(R.string.unit_min);
                        } else {
                            timeDiff = min + " " + mResources.getString(R.string.unit_last_min);
                        }
                    } else { //min < 1

                        // A future date gives negative seconds, which are clamped to 1 so the
                        // label reads "1" with unit_last_sec. For example, -5000 ms gives sec -5,
                        // which becomes 1.
                        if(sec < 0){
                            sec = 1;
                        }

                        // For example, 45000 ms reaches this branch with sec 45 and gives "45 "
                        // plus unit_sec, while 0 to 1 seconds use unit_last_sec.
                        if (sec >= 2) {
                            timeDiff = sec + " " + mResources.getString(R.string.unit_sec);
                        } else {
                            timeDiff = sec + " " + mResources.getString(R.string.unit_last_sec);
                        }
                    }
                }
            }
        }

        return timeDiff;
    }

    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups. The private
     * constructor means only this adapter creates holders.
     */
    public class ViewHolder {
        public TextView tvNotificationUserName, tvTime;
        public RoundedImageView ivPhoto, ivUserProfile;
        public RelativeLayout rowLayout;
        /**
         * The separator under a row. getView hides it only on the last row, and only when the
         * estimated list height fills the screen.
         */
        public View viewBottomLine;

        private ViewHolder() {}
    }
}
