// Stand-in for the Street View renderer behind StreetViewPanoramaFragment (Play services' panorama). Under
// Robolectric the SDK's fragment cannot load it from Google Play services: its view is the "won't run without
// Google Play services" notice and getStreetViewPanoramaAsync never calls back. This fragment hands its caller a
// real com.google.android.gms.maps.StreetViewPanorama that keeps the panorama asked for (an id or a position)
// without drawing, as LocalMapView does for maps. Layouts name this class where the app's code casts to
// StreetViewPanoramaFragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.model.LatLng;

public class LocalStreetViewPanoramaFragment extends StreetViewPanoramaFragment {

    /** The panorama's state: what the delegate's calls set (the rest keep their defaults). */
    public static class Panorama {
        public String panoramaId;
        public LatLng position;

        public void setPositionWithID(String id) {
            panoramaId = id;
        }

        public void setPosition(LatLng latLng) {
            position = latLng;
        }
    }

    public final Panorama panorama = new Panorama();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * The panorama is ready at once; the callback runs on the next main-loop turn, as with the SDK.
     */
    @Override
    public void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onStreetViewPanoramaReady(
                new StreetViewPanorama(LocalMapRenderer.proxy(IStreetViewPanoramaDelegate.class, panorama))));
    }
}
