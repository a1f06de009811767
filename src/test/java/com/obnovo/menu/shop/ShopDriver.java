package com.obnovo.menu.shop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.OnScreen;

import com.obnovo.menu.R;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The shop tests' helpers: a user signed in through the app's Parse client, shops and other rows
 * written as an admin would (REST with the master key, loopback only), and waiting on the
 * backend's callbacks.
 */
final class ShopDriver {

    private ShopDriver() {}

    /**
     * Runs the main looper until the condition holds (the backend answers on other threads); the
     * screen's clock moves on with the real one, so lists lay out their rows and slides end.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The next activity the app started, waiting for it. The system's permission dialog is passed over: the main
     * page asks for the location and notification permissions once its start-up queries answer, which may come
     * between a tap and the screen that the tap opens.
     */
    static Intent nextStartedActivity() throws Exception {
        Intent[] next = new Intent[1];
        waitFor("an activity to start",
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    /**
     * Lets a second pass on the screen's clock, drawing the screen's frames as the phone does (a
     * page change of a ViewPager moves on in its draws), as a user waits for a slide to end.
     */
    static void settle(View screen) {
        View root = screen.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            // the frame's time, as the window sets it before it draws: a view's animation runs on it
            Object window = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
            if (window != null) org.robolectric.util.ReflectionHelpers.setField(window, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            root.draw(canvas);
        }
    }

    /**
     * Touches the screen where the text stands, as a finger on a row's label does (the row, not the
     * label, takes the tap); what opens shows that the row took it.
     */
    static void touch(TextView label) {
        if (!label.isShown()) throw new AssertionError("\"" + label.getText() + "\" is not shown");
        touch(label, Math.min(label.getWidth(), label.getPaint().measureText(label.getText().toString())) / 2f, label.getHeight() / 2f);
    }

    /** Touches the shown view at (dx, dy) within it, as a finger on one row of a picker's wheel does. */
    static void touch(View view, float dx, float dy) {
        if (!view.isShown()) throw new AssertionError(view + " is not shown");
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + dx;
        float y = at[1] + dy;
        View root = view.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the list with that text, scrolling the list down as a user would until it is on the screen. */
    static View rowWith(RecyclerView list, String text) throws Exception {
        for (int page = 0; page < 20; page++) {
            if (OnScreen.rowsShown(list) > 0) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
                }
            }
            if (!list.canScrollVertically(1)) break;
            list.scrollBy(0, list.getHeight() / 2);
            settle(list);
        }
        throw new AssertionError("no row \"" + text + "\" in the list");
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Scrolls the view's scrolling screen as a user would, until the view stands in the middle of it. */
    static <V extends View> V scrollTo(V view) {
        shadowOf(Looper.getMainLooper()).idle();
        int y = 0;
        View v = view;
        while (!(v.getParent() instanceof ScrollView)) {
            y += v.getTop();
            v = (View) v.getParent();
        }
        ScrollView scroll = (ScrollView) v.getParent();
        scroll.scrollTo(0, y + view.getHeight() / 2 - scroll.getHeight() / 2);
        settle(scroll);
        return view;
    }

    /** Signs up a verified user and signs in with email and password, as the sign-in screen does. */
    static ParseUser signIn() throws Exception {
        ParseUser.logOut();
        String email = "d-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret-pw");
        user.put("displayName", "Shop tester");
        user.put("onboardingState", 3);
        user.signUp();
        rest("PUT", "users/" + user.getObjectId(), new JSONObject().put("emailVerified", true));
        ParseUser.logOut();
        return ParseUser.logIn(email, "secret-pw");
    }

    /** Creates a row as an admin; returns its objectId. */
    static String create(String className, JSONObject fields) throws Exception {
        return rest("POST", "classes/" + className, fields).getString("objectId");
    }

    static JSONObject get(String className, String objectId) throws Exception {
        return rest("GET", "classes/" + className + "/" + objectId, null);
    }

    /** A shop with a name, an address, a phone number and a location. */
    static String shop(String name, JSONObject more) throws Exception {
        JSONObject fields = new JSONObject().put("name", name).put("address", "1 Test Road")
                .put("PhoneNumber", "(02) 1234-5678")
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 25.03).put("longitude", 121.56));
        if (more != null) {
            for (java.util.Iterator<String> it = more.keys(); it.hasNext(); ) {
                String key = it.next();
                fields.put(key, more.get(key));
            }
        }
        return create("Restaurant", fields);
    }

    static JSONObject pointer(String className, String objectId) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    /** Rows of a class matching a REST where clause. */
    static JSONArray find(String className, JSONObject where) throws Exception {
        String q = java.net.URLEncoder.encode(where.toString(), "UTF-8");
        return rest("GET", "classes/" + className + "?where=" + q, null).getJSONArray("results");
    }

    static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.app_id));
        c.setRequestProperty("X-Parse-Master-Key", "menu-local-master");
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String text = buf.toString("UTF-8");
        if (code >= 400) throw new IllegalStateException(method + " " + path + " -> " + code + " " + text);
        return new JSONObject(text);
    }
}
