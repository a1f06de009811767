/*
 * Binds a list of notification records to recycled list rows. Each row shows a title, a relative
 * age string, an icon chosen by type, and a full-width image that Glide loads from either a cover
 * photo or a photo URL. The list passed to the constructor is held by reference, so its owner can
 * append entries and then call notifyDataSetChanged to redraw. Tapping a row builds an analytics
 * bundle and then, depending on the notification type, opens a photo viewer, the app's store
 * listing or a subject page. Age strings come from calculateTimeDiff, which reports elapsed time
 * in months, weeks, days, hours, minutes or seconds.
 */
package com.obnovo.menu.ui.notification;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class NotificationSystemAdapter extends BaseAdapter {
    public LayoutInflater myInflater;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Held by reference, not copied, so getCount, getItem and the click handlers all read the
     * owner's current contents once notifyDataSetChanged has been called.
     */
    public LinkedList<MENUNotification> arrayList = null;

    public Context mContext;
    public NotificationSystemAdapter mAdapter;
    /**
     * Cached from the constructor's context; calculateTimeDiff reads its localized unit strings
     * from it.
     */
    public Resources mResources;

    public NotificationSystemAdapter(Context context, LinkedList<MENUNotification> results) {
        myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = results;
        this.mResources = context.getResources();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public MENUNotification getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids do not stay with an item when the list
        // changes.
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        final MENUNotification item = arrayList.get(position);
        // A new row is inflated and its child views are cached in a ViewHolder stored as the
        // view's tag; a recycled row reuses that holder and skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.notification_row_newsfeed, parent, false);

            viewHolder.iv_user_profile = (RoundedImageView) convertView
                    .findViewById(R.id.iv_notification_profile);
            viewHolder.tv_notification_user_name = (TextView) convertView
                    .findViewById(R.id.tv_notification_username);
            viewHolder.tv_notification_content = (TextView) convertView
                    .findViewById(R.id.tv_notification_content);
            viewHolder.row_layout = (RelativeLayout) convertView.findViewById(R.id.notification_row_layout);
            viewHolder.ivCoverPhoto = (ImageView) convertView.findViewById(R.id.ivNotificationCoverPhoto);
            viewHolder.viewBottomLine = (View) convertView.findViewById(R.id.notification_item_bottom_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Text colours are reset on every bind, so a recycled row always starts from the same
        // colours.
        initViewRow(viewHolder);

        if (item.getUserName() != null) {
            viewHolder.tv_notification_user_name.setText(item.getUserName());
        } else {
            viewHolder.tv_notification_user_name.setText("");
        }

        // A row of type "activity" keeps its title on one line, while any other type or none lets
        // it wrap; both cases are set because rows are recycled.
        if (item.getNotificationType() != null && item.getNotificationType().equals("activity"))
            viewHolder.tv_notification_user_name.setSingleLine(true);
        else
            viewHolder.tv_notification_user_name.setSingleLine(false);

        // Without a date the text is blanked, so a recycled row does not keep the previous item's
        // age.
        if (item.getActivityCreateDate() != null) {
            String timeDiff = calculateTimeDiff(item.getActivityCreateDate());
            viewHolder.tv_notification_content.setText(timeDiff);
        }
        else
            viewHolder.tv_notification_content.setText("");

        //hide bottom line of last notification
        if (arrayList.size() > 0) {
            // Only the last row can lose its divider: it is hidden when an estimate of 300dp per
            // row times the row count exceeds the screen height minus 99dp. At density 1 on an
            // 800px screen the limit is 701px, so three rows (900px) hide the line and two rows
            // (600px) keep it.
            if (position == arrayList.size() - 1) {
                int totalListViewHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, mContext.getResources().getDisplayMetrics()) * arrayList.size());
                int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, mContext.getResources().getDisplayMetrics());

                if (totalListViewHeight > screenHeight)
                    viewHolder.viewBottomLine.setVisibility(View.GONE);
                else
                    viewHolder.viewBottomLine.setVisibility(View.VISIBLE);
            } else
                viewHolder.viewBottomLine.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ivCoverPhoto.getLayoutParams();
        // The image spans the screen width minus 32dp and keeps a 326:204 shape. Multiplying
        // before the integer division keeps precision: a 1000px width gives 1000*204/326 = 625px
        // of height.
        params.width = mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
        params.height = params.width * 204/326;
        viewHolder.ivCoverPhoto.setLayoutParams(params);

        // A row flagged as having a cover photo loads only the cover URL, and any other row loads
        // the photo URL. A null or empty URL clears any pending Glide load and the bitmap, so a
        // recycled row shows no stale image.
        if (arrayList.get(position).isBoolCoverPhoto()) {
            if (arrayList.get(position).getStrCoverPhotoUrl() != null && arrayList.get(position).getStrCoverPhotoUrl().length() > 0)
                Glide.with(mContext)
                        .load(arrayList.get(position).getStrCoverPhotoUrl())
                        .into(viewHolder.ivCoverPhoto);
            else {
                Glide.with(mContext).clear(viewHolder.ivCoverPhoto);
                viewHolder.ivCoverPhoto.setImageBitmap(null);
            }
        } else {
            if (arrayList.get(position).getPhotoUrl() != null && arrayList.get(position).getPhotoUrl().length() > 0) {
                Glide.with(mContext)
                        .load(arrayList.get(position).getPhotoUrl())
                        .into(viewHolder.ivCoverPhoto);
            }else {
                Glide.with(mContext).clear(viewHolder.ivCoverPhoto);
                viewHolder.ivCoverPhoto.setImageBitmap(null);
            }
        }

        final View con1 = convertView;

        // The listener is replaced on every bind and captures this bind's position, so a recycled
        // view never reacts with its previous item.
        con1.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                // A row without a type does nothing on tap; otherwise the notification id and the
                // current user's id are passed to MenuUtils before the type is dispatched.
                if (arrayList.get(position).getNotificationType() != null) {
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "Notification", arrayList.get(position).getStrNotificationID(), ParseUser.getCurrentUser().getObjectId());

                    // An "activity" row opens the photo viewer only when it carries a non-empty
                    // object id.
                    if (arrayList.get(position).getNotificationType().equals("activity")) {
                        if (arrayList.get(position).getActivityObjectID() != null && arrayList.get(position).getActivityObjectID().length() > 0) {
                            navToSystemNotiPageView(position);
                        }
                    } else if (arrayList.get(position).getNotificationType().equals("update")) {
                        final String appPackageName = mContext.getPackageName();
                        // The market: scheme is tried first; if no app can handle it,
                        // ActivityNotFoundException falls back to the store's web page for the
                        // same package.
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    } else if (arrayList.get(position).getNotificationType().equals("subject")) {
                        // A "subject" row opens the subject page only when its subject string is
                        // non-empty.
                        if (arrayList.get(position).getStrSubject().length() > 0) {
                            navToNotificationSubject(arrayList.get(position).getStrSubject());
                        }
                    }
                }
            }
        });

        // The icon depends only on whether the type is "subject"; a null type or any other type
        // gets the menu icon.
        if ("subject".equals(arrayList.get(position).getNotificationType()))
            viewHolder.iv_user_profile.setImageResource(R.drawable.notification_system);
        else
            viewHolder.iv_user_profile.setImageResource(R.drawable.notification_menu);

        return convertView;
    }

    /**
     * Holds one row's child views, found once when the row is inflated and reused on every later
     * bind.
     */
    public class ViewHolder {
        public RoundedImageView iv_user_profile;
        public TextView tv_notification_user_name, tv_notification_content;
        public RelativeLayout row_layout;
        public ImageView ivCoverPhoto;
        public View viewBottomLine;

        private ViewHolder() {}
    }

    /**
     * Gathers the non-empty activity object ids of all notifications in list order. It opens
     * MealScrollViewActivity with the tapped row's id, that row's position in the full list as
     * currentNumber, and the gathered id list.
     */
    public final void navToSystemNotiPageView(int position) {
        ArrayList<String> photoList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getActivityObjectID() != null && arrayList.get(i).getActivityObjectID().length() > 0)
                photoList.add(arrayList.get(i).getActivityObjectID());
        }
        Intent photo_scroll_view = new Intent(mContext, MealScrollViewActivity.class);
        Bundle mbundle = new Bundle();
        mbundle.putString("photo_object_id", arrayList.get(position).getActivityObjectID());
        mbundle.putInt("currentNumber", position);
        mbundle.putStringArrayList("photo_id", photoList);
        mbundle.putString("ga_from", "From Notification System Page");
        photo_scroll_view.putExtras(mbundle);
        mContext.startActivity(photo_scroll_view);
    }

    /**
     * Opens NotificationSubjectActivity, passing the subject under the key "str_subject".
     */
    public final void navToNotificationSubject(String subject) {
        Intent intent = new Intent(mContext, NotificationSubjectActivity.class);
        intent.putExtra("str_subject", subject);
        mContext.startActivity(intent);
    }

    /**
     * Returns a localized "N unit ago" string. Whole days are checked first, then the leftover
     * hours, then the leftover minutes, then seconds. For example 3 hours 20 minutes gives "3"
     * with the plural hours string.
     */
    public final String calculateTimeDiff(Date createdAt) {
        Date curDate = new Date();
        Long time_diff_long = curDate.getTime() - createdAt.getTime();

        int time_diff = 0;

        time_diff = (int) TimeUnit.MILLISECONDS.toDays(time_diff_long);
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(time_diff_long) - TimeUnit.DAYS.toHours(time_diff));
        // Minutes are the remainder after whole hours, so 3h20m gives 20, though the hours branch
        // wins first.
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(time_diff_long) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time_diff_long)));
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(time_diff_long) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TimeUnit.MILLISECONDS.toHours(time_diff_long))));

        if (mContext == null)
            return "";

        if (time_diff > 0) {

            int week = time_diff / 7;
            int month = time_diff / 30;

            // Months (30 days) are checked before weeks (7 days) and days. So 45 days gives month
            // 1 and the singular string, 20 days gives 2 weeks, 10 days gives 1 week, and 5 days
            // gives 5 days.
            if (month >= 2) {
                return month + " " + mResources.getString(R.string.monthes_ago);
            } else if (month == 1) {
                return month + " " + mResources.getString(R.string.month_ago);
            } else if (week >= 2) {
                return week + " " + mResources.getString(R.string.weeks_ago);
            } else if (week == 1) {
                return week + " " + mResources.getString(R.string.week_ago);
            } else if (time_diff >= 2) {
                return time_diff + " " + mResources.getString(R.string.days_ago);
            } else {
                return time_diff + " " + mResources.getString(R.string.day_ago);
            }

        } else if (hours > 0) {

            if (hours >= 2) {
                return hours + " " + mResources.getString(R.string.hours_ago);
            } else {
                return hours + " " + mResources.getString(R.string.hour_ago);
            }

        } else if (minutes > 0) {

            if (minutes >= 2) {
                return minutes + " " + mResources.getString(R.string.minutes_ago);
            } else {
                return minutes + " " + mResources.getString(R.string.minute_ago);
            }

        } else {

            // Reached when under a minute has passed, and also for a date in the future. A
            // negative value is raised to 1, so a date 30 seconds ahead reads as 1 with the
            // singular string.
            if (seconds < 0) {
                seconds = 1;
            }

            if (seconds >= 2) {
                return seconds + " " + mResources.getString(R.string.seconds_ago);
            } else {
                return seconds + " " + mResources.getString(R.string.second_ago);
            }

        }

    }

    /**
     * Applies the fixed title and content colours; getView calls it at the start of every bind.
     */
    public final void initViewRow(ViewHolder viewHolder) {
        viewHolder.tv_notification_user_name
                .setTextColor(ContextCompat.getColor(mContext, (R.color.Magenta_Pink)));
        viewHolder.tv_notification_content.setTextColor(Color.parseColor("#80333333"));

    }
}
