/*
 * Static helper state and routines for a food-posting app, centred on a multi-photo meal upload
 * that runs as a chain of asynchronous steps. postMultiPhoto or editPostMultiPhoto resets the
 * shared flags and starts PostMulti for entry 0. Entry 0 first resolves or creates a Restaurant,
 * then each entry saves its Dishes rows. Next, handlePost saves image, thumbnail and optional
 * video files, and uploadPost or uploadEditPost writes the Photo row, advances postMultiPhotoIndex
 * and starts PostMulti for the next entry. Because every step reads and writes the same static
 * fields, only one upload can be in flight at a time. The remaining members handle caption
 * mentions (translateTag, handleTag), mission and achievement cloud calls, analytics, and small UI
 * helpers.
 */
package com.obnovo.menu.ui.model;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.YuvImage;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.multipost.MultiPostPhoto;
import com.obnovo.menu.ui.post.Tag;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.CountCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every field here is process-wide state shared by whichever screens
 * call in. The upload fields only make sense between one upload's start and its final callback.
 */
public class MenuUtils {
    /**
     * Set by postMultiPhoto and editPostMultiPhoto and passed by PostMulti to the handlers.
     * handlePost also uses it to open photo URIs, so it holds the caller's Context until the next
     * upload replaces it.
     */
    public static Context mContext;
    /**
     * Ordered entries of the meal being posted; PostMulti sends index 0 through the restaurant
     * step. The reference is final, so callers share and mutate this one list rather than
     * replacing it.
     */
    public static final List<MultiPostPhoto> multiPhotoList = new ArrayList<>();
    /**
     * Dishes objects collected for the current entry only; both dish handlers clear it first.
     * uploadPost and uploadEditPost then link its contents into the Photo's "dishes" relation.
     */
    public static ArrayList<ParseObject> arrayDishList = new ArrayList<>();
    /**
     * One completion flag per dish row of the current entry, in row order. It also serves as the
     * lock that the dish loop and the save callbacks share while they set a flag and scan for all
     * true.
     */
    public static ArrayList<Boolean> arrayDishUpload = new ArrayList<>();
    /**
     * Reset to false before every entry. While false, handlePost takes the branch whose file-save
     * failures also write a Report row.
     */
    public static boolean boolSaveFile = false;
    /**
     * True once the full-size JPEG in `file` has been saved. It is one of the three flags that
     * must all be true before uploadPost builds the Photo row.
     */
    public static boolean boolSaveFileNormal = false;
    /**
     * Full-size JPEG for the current entry, replaced by each handlePost call and read by
     * uploadPost as "image".
     */
    public static ParseFile file;
    /**
     * Half-size JPEG for the current entry, read by uploadPost as "thumbnail".
     */
    public static ParseFile thumbnail_file;
    /**
     * True once thumbnail_file has been saved; the third gate alongside boolSaveFileNormal and
     * boolSaveFileVideo.
     */
    public static boolean boolSaveFileThumbnail = false;
    /**
     * Starts true so that plain photos never wait on a video. handlePost sets it false only for a
     * video entry and back to true when the video file saves.
     */
    public static boolean boolSaveFileVideo  = true;
    /**
     * followingAccountList, followingList and userIDList are parallel: the same index names one
     * account, its Tag and its user id. addPostTag appends to all three together, and cleanTag
     * clears them together.
     */
    public static LinkedList<String> followingAccountList = new LinkedList<>();
    public static LinkedList<Tag> followingList = new LinkedList<>();
    public static LinkedList<String> userIDList = new LinkedList<>();
    /**
     * Index of the entry now being processed. It is bumped after each successful Photo save, or
     * when handlePost gets no bitmap, and then used to start the next PostMulti.
     */
    public static int postMultiPhotoIndex = 0;
    /**
     * Meal id written to each Photo as "mealID". postMultiPhoto sets it after creating the Meal
     * row, and editPostMultiPhoto takes it from the caller. If it is empty, uploadPost adopts the
     * first saved Photo's objectId.
     */
    public static String strMealID = "";
    /**
     * Video ParseFile for the current entry. uploadPost attaches it only when the entry is a video
     * and the field is non-null.
     */
    public static ParseFile videoFile;
    public static String strVideoFileName = "file_with_audio.mp4";
    public static ArrayList<YuvImage> yuvImages = new ArrayList<>();
    /**
     * Restaurant row for the meal, reset to null at upload start and set by the restaurant step.
     * Dishes get it as "restaurantPtr" and photos as "restaurantPointer", and
     * sendCheckPostBookmarkBongo runs only when it is set.
     */
    public static ParseObject restaurantObject;
    public static int FRAME_RATE = 25;
    public static int mFinalVideoWidth = 352;
    public static int mFinalVideoHeight = 352;

    /**
     * tagTapList and tagTapIdList are parallel: a tapped display name and its user id at the same
     * index. The sort in translateTag and handleTag swaps both lists in step to keep each pair
     * together.
     */
    public static LinkedList<String> tagTapList = new LinkedList<>();
    public static LinkedList<String> tagTapIdList = new LinkedList<>();
    /**
     * -1 means no rating was chosen. postMultiPhoto writes the value as "favorLevel" only when it
     * is not -1 and the first entry has a shop name.
     */
    public static int shopRatingIndex = -1;
    /**
     * Reasons stored as "badReason" on the Meal row when non-empty; setMealRating replaces this
     * reference with the caller's list.
     */
    public static ArrayList<Integer> badReasons = new ArrayList<>();
    /**
     * Photo rows removed while editing; editPostMultiPhoto deletes those whose id is not still
     * held by an entry in multiPhotoList.
     */
    public static ArrayList<ParseObject> deletePhotoObjects = new ArrayList<>();
    public static ArrayList<String> googleAdMobUnitIdList = new ArrayList<>();

    public static ArrayList<ParseObject> promoteSearchObjectList = new ArrayList<>();

    /**
     * Each counter is 0 until its matching getNotifyAchievement getter first runs, after which it
     * stays 1. That limits each achievement notification to one call per process unless something
     * resets the counter.
     */
    public static int notifyAchievementPostCount = 0;
    public static int notifyAchievementLikeCount = 0;
    public static int notifyAchievementBookmarkCount = 0;
    public static int notifyAchievementFollowCount = 0;
    public static int notifyAchievementCommentCount = 0;
    public static int notifyAchievementSearchCount = 0;


    /**
     * One mention found by translateTag. index_start is the '@' position and index_end is the
     * exclusive end of the name, both in the escaped caption. str_content is the name without '@',
     * and str_object_id is the user id resolved by getTagByTap.
     */
    public static class HashTag {
        public int index_start;
        public int index_end;
        public String str_object_id;
        public String str_content;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which yields false; a network
     * that is still connecting counts as online.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The Integer is unboxed to a string resource id for Toast.makeText, so it must name a
     * resource, and a null throws on unboxing.
     */
    public static void toast(Context context, Integer text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets a dark gray status bar (26,26,26). A translucent status bar would hide the color, and
     * setStatusBarColor only shows when the window draws system bar backgrounds, hence the two
     * flag changes first.
     */
    public static void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
        window.setStatusBarColor(Color.rgb(26,26,26));
    }

    /**
     * Same flag sequence as setStatusBarColor, but with a pure black bar.
     */
    public static void setStatusBarColorBlack(Activity activity) {
        Window window = activity.getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
        window.setStatusBarColor(Color.rgb(0,0,0));
    }

    /**
     * Parses three comma-separated rationals, degrees, minutes and seconds, each written as
     * numerator/denominator. Example: "40/1,26/1,4632/100" gives 40 + 26/60 + 46.32/3600 ≈
     * 40.4462. Fewer than three parts or a part without '/' throws ArrayIndexOutOfBoundsException,
     * and a non-numeric part throws NumberFormatException. A zero denominator yields Infinity or
     * NaN. No hemisphere letter is read, so the sign comes only from the numbers.
     */
    public static double convertToDegree(String stringDMS){
        double result = 0;
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        double d0 = Double.valueOf(stringD[0]);
        double d1 = Double.valueOf(stringD[1]);
        double degrees = d0/d1;

        String[] stringM = DMS[1].split("/", 2);
        double m0 = Double.valueOf(stringM[0]);
        double m1 = Double.valueOf(stringM[1]);
        double minutes = m0/m1;

        String[] stringS = DMS[2].split("/", 2);
        double s0 = Double.valueOf(stringS[0]);
        double s1 = Double.valueOf(stringS[1]);
        double seconds = s0/s1;

        // Minutes are worth 1/60 and seconds 1/3600 of a degree: 26 minutes adds 0.4333 and 46.32
        // seconds adds 0.01287.
        result = degrees + (minutes/60) + (seconds/3600);

        return result;

    };

    /**
     * Fires the newbie and daily "follow" mission functions, plus the follow achievement once per
     * process. It then looks up the followed user and, if that user has a non-empty facebookId,
     * asks the cloud to check the Facebook friendship. All calls are fire-and-forget, and a failed
     * lookup is ignored. The context must still resolve strings when the callback runs.
     */
    public static void completeNewbieFollowMission(final Context context, final String strTargetUserID){
        Map<String, String> mapMission = new HashMap<>();
        mapMission.put("type", "follow");
        mapMission.put("searchString", "");
        ParseCloud.callFunctionInBackground(context.getString(R.string.swift_complete_newbie_mission), mapMission);

        Map<String, String> mapDailyMission = new HashMap<>();
        mapDailyMission.put("type", "follow");
        ParseCloud.callFunctionInBackground(context.getString(R.string.swift_complete_daily_mission), mapDailyMission);

        if (MenuUtils.getNotifyAchievementFollow()) {
            Map<String, String> achievementParam = new HashMap<>();
            achievementParam.put("type", "follow");
            ParseCloud.callFunctionInBackground(context.getString(R.string.swift_notify_achievement), achievementParam);
        }

        ParseQuery<ParseUser> query = ParseUser.getQuery();
        // Retrieve the object by id
        query.selectKeys(Collections.singletonList("facebookId"));
        query.getInBackground(strTargetUserID, new GetCallback<ParseUser>() {
            public void done(ParseUser object, ParseException e) {
                if (e == null) {
                    if (object.containsKey("facebookId") && object.getString("facebookId").length() > 0) {
                        Map<String, String> mapFacebookFollow = new HashMap<>();
                        mapFacebookFollow.put("facebookId", object.getString("facebookId"));
                        mapFacebookFollow.put("userId", strTargetUserID);
                        ParseCloud.callFunctionInBackground(context.getString(R.string.swift_check_facebook_friend), mapFacebookFollow);
                    }

                }
            }
        });
    }

    /**
     * Sends type and searchString to the newbie-mission cloud function without waiting for a
     * result; searchString may be empty, as the follow and bookmark paths pass it.
     */
    public static void completeNewbieMission(Context context, final String type, final String searchString) {
        Map<String, String> mapMission = new HashMap<>();
        mapMission.put("type", type);
        mapMission.put("searchString", searchString);
        ParseCloud.callFunctionInBackground(context.getString(R.string.swift_complete_newbie_mission), mapMission);
    }

