package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.main.LaunchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The social tests' way in: the app opened from the launcher by a returning user, each screen taken as the app opens it. */
final class Launcher {
    private static final java.util.Map<Activity, Intent> STARTED_BY = new java.util.WeakHashMap<>();

    private Launcher() {}

    /** A user who signed up, verified the e-mail and finished the onboarding; signed in. */
    static ParseUser user(String name) throws Exception {
        ParseUser me = TestUsers.signIn(name);
        TestUsers.rest("PUT", "users/" + me.getObjectId(), new JSONObject().put("emailVerified", true).put("onboardingState", 4), null, true);
        me.fetch();
        return me;
    }

    /** The launcher's Intent, then the main page the app routes the user to. */
    static MainPageActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return next(MainPageActivity.class);
    }

    /** The main page's Me tab, then its chat icon: the chat list. */
    static com.obnovo.menu.ui.chat.UserGroupChatListActivity chatList() throws Exception {
        MainPageActivity main = open();
        OnScreen.tap(main.findViewById(R.id.icon_user_page_layout));
        OnScreen.tap(scrolledTo(main.findViewById(R.id.iv_drawer_group_message)));
        return next(com.obnovo.menu.ui.chat.UserGroupChatListActivity.class);
    }

    /** The chat list, then the row a user finds by these words: the chat room it opens, its messages loaded. */
    static com.obnovo.menu.ui.chat.UserGroupChatActivity chat(String rowText) throws Exception {
        com.obnovo.menu.ui.chat.UserGroupChatListActivity list = chatList();
        OnScreen.tap((View) waitForText(list.getWindow().getDecorView(), rowText).getParent());
        com.obnovo.menu.ui.chat.UserGroupChatActivity room = next(com.obnovo.menu.ui.chat.UserGroupChatActivity.class);
        TestUsers.idleUntil(() -> room.groupObject != null && room.chatList.size() > 0, 15000);
        settle();
        return room;
    }

    /** The next screen the app starts (from any screen), started as Android would. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // screens only: Intents without a component (a share sheet, the store) are not ours to start
        TestUsers.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 15000);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next[0]).setup().get();
        STARTED_BY.put(screen, next[0]);
        settle();
        return screen;
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity child, Activity parent) {
        Intent request = STARTED_BY.get(child);
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The list scrolled, as a user swipes it, until the row with these words is on screen; that row. */
    static View rowWith(android.widget.AbsListView list, String text) throws Exception {
        frames(list.getRootView()); // a page the list is on slides in first
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            try {
                View words = OnScreen.text(list, text);
                View row = words;
                while (row.getParent() != list) row = (View) row.getParent();
                int[] at = new int[2];
                row.getLocationOnScreen(at);
                android.util.DisplayMetrics screen = list.getResources().getDisplayMetrics();
                if (at[0] >= 0 && at[0] < screen.widthPixels && at[1] + row.getHeight() / 2 < screen.heightPixels) return row;
            } catch (AssertionError notThisRow) {
                // further down
            }
        }
        throw new AssertionError("no row \"" + text + "\" in the list");
    }

    /** The view scrolled into sight, as a user scrolls to it. */
    static View scrolledTo(View view) {
        settle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
        return view;
    }

    /** The toolbar's navigation button (Back, its word in its art), as a user finds it at the top left. */
    static View back(View view) {
        if (view instanceof androidx.appcompat.widget.Toolbar) {
            androidx.appcompat.widget.Toolbar bar = (androidx.appcompat.widget.Toolbar) view;
            for (int i = 0; i < bar.getChildCount(); i++) {
                View child = bar.getChildAt(i);
                if (child instanceof android.widget.ImageButton && ((android.widget.ImageButton) child).getDrawable() == bar.getNavigationIcon()) return child;
            }
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = back(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A tap on the field, then the words typed into it. */
    static void type(EditText field, String text) {
        OnScreen.tap(field);
        field.setText(text);
        settle();
    }

    /** The window of the dialog the screen shows under this tag. */
    static View dialog(FragmentActivity screen, String tag) throws Exception {
        TestUsers.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null, 10000);
        settle();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Until a view with these words is shown under root. */
    static View waitForText(View root, String text) throws Exception {
        TestUsers.idleUntil(() -> {
            try {
                OnScreen.text(root, text);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        }, 15000);
        return OnScreen.text(root, text);
    }

    /** A second of the screen's frames drawn, so what scrolls on its own (a pager sliding to a page) comes to rest. */
    static void frames(View root) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // the frame's time, as the window sets it before it draws: a view's animation runs on it
            Object window = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
            if (window != null) org.robolectric.util.ReflectionHelpers.setField(window, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            root.draw(canvas);
        }
        settle();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
