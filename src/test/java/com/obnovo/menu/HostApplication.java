package com.obnovo.menu;

import android.graphics.Bitmap;
import android.os.Handler;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.firebase.FirebaseApp;
import com.obnovo.menu.ui.base.MenuApplication;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.concurrent.Executors;

/**
 * The app's MenuApplication as Android hosts it. Android starts the manifest's content providers before
 * Application.onCreate, among them FirebaseInitProvider, which initialises Firebase, and FacebookInitProvider,
 * which initialises the Facebook SDK (AppEventsLogger needs it); Robolectric starts none, so this does the
 * providers' work first (robolectric.properties names this class). Each test's application gets its own
 * AsyncTask queue, as each start of the app on a device does, so a task an earlier test left waiting does not
 * hold up the next test's tasks. Likewise each starts with none of Play services' connections (GoogleApiManager,
 * a process singleton): calls an earlier test left queued (its screen never stopped, so its error handler stayed
 * registered) would otherwise fail into this test's screen as a "Get Google Play services" dialog. Firebase's
 * apps, whose clients (dynamic links) hold the manager they were made with, start anew with it.
 */
public class HostApplication extends MenuApplication {
    @Override
    public void onCreate() {
        loadNativeBufferClasses();
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        newGoogleApiManager();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }

    /**
     * Robolectric's native graphics look up the java.nio buffer classes once, the first time a bitmap is copied
     * from or to a buffer. The photo filters (GPUImage) do that on AsyncTask threads; there the lookup once
     * failed and aborted the JVM, in the post tests that now run first. Here it happens on the main thread,
     * before any test's background work.
     */
    private static void loadNativeBufferClasses() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(IntBuffer.allocate(1));
    }

    /** Drops the last test's GoogleApiManager (and ends its thread); the SDK makes a new one when asked. */
    private static void newGoogleApiManager() {
        try {
            Field instance = GoogleApiManager.class.getDeclaredField("zaic");
            Field handler = GoogleApiManager.class.getDeclaredField("handler");
            instance.setAccessible(true);
            handler.setAccessible(true);
            GoogleApiManager last = (GoogleApiManager) instance.get(null);
            if (last != null) ((Handler) handler.get(last)).getLooper().quitSafely();
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
