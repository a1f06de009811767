// Stand-in for com.crashlytics.android.Crashlytics (the old Fabric Crashlytics kit, not served by the registry).
// Hands each logged exception on to Firebase Crashlytics, which is served and set up by MenuApplication.
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class Crashlytics {

    private Crashlytics() {}

    /** Records a non-fatal exception in Firebase Crashlytics. */
    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
