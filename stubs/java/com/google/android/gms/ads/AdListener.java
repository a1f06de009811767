// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads, an ad service): the callbacks of one ad
// load. The app overrides both; the base methods do nothing, as a listener adapter.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
