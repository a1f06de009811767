package com.obnovo.menu.explore;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExploreSearchActivity;
import com.obnovo.menu.ui.explore.PopUpExploreSearchResultDialogFragment;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Explore test set-up: rows a user would have made (restaurants, meals), written to the local
 * backend with the master key, a signed-in user, and the explore page reached as the app reaches
 * it (MainPageActivity, then the explore tab).
 */
final class ExploreFixture {

    private ExploreFixture() {}

    static String parseUrl() {
        return "http://127.0.0.1:" + System.getenv().getOrDefault("MENU_PARSE_PORT", "1337") + "/parse";
    }

    /** A master-key REST call to the local backend; returns the JSON answer. */
    static JSONObject rest(String method, String path, String body) throws Exception {
        Backend.start();
        HttpURLConnection c = (HttpURLConnection) new URL(parseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "menu-local");
        c.setRequestProperty("X-Parse-Master-Key", "menu-local-master");
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }

    static String create(String className, String json) throws Exception {
        return rest("POST", "/classes/" + className, json).getString("objectId");
    }

    static String pointer(String className, String id) {
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + id + "\"}";
    }

    /** A restaurant with its position and price range (NT$). */
    static String shop(String name, double lat, double lng, int lower, int upper) throws Exception {
        return create("Restaurant", "{\"name\":\"" + name + "\",\"address\":\"" + name + " Road 1, Taipei\","
                + "\"lowerRange\":" + lower + ",\"upperRange\":" + upper + ",\"photoCount\":1,"
                + "\"location\":{\"__type\":\"GeoPoint\",\"latitude\":" + lat + ",\"longitude\":" + lng + "}}");
    }

    /**
     * A shop that ranks first among the default shop results (they come most-photographed first, and
     * the test database keeps every earlier test's shops): its photo count is the current time in
     * seconds, larger than any earlier one.
     */
    static String topShop(String name, double lat, double lng, int lower, int upper) throws Exception {
        String id = shop(name, lat, lng, lower, upper);
        rest("PUT", "/classes/Restaurant/" + id, "{\"photoCount\":" + (System.currentTimeMillis() / 1000) + "}");
        return id;
    }

    /** A meal at the shop, its first photo with the given likes; returns the meal's mealID. */
    static String meal(String shopId, String category, int likes) throws Exception {
        String photoId = create("Photo", "{\"likeCount\":" + likes + ",\"categoryString\":\"" + category + "\"}");
        String mealId = "meal-" + UUID.randomUUID();
        create("Meals", "{\"mealID\":\"" + mealId + "\",\"photoCount\":1,\"favorLevel\":3,"
                + "\"firstPhoto\":" + pointer("Photo", photoId) + ",\"restaurant\":" + pointer("Restaurant", shopId) + "}");
        return mealId;
    }

    /** A new verified user, signed in through the app's Parse client. */
    static ParseUser signIn(String displayName) throws Exception {
        String username = "c-" + UUID.randomUUID();
        String id = rest("POST", "/users", "{\"username\":\"" + username + "\",\"password\":\"secret-pw\",\"email\":\""
                + username + "@example.com\",\"displayName\":\"" + displayName + "\"}").getString("objectId");
        // the verification mail's link, followed
        rest("PUT", "/users/" + id, "{\"emailVerified\":true}");
        return ParseUser.logIn(username, "secret-pw");
    }

