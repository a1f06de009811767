package com.obnovo.menu.b;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseACL;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Part b's test helpers: users, meals, photos and likes made through the app's Parse client. */
final class WallDriver {
    static final String PASSWORD = "secret-pw";

    private WallDriver() {}

    /** Idles the main looper until the condition holds (the backend answers on other threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the main looper run what is posted to it (dialogs showing, fragments attaching). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up a new user with this display name and leaves them signed in. */
    static ParseUser newUser(String displayName) throws Exception {
        ParseUser.logOut();
        ParseUser user = new ParseUser();
        String name = "b-" + UUID.randomUUID().toString().substring(0, 8);
        user.setUsername(name);
        user.setEmail(name + "@example.com");
        user.setPassword(PASSWORD);
        user.put("displayName", displayName);
        user.signUp();
        return user;
    }

    static void signIn(ParseUser user) throws Exception {
        ParseUser.logOut();
        ParseUser.logIn(user.getUsername(), PASSWORD);
    }

    /** A meal of the signed-in user with one photo carrying this description. */
    static ParseObject newPhoto(String description) throws Exception {
        return newPhoto(description, new java.util.Date());
    }

    /** The same, for a meal last posted to at this time. */
    static ParseObject newPhoto(String description, java.util.Date lastCreatedAt) throws Exception {
        return newPhoto(description, lastCreatedAt, null);
    }

    /** The same, for a meal at this shop (a Restaurant) when not null. */
    static ParseObject newPhoto(String description, java.util.Date lastCreatedAt, ParseObject shop) throws Exception {
        String mealID = "meal-" + UUID.randomUUID();
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        ParseObject meal = new ParseObject("Meals");
        if (shop != null) meal.put("restaurant", shop);
        meal.put("user", ParseUser.getCurrentUser());
        meal.put("mealID", mealID);
        meal.put("photoCount", 1);
        meal.put("lastCreatedAt", lastCreatedAt);
        meal.setACL(acl);
        meal.save();
        ParseFile image = new ParseFile("meal.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        image.save();
        ParseObject photo = new ParseObject("Photo");
        photo.put("user", ParseUser.getCurrentUser());
        photo.put("mealID", mealID);
        photo.put("image", image);
        photo.put("photoDescription", description);
        photo.put("likeCount", 0);
        photo.put("commentCount", 0);
        photo.setACL(acl);
        photo.save();
        return photo;
    }

    /** The like row the wall's heart writes, from the signed-in user. */
    static void like(ParseObject photo) throws Exception {
        ParseObject like = new ParseObject("Activity");
        like.put("type", "like");
        like.put("fromUser", ParseUser.getCurrentUser());
        like.put("toUser", photo.getParseUser("user"));
        like.put("photo", photo);
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        like.setACL(acl);
        like.save();
    }
}
