// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads, an ad service):
// the state of each ad network adapter after MobileAds.initialize, by adapter name.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