    /**
     * Skips the query once the stored flag says this mission is done. Otherwise it counts the
     * current user's completed newbie bookmark rows: zero sends the mission, and any count stores
     * the flag so later calls skip the query. A failed count changes nothing, so the next call
     * tries again.
     */
    public static void checkCompleteNewbieBookmarkMission(Context context){
        if (!AppPreferencesHelper.getPrefBoolCompleteNewbieBookmarkMission()){
            ParseQuery<ParseObject> query = ParseQuery.getQuery("CompleteMission");
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.whereEqualTo("category", "newbie");
            query.whereEqualTo("type", "bookmark");
            query.whereEqualTo("completed", true);

            query.countInBackground(new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if (e == null){
                        if (count == 0){
                            MenuUtils.completeNewbieMission(context, "bookmark", "");
                        }else{
                            AppPreferencesHelper.setPrefBoolCompleteNewbieBookmarkMission(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same pattern as the bookmark check, for the follow mission, with the cloud call built
     * inline.
     */
    public static void checkCompleteNewbieFollowMission(final Context context) {
        if (!AppPreferencesHelper.getPrefBoolCompleteNewbieFollowMission()){
            ParseQuery<ParseObject> query = ParseQuery.getQuery("CompleteMission");
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.whereEqualTo("category", "newbie");
            query.whereEqualTo("type", "follow");
            query.whereEqualTo("completed", true);

            query.countInBackground(new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if (e == null){
                        if (count == 0){
                            Map<String, String> mapMission = new HashMap<>();
                            mapMission.put("type", "follow");
                            mapMission.put("searchString", "");
                            ParseCloud.callFunctionInBackground(context.getString(R.string.swift_complete_newbie_mission), mapMission);
                        }else{
                            AppPreferencesHelper.setPrefBoolCompleteNewbieFollowMission(true);
                        }
                    }
                }
            });



        }
    }

    /**
     * Sends only the mission type to the daily-mission cloud function without waiting for a
     * result.
     */
    public static void completeDailyMission(Context context, String type){
        Map<String, String> mapDailyMission = new HashMap<>();
        mapDailyMission.put("type", type);
        ParseCloud.callFunctionInBackground(context.getString(R.string.swift_complete_daily_mission), mapDailyMission);

    }

    /**
     * Returns the pixel height left for a caption after subtracting fixed dp bands and a photo
     * area sized from screen width. Each dp value is converted with the current density and
     * truncated to int. The result is not clamped, so a short screen can give zero or a negative
     * number.
     */
    public static int returnMaxCaptionHeight(Context context){
        int pxOne = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        int pxOneAndTwo = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
        int pxOneAndTwoMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        int pxPhotoMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        int pxOneTwoThreeMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());
        int pxOneTwoThreeFour = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources().getDisplayMetrics());
        int pxOneTwoThreeFourMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        int pxOneTwoThreeFourFiveSix = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        int pxPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());

        // Example at density 3 on 1080x1920: the dp bands give 180+15+126+27+144+30+90+75 = 687
        // px. The photo term is 1080*13/15 - 108 = 828, so the result is 1920 - 687 - 828 = 405
        // px.
        int maxCaptionHeight = context.getResources().getDisplayMetrics().heightPixels - pxOneAndTwo - pxOneAndTwoMargin - (context.getResources().getDisplayMetrics().widthPixels * 13 / 15 - pxPhotoMargin) - pxOneTwoThreeFour - pxOneTwoThreeMargin - pxOneTwoThreeFourFiveSix - pxOneTwoThreeFourMargin - pxPadding - pxOne;
        return maxCaptionHeight;
    }









    /*handle multi photo upload*/

    public static void clearMultiPhotoArray(){
        multiPhotoList.clear();
    }

    /**
     * Returns the live shared list rather than a copy, so any change a caller makes alters what
     * the running upload reads.
     */
    public static List<MultiPostPhoto> getMultiPhotoList(){
        return multiPhotoList;
    }

    public static void addMultiPhoto(MultiPostPhoto multiPostPhoto){
        multiPhotoList.add(multiPostPhoto);
    }

    /**
     * Starts a new meal post. An empty list only toasts and files a Report. Otherwise it marks the
     * upload as running, resets all per-upload state, creates the Meal row, saves its own id into
     * it, and only then starts PostMulti at index 0.
     */
    public static void postMultiPhoto(Context context){

        if (multiPhotoList.size() == 0){
            toast(context, context.getString(R.string.iOS5070));
            ParseObject parseObject = new ParseObject("Report");
            parseObject.put("title", "android post photo error");
            parseObject.put("description", "no photo");
            parseObject.put("user", ParseUser.getCurrentUser());
            parseObject.saveInBackground();
        }else {
            // These preferences carry the running flag and a 0–100 progress value; later steps
            // raise the progress and failure paths clear the flag.
            AppPreferencesHelper.setPrefBoolUploadMeal(true);
            AppPreferencesHelper.setPrefUploadMealProgressValue(0);
            restaurantObject = null;
            strMealID = "";
            mContext = context;
            postMultiPhotoIndex = 0;
            boolSaveFile = false;
            boolSaveFileNormal = false;
            boolSaveFileThumbnail = false;
            boolSaveFileVideo = true;
            // With a single entry, or two where the second is an add-photo placeholder, there is
            // only one real photo. Progress therefore jumps straight to 40.
            if (multiPhotoList.size() == 1){
                AppPreferencesHelper.setPrefUploadMealProgressValue(40);
            }
            if (multiPhotoList.size() == 2 && multiPhotoList.get(1).isBoolAddPhoto()){
                AppPreferencesHelper.setPrefUploadMealProgressValue(40);
            }
            final ParseObject mealObject = new ParseObject(mContext.getString(R.string.swift_meal));
            mealObject.put("user", ParseUser.getCurrentUser());
            mealObject.put("photoCount", 0);
            // Rating and bad reasons are stored only when the first entry has a shop name; the
            // size check guards get(0).
            if (multiPhotoList.size() > 0 && multiPhotoList.get(0).getStrShopName() != null && multiPhotoList.get(0).getStrShopName().length() > 0){
                if (MenuUtils.shopRatingIndex != -1){
                    mealObject.put("favorLevel", MenuUtils.shopRatingIndex);
                }
                if (badReasons.size() > 0){
                    mealObject.put("badReason", badReasons);
                }

            }
            mealObject.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null){
                        // An objectId exists only after the first save, so copying it into
                        // "mealID" needs a second save. PostMulti waits for that second save, so
                        // every Photo can rely on the meal id.
                        strMealID = mealObject.getObjectId();
                        AppPreferencesHelper.setPrefStrShowMealPostBonutsNum(strMealID);
                        mealObject.put("mealID", mealObject.getObjectId());
                        mealObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e== null){
                                    new PostMulti().execute(postMultiPhotoIndex);
                                }else{
                                    ParseObject parseObject = new ParseObject("Report");
                                    parseObject.put("title", "android post photo set meal id error");
                                    parseObject.put("description", e.getCode() + ", " + e.getMessage());
                                    parseObject.put("user", ParseUser.getCurrentUser());
                                    parseObject.saveInBackground();
                                }
                            }
                        });
                    }else{
                        ParseObject parseObject = new ParseObject("Report");
                        parseObject.put("title", "android post photo create meal error");
                        parseObject.put("description", e.getCode() + ", " + e.getMessage());
                        parseObject.put("user", ParseUser.getCurrentUser());
                        parseObject.saveInBackground();
                    }
                }
            });


        }



    }

    /**
     * Starts re-uploading an existing meal under strTempMealID without creating a Meal row. It
     * first deletes removed photos, then runs the same PostMulti chain, where entries with
     * existing objects take the edit path. multiPhotoList must hold at least one entry, because
     * PostMulti reads index 0 at once.
     */
    public static void editPostMultiPhoto(Context context, String strTempMealID){
        AppPreferencesHelper.setPrefBoolUploadMeal(true);
        AppPreferencesHelper.setPrefUploadMealProgressValue(0);
        mContext = context;
        postMultiPhotoIndex = 0;
        boolSaveFile = false;
        boolSaveFileNormal = false;
        boolSaveFileThumbnail = false;
        boolSaveFileVideo = true;

        restaurantObject = null;
        strMealID = strTempMealID;
        AppPreferencesHelper.setPrefStrShowMealPostBonutsNum(strMealID);


        // Ids are compared rather than objects, so a removed photo that was added back as a kept
        // entry is recognised by id.
        ArrayList<String> deletePhotoIDList = new ArrayList<>();
        ArrayList<String> existPhotoIDList = new ArrayList<>();
        for (int i = 0; i < deletePhotoObjects.size(); i ++){
            deletePhotoIDList.add(deletePhotoObjects.get(i).getObjectId());
        }

        for (int i = 0; i < multiPhotoList.size(); i ++){
            if (multiPhotoList.get(i).isBoolExistObject()){
                existPhotoIDList.add(multiPhotoList.get(i).getPhotoObject().getObjectId());
            }
        }

        // Deletes only photos whose id no kept entry still holds; deletePhotoObjects itself is not
        // changed. Example: removed ids [A, B] and kept ids [B, C] delete only A.
        for (int i = deletePhotoIDList.size()-1; i >= 0; i --){
            int indexExist = existPhotoIDList.indexOf(deletePhotoIDList.get(i));
            if (indexExist == -1){
                deletePhotoObjects.get(i).deleteInBackground();
            }
        }
        new PostMulti().execute(postMultiPhotoIndex);
    }

    /**
     * Runs one entry's step chain off the main thread, with the entry index as its only argument.
     * Entry 0 always passes through the restaurant step, and the others go straight to the dish
     * step. Entries with an existing Photo object take the edit handlers. Most work continues in
     * Parse callbacks, so doInBackground returns long before the entry finishes and its null
     * result carries nothing.
     */
    public static class PostMulti extends AsyncTask<Integer, String, Integer> {



        @Override
        public Integer doInBackground(Integer... integers) {
            if (multiPhotoList.get(integers[0]).isBoolExistObject()){
                if (integers[0] == 0){
                    handleEditPostRestaurant(mContext, integers[0]);
                }else{
                    handleEditPostDishes(mContext, integers[0]);
                }
            }else{
                if (integers[0] == 0){
                    handlePostRestaurant(mContext, integers[0]);
                }else{
                    handlePostDishes(mContext, integers[0]);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

        }
    }

    /**
     * Resolves restaurantObject for an edited post in one of three ways chosen by stored
     * preferences. A Google place is looked up by googlePlaceId and created when absent; a
     * user-added shop always gets a new Restaurant row; otherwise the stored id is fetched, or the
     * step is skipped when there is no shop name. Success continues to handleEditPostDishes, and
     * any failure toasts and clears the running flag.
     */
    public static void handleEditPostRestaurant(final Context context, final int index){
        if (AppPreferencesHelper.getPrefAddByGoogle()){
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Restaurant");
            // In this branch the stored restaurant id preference holds the Google place id, which
            // is matched against googlePlaceId.
            query.whereEqualTo("googlePlaceId", AppPreferencesHelper.getPrefRestaurantObjectId());
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null && object != null){
                        restaurantObject = object;
                        handleEditPostDishes(context, index);
                    }else if (e != null && e.getMessage().equals("no results found for query")){
                        final double latitude = AppPreferencesHelper.getPrefAddRestaurantLat();
                        final double longitude = AppPreferencesHelper.getPrefAddRestaurantLong();
                        final ParseGeoPoint point = new ParseGeoPoint(latitude,longitude);
                        final ParseObject parseObject = new ParseObject("Restaurant");
                        parseObject.put("name", multiPhotoList.get(index).getStrShopName());
                        parseObject.put("location", point);
                        parseObject.put("address", AppPreferencesHelper.getPrefAddShopAddr());
                        parseObject.put("googlePlaceId", AppPreferencesHelper.getPrefRestaurantObjectId());

                        String strPhone = AppPreferencesHelper.getPrefAddShopPhone();
                        if (strPhone != null && strPhone.length() > 0){
                            parseObject.put("PhoneNumber", strPhone);
                        }

                        String strWebsite = AppPreferencesHelper.getPrefAddShopWebsite();
                        if (strWebsite != null && strWebsite.length() > 0){
                            parseObject.put("website", strWebsite);
                        }

                        String strUrl = AppPreferencesHelper.getPrefAddShopUrl();
                        if (strUrl != null && strUrl.length() > 0){
                            parseObject.put("url", strUrl);
                        }

                        String strWeekDay = AppPreferencesHelper.getPrefAddShopWeekDayText();
                        if (strWeekDay != null && strWeekDay.length() > 0){
                            try {
                                // Opening hours are stored as JSON array text. A parse failure
                                // files a Report and the Restaurant is saved without that field
                                // rather than stopping the upload.
                                JSONArray jsonArrayWeekday = new JSONArray(strWeekDay);
                                parseObject.put("weekday_text", jsonArrayWeekday);
                            } catch (JSONException e1) {
                                sendReportObject("android parse google shop weekday error", "shop id = " +  AppPreferencesHelper.getPrefRestaurantObjectId() + ", " +  e1.getMessage(), true);
                            }
                        }

                        String strPeriods = AppPreferencesHelper.getPrefAddShopPeriods();
                        if (strPeriods != null && strPeriods.length() > 0){
                            try {
                                JSONArray jsonArrayPeriods = new JSONArray(strPeriods);
                                parseObject.put("periods", jsonArrayPeriods);
                            } catch (JSONException e1) {
                                sendReportObject("android parse google shop periods error", "shop id = " +  AppPreferencesHelper.getPrefRestaurantObjectId() + ", " +  e1.getMessage(), true);
                            }
                        }

                        parseObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e2) {
                                if (e2 == null){
                                    restaurantObject = parseObject;
                                    handleEditPostDishes(context, index);
                                }else{
                                    toast(context, context.getString(R.string.iOS5245));
                                    ParseObject parseObject = new ParseObject("Report");
                                    parseObject.put("title", "android post photo save shop error");
                                    parseObject.put("description", "error : " + e2.getCode() + ", " + e2.getMessage());
                                    parseObject.put("user", ParseUser.getCurrentUser());
                                    parseObject.saveInBackground();
                                    AppPreferencesHelper.setPrefBoolUploadMeal(false);
                                }
                            }
                        });
                    }else{
                        toast(context, context.getString(R.string.iOS5245));
                        AppPreferencesHelper.setPrefBoolUploadMeal(false);
                    }

                }
            });

        }else if (AppPreferencesHelper.getPrefAddShop()){
            // No lookup is made here, so each call for a user-added shop creates another
            // Restaurant row, marked with createdByUser 1.
            final ParseGeoPoint point = new ParseGeoPoint(AppPreferencesHelper.getPrefAddRestaurantLat(), AppPreferencesHelper.getPrefAddRestaurantLong());
            final ParseObject parseObject = new ParseObject("Restaurant");
            String strAddress = AppPreferencesHelper.getPrefAddShopAddr();
            if (strAddress != null && strAddress.length() > 0){
                parseObject.put("address", strAddress);
                parseObject.put("formattedAddress", strAddress);
            }
            String strBranch = AppPreferencesHelper.getPrefAddShopBranch();
            if (strBranch != null && strBranch.length() > 0){
                parseObject.put("branch", strBranch);
            }
            String strPhone = AppPreferencesHelper.getPrefAddShopPhone();
            if (strPhone != null && strPhone.length() > 0){
                parseObject.put("PhoneNumber", strPhone);
            }
            parseObject.put("name", multiPhotoList.get(index).getStrShopName());
            parseObject.put("location", point);
            parseObject.put("createdByUser", 1);
            parseObject.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null){
                        restaurantObject = parseObject;
                        handleEditPostDishes(context, index);
                    }else{
                        toast(context, context.getString(R.string.iOS5245));
                        ParseObject parseObject = new ParseObject("Report");
                        parseObject.put("title", "android post photo save shop error");
                        parseObject.put("description", "error : " + e.getCode() + ", " + e.getMessage());
                        parseObject.put("user", ParseUser.getCurrentUser());
                        parseObject.saveInBackground();
                        AppPreferencesHelper.setPrefBoolUploadMeal(false);
                    }
                }
            });
        }else{
            // An empty shop name means the meal has no restaurant; restaurantObject stays null
            // from the reset at upload start. The name must be non-null for this check.
            if (multiPhotoList.get(index).getStrShopName().length() == 0){
                handleEditPostDishes(context, index);
            }else {
                String strRestaurantID = AppPreferencesHelper.getPrefRestaurantObjectId();
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Restaurant");
                query.getInBackground(strRestaurantID, new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {
                        if (e == null && object != null) {
                            restaurantObject = object;
                            handleEditPostDishes(context, index);
                        } else {
                            toast(context, context.getString(R.string.iOS5245));
                            AppPreferencesHelper.setPrefBoolUploadMeal(false);
                        }
                    }
                });
            }
        }
    }





    /**
     * New-post counterpart of handleEditPostRestaurant. It uses the same three preference-driven
     * ways to set restaurantObject, but continues to handlePostDishes; each failure path toasts
     * and clears the running flag.
     */
    public static void handlePostRestaurant(final Context context, final int index){

        /*Handle restaurant add feature*/
        if (AppPreferencesHelper.getPrefAddByGoogle()){
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Restaurant");
            query.whereEqualTo("googlePlaceId", AppPreferencesHelper.getPrefRestaurantObjectId());
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null && object != null){
                        restaurantObject = object;
                        handlePostDishes(context, index);
                    }else if (e != null && e.getMessage().equals("no results found for query")){
                        final double latitude = AppPreferencesHelper.getPrefAddRestaurantLat();
                        final double longitude = AppPreferencesHelper.getPrefAddRestaurantLong();
                        final ParseGeoPoint point = new ParseGeoPoint(latitude,longitude);
                        final ParseObject parseObject = new ParseObject("Restaurant");
                        parseObject.put("name", multiPhotoList.get(index).getStrShopName());
                        parseObject.put("location", point);
                        parseObject.put("address", AppPreferencesHelper.getPrefAddShopAddr());
                        parseObject.put("googlePlaceId", AppPreferencesHelper.getPrefRestaurantObjectId());
                        String strPhone = AppPreferencesHelper.getPrefAddShopPhone();
                        if (strPhone != null && strPhone.length() > 0){
                            parseObject.put("PhoneNumber", strPhone);
                        }

                        String strWebsite = AppPreferencesHelper.getPrefAddShopWebsite();
                        if (strWebsite != null && strWebsite.length() > 0){
                            parseObject.put("website", strWebsite);
                        }

                        String strUrl = AppPreferencesHelper.getPrefAddShopUrl();
                        if (strUrl != null && strUrl.length() > 0){
                            parseObject.put("url", strUrl);
                        }

                        String strWeekDay = AppPreferencesHelper.getPrefAddShopWeekDayText();
                        if (strWeekDay != null && strWeekDay.length() > 0){
                            try {
                                JSONArray jsonArrayWeekday = new JSONArray(strWeekDay);
                                parseObject.put("weekday_text", jsonArrayWeekday);
                            } catch (JSONException e1) {
                                sendReportObject("android parse google shop weekday error", "shop id = " +  AppPreferencesHelper.getPrefRestaurantObjectId() + ", " +  e1.getMessage(), true);
                            }
                        }

                        String strPeriods = AppPreferencesHelper.getPrefAddShopPeriods();
                        if (strPeriods != null && strPeriods.length() > 0){
                            try {
                                JSONArray jsonArrayPeriods = new JSONArray(strPeriods);
                                parseObject.put("periods", jsonArrayPeriods);
                            } catch (JSONException e1) {
                                sendReportObject("android parse google shop periods error", "shop id = " +  AppPreferencesHelper.getPrefRestaurantObjectId() + ", " +  e1.getMessage(), true);
                            }
                        }
                        parseObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e2) {
                                if (e2 == null){
                                    restaurantObject = parseObject;
                                    handlePostDishes(context, index);
                                }else{
                                    toast(context, context.getString(R.string.iOS5245));
                                    ParseObject parseObject = new ParseObject("Report");
                                    parseObject.put("title", "android post photo save shop error");
                                    parseObject.put("description", "error : " + e2.getCode() + ", " + e2.getMessage());
                                    parseObject.put("user", ParseUser.getCurrentUser());
                                    parseObject.saveInBackground();
                                    AppPreferencesHelper.setPrefBoolUploadMeal(false);
                                }
                            }
                        });
                    }else{
                        toast(context, context.getString(R.string.iOS5245));
                        AppPreferencesHelper.setPrefBoolUploadMeal(false);
                    }

                }
            });

        }else if (AppPreferencesHelper.getPrefAddShop()){
            // Creates a fresh user-made Restaurant every time, and only non-empty address, branch
            // and phone values are written.
            final double latitude = AppPreferencesHelper.getPrefAddRestaurantLat();
            final double longitude = AppPreferencesHelper.getPrefAddRestaurantLong();
            final ParseGeoPoint point = new ParseGeoPoint(latitude,longitude);
            final ParseObject parseObject = new ParseObject("Restaurant");
            String strAddress = AppPreferencesHelper.getPrefAddShopAddr();
            if (strAddress != null && strAddress.length() > 0){
                parseObject.put("address", strAddress);
                parseObject.put("formattedAddress", strAddress);
            }
            String strBranch = AppPreferencesHelper.getPrefAddShopBranch();
            if (strBranch != null && strBranch.length() > 0){
                parseObject.put("branch", strBranch);
            }
            String strPhone = AppPreferencesHelper.getPrefAddShopPhone();
            if (strPhone != null && strPhone.length() > 0){
                parseObject.put("PhoneNumber", strPhone);
            }
            parseObject.put("name", multiPhotoList.get(index).getStrShopName());
            parseObject.put("location", point);
            parseObject.put("createdByUser", 1);
            parseObject.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null){
                        restaurantObject = parseObject;
                        handlePostDishes(context, index);
                    }else{
                        toast(context, context.getString(R.string.iOS5245));
                        ParseObject parseObject = new ParseObject("Report");
                        parseObject.put("title", "android post photo save shop error");
                        parseObject.put("description", "error : " + e.getCode() + ", " + e.getMessage());
                        parseObject.put("user", ParseUser.getCurrentUser());
                        parseObject.saveInBackground();
                        AppPreferencesHelper.setPrefBoolUploadMeal(false);
                    }
                }
            });
        }else{

            // No shop name: go straight to dishes with restaurantObject still null.
            if (multiPhotoList.get(index).getStrShopName().length() == 0){
                handlePostDishes(context, index);
            }else{
                String strRestaurantID = AppPreferencesHelper.getPrefRestaurantObjectId();
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Restaurant");
                query.getInBackground(strRestaurantID, new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {
                        if (e == null && object != null){
                            restaurantObject = object;
                            handlePostDishes(context, index);
                        }else{
                            toast(context, context.getString(R.string.iOS5245));
                            AppPreferencesHelper.setPrefBoolUploadMeal(false);
                        }
                    }
                });
            }

        }


    }







    /**
     * Saves the dish rows of an edited entry, then calls uploadEditPost once every row is marked
     * done. Blank rows are done at once. Rows whose object id matches an original dish update that
     * original and are done without waiting for its save. Other rows create a new Dishes row and
     * are done in its save callback, whether or not the save succeeded. An entry with no rows goes
     * straight to uploadEditPost.
     */
    public static void handleEditPostDishes(final Context context, final int index){
        arrayDishList.clear();
        arrayDishUpload.clear();
        // One false flag per row must exist before any row can be marked, since set(i) needs the
        // slot.
        for (int i = 0; i < multiPhotoList.get(index).getArrayDish().size(); i ++){
            arrayDishUpload.add(false);
        }
        if (multiPhotoList.get(index).getArrayDish().size() > 0) {
            for (int i = 0; i < multiPhotoList.get(index).getArrayDish().size(); i++) {
                final int temp_index = i;
                // A row with an empty name and the price sentinel -1 is blank; it saves nothing
                // and only counts toward completion.
                if (multiPhotoList.get(index).getArrayDish().get(i).length() == 0 && multiPhotoList.get(index).getArrayPrice().get(i) == -1) {
                    int boolAllUpload = 1;
                    // Each flag is set once and the scan runs under the same lock, so only the
                    // caller that sets the last flag sees every flag true. That makes the next
                    // step run once per entry. Example: rows [blank, existing, new] leave [T, T,
                    // F] after the loop, and the new row's callback completes the set.
                    synchronized (arrayDishUpload) {
                        arrayDishUpload.set(i, true);
                        for (int j = 0; j < multiPhotoList.get(index).getArrayDish().size(); j++) {
                            if (!arrayDishUpload.get(j)) {
                                boolAllUpload = 0;
                                break;
                            }
                        }
                    }
                    if (boolAllUpload == 1) {
                        uploadEditPost(context, index);
                    }
                } else {
                    String strDishObjectID = multiPhotoList.get(index).getArrayDishObjectID().get(i);
                    // The row's object id is looked up in the original id list, and the same
                    // position is used in the original object list.
                    if (multiPhotoList.get(index).getDishOriginalIDList().indexOf(strDishObjectID) >= 0) {
                        ParseObject object = multiPhotoList.get(index).getArrayDishOriginalList().get(multiPhotoList.get(index).getDishOriginalIDList().indexOf(strDishObjectID));
                        object.put("name", multiPhotoList.get(index).getArrayDish().get(i));
                        if (multiPhotoList.get(index).getArrayPrice().get(i) != -1) {
                            object.put("price", multiPhotoList.get(index).getArrayPrice().get(i));
                        }
                        // The currency preference is overwritten per row, so the last non-blank
                        // row's currency is what remains stored.
                        AppPreferencesHelper.setPrefStrMealUploadCurrency(multiPhotoList.get(index).getArrayCurrency().get(i));
                        object.put("currency", multiPhotoList.get(index).getArrayCurrency().get(i));
                        object.put("per", multiPhotoList.get(index).getArrayPer().get(i));
                        if (restaurantObject != null) {
                            object.put("restaurantPtr", restaurantObject);
                        }
                        object.saveInBackground();
                        // The same original instance is added, which lets uploadEditPost recognise
                        // it as kept through contains.
                        arrayDishList.add(multiPhotoList.get(index).getArrayDishOriginalList().get(multiPhotoList.get(index).getDishOriginalIDList().indexOf(strDishObjectID)));
                        int boolAllUpload = 1;
                        synchronized (arrayDishUpload) {
                            arrayDishUpload.set(i, true);
                            for (int j = 0; j < multiPhotoList.get(index).getArrayDish().size(); j++) {
                                if (!arrayDishUpload.get(j)) {
                                    boolAllUpload = 0;
                                    break;
                                }
                            }
                        }
                        if (boolAllUpload == 1) {
                            uploadEditPost(context, index);
                        }
                    } else {
                        final ParseObject parseObject = new ParseObject("Dishes");
                        parseObject.put("name", multiPhotoList.get(index).getArrayDish().get(i));
                        if (multiPhotoList.get(index).getArrayPrice().get(i) != -1) {
                            parseObject.put("price", multiPhotoList.get(index).getArrayPrice().get(i));
                        }
                        AppPreferencesHelper.setPrefStrMealUploadCurrency(multiPhotoList.get(index).getArrayCurrency().get(i));
                        parseObject.put("currency", multiPhotoList.get(index).getArrayCurrency().get(i));
                        parseObject.put("per", multiPhotoList.get(index).getArrayPer().get(i));
                        if (restaurantObject != null) {
                            parseObject.put("restaurantPtr", restaurantObject);
                        }
                        // The callback marks the row done even if the save failed. uploadEditPost
                        // then links only dishes that have an objectId.
                        parseObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                int allUpload = 1;
                                synchronized (arrayDishUpload) {
                                    arrayDishUpload.set(temp_index, true);
                                    for (int j = 0; j < multiPhotoList.get(index).getArrayDish().size(); j++) {
                                        if (!arrayDishUpload.get(j)) {
                                            allUpload = 0;
                                            break;
                                        }
                                    }
                                }
                                if (allUpload == 1) {
                                    uploadEditPost(context, index);
                                }
                            }
                        });
                        // Added as soon as its save starts, so arrayDishList keeps row order
                        // regardless of when each save finishes.
                        arrayDishList.add(parseObject);

                    }
                }

            }
        } else {

            uploadEditPost(context, index);
        }
    }

    /**
     * Creates a Dishes row for every non-blank row of a new entry and calls handlePost once all
     * are done. Unlike the edit path, a row counts as done only when its save succeeds. Any
     * failure files a Report, toasts and clears the running flag, and handlePost then never runs
     * for this entry.
     */
    public static void handlePostDishes(final Context context, final int index){
        arrayDishList.clear();
        arrayDishUpload.clear();
        for (int i = 0; i < multiPhotoList.get(index).getArrayDish().size(); i ++){
            arrayDishUpload.add(false);
        }
        if (multiPhotoList.get(index).getArrayDish().size() > 0){
            for (int i = 0; i < multiPhotoList.get(index).getArrayDish().size(); i ++){
                final int temp_index = i;
                // Blank rows, with an empty name and price -1, complete immediately without a
                // save.
                if (multiPhotoList.get(index).getArrayDish().get(i).length() == 0 && multiPhotoList.get(index).getArrayPrice().get(i) == -1){
                    int boolAllUpload = 1;
                    synchronized (arrayDishUpload) {
                        arrayDishUpload.set(i, true);
                        for (int j = 0; j < multiPhotoList.get(index).getArrayDish().size(); j ++){
                            if (!arrayDishUpload.get(j)){
                                boolAllUpload = 0;
                                break;
                            }
                        }
                    }
                    if (boolAllUpload == 1){
                        handlePost(context, index);
                    }
                }else{
                    final ParseObject parseObject = new ParseObject("Dishes");
                    parseObject.put("name", multiPhotoList.get(index).getArrayDish().get(i));
                    if (multiPhotoList.get(index).getArrayPrice().get(i) != -1) {
                        parseObject.put("price", multiPhotoList.get(index).getArrayPrice().get(i));
                    }
                    parseObject.put("currency", multiPhotoList.get(index).getArrayCurrency().get(i));
                    // Each saved row overwrites the stored currency preference, so the last row's
                    // currency is kept.
                    AppPreferencesHelper.setPrefStrMealUploadCurrency(multiPhotoList.get(index).getArrayCurrency().get(i));
                    parseObject.put("per", multiPhotoList.get(index).getArrayPer().get(i));
                    if (restaurantObject != null){
                        parseObject.put("restaurantPtr", restaurantObject);
                    }
                    // When this callback sees every flag set, each earlier non-blank row has
                    // already saved, so every object in arrayDishList has an id.
                    parseObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null){
                                int allUpload = 1;
                                synchronized (arrayDishUpload) {
                                    arrayDishUpload.set(temp_index, true);
                                    for (int j = 0; j < multiPhotoList.get(index).getArrayDish().size(); j ++){
                                        if (!arrayDishUpload.get(j)){
                                            allUpload = 0;
                                            break;
                                        }
                                    }
                                }
                                if (allUpload == 1){
                                    handlePost(context, index);
                                }
                            }else{
                                ParseObject parseObject = new ParseObject("Report");
                                parseObject.put("title", "android post photo save dish error");
                                parseObject.put("description", "error : " + e.getCode() + ", " + e.getMessage());
                                parseObject.put("user", ParseUser.getCurrentUser());
                                parseObject.saveInBackground();
                                toast(context, context.getString(R.string.iOS5070));
                                AppPreferencesHelper.setPrefBoolUploadMeal(false);
                            }

                        }
                    });
                    arrayDishList.add(parseObject);
                }

            }
        }else{
            // An entry with no dish rows moves straight to saving its files.
            handlePost(context, index);
        }
    }

    /**
     * Produces the entry's bitmap and saves it as a full JPEG and a half-size JPEG, plus a video
     * file for video entries. Whichever save finishes last while all three flags are true calls
     * uploadPost. If no bitmap can be made, the entry is skipped and the chain moves to the next
     * one.
     */
    public static void handlePost(final Context context, final int index){

        // Parse callbacks run on the main thread, where the video and image work below would
        // freeze the app, so a call from there goes on in the background, as PostMulti does.
        if (Looper.myLooper() == Looper.getMainLooper()){
            // AsyncTask.execute runs the Runnable on a background thread, and the re-entered call
            // then passes the looper check.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    handlePost(context, index);
                }
            });
            return;
        }

        /*handle save video, photo, thumbnail*/
        Bitmap photo = null;
        File videoFile = null;

        // Progress for a video entry: with 4 entries, index 1 gives (1+1)*100/4 = 50 and the last
        // index 3 gives 3*100/4 = 75. A lone entry gives 50.
        if (multiPhotoList.get(index).isBoolVideo()){
            if (multiPhotoList.size() <= index +1){
                if (multiPhotoList.size() == 1){
                    AppPreferencesHelper.setPrefUploadMealProgressValue(50);
                }else{
                    AppPreferencesHelper.setPrefUploadMealProgressValue((int)(index * 100.0f /(float)multiPhotoList.size()));
                }
            }else{
                AppPreferencesHelper.setPrefUploadMealProgressValue((int)((index+1) * 100.0f /(float)multiPhotoList.size()));
            }
            // Set false so the image and thumbnail callbacks cannot call uploadPost before the
            // video has saved.
            boolSaveFileVideo = false;

            yuvImages.clear();

            boolean boolTrimVideo = true;
            // No trim when both cut times are 0 or the cut spans the whole clip. Example: start 0
            // with end equal to a 15000 ms duration is untouched, while start 2000 and end 8000 is
            // trimmed.
            if (multiPhotoList.get(index).getCutStartTime() == 0 && multiPhotoList.get(index).getCutEndTime() == 0){
                boolTrimVideo = false;
            }
            if (multiPhotoList.get(index).getCutStartTime() == 0 && multiPhotoList.get(index).getCutEndTime() == multiPhotoList.get(index).getVideoDuration()){
                boolTrimVideo = false;
            }

            String strChangeVideoPath = "";
            boolean boolGenAudio = false;
            // Any Throwable from trimming or resizing, including codec errors and out-of-memory,
            // clears the path so the fallback files below are used.
            try{
                if (boolTrimVideo){
                    boolGenAudio = true;
                    trimVideo(context, index);
                    strChangeVideoPath = new VideoResolutionChanger().changeResolution(context, context.getFileStreamPath("trim_video.mp4"));
                }else{

                    strChangeVideoPath = new VideoResolutionChanger().changeResolution(context, new File(multiPhotoList.get(index).getStrVideoUrl()));

                }
            }catch (Throwable t){
                strChangeVideoPath = "";
            }
            // A non-empty path from the resolution change selects file_with_audio.mp4 in app
            // storage. Otherwise the trimmed file is used if a trim was attempted, else the
            // original video.
            if (strChangeVideoPath != null && strChangeVideoPath.length() > 0){
                videoFile = context.getFileStreamPath("file_with_audio.mp4");
            }else if (boolGenAudio){
                videoFile = context.getFileStreamPath("trim_video.mp4");
            }else{
                videoFile = new File(multiPhotoList.get(index).getStrVideoUrl());
            }
            // The whole file is loaded into one byte array sized from File.length(), so the video
            // must fit in memory.
            int size = (int) videoFile.length();
            byte[] bytes = new byte[size];
            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(videoFile));
                try {
                    buf.read(bytes, 0, bytes.length);
                } finally {
                    buf.close();
                }
                MenuUtils.videoFile = new ParseFile("a_video.mp4", bytes, "video/avc");
                MenuUtils.videoFile.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null){
                            boolSaveFileVideo = true;
                            // The video is usually the slowest save, so this is often the callback
                            // that finds all three flags true and starts uploadPost.
                            if (boolSaveFileNormal && boolSaveFileThumbnail && boolSaveFileVideo){
                                uploadPost(context, index);
                            }
                        }else{
                            ParseObject parseObject = new ParseObject("Report");
                            parseObject.put("title", "android post photo save video error");
                            parseObject.put("description", "error : " + e.getCode() + ", " + e.getMessage());
                            parseObject.put("user", ParseUser.getCurrentUser());
                            parseObject.saveInBackground();
                            AppPreferencesHelper.setPrefBoolUploadMeal(false);
                            // Error code 0 gets an extra toast on top of the Report.
                            if (e.getCode() == 0){
                                toast(context, context.getString(R.string.iOS5478));
                            }
                        }
                    }
                });
            } catch (FileNotFoundException e) {
                sendReportObject("android post photo read video error", "error : " + e.getMessage(), true);
                AppPreferencesHelper.setPrefBoolUploadMeal(false);
            } catch (IOException e){
                sendReportObject("android post photo read video error", "error : " + e.getMessage(), true);
                AppPreferencesHelper.setPrefBoolUploadMeal(false);
            }

            // The poster frame is taken at time 0 of the original source, not of the trimmed file.
            // getFrameAtTime takes microseconds.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(multiPhotoList.get(index).getStrVideoUrl());
            Bitmap bmp = mediaMetadataRetriever.getFrameAtTime(0);
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
            Matrix matrix = new Matrix();
            // The same stored rotation is applied whenever the original rotation metadata is 0,
            // 90, 180 or 270. Any other value leaves the frame unrotated.
            if (multiPhotoList.get(index).getStrVideoOriginalRotation().equals("0")){
                matrix.postRotate(multiPhotoList.get(index).getVideoRotation());
            }else if (multiPhotoList.get(index).getStrVideoOriginalRotation().equals("90")){
                matrix.postRotate(multiPhotoList.get(index).getVideoRotation());
            }else if (multiPhotoList.get(index).getStrVideoOriginalRotation().equals("180")){
                matrix.postRotate(multiPhotoList.get(index).getVideoRotation());
            }else if (multiPhotoList.get(index).getStrVideoOriginalRotation().equals("270")){
                matrix.postRotate(multiPhotoList.get(index).getVideoRotation());
            }

            Bitmap rotatedBitmap = Bitmap.createBitmap(bmp , 0, 0, bmp .getWidth(), bmp .getHeight(), matrix, true);

            // crop the first frame to a centered square
            if(rotatedBitmap.getWidth() > rotatedBitmap.getHeight())
            {
                // Example: a 1920x1080 frame starts the crop at x = (1920-1080)/2 = 420 and takes
                // a 1080x1080 square.
                photo = Bitmap.createBitmap(rotatedBitmap, (rotatedBitmap.getWidth() - rotatedBitmap.getHeight())/2 , 0, rotatedBitmap.getHeight(), rotatedBitmap.getHeight());
            }
            else
            {
                photo = Bitmap.createBitmap(rotatedBitmap, 0, (rotatedBitmap.getHeight() - rotatedBitmap.getWidth())/2, rotatedBitmap.getWidth(), rotatedBitmap.getWidth());
            }
        }else {
            // An adjusted bitmap is used exactly as stored, without the rotation or 1080-pixel
            // downscale applied to URI photos.
            if (multiPhotoList.get(index).isBoolPhotoAdjusted()) {
                photo = multiPhotoList.get(index).getBitmap();
            } else {
                Uri uriPhoto = Uri.parse(multiPhotoList.get(index).getStrPhotoUrl());
                try {
                    photo = null;
                    InputStream imageStream = null;

                    // mContext is used here, not the context parameter, so the Context captured at
                    // upload start opens the photo URI.
                    imageStream = mContext.getContentResolver().openInputStream(uriPhoto);
                    try {
                        photo = BitmapFactory.decodeStream(imageStream);
                    } finally {
                        if (imageStream != null) {
                            imageStream.close();
                        }
                    }

                    // Orientation is in degrees; 0 skips the extra bitmap copy.
                    int rotate = multiPhotoList.get(index).getOrientation();
                    if (rotate != 0) {
                        Matrix m = new Matrix();
                        m.postRotate(rotate);
                        photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), m, true);
                    }

                } catch (FileNotFoundException e) {
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
                if (photo != null) {
                    int resizeDimension = 1080;   // Desired minimum width or height, whichever is smaller of the original media.
                    int originalSmallerDimension = Math.min(photo.getWidth(), photo.getHeight());

                    // Example: 4032x3024 has a smaller side of 3024, giving a ratio of 2.8 and a
                    // result of 1440x1080. Images already at or below 1080 on their smaller side
                    // are not scaled.
                    if (originalSmallerDimension > resizeDimension) {
                        double ratioSmaller = originalSmallerDimension / (double) resizeDimension;
                        photo = Bitmap.createScaledBitmap(photo, (int) (photo.getWidth() / ratioSmaller), (int) (photo.getHeight() / ratioSmaller), true);
                    }
                }
            }

        }

        if (photo != null) {
            // Thumbnail size is half of each side, truncated: 1440x1080 becomes 720x540.
            final int photo_width = photo.getWidth()/2;
            final int photo_height = photo.getHeight()/2;
            if (!boolSaveFile){
                try {
                    // If all three files are already saved, no file is saved again and the Photo
                    // row is built at once.
                    if (boolSaveFileNormal && boolSaveFileThumbnail && boolSaveFileVideo){
                        uploadPost(context, index);
                    }else{
                        if (!boolSaveFileNormal){
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Quality 80 JPEG; the bytes live in memory until the ParseFile saves
                            // them.
                            photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);

                            byte[] byteArray = stream.toByteArray();
                            // Written to the shared field that uploadPost reads, so a new entry's
                            // save replaces the previous entry's file.
                            file = new ParseFile("a_image.jpg", byteArray, "image/jpeg");
                            final int finalIndex = index;
                            file.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null){
                                        boolSaveFileNormal =true;
                                        if (boolSaveFileNormal && boolSaveFileThumbnail && boolSaveFileVideo){
                                            uploadPost(context, finalIndex);
                                        }

                                    }else{
                                        toast(context, context.getString(R.string.iOS5070));
                                        AppPreferencesHelper.setPrefBoolUploadMeal(false);
                                        ParseObject parseObject = new ParseObject("Report");
                                        parseObject.put("title", "android post photo save image error");
                                        parseObject.put("description", "error : " + e.getCode() + ", " + e.getMessage());
                                        parseObject.put("user", ParseUser.getCurrentUser());
                                        parseObject.saveInBackground();
                                    }
                                }
                            });
                        }

                        if (!boolSaveFileThumbnail){
                            Bitmap thumbnail = Bitmap.createScaledBitmap(photo, photo_width, photo_height, true);

                            final ByteArrayOutputStream stream_thumbnail = new ByteArrayOutputStream();
                            thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, stream_thumbnail);

                            byte[] byteArray_thumbnail = stream_thumbnail.toByteArray();
                            thumbnail_file = new ParseFile("a_image_thumbnail.jpg", byteArray_thumbnail, "image/jpeg");
                            final int finalIndex1 = index;
                            thumbnail_file.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null){
                                        boolSaveFileThumbnail = true;
                                        if (boolSaveFileNormal && boolSaveFileThumbnail && boolSaveFileVideo){
                                            uploadPost(context, finalIndex1);
                                        }
                                    }else{
                                        toast(context, context.getString(R.string.iOS5070));
                                        AppPreferencesHelper.setPrefBoolUploadMeal(false);
                                        ParseObject parseObject = new ParseObject("Report");
                                        parseObject.put("title", "android post photo save thumbnail error");
                                        parseObject.put("description", "error : " + e.getCode() + ", " + e.getMessage());
                                        parseObject.put("user", ParseUser.getCurrentUser());
                                        parseObject.saveInBackground();
                                    }
                                }
                            });
                        }

                    }
                }catch (Exception e) {
                    toast(context, context.getString(R.string.iOS5070));
                }
            }else{
                // Same save sequence as the first branch, except that failures only toast and
                // clear the running flag without writing Report rows.
                if (boolSaveFileNormal && boolSaveFileThumbnail && boolSaveFileVideo){
                    uploadPost(context, index);
                }else{
                    if (!boolSaveFileNormal){
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);

                        byte[] byteArray = stream.toByteArray();
                        file = new ParseFile("a_image.jpg", byteArray, "image/jpeg");
                        final int finalIndex = index;
                        file.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null){
                                    boolSaveFileNormal =true;
                                    if (boolSaveFileNormal && boolSaveFileThumbnail && boolSaveFileVideo){
                                        uploadPost(context, finalIndex);
                                    }

                                }else{
                                    toast(context, context.getString(R.string.iOS5070));
                                    AppPreferencesHelper.setPrefBoolUploadMeal(false);
                                }
                            }
                        });
                    }

                    if (!boolSaveFileThumbnail){
                        Bitmap thumbnail = Bitmap.createScaledBitmap(photo, photo_width, photo_height, true);

                        final ByteArrayOutputStream stream_thumbnail = new ByteArrayOutputStream();
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, stream_thumbnail);

                        byte[] byteArray_thumbnail = stream_thumbnail.toByteArray();
                        thumbnail_file = new ParseFile("a_image_thumbnail.jpg", byteArray_thumbnail, "image/jpeg");
                        final int finalIndex1 = index;
                        thumbnail_file.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null){
                                    boolSaveFileThumbnail = true;
                                    if (boolSaveFileNormal && boolSaveFileThumbnail && boolSaveFileVideo){
                                        uploadPost(context, finalIndex1);
                                    }
                                }else{
                                    toast(context, context.getString(R.string.iOS5070));
                                    AppPreferencesHelper.setPrefBoolUploadMeal(false);
                                }
                            }
                        });
                    }

                }
            }
        }else{
            // No bitmap: this entry gets no Photo row and the chain advances. A following
            // add-photo placeholder starts nothing more. Past the end, progress becomes 100 and
            // the post-upload cloud checks run.
            postMultiPhotoIndex = postMultiPhotoIndex + 1;
            if (postMultiPhotoIndex < multiPhotoList.size()){
                if (!multiPhotoList.get(postMultiPhotoIndex).isBoolAddPhoto()){
                    boolSaveFile = false;
                    boolSaveFileNormal = false;
                    boolSaveFileThumbnail = false;
                    boolSaveFileVideo = true;
                    new PostMulti().execute(postMultiPhotoIndex);
                }
            }else{
                AppPreferencesHelper.setPrefUploadMealProgressValue(100);
                sendCheckPostBookmarkBongo(context);
                sendCheckUserPhotoCountAndPinCount(context);


            }
        }

    }

    /**
     * Rewrites an existing Photo row from its entry: dish and price strings, caption JSON,
     * restaurant, categories, dish relation, service fee and price range. On a successful save it
     * stores new categories, sends mentions and advances to the next entry or finishes the meal. A
     * missing Photo object toasts, reports, clears the running flag and still runs the final cloud
     * checks.
     */
    public static void uploadEditPost(final Context context, final int index){
        final String str_caption = multiPhotoList.get(index).getStrCaption();
        String str_dish = "";
        String str_price = "";
        String strCategory = "";
        // Dish names are joined by "/": ["Ramen", "", "Tea"] gives "Ramen//Tea".
        for (int i = 0; i < multiPhotoList.get(index).getArrayDish().size(); i ++){
            if (i == 0){
                str_dish = str_dish + multiPhotoList.get(index).getArrayDish().get(i);
            }else{
                str_dish = str_dish + "/" + multiPhotoList.get(index).getArrayDish().get(i);
            }

            if (i == 0){
                if (multiPhotoList.get(index).getArrayPrice().get(i) != -1) {
                    float f = multiPhotoList.get(index).getArrayPrice().get(i);
                    String fstr = String.valueOf(f);
                    boolean isInt = true;
                    boolean pastDecimalSeparator = false;

                    // Once past the '.', any character other than '0' marks the price as
                    // fractional. Exponent forms such as 1.0E7 contain 'E' and so keep their
                    // printed form.
                    for (int j = 0; j < fstr.length(); j++) {
                        if (pastDecimalSeparator) {
                            if (fstr.charAt(j) != '0') {
                                isInt = false;
                            } else {
                                continue;
                            }
                        }

                        if (fstr.charAt(j) == '.') {
                            pastDecimalSeparator = true;
                            continue;
                        }
                    }

                    if (isInt) {
                        // String.valueOf(12.0f) is "12.0", which passes the check and is written
                        // as 12. A price of 3.5 keeps "3.5".
                        str_price = str_price + (int)(float)multiPhotoList.get(index).getArrayPrice().get(i);
                    } else {
                        str_price = str_price + String.valueOf(multiPhotoList.get(index).getArrayPrice().get(i));
                    }
                }
            }else{
                if (multiPhotoList.get(index).getArrayPrice().get(i) != -1) {
                    float f = multiPhotoList.get(index).getArrayPrice().get(i);
                    String fstr = String.valueOf(f);
                    boolean isInt = true;
                    boolean pastDecimalSeparator = false;

                    for (int j = 0; j < fstr.length(); j++) {
                        if (pastDecimalSeparator) {
                            if (fstr.charAt(j) != '0') {
                                isInt = false;
                            } else {
                                continue;
                            }
                        }

                        if (fstr.charAt(j) == '.') {
                            pastDecimalSeparator = true;
                            continue;
                        }
                    }

                    if (isInt) {
                        str_price = str_price + "/" + (int)(float)multiPhotoList.get(index).getArrayPrice().get(i);
                    } else {
                        str_price = str_price + "/" + String.valueOf(multiPhotoList.get(index).getArrayPrice().get(i));
                    }
                }else{
                    // Later rows without a price still add "/" so prices stay aligned with dishes
                    // by position. Prices [12, -1, 3.5] give "12//3.5", while a missing first
                    // price leaves the leading slot empty.
                    str_price = str_price + "/";
                }
            }

        }

        ParseObject object = multiPhotoList.get(index).getPhotoObject();
        if (object != null){
            // The name and pointer are written only when a restaurant was resolved; otherwise the
            // name field is set empty.
            if (multiPhotoList.get(index).getStrShopName().length() == 0){
                object.put("restaurant", "");
            }else{
                if (restaurantObject != null){
                    if (multiPhotoList.get(index).getStrShopName() != null && multiPhotoList.get(index).getStrShopName().length() > 0){
                        object.put("restaurant", multiPhotoList.get(index).getStrShopName());
                    }else {
                        object.put("restaurant", "");
                    }
                    object.put("restaurantPointer", restaurantObject);
                }else{
                    object.put("restaurant", "");
                }
            }

            String caption_extend = translateTag(str_caption);

            object.put("photoDish", str_dish);
            object.put("photoDescription", str_caption);
            object.put("photoDescriptionExt", caption_extend);
            object.put("photoPrice", str_price);
            // The entry's position in multiPhotoList becomes its display order within the meal.
            object.put("sortIndex", index);

            // Chosen categories are added and unchosen ones removed, so the relation ends up
            // matching the checklist.
            ParseRelation<ParseObject> relation = object.getRelation("categories");
            for (int i = 0; i < multiPhotoList.get(index).getListPostCategory().size(); i ++){
                if (multiPhotoList.get(index).getListPostCategory().get(i).getCategory_choose()){
                    relation.add(multiPhotoList.get(index).getListPostCategory().get(i).getCategory_object());
                }else{
                    relation.remove(multiPhotoList.get(index).getListPostCategory().get(i).getCategory_object());
                }
            }

            // New category names are joined with a leading "/": ["spicy", "brunch"] gives
            // "/spicy/brunch". An empty list leaves the stored string unchanged.
            for (int i = 0; i < multiPhotoList.get(index).getListNewCategory().size(); i ++){
                strCategory = strCategory + "/" + multiPhotoList.get(index).getListNewCategory().get(i);
            }

            if (strCategory.length() > 0){
                object.put("userCreatedCategoryString", strCategory);
            }

            /*handle dishes*/
            ParseRelation<ParseObject> relationDishes = object.getRelation("dishes");
            // Original dishes missing from arrayDishList are unlinked and deleted; every kept dish
            // that has been saved is then added to the relation.
            for (int i = 0; i < multiPhotoList.get(index).getArrayDishOriginalList().size(); i ++){
                if (!arrayDishList.contains(multiPhotoList.get(index).getArrayDishOriginalList().get(i))){
                    relationDishes.remove(multiPhotoList.get(index).getArrayDishOriginalList().get(i));
                    multiPhotoList.get(index).getArrayDishOriginalList().get(i).deleteInBackground();
                }
            }
            for (int i = 0; i < arrayDishList.size(); i ++){
                // Only dishes that have an objectId are linked, which leaves out new rows whose
                // save failed in handleEditPostDishes.
                if (arrayDishList.get(i).getObjectId() != null){
                    relationDishes.add(arrayDishList.get(i));
                }
            }

            if (multiPhotoList.get(index).isBoolSetServiceFee()){
                object.put("hasServiceFee", multiPhotoList.get(index).isBoolServiceFee());
            }else{
                // Clearing the field when the fee was not set removes a value saved by an earlier
                // edit.
                object.remove("hasServiceFee");
            }

            // The range fields are only written, never removed, so an earlier range stays when
            // adjustment is off.
            if (multiPhotoList.get(index).isBoolAverageAdjust()){
                object.put("lowerRange", multiPhotoList.get(index).getAverageLowerRange());
                object.put("upperRange", multiPhotoList.get(index).getAverageUpperRange());
            }

            final ParseObject finalObject = object;
            object.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null){
                        // Recorded so that sendCheckPostBookmarkBongo can find a saved photo id
                        // later.
                        multiPhotoList.get(index).setStrPhotoObjectID(finalObject.getObjectId());
                        /*handle save new category*/
                        for (int i = 0; i < multiPhotoList.get(index).getListNewCategory().size(); i ++){
                            ParseObject parseObject = new ParseObject("UserCategories");
                            parseObject.put("name", multiPhotoList.get(index).getListNewCategory().get(i));
                            parseObject.put("user", ParseUser.getCurrentUser());
                            parseObject.put("photo", finalObject);
                            parseObject.saveInBackground();
                        }



                        // The index advances before the next entry is examined, and handleTag
                        // receives the saved object so mentions can point at it.
                        postMultiPhotoIndex = postMultiPhotoIndex + 1;
                        handleTag(str_caption, finalObject, ParseUser.getCurrentUser().getObjectId());

                        if (postMultiPhotoIndex < multiPhotoList.size()){
                            // An add-photo placeholder ends the meal: progress 100, then the
                            // edit-restaurant cloud call with strMealID when a restaurant exists,
                            // then the cloud checks.
                            if (!multiPhotoList.get(postMultiPhotoIndex).isBoolAddPhoto()){
                                boolSaveFile = false;
                                boolSaveFileNormal = false;
                                boolSaveFileThumbnail = false;
                                boolSaveFileVideo = true;
                                new PostMulti().execute(postMultiPhotoIndex);
                                AppPreferencesHelper.setPrefUploadMealProgressValue((int)(postMultiPhotoIndex * 100.0f /(float)multiPhotoList.size()));
                            }else{
                                AppPreferencesHelper.setPrefUploadMealProgressValue(100);
                                if (restaurantObject != null){
                                    if (strMealID.length() > 0){
                                        Map<String, String> editResaurantMap = new HashMap<>();
                                        editResaurantMap.put("mealID", strMealID);
                                        editResaurantMap.put("restaurantID", restaurantObject.getObjectId());
                                        ParseCloud.callFunctionInBackground(context.getString(R.string.swift_edit_restaurant), editResaurantMap);
                                    }
                                    sendCheckPostBookmarkBongo(context);
                                }
                                sendCheckUserPhotoCountAndPinCount(context);
                            }
                        }else{
                            AppPreferencesHelper.setPrefUploadMealProgressValue(100);
                            if (restaurantObject != null){
                                Map<String, String> editResaurantMap = new HashMap<>();
                                // At the end of the list the meal id is read from the Photo row's
                                // own mealID field rather than from strMealID.
                                editResaurantMap.put("mealID", multiPhotoList.get(index).getPhotoObject().getString("mealID"));
                                editResaurantMap.put("restaurantID", restaurantObject.getObjectId());
                                ParseCloud.callFunctionInBackground(context.getString(R.string.swift_edit_restaurant), editResaurantMap);
                                sendCheckPostBookmarkBongo(context);
                            }
                            sendCheckUserPhotoCountAndPinCount(context);
                        }

                    }else{
                        toast(context, context.getString(R.string.iOS5070));
                        ParseObject parseObject = new ParseObject("Report");
                        parseObject.put("title", "android  edit post photo error");
                        parseObject.put("description", "error : " + e.getCode() + ", " + e.getMessage());
                        parseObject.put("user", ParseUser.getCurrentUser());
                        parseObject.saveInBackground();
                        AppPreferencesHelper.setPrefBoolUploadMeal(false);
                        sendCheckPostBookmarkBongo(context);
                        sendCheckUserPhotoCountAndPinCount(context);
                    }
                }
            });

        }else{

            toast(context, context.getString(R.string.iOS5070));

            ParseObject parseObject = new ParseObject("Report");
            parseObject.put("title", "android  edit post photo error");
            parseObject.put("description", "error : no photo object");
            parseObject.put("user", ParseUser.getCurrentUser());
            parseObject.saveInBackground();
            AppPreferencesHelper.setPrefBoolUploadMeal(false);

            sendCheckPostBookmarkBongo(context);
            sendCheckUserPhotoCountAndPinCount(context);


        }

    }

    /**
     * Creates a new Photo row from the files saved by handlePost and the dishes saved by
     * handlePostDishes. It also refreshes the ten-slot cache of recently used categories and,
     * after a successful save, moves on to the next entry or finishes the meal. Success also logs
     * a post event to the Facebook and AppsFlyer analytics.
     */
    public static void uploadPost(final Context context, final int index){
        final String str_caption = multiPhotoList.get(index).getStrCaption();
        String str_dish = "";
        String str_price = "";
        String strCategory = "";
        Integer likeCount = 0;
        Integer commentCount =0;
        for (int i = 0; i < multiPhotoList.get(index).getArrayDish().size(); i ++){
            if (i == 0){
                str_dish = str_dish + multiPhotoList.get(index).getArrayDish().get(i);
            }else{
                str_dish = str_dish + "/" + multiPhotoList.get(index).getArrayDish().get(i);
            }

            if (i == 0){
                if (multiPhotoList.get(index).getArrayPrice().get(i) != -1) {
                    float f = multiPhotoList.get(index).getArrayPrice().get(i);
                    String fstr = String.valueOf(f);
                    boolean isInt = true;
                    boolean pastDecimalSeparator = false;

                    for (int j = 0; j < fstr.length(); j++) {
                        if (pastDecimalSeparator) {
                            if (fstr.charAt(j) != '0') {
                                isInt = false;
                            } else {
                                continue;
                            }
                        }

                        if (fstr.charAt(j) == '.') {
                            pastDecimalSeparator = true;
                            continue;
                        }
                    }

                    if (isInt) {
                        str_price = str_price + (int)(float)multiPhotoList.get(index).getArrayPrice().get(i);
                    } else {
                        str_price = str_price + String.valueOf(multiPhotoList.get(index).getArrayPrice().get(i));
                    }
                }
            }else {
                if (multiPhotoList.get(index).getArrayPrice().get(i) != -1) {
                    float f = multiPhotoList.get(index).getArrayPrice().get(i);
                    String fstr = String.valueOf(f);
                    boolean isInt = true;
                    boolean pastDecimalSeparator = false;

                    for (int j = 0; j < fstr.length(); j++) {
                        if (pastDecimalSeparator) {
                            if (fstr.charAt(j) != '0') {
                                isInt = false;
                            } else {
                                continue;
                            }
                        }

                        if (fstr.charAt(j) == '.') {
                            pastDecimalSeparator = true;
                            continue;
                        }
                    }

                    if (isInt) {
                        str_price = str_price + "/" + (int)(float)multiPhotoList.get(index).getArrayPrice().get(i);
                    } else {
                        str_price = str_price + "/" + String.valueOf(multiPhotoList.get(index).getArrayPrice().get(i));
                    }
                }else{
                    str_price = str_price + "/";
                }
            }

        }

        final ParseObject parseObject = new ParseObject("Photo");
        parseObject.put("user", ParseUser.getCurrentUser());

        // These shared ParseFiles were saved by handlePost for this entry just before the three
        // flags allowed this call.
        parseObject.put("image", file);
        parseObject.put("thumbnail", thumbnail_file);
        if (multiPhotoList.get(index).isBoolVideo()){
            if (videoFile != null){
                parseObject.put("video", videoFile);
            }
        }

        if (multiPhotoList.get(index).getStrShopName().length() == 0){
            parseObject.put("restaurant", "");
        }else{
            if (restaurantObject != null){
                parseObject.put("restaurant", multiPhotoList.get(index).getStrShopName());
                parseObject.put("restaurantPointer", restaurantObject);
            }else{
                parseObject.put("restaurant", "");
            }
        }

        String caption_extend = translateTag(str_caption);


        parseObject.put("shareToFB", false);
        // Anyone may read the post, but only the current user may change it.
        ParseACL postACL = new ParseACL();
        postACL.setPublicReadAccess(true);
        postACL.setWriteAccess(ParseUser.getCurrentUser(), true);
        parseObject.setACL(postACL);

        parseObject.put("photoDish", str_dish);
        parseObject.put("photoDescription", str_caption);
        parseObject.put("photoDescriptionExt", caption_extend);
        parseObject.put("photoPrice", str_price);
        parseObject.put("likeCount", likeCount);
        parseObject.put("commentCount", commentCount);
        parseObject.put("sortIndex", index);

        ParseRelation<ParseObject> relation = parseObject.getRelation("categories");
        for (int i = 0; i < multiPhotoList.get(index).getListPostCategory().size(); i ++){
            if (multiPhotoList.get(index).getListPostCategory().get(i).getCategory_choose()){
                relation.add(multiPhotoList.get(index).getListPostCategory().get(i).getCategory_object());
            }
        }

        if (strMealID.length() > 0){
            parseObject.put("mealID", strMealID);
        }

        if (AppPreferencesHelper.getPrefBoolPhotoLocation()){
            // Location is stored as the text "(lat,long)" built from preference values, not as a
            // geo point.
            parseObject.put("photoGPS", "("+ AppPreferencesHelper.getPrefPhotoLat() + "," + AppPreferencesHelper.getPrefPhotoLong() + ")");
        }

        for (int i = 0; i < multiPhotoList.get(index).getListNewCategory().size(); i ++){
            strCategory = strCategory + "/" + multiPhotoList.get(index).getListNewCategory().get(i);
        }

        /*handle update cache used category*/
        ArrayList<String> strUsedCategoryArray = new ArrayList<>();
        ArrayList<Boolean> boolUsedCategoryArrayRemove = new ArrayList<>();
        for (int i = 0; i < 10; i ++){
            strUsedCategoryArray.add(AppPreferencesHelper.getUserUsedCategory("user_used_category_" + i));
            boolUsedCategoryArrayRemove.add(false);
        }

        ArrayList<String> strNewPostCategoryArray = new ArrayList<>();
        for (int i = 0; i < multiPhotoList.get(index).getListPostCategory().size(); i ++){
            if (multiPhotoList.get(index).getListPostCategory().get(i).getCategory_choose()){
                strNewPostCategoryArray.add(multiPhotoList.get(index).getListPostCategory().get(i).getCategory_name());
            }
        }
        for (int i = 0; i < multiPhotoList.get(index).getListNewCategory().size(); i ++){
            strNewPostCategoryArray.add(multiPhotoList.get(index).getListNewCategory().get(i));
        }

        boolean boolFoundEmpty = false;
        for (int i = 0; i < strUsedCategoryArray.size(); i ++){
            int postIndex = strNewPostCategoryArray.indexOf(strUsedCategoryArray.get(i));
            if (postIndex > -1){
                boolUsedCategoryArrayRemove.set(i, false);
            }else{
                boolUsedCategoryArrayRemove.set(i, true);
            }
            // An empty slot triggers the downward scan for every new name in this call, even after
            // that empty slot has been filled.
            if (strUsedCategoryArray.get(i).length() == 0){
                boolFoundEmpty = true;
            }
        }



        for (int i = 0; i < strNewPostCategoryArray.size(); i ++){
            int usedIndex = strUsedCategoryArray.indexOf(strNewPostCategoryArray.get(i));
            // Example with no empty slots and post categories ["C"]: all ten cached names are
            // replaceable, so C overwrites slot 0. A name finds no slot only when all ten cached
            // names are in this post.
            if (usedIndex == -1){
                if (boolFoundEmpty){
                    for (int j = strUsedCategoryArray.size() -1; j >= 0; j -- ){
                        if (strUsedCategoryArray.get(j).length() == 0){
                            strUsedCategoryArray.set(j, strNewPostCategoryArray.get(i));
                            boolUsedCategoryArrayRemove.set(j, false);
                            break;
                        }else if (boolUsedCategoryArrayRemove.get(j)){
                            strUsedCategoryArray.set(j, strNewPostCategoryArray.get(i));
                            boolUsedCategoryArrayRemove.set(j, false);
                            break;
                        }
                    }
                }else{
                    for (int j = 0; j < strUsedCategoryArray.size(); j ++ ){
                        if (strUsedCategoryArray.get(j).length() == 0){
                            strUsedCategoryArray.set(j, strNewPostCategoryArray.get(i));
                            boolUsedCategoryArrayRemove.set(j, false);
                            break;
                        }else if (boolUsedCategoryArrayRemove.get(j)){
                            strUsedCategoryArray.set(j, strNewPostCategoryArray.get(i));
                            boolUsedCategoryArrayRemove.set(j, false);
                            break;
                        }

                    }
                }

            }
        }

        // Written back in slot order, so the next post starts from this updated layout.
        for (int i = 0 ; i < strUsedCategoryArray.size(); i ++){
            AppPreferencesHelper.setUserUsedCategory("user_used_category_" + i, strUsedCategoryArray.get(i));
        }
        /*end handle cache category*/

        if (strCategory.length() > 0){
            parseObject.put("userCreatedCategoryString", strCategory);
        }

        ParseRelation<ParseObject> relationDishes = parseObject.getRelation("dishes");
        // Every dish is linked without an id check because handlePostDishes proceeds only after
        // all saves succeed.
        for (int i = 0; i < arrayDishList.size(); i ++){
            relationDishes.add(arrayDishList.get(i));
        }
        if (multiPhotoList.get(index).isBoolSetServiceFee()){
            parseObject.put("hasServiceFee", multiPhotoList.get(index).isBoolServiceFee());
        }
        if (multiPhotoList.get(index).isBoolAverageAdjust()){
            parseObject.put("lowerRange", multiPhotoList.get(index).getAverageLowerRange());
            parseObject.put("upperRange", multiPhotoList.get(index).getAverageUpperRange());
        }

        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null){
                    multiPhotoList.get(index).setStrPhotoObjectID(parseObject.getObjectId());
                    /*handle save new category*/
                    for (int i = 0; i < multiPhotoList.get(index).getListNewCategory().size(); i ++){
                        ParseObject parseObject1 = new ParseObject("UserCategories");
                        parseObject1.put("name", multiPhotoList.get(index).getListNewCategory().get(i));
                        parseObject1.put("user", ParseUser.getCurrentUser());
                        parseObject1.put("photo", parseObject);
                        parseObject1.saveInBackground();
                    }

                    // When no meal id was set, the first saved Photo's objectId becomes the meal
                    // id for the entries after it.
                    if (strMealID.length() == 0){
                        strMealID = parseObject.getObjectId();
                    }
                    postMultiPhotoIndex = postMultiPhotoIndex + 1;
                    handleTag(str_caption, parseObject, ParseUser.getCurrentUser().getObjectId());

                    if (postMultiPhotoIndex < multiPhotoList.size()){
                        if (!multiPhotoList.get(postMultiPhotoIndex).isBoolAddPhoto()){
                            boolSaveFile = false;
                            boolSaveFileNormal = false;
                            boolSaveFileThumbnail = false;
                            boolSaveFileVideo = true;
                            new PostMulti().execute(postMultiPhotoIndex);
                            AppPreferencesHelper.setPrefUploadMealProgressValue((int)(postMultiPhotoIndex * 100.0f /(float)multiPhotoList.size()));
                        }else{
                            AppPreferencesHelper.setPrefUploadMealProgressValue(100);
                            sendCheckPostBookmarkBongo(context);
                            sendCheckUserPhotoCountAndPinCount(context);
                        }
                    }else{
                        AppPreferencesHelper.setPrefUploadMealProgressValue(100);
                        sendCheckPostBookmarkBongo(context);
                        sendCheckUserPhotoCountAndPinCount(context);
                    }
                    AppEventsLogger logger = AppEventsLogger.newLogger(context);
                    logger.logEvent("post");
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_content_type", "Post");
                    eventValue.put("af_content_id", ParseUser.getCurrentUser().getObjectId());
                    AppsFlyerLib.getInstance().trackEvent(context, "af_share", eventValue);
                }else{
                    toast(context, context.getString(R.string.iOS5070));
                    ParseObject parseObject1 = new ParseObject("Report");
                    parseObject1.put("title", "android post photo error");
                    parseObject1.put("description", "error : " + e.getCode() + ", " + e.getMessage());
                    parseObject1.put("user", ParseUser.getCurrentUser());
                    parseObject1.saveInBackground();
                    AppPreferencesHelper.setPrefBoolUploadMeal(false);
                    sendCheckPostBookmarkBongo(context);
                    sendCheckUserPhotoCountAndPinCount(context);
                }
            }
        });

    }

    /**
     * Turns a caption into {"content":[...]}: plain text runs become strings, and names of
     * followed accounts after '@' become mention objects. Candidates end where a tapped name can
     * no longer extend them. The hand-built text is parsed back through JSONObject; if parsing
     * fails, the hand-built string is returned unchanged. The longest-first order of tapped names
     * persists in tagTapList and tagTapIdList after the call.
     */
    public static String translateTag(String caption){
        ArrayList<HashTag> hashTagArrayList = new ArrayList<>();
        String retStr="{\"content\":[";

        // Each double quote in the caption becomes backslash-quote, so the text can sit inside the
        // hand-built JSON strings below. The literal "\\\\\"" is the three characters \\" and
        // replaceAll reads them as an escaped backslash followed by a quote. Example: say "hi"
        // becomes say \"hi\". Every tag index that follows points into this escaped text, not into
        // the raw caption. Backslashes, line breaks and tabs are escaped the same way.
        final String str_replace = "\\\\\"";
        final String str_replace_target = "\"";
        String strFinal = caption.replace("\\", "\\\\").replaceAll(str_replace_target, str_replace).replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        boolean boolFound = false;
        int startIndex = 0;
        int endIndex = 0;

        // order tapped names by length, longest first
        for (int i = 0; i < tagTapList.size(); i ++){
            for (int j = i + 1; j < tagTapList.size(); j ++){
                if (tagTapList.get(j).length() > tagTapList.get(i).length()){
                    String temp = tagTapList.get(i);
                    tagTapList.set(i, tagTapList.get(j));
                    tagTapList.set(j, temp);
                    String temp_id = tagTapIdList.get(i);
                    tagTapIdList.set(i, tagTapIdList.get(j));
                    tagTapIdList.set(j, temp_id);
                }
            }
        }

        // A second '@' closes the open candidate when at least one character lies between them,
        // and checks that name for an exact followed-account match. It then opens a new candidate
        // at the new '@'.
        for (int i = 0; i < strFinal.length(); i ++) {
            if (strFinal.charAt(i) == '@') {
                if (!boolFound) {
                    boolFound = true;
                    startIndex = i;
                } else {
                    if (i - startIndex >= 2) {
                        endIndex = i;
                        String followingAccount = strFinal.substring(startIndex + 1, endIndex);
                        if (followingAccountList.contains(followingAccount)){
                            hashTagArrayList.add(getTagByTap(followingAccount, startIndex, endIndex));
                        }
                    }

                    startIndex = i;
                }
            }else{
                // For each character, the candidate so far excludes i, and mentionAccount includes
                // i. As long as some tapped name contains mentionAccount, the candidate keeps
                // growing, which lets tapped names with spaces survive. Otherwise a
                // followed-account match ends the mention at i. Example: tapped "amy lee" makes
                // "@amy lee!" close at '!' with the name "amy lee".
                if (boolFound){
                    String followingAccount = strFinal.substring(startIndex + 1, i);
                    if (i <=  strFinal.length() -1){
                        String mentionAccount = strFinal.substring(startIndex + 1, i + 1);
                        boolean boolContain = false;
                        for (int j = 0; j < tagTapList.size(); j ++){
                            String tagTapStr = tagTapList.get(j);
                            if (tagTapStr.length() >= mentionAccount.length()){
                                if (tagTapStr.contains(mentionAccount)){
                                    boolContain = true;
                                    break;
                                }
                            }
                        }
                        if (!boolContain && followingAccountList.contains(followingAccount)){
                            hashTagArrayList.add(getTagByTap(followingAccount, startIndex, i));
                            boolFound = false;
                        }
                    }

                }
            }

            // At the last character an open candidate runs to the end of the text inclusive,
            // provided at least one character follows the '@'.
            if (boolFound && i == strFinal.length() - 1){
                if (i - startIndex >= 1){
                    endIndex = i + 1;
                    String followingAccount = strFinal.substring(startIndex + 1, endIndex);
                    if (followingAccountList.contains(followingAccount)){
                        hashTagArrayList.add(getTagByTap(followingAccount, startIndex, endIndex));
                    }
                }
                boolFound = false;
            }
        }

        JSONObject json;
        // Text between mentions becomes quoted strings. Example: "hi @amy!" with a mention
        // spanning 3 to 7 gives ["hi ", {mention "@amy"}, "!"]. A leading mention omits the empty
        // first string and its comma.
        if (hashTagArrayList.size() > 0){
            int endTagIndex = 0;
            for (int i = 0; i < hashTagArrayList.size(); i ++){
                if (i == 0){
                    if (hashTagArrayList.get(i).index_start != 0){
                        retStr = retStr + "\"" + strFinal.substring(0, hashTagArrayList.get(i).index_start) + "\"";
                    }

                    if (hashTagArrayList.get(i).index_start != 0){
                        retStr = retStr + ",{\"type\": \"mention\",\"text\":\"@" + hashTagArrayList.get(i).str_content + "\",\"objectId\":\"" + hashTagArrayList.get(i).str_object_id + "\"}";
                    }else {
                        retStr = retStr + "{\"type\": \"mention\",\"text\":\"@" + hashTagArrayList.get(i).str_content + "\",\"objectId\":\"" + hashTagArrayList.get(i).str_object_id + "\"}";
                    }
                    endTagIndex = hashTagArrayList.get(i).index_end;
                }else{
                    if (endTagIndex != hashTagArrayList.get(i).index_start){
                        retStr = retStr + ",\"" + strFinal.substring(endTagIndex, hashTagArrayList.get(i).index_start) + "\"";
                    }
                    retStr = retStr + ",{\"type\": \"mention\",\"text\":\"@" + hashTagArrayList.get(i).str_content + "\",\"objectId\":\"" + hashTagArrayList.get(i).str_object_id + "\"}";

                    endTagIndex = hashTagArrayList.get(i).index_end;
                }
            }

            if (endTagIndex != strFinal.length()){
                retStr = retStr + ",\"" + strFinal.substring(endTagIndex, strFinal.length()) + "\"";

            }
        }else{
            // With no mentions, the whole escaped caption is the only element.
            retStr = "{\"content\":[\"" + strFinal + "\"";
        }

        retStr = retStr + "]}";

        try {
            json = new JSONObject(retStr);
            retStr = json.toString();
        } catch (JSONException e) {
        }

        return retStr;
    }

    /**
     * Resolves a mentioned name to a user id. A tapped name with a paired id uses tagTapIdList;
     * otherwise the id comes from followingList at the name's position in followingAccountList.
     * Callers pass only names found in followingAccountList, so that lookup finds an index.
     */
    public static HashTag getTagByTap(String strTap, int startIndex, int endIndex){
        if (tagTapList.contains(strTap)){
            int index = tagTapList.indexOf(strTap);
            if (index >= 0 && index < tagTapIdList.size()){
                HashTag hashTag = new HashTag();
                hashTag.index_start = startIndex;
                hashTag.index_end = endIndex;
                hashTag.str_object_id = tagTapIdList.get(index);
                hashTag.str_content = strTap;
                return hashTag;
            }else {
                int tagIndex = followingAccountList.indexOf(strTap);
                HashTag hashTag = new HashTag();
                hashTag.index_start = startIndex;
                hashTag.index_end = endIndex;
                hashTag.str_object_id = followingList.get(tagIndex).get_user_object_id();
                hashTag.str_content = strTap;
                return hashTag;

            }

        }else{
            int tagIndex = followingAccountList.indexOf(strTap);
            HashTag hashTag = new HashTag();
            hashTag.index_start = startIndex;
            hashTag.index_end = endIndex;
            hashTag.str_object_id = followingList.get(tagIndex).get_user_object_id();
            hashTag.str_content = strTap;
            return hashTag;
        }
    }

    /**
     * Repeats translateTag's scan over the same escaped caption, but sends a mention Activity for
     * each followed name it finds instead of building JSON. The final-character check slices up to
     * endIndex + 1, which gives the same span as translateTag.
     */
    public static void handleTag(String caption, ParseObject tempPhotoObject, final String user_id){
        final String str_replace = "\\\\\"";
        final String str_replace_target = "\"";
        String strFinal = caption.replace("\\", "\\\\").replaceAll(str_replace_target, str_replace).replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        boolean boolFound = false;
        int startIndex = 0;
        int endIndex = 0;

        // order tapped names by length, longest first
        for (int i = 0; i < tagTapList.size(); i ++){
            for (int j = i + 1; j < tagTapList.size(); j ++){
                if (tagTapList.get(j).length() > tagTapList.get(i).length()){
                    String temp = tagTapList.get(i);
                    tagTapList.set(i, tagTapList.get(j));
                    tagTapList.set(j, temp);
                    String temp_id = tagTapIdList.get(i);
                    tagTapIdList.set(i, tagTapIdList.get(j));
                    tagTapIdList.set(j, temp_id);
                }
            }
        }

        for (int i = 0; i < strFinal.length(); i ++) {
            if (strFinal.charAt(i) == '@') {
                if (!boolFound) {
                    boolFound = true;
                    startIndex = i;
                } else {
                    if (i - startIndex >= 2) {
                        endIndex = i;
                        final String followingAccount = strFinal.substring(startIndex + 1, endIndex);
                        if (followingAccountList.contains(followingAccount)){
                            sendActivityMention(followingAccount, user_id, tempPhotoObject);
                        }
                    }

                    startIndex = i;
                }
            }else{
                if (boolFound){
                    String followingAccount = strFinal.substring(startIndex + 1, i);
                    if (i <=  strFinal.length() -1){
                        String mentionAccount = strFinal.substring(startIndex + 1, i + 1);
                        boolean boolContain = false;
                        for (int j = 0; j < tagTapList.size(); j ++){
                            String tagTapStr = tagTapList.get(j);
                            if (tagTapStr.length() >= mentionAccount.length()){
                                if (tagTapStr.contains(mentionAccount)){
                                    boolContain = true;
                                    break;
                                }
                            }
                        }
                        if (!boolContain && followingAccountList.contains(followingAccount)){
                            sendActivityMention(followingAccount, user_id, tempPhotoObject);
                            boolFound = false;
                        }
                    }

                }
            }

            if (boolFound && i == strFinal.length() - 1){
                if (i - startIndex >= 1){
                    endIndex = i;
                    String followingAccount = strFinal.substring(startIndex + 1, endIndex + 1);
                    if (followingAccountList.contains(followingAccount)){
                        sendActivityMention(followingAccount, user_id, tempPhotoObject);
                    }
                }
                boolFound = false;
            }
        }
    }

    /**
     * following, tag and userID are parallel, and userID's length drives the loop, so the other
     * two must be at least as long. Accounts whose user id is already known are skipped. Tapped
     * names and ids are appended without any duplicate check.
     */
    public static void addPostTag(LinkedList<String> following, LinkedList<Tag> tag, LinkedList<String> tapFollowing, LinkedList<String> userID, LinkedList<String> tagTapId){
        for (int i = 0; i < userID.size(); i ++){
            if (!userIDList.contains(userID.get(i))){
                followingAccountList.add(following.get(i));
                followingList.add(tag.get(i));
                userIDList.add(userID.get(i));
            }
        }

        tagTapList.addAll(tapFollowing);
        tagTapIdList.addAll(tagTapId);
    }

    /**
     * Creates a photoMention Activity from the current user to the mentioned account, pointing at
     * the post. A mention whose resolved id equals user_id is skipped, so self-mentions send
     * nothing. For a tapped name, the Activity is sent only when that id also appears in
     * followingList.
     */
    public static void sendActivityMention(String strTargetAccount, String user_id, ParseObject postObject){

        if (tagTapList.contains(strTargetAccount)){
            int index = tagTapList.indexOf(strTargetAccount);
            if (index >= 0 && index < tagTapIdList.size()){
                if (!tagTapIdList.get(index).equals(user_id)){
                    String strMentionUserID = tagTapIdList.get(index);
                    for (int i = 0; i < followingList.size(); i ++){
                        if (followingList.get(i).get_user_object_id().equals(strMentionUserID)){
                            ParseObject activity = new ParseObject("Activity");
                            activity.put("fromUser", ParseUser.getCurrentUser());
                            activity.put("type", "photoMention");
                            // createWithoutData builds a _User pointer from the id alone, without
                            // fetching the user.
                            activity.put("toUser",  ParseObject.createWithoutData("_User", followingList.get(i).get_user_object_id()));
                            activity.put("photo", postObject);
                            activity.saveInBackground();

                            break;
                        }
                    }
                }
            }else {
                int tagIndex = followingAccountList.indexOf(strTargetAccount);
                if (!followingList.get(tagIndex).get_parse_user().getObjectId().equals(user_id)){
                    ParseObject activity = new ParseObject("Activity");
                    activity.put("fromUser", ParseUser.getCurrentUser());
                    activity.put("type", "photoMention");
                    activity.put("toUser",  ParseObject.createWithoutData("_User", followingList.get(tagIndex).get_user_object_id()));
                    activity.put("photo", postObject);
                    activity.saveInBackground();

                }

            }

        }else{
            int index = followingAccountList.indexOf(strTargetAccount);
            if (!followingList.get(index).get_parse_user().getObjectId().equals(user_id)){
                ParseObject activity = new ParseObject("Activity");
                activity.put("fromUser", ParseUser.getCurrentUser());
                activity.put("type", "photoMention");
                activity.put("toUser",  ParseObject.createWithoutData("_User", followingList.get(index).get_user_object_id()));
                activity.put("photo", postObject);
                activity.saveInBackground();

            }
        }
    }

    /**
     * Copies the selected tracks of the source between the cut times into trim_video.mp4 without
     * re-encoding. Video tracks are always kept, and audio only when the entry keeps its sound.
     * The seek snaps to the nearest sync frame, so the output can start before the requested time.
     * Cut times are in ms and multiplied by 1000 in int arithmetic, so values above 2,147,483 ms
     * overflow.
     */
    @TargetApi(18)
    public static void trimVideo(Context mContext, int index){

        MediaExtractor mediaExtractor = null;
        MediaMuxer muxer = null;
        try{
            // Fallback sample buffer of 1 MiB, used when no selected track reports a maximum input
            // size.
            final int MAX_SAMPLE_SIZE = 1024 * 1024;

            final int startTimeMS = multiPhotoList.get(index).getCutStartTime();
            final int endTimeMS = multiPhotoList.get(index).getCutEndTime();

            // Media extractor object to pull the media source, can be file, url, etc
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(multiPhotoList.get(index).getStrVideoUrl());

            int trackCount = mediaExtractor.getTrackCount();

            File trimFile = mContext.getFileStreamPath("trim_video.mp4");
            if (!trimFile.exists()){
                trimFile.createNewFile();
            }

            muxer = new MediaMuxer(trimFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Maps extractor track index to muxer track index
            HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>(trackCount);

            int bufferSize = -1;
            for (int i = 0; i < trackCount; i++) {
                // Get the format for the track
                MediaFormat format = mediaExtractor.getTrackFormat(i);

                // Get the mime string for the format object
                String mime = format.getString(MediaFormat.KEY_MIME);

                boolean selectCurrentTrack = false;
                if (mime.startsWith("audio/") && multiPhotoList.get(index).isBoolVideoVoice()){
                    selectCurrentTrack = true;
                } else if (mime.startsWith("video/")) {
                    selectCurrentTrack = true;
                }
                if (selectCurrentTrack) {
                    // Go to selected track, add it to MediaMuxer, store its muxer index in indexMap
                    mediaExtractor.selectTrack(i);
                    int dstIndex = muxer.addTrack(format);
                    indexMap.put(i, dstIndex);

                    // Checking buffer size of track
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        int newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        // The buffer must hold the largest sample of any selected track, so the
                        // maximum over those tracks is kept.
                        bufferSize = newSize > bufferSize ? newSize : bufferSize;
                    }
                }
            }

            if (bufferSize < 0) {
                bufferSize = MAX_SAMPLE_SIZE;
            }

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(multiPhotoList.get(index).getStrVideoUrl());
            String rot =  mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mediaMetadataRetriever.release();
            if (rot != null) {
                int iRot = Integer.parseInt(rot);
                if (iRot >= 0) {
                    // The source rotation is copied so the trimmed file plays with the same
                    // orientation.
                    muxer.setOrientationHint(iRot);
                }
            }

            if (startTimeMS > 0) {
                // A start of 0 reads from the beginning without seeking.
                mediaExtractor.seekTo(startTimeMS * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }

            // Buffer for the actual sample
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            muxer.start();
            while (true) {
                bufferInfo.offset = 0;
                // readSampleData returns a negative size at end of stream, which ends the copy.
                bufferInfo.size = mediaExtractor.readSampleData(byteBuffer, bufferInfo.offset);
                if (bufferInfo.size < 0) {
                    bufferInfo.size = 0;
                    break;
                } else {
                    bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                    // The first sample of any track past the end time stops the whole copy; an end
                    // time of 0 means copy to the end.
                    if (endTimeMS > 0 && bufferInfo.presentationTimeUs > (endTimeMS * 1000)) {
                        break;
                    } else {
                        bufferInfo.flags = mediaExtractor.getSampleFlags();
                        int trackIndex = mediaExtractor.getSampleTrackIndex();
                        // Only selected tracks yield samples, so indexMap always holds a muxer
                        // index for them.
                        muxer.writeSampleData(indexMap.get(trackIndex), byteBuffer, bufferInfo);
                        mediaExtractor.advance();
                    }
                }
            }

            // Setting muxer to null after release keeps the finally block from releasing it a
            // second time.
            muxer.stop();
            muxer.release();
            muxer = null;
        }catch (IOException e){
            // On an I/O failure the partial file is deleted and a Report is filed. Other
            // exceptions reach the catch of Throwable in handlePost.
            mContext.getFileStreamPath("trim_video.mp4").delete();
            sendReportObject("android trim video error", "error : " + e.getMessage(), true);
        }finally {
            if (muxer != null) {
                muxer.release();
            }
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
        }
    }



    /**
     * Clears all five mention lists together so their parallel indexes stay aligned.
     */
    public static void cleanTag(){
        tagTapList.clear();
        tagTapIdList.clear();
        followingList.clear();
        followingAccountList.clear();
        userIDList.clear();
    }

    /**
     * The context is not used, and the list is stored by reference, so later changes by the caller
     * show up in the upload.
     */
    public static void setMealRating(Context context, int shopScoreIndex, ArrayList<Integer> arrayBadReason){
        shopRatingIndex = shopScoreIndex;
        badReasons = arrayBadReason;
    }

    public static ArrayList<ParseObject> getDeletePhotoObjects(){
        return deletePhotoObjects;
    }

    /**
     * Stores the caller's list itself, so clearDeletePhotoObjects also empties the caller's list.
     */
    public static void setDeletePhotoObjects(ArrayList<ParseObject> tempDeletePhotoObjects){
        deletePhotoObjects = tempDeletePhotoObjects;
    }

    public static void clearDeletePhotoObjects(){
        deletePhotoObjects.clear();
    }

    /**
     * Fire-and-forget Report row. The current user is attached only on request, and a failed save
     * is not retried.
     */
    public static void sendReportObject(String strTitle, String strReportMessage, boolean boolAttachUser){
        ParseObject parseObject = new ParseObject("Report");
        parseObject.put("title", strTitle);
        parseObject.put("description", strReportMessage);
        if (boolAttachUser){
            parseObject.put("user", ParseUser.getCurrentUser());
        }
        parseObject.saveInBackground();
    }

    /**
     * Runs only when a restaurant was resolved. It sends the first non-empty photo object id in
     * list order to the post-bongo cloud function, and each entry's id must be non-null.
     */
    public static void sendCheckPostBookmarkBongo(Context mContext){
        if (restaurantObject != null) {
            String strPhotoObjectID = "";
            for (int i = 0; i < multiPhotoList.size(); i++) {
                if (multiPhotoList.get(i).getStrPhotoObjectID().length() > 0) {
                    strPhotoObjectID = multiPhotoList.get(i).getStrPhotoObjectID();
                    break;
                }
            }
            if (strPhotoObjectID.length() > 0) {
                Map<String, String> mapPhotoBongo = new HashMap<>();
                mapPhotoBongo.put("photoID", strPhotoObjectID);
                ParseCloud.callFunctionInBackground(mContext.getString(R.string.swift_check_post_bongo), mapPhotoBongo);
            }
        }
    }

    /**
     * Always calls the bookmark-bongo function with no parameters. The post achievement
     * notification is sent at most once per process.
     */
    public static void sendCheckUserPhotoCountAndPinCount(Context context){
        Map<String, String> mapPinCount = new HashMap<>();
        ParseCloud.callFunctionInBackground(context.getString(R.string.swift_check_bookmark_bongo), mapPinCount);

        if (MenuUtils.getNotifyAchievementPost()) {
            Map<String, String> achievementParam = new HashMap<>();
            achievementParam.put("type", "post");
            ParseCloud.callFunctionInBackground(context.getString(R.string.swift_notify_achievement), achievementParam);
        }
    }

    public static void addGoogleAdMobUnitId(String strUnitId){
        googleAdMobUnitIdList.add(strUnitId);
    }

    public static ArrayList<String> getGoogleAdMobUnitId(){
        return googleAdMobUnitIdList;
    }

    public static void clearGoogleAdMobUnitList(){
        googleAdMobUnitIdList.clear();
    }

    /**
     * The long value is stored as a double under VALUE. Nothing is logged when the context is null
     * or a finishing or destroyed Activity.
     */
    public static void getFirebaseAnalyticsBundle(Context context, String strEventName, String strContentType, String strItem, long longEventValue){
        if (isValidContextForGlide(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, strContentType);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, strItem);
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, longEventValue);
            firebaseAnalytics.logEvent(strEventName, bundle);
        }
    }

    public static void getFirebaseAnalyticsBundle(Context context, String strEventName, String strContentType, String strItem){
        if (isValidContextForGlide(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, strContentType);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, strItem);
            firebaseAnalytics.logEvent(strEventName, bundle);
        }
    }

    public static void getFirebaseAnalyticsBundle(Context context, String strEventName, String strEventValue){
        if (isValidContextForGlide(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, strEventValue);
            firebaseAnalytics.logEvent(strEventName, bundle);
        }
    }

    /**
     * Returns false for null and for an Activity that is destroyed or finishing. Any other
     * Context, including an application context, is treated as usable.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed()) {
                return false;
            }
            else if (activity.isFinishing()){
                return false;
            }
        }
        return true;
    }

    public static void updateGroupChatLastReadDate(Context context, String strGroupChatID){
        Map<String, String> mapMission = new HashMap<>();
        mapMission.put("groupInfoId", strGroupChatID);
        ParseCloud.callFunctionInBackground(context.getString(R.string.swift_update_group_chat_last_read_date), mapMission);
    }

    /**
     * When nothing has focus, a new View stands in so the hide call still has a view to take a
     * window token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }

        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * First call per process returns true and sets the counter to 1; every later call returns
     * false. The other getNotifyAchievement methods follow the same pattern.
     */
    public static boolean getNotifyAchievementPost(){
        if (notifyAchievementPostCount == 0){
            notifyAchievementPostCount = notifyAchievementPostCount + 1;
            return true;
        }else{
            return false;
        }
    }

    public static boolean getNotifyAchievementLike(){
        if (notifyAchievementLikeCount == 0){
            notifyAchievementLikeCount = notifyAchievementLikeCount + 1;
            return true;
        }else{
            return false;
        }
    }

    public static boolean getNotifyAchievementBookmark(){
        if (notifyAchievementBookmarkCount == 0){
            notifyAchievementBookmarkCount = notifyAchievementBookmarkCount + 1;
            return true;
        }else{
            return false;
        }
    }

    public static boolean getNotifyAchievementComment(){
        if (notifyAchievementCommentCount == 0){
            notifyAchievementCommentCount = notifyAchievementCommentCount + 1;
            return true;
        }else{
            return false;
        }
    }

    public static boolean getNotifyAchievementFollow(){
        if (notifyAchievementFollowCount == 0){
            notifyAchievementFollowCount = notifyAchievementFollowCount + 1;
            return true;
        }else{
            return false;
        }
    }

    public static boolean getNotifyAchievementSearch(){
        if (notifyAchievementSearchCount == 0){
            notifyAchievementSearchCount = notifyAchievementSearchCount + 1;
            return true;
        }else{
            return false;
        }
    }

    /**
     * Converts dp to pixels with the current density and truncates: 10 dp at density 2.625 gives
     * 26.25, returned as 26.
     */
    public static int getDPApplyDimension(Context context, float dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the first locale of the configuration's list. Configuration.getLocales needs API
     * level 24.
     */
    public static Locale getCurrentLocale(Context context){
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static void addPromoteSearchObject(ParseObject parseObject){
        promoteSearchObjectList.add(parseObject);
    }

    public static void clearPromoteSearchObject(){
        promoteSearchObjectList.clear();
    }

    /**
     * Returns the shared list itself, so callers see and change the same objects that
     * addPromoteSearchObject fills.
     */
    public static ArrayList<ParseObject> getPromoteSearchObject(){
        return promoteSearchObjectList;
    }
}
