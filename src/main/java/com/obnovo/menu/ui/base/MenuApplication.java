/*
 * At process start, onCreate stores this object in a static field, then turns on Firebase
 * Crashlytics collection, initializes the Parse client and its Facebook helper and saves the
 * current installation, activates Facebook app event logging, and starts AppsFlyer tracking with
 * IMEI and Android ID collection switched off. The keys and the server address come from string
 * resources. getDefaultTracker hands out one lazily made Tracker, and getInstance gives static
 * access to the application object.
 */
package com.obnovo.menu.ui.base;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.obnovo.menu.R;
import com.obnovo.menu.utils.MenuUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.facebook.ParseFacebookUtils;

import java.util.Map;

public class MenuApplication extends Application {

    /**
     * Set once in onCreate, so getInstance returns null before that.
     */
    public static MenuApplication instance;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls, so code they run can already reach this object through
        // getInstance.
        instance = this;

        setupFirebaseCrashlytics();

        setupServer();

        setupFacebookEventLogger();

        setupAppsFlyer();
    }

    public final void setupFirebaseCrashlytics() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
    }

    public final void setupAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {}

            @Override
            public void onConversionDataFail(String errorMessage) {}

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {}

            @Override
            public void onAttributionFailure(String errorMessage) {}
        };

        // Both collection switches are set before init and startTracking, so they are in place
        // when tracking starts.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().init(getString(R.string.AppsFlyer), conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }

    public final void setupFacebookEventLogger() {
        AppEventsLogger.activateApp(this);
    }

    public final void setupServer() {
        String serverAddress;

        if (MenuUtil.isReleaseBuild()) {
            serverAddress = getString(R.string.menu_back_end_release);
        } else {
            serverAddress = getString(R.string.menu_back_end_release);
        }
        // Parse setup
        Parse.initialize(new Parse.Configuration.Builder(getApplicationContext())
                .applicationId(getString(R.string.app_id))
                .clientKey(getString(R.string.client_key))
                .server(serverAddress)
                .build()
        );

        // Runs after Parse.initialize, which the Facebook helper and the installation save below
        // both rely on.
        ParseFacebookUtils.initialize(this);

        // The save runs asynchronously, and onCreate neither waits for it nor checks whether it
        // succeeded.
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    /**
     * The one analytics tracker of the app, made on first use; the screens send their screen views
     * and events through it.
     */
    public synchronized Tracker getDefaultTracker() {
        // Because the method is synchronized, two threads arriving together cannot both see null
        // and make two trackers.
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    public static MenuApplication getInstance() {
        return instance;
    }
}
