// Stand-in for the Google Maps renderer (Play services' map view). Under Robolectric the SDK's
// MapView cannot load the renderer from Google Play services, so getMapAsync never calls back.
// This MapView hands its caller a real com.google.android.gms.maps.GoogleMap built over
// LocalMapRenderer, so the app's own marker, camera, cluster and info-window code runs; nothing
// is drawn. Layouts name this class where the app's code casts to MapView. The SDK's own
// onCreate, finding no renderer in Play services, would put its "won't run without Google Play
// services" notice into the view; the renderer here is the stand-in, so the notice stays out.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LocalMapView extends MapView {

    public final LocalMapRenderer renderer;

    public LocalMapView(Context context) {
        this(context, null);
    }

    public LocalMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LocalMapRenderer.installFactories();
        renderer = new LocalMapRenderer(this);
    }

    /**
     * Only MapView.onCreate adds a view (its Play services notice): nothing is drawn here.
     */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
    }

    /**
     * The map is ready at once; the callback runs on the next main-loop turn, as with the SDK.
     */
    @Override
    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(renderer.map);
            }
        });
    }
}
