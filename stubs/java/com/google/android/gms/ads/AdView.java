// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads, an ad service): a banner view that never
// shows an ad; see BaseAdView for how a load ends.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
