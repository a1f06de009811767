// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics, only a version that fails the link
// check is served). An analytics service: each hit gets the current screen name and goes to the device log,
// with no network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Analytics";

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        Log.d(TAG, hit.toString());
    }
}
