package com.obnovo.menu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user can see and hit (shared/SCREENS.md): a view is tapped only when it is shown, at least 24 dp each
 * way, inside the screen and the topmost clickable view under its centre; the tap is a real touch on its window.
 */
public final class OnScreen {
    private OnScreen() {}

    /** Checks that a user could tap the view, then taps its centre as a finger would. */
    public static void tap(View view) {
        // a user taps once the screen has settled (a header that slides or a list that loads takes taps again)
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try {
                assertHittable(view);
                break;
            } catch (AssertionError notYet) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        assertHittable(view);
        int[] at = centre(view);
        View root = view.getRootView();
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] - rootAt[0], at[1] - rootAt[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] - rootAt[0], at[1] - rootAt[1], 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view under root whose text is the given one (as a user finds a row by its label). */
    public static TextView text(View root, CharSequence text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text.toString(), found);
        assertTrue("no text \"" + text + "\" on screen", !found.isEmpty());
        return found.get(0);
    }

    /** The RecyclerView's rows that are laid out on the screen (not only the adapter's items). */
    public static int rowsShown(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the list has no LayoutManager", list.getLayoutManager() != null);
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && row.getWidth() > 0 && row.getHeight() > 0 && onScreen(row)) shown++;
        }
        return shown;
    }

    /** Shown, at least 24 dp each way, inside the screen and not covered by another clickable view. */
    public static void assertHittable(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = describe(view);
        assertTrue(name + " is not shown", view.isShown());
        float density = view.getResources().getDisplayMetrics().density;
        assertTrue(name + " is smaller than 24 dp (" + view.getWidth() + " x " + view.getHeight() + " px)",
                view.getWidth() >= 24 * density - 0.5f && view.getHeight() >= 24 * density - 0.5f);
        assertTrue(name + " is not inside the screen", onScreen(view));
        Dialog top = topDialog(activityOf(view.getContext()));
        assertTrue(name + " is under the dialog " + (top == null ? "" : owner(activityOf(view.getContext()), top)),
                top == null || top.getWindow().getDecorView() == view.getRootView());
        int[] at = centre(view);
        View hit = topmostClickable(view.getRootView(), at[0], at[1]);
        assertTrue(name + (hit != null ? " is covered by " + describe(hit)
                : view.isClickable() ? " lies outside " + describe(outside(view, at)) : " takes no taps now"), hit == view);
    }

    /** The dialog shown last over the activity and still showing: a modal window that takes every touch. */
    private static Dialog topDialog(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && activityOf(dialog.getContext()) == activity) return dialog;
        }
        return null;
    }

    /** The DialogFragment that shows the dialog (its class), or the dialog's own class. */
    private static String owner(Activity activity, Dialog dialog) {
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            String found = owner(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), dialog);
            if (found != null) return found;
        }
        return dialog.getClass().getSimpleName();
    }

    private static String owner(androidx.fragment.app.FragmentManager manager, Dialog dialog) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment
                    && ((androidx.fragment.app.DialogFragment) fragment).getDialog() == dialog) {
                return fragment.getClass().getSimpleName();
            }
            String found = owner(fragment.getChildFragmentManager(), dialog);
            if (found != null) return found;
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean onScreen(View view) {
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        return x >= 0 && y >= 0 && x < screen.widthPixels && y < screen.heightPixels;
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** The deepest clickable view that a touch at (x, y) reaches first: children are tried topmost first. */
    private static View topmostClickable(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || !contains(view, x, y)) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = topmostClickable(group.getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** The outermost ancestor whose bounds leave out the point (a touch there never reaches the view). */
    private static View outside(View view, int[] at) {
        View found = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!contains(v, at[0], at[1])) found = v;
        }
        return found;
    }

    private static boolean contains(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return x >= at[0] && y >= at[1] && x < at[0] + view.getWidth() && y < at[1] + view.getHeight();
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (!view.isShown()) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text, found);
        }
    }

    private static String describe(View view) {
        if (view == null) return "nothing";
        String id = "";
        try {
            if (view.getId() != View.NO_ID) id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generatedId) {
            id = "";
        }
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " @id/" + id);
    }
}
