package com.obnovo.menu.a;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obnovo.menu.R;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Part a's test helpers: users made through the app's Parse client, waiting on the backend's callbacks. */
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

    public static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
