// Stand-in for the Google Maps renderer that Play services loads at run time (the delegates behind
// GoogleMap, Marker, CameraUpdateFactory, BitmapDescriptorFactory, Projection and UiSettings). It
// keeps the map's state in plain fields: the camera, the markers with their icon, title, snippet
// and tag, the listeners, and the info window that is open. It draws nothing. The SDK's own classes
// are used as they are: each delegate interface is a java.lang.reflect.Proxy that hands a call to
// the method of the same name and parameters below; the delegate methods no caller uses keep their
// default value (null, 0, false).
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.internal.zzr;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class LocalMapRenderer {

    // The zoom range of a Google map.
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public final LocalMapView view;
    public final GoogleMap map;

    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    public final List<LocalMarker> markers = new ArrayList<>();
    public int mapType = GoogleMap.MAP_TYPE_NORMAL;
    public boolean myLocationEnabled;
    public final java.util.Map<String, Boolean> uiSettings = new java.util.HashMap<>();

    public zzl cameraChangeListener;
    public zzr cameraMoveListener;
    public zzar markerClickListener;
    public zzab infoWindowClickListener;
    public zzh infoWindowAdapter;

    // The marker whose info window is open, and the view the adapter gave for it.
    public LocalMarker infoWindowMarker;
    public View infoWindowView;

    private int nextMarkerId = 0;

    public LocalMapRenderer(LocalMapView view) {
        this.view = view;
        this.map = new GoogleMap(proxy(IGoogleMapDelegate.class, this));
    }

    /**
     * CameraUpdateFactory and BitmapDescriptorFactory get their delegates here, as Play services'
     * MapsInitializer would give them.
     */
    public static synchronized void installFactories() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, new CameraUpdates()));
        com.google.android.gms.maps.model.BitmapDescriptorFactory.zza(proxy(zze.class, new BitmapDescriptors()));
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, final Object target) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                switch (method.getName()) {
                    case "equals": return self == args[0];
                    case "hashCode": return System.identityHashCode(self);
                    case "toString": return target.toString();
                    case "asBinder": return null;
                }
                Method local;
                try {
                    local = target.getClass().getMethod(method.getName(), method.getParameterTypes());
                } catch (NoSuchMethodException unused) {
                    return defaultValue(method.getReturnType());
                }
                try {
                    return local.invoke(target, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        return null;
    }

    // ---- IGoogleMapDelegate ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void moveCamera(IObjectWrapper update) {
        CameraMove move = ObjectWrapper.unwrap(update);
        CameraPosition next = move.apply(this, camera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        try {
            if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
        } catch (android.os.RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing is drawn, so an animated move ends at once.
     */
    public void animateCamera(IObjectWrapper update) {
        moveCamera(update);
    }

    public zzt addMarker(MarkerOptions options) {
        LocalMarker marker = new LocalMarker(this, "m" + (nextMarkerId++), options);
        markers.add(marker);
        return marker.delegate;
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The device's last known fix while the my-location layer is on, else null (as the SDK gives
     * before its first fix).
     */
    @SuppressWarnings("MissingPermission")
    public Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public IUiSettingsDelegate getUiSettings() {
        return proxy(IUiSettingsDelegate.class, new UiSettingsState(uiSettings));
    }

    public IProjectionDelegate getProjection() {
        return proxy(IProjectionDelegate.class, new MercatorProjection(camera, viewWidth(), viewHeight(), density()));
    }

    public void setOnCameraChangeListener(zzl listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraMoveListener(zzr listener) {
        cameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(zzar listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(zzab listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(zzh adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- what a user does on the map ----

    /**
     * A tap on a marker: the click listener runs; if it does not consume the tap, the map opens
     * the marker's info window and centres the camera on it, as Google Maps does.
     */
    public void tapMarker(Marker marker) throws android.os.RemoteException {
        LocalMarker local = find(marker);
        if (local == null) return;
        boolean consumed = markerClickListener != null && markerClickListener.zza(local.delegate);
        if (!consumed) {
            local.showInfoWindow();
            moveCamera(ObjectWrapper.wrap(new CameraMove(local.position, camera.zoom)));
        }
    }

    /**
     * A tap on the open info window.
     */
    public void tapInfoWindow() throws android.os.RemoteException {
        if (infoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.zze(infoWindowMarker.delegate);
        }
    }

    /**
     * The markers as the app sees them (the SDK's Marker over each local marker).
     */
    public List<Marker> getMarkers() {
        List<Marker> list = new ArrayList<>();
        for (LocalMarker m : markers) list.add(new Marker(m.delegate));
        return list;
    }

    private LocalMarker find(Marker marker) {
        for (LocalMarker m : markers) {
            if (m.position.equals(marker.getPosition()) && m.id.equals(marker.getId())) return m;
        }
        return null;
    }

    int viewWidth() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /**
     * One marker: the state behind the SDK's Marker (zzt is the SDK's marker delegate interface;
     * zzg sets the icon, zze/zzk set and get the tag, zzj compares and hashes).
     */
    public static class LocalMarker {
        public final LocalMapRenderer owner;
        public final String id;
        public final zzt delegate;
        public LatLng position;
        public String title;
        public String snippet;
        public IObjectWrapper icon;
        public IObjectWrapper tag;

        LocalMarker(LocalMapRenderer owner, String id, MarkerOptions options) {
            this.owner = owner;
            this.id = id;
            this.position = options.getPosition();
            this.title = options.getTitle();
            this.snippet = options.getSnippet();
            this.icon = options.getIcon() != null ? options.getIcon().zzb() : null;
            this.delegate = proxy(zzt.class, this);
        }

        public void remove() {
            owner.markers.remove(this);
            if (owner.infoWindowMarker == this) hideInfoWindow();
        }

        public String getId() {
            return id;
        }

        public void setPosition(LatLng latLng) {
            position = latLng;
        }

        public LatLng getPosition() {
            return position;
        }

        public void setTitle(String s) {
            title = s;
        }

        public String getTitle() {
            return title;
        }

        public void setSnippet(String s) {
            snippet = s;
        }

        public String getSnippet() {
            return snippet;
        }

        /**
         * The adapter's window view is asked for first, then its contents view, as the SDK does.
         */
        public void showInfoWindow() throws android.os.RemoteException {
            View shown = null;
            if (owner.infoWindowAdapter != null) {
                shown = ObjectWrapper.unwrap(owner.infoWindowAdapter.zzh(delegate));
                if (shown == null) shown = ObjectWrapper.unwrap(owner.infoWindowAdapter.zzi(delegate));
            }
            owner.infoWindowMarker = this;
            owner.infoWindowView = shown;
        }

        public void hideInfoWindow() {
            if (owner.infoWindowMarker == this) {
                owner.infoWindowMarker = null;
                owner.infoWindowView = null;
            }
        }

        public boolean zzj(zzt other) {
            return other == delegate;
        }

        public int zzj() {
            return id.hashCode();
        }

        public void zzg(IObjectWrapper bitmapDescriptor) {
            icon = bitmapDescriptor;
        }

        public void zze(IObjectWrapper value) {
            tag = value;
        }

        public IObjectWrapper zzk() {
            return tag;
        }

        @Override
        public String toString() {
            return "LocalMarker " + id + " " + position + " " + title;
        }
    }

    /**
     * A camera update: a new target and zoom.
     */
    public static class CameraMove {
        final LatLng target;
        final float zoom;

        CameraMove(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }

        CameraPosition apply(LocalMapRenderer map, CameraPosition current) {
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        }
    }

    /**
     * The camera-update factory delegate (behind CameraUpdateFactory).
     */
    public static class CameraUpdates {
        public IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) {
            return ObjectWrapper.wrap(new CameraMove(latLng, zoom));
        }

        public IObjectWrapper newCameraPosition(CameraPosition position) {
            return ObjectWrapper.wrap(new CameraMove(position.target, position.zoom));
        }
    }

    /**
     * The bitmap-descriptor factory delegate (behind BitmapDescriptorFactory; zze is its SDK
     * interface, zza(Bitmap) its fromBitmap): a descriptor wraps the bitmap it was made from.
     */
    public static class BitmapDescriptors {
        public IObjectWrapper zza(android.graphics.Bitmap bitmap) {
            return ObjectWrapper.wrap(bitmap);
        }
    }

    /**
     * Google Maps' Web Mercator projection for a camera and a view: the world is 256dp wide at
     * zoom 0 and doubles with each zoom level; the camera target sits in the view's centre.
     */
    public static class MercatorProjection {
        final CameraPosition camera;
        final int width;
        final int height;
        final double scalePx;

        MercatorProjection(CameraPosition camera, int width, int height, float density) {
            this.camera = camera;
            this.width = width;
            this.height = height;
            this.scalePx = 256 * density * Math.pow(2, camera.zoom);
        }

        static double x(double lng) {
            return lng / 360 + 0.5;
        }

        static double y(double lat) {
            double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        LatLng at(int px, int py) {
            double wx = x(camera.target.longitude) + (px - width / 2.0) / scalePx;
            double wy = y(camera.target.latitude) + (py - height / 2.0) / scalePx;
            double lng = (wx - 0.5) * 360;
            double lat = 90 - 360 * Math.atan(Math.exp((wy - 0.5) * 2 * Math.PI)) / Math.PI;
            return new LatLng(lat, lng);
        }

        public VisibleRegion getVisibleRegion() {
            LatLng farLeft = at(0, 0);
            LatLng farRight = at(width, 0);
            LatLng nearLeft = at(0, height);
            LatLng nearRight = at(width, height);
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        }
    }

    /**
     * The UI switches the app sets (compass, map toolbar, my-location button, rotate, zoom
     * controls and zoom gestures), kept by name.
     */
    public static class UiSettingsState {
        final java.util.Map<String, Boolean> s;

        UiSettingsState(java.util.Map<String, Boolean> s) {
            this.s = s;
        }

        public void setCompassEnabled(boolean b) { s.put("compass", b); }
        public void setMapToolbarEnabled(boolean b) { s.put("mapToolbar", b); }
        public void setMyLocationButtonEnabled(boolean b) { s.put("myLocationButton", b); }
        public void setRotateGesturesEnabled(boolean b) { s.put("rotateGestures", b); }
        public void setZoomControlsEnabled(boolean b) { s.put("zoomControls", b); }
        public void setZoomGesturesEnabled(boolean b) { s.put("zoomGestures", b); }
    }
}
