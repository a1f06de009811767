/*
 * Runs as a scheduled job that subscribes to fused location updates and, on each fix, stores the
 * device position in AppPreferencesHelper and advances two timers kept in those preferences. Once
 * at least seven days have passed since the stored app-open date, a weekly push path runs. In a
 * randomly chosen weekday half-day slot, it asks a Parse Cloud function for bookmarked shops,
 * posts a local notification that opens RecommendBookmarkShopActivity, and records the event as
 * Parse objects. Before that point, an in-app path only sets a preference flag, at most once per
 * calendar day. onStartJob must run before any location arrives, since it creates the client and
 * callback that feed onLocationChanged.
 */
package com.obnovo.menu.ui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.bookmark.RecommendBookmarkShopActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.parse.FunctionCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the location client and callback between onStartJob and onDestroy, so that a later start
 * or the end of the service can unregister the previous callback.
 */
public class LocationMonitoringJob extends JobService {
    public static final String TAG = LocationMonitoringJob.class.getSimpleName();

    /**
     * Created in onStartJob and null until then, which is why onDestroy and onStartJob check it
     * before removing updates.
     */
    public FusedLocationProviderClient mFusedLocationClient;
    /**
     * Built once in the constructor and given the same interval and priority values on every
     * start.
     */
    public LocationRequest mLocationRequest;
    public LocationCallback mLocationCallback;

    /**
     * Points to this service once onCreate or onStartCommand has run. It is the Context for the
     * permission check, the string and resource lookups, the notification intent and the builders.
     */
    public Context mContext;

    public LocationMonitoringJob() {

        // Created here rather than in onStartJob, so the field is never null when onStartJob sets
        // its intervals.
        mLocationRequest = new LocationRequest();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The job system binds the service and never calls onStartCommand, so the context that
        // onStartJob's permission check and notifications read is set here.
        mContext = this;

        Log.i(TAG, "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the callback so the fused provider stops delivering fixes to a destroyed
        // service. Both fields are still null if onStartJob never ran.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }

        Log.i(TAG, "Service destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        mContext = this;

        // Asks the system to recreate the service after it is killed, which applies only when it
        // was started through startService.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Log.i(TAG, "on start job: ");

        // configure the location request to start receiving updates
        mLocationRequest.setInterval(60000 * 240); // 4 hours
        mLocationRequest.setFastestInterval(60000 * 360); // 6 hours
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // A job can start again on the same service instance. Removing the old callback first
        // keeps a single subscription active; otherwise the old callback would keep delivering
        // into onLocationChanged as well.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Each start builds a new callback. A null result is ignored, and otherwise only the
        // newest fix of a batch is passed on.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                onLocationChanged(locationResult.getLastLocation());
            }
        };

        // Without fine location permission no updates are requested, so onLocationChanged is never
        // reached for this start, yet the job still reports itself as running.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // A null Looper makes callbacks arrive on the calling thread, here the main thread
            // that runs onStartJob, so onLocationChanged and its preference writes run there.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }

        // Returning true keeps the job running so updates keep arriving. This class never calls
        // jobFinished, so the job ends only when the system stops it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.i(TAG, "on stop job: ");
        // false tells the scheduler not to reschedule the job after a stop. Location updates are
        // removed only later, in onDestroy.
        return false;
    }

