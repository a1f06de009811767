package com.obnovo.menu.wall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.start.AppDriver;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerMainWallFragment;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The wall tests' helpers: users, meals, photos and likes made through the app's Parse client; the wall from the launcher. */
final class WallDriver {
    static final String PASSWORD = "secret-pw";

    private WallDriver() {}

    /** Lets the main looper run while time passes (the backend answers on other threads; frames lay out lists). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the main looper run what is posted to it, one frame's time (dialogs showing, lists laying out). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** A returning user (verified, past onboarding) who follows these users; signed in. */
    static ParseUser viewer(ParseUser... followed) throws Exception {
        ParseUser viewer = AppDriver.signedInUser(true, 3);
        for (ParseUser user : followed) follow(user);
        return viewer;
    }

    /** What the app's follow buttons call: the signed-in user follows this user. */
    static void follow(ParseUser user) throws Exception {
        Map<String, Object> follow = new HashMap<>();
        follow.put("toUserID", user.getObjectId());
        follow.put("followStatus", true);
        ParseCloud.callFunction(RuntimeEnvironment.getApplication().getString(R.string.cloud_updateUserFollowStatus), follow);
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
        Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ParseFile image = new ParseFile("meal.jpg", jpeg.toByteArray());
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

    /** The app opened from the launcher as the signed-in user: its main page, once the wall fragment is there. */
    static MainPageActivity openApp() throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the screens opened before have started is passed over
        }
        MainPageActivity activity = AppDriver.openMainPage();
        waitFor("the wall", () -> wall(activity) != null);
        return activity;
    }

    static DrawerMainWallFragment wall(MainPageActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DrawerMainWallFragment) return (DrawerMainWallFragment) f;
        return null;
    }

    /** The card of this photo's meal in the list, once it is laid out (the list scrolled to it). */
    static View card(RecyclerView list, ParseObject photo) throws InterruptedException {
        waitFor("the card of " + photo.getString("photoDescription"), () -> find(list, photo) != null);
        return find(list, photo);
    }

    static View find(RecyclerView list, ParseObject photo) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView caption = list.getChildAt(i).findViewById(R.id.tv_photo_description);
            if (caption != null && caption.getText().toString().contains(photo.getString("photoDescription"))) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Lets the list take in what the backend answers (a swipe near the end loads the next page) and
     * lay it out, until it has not changed for a while, as it is when a user looks at it and taps.
     */
    static void settle(RecyclerView list) throws InterruptedException {
        long[] changed = {System.currentTimeMillis()};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = System.currentTimeMillis();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed[0] = System.currentTimeMillis();
            }
        };
        list.getAdapter().registerAdapterDataObserver(observer);
        try {
            waitFor("the list settled", () -> System.currentTimeMillis() - changed[0] > 600
                    && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
        } finally {
            list.getAdapter().unregisterAdapterDataObserver(observer);
        }
    }

    /** Swipes the list until this view of a card lies fully inside it, as a user scrolls to it. */
    static void scrollTo(RecyclerView list, View view) throws InterruptedException {
        int[] at = new int[2], listAt = new int[2];
        view.getLocationOnScreen(at);
        list.getLocationOnScreen(listAt);
        int below = at[1] + view.getHeight() - (listAt[1] + list.getHeight());
        if (below > 0) list.scrollBy(0, below + 8);
        settle(list);
    }

    /** Taps the "Read more" of this photo's card (scrolled into view), which shows its details: who liked and bookmarked it. */
    static View readMore(RecyclerView list, ParseObject photo) throws InterruptedException {
        scrollTo(list, card(list, photo).findViewById(R.id.wallReadMoreLayout));
        OnScreen.tap(card(list, photo).findViewById(R.id.wallReadMoreLayout));
        waitFor("the card's details", () -> find(list, photo) != null && find(list, photo).findViewById(R.id.wallDetailLayout).isShown());
        settle(list);
        return card(list, photo);
    }

    /** The next screen the app started of this class (others it started on the way are passed over). */
    static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName() + " started", () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The button that shows this word beside its art (the word's clickable row). */
    static View button(View root, String word) {
        return (View) OnScreen.text(root, word).getParent();
    }

    /** The colour a view shows at its centre, as drawn on screen (a like or bookmark button's state). */
    static int colour(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    /** A menu dialog whose window is transparent draws its own panel: the corner of its entries is opaque. */
    static void assertPanel(View entries) {
        View root = entries.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2], rootAt = new int[2];
        entries.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        int corner = drawn.getPixel(at[0] - rootAt[0] + entries.getWidth() - 2, at[1] - rootAt[1] + 2);
        assertEquals("the menu's panel behind its entries", 255, Color.alpha(corner));
    }

    /** Taps the toolbar's Back (its word is in the art): the screen closes. */
    static void back(Activity screen, View toolbar) throws InterruptedException {
        OnScreen.tap(toolbar.getTouchables().stream().filter(v -> v instanceof ImageButton).findFirst().get());
        waitFor(screen.getClass().getSimpleName() + " closed", screen::isFinishing);
    }
}
