// Stand-in for com.androidadvance.topsnackbar.TSnackbar (a top-of-screen snackbar library, not served by the
// registry). show() adds a bar holding the message (a TextView with id R.id.snackbar_text) at the top of the
// nearest CoordinatorLayout or content frame above the given view, and removes it after the duration:
// LENGTH_SHORT (-1) 1.5 s, LENGTH_LONG (0) 2.75 s, a positive value in ms, LENGTH_INDEFINITE (-2) never.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Unlike the library's bar, which slides in and out with an animation and waits in a shared queue
 * so that only one shows at a time, this bar is added and removed at once, and a second bar can
 * show beside the first; calling show() on a bar already shown only restarts its timer.
 */
public final class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final long SHORT_MS = 1500;
    private static final long LONG_MS = 2750;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final int duration;
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setBackgroundColor(Color.DKGRAY);
        view.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(context);
        textView.setId(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(findParent(view), text, duration);
    }

    /** The bar, so callers can restyle it and its R.id.snackbar_text text view. */
    public View getView() {
        return view;
    }

    public void show() {
        if (view.getParent() == null) {
            if (parent instanceof CoordinatorLayout) {
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP;
                parent.addView(view, params);
            } else if (parent instanceof FrameLayout) {
                parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            } else {
                parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        view.removeCallbacks(dismiss);
        if (duration != LENGTH_INDEFINITE) {
            long shownMs = duration == LENGTH_SHORT ? SHORT_MS : duration == LENGTH_LONG ? LONG_MS : duration;
            view.postDelayed(dismiss, shownMs);
        }
    }

    public void dismiss() {
        view.removeCallbacks(dismiss);
        if (view.getParent() != null) {
            parent.removeView(view);
        }
    }

    public boolean isShown() {
        return view.getParent() != null;
    }

    /** The nearest CoordinatorLayout above the view, else the window's content frame, else the top-most group. */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = view instanceof ViewGroup ? (ViewGroup) view : null;
        View current = view;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout && current.getId() == android.R.id.content) {
                return (ViewGroup) current;
            }
            if (current instanceof ViewGroup) {
                fallback = (ViewGroup) current;
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        return fallback;
    }
}