    /** Idles the main looper until the condition holds (backend answers arrive in between). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The main page as the app opens it after sign-in, switched to the explore tab. */
    static ActivityController<MainPageActivity> openMainPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        return Robolectric.buildActivity(MainPageActivity.class, intent).setup();
    }

    /** A keyword typed on the search screen that the explore search bar opens; explore reloads with it. */
    static void searchFor(MainPageActivity main, DrawerExploreFragment explore, String keyword) throws Exception {
        // the bar takes taps again once the last search's results are in
        waitFor("the search bar", () -> explore.searchTextLayout.isClickable());
        OnScreen.tap(explore.searchTextLayout);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ExploreSearchActivity search = Robolectric.buildActivity(ExploreSearchActivity.class, request.intent).setup().get();
        search.etSearch.setText(keyword);
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    /**
     * A finger on a label inside a clickable row (a card takes the touch on its words, as on a phone):
     * the label is shown and on screen, and the touch goes to the window at the label's centre.
     */
    static void tapOn(View label) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2], rootAt = new int[2];
        label.getLocationOnScreen(at);
        label.getRootView().getLocationOnScreen(rootAt);
        float x = at[0] + label.getWidth() / 2f - rootAt[0], y = at[1] + label.getHeight() / 2f - rootAt[1];
        if (!label.isShown() || label.getWidth() == 0 || y < 0 || y >= label.getResources().getDisplayMetrics().heightPixels) {
            fail("the label is not on screen");
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            label.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at the position, scrolled onto the screen as a user would. */
    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor("row " + position + " on screen", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The explore tab. The main page's start-up answer asks for the find-target-users campaign (the user
     * follows fewer than ten people): the first visit shows its intro, which the user closes with its X.
     */
    static DrawerExploreFragment openExplore(MainPageActivity main) throws Exception {
        waitFor("the campaign flag", AppPreferencesHelper::getPrefBoolPromoteTargetUser);
        boolean intro = !AppPreferencesHelper.getPrefBoolHasPromoteTargetUserInExplore();
        OnScreen.tap(main.findViewById(R.id.icon_explore_layout));
        final DrawerExploreFragment[] explore = new DrawerExploreFragment[1];
        waitFor("the explore page", () -> {
            explore[0] = (DrawerExploreFragment) main.getSupportFragmentManager().findFragmentById(R.id.rl_drawer_content_layout);
            return explore[0] != null && explore[0].isResumed();
        });
        if (intro) {
            final String tag = "intro find target user";
            waitFor("the intro", () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
            OnScreen.tap(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(R.id.iv_intro_close));
            waitFor("the intro closed", () -> main.getSupportFragmentManager().findFragmentByTag(tag) == null);
        }
        return explore[0];
    }

    static final String SURVEY = "explore search result survey";

    /** The user's saved answer to explore's results survey in the mode (photo, restaurant, map), or null. */
    static JSONObject surveyOf(ParseUser user, String mode) throws Exception {
        String where = "{\"user\":" + pointer("_User", user.getObjectId()) + ",\"mode\":\"" + mode + "\"}";
        JSONArray found = rest("GET", "/classes/ExploreSearchResultSurvey?where=" + URLEncoder.encode(where, "UTF-8"), null).getJSONArray("results");
        return found.length() == 1 ? found.getJSONObject(0) : null;
    }

    /** The survey that the search's results bring up, answered with the given choice and suggestion. */
    static void answer(MainPageActivity main, int choice, String suggestion) throws Exception {
        waitFor("the survey", () -> main.getSupportFragmentManager().findFragmentByTag(SURVEY) != null
                && main.getSupportFragmentManager().findFragmentByTag(SURVEY).getView() != null);
        View survey = ((PopUpExploreSearchResultDialogFragment) main.getSupportFragmentManager().findFragmentByTag(SURVEY)).getView();
        OnScreen.text(survey, main.getString(R.string.feedback_explore_search));
        OnScreen.tap(survey.findViewById(choice));
        OnScreen.tap(survey.findViewById(R.id.layout_explore_search_result_tv_ok));
        EditText box = survey.findViewById(R.id.layout_explore_search_result_et_suggestion);
        assertTrue(box.isShown());
        box.setText(suggestion);
        OnScreen.tap(survey.findViewById(R.id.layout_explore_search_result_tv_ok));
        waitFor("the survey closed", () -> main.getSupportFragmentManager().findFragmentByTag(SURVEY) == null);
    }
}
