package com.obnovo.menu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Users and data for tests against the local backend: the signed-in user is signed up through the
 * app's Parse client (as the sign-up screen does); other users and their data are made through the
 * backend's REST API, so the signed-in user stays signed in.
 */
public final class TestUsers {

    private TestUsers() {}

    /** Signs up (and so signs in) a fresh user with this display name. */
    public static ParseUser signIn(String displayName) throws Exception {
        ParseUser user = new ParseUser();
        String name = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        user.setUsername(name);
        user.setPassword("password1");
        user.setEmail(name + "@example.test");
        user.put("displayName", displayName);
        user.signUp();
        return ParseUser.getCurrentUser();
    }

    /** Another user, made through REST; returns {objectId, sessionToken}. */
    public static JSONObject other(String displayName) throws Exception {
        String name = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        return rest("POST", "users", new JSONObject().put("username", name).put("password", "password1")
                .put("email", name + "@example.test").put("displayName", displayName), null, false);
    }

    /** A REST call to the app's Parse server, as a user (session token), with the master key, or plain. */
    public static JSONObject rest(String method, String path, JSONObject body, String sessionToken, boolean master) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "menu-local");
        c.setRequestProperty("X-Parse-Client-Key", "menu-local-client");
        c.setRequestProperty("Content-Type", "application/json");
        if (sessionToken != null) c.setRequestProperty("X-Parse-Session-Token", sessionToken);
        if (master) c.setRequestProperty("X-Parse-Master-Key", "menu-local-master");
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

    /** Runs a cloud function as the user of this session token; returns its result. */
    public static Object cloud(String function, JSONObject params, String sessionToken) throws Exception {
        return rest("POST", "functions/" + function, params, sessionToken, false).opt("result");
    }

    public static JSONObject pointer(String className, String objectId) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    /** Idles the main looper until the condition holds (the backend answers on other threads). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in " + timeoutMs + " ms");
    }
}
