package com.obnovo.menu;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.obnovo.menu.ui.base.MenuApplication;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;

/**
 * The app's MenuApplication as Android hosts it. Android starts the manifest's content providers before
 * Application.onCreate, among them FirebaseInitProvider, which initialises Firebase, and FacebookInitProvider,
 * which initialises the Facebook SDK (AppEventsLogger needs it); Robolectric starts none, so this does the
 * providers' work first (robolectric.properties names this class). Each test's application gets its own
 * AsyncTask queue, as each start of the app on a device does, so a task an earlier test left waiting does not
 * hold up the next test's tasks.
 */
public class HostApplication extends MenuApplication {
    @Override
    public void onCreate() {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
