/*
 * Opens the app in Robolectric as a device would and reports where it ends up. start reads its
 * settings from system properties and may sign a user in. It then loops: it builds and resumes the
 * activity named by the current Intent, records its name, and lets waitForNextScreen run the main
 * looper; the Intent that method returns drives the next pass. When the loop ends, collect walks
 * the last activity's window and each showing DialogFragment's window for texts, and screenshot
 * renders the activity's window to a PNG.
 */
package com.obnovo.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start command (README; `bash stubs/run-app.sh`), not part of the test suite (its name
 * does not match Surefire's test patterns). With the backend of stubs/ running, it opens the app as
 * Android would: the application of the manifest, then the manifest's launcher activity with the
 * launcher's Intent. It follows each screen the app starts by itself, until none starts another
 * within a quiet time, then prints the screen reached, its visible texts, and saves a screenshot.
 *
 * System properties: menu.email / menu.password sign that user in first (as a returning user);
 * menu.screen opens that activity class instead of the launcher (a plain Intent);
 * menu.quietMs (default 4000) and menu.maxScreens (default 6).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RunApp {

    @Test
    public void start() throws Exception {
        // The backend is started before the optional sign-in, because ParseUser.logIn is a network
        // call that needs it to answer.
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();

        String email = System.getProperty("menu.email", "");
        // An empty or absent menu.email skips sign-in, so the app starts with no current user; a
        // failed logIn throws and ends the run.
        if (!email.isEmpty()) {
            ParseUser.logIn(email, System.getProperty("menu.password", ""));
        }

        String screenName = System.getProperty("menu.screen", "");
        Intent intent = screenName.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, screenName);
        // Only the launcher branch can give null; a menu.screen that names no class fails later,
        // at Class.forName.
        if (intent == null) throw new IllegalStateException("the manifest names no launcher activity");
        // Long.getLong and Integer.getInteger fall back to the default when the property is absent
        // or not a number.
        long quietMs = Long.getLong("menu.quietMs", 4000);
        int maxScreens = Integer.getInteger("menu.maxScreens", 6);

        List<String> path = new ArrayList<>();
        Activity current = null;
        // The loop stops when no screen follows or when path holds maxScreens names. With the
        // default 6, a seventh started activity is never opened and the sixth is the one reported.
        while (intent != null && path.size() < maxScreens) {
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(intent.getComponent().getClassName()
                        + " is not in the build yet (it is on the exclude list in pom.xml)", e);
            }
            // setup() drives create, start and resume, and passing the Intent lets the activity
            // read its extras from getIntent().
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            current = controller.get();
            path.add(screen.getSimpleName());
            intent = waitForNextScreen(app, quietMs);
        }

        View root = current.getWindow().getDecorView();
        // A screen that started the next one and called finish() is flagged here as finishing.
        System.out.println("Screen reached: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        System.out.println("Path: " + String.join(" -> ", path));
        System.out.println("Visible texts:");
        for (String text : visibleTexts(root)) System.out.println("  " + text);
        // A DialogFragment's dialog has its own window, outside root, so each one showing is
        // listed separately; only the activity's top-level fragments are checked.
        if (current instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("Dialog " + f.getClass().getSimpleName() + ":");
                    for (String text : visibleTexts(dialog.getWindow().getDecorView())) System.out.println("  " + text);
                }
            }
        }
        // Only the activity's window is drawn, so dialogs do not appear in the screenshot.
        System.out.println("Screenshot: " + screenshot(root, current.getClass().getSimpleName()).getAbsolutePath());
    }

    /** Runs the main looper until the app starts another activity, or nothing has for quietMs. */
    private static Intent waitForNextScreen(Application app, long quietMs) throws InterruptedException {
        long end = System.currentTimeMillis() + quietMs;
        while (System.currentTimeMillis() < end) {
            // Each pass runs the work posted to the main looper, then takes the next started
            // Intent from the application's queue. The sleep gives background threads time to post
            // their replies.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are taken off the queue and skipped. The quiet time runs
            // from the call rather than from the last event.
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only the view's own visibility is checked, and a hidden group's whole subtree is
        // skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String kind = view instanceof EditText ? "field" : "text";
            if (tv.getText().length() > 0) texts.add(kind + ": " + tv.getText());
            else if (tv.getHint() != null && tv.getHint().length() > 0) texts.add(kind + " (hint): " + tv.getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private static File screenshot(View root, String name) throws Exception {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at the exact display size makes the window fill the bitmap
        // whatever its earlier layout was.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps areas that nothing draws from coming out transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        // Drawing yields real pixels because the class runs in native graphics mode.
        root.draw(canvas);
        File dir = new File("target/app-start");
        dir.mkdirs();
        // The file is named after the activity's simple name, so a later run that reaches the same
        // screen overwrites it.
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
