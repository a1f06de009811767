// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, an ad service). A request for one ad;
// the app builds it with no targeting.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The request had no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
