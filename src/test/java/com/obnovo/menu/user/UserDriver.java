package com.obnovo.menu.user;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovo.menu.OnScreen;

import com.obnovo.menu.R;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The user tests' helpers: a signed-in user made through the app's Parse client, the backend's answers awaited. */
public final class UserDriver {
    public static final String PASSWORD = "secret-pw";

    private UserDriver() {}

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

    /** Taps a collapsed section's row and lets its detail open (the code animates it to its full height). */
    public static void open(View row, View detail) throws InterruptedException {
        OnScreen.tap(row);
        waitFor("the section to open", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return detail.getHeight() > 1 && detail.getHeight() == detail.getLayoutParams().height;
        });
    }

    /** Draws one frame of a dialog's window, as the display would (Robolectric draws only activity windows;
     * a pager scrolls to its page while it is drawn). */
    public static void drawFrame(View window) {
        window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** The text view with these words whose centre is on the screen (pages of a pager lie side by side). */
    public static TextView textOnScreen(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            int x = at[0] + root.getWidth() / 2;
            if (x >= 0 && x < root.getResources().getDisplayMetrics().widthPixels) return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textOnScreen(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs up a verified user with the fields the app sets at sign-up and leaves it signed in. */
    public static ParseUser signedInUser() throws Exception {
        ParseUser.logOut();
        String email = "g-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(PASSWORD);
        user.put("displayName", "Tester");
        user.put("level", 0);
        user.put("photoCount", 0);
        user.put("onboardingState", 4);
        user.signUp();
        rest("PUT", "users/" + user.getObjectId(), new JSONObject().put("emailVerified", true));
        ParseUser.logIn(email, PASSWORD);
        return ParseUser.getCurrentUser();
    }

    /** One meal of the user at a new restaurant, with its first photo (what posting a meal leaves). */
    public static ParseObject meal(ParseUser user, String shopName, String dish) throws Exception {
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", shopName);
        shop.put("branch", "");
        shop.put("address", "花蓮市");
        // Away from the Taipei spots that other packages' tests search around.
        shop.put("location", new ParseGeoPoint(23.99, 121.60));
        shop.save();
        ParseFile image = new ParseFile("meal.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        image.save();
        ParseObject photo = new ParseObject("Photo");
        photo.put("image", image);
        photo.put("user", user);
        photo.put("photoDish", dish);
        photo.save();
        ParseObject meal = new ParseObject("Meals");
        meal.put("user", user);
        meal.put("restaurant", shop);
        meal.put("firstPhoto", photo);
        meal.put("mealID", photo.getObjectId());
        meal.put("photoCount", 1);
        meal.save();
        return meal;
    }

    /** The Parse REST API with the master key (what an admin or the server does). */
    public static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.app_id));
        c.setRequestProperty("X-Parse-Master-Key", "menu-local-master");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 300 ? c.getInputStream() : c.getErrorStream();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (code >= 300) throw new IllegalStateException(method + " " + path + ": " + code + " " + text);
        return new JSONObject(text);
    }

    /** Whether the REST path (e.g. users/<id>) names an object, read with the master key. */
    public static boolean exists(String path) throws Exception {
        try {
            rest("GET", path, null);
            return true;
        } catch (IllegalStateException e) {
            if (e.getMessage().contains(": 404 ")) return false;
            throw e;
        }
    }

    /** The code of the newest text the SMS stand-in "sent" to the number (the backend's sms/ outbox). */
    public static String lastSmsCode(String phoneNumber) throws Exception {
        String state = System.getenv().getOrDefault("MENU_BACKEND_STATE", "/tmp/menu-backend");
        File sent = new File(new File(state, "sms"), phoneNumber + ".json");
        return new JSONObject(new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8)).getString("code");
    }
}
