package com.obnovo.menu;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.obnovo.menu.ui.base.MenuApplication;

/**
 * The app's MenuApplication as Android hosts it. Android starts the manifest's content providers before
 * Application.onCreate, among them FirebaseInitProvider, which initialises Firebase, and FacebookInitProvider,
 * which initialises the Facebook SDK (AppEventsLogger needs it); Robolectric starts none, so this does the
 * providers' work first (robolectric.properties names this class).
 */
public class HostApplication extends MenuApplication {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
