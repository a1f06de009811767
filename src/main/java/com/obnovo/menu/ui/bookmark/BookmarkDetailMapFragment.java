/*
 * Shows the bookmarks of one list as clustered photo markers on a Google Map and keeps the map in
 * step with a paged list owned by the host activity. queryBookmarkDetail loads the list from Parse
 * into thumbnailList, one entry per shop. orderByPopular, updateThumbnailList and orderByNear turn
 * entries that have a location into cluster items, fill mapScrollList in the order the host's list
 * shows, and then call the host's mapAdapterNotify. Marker taps, cluster taps and page scrolls
 * share previousDetailUnit, which remembers the selected shop so its marker can be reset and its
 * info window hidden before the next one is highlighted. boolSearch decides whether mContext is
 * cast to BookmarkSearchActivity or BookmarkDetailActivity, so the host must be the matching one.
 * The map and the cluster manager exist only after onMapReady, and until then the ordering methods
 * skip all marker work.
 */
package com.obnovo.menu.ui.bookmark;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.MapInfoWindowAdapter;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.photocategory.MapPhotoUnit;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as its own map-ready callback and as the cluster manager's listener for taps on clusters,
 * items and their info windows. Both tap paths for each kind lead into one shared handler.
 */
public class BookmarkDetailMapFragment extends Fragment implements
        ClusterManager.OnClusterClickListener<MapPhotoUnit>,
        ClusterManager.OnClusterInfoWindowClickListener<MapPhotoUnit>,
        ClusterManager.OnClusterItemClickListener<MapPhotoUnit>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MapPhotoUnit>,
        OnMapReadyCallback {

    /**
     * Hosts the map. Each fragment lifecycle callback below forwards to it, as MapView requires.
     */
    public MapView mapView;
    /**
     * Null until onMapReady runs. The my-location button checks for this before using it.
     */
    public GoogleMap map;
    public Context mContext;
    /**
     * Every loaded bookmark, one entry per shop plus at most one placeholder entry. The ordering
     * methods read it by index and never reorder it, but they do write distances onto its entries.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<ThumbnailPhoto>();
    /**
     * Created in onMapReady. orderByPopular and orderByNear test it for null, so if they run
     * earlier they only clear mapScrollList.
     */
    public ClusterManager<MapPhotoUnit> mClusterManager;

    public View mOriginalContentView;
    /**
     * The view returned from onCreateView. It wraps the inflated layout.
     */
    public BookmarkTouchableWrapper mTouchView;

    // default camera target when no bookmark has a location
    public double defaultLat = 23.8159229; public double defaultLng = 121.0258863;

    /**
     * btnMyLocation switches between two drawables depending on whether the camera was last moved
     * by it. btnSearch starts hidden, and the camera listener shows it once the user pans.
     */
    public ImageView btnMyLocation; public Button btnSearch; public ImageView ivEmpty;

    /**
     * Last user position from preferences. It is set only when both stored coordinates are
     * non-zero and otherwise stays null, in which case orderByPopular measures distances from (0,
     * 0) and orderByNear from its own point.
     */
    public ParseGeoPoint userGeoPoint;

    /**
     * Entries that got a marker in the last ordering pass, in the order the host's list shows
     * them. onPageScroll indexes into it by page number.
     */
    public LinkedList<ThumbnailPhoto> mapScrollList = new LinkedList<>();
    /**
     * Shop ids of every marker added so far. It only grows in this class, and onStop deletes one
     * cached photo file for each id.
     */
    public LinkedList<String> shopIdList = new LinkedList<>();

    public Activity activity;

    public TextView tvZoom;

    public float defaultZoom = 7.2825785f;
    /**
     * Zoom used when centring on a bookmark. onMapReady lowers it to the map's maximum if that is
     * smaller, and handleClusterClick zooms straight to it from lower levels.
     */
    public float searchZoom = 16.0f;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set by the my-location button and cleared by the next camera change. That change then keeps
     * the "exists" icon and hides the search button instead of showing it.
     */
    public boolean boolMyLocationClick = false;

    /**
     * The current selection. Only its position and shop id are read, to find the marker whose icon
     * or info window must be reset when another marker is selected.
     */
    public MapPhotoUnit previousDetailUnit;

    /**
     * The shop that orderByPopular centres on when one of its entries matches. With no match, the
     * camera choice falls back to boolMove.
     */
    public String strFirstShopID = "";
    /**
     * The listId that queryBookmarkDetail filters on. It must be set before the fragment resumes.
     */
    public String strBookmarkListID = "";

    /**
     * Selects which host activity mContext is cast to. onCreateView also passes its value to the
     * touch wrapper, so setBoolSearch must run before the view is created.
     */
    public boolean boolSearch = false;

    public RelativeLayout noBookmarkPhotoLayout, noBookmarkPhotoTextLayout;

    /**
     * Once true, camera changes toggle the search button. The camera listener sets it on the first
     * change whose target has neither a zero latitude nor a zero longitude.
     */
    public boolean boolCameraChange = false;

    /**
     * Latest camera target, read by the search button. It is null until the first camera change,
     * so earlier taps on the button do nothing.
     */
    public LatLng cameraLatLng;

    /**
     * Page index last passed to onPageScroll as next.
     */
    public int currentPosition = 0;

    public boolean boolAnimation = false;
    public int animationTime = 200;

    /**
     * True between onResume and onPause. While it is false the renderer skips its icon and tag
     * work, so clusters drawn then get no shop-id tag and cannot be found by the tag lookups
     * below.
     */
    public boolean boolResume = false;

    /**
     * Index in thumbnailList from which updateThumbnailList adds markers. Entries before this
     * index are left untouched by that method.
     */
    public int originalThumbnailSize = 0;

    public BookmarkDetailMapFragment(){

    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // Kept from onAttach and later cast to the host activity, so it must be the activity
        // itself.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching, because it is added to mTouchView below and the wrapper is
        // what the fragment returns.
        mOriginalContentView = inflater.inflate(R.layout.fragment_bookmark_map, container, false);

        activity = getActivity();

        noBookmarkPhotoLayout = (RelativeLayout) mOriginalContentView.findViewById(R.id.layoutNoBookmark);

        noBookmarkPhotoTextLayout = (RelativeLayout) mOriginalContentView.findViewById(R.id.layoutNoBookmarkText);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        btnMyLocation = (ImageView) mOriginalContentView.findViewById(R.id.btnMyLocation);
        btnSearch = (Button) mOriginalContentView.findViewById(R.id.btnSearch);

        tvZoom = (TextView) mOriginalContentView.findViewById(R.id.tvZoom); tvZoom.setVisibility(View.GONE);

        btnSearch.setVisibility(View.GONE);

        btnSearch.setTypeface(FontCache.get(mContext.getString(R.string.font_name), mContext));

        ivEmpty = (ImageView) mOriginalContentView.findViewById(R.id.ivEmpty);
        ViewGroup.MarginLayoutParams paramsEmpty = (ViewGroup.MarginLayoutParams) ivEmpty.getLayoutParams();
        paramsEmpty.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 131.0f, mContext.getResources().getDisplayMetrics());
        ivEmpty.setLayoutParams(paramsEmpty);

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        // The wrapper receives boolSearch's value as it is at this moment.
        mTouchView = new BookmarkTouchableWrapper(getActivity(), boolSearch);
        mTouchView.addView(mOriginalContentView);

        mapView = (MapView) mOriginalContentView.findViewById(R.id.mapView);
        // Restores map state from the nested bundle written by onSaveInstanceState. The argument
        // is null on first creation.
        mapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null);

        // Initialises the Maps SDK, so BitmapDescriptorFactory and CameraUpdateFactory can be used
        // before the map is ready.
        MapsInitializer.initialize(activity);

        // onMapReady arrives later. Until then map and mClusterManager are null.
        mapView.getMapAsync(this);

        if(AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        // thumbnailList is still empty and mClusterManager is null here, so this only shows the
        // empty-state overlay and clears mapScrollList. Markers are built later by
        // initClusterManager once the map is ready.
        setView(true,false);

        btnMyLocation.setImageResource(R.drawable.icon_car_around);

        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap needs location permission, a ready map and a location fix, and is
                // ignored otherwise. getMyLocation reads the location layer, which onMapReady
                // enables only when permission is granted.
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED && map != null && map.getMyLocation() != null){

                    // Tells the camera listener that the coming move started here.
                    boolMyLocationClick = true;

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng
                            (map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()), searchZoom));

                    // Set at once. The camera listener sets the same icon again when the move
                    // lands.
                    btnMyLocation.setImageResource(R.drawable.icon_car_exist_around);
                }

            }
        });

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnMyLocation.getLayoutParams();
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
        btnMyLocation.setLayoutParams(params);

        ViewGroup.MarginLayoutParams buttonSearchParams = (ViewGroup.MarginLayoutParams) btnSearch.getLayoutParams();
        buttonSearchParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        buttonSearchParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        buttonSearchParams.rightMargin = 0;
        buttonSearchParams.bottomMargin = 0;
        btnSearch.setLayoutParams(buttonSearchParams);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cameraLatLng is the last camera target, so the search reorders around the spot
                // the user is looking at.
                if(cameraLatLng != null){

                    orderByNear(cameraLatLng);

                    // mContext must be the host that matches boolSearch, otherwise the cast throws
                    // ClassCastException.
                    if(boolSearch) {
                        ((BookmarkSearchActivity) mContext).showCardView();
                    }else{
                        ((BookmarkDetailActivity) mContext).showCardView();
                    }
                }

            }
        });

        // swallow clicks so they do not reach the map below
        noBookmarkPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The wrapper, not the inflated layout, becomes the fragment's view.
        return mTouchView;
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();

        // Turns on the renderer's icon and tag work. See onBeforeClusterItemRendered and
        // onClusterRendered.
        boolResume = true;

        if(!boolSearch) {
            // Reloads only when one of these stored preference values is non-empty or true. The
            // search host never reloads here.
            if (AppPreferencesHelper.getPrefStrUpdateBookmarkDetail().length() > 0 || AppPreferencesHelper.getPrefStrUpdateBookmarkShop().length() > 0 || AppPreferencesHelper.getPrefBoolPhotoBookmark()) {
                // Asynchronous: thumbnailList and the markers change later in the callback, after
                // the visibility check below has already used the old list.
                queryBookmarkDetail();
                ((BookmarkDetailActivity) mContext).updateShopCount();
            }
        }

        // An off-screen TextView styled like the hint is measured to learn how tall the hint text
        // will be under its 201dp width limit.
        TextView tvHint = new TextView(mContext);
        tvHint.setText(mContext.getString(R.string.bookmark_delete_tip));
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvHint.setIncludeFontPadding(false);
        tvHint.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201f, mContext.getResources().getDisplayMetrics()));
        tvHint.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, mContext.getResources().getDisplayMetrics()));
        tvHint.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics()), 1f);

        // AT_MOST 201dp wraps the text the same way the max width does. The unspecified height
        // lets the measured height cover every wrapped line.
        int wrapContentParameter = View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201f, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST);
        tvHint.measure(wrapContentParameter, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ViewGroup.MarginLayoutParams tvParams = (ViewGroup.MarginLayoutParams) noBookmarkPhotoTextLayout.getLayoutParams();
        // A negative top margin lifts the text layout by the text height plus 14dp and 4.5dp.
        // Example at density 2 with a 60px measured height: 0 − 60 − 28 − 9 = −97px. Each dp term
        // is truncated to an int separately.
        tvParams.topMargin = 0 - tvHint.getMeasuredHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, mContext.getResources().getDisplayMetrics()) -
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());
        noBookmarkPhotoTextLayout.setLayoutParams(tvParams);

        // Uses the list as it is now. A reload started above updates this visibility again through
        // setView when it finishes.
        if(thumbnailList.size() == 0){
            noBookmarkPhotoLayout.setVisibility(View.VISIBLE);
        }else{
            noBookmarkPhotoLayout.setVisibility(View.GONE);
        }

        if (boolSearch) {
            // getActivity is null once the fragment is detached, and setCurrentScreen needs an
            // activity.
            if (getActivity() != null) {
                mFirebaseAnalytics.setCurrentScreen(getActivity(),"BookmarkMapSearchFragment", null);
            }
        } else {
            if (getActivity() != null) {
                mFirebaseAnalytics.setCurrentScreen(getActivity(),"BookmarkMapFragment", null);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        mapView.onPause();

        boolResume = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the state of the map view.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        // onCreateView later passes this nested bundle to mapView.onCreate under the same key.
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap){
        // From here on map is non-null. Everything that builds or inspects markers depends on this
        // callback having run.
        map = googleMap;

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Enabling the location layer without this permission would throw a SecurityException,
        // hence the check.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) map.setMyLocationEnabled(true); else map.setMyLocationEnabled(false);

        // The built-in button is turned off, and btnMyLocation does the same job with its own icon
        // state.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);

        map.setInfoWindowAdapter(new MapInfoWindowAdapter(mContext));

        // Must exist before initClusterManager, which clears it and hands it to the renderer's
        // constructor.
        mClusterManager = new ClusterManager<>(activity, map);

        // Example: if the map's maximum is 15, searchZoom 16 becomes 15. Otherwise the camera
        // could never reach the value that handleClusterClick compares against.
        if(searchZoom > map.getMaxZoomLevel()) searchZoom = map.getMaxZoomLevel();

        initClusterManager();

    }

    /**
     * Clears the map and cluster items, wires the cluster manager's listeners, installs the camera
     * listener and rebuilds the markers with a camera move. Both map and mClusterManager must be
     * set, so it runs from onMapReady.
     */
    public final void initClusterManager(){

        if(mClusterManager != null){
            mClusterManager.clearItems();
        }

        // Removes every marker drawn so far, including those the cluster manager placed.
        map.clear();

        // The renderer reads map and mClusterManager from the fragment in its constructor, so both
        // must already be set.
        mClusterManager.setRenderer(new MapPhotoRenderer(true, false));

        // The listener set just below replaces this registration, because GoogleMap holds only one
        // camera-change listener. That is why the new listener calls mClusterManager.cluster()
        // itself.
        map.setOnCameraChangeListener(mClusterManager);

        map.setOnInfoWindowClickListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);

        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // A move started by the my-location button keeps the "exists" icon and hides the
                // search button. The flag is then cleared, so the next pan counts as a normal
                // move.
                if(boolMyLocationClick){
                    btnMyLocation.setImageResource(R.drawable.icon_car_exist_around);
                    boolMyLocationClick = false;

                    if(boolCameraChange) {
                        btnSearch.setVisibility(View.GONE);
                    }
                }else{
                    // Any other move resets the icon and, once boolCameraChange is true, offers a
                    // search. This includes camera moves made by the ordering, click and scroll
                    // methods.
                    btnMyLocation.setImageResource(R.drawable.icon_car_around);

                    if(boolCameraChange) {
                        btnSearch.setVisibility(View.VISIBLE);
                    }
                }

                cameraLatLng = cameraPosition.target;

                // The initial camera at (0, 0) does not count. The search button therefore appears
                // only from the change after the first real target.
                if(cameraPosition.target.latitude != 0 && cameraPosition.target.longitude != 0){
                    boolCameraChange = true;
                }

                // Reclusters for the new camera. Without this call, clusters would not split or
                // merge as the zoom changes.
                mClusterManager.cluster();
            }
        });

        if(AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        // boolMove is true, so the camera is moved to a bookmark or to the default view.
        orderByPopular(true);
    }

    /**
     * Refreshes userGeoPoint and the empty-state overlay. It then either appends markers for new
     * entries (boolUpdate true) or rebuilds all markers by popularity, and boolMove matters only
     * for the rebuild.
     */
    public void setView(boolean boolMove, boolean boolUpdate){

        if(AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        if(thumbnailList.size() == 0){
            noBookmarkPhotoLayout.setVisibility(View.VISIBLE);
        }else{
            noBookmarkPhotoLayout.setVisibility(View.GONE);
        }

        if(boolUpdate){
            updateThumbnailList();
        }else {
            orderByPopular(boolMove);
        }
    }

    /**
     * Rebuilds all markers from thumbnailList, most-visited shops first, and refills
     * mapScrollList. At most 200 markers are added, and entries with a zero latitude or longitude
     * or the placeholder id are left off. The camera goes to strFirstShopID's shop when it is
     * found; otherwise it moves only when boolMove is true, and mapScrollList is then re-sorted by
     * distance from the new centre.
     */
    public final void orderByPopular(boolean boolMove){
        LinkedList<ThumbnailPhoto> tempList = new LinkedList<>();
        boolean flag = false;

        mapScrollList.clear();

        // insertion sort by people count, descending
        for(int i = 0; i<thumbnailList.size(); i++){
            // A tie goes before the equal entries already placed, because the insert happens on
            // >=. Example with people counts 5, 9, 5: [5]; then 9 is inserted at the front, giving
            // [9, 5]; then the second 5 passes 9 and is inserted before the first 5.
            if(i != 0){
                for(int j = 0; j<tempList.size(); j++){
                    flag = false;
                    if(thumbnailList.get(i).getPeopleCount() < tempList.get(j).getPeopleCount()){
                        flag = false;
                    }else{
                        tempList.add(j, thumbnailList.get(i));
                        flag = true;
                        break;
                    }
                }

                // Smaller than everything placed so far, so it is appended at the end.
                if(!flag) tempList.add(thumbnailList.get(i));

            } else {
                tempList.add(thumbnailList.get(i));
            }
        }

        int templistLength = tempList.size();
        int count = 0, cameraIndex = -1, firstShopIndex = -1;
        ParseGeoPoint newLocation;
        // Distances come from ParseGeoPoint.distanceInKilometersTo, so minDistance is in
        // kilometres.
        double minDistance = Double.MAX_VALUE;
        double lat, lng;

        if(userGeoPoint != null){
            newLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
        }else{
            // Without a user position, the nearest entry is the one closest to latitude 0,
            // longitude 0.
            newLocation = new ParseGeoPoint(0, 0);
        }

        if (mClusterManager != null) {
            // Full rebuild: every existing cluster item is dropped first.
            mClusterManager.clearItems();

            for (int i = 0; i < templistLength; i++) {

                // Checked before the location filter. Only entries reached before the 200-marker
                // cut-off can match.
                if(tempList.get(i).getPhotoShopID().equals(strFirstShopID)){
                    firstShopIndex = i;
                }

                lat = tempList.get(i).get_photo_lat();
                lng = tempList.get(i).get_photo_lng();

                // Entries with a zero coordinate and the placeholder entry are skipped, so they
                // become neither markers nor list pages.
                if(lat != 0 && lng != 0 && !tempList.get(i).getPhotoShopID().equals("1234")){

                    count ++;

                    ParseGeoPoint geoPoint = new ParseGeoPoint(tempList.get(i).get_photo_lat(), tempList.get(i).get_photo_lng());

                    // Tracks the marker nearest to newLocation. Because minDistance starts at
                    // Double.MAX_VALUE, the first qualifying entry always takes the lead.
                    if(newLocation.distanceInKilometersTo(geoPoint) < minDistance){
                        minDistance = newLocation.distanceInKilometersTo(geoPoint);
                        cameraIndex = i;
                    }

                    // Copies the entry's fields onto the cluster item that the renderer, the info
                    // window and the click handlers read.
                    MapPhotoUnit photoItem = new MapPhotoUnit(new LatLng(lat, lng), "test", 0);
                    photoItem.setThumbnailUrl(tempList.get(i).get_thumbnail_photo_url());
                    photoItem.setNormalUrl(tempList.get(i).get_photo_url());
                    photoItem.setPhotoID(tempList.get(i).get_photo_id());
                    photoItem.setShopAddress(tempList.get(i).get_shop_address());
                    photoItem.setShopName(tempList.get(i).get_shop_name());
                    photoItem.setPhotoCount(tempList.get(i).getPhotoCount());
                    photoItem.setWereHereZH(tempList.get(i).getWereHereZH());
                    photoItem.setWereHereEN(tempList.get(i).getWereHereEN());
                    photoItem.setPeopleCount(tempList.get(i).getPeopleCount());
                    photoItem.setPhotoShopID(tempList.get(i).getPhotoShopID());
                    photoItem.setBoolServiceFee(tempList.get(i).getBoolServiceFee());
                    photoItem.setAreaLevelOne(tempList.get(i).getAreaLevelOne());
                    photoItem.setAreaLevelTwo(tempList.get(i).getAreaLevelTwo());
                    photoItem.setLowerRange(tempList.get(i).getLowerRange());
                    photoItem.setUpperRange(tempList.get(i).getUpperRange());
                    photoItem.setBranchName(tempList.get(i).getBranchName());

                    // mapScrollList receives exactly the entries that became markers, in
                    // popularity order until the re-sort below.
                    mapScrollList.add(tempList.get(i));
                    shopIdList.add(tempList.get(i).getPhotoShopID());
                    mClusterManager.addItem(photoItem);

                }

                // Only added markers are counted, so skipped entries do not use up the 200.
                if(count >= 200) break;
            }
            // Clusters once, after all items are added, rather than once per item.
            mClusterManager.cluster();

            // strFirstShopID takes priority over boolMove: the camera always moves when that shop
            // has a non-zero latitude.
            if(firstShopIndex != -1 && tempList.get(firstShopIndex).get_photo_lat() != 0){

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tempList.get(firstShopIndex).get_photo_lat(), tempList.get(firstShopIndex).get_photo_lng()), searchZoom));

                ParseGeoPoint newLocation2 = new ParseGeoPoint(tempList.get(firstShopIndex).get_photo_lat(), tempList.get(firstShopIndex).get_photo_lng());

                // Distances are measured from the shop now centred, so the list starts with that
                // shop.
                for(int i = 0; i< mapScrollList.size(); i++){
                    ParseGeoPoint geoPoint = new ParseGeoPoint(mapScrollList.get(i).get_photo_lat(), mapScrollList.get(i).get_photo_lng());
                    mapScrollList.get(i).setDistance(geoPoint.distanceInKilometersTo(newLocation2));
                }

                // Exchange sort, ascending by distance. It swaps whenever an earlier entry is
                // farther away, so entries with equal distances may change order. The distances
                // are written onto the same ThumbnailPhoto objects that thumbnailList holds.
                for(int i = 0 ; i < mapScrollList.size(); i++){
                    for(int j = i + 1; j< mapScrollList.size(); j++){
                        if(mapScrollList.get(i).getDistance() > mapScrollList.get(j).getDistance()){
                            ThumbnailPhoto swapPhoto = mapScrollList.get(j);
                            mapScrollList.set(j, mapScrollList.get(i));
                            mapScrollList.set(i, swapPhoto);
                        }
                    }
                }

            }else{
                // With no first shop and boolMove false, the markers change but the camera stays
                // where it is.
                if(boolMove){
                    // cameraIndex is -1 only when no entry qualified for a marker.
                    if(cameraIndex != -1){
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tempList.get(cameraIndex).get_photo_lat(), tempList.get(cameraIndex).get_photo_lng())
                                , searchZoom));

                        ParseGeoPoint newLocation2 = new ParseGeoPoint(tempList.get(cameraIndex).get_photo_lat(), tempList.get(cameraIndex).get_photo_lng());

                        for(int i = 0; i< mapScrollList.size(); i++){
                            ParseGeoPoint geoPoint = new ParseGeoPoint(mapScrollList.get(i).get_photo_lat(), mapScrollList.get(i).get_photo_lng());
                            mapScrollList.get(i).setDistance(geoPoint.distanceInKilometersTo(newLocation2));
                        }

                        for(int i = 0 ; i < mapScrollList.size(); i++){
                            for(int j = i + 1; j< mapScrollList.size(); j++){
                                if(mapScrollList.get(i).getDistance() > mapScrollList.get(j).getDistance()){
                                    ThumbnailPhoto swapPhoto = mapScrollList.get(j);
                                    mapScrollList.set(j, mapScrollList.get(i));
                                    mapScrollList.set(i, swapPhoto);
                                }
                            }
                        }
                    }else{
                        if(mapScrollList.size() > 0) {
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tempList.get(0).get_photo_lat(), tempList.get(0).get_photo_lng())
                                    , searchZoom));

                            ParseGeoPoint newLocation2 = new ParseGeoPoint(tempList.get(0).get_photo_lat(), tempList.get(0).get_photo_lng());

                            for (int i = 0; i < mapScrollList.size(); i++) {
                                ParseGeoPoint geoPoint = new ParseGeoPoint(mapScrollList.get(i).get_photo_lat(), mapScrollList.get(i).get_photo_lng());
                                mapScrollList.get(i).setDistance(geoPoint.distanceInKilometersTo(newLocation2));
                            }

                            for (int i = 0; i < mapScrollList.size(); i++) {
                                for (int j = i + 1; j < mapScrollList.size(); j++) {
                                    if (mapScrollList.get(i).getDistance() > mapScrollList.get(j).getDistance()) {
                                        ThumbnailPhoto swapPhoto = mapScrollList.get(j);
                                        mapScrollList.set(j, mapScrollList.get(i));
                                        mapScrollList.set(i, swapPhoto);
                                    }
                                }
                            }
                        }else{
                            // Default target and zoom, used when there is no bookmark to centre
                            // on.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLat, defaultLng), defaultZoom));
                        }
                    }
                }
            }

            // The host refreshes its list from mapScrollList. The detail host gets true from here
            // and from orderByNear, and false from updateThumbnailList.
            if(boolSearch){
                ((BookmarkSearchActivity) mContext).mapAdapterNotify();
            }else{
                ((BookmarkDetailActivity) mContext).mapAdapterNotify(true);
            }
        }
    }

    /**
     * Adds markers only for thumbnailList entries at index originalThumbnailSize or later, ordered
     * by people count as in orderByPopular. It clears neither the cluster items nor mapScrollList
     * and never moves the camera, so new pages are appended after the existing ones.
     */
    public final void updateThumbnailList(){
        LinkedList<ThumbnailPhoto> tempList = new LinkedList<>();
        boolean flag = false;

        // When originalThumbnailSize is above zero, the first processed entry still lands in the
        // empty tempList, because the inner loop does not run and flag stays false.
        for(int i = originalThumbnailSize; i<thumbnailList.size(); i++){
            if(i != 0){
                for(int j = 0; j<tempList.size(); j++){
                    flag = false;
                    if(thumbnailList.get(i).getPeopleCount() < tempList.get(j).getPeopleCount()){
                        flag = false;
                    }else{
                        tempList.add(j, thumbnailList.get(i));
                        flag = true;
                        break;
                    }
                }

                if(!flag) tempList.add(thumbnailList.get(i));

            } else {
                tempList.add(thumbnailList.get(i));
            }
        }

        int templistLength = tempList.size();
        int count = 0;
        ParseGeoPoint newLocation;
        double minDistance = Double.MAX_VALUE;
        double lat, lng;

        if(userGeoPoint != null){
            newLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
        }else{
            newLocation = new ParseGeoPoint(0, 0);
        }

        // Items already in the cluster manager stay, and only the new ones are added. The
        // 200-marker limit counts only the markers added in this call.
        if (mClusterManager != null) {

            for (int i = 0; i < templistLength; i++) {

                lat = tempList.get(i).get_photo_lat();
                lng = tempList.get(i).get_photo_lng();

                if(lat != 0 && lng != 0 && !tempList.get(i).getPhotoShopID().equals("1234")){

                    count ++;

                    ParseGeoPoint geoPoint = new ParseGeoPoint(tempList.get(i).get_photo_lat(), tempList.get(i).get_photo_lng());

                    minDistance = newLocation.distanceInKilometersTo(geoPoint) < minDistance ? newLocation.distanceInKilometersTo(geoPoint) : minDistance;

                    MapPhotoUnit photoItem = new MapPhotoUnit(new LatLng(lat, lng), "test", 0);
                    photoItem.setThumbnailUrl(tempList.get(i).get_thumbnail_photo_url());
                    photoItem.setNormalUrl(tempList.get(i).get_photo_url());
                    photoItem.setPhotoID(tempList.get(i).get_photo_id());
                    photoItem.setShopAddress(tempList.get(i).get_shop_address());
                    photoItem.setShopName(tempList.get(i).get_shop_name());
                    photoItem.setPhotoCount(tempList.get(i).getPhotoCount());
                    photoItem.setWereHereZH(tempList.get(i).getWereHereZH());
                    photoItem.setWereHereEN(tempList.get(i).getWereHereEN());
                    photoItem.setPeopleCount(tempList.get(i).getPeopleCount());
                    photoItem.setPhotoShopID(tempList.get(i).getPhotoShopID());
                    photoItem.setBoolServiceFee(tempList.get(i).getBoolServiceFee());
                    photoItem.setAreaLevelOne(tempList.get(i).getAreaLevelOne());
                    photoItem.setAreaLevelTwo(tempList.get(i).getAreaLevelTwo());
                    photoItem.setLowerRange(tempList.get(i).getLowerRange());
                    photoItem.setUpperRange(tempList.get(i).getUpperRange());
                    photoItem.setBranchName(tempList.get(i).getBranchName());

                    mapScrollList.add(tempList.get(i));
                    shopIdList.add(tempList.get(i).getPhotoShopID());
                    mClusterManager.addItem(photoItem);

                }

                if(count >= 200) break;
            }
            mClusterManager.cluster();

            if(boolSearch){
                ((BookmarkSearchActivity) mContext).mapAdapterNotify();
            }else{
                ((BookmarkDetailActivity) mContext).mapAdapterNotify(false);
            }

        }
    }

    /**
     * Reorders thumbnailList entries by distance from latLng and rebuilds up to 70 markers from
     * the nearest entries that have a location and at least one photo. It then recentres on latLng
     * at the current zoom and notifies the host.
     */
    public final void orderByNear(LatLng latLng){
        LinkedList<ThumbnailPhoto> tempList = new LinkedList<>();
        boolean flag;

        mapScrollList.clear();

        ParseGeoPoint newLocation = new ParseGeoPoint(latLng.latitude, latLng.longitude);

        // insertion sort by distance to the given point, ascending
        for(int i = 0; i< thumbnailList.size(); i++) {
            ParseGeoPoint geoPoint = new ParseGeoPoint(thumbnailList.get(i).get_photo_lat(), thumbnailList.get(i).get_photo_lng());
            // Writes the distance onto the shared entries in thumbnailList. For entries that reach
            // mapScrollList, these values are overwritten again below.
            thumbnailList.get(i).setDistance(geoPoint.distanceInKilometersTo(newLocation));

            // Stable: a new entry goes before the first placed entry that is strictly farther
            // away, so ties keep their input order. Example distances 3, 1, 3: [3a], then [1, 3a],
            // then 3b passes both and is appended, giving [1, 3a, 3b].
            if(i != 0){

                flag = false;

                for(int j = 0; j<tempList.size(); j++){

                    if(!(thumbnailList.get(i).getDistance() < tempList.get(j).getDistance())){
                        flag = false;
                    }else{
                        flag = true;
                        tempList.add(j, thumbnailList.get(i));
                        break;
                    }
                }

                if(!flag) tempList.add(thumbnailList.get(i));

            } else {
                tempList.add(thumbnailList.get(i));
            }
        }

        int templistLength = tempList.size();
        double lat, lng;

        int count = 0;

        if (mClusterManager != null) {

            mClusterManager.clearItems();

            for (int i = 0; i < templistLength; i++) {

                lat = tempList.get(i).get_photo_lat();
                lng = tempList.get(i).get_photo_lng();

                // Unlike orderByPopular, this also requires a photo count above zero.
                if(lat != 0 && lng != 0 && tempList.get(i).getPhotoCount() > 0 && !tempList.get(i).getPhotoShopID().equals("1234")){
                    count ++;

                    MapPhotoUnit photoItem = new MapPhotoUnit(new LatLng(lat, lng), "test", 0);
                    photoItem.setThumbnailUrl(tempList.get(i).get_thumbnail_photo_url());
                    photoItem.setNormalUrl(tempList.get(i).get_photo_url());
                    photoItem.setPhotoID(tempList.get(i).get_photo_id());
                    photoItem.setShopAddress(tempList.get(i).get_shop_address());
                    photoItem.setShopName(tempList.get(i).get_shop_name());
                    photoItem.setPhotoCount(tempList.get(i).getPhotoCount());
                    photoItem.setWereHereZH(tempList.get(i).getWereHereZH());
                    photoItem.setWereHereEN(tempList.get(i).getWereHereEN());
                    photoItem.setPeopleCount(tempList.get(i).getPeopleCount());
                    photoItem.setPhotoShopID(tempList.get(i).getPhotoShopID());
                    photoItem.setBoolServiceFee(tempList.get(i).getBoolServiceFee());
                    photoItem.setAreaLevelOne(tempList.get(i).getAreaLevelOne());
                    photoItem.setAreaLevelTwo(tempList.get(i).getAreaLevelTwo());
                    photoItem.setLowerRange(tempList.get(i).getLowerRange());
                    photoItem.setUpperRange(tempList.get(i).getUpperRange());
                    photoItem.setBranchName(tempList.get(i).getBranchName());

                    mapScrollList.add(tempList.get(i));
                    shopIdList.add(tempList.get(i).getPhotoShopID());
                    mClusterManager.addItem(photoItem);
                }

                // Checked after every entry, so at most 70 markers are added.
                if(count >= 70) break;

            }

            mClusterManager.cluster();


            // Keeps the current zoom; only the centre moves.
            float zoom = map.getCameraPosition().zoom;

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

            ParseGeoPoint newLocation2;

            // The list keeps its order by distance from latLng. The stored distances, however, are
            // from the user's position when one is known, and from latLng otherwise.
            if(userGeoPoint != null){
                newLocation2 = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
            }else{
                newLocation2 = new ParseGeoPoint(latLng.latitude, latLng.longitude);
            }

            for(int i = 0; i< mapScrollList.size(); i++) {
                ParseGeoPoint geoPoint = new ParseGeoPoint(mapScrollList.get(i).get_photo_lat(), mapScrollList.get(i).get_photo_lng());
                mapScrollList.get(i).setDistance(geoPoint.distanceInKilometersTo(newLocation2));
            }

            if(boolSearch){
                ((BookmarkSearchActivity) mContext).mapAdapterNotify();
            }else{
                ((BookmarkDetailActivity) mContext).mapAdapterNotify(true);
            }
        }
    }

    /**
     * Draws items and clusters from inflated layouts instead of the library's default icons, and
     * tags each cluster marker with its items' concatenated shop ids. When shouldCluster is set,
     * any group of two or more is drawn as a cluster. It reads activity, map and mClusterManager
     * from the fragment, so it can only be built after onMapReady.
     */
    public class MapPhotoRenderer extends DefaultClusterRenderer<MapPhotoUnit>{

        public final IconGenerator mIconGenerator = new IconGenerator(activity);
        public final IconGenerator mGroupIconGenerator;
        public SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();
        public final TextView tvText;

        public final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};

        // Whether clusters of more than one item are drawn as a cluster.
        public boolean shouldCluster = true;

        /**
         * Both generators get a null background, so each bitmap is the inflated layout alone,
         * without IconGenerator's default bubble frame.
         */
        public MapPhotoRenderer(boolean boolMultipleCluster, boolean boolUseIcon) {
            super(activity, map, mClusterManager);

            shouldCluster = boolMultipleCluster;

            mIconGenerator.setContentView(activity.getLayoutInflater().inflate(R.layout.map_infowindow_item, null));
            mIconGenerator.setBackground(null);

            View clusterDrawView = activity.getLayoutInflater().inflate(R.layout.group_icon_cluster, null);
            tvText = (TextView) clusterDrawView.findViewById(R.id.tvCluster);
            mGroupIconGenerator = new IconGenerator(activity);
            mGroupIconGenerator.setContentView(clusterDrawView);
            mGroupIconGenerator.setBackground(null);
        }

        @Override
        public void onBeforeClusterItemRendered(MapPhotoUnit item, MarkerOptions markerOptions) {

            // While paused, the options are left untouched, so the marker keeps the default icon
            // and no title.
            if(!boolResume) return;

            if(mContext.getResources() != null){
                // Every item marker gets the same unselected icon. handleItemClick swaps in the
                // selected layout for one marker at a time.
                BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon());
                markerOptions.icon(markerDescriptor).title(item.getShopName());
            }
        }

        @Override
        public void onClusterRendered(Cluster<MapPhotoUnit> cluster, Marker marker) {

            // Returning early leaves the marker without a tag, so the tag lookups in the tap and
            // scroll handlers skip it.
            if(!boolResume) return;

            List<MapPhotoUnit> photoList = new ArrayList<>(cluster.getItems());
            String tempId = "";

            // the tag holds the concatenated shop ids of the cluster's items
            for(int i = 0; i<photoList.size(); i++){
                // Example: two items with ten-character shop ids give a 20-character tag, which
                // handleScrollCluster divides by 10 to get 2.
                tempId += photoList.get(i).getPhotoShopID();
            }

            marker.setTag(tempId);

            // A new generator and view are built on each call, so every icon is drawn from its own
            // view holding this cluster's count.
            IconGenerator iconGenerator = new IconGenerator(activity);
            View clusterView = activity.getLayoutInflater().inflate(R.layout.group_icon_cluster, null);
            iconGenerator.setContentView(clusterView);
            iconGenerator.setBackground(null);

            TextView tvText = (TextView) clusterView.findViewById(R.id.tvCluster);
            tvText.setText("" + cluster.getSize());

            Bitmap clusterIcon = iconGenerator.makeIcon();

            if(clusterIcon != null){
                BitmapDescriptor clusterDescriptor = BitmapDescriptorFactory.fromBitmap(clusterIcon);

                if(clusterDescriptor != null){
                    marker.setIcon(clusterDescriptor);
                }
            }
        }

        @Override
        public int getBucket(Cluster<MapPhotoUnit> cluster) {
            // The bucket equals the exact size, so a cluster of 23 is labelled 23 rather than a
            // rounded-down bucket such as 20.
            return cluster.getSize();
        }

        @Override
        public String getClusterText(int bucket)
        {

            if (bucket < BUCKETS[0]) {
                return String.valueOf(bucket);
            }

            return String.valueOf(bucket);
        }

        @Override
        public boolean shouldRenderAsCluster(Cluster cluster) {
            // A single-item cluster is drawn as its item marker. With shouldCluster false, every
            // item is drawn on its own.
            return shouldCluster && cluster.getSize() > 1;
        }
    }

    /**
     * Selects a shop that sits inside a cluster. The previous item marker gets the unselected icon
     * back and the old info window is hidden. The cluster marker whose tag holds sid then gets its
     * count redrawn and an info window titled name, with photoCount as the snippet;
     * previousDetailUnit becomes a unit holding only latLng and sid.
     */
    public final void handleScrollCluster(LatLng latLng, String sid, String name, int photoCount){

        Marker marker = null;

        if(previousDetailUnit != null){
            // Item markers are matched by exact position. If several share a position, the last
            // one in the collection wins.
            for(Marker item : mClusterManager.getMarkerCollection().getMarkers()){
                if (item.getPosition().equals(previousDetailUnit.getPosition())) {
                    marker = item;
                }
            }

            if (marker != null) {

                IconGenerator iconGenerator = new IconGenerator(activity);
                iconGenerator.setContentView(activity.getLayoutInflater().inflate(R.layout.map_infowindow_item, null));
                iconGenerator.setBackground(null);

                Bitmap itemIcon = iconGenerator.makeIcon();

                if(itemIcon != null) {
                    BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(itemIcon);

                    if(markerDescriptor != null) {
                        marker.setIcon(markerDescriptor);
                    }
                }
            }

            // A cluster marker that contains the previous shop replaces the item marker found
            // above, so only that one info window is hidden.
            for(Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()){
                if(item.getTag() != null){
                    String strTag = (String) item.getTag();

                    if(strTag.contains(previousDetailUnit.getPhotoShopID())){
                        marker = item;
                    }
                }
            }

            if(marker != null){
                marker.hideInfoWindow();
            }

        }

        marker = null;

        // Only position and shop id are set, which is all that later lookups on previousDetailUnit
        // read.
        MapPhotoUnit detailUnit = new MapPhotoUnit(latLng, "test", 0);
        detailUnit.setPhotoShopID(sid);

        previousDetailUnit = detailUnit;

        int clusterSize = 0, listPosition = -1;

        for(Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()){
            if(item.getTag() != null){
                String strTag = (String) item.getTag();

                if(strTag.contains(sid)){
                    marker = item;
                    // shop ids are ten characters long
                    clusterSize = strTag.length()/10;
                }
            }
        }

        // listPosition only gates the icon redraw. A sid that is not in mapScrollList still gets
        // its title and info window.
        for(int i = 0; i<mapScrollList.size(); i++){
            if(mapScrollList.get(i).getPhotoShopID().equals(sid)){
                listPosition = i;
                break;
            }
        }

        if(marker != null){
            if(clusterSize > 0 && listPosition != -1){
                IconGenerator iconGenerator = new IconGenerator(activity);
                View clusterView = activity.getLayoutInflater().inflate(R.layout.group_icon_cluster, null);
                iconGenerator.setContentView(clusterView);
                iconGenerator.setBackground(null);

                TextView tvText = (TextView) clusterView.findViewById(R.id.tvCluster);
                tvText.setText("" + clusterSize);

                Bitmap clusterIcon = iconGenerator.makeIcon();

                if(clusterIcon != null){
                    BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(clusterIcon);

                    if(markerDescriptor != null) {
                        marker.setIcon(markerDescriptor);
                    }
                }
            }

            marker.setTitle(name);
            marker.setSnippet("" + photoCount);
            marker.showInfoWindow();
        }
    }

    /**
     * If every item in the cluster has the same shop name, or the camera is already at maximum
     * zoom, the tap selects a shop. The old info window is hidden, the first item with photos
     * becomes the selection, its cluster marker shows an info window and the host list scrolls to
     * it. Otherwise the tap zooms in towards the cluster's first item.
     */
    public final void handleClusterClick(Cluster<MapPhotoUnit> cluster){

        float maxLevel = map.getMaxZoomLevel();

        List<MapPhotoUnit> items = new ArrayList<>(cluster.getItems());
        String tempShopName = items.get(0).getShopName();
        Iterator<MapPhotoUnit> iterator = items.iterator();
        boolean hasSameShopName = true;

        Marker marker = null;
        MapPhotoUnit targetUnit = null;

        while (iterator.hasNext()) {

            if(!iterator.next().getShopName().equals(tempShopName)){
                hasSameShopName = false;
            }

        }

        if(hasSameShopName || map.getCameraPosition().zoom >= maxLevel){

            if(previousDetailUnit != null){
                marker = null;

                // get item marker in previous unit
                for(Marker item : mClusterManager.getMarkerCollection().getMarkers()){
                    if (item.getPosition().equals(previousDetailUnit.getPosition())) {
                        marker = item;
                    }
                }

                for(Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()){
                    if(item.getTag() != null){
                        String strTag = (String) item.getTag();

                        if(strTag.contains(previousDetailUnit.getPhotoShopID())){
                            marker = item;
                        }
                    }
                }

                if(marker != null){
                    marker.hideInfoWindow();
                }
            }

            int index = 0;

            // Example: photo counts 0, 3, 5 give index 1. If no item has a count above zero, index
            // stays 0.
            for(int i = 0; i<items.size(); i++){
                if(items.get(i).getPhotoCount() > 0) {
                    index = i;
                    break;
                }
            }
            marker = null;

            // The selection stores the cluster's position together with the chosen shop's id.
            // Later lookups find its cluster marker through that id in the tag.
            targetUnit = new MapPhotoUnit(cluster.getPosition(), "test", 0);
            targetUnit.setPhotoShopID(items.get(index).getPhotoShopID());

            previousDetailUnit = targetUnit;

            for(Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()){
                if(item.getTag() != null){
                    String strTag = (String) item.getTag();

                    if(strTag.contains(items.get(index).getPhotoShopID())){
                        marker = item;
                    }
                }
            }

            if(marker != null){
                marker.setTitle(items.get(index).getShopName());
                marker.setSnippet("" + items.get(index).getPhotoCount());
                marker.showInfoWindow();
            }

            if(boolSearch){
                ((BookmarkSearchActivity) mContext).scrollMapList(items.get(index).getPhotoShopID());
            }else{
                ((BookmarkDetailActivity) mContext).scrollMapList(items.get(index).getPhotoShopID());
            }

        }else{

            CameraPosition cameraPosition = map.getCameraPosition();
            float currentZoom = cameraPosition.zoom;

            // Example: at zoom 12 with searchZoom 16, the camera animates straight to 16; at zoom
            // 16 it goes to 17. The target is the first item's position, not the cluster centre.
            if(currentZoom < searchZoom){
                CameraPosition newCamera = new CameraPosition.Builder()
                        .target(new LatLng(items.get(0).getPosition().latitude, items.get(0).getPosition().longitude))
                        .zoom(searchZoom)
                        .build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(newCamera));
            }else{
                CameraPosition newCamera = new CameraPosition.Builder()
                        .target(new LatLng(items.get(0).getPosition().latitude, items.get(0).getPosition().longitude))
                        .zoom(currentZoom + 1.0f)
                        .build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(newCamera));
            }
        }
    }

    /**
     * Selects one item marker. The previous selection's info window is hidden and, if it was an
     * item marker, its icon is reset; the new marker gets the selected layout and an info window,
     * and the camera animates to it at the current zoom. With boolScroll false, the host list is
     * left where it is.
     */
    public final void handleItemClick(MapPhotoUnit item, boolean boolScroll){

        Marker marker = null;

        // get item marker in previous unit
        if(previousDetailUnit != null){
            for(Marker itemMarker : mClusterManager.getMarkerCollection().getMarkers()){
                if (itemMarker.getPosition().equals(previousDetailUnit.getPosition())) {
                    marker = itemMarker;
                }
            }

            // A cluster marker whose tag holds the previous shop id replaces the item marker found
            // above, so the hide applies to the cluster marker; only an item marker gets the icon reset.
            for(Marker itemMarker : mClusterManager.getClusterMarkerCollection().getMarkers()){
                if(itemMarker.getTag() != null){
                    String strTag = (String) itemMarker.getTag();

                    if(strTag.contains(previousDetailUnit.getPhotoShopID())) {
                        marker = itemMarker;
                    }
                }
            }

            if(marker != null){
                marker.hideInfoWindow();

                IconGenerator iconGenerator = new IconGenerator(activity);
                iconGenerator.setContentView(activity.getLayoutInflater().inflate(R.layout.map_infowindow_item, null));
                iconGenerator.setBackground(null);

                Bitmap itemIcon = iconGenerator.makeIcon();

                // The contains check keeps the item icon off cluster markers, which must keep
                // their count icon.
                if(itemIcon != null && mClusterManager.getMarkerCollection().getMarkers().contains(marker)) {
                    BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(itemIcon);

                    if(markerDescriptor != null) {
                        marker.setIcon(markerDescriptor);
                    }
                }
            }
        }

        previousDetailUnit = item;

        marker = null;

        // get item marker in current unit
        for(Marker itemMarker : mClusterManager.getMarkerCollection().getMarkers()){
            // Takes the first marker at exactly the item's position. Because of the break, several
            // markers at one spot resolve to the earliest in the collection.
            if (itemMarker.getPosition().equals(item.getPosition())) {
                marker = itemMarker;
                break;
            }
        }

        if(marker != null){
            IconGenerator iconGenerator = new IconGenerator(activity);
            iconGenerator.setContentView(activity.getLayoutInflater().inflate(R.layout.map_infowindow_item_selected, null));
            iconGenerator.setBackground(null);

            Bitmap itemIcon = iconGenerator.makeIcon();

            if(itemIcon != null) {
                BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(itemIcon);

                if(markerDescriptor != null) {
                    marker.setIcon(markerDescriptor);
                }
            }

            marker.setTitle(item.getShopName());
            marker.setSnippet("" + item.getPhotoCount());
            marker.showInfoWindow();
        }

        double lat = item.getPosition().latitude;

        // Shifts the target 0.0001° of latitude, about 11 m, away from the equator: 25.0330
        // becomes 25.0331 and −33.8600 becomes −33.8601. A latitude of exactly 0 moves south.
        if(lat > 0){
            lat = lat + 0.0001;
        }else{
            lat = lat - 0.0001;
        }

        float zoom = map.getCameraPosition().zoom;

        CameraPosition newCamera = new CameraPosition.Builder()
                .target(new LatLng(lat, item.getPosition().longitude))
                .zoom(zoom)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(newCamera));

        if(boolScroll) {
            if (boolSearch) {
                ((BookmarkSearchActivity) mContext).scrollMapList(item.getPhotoShopID());
            } else {
                ((BookmarkDetailActivity) mContext).scrollMapList(item.getPhotoShopID());
            }
        }
    }

    @Override
    public boolean onClusterClick(final Cluster<MapPhotoUnit> cluster) {
        // Returning true consumes the tap, so the map's default camera move and info window do not
        // happen.
        handleClusterClick(cluster);

        return true;
    }

    @Override
    public void onClusterInfoWindowClick(final Cluster<MapPhotoUnit> cluster){
        // An info-window tap repeats the same selection as a tap on the cluster.
        handleClusterClick(cluster);
    }

    @Override
    public boolean onClusterItemClick(final MapPhotoUnit item) {
        // Returning true consumes the tap, as in onClusterClick.
        handleItemClick(item, true);

        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(final MapPhotoUnit item) {
        handleItemClick(item, true);
    }

    @Override
    public void onStop(){
        super.onStop();

        mapView.onStop();

        // Deletes the cached photo file named after each shop that received a marker.
        // Context.deleteFile returns false for a missing file, so a repeated id only returns false
        // the second time.
        for(int i = 0; i<shopIdList.size(); i++){
            mContext.deleteFile("photo_"+shopIdList.get(i)+".jpg");
        }
    }

    @Override
    public void onStart(){
        super.onStart();

        mapView.onStart();
    }

    @Override
    public void onDestroyView(){
        // Ends the MapView along with the fragment's view. onCreateView creates a new one if the
        // view is built again.
        mapView.onDestroy();

        super.onDestroyView();
    }

    /**
     * Read by the next orderByPopular call; markers already drawn are unaffected.
     */
    public void setStrFirstShopID(String strInput){
        strFirstShopID = strInput;
    }

    public void setStrBookmarkListID(String strInput) {
        strBookmarkListID = strInput;
    }

    /**
     * Must be set before onCreateView and before any path that casts the host, since it picks the
     * cast target.
     */
    public void setBoolSearch(boolean input){
        boolSearch = input;
    }

    /**
     * Setting it to true lets the very first camera change toggle the search button.
     */
    public void setBoolCameraChange(boolean input){
        boolCameraChange = input;
    }

    /**
     * Loads up to 1000 bookmarks of strBookmarkListID for the current Parse user, newest first,
     * with the photo and restaurant pointers resolved and only the listed fields fetched. The
     * callback rebuilds thumbnailList with one entry per restaurant and then calls setView(false,
     * false). That rebuilds the markers and moves the camera only if strFirstShopID matches an
     * entry.
     */
    public final void queryBookmarkDetail(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BookmarkDetail");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.whereEqualTo("listId", strBookmarkListID);
        query.setLimit(1000);
        query.orderByDescending("createdAt");
        // include resolves the pointers in the same request. selectKeys with dotted names limits
        // the nested objects to these fields.
        query.include("photo");
        query.include("restaurant");
        query.selectKeys(Arrays.asList("photo.image", "photo.video", "photo.restaurant", "photo.iOS_photoDescription"
                , "restaurant.name", "restaurant.branch", "restaurant.address", "restaurant.formattedAddress", "restaurant.areaLevelOne"
                , "restaurant.areaLevelTwo", "restaurant.areaLevelThree", "restaurant.photoCount"
                , "restaurant.hasServiceFee", "restaurant.lowerRange", "restaurant.upperRange", "restaurant.wereHereString_en", "restaurant.wereHereString_zh"
                , "restaurant.wereHereCount", "restaurant.location"));
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if(e == null){
                    // An empty result leaves thumbnailList empty, and setView below still
                    // rebuilds the markers from it. A query error skips both.
                    thumbnailList.clear();

                    if(objects.size() > 0){

                        // This local list shadows the field. It only removes duplicates within
                        // this result and does not feed onStop's file deletion.
                        ArrayList<String> shopIdList = new ArrayList<>();

                        for(int x = 0; x<objects.size(); x++){

                            if(objects.get(x).containsKey("restaurant")){

                                ParseObject parseRestaurantEntry = objects.get(x).getParseObject("restaurant");

                                // Results come newest first, so each restaurant's entry takes the
                                // photo of its most recent bookmark and older bookmarks of the
                                // same restaurant are skipped.
                                if(!shopIdList.contains(parseRestaurantEntry.getObjectId())){

                                    shopIdList.add(parseRestaurantEntry.getObjectId());

                                    Shop mShop = new Shop();
                                    ThumbnailPhoto mPhoto = new ThumbnailPhoto();

                                    mShop.set_shop_name(parseRestaurantEntry.getString("name"));
                                    mShop.set_shop_branch_name(parseRestaurantEntry.getString("branch"));
                                    mShop.set_shop_object_id(parseRestaurantEntry.getObjectId());
                                    mShop.set_shop_addr(parseRestaurantEntry.getString("address"));

                                    mPhoto.setBranchName(parseRestaurantEntry.getString("branch"));

                                    if(objects.get(x).containsKey("photo")){

                                        ParseObject parsePhotoEntry = objects.get(x).getParseObject("photo");

                                        if(parsePhotoEntry.containsKey("image")){

                                            ParseFile photoFile = parsePhotoEntry.getParseFile("image");

                                            mShop.addPhotoIDList(parsePhotoEntry.getObjectId());
                                            mShop.addPhotoURLList(photoFile.getUrl());

                                            mPhoto.set_photo_id(parsePhotoEntry.getObjectId());
                                            mPhoto.set_thumbnail_photo_url(photoFile.getUrl());
                                            mPhoto.set_photo_url(photoFile.getUrl());
                                        }

                                        // The search text is the photo's restaurant field,
                                        // followed by a space and the description when there is
                                        // one.
                                        ThumbnailPhoto searchPhoto = new ThumbnailPhoto();

                                        if(parsePhotoEntry.containsKey("restaurant")){
                                            searchPhoto.setSearchString(parsePhotoEntry.getString("restaurant"));
                                        }

                                        if(parsePhotoEntry.containsKey("iOS_photoDescription")){
                                            searchPhoto.setSearchString(searchPhoto.getSearchString() + " " + parsePhotoEntry.getString("iOS_photoDescription"));
                                        }

                                        mPhoto.setSearchString(searchPhoto.getSearchString());
                                        mShop.setSearchString(searchPhoto.getSearchString());
                                    }

                                    // Area names are set only when formattedAddress exists.
                                    // areaLevelOne falls back to areaLevelTwo, and the entry's
                                    // second level takes areaLevelThree.
                                    if(parseRestaurantEntry.getString("formattedAddress") != null){
                                        if(parseRestaurantEntry.getString("areaLevelOne") != null){
                                            mPhoto.setAreaLevelOne(parseRestaurantEntry.getString("areaLevelOne"));
                                        }else if(parseRestaurantEntry.getString("areaLevelTwo") != null){
                                            mPhoto.setAreaLevelOne(parseRestaurantEntry.getString("areaLevelTwo"));
                                        }

                                        if(parseRestaurantEntry.getString("areaLevelThree") != null){
                                            mPhoto.setAreaLevelTwo(parseRestaurantEntry.getString("areaLevelThree"));
                                        }
                                    }

                                    mPhoto.set_shop_address(parseRestaurantEntry.getString("address"));
                                    mPhoto.set_shop_name(parseRestaurantEntry.getString("name"));

                                    // Parse's getInt yields 0 for an absent key, so a missing
                                    // photoCount makes orderByNear skip this shop.
                                    mPhoto.setPhotoCount(parseRestaurantEntry.getInt("photoCount"));
                                    mPhoto.setPhotoShopID(parseRestaurantEntry.getObjectId());

                                    mPhoto.setBoolServiceFee(parseRestaurantEntry.getBoolean("hasServiceFee"));
                                    mPhoto.setLowerRange(parseRestaurantEntry.getInt("lowerRange"));
                                    mPhoto.setUpperRange(parseRestaurantEntry.getInt("upperRange"));

                                    String strEn = parseRestaurantEntry.getString("wereHereString_en");
                                    String strZh = parseRestaurantEntry.getString("wereHereString_zh");

                                    if(strEn != null) mPhoto.setWereHereEN(strEn);
                                    if(strZh != null) mPhoto.setWereHereZH(strZh);
                                    // wereHereCount becomes the people count that orderByPopular
                                    // and updateThumbnailList sort by.
                                    mPhoto.setPeopleCount(parseRestaurantEntry.getInt("wereHereCount"));

                                    // Without a location key, the coordinates are not set here.
                                    if(parseRestaurantEntry.containsKey("location")){
                                        ParseGeoPoint temPoint = parseRestaurantEntry.getParseGeoPoint("location");
                                        mPhoto.set_photo_lat(temPoint.getLatitude());
                                        mPhoto.set_photo_lng(temPoint.getLongitude());

                                        mShop.set_shop_lat(temPoint.getLatitude());
                                        mShop.set_shop_lng(temPoint.getLongitude());
                                    }

                                    thumbnailList.add(mPhoto);
                                }

                            }else{

                                // bookmarks without a shop are grouped under the placeholder id "1234"
                                if(!shopIdList.contains("1234")){

                                    // Only the newest bookmark without a shop is kept. Later ones
                                    // are skipped because the placeholder id is already recorded.
                                    shopIdList.add("1234");

                                    Shop mShop = new Shop();
                                    ThumbnailPhoto mPhoto = new ThumbnailPhoto();

                                    mShop.set_shop_name("無店家資料");
                                    mShop.set_shop_object_id("1234");

                                    mPhoto.setPhotoShopID("1234");

                                    if(objects.get(x).containsKey("photo")){

                                        ParseObject parsePhotoEntry = objects.get(x).getParseObject("photo");

                                        if(parsePhotoEntry.containsKey("image")){

                                            ParseFile photoFile = parsePhotoEntry.getParseFile("image");

                                            mShop.addPhotoIDList(parsePhotoEntry.getObjectId());
                                            mShop.addPhotoURLList(photoFile.getUrl());

                                            mPhoto.set_photo_id(parsePhotoEntry.getObjectId());
                                            mPhoto.set_thumbnail_photo_url(photoFile.getUrl());
                                            mPhoto.set_photo_url(photoFile.getUrl());
                                        }

                                        ThumbnailPhoto searchPhoto = new ThumbnailPhoto();
                                        // The placeholder entry's search text starts with the same
                                        // fixed name given to the placeholder shop.
                                        searchPhoto.setSearchString("無店家資料");

                                        if(parsePhotoEntry.containsKey("iOS_photoDescription")){
                                            searchPhoto.setSearchString(searchPhoto.getSearchString() + " " + parsePhotoEntry.getString("iOS_photoDescription"));
                                        }

                                        mPhoto.setSearchString(searchPhoto.getSearchString());
                                        mShop.setSearchString(searchPhoto.getSearchString());
                                    }

                                    thumbnailList.add(mPhoto);
                                }
                            }
                        }
                    }

                    // Rebuild with boolMove false, so only a strFirstShopID match moves the
                    // camera.
                    setView(false, false);
                }
            }
        });

    }

    /**
     * Brings the map in line with the host list's page next. It centres on that shop's item or
     * cluster marker at the current zoom and selects it through handleItemClick or
     * handleScrollCluster; if no marker matches, the old info window is only hidden. next must be
     * a valid index into mapScrollList.
     */
    public void onPageScroll(int position, int next){

        LatLng latLng;

        currentPosition = next;

        float zoom = map.getCameraPosition().zoom;

        MapPhotoUnit item = new MapPhotoUnit(new LatLng(mapScrollList.get(next).get_photo_lat(), mapScrollList.get(next).get_photo_lng()), "test", 0);

        item.setThumbnailUrl(mapScrollList.get(next).get_thumbnail_photo_url());
        item.setPhotoShopID(mapScrollList.get(next).getPhotoShopID());
        item.setShopName(mapScrollList.get(next).get_shop_name());
        item.setPhotoCount(mapScrollList.get(next).getPhotoCount());

        Marker marker = null;
        boolean boolItem = false;
        boolean boolCluster = false;

        // find the item marker of the current page
        for(Marker itemMarker : mClusterManager.getMarkerCollection().getMarkers()){
            if (itemMarker.getPosition().equals(new LatLng(mapScrollList.get(next).get_photo_lat(), mapScrollList.get(next).get_photo_lng()))) {
                marker = itemMarker;
                boolItem = true;
                break;
            }
        }

        // A cluster marker whose tag holds the shop id overrides the item marker for centring.
        // boolItem is still checked first below, so such a page is handled as an item.
        for(Marker itemMarker : mClusterManager.getClusterMarkerCollection().getMarkers()){
            if(itemMarker.getTag() != null){
                String strTag = (String) itemMarker.getTag();

                if(strTag.contains(item.getPhotoShopID())) {
                    marker = itemMarker;
                    boolCluster = true;

                    break;
                }
            }
        }

        if(marker != null){

            // Same 0.0001° latitude offset away from the equator as in handleItemClick.
            double lat = marker.getPosition().latitude;

            if(lat > 0){
                lat = lat + 0.0001;
            }else{
                lat = lat - 0.0001;
            }

            latLng = new LatLng(lat, marker.getPosition().longitude);

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

        }else{
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapScrollList.get(next).get_photo_lat(), mapScrollList.get(next).get_photo_lng()), zoom));
        }

        if(boolItem){

            // false keeps handleItemClick from calling the host's scrollMapList on this path.
            handleItemClick(item, false);

        }else if(boolCluster){

            handleScrollCluster(new LatLng(mapScrollList.get(next).get_photo_lat(), mapScrollList.get(next).get_photo_lng()),
                    mapScrollList.get(next).getPhotoShopID(), mapScrollList.get(next).get_shop_name(), mapScrollList.get(next).getPhotoCount());
        }else{

            marker = null;

            if(previousDetailUnit != null){
                for(Marker itemMarker : mClusterManager.getMarkerCollection().getMarkers()){
                    if (itemMarker.getPosition().equals(previousDetailUnit.getPosition())) {
                        marker = itemMarker;
                    }
                }

                for(Marker itemMarker : mClusterManager.getClusterMarkerCollection().getMarkers()){
                    if(itemMarker.getTag() != null){
                        String strTag = (String) itemMarker.getTag();

                        if(strTag.contains(previousDetailUnit.getPhotoShopID())) {
                            marker = itemMarker;
                        }
                    }
                }

                if(marker != null){
                    marker.hideInfoWindow();
                }
            }
        }

        // Any page change resets the icon to show the view is no longer at the user's location.
        btnMyLocation.setImageResource(R.drawable.icon_car_around);
    }

    /**
     * updateThumbnailList adds markers only for entries at this index and beyond.
     */
    public void setOriginalThumbnailSize(int input){
        originalThumbnailSize = input;
    }

}
