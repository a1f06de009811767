// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads, an ad service). There are no ad network
// adapters to start, so initialisation completes at once (reported on the main thread) with no adapters.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    private static String applicationId;

    private MobileAds() {}

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus() {
                        @Override
                        public Map<String, Object> getAdapterStatusMap() {
                            return Collections.emptyMap();
                        }
                    });
                }
            }
        });
    }
}
