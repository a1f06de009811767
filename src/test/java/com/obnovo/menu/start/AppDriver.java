package com.obnovo.menu.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.LaunchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.parse.ParseACL;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Test helpers of the start, wall and post tests: users made through the app's Parse client, waiting on the backend's callbacks. */
public final class AppDriver {
    public static final String PASSWORD = "secret-pw";

    private AppDriver() {}

    /** Idles the main looper until the condition holds (the backend answers on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String newEmail() {
        return "a-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /**
     * Signs up a user with the app's fields and leaves them signed in. With verified, the email is
     * marked verified the way the mail link would (master key, loopback only).
     */
    public static ParseUser signedInUser(boolean verified, int onboardingState) throws Exception {
        ParseUser.logOut();
        String email = newEmail();
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(PASSWORD);
        user.put("displayName", "Tester");
        user.put("level", 0);
        user.put("photoCount", 0);
        user.put("onboardingState", onboardingState);
        user.signUp();
        if (verified) {
            setAsMaster("users/" + user.getObjectId(), new JSONObject().put("emailVerified", true));
            user.fetch();
        }
        return user;
    }

    /** PUT on the Parse REST API with the master key (for what a mail link or an admin does). */
    public static void setAsMaster(String path, JSONObject body) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.app_id));
        c.setRequestProperty("X-Parse-Master-Key", "menu-local-master");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IllegalStateException("PUT " + path + ": " + c.getResponseCode());
    }

    /** Opens the app from the launcher as the signed-in user and starts the screen it routes to (the main page). */
    public static MainPageActivity openMainPage() throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent intent = nextStartedActivity();
        if (!MainPageActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the app opened " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
    }

    /** A meal of the signed-in user with one photo, as the post screen saves them; returns the photo. */
    public static ParseObject newMealPhoto(String mealID) throws Exception {
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        ParseObject meal = new ParseObject("Meals");
        meal.put("user", ParseUser.getCurrentUser());
        meal.put("mealID", mealID);
        meal.put("photoCount", 1);
        meal.setACL(acl);
        meal.save();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE0803A);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, jpeg);
        ParseFile image = new ParseFile("meal.jpg", jpeg.toByteArray());
        image.save();
        ParseObject photo = new ParseObject("Photo");
        photo.put("user", ParseUser.getCurrentUser());
        photo.put("mealID", mealID);
        photo.put("image", image);
        photo.put("photoDescription", "Noodles");
        photo.setACL(acl);
        photo.save();
        return photo;
    }

    /** POST (create) on the Parse REST API with the master key; returns the new objectId. */
    public static String createAsMaster(String path, JSONObject body) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.app_id));
        c.setRequestProperty("X-Parse-Master-Key", "menu-local-master");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 201) throw new IllegalStateException("POST " + path + ": " + c.getResponseCode());
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("objectId");
    }

    public static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
