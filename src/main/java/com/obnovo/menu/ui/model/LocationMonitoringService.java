/*
 * Runs as a sticky background service that asks the fused location provider for periodic updates
 * and, on each fix, stores the coordinates and decides whether to prompt the user about
 * recommended shops. onStartCommand builds the request and a callback that passes the newest
 * location to onLocationChanged, and onDestroy unregisters that callback. Once seven days have
 * passed since the stored app-open date, a push notification can fire at most once per calendar
 * week, and only when the current weekday and time window match a randomly drawn slot from 1 to
 * 14. Before that point, an in-app recommendation flag is switched on or off at most once per
 * calendar day, after an 18-hour gap. All scheduling state lives in AppPreferencesHelper, and a
 * notification round calls a Parse cloud function whose shop list fills the notification text and
 * the launch intent.
 */
package com.obnovo.menu.ui.model;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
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
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LocationMonitoringService extends Service {

    /**
     * Log tag, used only when the cloud function call fails.
     */
    public static final String TAG = LocationMonitoringService.class.getSimpleName();

    /**
     * One shared request object, reconfigured on every start command.
     */
    public LocationRequest mLocationRequest = new LocationRequest();
    /**
     * Set to the service itself in onStartCommand. The cloud callback uses it for strings, intents
     * and resources, so it must be set before any location update is delivered.
     */
    public Context mContext;

    public FusedLocationProviderClient mFusedLocationClient;
    /**
     * Holds the current callback so that a later start command and onDestroy can unregister it.
     */
    public LocationCallback mLocationCallback;

    /**
     * Can run several times for one service instance, for example after a sticky restart. Each run
     * replaces the previous callback, so updates are not delivered twice.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;

        // Both values are in milliseconds: 14400000 is 4 hours and 21600000 is 6 hours.
        mLocationRequest.setInterval(14400000L);
        mLocationRequest.setFastestInterval(21600000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Unregisters the old callback before a new one is created. Without this, both callbacks
        // would keep calling onLocationChanged.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if(locationResult == null) {
                    return;
                }

                // Only the newest location in a batch is processed; earlier fixes in the same
                // result are ignored.
                Location mLocation = locationResult.getLastLocation();

                onLocationChanged(mLocation);
            }
        };

        // Updates are requested only when fine-location permission is granted. Without it, the
        // service keeps running but receives no fixes.
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }

        // START_STICKY tells the system to recreate the service after it is killed, which runs
        // this method again.
        return START_STICKY;
    }

    /**
     * Ignores null locations. Otherwise it saves the fix as floats and chooses between the weekly
     * notification path and the daily in-app path, based on whole days since the app-open date.
     */
    public void onLocationChanged(Location mLocation) {
        if(mLocation != null) {
            // Initialised with this service before any preference is read or written below.
            AppPreferencesHelper.init(this);
            AppPreferencesHelper.setPrefUserLat((float) mLocation.getLatitude());
            AppPreferencesHelper.setPrefUserLong((float) mLocation.getLongitude());

            // A zero app-open date counts as not recorded, so only the coordinates are saved.
            if(AppPreferencesHelper.getPrefAppOpenDate() != 0) {
                long appOpenDate = AppPreferencesHelper.getPrefAppOpenDate();
                Calendar c = Calendar.getInstance();
                Date date = c.getTime();
                long diff = date.getTime()-appOpenDate;
                // toDays truncates toward zero: a gap of 6 days 23 hours gives 6, so the weekly
                // path starts only after a full 7 × 24 hours.
                long diffDays = TimeUnit.MILLISECONDS.toDays(diff);

                if((int)diffDays >= 7) {
                    //recommend shop broadcast notification
                    long broadcastRecommendShopDate = AppPreferencesHelper.getPrefAppBroadcastRecommendShopDate();

                    // A zero date means no weekly schedule exists yet; the else branch seeds one
                    // instead of broadcasting.
                    if(broadcastRecommendShopDate != 0) {
                        // The slot value picks a weekday and a window. Values 1–2 mean Sunday, 3–4
                        // Monday, and so on up to 13–14 for Saturday. The odd value of each pair
                        // uses the late-morning window and the even value the early-evening
                        // window. For example, slot 6 means Tuesday evening.
                        int broadcastTimeZone = AppPreferencesHelper.getPrefAppBroadcastRecommendShopTimeZone();
                        Calendar shopCalendar = Calendar.getInstance();
                        shopCalendar.setTimeInMillis(broadcastRecommendShopDate);

                        // The initial value is always overwritten by the week comparison below.
                        boolean boolAllowBroadcast = true;

                        // Allows at most one notification per calendar week. A broadcast earlier
                        // in the same week-based year and week blocks it. Week numbering follows
                        // the default locale's first day of week.
                        if ((LocationMonitoringJob.getWeekBasedYear(c) != LocationMonitoringJob.getWeekBasedYear(shopCalendar)) || (c.get(Calendar.WEEK_OF_YEAR) != shopCalendar.get(Calendar.WEEK_OF_YEAR))) {
                            boolAllowBroadcast = true;
                        } else {
                            boolAllowBroadcast = false;
                        }

                        if(boolAllowBroadcast) {
                            // Stays false unless today is the slot's weekday and the time falls
                            // inside its window. Any other day leaves every preference unchanged.
                            boolean boolBroadcast = false;

                            //Sunday
                            if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                if(broadcastTimeZone == 1) {
                                    boolBroadcast = getBoolBroadcastHour(c, 1);
                                } else if(broadcastTimeZone == 2) {
                                    boolBroadcast = getBoolBroadcastHour(c, 2);
                                }
                            }
                            //Monday
                            else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                                if(broadcastTimeZone == 3) {
                                    boolBroadcast = getBoolBroadcastHour(c, 1);
                                } else if(broadcastTimeZone == 4) {
                                    boolBroadcast = getBoolBroadcastHour(c, 2);
                                }
                            }
                            //Tuesday
                            else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                                if(broadcastTimeZone == 5) {
                                    boolBroadcast = getBoolBroadcastHour(c, 1);
                                } else if(broadcastTimeZone == 6) {
                                    boolBroadcast = getBoolBroadcastHour(c, 2);
                                }
                            }
                            //Wednesday
                            else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                                if(broadcastTimeZone == 7) {
                                    boolBroadcast = getBoolBroadcastHour(c, 1);
                                } else if(broadcastTimeZone == 8) {
                                    boolBroadcast = getBoolBroadcastHour(c, 2);
                                }
                            }
                            //Thursday
                            else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                                if(broadcastTimeZone == 9) {
                                    boolBroadcast = getBoolBroadcastHour(c, 1);
                                } else if(broadcastTimeZone == 10) {
                                    boolBroadcast = getBoolBroadcastHour(c, 2);
                                }
                            }
                            //Friday
                            else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                                if(broadcastTimeZone == 11) {
                                    boolBroadcast = getBoolBroadcastHour(c, 1);
                                } else if(broadcastTimeZone == 12) {
                                    boolBroadcast = getBoolBroadcastHour(c, 2);
                                }
                            }
                            //Saturday
                            else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                                if(broadcastTimeZone == 13) {
                                    boolBroadcast = getBoolBroadcastHour(c, 1);
                                } else if(broadcastTimeZone == 14) {
                                    boolBroadcast = getBoolBroadcastHour(c, 2);
                                }
                            }

                            // Reached, for example, with slot 6 when a fix arrives on a Tuesday at
                            // 18:05 in a week with no earlier broadcast. Because updates come
                            // hours apart, a broadcast happens only if an update happens to land
                            // inside the two-hour window.
                            if (boolBroadcast) {
                                // nextInt(14) + 1 gives a value from 1 to 14, the slot for a later
                                // week. Recording the current time as the broadcast date makes the
                                // week check block any further broadcast this week.
                                int random = new Random().nextInt(14) + 1;
                                AppPreferencesHelper.setPrefAppBroadcastRecommendShopTimeZone(random);
                                AppPreferencesHelper.setPrefAppBroadcastRecommendShopDate(c.getTime().getTime());

                                // The in-app schedule is reset as well: the stored hour becomes
                                // the current hour.
                                AppPreferencesHelper.setPrefInAppRecommendShopTimeZone(c.get(Calendar.HOUR_OF_DAY));
                                // A fresh calendar for now, truncated to the start of the hour,
                                // for example 18:05:42 becomes 18:00:00.000 today.
                                Calendar broadcastCal = Calendar.getInstance();
                                broadcastCal.set(Calendar.MINUTE, 0);
                                broadcastCal.set(Calendar.SECOND, 0);
                                broadcastCal.set(Calendar.MILLISECOND, 0);
                                AppPreferencesHelper.setPrefInAppRecommendShopDate(broadcastCal.getTime().getTime());

                                // Reads back the floats stored at the top of this method, so the
                                // cloud call uses this fix at float precision.
                                double user_lat = (double) AppPreferencesHelper.getPrefUserLat();
                                double user_lng = (double) AppPreferencesHelper.getPrefUserLong();

                                Map<String, Object> params = new HashMap<>();
                                params.put("latitude", user_lat);
                                params.put("longitude", user_lng);
                                params.put("deviceType", "android");
                                params.put("saveNotification", true);

                                // Only the current user may write the record, and anyone may read
                                // it.
                                final ParseACL acl = new ParseACL();
                                acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                                acl.setPublicReadAccess(true);

                                // Saved in the background without waiting for the result, before
                                // the cloud call is made. The record is therefore created even if
                                // the call fails or returns no shops.
                                final ParseObject recommendBookmarkShopObject = new ParseObject("RecommendBookmarkShop");
                                recommendBookmarkShopObject.put("user",ParseUser.getCurrentUser());
                                recommendBookmarkShopObject.setACL(acl);
                                recommendBookmarkShopObject.saveInBackground();

                                // The callback runs asynchronously after this method has returned.
                                // It uses the coordinates captured above and mContext.
                                ParseCloud.callFunctionInBackground(mContext.getString(R.string.query_recommend_survey_shop), params, new FunctionCallback<HashMap<String, Object>>() {
                                    @Override
                                    public void done(HashMap<String, Object> result, ParseException e) {
                                        if (e == null) {
                                            ArrayList<ParseObject> shopList = new ArrayList<>();
                                            // If the key is missing, the list stays empty and no
                                            // notification is shown.
                                            if (result.containsKey("shopList")) {
                                                shopList = (ArrayList<ParseObject>) result.get("shopList");
                                            }

                                            if (shopList.size() > 0) {
                                                // A notification needs both a non-empty shop list
                                                // and a survey object. Otherwise nothing is shown,
                                                // although the weekly preferences are already
                                                // updated.
                                                if (result.containsKey("recommendSurveyObject")) {
                                                    ParseObject recommendSurveyObject = (ParseObject) result.get("recommendSurveyObject");

                                                    ArrayList<String> shopIdList = new ArrayList<>();

                                                    String mMessageString = "";

                                                    // The message joins the names of entries at indices
                                                    // 0 to 2 that have a name, but the ids of all shops
                                                    // are collected. For example, shops A, B, C and D
                                                    // give the text "A, B, C" and four ids. If A has no
                                                    // name, the text starts with ", B".
                                                    for (int i = 0; i < shopList.size(); i++) {
                                                        if (shopList.get(i).containsKey("name")) {
                                                            if (i <= 2) {
                                                                if (i == 0) {
                                                                    mMessageString += shopList.get(i).getString("name");
                                                                } else {
                                                                    mMessageString += ", " + shopList.get(i).getString("name");
                                                                }
                                                            }
                                                        }
                                                        shopIdList.add(shopList.get(i).getObjectId());
                                                    }

                                                    // The notification opens
                                                    // RecommendBookmarkShopActivity with every shop id,
                                                    // the coordinates used for the query, and the survey
                                                    // id.
                                                    Intent notificationIntent = new Intent(mContext, RecommendBookmarkShopActivity.class);
                                                    notificationIntent.putStringArrayListExtra("shop_id_list", shopIdList);
                                                    notificationIntent.putExtra("user_lat", user_lat);
                                                    notificationIntent.putExtra("user_lng", user_lng);
                                                    notificationIntent.putExtra("bool_show_survey", true);
                                                    notificationIntent.putExtra("survey_id", recommendSurveyObject.getObjectId());
                                                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                                    // pending intent and replaces its extras with those
                                                    // of the newest notification.
                                                    PendingIntent pi = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                                                    Bitmap logoBitmap = BitmapFactory.decodeResource(mContext.getResources(), 2131231084);

                                                    // Android 8.0 and later require a notification
                                                    // channel; earlier versions use the compat builder
                                                    // without one.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        Notification.BigTextStyle notiStyle = new Notification.BigTextStyle();
                                                        notiStyle.bigText("你收藏的" + mMessageString + " 在附近，一起去看看?");
                                                        String notificationChannelId = "obnovo_menu_channel_01";
                                                        NotificationChannel channel = new NotificationChannel(notificationChannelId, "MENU", NotificationManager.IMPORTANCE_DEFAULT);
                                                        Notification.Builder builder = new Notification.Builder(mContext)
                                                                .setSmallIcon(R.drawable.menu_small_logo_21)
                                                                .setLargeIcon(logoBitmap)
                                                                .setContentIntent(pi)
                                                                .setContentTitle("MENU")
                                                                .setContentText("你收藏的" + mMessageString + " 在附近，一起去看看?")
                                                                .setAutoCancel(true)
                                                                .setStyle(notiStyle)
                                                                .setChannelId(notificationChannelId);
                                                        Notification notification = builder.build();
                                                        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                        // The channel must exist before notify is called.
                                                        // Creating a channel that already exists does not
                                                        // create a second one.
                                                        nm.createNotificationChannel(channel);
                                                        // Both branches use notification id 0, so a new
                                                        // recommendation replaces any previous one still
                                                        // showing.
                                                        nm.notify(0, notification);
                                                    } else {
                                                        // DEFAULT_ALL turns on the default sound, vibration
                                                        // and lights, which only matter before channels
                                                        // exist.
                                                        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
                                                        notiStyle.bigText("你收藏的" + mMessageString + " 在附近，一起去看看?");
                                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                                                                .setSmallIcon(R.drawable.menu_small_logo_21)
                                                                .setLargeIcon(logoBitmap)
                                                                .setContentIntent(pi)
                                                                .setContentTitle("MENU")
                                                                .setContentText("你收藏的" + mMessageString + " 在附近，一起去看看?")
                                                                .setAutoCancel(true)
                                                                .setStyle(notiStyle)
                                                                .setDefaults(Notification.DEFAULT_ALL);
                                                        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                                        nm.notify(0, builder.build());
                                                    }

                                                }

                                            }
                                        } else {
                                            // Errors are only logged. The weekly date has already
                                            // been stored, so no retry happens until the next
                                            // week.
                                            StringBuilder sbError = new StringBuilder();
                                            sbError.append("query error = ").append(e.getMessage());
                                            Log.e(TAG, sbError.toString());
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // Seeds the weekly schedule the first time the seven-day mark is passed.
                        // It draws a random slot and backdates the stored date by seven days, so
                        // the next check sees a different week and can broadcast this very week if
                        // the slot's day is still ahead.
                        int random = new Random().nextInt(14) + 1;
                        AppPreferencesHelper.setPrefAppBroadcastRecommendShopTimeZone(random);
                        Calendar randomCal = Calendar.getInstance();
                        randomCal.add(Calendar.DAY_OF_YEAR, -7);
                        AppPreferencesHelper.setPrefAppBroadcastRecommendShopDate(randomCal.getTime().getTime());

                        // The in-app hour and date are reset too, in the same way as after a
                        // broadcast.
                        AppPreferencesHelper.setPrefInAppRecommendShopTimeZone(c.get(Calendar.HOUR_OF_DAY));
                        Calendar broadcastCal = Calendar.getInstance();
                        broadcastCal.set(Calendar.MINUTE, 0);
                        broadcastCal.set(Calendar.SECOND, 0);
                        broadcastCal.set(Calendar.MILLISECOND, 0);
                        AppPreferencesHelper.setPrefInAppRecommendShopDate(broadcastCal.getTime().getTime());
                    }
                } else {
                    //in App recommend shop
                    long broadcastRecommendShopDate = AppPreferencesHelper.getPrefInAppRecommendShopDate();

                    // This path is used during the first seven days after the app-open date; a
                    // zero in-app date is seeded in the else branch.
                    if(broadcastRecommendShopDate != 0) {
                        // Here the stored value is an hour of day from 0 to 23, not a weekly slot.
                        int broadcastTimeZone = AppPreferencesHelper.getPrefInAppRecommendShopTimeZone();
                        Calendar shopCalendar = Calendar.getInstance();
                        shopCalendar.setTimeInMillis(broadcastRecommendShopDate);

                        boolean boolAllowBroadcast = true;

                        // Allowed only on a calendar day different from the stored date; a second
                        // fix on the same day changes nothing.
                        if ((c.get(Calendar.YEAR) != shopCalendar.get(Calendar.YEAR)) || (c.get(Calendar.DAY_OF_YEAR) != shopCalendar.get(Calendar.DAY_OF_YEAR))) {
                            boolAllowBroadcast = true;
                        } else {
                            boolAllowBroadcast = false;
                        }

                        if(boolAllowBroadcast) {
                            // For example, a stored date of Monday 09:00 gives a limit of Tuesday
                            // 03:00. A fix on Tuesday at 08:00 is past the limit, so the stored
                            // hour becomes 9 + 18 = 27, wrapped to 3, the date becomes Tuesday
                            // 08:00, and the flag is raised.
                            Calendar limitCal = Calendar.getInstance();
                            limitCal.setTimeInMillis(AppPreferencesHelper.getPrefInAppRecommendShopDate());
                            limitCal.add(Calendar.HOUR_OF_DAY, 18);

                            // On a new day that is still within 18 hours of the stored date, the
                            // flag is turned off and the schedule is kept.
                            if (c.getTime().after(limitCal.getTime())) {
                                int broadcastTimeZoneInt = broadcastTimeZone;

                                broadcastTimeZoneInt += 18;

                                // One subtraction is enough: stored hours are 0 to 23, so the sum
                                // is at most 41.
                                if(broadcastTimeZoneInt >= 24) {
                                    broadcastTimeZoneInt -= 24;
                                }

                                AppPreferencesHelper.setPrefInAppRecommendShopTimeZone(broadcastTimeZoneInt);
                                Calendar broadcastCal = Calendar.getInstance();
                                broadcastCal.set(Calendar.MINUTE, 0);
                                broadcastCal.set(Calendar.SECOND, 0);
                                broadcastCal.set(Calendar.MILLISECOND, 0);
                                AppPreferencesHelper.setPrefInAppRecommendShopDate(broadcastCal.getTime().getTime());

                                AppPreferencesHelper.setPrefBoolShowInAppRecommendShop(true);
                            } else {
                                AppPreferencesHelper.setPrefBoolShowInAppRecommendShop(false);
                            }

                        }
                    } else {
                        // Seeds the in-app schedule with the current hour and the start of the
                        // current hour, without raising the flag.
                        AppPreferencesHelper.setPrefInAppRecommendShopTimeZone(c.get(Calendar.HOUR_OF_DAY));
                        Calendar broadcastCal = Calendar.getInstance();
                        broadcastCal.set(Calendar.MINUTE, 0);
                        broadcastCal.set(Calendar.SECOND, 0);
                        broadcastCal.set(Calendar.MILLISECOND, 0);
                        AppPreferencesHelper.setPrefInAppRecommendShopDate(broadcastCal.getTime().getTime());
                    }
                }
            }
        }
    }

    /**
     * With sel 1 it returns true from 10:31 to 12:29; with any other value, from 17:31 to 19:29.
     * Minute 30 is excluded at both ends, so 10:30 and 12:30 both give false.
     */
    public final boolean getBoolBroadcastHour(Calendar c, int sel) {
        boolean boolBroadcast = false;

        if(sel == 1) {
            if((c.get(Calendar.HOUR_OF_DAY) == 10 && c.get(Calendar.MINUTE) > 30) || c.get(Calendar.HOUR_OF_DAY) == 11 || (c.get(Calendar.HOUR_OF_DAY) == 12 && c.get(Calendar.MINUTE) < 30)) {
                boolBroadcast = true;
            }
        } else {
            if((c.get(Calendar.HOUR_OF_DAY) == 17 && c.get(Calendar.MINUTE) > 30) || c.get(Calendar.HOUR_OF_DAY) == 18 || (c.get(Calendar.HOUR_OF_DAY) == 19 && c.get(Calendar.MINUTE) < 30)) {
                boolBroadcast = true;
            }
        }

        return boolBroadcast;
    }

    @Override
    public void onDestroy() {
        // Both fields stay null if the service is destroyed before onStartCommand has run.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only works as a started service.
        return null;
    }
}
