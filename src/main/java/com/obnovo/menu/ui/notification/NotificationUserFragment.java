package com.obnovo.menu.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.recommendfollow.RecommendFollowActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUserFragment extends Fragment{

    public Context mContext;

    public NotificationUserRecyclerAdapter mAdapter;
    public RecyclerView mNotificationListView;
    public LinkedList<MENUNotification> mNotificationList = new LinkedList<>();
    public RelativeLayout noNotificationLayout;
    public RelativeLayout noNotificationTextLayout;
    public TextView tvEmptyFind;

    public LinearLayoutManager linearLayoutManager;

    public MENUNotification officialAnnouncementNotification;

    public int maxScrollPosition = 0;
    public FirebaseAnalytics mFirebaseAnalytics;

    public ArrayList<NotiType> notiTypes = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept for all later resource, font and Parse calls.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.notification_user_view, container, false);

        mNotificationListView = (RecyclerView) view.findViewById(R.id.notification_user_list);
        noNotificationLayout = (RelativeLayout)view.findViewById(R.id.mineMessageLayout);
        tvEmptyFind = (TextView) view.findViewById(R.id.tv_empty_find);
        noNotificationTextLayout = (RelativeLayout) view.findViewById(R.id.no_notification_text_layout);

        // FontCache may return null, in which case the default typeface stays.
        Typeface font = FontCache.get(mContext.getString(R.string.font_name_bold), mContext);
        if (font != null) {
            tvEmptyFind.setTypeface(font);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        // The fragment's fields outlive its view. Clearing here stops a recreated view from
        // showing stale rows or dedup keys from the previous load.
        mNotificationList.clear();
        notiTypes.clear();

        // The list and adapter must exist before the query, because the async callback calls
        // mAdapter.notifyDataSetChanged().
        initListView();
        getNotification();

        tvEmptyFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToRecommendFollow();
            }
        });

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // On the first resume the list is usually still empty, because the query completes
        // asynchronously.
        if (mNotificationList.size() > 0){
            mAdapter.notifyDataSetChanged();
        }

        // Measure the hint text so its layout can be shifted up by its height
        TextView mTextView = new TextView(mContext);
        mTextView.setText(mContext.getString(R.string.expan_find_text));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        mTextView.setIncludeFontPadding(false);
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201f, mContext.getResources().getDisplayMetrics());
        mTextView.setMaxWidth(maxWidth);
        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, mContext.getResources().getDisplayMetrics());
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, mContext.getResources().getDisplayMetrics());
        int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, mContext.getResources().getDisplayMetrics());
        int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, mContext.getResources().getDisplayMetrics());
        mTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        float lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, mContext.getResources().getDisplayMetrics());
        mTextView.setLineSpacing(lineSpacing, 1f);

        // Measure at most 201dp wide, matching setMaxWidth, with unbounded height. This lets the
        // text wrap to its real line count before its height is read.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201f, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTextView.measure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) noNotificationTextLayout.getLayoutParams();

        // The hint layout is pulled up by the measured text height plus 14dp and 4.5dp. Example:
        // at density 2 with a 120px text height, top3 = -120 - 28 - 9 = -157.
        int top1 = 0 - mTextView.getMeasuredHeight();
        int top2 = top1 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, mContext.getResources().getDisplayMetrics());
        int top3 = top2 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());

        mMarginLayoutParams.topMargin = top3;

        noNotificationTextLayout.setLayoutParams(mMarginLayoutParams);

        // This recomputes the unread badge on every resume, over every entry in the list at the
        // time. Only the latest header row is refreshed. Headers are created as read, so they
        // never add to the count.
        if (mNotificationList.size() > 0){
            int i = 0;

            int badgeUnreadCount = 0;

            for (i = 0; i < mNotificationList.size(); i++){
                // Counts every non-read entry, including the announcement when it is unread.
                if (!mNotificationList.get(i).isBoolRead()){
                    badgeUnreadCount = badgeUnreadCount + 1;
                }
            }

            for (i = 0; i < mNotificationList.size(); i++){
                if (mNotificationList.get(i).isBoolLatestTitle()){
                    mNotificationList.get(i).setUnreadCount(badgeUnreadCount);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }

    }

    @Override
    public void onStop(){
        super.onStop();

        // Reports the furthest item position the user scrolled to. This assumes a logged-in Parse
        // user is present.
        MenuUtils.getFirebaseAnalyticsBundle(
                mContext,
                "Notification",
                "UserActivity",
                ParseUser.getCurrentUser().getObjectId(),
                maxScrollPosition);
    }

    public final void initListView() {

        linearLayoutManager = new LinearLayoutManager(mContext);
        // Vertical list; the same manager is read by the scroll listener to track depth.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new NotificationUserRecyclerAdapter(mContext, mNotificationList);
        mNotificationListView.setLayoutManager(linearLayoutManager);
        mNotificationListView.setAdapter(mAdapter);

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // When the list is empty this returns -1, which never exceeds the initial 0.
                // maxScrollPosition only grows over the fragment's life.
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

                if (lastPosition > maxScrollPosition){
                    maxScrollPosition = lastPosition;
                }
            }
        };

        mNotificationListView.addOnScrollListener(scrollListener);
    }

    /**
     * Fills officialAnnouncementNotification from the announcement row. A null announcement leaves
     * the field unchanged. Once set, the field is never cleared here, so a later query would
     * prepend it again.
     */
    public final void getOfficialAnnouncement(ParseObject announcement) {
        if (announcement != null) {
            Locale locale = MenuUtils.getCurrentLocale(mContext);
            String currentLocale = locale.getLanguage();

            officialAnnouncementNotification = new MENUNotification();
            officialAnnouncementNotification.setBoolOfficialAnnouncement(true);

            // When the title key is absent, no title is set at all rather than an empty one.
            if (announcement.containsKey("title")) {
                try {
                    JSONObject titleObj = announcement.getJSONObject("title");

                    String zhTitle = "";
                    String enTitle = "";

                    if (titleObj.has("zh")) {
                        zhTitle = titleObj.getString("zh");
                    }

                    if (titleObj.has("en")) {
                        enTitle = titleObj.getString("en");
                    }

                    // Only a "zh" device language gets the Chinese text; every other language gets
                    // English. A missing language key yields an empty string, and malformed JSON
                    // also yields an empty title.
                    if (currentLocale.equals("zh")) {
                        officialAnnouncementNotification.setStrOfficialAnnouncementTitle(zhTitle);
                    }else{
                        officialAnnouncementNotification.setStrOfficialAnnouncementTitle(enTitle);
                    }

                } catch (JSONException e) {
                    officialAnnouncementNotification.setStrOfficialAnnouncementTitle("");
                }
            }

            if (announcement.containsKey("content")) {
                try {
                    JSONObject contentObj = announcement.getJSONObject("content");

                    String zhContent = "";
                    String enContent = "";

                    if (contentObj.has("zh")) {
                        zhContent = contentObj.getString("zh");
                    }

                    if (contentObj.has("en")) {
                        enContent = contentObj.getString("en");
                    }

                    if (currentLocale.equals("zh")) {
                        officialAnnouncementNotification.setNotificationContent(zhContent);
                    }else{
                        officialAnnouncementNotification.setNotificationContent(enContent);
                    }

                } catch (JSONException e) {
                    officialAnnouncementNotification.setNotificationContent("");
                }
            }

            // startDate must be present, since it is formatted without a null check. The pattern
            // gives year.month.day with zero-padded month and day.
            Date startDate = announcement.getDate("startDate");
            DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String strDate = dateFormat.format(startDate);

            officialAnnouncementNotification.setStrOfficialAnnouncementTime(strDate);

            if (announcement.containsKey("contentType")) {
                officialAnnouncementNotification.setNotificationType(announcement.getString("contentType"));

                // mealID is read only for "meal" announcements and subject only for "subject"
                // ones. Other contentType values store just the type.
                if (officialAnnouncementNotification.getNotificationType().equals("meal") && announcement.containsKey("mealID")) {
                    officialAnnouncementNotification.setStrMealID(announcement.getString("mealID"));
                }

                if (officialAnnouncementNotification.getNotificationType().equals("subject") && announcement.containsKey("subject")) {
                    officialAnnouncementNotification.setStrSubject(announcement.getString("subject"));
                }
            }

            if (announcement.containsKey("image")) {
                officialAnnouncementNotification.setPhotoUrl(announcement.getParseFile("image").getUrl());
            }
        }
    }

    private void getNotification() {

        // getActivity() is null when the fragment is detached. Returning early avoids the network
        // check and toast.
        if(getActivity() == null) return;

        if (!MenuUtils.isOnline(getActivity())){
            MenuUtils.toast(getActivity(), R.string.network_connected_failed);
            return;
        }

        queryNotification();
    }

    public final void queryNotification() {

        if(getActivity() == null) return;

        if (!MenuUtils.isOnline(getActivity())){
            MenuUtils.toast(getActivity(), R.string.network_connected_failed);
            return;
        }

        // deviceType tells the cloud function the request comes from the Android client.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceType", "android");

        final NotificationUserRecyclerAdapter adapter = mAdapter;
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_cloud_get_notifications), params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> user, ParseException e) {
                // A result for an earlier view must not be added to the list of the current one.
                if (adapter != mAdapter) return;
                if (e == null) {

                    // The response may hold a "notification" list, an "announce" object, or both.
                    // Each is handled independently.
                    if (user.containsKey("notification")) {
                        // The cloud response is cast directly to a list of ParseObjects, so each
                        // element must be a UserScores or Notifications row to be shown.
                        ArrayList<ParseObject> notifications = (ArrayList<ParseObject>) user.get("notification");

                        for (int i = 0; i < notifications.size(); i++) {
                            addNotification(notifications.get(i));
                        }

                        if (mNotificationList.size() > 0){

                            addTitleNotification(true);

                            // Size is checked after the latest header was inserted. So "> 4" means
                            // at least four real notifications, which ensures index 4 exists for
                            // the second header.
                            if (mNotificationList.size() > 4){
                                addTitleNotification(false);
                            }

                            // The unread total over all notifications is stored only on the latest
                            // header, which the adapter can show as a badge.
                            int badgeUnreadCount = 0;

                            for (int i = 0; i < mNotificationList.size(); i++){
                                if (!mNotificationList.get(i).isBoolRead()){
                                    badgeUnreadCount = badgeUnreadCount + 1;
                                }
                            }

                            for (int i = 0; i < mNotificationList.size(); i++){
                                if (mNotificationList.get(i).isBoolLatestTitle()){
                                    mNotificationList.get(i).setUnreadCount(badgeUnreadCount);
                                    break;
                                }
                            }
                        }

                    }

                    if (user.containsKey("announce")) {
                        getOfficialAnnouncement((ParseObject) user.get("announce"));
                    }

                    // The announcement is prepended only after the headers and the unread count
                    // are set. It therefore sits above the latest header and is not part of that
                    // count.
                    if (officialAnnouncementNotification != null){
                        mNotificationList.add(0, officialAnnouncementNotification);
                    }

                    // An empty result shows the empty-state layout. Otherwise the adapter is
                    // refreshed once after all inserts.
                    if (mNotificationList.size() == 0){
                        noNotificationLayout.setVisibility(View.VISIBLE);
                        mNotificationListView.setVisibility(View.GONE);
                    }else{
                        mAdapter.notifyDataSetChanged();
                        noNotificationLayout.setVisibility(View.GONE);
                        mNotificationListView.setVisibility(View.VISIBLE);
                    }

                } else {
                    // On failure both the list and the empty-state layout are hidden and only a
                    // toast is shown.
                    noNotificationLayout.setVisibility(View.GONE);
                    mNotificationListView.setVisibility(View.GONE);
                    MenuUtils.toast(mContext, "出錯了...");
                }
            }
        });
    }

    /**
     * Header rows are marked read so the unread badge count ignores them. Only the latest header
     * carries the BoolLatestTitle flag that the badge is stored on.
     */
    public final void addTitleNotification(boolean isLatest){
        MENUNotification titleNotification1 = new MENUNotification();
        titleNotification1.setBoolTitle(true);
        if (isLatest) titleNotification1.setBoolLatestTitle(true);
        titleNotification1.setBoolRead(true);

        if (isLatest){
            mNotificationList.add(0, titleNotification1);
        }else{
            // The second header goes at index 4, after the latest header at 0 and three entries.
            // For five notifications the result is [latest header, n1, n2, n3, earlier header, n4,
            // n5].
            mNotificationList.add(4, titleNotification1);
        }
    }

    public final void addNotification(ParseObject noti){

        // UserScores rows reuse the count fields. points is stored as likeCount and level as
        // commentCount for the adapter to display.
        if (noti.getClassName().equals("UserScores")){
            MENUNotification mNotification = new MENUNotification();
            mNotification.setActivityCreateDate(noti.getCreatedAt());
            mNotification.setNotificationType("userScore");

            if (noti.containsKey("type")){
                mNotification.setStrUserScoresType(noti.getString("type"));
            }

            if (noti.containsKey("read")){
                mNotification.setBoolRead(noti.getBoolean("read"));
            }

            // The detail row supplies both the default and the English notification text; either
            // may be missing.
            if (noti.containsKey("UserScoresDetail")){
                mNotification.setBoolUserScoreDetail(true);
                ParseObject scoresDetail = noti.getParseObject("UserScoresDetail");

                if (scoresDetail.containsKey("notifyString")){
                    mNotification.setNotificationContent(scoresDetail.getString("notifyString"));
                }

                if (scoresDetail.containsKey("notifyStringEn")){
                    mNotification.setStrNotificationContentEn(scoresDetail.getString("notifyStringEn"));
                }
            }

            if (noti.containsKey("points")){
                mNotification.setLikeCount(noti.getInt("points"));
            }

            if (noti.containsKey("level")){
                mNotification.setCommentCount(noti.getInt("level"));
            }

            mNotification.setNotiObject(noti);
            mNotificationList.add(mNotification);
        }else if (noti.getClassName().equals("Notifications")){

            // The type string is dereferenced without a check, so every Notifications row needs a
            // "type".
            String activityType  = noti.getString("type");

            // These three types are dropped here; no entry is created for them.
            if (activityType.equals("bookmarkScore") || activityType.equals("likeScore") || activityType.equals("BookmarkedAndPostAtTheSameRestaurant")){

            }else{

                // The merge path applies only to another user's comment, like, mention, favorite
                // or subscribed comment on a photo. Codes: comment 0, like 1, favorite 2, mention
                // 3, subscribed comment 4. Self-actions skip this and are never listed as these
                // types.
                if (noti.containsKey("fromUser") && (!noti.getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) && (noti.containsKey("photo")) && (activityType.equals("comment") || activityType.equals("like") || activityType.equals("mention") || activityType.equals("favorite") || activityType.equals("kPAPActivityTypeCommentSubscribed") )){

                    NotiType mNoti = new NotiType();
                    mNoti.object_id = noti.getParseObject("photo").getObjectId();

                    if (activityType.equals("comment")){
                        mNoti.type = 0;
                    }else if (activityType.equals("like")){
                        mNoti.type = 1;
                    }else if (activityType.equals("mention")){
                        mNoti.type = 3;
                    }else if (activityType.equals("favorite")){
                        mNoti.type = 2;
                    }else if (activityType.equals("kPAPActivityTypeCommentSubscribed")){
                        mNoti.type = 4;
                    }

                    int checkNotiPosition = checkNotiContain(mNoti);

                    // Same photo and type already listed: merge into the existing entry
                    if (checkNotiPosition != -1){
                        for (int i = 0; i < mNotificationList.size(); i++){
                            // The type test must run before getPhotoObject(), because only these
                            // photo-based rows carry a photo object. Headers and the announcement
                            // are added only after all notifications are processed, so every row
                            // scanned here came from addNotification.
                            if ((mNotificationList.get(i).getNotificationType().equals("like") || mNotificationList.get(i).getNotificationType().equals("comment") || mNotificationList.get(i).getNotificationType().equals("mention") || mNotificationList.get(i).getNotificationType().equals("favorite") || mNotificationList.get(i).getNotificationType().equals("kPAPActivityTypeCommentSubscribed")) && (mNotificationList.get(i).getPhotoObject().getObjectId().equals(noti.getParseObject("photo").getObjectId()))){

                                if (mNotificationList.get(i).getNotificationType().equals("like") && mNoti.type == 1){

                                    int originalLikeCount = mNotificationList.get(i).getLikeCount();
                                    int newLikeCount = originalLikeCount + 1;
                                    mNotificationList.get(i).setLikeCount(newLikeCount);

                                    return;
                                }else if (mNotificationList.get(i).getNotificationType().equals("comment") && mNoti.type == 0){

                                    if (notiTypes.get(checkNotiPosition).arrayListUserId == null){
                                        notiTypes.get(checkNotiPosition).arrayListUserId.add(noti.getParseUser("fromUser").getObjectId());

                                        int originalCommentCount = mNotificationList.get(i).getCommentCount();
                                        int newCommentCount = originalCommentCount + 1;
                                        mNotificationList.get(i).setCommentCount(newCommentCount);
                                    }else{
                                        if (!(notiTypes.get(checkNotiPosition).arrayListUserId.contains(noti.getParseUser("fromUser").getObjectId()))){
                                            notiTypes.get(checkNotiPosition).arrayListUserId.add(noti.getParseUser("fromUser").getObjectId());
                                            int originalCommentCount = mNotificationList.get(i).getCommentCount();
                                            int newCommentCount = originalCommentCount + 1;
                                            mNotificationList.get(i).setCommentCount(newCommentCount);
                                        }
                                    }

                                    return;
                                }else if (mNotificationList.get(i).getNotificationType().equals("mention") && mNoti.type == 3){

                                    if (notiTypes.get(checkNotiPosition).arrayListUserId == null){
                                        notiTypes.get(checkNotiPosition).arrayListUserId.add(noti.getParseUser("fromUser").getObjectId());
                                        int originalMentionCount = mNotificationList.get(i).getMentionCount();
                                        int newMentionCount = originalMentionCount + 1;
                                        mNotificationList.get(i).setMentionCount(newMentionCount);
                                    }else{
                                        if (!(notiTypes.get(checkNotiPosition).arrayListUserId.contains(noti.getParseUser("fromUser").getObjectId()))){
                                            notiTypes.get(checkNotiPosition).arrayListUserId.add(noti.getParseUser("fromUser").getObjectId());
                                            int originalMentionCount = mNotificationList.get(i).getMentionCount();
                                            int newMentionCount = originalMentionCount + 1;
                                            mNotificationList.get(i).setMentionCount(newMentionCount);
                                        }
                                    }
                                    return;
                                }else if (mNotificationList.get(i).getNotificationType().equals("favorite") && mNoti.type == 2){

                                    int originalFavoriteCount = mNotificationList.get(i).getFavoriteCount();
                                    int newFavoriteCount = originalFavoriteCount + 1;
                                    mNotificationList.get(i).setFavoriteCount(newFavoriteCount);

                                    return;
                                }else if (mNotificationList.get(i).getNotificationType().equals("kPAPActivityTypeCommentSubscribed") && mNoti.type == 4){

                                    if (notiTypes.get(checkNotiPosition).arrayListUserId == null){
                                        notiTypes.get(checkNotiPosition).arrayListUserId.add(noti.getParseUser("fromUser").getObjectId());

                                        int originalCommentCount = mNotificationList.get(i).getReplyCount();
                                        int newCommentCount = originalCommentCount + 1;
                                        mNotificationList.get(i).setReplyCount(newCommentCount);
                                    }else{
                                        if (!(notiTypes.get(checkNotiPosition).arrayListUserId.contains(noti.getParseUser("fromUser").getObjectId()))){
                                            notiTypes.get(checkNotiPosition).arrayListUserId.add(noti.getParseUser("fromUser").getObjectId());
                                            int originalCommentCount = mNotificationList.get(i).getReplyCount();
                                            int newCommentCount = originalCommentCount + 1;
                                            mNotificationList.get(i).setReplyCount(newCommentCount);
                                        }
                                    }

                                    return;
                                }
                            }
                        }
                        return;
                    }
                }

                // From here a fresh row is built. fromUser's ID, display name and small profile
                // picture are copied for any type that has a fromUser.
                MENUNotification mNotification = new MENUNotification();
                mNotification.setActivityCreateDate(noti.getCreatedAt());

                if (noti.containsKey("fromUser")){

                    mNotification.setFollowUserID(noti.getParseUser("fromUser").getObjectId());
                    mNotification.setUserName(noti.getParseUser("fromUser").getString("displayName"));

                    ParseFile proPhoto = (ParseFile) noti.getParseUser("fromUser").get("profilePictureSmall");

                    if (proPhoto != null){
                        mNotification.setProfileUrl(proPhoto.getUrl());
                    }
                }

                // Each branch below adds a row only when its own conditions hold. A Notifications
                // row matching none of them, including a self-action, is built but never added.
                if (noti.containsKey("fromUser") && (!noti.getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) && (noti.containsKey("photo")) && (activityType.equals("comment"))){

                    NotiType mNoti = new NotiType();
                    mNoti.object_id = noti.getParseObject("photo").getObjectId();
                    mNoti.type = 0;
                    // The first commenter is recorded so that later comments from the same user on
                    // this photo are not counted again.
                    mNoti.arrayListUserId.add(noti.getParseUser("fromUser").getObjectId());
                    notiTypes.add(mNoti);

                    mNotification.setPhotoObject(noti.getParseObject("photo"));
                    mNotification.setNotificationContent("comment a photo");
                    mNotification.setNotificationType("comment");
                    mNotification.setCommentCount(1);

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    if (noti.getParseObject("photo").containsKey("video")){
                        mNotification.setBoolVideo(true);
                    }

                    ParseObject photo = noti.getParseObject("photo");

                    // The photo's "user" pointer must be present; it gives the ID of the photo
                    // owner.
                    mNotification.setPhotoUserID(photo.getParseUser("user").getObjectId());

                    if (photo.containsKey("mealID")){
                        mNotification.setStrMealID(photo.getString("mealID"));
                    }

                    ParseFile thumbnail = (ParseFile) photo.get("thumbnail");

                    if (thumbnail != null){
                        mNotification.setPhotoUrl(thumbnail.getUrl());
                    }

                    mNotificationList.add(mNotification);

                }else if (noti.containsKey("fromUser") && (!noti.getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) && (activityType.equals("follow"))){

                    mNotification.setNotificationContent("follow you");
                    mNotification.setNotificationType("follow");

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    // The follower's user object is kept on the row.
                    mNotification.setParseUser(noti.getParseUser("fromUser"));

                    mNotificationList.add(mNotification);
                }else if (noti.containsKey("fromUser") && (!noti.getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) && (noti.containsKey("photo")) && (activityType.equals("like"))){

                    NotiType mNoti = new NotiType();
                    mNoti.object_id = noti.getParseObject("photo").getObjectId();
                    mNoti.type = 1;
                    // No user IDs are recorded for likes, since merged likes count every event.
                    notiTypes.add(mNoti);

                    mNotification.setPhotoObject(noti.getParseObject("photo"));
                    mNotification.setNotificationContent("likes your photo");
                    mNotification.setNotificationType("like");
                    mNotification.setLikeCount(1);

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    if (noti.getParseObject("photo").containsKey("video")){
                        mNotification.setBoolVideo(true);
                    }

                    ParseObject photo = noti.getParseObject("photo");

                    mNotification.setPhotoUserID(photo.getParseUser("user").getObjectId());

                    if (photo.containsKey("mealID")){
                        mNotification.setStrMealID(photo.getString("mealID"));
                    }

                    ParseFile thumbnail = (ParseFile) photo.get("thumbnail");

                    if (thumbnail != null){
                        mNotification.setPhotoUrl(thumbnail.getUrl());
                    }

                    mNotificationList.add(mNotification);
                }else if (noti.containsKey("fromUser") && (!noti.getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) && (activityType.equals("join"))){

                    mNotification.setNotificationContent("join MENU");
                    mNotification.setNotificationType("join");
                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    mNotificationList.add(mNotification);
                }else if (noti.containsKey("fromUser") && (!noti.getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) && (noti.containsKey("photo")) && (activityType.equals("mention"))){

                    NotiType mNoti = new NotiType();
                    mNoti.object_id = noti.getParseObject("photo").getObjectId();
                    mNoti.type = 3;
                    notiTypes.add(mNoti);

                    mNotification.setPhotoObject(noti.getParseObject("photo"));
                    mNotification.setNotificationContent("mentioned you in a post.");
                    mNotification.setNotificationType("mention");
                    mNotification.setMentionCount(1);

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    if (noti.getParseObject("photo").containsKey("video")){
                        mNotification.setBoolVideo(true);
                    }

                    ParseObject photo = noti.getParseObject("photo");

                    mNotification.setPhotoUserID(photo.getParseUser("user").getObjectId());

                    if (photo.containsKey("mealID")){
                        mNotification.setStrMealID(photo.getString("mealID"));
                    }

                    ParseFile thumbnail = (ParseFile) photo.get("thumbnail");

                    if (thumbnail != null){
                        mNotification.setPhotoUrl(thumbnail.getUrl());
                    }

                    mNotificationList.add(mNotification);
                }else if (noti.containsKey("fromUser") && (!noti.getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) && (noti.containsKey("photo")) && (activityType.equals("favorite"))){

                    NotiType mNoti = new NotiType();
                    mNoti.object_id = noti.getParseObject("photo").getObjectId();
                    mNoti.type = 2;
                    // The user is recorded, but merged favorites still count every event.
                    mNoti.arrayListUserId.add(noti.getParseUser("fromUser").getObjectId());
                    notiTypes.add(mNoti);

                    mNotification.setPhotoObject(noti.getParseObject("photo"));
                    mNotification.setNotificationContent("favorite your photo");
                    mNotification.setNotificationType("favorite");
                    mNotification.setFavoriteCount(1);

                    if (noti.getParseObject("photo").containsKey("video")){
                        mNotification.setBoolVideo(true);
                    }

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    ParseObject photo = noti.getParseObject("photo");

                    mNotification.setPhotoUserID(photo.getParseUser("user").getObjectId());

                    if (photo.containsKey("mealID")){
                        mNotification.setStrMealID(photo.getString("mealID"));
                    }

                    ParseFile thumbnail = (ParseFile) photo.get("thumbnail");

                    if (thumbnail != null){
                        mNotification.setPhotoUrl(thumbnail.getUrl());
                    }

                    mNotificationList.add(mNotification);
                }else if (noti.containsKey("fromUser") && (!noti.getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) && (noti.containsKey("photo")) && (activityType.equals("kPAPActivityTypeCommentSubscribed"))){

                    NotiType mNoti = new NotiType();
                    mNoti.object_id = noti.getParseObject("photo").getObjectId();
                    mNoti.type = 4;
                    mNoti.arrayListUserId.add(noti.getParseUser("fromUser").getObjectId());
                    notiTypes.add(mNoti);

                    mNotification.setPhotoObject(noti.getParseObject("photo"));
                    mNotification.setNotificationContent("comment a photo");
                    mNotification.setNotificationType("kPAPActivityTypeCommentSubscribed");
                    mNotification.setReplyCount(1);

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    if (noti.getParseObject("photo").containsKey("video")){
                        mNotification.setBoolVideo(true);
                    }

                    ParseObject photo = noti.getParseObject("photo");

                    mNotification.setPhotoUserID(photo.getParseUser("user").getObjectId());

                    if (photo.containsKey("mealID")){
                        mNotification.setStrMealID(photo.getString("mealID"));
                    }

                    ParseFile thumbnail = (ParseFile) photo.get("thumbnail");

                    if (thumbnail != null){
                        mNotification.setPhotoUrl(thumbnail.getUrl());
                    }

                    mNotificationList.add(mNotification);
                }else if (noti.containsKey("fromUser") && (!noti.getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) && (noti.containsKey("photo")) && (activityType.equals("photoMention"))){

                    NotiType mNoti = new NotiType();
                    mNoti.object_id = noti.getParseObject("photo").getObjectId();
                    // Code 5 is not in the merge list above, so each photoMention gets its own
                    // row.
                    mNoti.type = 5;
                    notiTypes.add(mNoti);

                    mNotification.setPhotoObject(noti.getParseObject("photo"));
                    mNotification.setNotificationContent("mentioned you in a post.");
                    mNotification.setNotificationType("photoMention");
                    mNotification.setMentionCount(1);

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    if (noti.getParseObject("photo").containsKey("video")){
                        mNotification.setBoolVideo(true);
                    }

                    ParseObject photo = noti.getParseObject("photo");

                    mNotification.setPhotoUserID(photo.getParseUser("user").getObjectId());

                    if (photo.containsKey("mealID")){
                        mNotification.setStrMealID(photo.getString("mealID"));
                    }

                    ParseFile thumbnail = (ParseFile) photo.get("thumbnail");

                    if (thumbnail != null){
                        mNotification.setPhotoUrl(thumbnail.getUrl());
                    }
                    mNotificationList.add(mNotification);
                }else if (noti.containsKey("fromUser") && (noti.containsKey("photo")) && (activityType.equals("bookmarkScore"))){

                    mNotification.setPhotoObject(noti.getParseObject("photo"));
                    mNotification.setNotificationContent("照片累積了3個收藏讓你得到了5個棒果");
                    mNotification.setNotificationType("bookmarkScore");

                    if (noti.getParseObject("photo").containsKey("video")){
                        mNotification.setBoolVideo(true);
                    }

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    ParseObject photo = noti.getParseObject("photo");

                    mNotification.setPhotoUserID(photo.getParseUser("user").getObjectId());

                    if (photo.containsKey("mealID")){
                        mNotification.setStrMealID(photo.getString("mealID"));
                    }

                    ParseFile thumbnail = (ParseFile) photo.get("thumbnail");

                    if (thumbnail != null){
                        mNotification.setPhotoUrl(thumbnail.getUrl());
                    }

                    mNotificationList.add(mNotification);

                }else if (noti.containsKey("fromUser") && (noti.containsKey("photo")) && (activityType.equals("likeScore"))){

                    mNotification.setPhotoObject(noti.getParseObject("photo"));
                    mNotification.setNotificationContent("照片累積了20個讚讓你得到了1個棒果");
                    mNotification.setNotificationType("likeScore");

                    if (noti.getParseObject("photo").containsKey("video")){
                        mNotification.setBoolVideo(true);
                    }

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    ParseObject photo = noti.getParseObject("photo");

                    mNotification.setPhotoUserID(photo.getParseUser("user").getObjectId());

                    if (photo.containsKey("mealID")){
                        mNotification.setStrMealID(photo.getString("mealID"));
                    }

                    ParseFile thumbnail = (ParseFile) photo.get("thumbnail");

                    if (thumbnail != null){
                        mNotification.setPhotoUrl(thumbnail.getUrl());
                    }

                    mNotificationList.add(mNotification);

                }else if (noti.containsKey("fromUser") && (noti.containsKey("photo")) && (activityType.equals("BookmarkedAndPostAtTheSameRestaurant"))){

                    mNotification.setPhotoObject(noti.getParseObject("photo"));
                    mNotification.setNotificationContent("成功推坑了一個美食客讓你得到了30個棒果");
                    mNotification.setNotificationType("BookmarkedAndPostAtTheSameRestaurant");

                    // photo is already required by the branch condition, so these inner checks
                    // always pass.
                    if (noti.containsKey("photo")){
                        if (noti.getParseObject("photo").containsKey("video")){
                            mNotification.setBoolVideo(true);
                        }
                    }

                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    if (noti.containsKey("photo")){
                        ParseObject photo = noti.getParseObject("photo");

                        mNotification.setPhotoUserID(photo.getParseUser("user").getObjectId());

                        if (photo.containsKey("mealID")){
                            mNotification.setStrMealID(photo.getString("mealID"));
                        }

                        ParseFile thumbnail = (ParseFile) photo.get("thumbnail");

                        if (thumbnail != null){
                            mNotification.setPhotoUrl(thumbnail.getUrl());
                        }
                    }

                    mNotificationList.add(mNotification);

                }else if (noti.containsKey("location") && (activityType.equals("recommendBookmarkShop"))){

                    mNotification.setNotificationContent(noti.getString("notifyText"));
                    mNotification.setNotificationType("recommendBookmarkShop");

                    // read defaults to whatever MENUNotification holds when the key is missing.
                    if (noti.containsKey("read")){
                        mNotification.setBoolRead(noti.getBoolean("read"));
                    }

                    mNotification.setNotiObject(noti);

                    mNotificationList.add(mNotification);

                }

            }
        }
    }

    public final int checkNotiContain(NotiType mNoti){
        int position = -1;

        for (int i = 0; i < notiTypes.size(); i++){
            if (notiTypes.get(i).object_id.equals(mNoti.object_id) && notiTypes.get(i).type == mNoti.type){
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Dedup key for photo-based notifications. It holds the photo objectId, the type code (0
     * comment, 1 like, 2 favorite, 3 mention, 4 subscribed comment, 5 photoMention) and the IDs of
     * users already counted for it.
     */
    public static class NotiType{
        public String object_id;
        public int type = 0;
        public ArrayList<String> arrayListUserId = new ArrayList<>();
    }

    public final void navToRecommendFollow(){
        Intent intent = new Intent(mContext, RecommendFollowActivity.class);
        // Tells RecommendFollowActivity it was opened from the notification screen.
        intent.putExtra("bool_from_notification", true);
        startActivity(intent);
    }
}
