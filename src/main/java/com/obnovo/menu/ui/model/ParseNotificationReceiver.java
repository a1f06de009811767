/*
 * Turns Parse push broadcasts into app state and notifications. onReceive parses the JSON payload
 * from the "com.parse.Data" extra and branches on its "t" code. Some codes only set
 * AppPreferencesHelper flags for screens to read later. Others build an Intent for a target screen
 * and post it through sendSelfNotification or showGroupMessageNotification. Payloads that are not
 * JSON, and JSONExceptions from required keys, go to the library's default handling plus open
 * tracking. sendSelfNotification keeps its own id counter in the "group_notification" preferences.
 * getNotification and getLargeIcon are library hooks that only matter when that default handling
 * builds the notification itself.
 */
package com.obnovo.menu.ui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.chat.UserGroupChatActivity;
import com.obnovo.menu.ui.chat.UserGroupChatListActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.main.LaunchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.shopinfo.ShopWebViewActivity;
import com.obnovo.menu.ui.voucher.VoucherActivity;
import com.parse.GetCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseUser;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because onReceive is overridden, the library's default display happens only where this class
 * calls super.onReceive; every other path posts its own notification or none at all.
 */
public class ParseNotificationReceiver extends ParsePushBroadcastReceiver {

    @Override
    public NotificationCompat.Builder getNotification(Context context, Intent intent) {

        // Library hook run when the default handling builds a notification; the builder from super
        // is returned unchanged, and the only added effect is the counter below.
        NotificationCompat.Builder result = super.getNotification(context, intent);

        // init is given this context before the helper's getters and setters are used, as every
        // method here does before touching AppPreferencesHelper.
        AppPreferencesHelper.init(context);
        int intNotification = AppPreferencesHelper.getPrefNotificationNum();
        // Read, add one, write back: a stored count of 4 becomes 5 for each notification the
        // library builds; notifications from sendSelfNotification do not pass through here and are
        // not counted.
        intNotification = intNotification + 1;

        AppPreferencesHelper.setPrefNotificationNum(intNotification);

        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The payload is the JSON string the library puts in the "com.parse.Data" extra; all
        // methods here re-read it from the same key.
        String action = intent.getStringExtra("com.parse.Data");

        JSONObject json = null;
        String strJsonType = null;
        String strJsonObjectId = null;

        try {
            // A payload that is not valid JSON gets the library's default display and open
            // tracking, and nothing else runs.
            json = new JSONObject(action);

        } catch (JSONException e) {
            super.onReceive(context, intent);
            ParseAnalytics.trackAppOpenedInBackground(intent);
            return;
        }

        try {
            // getString throws when the key is absent, and the empty catch leaves the value null,
            // so a payload without "t" fails every type test below and reaches the final else
            // branch.
            strJsonType = json.getString("t");
        } catch (Exception e) {
        }
        try {
            // "bid" is read up front, but only the "badge" branch uses it; when absent it stays
            // null.
            strJsonObjectId = json.getString("bid");
        } catch (Exception e) {
        }

        // Any JSONException thrown inside this block, such as a missing "alert" or a non-numeric
        // "achieveType", lands in the catch at the end and falls back to default display. Flags
        // already set in the branch before the failure stay set.
        try {

            AppPreferencesHelper.init(context);

            // Chat message while the chat flag is set. If "gid" equals the stored current group,
            // only the refresh flags are set and no notification is shown. Example: stored "A" and
            // received "A" gives flags only, while received "B" posts a notification.
            if (strJsonType != null && strJsonType.equals("m") && AppPreferencesHelper.getPrefBoolChatting()) {

                if (json.has("gid")) {
                    String groupId = AppPreferencesHelper.getPrefStrChatGroupId();
                    String receiveGroupId = json.getString("gid");

                    // An empty stored or received id never counts as a match, so it always takes
                    // the notification path.
                    if (groupId.length() > 0 && receiveGroupId.length() > 0 && groupId.equals(receiveGroupId)) {

                        AppPreferencesHelper.setPrefBoolUpdateChat(true);
                        AppPreferencesHelper.setPrefBoolUpdateChatList(true);

                        return;

                    } else {

                        // true asks sendSelfNotification to also post a group summary on Android O
                        // and later.
                        showGroupMessageNotification(context, intent, true);

                        // The received group id is handed to ReceiveMessageGroupId.set before the
                        // new-message flags are raised.
                        ReceiveMessageGroupId.set(receiveGroupId, context);

                        ParseAnalytics.trackAppOpenedInBackground(intent);
                        AppPreferencesHelper.setPrefBoolReceiveNewMessage(true);
                        AppPreferencesHelper.setPrefBoolUpdateChatList(true);
                    }
                } else {
                    // No "gid" while chatting: the open chat and list are only told to refresh,
                    // and no notification is posted.
                    AppPreferencesHelper.setPrefBoolUpdateChat(true);
                    AppPreferencesHelper.setPrefBoolUpdateChatList(true);
                }

            } else if (strJsonType != null && strJsonType.equals("g")) {

                // Group push: same match test as the chatting case, but not gated on the chat
                // flag. Without "gid" this branch does nothing at all, not even set flags.
                if (json.has("gid")) {
                    String groupId = AppPreferencesHelper.getPrefStrChatGroupId();
                    String receiveGroupId = json.getString("gid");

                    if (groupId.length() > 0 && receiveGroupId.length() > 0 && groupId.equals(receiveGroupId)) {

                        AppPreferencesHelper.setPrefBoolUpdateChat(true);
                        AppPreferencesHelper.setPrefBoolUpdateChatList(true);

                        return;
                    } else {

                        // false means only the single notification is posted on Android O and
                        // later, with no group summary.
                        showGroupMessageNotification(context, intent, false);

                        ReceiveMessageGroupId.set(receiveGroupId, context);

                        ParseAnalytics.trackAppOpenedInBackground(intent);
                        AppPreferencesHelper.setPrefBoolReceiveNewMessage(true);
                        AppPreferencesHelper.setPrefBoolUpdateChatList(true);
                    }
                }

            } else if (strJsonType != null && strJsonType.equals("title")) {

                // "title" pushes only raise a flag; nothing is displayed here.
                AppPreferencesHelper.setPrefBoolMentionMissionLevelUp(true);

            } else if (strJsonType != null && strJsonType.equals("badge")) {

                AppPreferencesHelper.setPrefBoolMentionSpecialMissionComplete(true);
                AppPreferencesHelper.setPrefBoolReceiveNewBonuts(true);

                // A missing "achieveType" is stored as 0; a present but non-integer value makes
                // getInt throw, which sends the push to the catch below.
                AppPreferencesHelper.setPrefSpecialMissionCompleteType(json.has("achieveType") ? json.getInt("achieveType") : 0);

                // A missing "bid" stores an empty string, so the id from an earlier badge push is
                // overwritten rather than kept.
                if(strJsonObjectId != null) {

                    AppPreferencesHelper.setPrefStrSpecialMissionCompleteID(strJsonObjectId);
                } else {

                    AppPreferencesHelper.setPrefStrSpecialMissionCompleteID("");
                }

            } else

            if (strJsonType != null && strJsonType.equals("m") && !AppPreferencesHelper.getPrefBoolChatting()) {

                // Reached only for "m" while the chat flag is clear, because the first branch
                // takes every chatting case. Without "gid", showGroupMessageNotification passes
                // the push to the library's default display instead.
                showGroupMessageNotification(context, intent, true);

                ParseAnalytics.trackAppOpenedInBackground(intent);

                if (json.has("gid")) {
                    // The group id is recorded only when present; the new-message and list flags
                    // are raised either way.
                    String receiveGroupId = json.getString("gid");
                    ReceiveMessageGroupId.set(receiveGroupId, context);
                }
                AppPreferencesHelper.setPrefBoolReceiveNewMessage(true);
                AppPreferencesHelper.setPrefBoolUpdateChatList(true);

            } else if (strJsonType != null && strJsonType.equals("o")) {

                // "o" and "r" use the library's own notification, so getNotification and the icon
                // hooks apply here, and each raises its own flag.
                super.onReceive(context, intent);
                ParseAnalytics.trackAppOpenedInBackground(intent);

                AppPreferencesHelper.setPrefBoolMentionSystemNotification(true);

            } else if (strJsonType != null && strJsonType.equals("r")) {

                super.onReceive(context, intent);
                ParseAnalytics.trackAppOpenedInBackground(intent);

                AppPreferencesHelper.setPrefBoolMentionBookingNotification(true);

            } else if (strJsonType != null && strJsonType.equals("s")) {

                // "s" pushes require "alert". The text is tested for three markers in order and
                // the first match wins. Only the no-marker case posts a notification; the other
                // three only set flags and stored text.
                String strAlert = json.getString("alert");

                // The first marker sets both the general and the daily-mission flags and keeps the
                // alert in both text keys.
                if (strAlert.contains("每日任務")) {

                    AppPreferencesHelper.setPrefBoolReceiveNewBonuts(true);
                    AppPreferencesHelper.setPrefBoolShowNewBonuts(true);
                    AppPreferencesHelper.setPrefBoolReceiveDailyMissionBonuts(true);
                    AppPreferencesHelper.setPrefStrReceiveBonuts(strAlert);
                    AppPreferencesHelper.setPrefStrReceiveDailyMissionBonuts(strAlert);

                } else if (strAlert.contains("領取居留證")) {

                    // The second marker sets only the newbie-mission flag and text, not the
                    // general new-bonus flags.
                    AppPreferencesHelper.setPrefBoolReceiveNewbieMissionBonuts(true);
                    AppPreferencesHelper.setPrefStrReceiveNewbieMissionBonuts(strAlert);

                } else if (strAlert.contains("升級為")) {

                    AppPreferencesHelper.setPrefBoolReceiveNewBonuts(true);
                    AppPreferencesHelper.setPrefBoolShowNewBonuts(true);

                    // The upgrade flag and texts change only when the alert differs from the last
                    // stored upgrade text. A repeat of the same text raises the general flags but
                    // not the upgrade flag.
                    if(!AppPreferencesHelper.getPrefStrReceiveUpgradeMissionBonuts().equals(strAlert)) {
                        AppPreferencesHelper.setPrefBoolReceiveUpgradeMissionBonuts(true);
                        AppPreferencesHelper.setPrefStrReceiveBonuts(strAlert);
                        AppPreferencesHelper.setPrefStrReceiveUpgradeMissionBonuts(strAlert);
                    }
                } else {

                    AppPreferencesHelper.setPrefBoolReceiveNewBonuts(true);
                    AppPreferencesHelper.setPrefBoolShowNewBonuts(true);

                    Intent notificationIntent = new Intent(context, LaunchActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // The channel suffix is the type code, so this notification uses the channel
                    // ending in "_s".
                    sendSelfNotification(context, notificationIntent, json.getString("alert"), json.getString("t"), "", true);
                }

            } else if (strJsonType != null && strJsonType.equals("na")) {

                // "na" posts asynchronously after a user fetch; a missing "alert" throws here and
                // goes to the catch.
                showNotifyAchievementNotification(context, json.getString("alert"));

            } else {

                // Any other code, or no code: a photo id takes priority over the type and opens
                // the photo screen.
                if (json.has("pid")) {

                    String strPhotoObjectId = json.getString("pid");

                    ArrayList<String> list = new ArrayList<>();
                    // The screen gets a one-element id list together with currentNumber 0.
                    list.add(strPhotoObjectId);

                    Intent notificationIntent = new Intent(context, MealScrollViewActivity.class);
                    notificationIntent.putExtra("photo_object_id", strPhotoObjectId);
                    notificationIntent.putExtra("currentNumber", 0);
                    notificationIntent.putExtra("notification", true);
                    notificationIntent.putStringArrayListExtra("photo_id", list);
                    notificationIntent.putExtra("ga_from", "From Notification");

                    if (json.has("officialNotification")) {

                        notificationIntent.putExtra("official_notification", json.getString("officialNotification"));
                        notificationIntent.putExtra("pid", strPhotoObjectId);
                    }

                    // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK
                    // also discards the app's existing task.
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // A fixed suffix is used instead of "t", so every photo push shares one
                    // channel and group and does not depend on the type code.
                    sendSelfNotification(context, notificationIntent, json.getString("alert"), "notificationPhoto", "", true);

                } else if(json.has("t")) {

                    // "m", "g", "title", "badge", "s", "na", "o" and "r" never reach this point,
                    // so only the remaining codes are tested here.
                    String strJsonData = json.getString("t");

                    if(strJsonData.equals("f") || strJsonData.equals("j")) {

                        // "fu" is required for friend pushes; if it is missing, getString throws
                        // and the push falls to default display. These notifications use the
                        // resource large icon, not the round avatar from getLargeIcon.
                        String strUserObjectId = json.getString("fu");

                        Intent notificationIntent = new Intent(context, FriendAccountActivity.class);
                        notificationIntent.putExtra("notification", true);
                        notificationIntent.putExtra("user_object_id", strUserObjectId);

                        if (json.has("officialNotification")) {

                            notificationIntent.putExtra("official_notification", json.getString("officialNotification"));
                        }
                        // Only NEW_TASK is set here, so the app's existing task is kept under the
                        // friend screen.
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        sendSelfNotification(context, notificationIntent, json.getString("alert"), json.getString("t"), "", true);
                    } else  if(strJsonData.equals("v")) {

                        Intent notificationIntent = new Intent(context, VoucherActivity.class);

                        // Without "voucherID" the voucher screen opens with no extras.
                        if (json.has("voucherID")) {
                            notificationIntent.putExtra("voucher_id", json.getString("voucherID"));
                            notificationIntent.putExtra("fromNotification", true);
                        }
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        sendSelfNotification(context, notificationIntent, json.getString("alert"), json.getString("t"), "", true);

                    } else if(strJsonData.equals("b")) {

                        // A booking push with a URL opens the web view; without one it falls back
                        // to the launch screen, clearing the task.
                        if(json.has("url")) {
                            Intent notificationIntent = new Intent(context, ShopWebViewActivity.class);
                            notificationIntent.putExtra("booking_url", json.getString("url"));

                            if(json.has("officialNotification")) {
                                notificationIntent.putExtra("official_notification", json.getString("officialNotification"));
                            }

                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            sendSelfNotification(context, notificationIntent, json.getString("alert"), json.getString("t"), "", true);
                        } else {

                            Intent notificationIntent = new Intent(context, LaunchActivity.class);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            sendSelfNotification(context, notificationIntent, json.getString("alert"), json.getString("t"), "", true);
                        }

                    }else  if(strJsonData.equals("search")) {

                        // Each optional search field is copied only when present. A present but
                        // non-numeric coordinate or range makes getDouble or getInt throw, which
                        // falls to default display.
                        if(json.has("searchContent")) {
                            Intent notificationIntent = new Intent(context, MainPageActivity.class);
                            notificationIntent.putExtra("bool_search_notification", true);
                            notificationIntent.putExtra("str_search_content", json.getString("searchContent"));

                            if(json.has("searchLat")) {
                                notificationIntent.putExtra("search_lat", json.getDouble("searchLat"));
                            }

                            if(json.has("searchLng")) {
                                notificationIntent.putExtra("search_lng", json.getDouble("searchLng"));
                            }

                            if(json.has("searchLowerRange")) {
                                notificationIntent.putExtra("search_lower_range", json.getInt("searchLowerRange"));
                            }

                            if(json.has("searchUpperRange")) {
                                notificationIntent.putExtra("search_upper_range", json.getInt("searchUpperRange"));
                            }

                            if(json.has("searchLocationString")) {
                                notificationIntent.putExtra("str_search_location", json.getString("searchLocationString"));
                            }

                            if(json.has("officialNotification")) {
                                notificationIntent.putExtra("official_notification", json.getString("officialNotification"));
                            }

                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            sendSelfNotification(context, notificationIntent, json.getString("alert"), json.getString("t"),  "", true);
                        } else {

                            Intent notificationIntent = new Intent(context, LaunchActivity.class);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            sendSelfNotification(context, notificationIntent, json.getString("alert"), json.getString("t"), "", true);
                        }

                    }else {

                        // Unrecognised codes open the launch screen; the channel suffix is the
                        // code itself, so each distinct code gets its own channel and group.
                        Intent notificationIntent = new Intent(context, LaunchActivity.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        sendSelfNotification(context, notificationIntent, json.getString("alert"), json.getString("t"), "", true);
                    }

                } else {
                    Intent notificationIntent = new Intent(context, LaunchActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    sendSelfNotification(context, notificationIntent, json.getString("alert"), json.getString("t"), "", true);

                }
            }
            } catch (JSONException e) {
            // Fallback for JSON errors anywhere above: the push is shown by the library and the
            // open is tracked.
            super.onReceive(context, intent);
            ParseAnalytics.trackAppOpenedInBackground(intent);

        }
    }

    /**
     * Library hook for its own default notifications; sendSelfNotification and
     * showNotifyAchievementNotification pass the same resource id directly to their builders.
     */
    @Override
    public int getSmallIconId(Context context, Intent intent) {
        // small push icon drawable
        return 2131231085;
    }

    /**
     * Library hook. It returns a rounded copy of "<fu>.jpg" from the app's private files when the
     * payload names a user and the file opens. Otherwise it returns the resource bitmap. It only
     * affects notifications built by the library.
     */
    @Override
    public Bitmap getLargeIcon(Context context, Intent intent) {

        // large notification icon drawable
        Bitmap bitmapLargeIcon = BitmapFactory.decodeResource(context.getResources(), 2131231084);

        String action = intent.getStringExtra("com.parse.Data");

        String strFriendUserId = null;
        try {
            JSONObject json = new JSONObject(action);
            // getString throws when "fu" is absent, so reaching the null check means a value was
            // found, and a missing key returns the default icon through the catch.
            strFriendUserId = json.getString("fu");

            if (strFriendUserId != null) {

                try {

                    // openFileInput throws FileNotFoundException, an IOException, when no cached
                    // image exists, which returns the default icon.
                    FileInputStream is = context.openFileInput(strFriendUserId + ".jpg");

                    if (is != null) {

                        Bitmap sourceBitmap = BitmapFactory.decodeStream(is);
                        is.close();

                        // The output is ARGB_8888 so its corners can stay transparent after
                        // masking.
                        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(result);

                        int color = 0xffffffff;
                        Paint paint = new Paint();

                        Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        final RectF rectF = new RectF(rect);

                        paint.setAntiAlias(true);
                        paint.setColor(color);
                        paint.setStyle(Paint.Style.FILL);

                        // Masking happens in two steps, and the order matters. First the canvas is
                        // cleared to transparent and an opaque rounded rectangle is drawn. Then
                        // SRC_IN keeps source pixels only where that mask is opaque. Setting the
                        // xfermode before drawing the mask would leave everything transparent.
                        canvas.drawARGB(0, 0, 0, 0);
                        // The radii are half the width and height, so a square image becomes a
                        // circle. A 200x100 image gets radii 100 and 50 and becomes an ellipse.
                        canvas.drawRoundRect(rectF, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(sourceBitmap, rect, rect, paint);

                        return result;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return bitmapLargeIcon;
                }
            }
        } catch (JSONException e) {
            return bitmapLargeIcon;
        }
        return bitmapLargeIcon;
    }

    /**
     * Re-parses the payload and posts a chat notification. A "m" push with "gid" opens that
     * group's chat and uses the gid as channel suffix. A "g" push opens the chat list. Anything
     * else, including missing "alert" or "t", falls back to default display.
     */
    public final void showGroupMessageNotification(Context context, Intent intent, boolean blnNormal) {

        String action = intent.getStringExtra("com.parse.Data");
        try {
            JSONObject json = new JSONObject(action);

            if (json.has("alert")) {

                Intent receiveMailIntent = null;

                String strInformation = json.getString("alert");
                String strPushType = null;
                // getString throws when "t" is absent, so the null checks below never see null and
                // a missing code goes to the catch.
                strPushType = json.getString("t");

                if(strPushType != null && strPushType.equals("m") && json.has("gid")) {

                    // Default summary text, replaced by "group_name" when present.
                    String strTitle = "MENU";

                    receiveMailIntent = new Intent(context, UserGroupChatActivity.class);

                    if(json.has("gid")) {
                        receiveMailIntent.putExtra("group_id", json.getString("gid"));
                    }
                    if(json.has("group_name")) {
                        receiveMailIntent.putExtra("title", json.getString("group_name"));
                        // The group name becomes both the screen's title extra and the summary
                        // text; the content title set in sendSelfNotification does not change.
                        strTitle = json.getString("group_name");
                    }
                    receiveMailIntent.putExtra("from_notification", true);

                    if(json.has("officialNotification")) {
                        receiveMailIntent.putExtra("official_notification", json.getString("officialNotification"));
                    }

                    // The gid is the channel suffix, so each group gets its own channel, group key
                    // and stored summary id. For example, gid "abc" uses preference key
                    // "group_chat_abc".
                    sendSelfNotification(context, receiveMailIntent, strInformation, json.getString("gid"), strTitle, blnNormal);

                }  else if(strPushType != null && strPushType.equals("g")) {

                    receiveMailIntent = new Intent(context, UserGroupChatListActivity.class);

                    // Group pushes share one channel, "obnovo_menu_channel_list", and open the
                    // chat list.
                    sendSelfNotification(context, receiveMailIntent, strInformation, "list", "MENU", blnNormal);
                } else {
                    // Reached for "m" pushes without "gid" and for codes other than "m" and "g".
                    super.onReceive(context, intent);
                    ParseAnalytics.trackAppOpenedInBackground(intent);
                }
            } else {
                super.onReceive(context, intent);
                ParseAnalytics.trackAppOpenedInBackground(intent);
            }

        } catch (JSONException e) {
            super.onReceive(context, intent);
            ParseAnalytics.trackAppOpenedInBackground(intent);
        }
    }

    /**
     * Posts one notification. channel is appended to the channel id and group key, and summaryText
     * is used only as the summary text of the group summary.
     */
    public final void sendSelfNotification(Context context, Intent intent, String alert, String channel, String summaryText, boolean blnNormal) {

        // The counter lives in its own preferences file, apart from AppPreferencesHelper. Each
        // call increments it, so a stored 7 gives id 8.
        SharedPreferences pref = context.getSharedPreferences("group_notification", Context.MODE_PRIVATE);
        int id = pref.getInt("notification_num", 0);

        ++id;

        if (id >= Integer.MAX_VALUE) id = 0;

        // The id doubles as the request code, so each notification gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier ones. Android 12 and later
        // require a mutability flag, here IMMUTABLE.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap bitmapLarge = BitmapFactory.decodeResource(context.getResources(), 2131231084);

        // The new value is saved before posting, so the next call continues from it.
        pref.edit().putInt("notification_num", id).apply();

        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O, a notification must name an existing channel. Calling
        // createNotificationChannel again for an existing id keeps the importance and other
        // settings the user has since changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The id of the channel.
            String channelID = "obnovo_menu_channel_" + channel;

            // The user-visible name of the channel.
            CharSequence channelName = "MENU";

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, importance);

            // Normal mode posts the message and a group summary under the same channel-derived
            // group key.
            if(blnNormal) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelID);

                mBuilder.setSmallIcon(2131231085).setLargeIcon(bitmapLarge).
                        setContentIntent(notifyPendingIntent).setContentTitle("MENU").
                        setContentText(alert).setAutoCancel(true).setGroup(channelID).setDefaults(Notification.DEFAULT_ALL);

                // The first time a channel is seen, a separate id is taken from the counter, stored
                // and reused for its summary. Later summaries then replace one notification
                // instead of stacking.
                int intGroupId = pref.getInt("group_chat_" + channel, -1);

                // On first use of a channel, the summary id is the next counter value and the
                // counter is advanced to it. Example: counter 7, message id 8, summary id 9
                // stored, counter saved as 9, so the next message gets 10. Later calls for that
                // channel reuse 9.
                if (intGroupId == -1) {

                    intGroupId = (id + 1 >= Integer.MAX_VALUE) ? 0 : id + 1;
                    pref.edit().putInt("group_chat_" + channel, intGroupId).putInt("notification_num", intGroupId).apply();
                }

                // The summary carries only the latest alert line and the latest PendingIntent, so
                // tapping it opens the newest message. It is not auto-cancelled.
                Notification notificationGroup = new NotificationCompat.Builder(context, channelID).
                        setContentTitle("MENU").setContentText(alert).setContentIntent(notifyPendingIntent).
                        setSmallIcon(2131231085).setLargeIcon(bitmapLarge).setStyle(new NotificationCompat.InboxStyle().
                        addLine(alert).setBigContentTitle("MENU").setSummaryText(summaryText)).
                        setGroup(channelID).setGroupSummary(true).build();

                // The channel is created before either notify call, since posting to a missing
                // channel fails on these versions.
                mNotificationManager.createNotificationChannel(mChannel);
                mNotificationManager.notify(id, mBuilder.build());
                mNotificationManager.notify(intGroupId, notificationGroup);

            } else {

                // Without a summary, the message still carries the group key, so the system may
                // bundle it with the channel's other notifications.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelID);

                mBuilder.setSmallIcon(2131231085).setLargeIcon(bitmapLarge).setContentIntent(notifyPendingIntent).
                        setContentTitle("MENU").setContentText(alert).setAutoCancel(true).
                        setGroup(channelID).setDefaults(Notification.DEFAULT_ALL);

                mNotificationManager.createNotificationChannel(mChannel);
                mNotificationManager.notify(id, mBuilder.build());
            }

        } else {

            // Before O there are no channels, and NotificationCompat ignores the channel id. No
            // group key is set, and urgency comes from PRIORITY_HIGH instead of channel
            // importance.
            String channelID = "obnovo_menu_channel_" + channel;

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelID);

            mBuilder.setSmallIcon(2131231085).setLargeIcon(bitmapLarge).setContentIntent(notifyPendingIntent).
                    setContentTitle("MENU").setContentText(alert).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_ALL);

            mNotificationManager.notify(id, mBuilder.build());

        }
    }

    /**
     * Does nothing when no user is signed in. Otherwise it refreshes the user in the background
     * and, only if the fetch succeeds, posts a notification that opens the achievement screen. A
     * failed fetch posts nothing.
     */
    public final void showNotifyAchievementNotification(final Context context, final String strAlert) {

        if (ParseUser.getCurrentUser() != null) {
            ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {

                    if (e == null) {

                        Intent intent = new Intent(context, UserAchievementActivity.class);

                        // containsKey guards the read, so a user without the field gets false.
                        if (parseObject.containsKey("newbieMissionCompleted") && parseObject.getBoolean("newbieMissionCompleted")) {
                            intent.putExtra("bool_complete_newbie", true);
                        } else {
                            intent.putExtra("bool_complete_newbie", false);
                        }

                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras on each call.
                        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                                context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        Bitmap bitmapLarge = BitmapFactory.decodeResource(context.getResources(), 2131231084);

                        // This uses the fixed channel "obnovo_menu_channel_01" rather than one
                        // channel per alert.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            // The id of the channel.
                            String channelID = "obnovo_menu_channel_01";
                            // The user-visible name of the channel.
                            CharSequence channelName = "MENU";
                            int importance = NotificationManager.IMPORTANCE_HIGH;

                            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, importance);

                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelID);

                            mBuilder.setSmallIcon(2131231085).setLargeIcon(bitmapLarge).setContentIntent(notifyPendingIntent).
                                    setContentTitle("MENU").setContentText(strAlert).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);

                            NotificationManager mNotificationManager;
                            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.createNotificationChannel(mChannel);
                            // Notification id 0 is fixed, so each new achievement notification
                            // replaces the previous one instead of stacking.
                            mNotificationManager.notify(0, mBuilder.build());

                        } else {

                            // Below O the channel id is ignored by NotificationCompat, so building
                            // it from the alert text has no visible effect. PRIORITY_MAX sets
                            // urgency instead.
                            String channelID = "obnovo_menu_channel_" + strAlert;

                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelID);

                            mBuilder.setSmallIcon(2131231085).setLargeIcon(bitmapLarge).setContentIntent(notifyPendingIntent).
                                    setContentTitle("MENU").setContentText(strAlert).setAutoCancel(true).setPriority(Notification.PRIORITY_MAX).setDefaults(Notification.DEFAULT_ALL);

                            NotificationManager mNotificationManager;
                            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(0, mBuilder.build());
                        }
                    }
                }
            });
        }
    }
}
