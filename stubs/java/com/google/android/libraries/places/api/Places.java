// Stand-in for com.google.android.libraries.places.api.Places (the Places SDK for Android, not served by the
// registry). Place search is an outside service: the client this creates searches the shops (Restaurant rows) of
// the app's own Parse backend instead; see net/LocalPlaceDirectory.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.LocalPlaceDirectory;
import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {}

    /** Keeps the API key; the local directory needs none, so an empty key is accepted. */
    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        return new LocalPlaceDirectory();
    }
}
