// Stand-in for com.parse.facebook.ParseFacebookUtils (Parse's Facebook utils, not served by the registry).
// Facebook sign-in is a sign-in service: this stand-in opens no Facebook login. It signs in this device's local
// Facebook identity (an id kept in the app's preferences) through Parse's own third-party auth calls, with a
// token of the form "local-fb-token-<id>" that the backend's facebook adapter in stubs/auth accepts.
package com.parse.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import bolts.Task;

public final class ParseFacebookUtils {
    private static final String AUTH_TYPE = "facebook";
    private static final String PREFS = "com.parse.facebook.local";
    private static Context context;

    private ParseFacebookUtils() {}

    public static void initialize(Context appContext) {
        // Parse keeps one callback per auth type for the process: register it once, as the app may be
        // created again in the same process (each Robolectric test creates it).
        boolean first = context == null;
        context = appContext.getApplicationContext();
        if (first) ParseUser.registerAuthenticationCallback(AUTH_TYPE, authData -> true);
    }

    public static boolean isLinked(ParseUser user) {
        return user != null && user.isLinked(AUTH_TYPE);
    }

    /** No Facebook activity is started by this stand-in, so there is no result to take. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static Task<ParseUser> logInWithReadPermissionsInBackground(Activity activity,
            Collection<String> permissions, LogInCallback callback) {
        Task<ParseUser> task = ParseUser.logInWithInBackground(AUTH_TYPE, authData());
        task.continueWith(t -> {
            callback.done(t.getResult(), exception(t));
            return null;
        }, Task.UI_THREAD_EXECUTOR);
        return task;
    }

    public static Task<Void> linkWithReadPermissionsInBackground(ParseUser user, Activity activity,
            Collection<String> permissions, SaveCallback callback) {
        return done(user.linkWithInBackground(AUTH_TYPE, authData()), callback);
    }

    public static Task<Void> unlinkInBackground(ParseUser user, SaveCallback callback) {
        return done(user.unlinkFromInBackground(AUTH_TYPE), callback);
    }

    private static Task<Void> done(Task<Void> task, SaveCallback callback) {
        task.continueWith(t -> {
            callback.done(exception(t));
            return null;
        }, Task.UI_THREAD_EXECUTOR);
        return task;
    }

    private static ParseException exception(Task<?> t) {
        Exception e = t.getError();
        if (e == null) return null;
        return e instanceof ParseException ? (ParseException) e : new ParseException(e);
    }

    /** The device's local Facebook identity: made once, then kept. */
    private static Map<String, String> authData() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
            prefs.edit().putString("id", id).apply();
        }
        Map<String, String> authData = new HashMap<>();
        authData.put("id", id);
        authData.put("access_token", "local-fb-token-" + id);
        return authData;
    }
}
