package com.obnovo.menu.backend;

import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The rows the app's screens save, saved the same way through its Parse client by the signed-in user. */
final class Rows {
    private Rows() {}

    /** Signs up a user (through the app's client, as the sign-up screen does) and returns their session token. */
    static String signUp(String name) throws Exception {
        return TestUsers.signIn(name).getSessionToken();
    }

    /** Goes on as the user of this session token. */
    static ParseUser as(String sessionToken) throws Exception {
        return ParseUser.become(sessionToken);
    }

    static ParseACL publicRead() {
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        return acl;
    }

    /** A meal with its photos, as the post screen saves them (MenuUtils.postMultiPhoto): the meal, its mealID, each photo. */
    static List<ParseObject> post(String... descriptions) throws Exception {
        ParseObject meal = new ParseObject("Meals");
        meal.put("user", ParseUser.getCurrentUser());
        meal.put("photoCount", 0);
        meal.save();
        meal.put("mealID", meal.getObjectId());
        meal.save();
        List<ParseObject> photos = new ArrayList<>();
        for (int i = 0; i < descriptions.length; i++) photos.add(photo(meal.getObjectId(), i, descriptions[i]));
        return photos;
    }

    static ParseObject photo(String mealID, int sortIndex, String description) throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        ParseFile image = new ParseFile("meal.jpg", jpeg.toByteArray());
        image.save();
        ParseObject photo = new ParseObject("Photo");
        photo.put("user", ParseUser.getCurrentUser());
        photo.put("image", image);
        photo.put("thumbnail", image);
        photo.put("photoDescription", description);
        photo.put("likeCount", 0);
        photo.put("commentCount", 0);
        photo.put("sortIndex", sortIndex);
        photo.put("mealID", mealID);
        photo.setACL(publicRead());
        photo.save();
        return photo;
    }

    /** An Activity row (like, comment, mention, photoMention) from the signed-in user, as the wall and comment screens save it. */
    static ParseObject activity(String type, ParseObject photo, ParseUser to) throws Exception {
        ParseObject activity = new ParseObject("Activity");
        activity.setACL(publicRead());
        activity.put("type", type);
        activity.put("fromUser", ParseUser.getCurrentUser());
        activity.put("toUser", to);
        activity.put("photo", photo);
        if (type.equals("comment")) activity.put("content", "Looks good");
        activity.save();
        return activity;
    }

    /** A BookmarkDetail row of the signed-in user, as the bookmark sheet saves it (photo may be null for a shop). */
    static ParseObject bookmark(ParseObject list, ParseObject photo, ParseObject shop) throws Exception {
        ParseObject detail = new ParseObject("BookmarkDetail");
        detail.setACL(publicRead());
        detail.put("user", ParseUser.getCurrentUser());
        if (photo != null) detail.put("photo", photo);
        if (shop != null) detail.put("restaurant", shop);
        detail.put("listId", list.getObjectId());
        detail.save();
        return detail;
    }

    /** The signed-in user's bookmark lists, in the list screen's order. */
    static List<ParseObject> lists() throws Exception {
        return com.parse.ParseQuery.getQuery("BookmarkList").whereEqualTo("user", ParseUser.getCurrentUser())
                .orderByAscending("sortIndex").find();
    }

    /** The signed-in user follows this user, through the follow call the app's follow buttons make. */
    static void follow(ParseUser user) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("toUserID", user.getObjectId());
        params.put("followStatus", true);
        ParseCloud.callFunction(RuntimeEnvironment.getApplication().getString(R.string.cloud_update_user_follow_status), params);
    }

    /** Waits (idling the main looper) until the backend's value, read again each time, is the expected one. */
    static void waitFor(String what, Object expected, Read read) throws InterruptedException {
        AtomicReference<Object> last = new AtomicReference<>();
        try {
            TestUsers.idleUntil(() -> {
                try {
                    last.set(read.get());
                } catch (Exception e) {
                    last.set(e);
                }
                return expected.equals(last.get());
            }, 20000);
        } catch (AssertionError e) {
            throw new AssertionError(what + ": expected " + expected + " but was " + last.get());
        }
    }

    /** The condition, checked after letting the screens' timers (polls, delayed posts) run 300 ms further. */
    static java.util.function.BooleanSupplier ticking(java.util.function.BooleanSupplier condition) {
        return () -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return condition.getAsBoolean();
        };
    }

    interface Read {
        Object get() throws Exception;
    }
}