    /**
     * Writes the fix, then branches on preference state. A zero app-open date skips everything
     * else, seven or more days since that date runs the weekly push path, and fewer days run the
     * in-app path. location must be non-null because it is dereferenced at once.
     */
    public void onLocationChanged(Location location) {

        String msg = "Location changed = " + location.getLatitude() + ", " + location.getLongitude();

        // Stored as float, so precision drops to about seven significant digits. The push path
        // later reads these stored values back instead of using location directly.
        AppPreferencesHelper.setPrefUserLat((float) location.getLatitude());

        AppPreferencesHelper.setPrefUserLong((float) location.getLongitude());

        // Zero means no app-open date has been recorded, in which case neither timer advances.
        if(AppPreferencesHelper.getPrefAppOpenDate() != 0){

            Calendar cal = Calendar.getInstance();

            Date nowDate = cal.getTime();

            Date prefAppOpenDate = new Date(AppPreferencesHelper.getPrefAppOpenDate());

            Long diff = nowDate.getTime() - prefAppOpenDate.getTime();

            // toDays truncates, so a gap of 6 days 23 hours counts as 6 and stays on the in-app
            // path.
            int days = (int) TimeUnit.MILLISECONDS.toDays(diff);

            if(days >= 7){

                // A zero broadcast date means no slot has been chosen yet, and the else branch
                // sets one up.
                if(AppPreferencesHelper.getPrefAppBroadcastRecommendShopDate() != 0){

                    int aBroadcastTimeZone = AppPreferencesHelper.getPrefAppBroadcastRecommendShopTimeZone();

                    Calendar cal2 = Calendar.getInstance();

                    cal2.setTimeInMillis(AppPreferencesHelper.getPrefAppBroadcastRecommendShopDate());

                    // Using the week-based year stops a week that straddles New Year from counting
                    // as two different weeks.
                    int cYear = getWeekBasedYear(cal);
                    int cWeek = cal.get(Calendar.WEEK_OF_YEAR);

                    int cYear2 = getWeekBasedYear(cal2);
                    int cWeek2 = cal2.get(Calendar.WEEK_OF_YEAR);

                    // At most one push per calendar week. Weeks are compared by week-based year
                    // plus WEEK_OF_YEAR, which follow the default locale's week rules.
                    if(cYear != cYear2 || cWeek != cWeek2){

                        // DAY_OF_WEEK runs from 1 (Sunday) to 7; shift to 0-based index
                        int todayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

                        // Slot n matches day index (n - 1) / 2, where 0 is Sunday. Odd slots use
                        // the late-morning window and even slots the early-evening one. For
                        // example, slot 6 gives (6 - 1) / 2 = 2, so it matches only on Tuesday, in
                        // the evening window. Slots outside 1 to 14 never match.
                        boolean boolBroadcastHour = false;

                        if(todayOfWeek == 0){

                            if(aBroadcastTimeZone == 1){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 1);
                            }else if(aBroadcastTimeZone == 2){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 2);
                            }

                        }else if (todayOfWeek == 1){

                            if(aBroadcastTimeZone == 3){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 1);
                            }else if(aBroadcastTimeZone == 4){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 2);
                            }

                        }else if (todayOfWeek == 2){

                            if(aBroadcastTimeZone == 5){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 1);
                            }else if(aBroadcastTimeZone == 6){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 2);
                            }

                        }else if(todayOfWeek == 3){

                            if(aBroadcastTimeZone == 7){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 1);
                            }else if(aBroadcastTimeZone == 8){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 2);
                            }

                        }else if(todayOfWeek == 4){

                            if(aBroadcastTimeZone == 9){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 1);
                            }else if(aBroadcastTimeZone == 10){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 2);
                            }

                        }else if(todayOfWeek == 5){

                            if(aBroadcastTimeZone == 11){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 1);
                            }else if(aBroadcastTimeZone == 12){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 2);
                            }

                        }else if(todayOfWeek == 6){

                            if(aBroadcastTimeZone == 13){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 1);
                            }else if(aBroadcastTimeZone == 14){
                                boolBroadcastHour = getBoolBroadcastHour(cal, 2);
                            }

                        }

                        // The next slot is drawn and the broadcast date is set to now before the
                        // cloud call. Another fix in the same window this week therefore does not
                        // send again, even if the call fails.
                        if(boolBroadcastHour){

                            Random random = new Random();

                            // nextInt(14) yields 0 to 13, so the slot is 1 to 14. It can repeat
                            // the current slot, in which case next week uses the same half-day.
                            int broadcastTimeZone = random.nextInt(14) + 1;

                            AppPreferencesHelper.setPrefAppBroadcastRecommendShopTimeZone(broadcastTimeZone);

                            AppPreferencesHelper.setPrefAppBroadcastRecommendShopDate(cal.getTime().getTime());

                            // Also restarts the in-app timer from the current hour, with its date
                            // set just below to now truncated to the hour.
                            AppPreferencesHelper.setPrefInAppRecommendShopTimeZone(cal.get(Calendar.HOUR_OF_DAY));

                            Calendar setCal = Calendar.getInstance();
                            setCal.set(Calendar.MINUTE, 0);
                            setCal.set(Calendar.SECOND, 0);
                            setCal.set(Calendar.MILLISECOND, 0);

                            AppPreferencesHelper.setPrefInAppRecommendShopDate(setCal.getTime().getTime());

                            // Reads back the float values stored above, widened to double.
                            final double userLat = AppPreferencesHelper.getPrefUserLat();

                            final double userLng = AppPreferencesHelper.getPrefUserLong();

                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("latitude", userLat);
                            params.put("longitude", userLng);
                            params.put("deviceType", "android");

                            // The record is readable by anyone but writable only by the current
                            // user. It is saved in the background whatever the cloud call returns.
                            ParseACL parseMenuRecommendBookmarkShop = new ParseACL();
                            parseMenuRecommendBookmarkShop.setWriteAccess(ParseUser.getCurrentUser(), true);
                            parseMenuRecommendBookmarkShop.setPublicReadAccess(true);

                            ParseObject menuRecommendBookmarkShopObject = new ParseObject("RecommendBookmarkShop");
                            menuRecommendBookmarkShopObject.put("user", ParseUser.getCurrentUser());
                            menuRecommendBookmarkShopObject.setACL(parseMenuRecommendBookmarkShop);
                            menuRecommendBookmarkShopObject.saveInBackground();

                            // Runs in the background, and nothing here retries on failure. The
                            // callback posts a notification only when there is no error, shopList
                            // is non-empty and recommendSurveyObject is present.
                            ParseCloud.callFunctionInBackground(mContext.getString(R.string.FUNCTION_RECOMMEND_BOOKMARK_SHOP), params, new FunctionCallback<HashMap<String, Object>>() {
                                @Override
                                public void done(HashMap<String, Object> object, ParseException e) {

                                    if(e == null){
                                        ArrayList<ParseObject> shopList = new ArrayList<>();

                                        // A missing shopList leaves the empty list, so nothing is
                                        // posted.
                                        if(object.containsKey("shopList")){
                                            shopList = (ArrayList<ParseObject>) object.get("shopList");
                                        }

                                        if(shopList.size() > 0){

                                            if(object.containsKey("recommendSurveyObject")){

                                                String recommendShopContent = "";

                                                ArrayList<String> recommendBookmarkShopIdList = new ArrayList<>();

                                                ParseObject recommendSurveyObject = (ParseObject) object.get("recommendSurveyObject");

                                                // Only names at indices 0 to 2 go into the text,
                                                // joined by ", ", while every shop's objectId goes
                                                // into the id list. Shops without a name are left
                                                // out of the text. If the first shop has none, the
                                                // text starts with the separator: shops [no name, A,
                                                // B] give ", A, B".
                                                for(int i = 0; i < shopList.size(); i++){

                                                    if(shopList.get(i).containsKey("name")){

                                                        String shopName = "";

                                                        if(i <= 2){

                                                            if(i == 0){
                                                                shopName = shopList.get(i).getString("name");
                                                                recommendShopContent = recommendShopContent + shopName;
                                                            }else{
                                                                shopName = ", " + shopList.get(i).getString("name");
                                                                recommendShopContent = recommendShopContent + shopName;
                                                            }
                                                        }

                                                    }

                                                    recommendBookmarkShopIdList.add(shopList.get(i).getObjectId());
                                                }

                                                Intent i = new Intent(mContext, RecommendBookmarkShopActivity.class);
                                                i.putStringArrayListExtra("shop_id_list", recommendBookmarkShopIdList);
                                                i.putExtra("user_lat", userLat);
                                                i.putExtra("user_lng", userLng);
                                                i.putExtra("bool_show_survey", true);
                                                i.putExtra("survey_id", recommendSurveyObject.getObjectId());

                                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                                // PendingIntent, whose extras are replaced by the
                                                // latest shop list.
                                                PendingIntent pending = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

                                                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu_tomato);

                                                // From Android O a notification must belong to a
                                                // channel. Creating a channel that already exists
                                                // with the same values does nothing, so the channel
                                                // is created again on every post.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                                    Notification.BigTextStyle s = new Notification.BigTextStyle();
                                                    s.bigText("你收藏的"+recommendShopContent+" 在附近，一起去看看?");

                                                    String channelId = "obnovo_menu_channel_01";

                                                    NotificationChannel notificationChannel = new NotificationChannel(channelId, "MENU", NotificationManager.IMPORTANCE_DEFAULT);

                                                    Notification notification = new Notification.Builder(mContext)
                                                            .setSmallIcon(R.drawable.ic_menu_notification)
                                                            .setLargeIcon(bm)
                                                            .setContentIntent(pending)
                                                            .setContentTitle("MENU")
                                                            .setContentText("你收藏的"+recommendShopContent+" 在附近，一起去看看?")
                                                            .setAutoCancel(true)
                                                            .setStyle(s)
                                                            .setChannelId(channelId)
                                                            .build();
                                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                    notificationManager.createNotificationChannel(notificationChannel);
                                                    // Both branches use notification id 0, so a new
                                                    // recommendation replaces any earlier one still
                                                    // showing.
                                                    notificationManager.notify(0, notification);

                                                } else {

                                                    // Before O there are no channels, so sound,
                                                    // vibration and lights come from DEFAULT_ALL on the
                                                    // builder.
                                                    NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
                                                    s.bigText("你收藏的"+recommendShopContent+" 在附近，一起去看看?");

                                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                                                            .setSmallIcon(R.drawable.ic_menu_notification)
                                                            .setLargeIcon(bm)
                                                            .setContentIntent(pending)
                                                            .setContentTitle("MENU")
                                                            .setContentText("你收藏的"+recommendShopContent+" 在附近，一起去看看?")
                                                            .setAutoCancel(true)
                                                            .setStyle(s)
                                                            .setDefaults(Notification.DEFAULT_ALL);

                                                    NotificationManager notifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                                    // use the NotificationManager to issue the notification
                                                    notifyMgr.notify(0, builder.build());

                                                }

                                                // Saves the same text, the stored position and the
                                                // survey id as a Notifications record addressed to
                                                // the current user.
                                                ParseObject notificationObject = new ParseObject("Notifications");
                                                notificationObject.put("toUser", ParseUser.getCurrentUser());
                                                notificationObject.put("type", "recommendBookmarkShop");
                                                notificationObject.put("notifyText", "你收藏的"+recommendShopContent+" 在附近，一起去看看?");
                                                notificationObject.put("location", new ParseGeoPoint(userLat, userLng));
                                                notificationObject.put("surveyObjectId", recommendSurveyObject.getObjectId());
                                                notificationObject.saveInBackground();
                                            }
                                        }
                                    }else{
                                        // The error is only logged. The broadcast date has already
                                        // moved into this week, so the next try waits for next
                                        // week's slot.
                                        String msg = "query error = " + e.getMessage();
                                        Log.e(TAG, msg, e);
                                    }
                                }
                            });

                        }
                    }
                }else{

                    // Draws a slot and backdates the broadcast date by seven days so it lands in
                    // the previous week. The next fix inside the chosen slot this week can then
                    // send at once.
                    Random random = new Random();

                    int broadcastTimeZone = random.nextInt(14) + 1;

                    AppPreferencesHelper.setPrefAppBroadcastRecommendShopTimeZone(broadcastTimeZone);

                    Calendar cal2 = Calendar.getInstance();
                    cal2.add(Calendar.DAY_OF_YEAR, -7);

                    AppPreferencesHelper.setPrefAppBroadcastRecommendShopDate(cal2.getTime().getTime());

                    // Also seeds the in-app timer with the current hour and the time truncated to
                    // the hour.
                    AppPreferencesHelper.setPrefInAppRecommendShopTimeZone(cal.get(Calendar.HOUR_OF_DAY));

                    Calendar setCal = Calendar.getInstance();
                    setCal.set(Calendar.MINUTE, 0);
                    setCal.set(Calendar.SECOND, 0);
                    setCal.set(Calendar.MILLISECOND, 0);

                    AppPreferencesHelper.setPrefInAppRecommendShopDate(setCal.getTime().getTime());
                }
            }else{

                // A zero in-app date means this path has no start point yet, and the else branch
                // seeds it.
                if(AppPreferencesHelper.getPrefInAppRecommendShopDate() != 0){

                    int aBroadcastTimeZone = AppPreferencesHelper.getPrefInAppRecommendShopTimeZone();

                    Calendar cal2 = Calendar.getInstance();

                    cal2.setTimeInMillis(AppPreferencesHelper.getPrefInAppRecommendShopDate());

                    int cYear = cal.get(Calendar.YEAR);
                    int cDate = cal.get(Calendar.DAY_OF_YEAR);

                    int cYear2 = cal2.get(Calendar.YEAR);
                    int cDate2 = cal2.get(Calendar.DAY_OF_YEAR);

                    // Only a fix on a different calendar day from the stored in-app date can
                    // change the flag. Within the same day it keeps its last value.
                    if(cYear != cYear2 || cDate != cDate2){

                        boolean boolShow = false;

                        Calendar lastCal = Calendar.getInstance();
                        // The stored date is truncated to the hour, so the earliest next show is
                        // 18 hours after that hour. For example, Monday 09:00 gives Tuesday 03:00:
                        // a fix on Tuesday at 03:10 sets the flag, and one at 02:50 clears it.
                        lastCal.setTimeInMillis(AppPreferencesHelper.getPrefInAppRecommendShopDate());
                        lastCal.add(Calendar.HOUR_OF_DAY, 18);

                        if(cal.getTime().after(lastCal.getTime())){
                            boolShow = true;
                        }

                        if(boolShow == true){

                            // Moves the stored hour on by 18, modulo 24: 9 becomes 27 and then 3.
                            // A stored hour from 0 to 23 stays in that range.
                            int broadCastHour = aBroadcastTimeZone + 18;

                            if(broadCastHour >= 24){
                                broadCastHour = broadCastHour - 24;
                            }

                            AppPreferencesHelper.setPrefInAppRecommendShopTimeZone(broadCastHour);

                            Calendar setCal = Calendar.getInstance();
                            setCal.set(Calendar.MINUTE, 0);
                            setCal.set(Calendar.SECOND, 0);
                            setCal.set(Calendar.MILLISECOND, 0);

                            // Resets the date to now truncated to the hour, which restarts the
                            // 18-hour wait.
                            AppPreferencesHelper.setPrefInAppRecommendShopDate(setCal.getTime().getTime());

                            AppPreferencesHelper.setPrefBoolShowInAppRecommendShop(true);
                        }else{
                            AppPreferencesHelper.setPrefBoolShowInAppRecommendShop(false);
                        }
                    }
                }else{

                    // With no in-app date yet, seeds the hour and date from now without touching
                    // the show flag.
                    AppPreferencesHelper.setPrefInAppRecommendShopTimeZone(cal.get(Calendar.HOUR_OF_DAY));

                    Calendar setCal = Calendar.getInstance();
                    setCal.set(Calendar.MINUTE, 0);
                    setCal.set(Calendar.SECOND, 0);
                    setCal.set(Calendar.MILLISECOND, 0);

                    AppPreferencesHelper.setPrefInAppRecommendShopDate(setCal.getTime().getTime());
                }
            }
        }
    }

    /**
     * Returns the year that cal's WEEK_OF_YEAR belongs to. A December day reported as week 1 of
     * year Y returns Y + 1, and a January day still in week 52 or 53 returns Y - 1. Every other
     * day returns its own calendar year.
     */
    static int getWeekBasedYear(Calendar c){
        int year = c.get(Calendar.YEAR);
        int week = c.get(Calendar.WEEK_OF_YEAR);
        if(c.get(Calendar.MONTH) == Calendar.DECEMBER && week == 1){
            return year + 1;
        }
        if(c.get(Calendar.MONTH) == Calendar.JANUARY && week >= 52){
            return year - 1;
        }
        return year;
    }

    /**
     * Index 1 tests the late-morning window from 10:31 to 12:29, and any other index the
     * early-evening window from 17:31 to 19:29, both on cal's hour and minute. The minute tests
     * are strict, so 10:30 and 12:30 fall outside the morning window.
     */
    public final boolean getBoolBroadcastHour(Calendar cal, int broadcastIndex){

        boolean boolShow = false;

        if(broadcastIndex == 1){
            if(cal.get(Calendar.HOUR_OF_DAY) == 10 && cal.get(Calendar.MINUTE) > 30){
                boolShow = true;
            }else if(cal.get(Calendar.HOUR_OF_DAY) == 11){
                boolShow = true;
            }else if(cal.get(Calendar.HOUR_OF_DAY) == 12 && cal.get(Calendar.MINUTE) < 30){
                boolShow = true;
            }
        }else{
            if(cal.get(Calendar.HOUR_OF_DAY) == 17 && cal.get(Calendar.MINUTE) > 30){
                boolShow = true;
            }else if(cal.get(Calendar.HOUR_OF_DAY) == 18){
                boolShow = true;
            }else if(cal.get(Calendar.HOUR_OF_DAY) == 19 && cal.get(Calendar.MINUTE) < 30){
                boolShow = true;
            }
        }

        return boolShow;
    }
}
