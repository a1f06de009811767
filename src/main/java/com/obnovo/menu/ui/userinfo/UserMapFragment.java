/*
 * Shows the signed-in user's restaurants on a Google map as clustered markers, with a horizontally
 * paged strip of cards under the map. setUserMapView runs a background query and builds one
 * ThumbnailPhoto per verified restaurant into thumbnailList. initClusterManager turns that list
 * into cluster items and copies it into mapScrollList, which backs the card adapter. onMapReady
 * and the query callback can finish in either order: onMapReady always calls initClusterManager,
 * and the callback calls it only after the map is ready, so whichever finishes second draws the
 * data. Paging a card, tapping a marker or tapping a cluster moves the camera or the strip and
 * swaps marker icons between the normal and selected layouts, and previousDetailUnit remembers
 * which item was last highlighted.
 */
package com.obnovo.menu.ui.userinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.MapScrollRecyclerAdapter;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.photocategory.MapPhotoUnit;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own map-ready callback and as the listener for taps on single items, their info
 * windows and clusters; initClusterManager registers it with the cluster manager.
 */
public class UserMapFragment extends Fragment implements OnMapReadyCallback,
        ClusterManager.OnClusterItemClickListener<MapPhotoUnit>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MapPhotoUnit>,
        ClusterManager.OnClusterClickListener<MapPhotoUnit> {

    /**
     * Set in onAttach, which runs before onCreateView, so resource lookups and map initialisation
     * in onCreateView can use it.
     */
    public Context mContext;
    /**
     * Taken from getActivity in onCreateView; it is used for permission checks, for inflating
     * marker layouts and for building the IconGenerators.
     */
    public Activity activity;

    public MapView mapView;
    public GoogleMap map;
    public ProgressBar progressBar;
    public View progressBackground;

    public RelativeLayout noUserPhotoLayout;
    public RelativeLayout noUserPhotoTextLayout;

    /**
     * Assigned only in onMapReady, and only when both stored coordinates are non-zero; while it is
     * null, initClusterManager leaves the cards in query order instead of sorting them by
     * distance.
     */
    public ParseGeoPoint userGeoPoint;
    /**
     * Camera centre used by onMapReady when no stored user position is available.
     */
    public double defaultLat = 23.8159229, defaultLng = 121.0258863;
    /**
     * thumbnailList holds one entry per restaurant from the query, while mapScrollList is what the
     * card adapter reads; initClusterManager refills the second from the first and may reorder it
     * by distance, so pager positions index mapScrollList only.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>(), mapScrollList = new LinkedList<>();

    /**
     * boolMapReady gates initClusterManager and the query callback; boolResume is set true in
     * onResume and cleared in onStop.
     */
    public boolean boolMapReady = false, boolResume = false;

    public SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();
    public ClusterManager<MapPhotoUnit> mClusterManager;
    /**
     * The item whose marker was last given the selected icon; handleItemClick and cancelItemClick
     * use its position to find that marker and put back the normal or cluster icon.
     */
    public MapPhotoUnit previousDetailUnit;

    /**
     * Raised by the my-location button just before it moves the camera, so the next camera-move
     * callback keeps the end-state compass icon once and then clears the flag.
     */
    public boolean boolShowSelfPosition = false;

    /**
     * searchZoom is the zoom level used when jumping to the device location; mDensity caches the
     * screen density in onCreateView.
     */
    public float searchZoom = 16, mDensity;

    public Button btnMyLocation, btnSort;

    public MapScrollRecyclerAdapter mAdapter;
    public RecyclerViewPager mViewPager;

    /**
     * Camera target captured when the sort button is tapped; it becomes the centre passed to
     * sortMapCard.
     */
    public LatLng cameraLatLng;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.user_map, container, false);

        activity = getActivity();

        // No user photo
        noUserPhotoLayout = (RelativeLayout)view.findViewById(R.id.user_map_no_user_photo_layout);
        noUserPhotoTextLayout = (RelativeLayout)view.findViewById(R.id.user_map_no_user_photo_text_layout);
        mDensity = mContext.getResources().getDisplayMetrics().density;

        // MapView
        mapView = (MapView) view.findViewById(R.id.user_map_view);
        // Restores the MapView state that onSaveInstanceState nested under this key; on a first
        // creation the bundle is null and the map starts fresh.
        Bundle mapViewSaveState = savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null;
        mapView.onCreate(mapViewSaveState);
        // Initialised before getMapAsync so that the camera and bitmap descriptor factories used
        // later are ready when the map callbacks run.
        MapsInitializer.initialize(mContext);
        // onMapReady is called later on the main thread; until then map is null.
        mapView.getMapAsync(this);

        progressBackground = view.findViewById(R.id.user_map_progress_background);
        progressBar = (ProgressBar) view.findViewById(R.id.user_map_progressBar);

        btnMyLocation = (Button)view.findViewById(R.id.map_demo_mylocation_btn);
        btnSort = (Button)view.findViewById(R.id.btn_map_sort);

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Screen width in dp divided by 360 gives a scale factor; for example, 1080 px at density
        // 3 gives 360 dp and a factor of 1.0, and 1440 px at density 3.5 gives about 411 dp and a
        // factor of about 1.14.
        float userDp = displayMetrics.widthPixels / displayMetrics.density;
        float widthDp = (userDp / 360.0f);

        mViewPager = (RecyclerViewPager)view.findViewById(R.id.map_scroll_view);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        // The card strip spans the full screen width in pixels and is fixed at 135 dp tall.
        params.width = displayMetrics.widthPixels;

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, displayMetrics);
        params.height = height;

        mViewPager.setLayoutParams(params);

        LinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mAdapter = new MapScrollRecyclerAdapter(mContext, mapScrollList, false);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setLayoutManager(mLayoutManager);
        mViewPager.setTriggerOffset(0.10f);
        mViewPager.setSinglePageFling(true);
        // Right padding is 45 dp scaled by the width factor; at density 3 and a factor of 1.0 this
        // is 135 px.
        int extraPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, displayMetrics) * widthDp);
        mViewPager.setPadding(0, 0, extraPadding, 0);

        // When a card becomes current, the camera recentres on that card's coordinates at the
        // current zoom, and a temporary MapPhotoUnit carrying only the position, thumbnail URL and
        // shop ID is highlighted. handleItemClick finds markers by position, so those fields are
        // enough.
        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // map is non-null here, because mapScrollList gets items only inside
                // initClusterManager, which returns early until onMapReady has run.
                float zoom = map.getCameraPosition().zoom;
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapScrollList.get(newPosition).get_photo_lat(), mapScrollList.get(newPosition).get_photo_lng()), zoom));

                MapPhotoUnit unitRef = new MapPhotoUnit(new LatLng(mapScrollList.get(newPosition).get_photo_lat(), mapScrollList.get(newPosition).get_photo_lng()),
                        "test", 0);
                unitRef.setThumbnailUrl(mapScrollList.get(newPosition).get_thumbnail_photo_url());
                unitRef.setPhotoShopID(mapScrollList.get(newPosition).getPhotoShopID());

                // false keeps handleItemClick from scrolling the strip, which has already moved to
                // this page.
                handleItemClick(unitRef, false);
                // Moving the camera to a card means the view is no longer centred on the user, so
                // the compass button goes back to its default look.
                btnMyLocation.setBackgroundResource(R.drawable.button_compass_btn_default);
            }
        });

        // Starts the background query; its callback may arrive before or after onMapReady.
        setUserMapView();

        // The jump happens only with coarse location permission, a ready map and a current fix; in
        // any other case a tap does nothing.
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //my location
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    if(map != null){
                        if (map.getMyLocation() != null) {
                            // The flag is set before moveCamera so that the move listener set in
                            // initClusterManager keeps the end-state icon instead of resetting it.
                            boolShowSelfPosition = true;
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()), searchZoom));
                            btnMyLocation.setBackgroundResource(R.drawable.button_compass_btn_end);
                        }
                    }
                }
            }
        });

        // Re-sorts the cards by distance from the current camera centre rather than from the
        // stored user position.
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraLatLng = map.getCameraPosition().target;
                sortMapCard(cameraLatLng);
            }
        });

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Set first so that initClusterManager, called at the end of this method and from the
        // query callback, knows the map exists.
        boolMapReady = true;
        this.map = googleMap;

        //map style
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The blue location dot is turned on only when coarse location permission has been
        // granted.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        } else {
            map.setMyLocationEnabled(false);
        }

        // Built-in buttons, the compass, rotation and the toolbar are off because the fragment
        // supplies its own location button; only zoom gestures stay enabled.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);

        // A stored value of exactly 0 in either coordinate counts as no position, and the camera
        // opens at the default point instead, at zoom 14.
        if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()), 14.0f));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLat, defaultLng), 14.0f));
        }

        // The cluster manager exists only from here on; initClusterManager returns early before
        // boolMapReady is set, so it never sees a null manager.
        mClusterManager = new ClusterManager<>(mContext, map);
        initClusterManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        boolResume = true;

        // Builds an off-screen TextView styled like the empty-state message only to measure its
        // wrapped height; the TextView is never attached to the layout.
        TextView textView = new TextView(mContext);
        textView.setText(mContext.getString(R.string.USER_MAP_NO_USER_PHOTO_TEXT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        textView.setIncludeFontPadding(false);

        // The maximum width matches the 201 dp AT_MOST width spec below, so the measured text
        // wraps at the same width.
        int mMaxWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                201f,
                mContext.getResources().getDisplayMetrics());

        textView.setMaxWidth(mMaxWidth);

        int mPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                14f,
                mContext.getResources().getDisplayMetrics());

        int mLineSpace = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4.5f,
                mContext.getResources().getDisplayMetrics());

        int verticalPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15f,
                mContext.getResources().getDisplayMetrics());

        textView.setPadding(mPadding, verticalPadding, mPadding, verticalPadding);
        // Adds 11 sp of extra line spacing with a multiplier of 1, which makes the measured height
        // include the extra spacing.
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                11f,
                mContext.getResources().getDisplayMetrics()), 1);

        int mWidthSpec = View.MeasureSpec.makeMeasureSpec((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                201f,
                mContext.getResources().getDisplayMetrics()),
                View.MeasureSpec.AT_MOST);

        // An UNSPECIFIED height lets the view report its full wrapped height.
        int mHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        textView.measure(mWidthSpec, mHeightSpec);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)noUserPhotoTextLayout.getLayoutParams();

        // Shift the text layout up by the measured text height plus a fixed offset
        int margin = -(textView.getMeasuredHeight()
                + mPadding
                + mLineSpace);

        params.topMargin = margin;

        noUserPhotoTextLayout.setLayoutParams(params);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }



    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop, so boolResume is true only between onResume and onStop.
        boolResume = false;
        mapView.onStop();
    }

    @Override
    public void onDestroyView() {
        // The MapView belongs to this fragment's view, so it is destroyed with the view rather
        // than with the fragment.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // mapView is assigned only in onCreateView, so the null check covers a low-memory call
        // when no view exists.
        if (mapView != null)
            mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView writes its state into a copy of outState, and the copy is nested under the
        // key that onCreateView reads back.
        Bundle mapViewState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewState);
        outState.putBundle("mapViewSaveState", mapViewState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds the map contents from thumbnailList: it clears old items, markers and cards,
     * re-registers the renderer and listeners, adds one cluster item per thumbnail, refills and
     * optionally sorts the cards, then clusters. Every call starts from empty, so calling it again
     * after new query results replaces the old data instead of adding to it.
     */
    public final void initClusterManager() {
        if (!boolMapReady)
            return;

        if (mClusterManager != null)
            mClusterManager.clearItems();

        // map.clear removes every marker, including those the renderer drew, so the clustering
        // that runs at the end starts on an empty map.
        map.clear();
        mapScrollList.clear();

        // A new renderer is built on every call; its icon cache therefore starts empty each time.
        mClusterManager.setRenderer(new MapUtilRenderer());
        // Camera changes make the cluster manager recluster, and marker and info-window taps go
        // through the manager to the listeners registered on the next lines.
        map.setOnCameraChangeListener(mClusterManager);
        map.setOnInfoWindowClickListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);

        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        mClusterManager.setOnClusterClickListener(this);

        // After the user jumps to their location, the first camera move keeps the end-state
        // compass icon and clears the flag; each later move restores the default icon.
        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (boolShowSelfPosition) {
                    btnMyLocation.setBackgroundResource(R.drawable.button_compass_btn_end);
                    boolShowSelfPosition = false;
                } else {
                    btnMyLocation.setBackgroundResource(R.drawable.button_compass_btn_default);
                }
            }
        });

        // Each item copies the position and shop details from its thumbnail; handleItemClick and
        // the tap handlers later match items to cards by photoShopID.
        for (int i = 0; i < thumbnailList.size(); i++) {
            MapPhotoUnit unit = new MapPhotoUnit(new LatLng(thumbnailList.get(i).get_photo_lat(), thumbnailList.get(i).get_photo_lng()), "test", 0);

            unit.setThumbnailUrl(thumbnailList.get(i).get_thumbnail_photo_url());
            unit.setNormalUrl(thumbnailList.get(i).get_photo_url());
            unit.setPhotoID(thumbnailList.get(i).get_photo_id());
            unit.setShopAddress(thumbnailList.get(i).get_shop_address());
            unit.setShopName(thumbnailList.get(i).get_shop_name());
            unit.setPhotoCount(thumbnailList.get(i).getPhotoCount());
            unit.setWereHereZH(thumbnailList.get(i).getWereHereZH());
            unit.setWereHereEN(thumbnailList.get(i).getWereHereEN());
            unit.setPeopleCount(thumbnailList.get(i).getPeopleCount());
            unit.setPhotoShopID(thumbnailList.get(i).getPhotoShopID());
            unit.setBoolServiceFee(thumbnailList.get(i).getBoolServiceFee());
            unit.setAreaLevelOne(thumbnailList.get(i).getAreaLevelOne());
            unit.setAreaLevelTwo(thumbnailList.get(i).getAreaLevelTwo());
            unit.setLowerRange(thumbnailList.get(i).getLowerRange());
            unit.setUpperRange(thumbnailList.get(i).getUpperRange());
            unit.setBranchName(thumbnailList.get(i).getBranchName());

            mClusterManager.addItem(unit);
        }

        // The cards are added in the same order as the cluster items, and that order is the query
        // order unless the distance sort below changes it.
        mapScrollList.addAll(thumbnailList);

        if (userGeoPoint != null) {
            ParseGeoPoint userPoint = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
            // Stores each card's great-circle distance to the user in kilometres.
            for(int i = 0; i < mapScrollList.size(); i++) {
                ParseGeoPoint photoPoint = new ParseGeoPoint(mapScrollList.get(i).get_photo_lat(), mapScrollList.get(i).get_photo_lng());
                mapScrollList.get(i).setDistance(photoPoint.distanceInKilometersTo(userPoint));
            }

            // Exchange sort, ascending by distance; for example, [3.2, 0.5, 1.1] becomes [0.5,
            // 3.2, 1.1] on the first pass and [0.5, 1.1, 3.2] on the second.
            for (int i = 0; i < mapScrollList.size(); i++) {
                for (int j = i + 1; j < mapScrollList.size(); j++) {
                    if (mapScrollList.get(i).getDistance() > mapScrollList.get(j).getDistance()) {
                        ThumbnailPhoto nearFeed = mapScrollList.get(j);
                        mapScrollList.set(j, mapScrollList.get(i));
                        mapScrollList.set(i, nearFeed);
                    }
                }
            }
        }

        // Starts clustering, which creates the markers through MapUtilRenderer.
        mClusterManager.cluster();
        // The strip is hidden when there are no cards and refreshed otherwise.
        if (mapScrollList.size() == 0) {
            mViewPager.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onClusterItemClick(MapPhotoUnit item) {

        // Looks up the first card whose shop ID matches the tapped item and scrolls the strip to
        // it; if none matches, the strip stays where it is.
        int position = -1;
        for (int i = 0; i < mapScrollList.size(); i++){
            if (mapScrollList.get(i).getPhotoShopID().equals(item.getPhotoShopID())){
                position = i;
                break;
            }
        }

        if (position != -1){
            if (position < mapScrollList.size()){
                mViewPager.scrollToPosition(position);
            }
        }

        // Highlights the tapped marker and restores the previous one. Returning true consumes the
        // tap, so the map does not center the camera or open an info window on its own.
        handleItemClick(item, false);

        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(MapPhotoUnit mapPhotoUnit) {
        // An info-window tap only scrolls the strip to the matching card; marker icons are left
        // unchanged.
        int position = -1;
        for (int i = 0; i < mapScrollList.size(); i++){
            if (mapScrollList.get(i).getPhotoShopID().equals(mapPhotoUnit.getPhotoShopID())){
                position = i;
                break;
            }
        }

        if (position != -1){
            if (position < mapScrollList.size()){
                mViewPager.scrollToPosition(position);
            }
        }
    }

    @Override
    public boolean onClusterClick(Cluster<MapPhotoUnit> cluster) {
        // Zooms in two levels on the cluster, capped at the map maximum; for example, zoom 20.5
        // with a maximum of 21 gives 22.5, which is capped to 21.
        float cameraZoom = map.getCameraPosition().zoom + 2.0f;

        if (cameraZoom > map.getMaxZoomLevel()){
            cameraZoom = map.getMaxZoomLevel();
        }

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), cameraZoom));
        // Puts back the normal icon of the previously selected marker, since the tap selected a
        // cluster rather than an item.
        cancelItemClick();

        return true;
    }

    /**
     * Draws single items with one shared marker layout and clusters with a layout showing their
     * size; cluster bitmaps are cached by bucket.
     */
    public class MapUtilRenderer extends DefaultClusterRenderer<MapPhotoUnit> {
        public final IconGenerator mIconGenerator = new IconGenerator(activity);
        public final IconGenerator mGroupIconGenerator;
        public final TextView tvText;

        /**
         * Because getBucket returns the exact cluster size, this cache holds one bitmap per
         * distinct cluster size drawn by this renderer.
         */
        public SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();

        /**
         * Read only by getClusterText, where both branches return the plain number.
         */
        public final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};

        public MapUtilRenderer() {
            super(activity, map, mClusterManager);
            // A null parent gives the inflated layout no layout params from a container;
            // IconGenerator measures and draws it itself.
            mIconGenerator.setContentView(activity.getLayoutInflater().inflate(R.layout.marker_item, null));
            mIconGenerator.setBackground(null);

            // tvText is kept as a field because it sits inside the group generator's content view;
            // setting its text changes what the next makeIcon draws.
            View view = activity.getLayoutInflater().inflate(R.layout.marker_cluster, null);
            tvText = (TextView) view.findViewById(R.id.tvCluster);

            mGroupIconGenerator = new IconGenerator(activity);
            mGroupIconGenerator.setContentView(view);
            mGroupIconGenerator.setBackground(null);
        }


        @Override
        public void onBeforeClusterItemRendered(MapPhotoUnit item, MarkerOptions markerOptions) {
            // Every single item gets the same normal icon, and the shop name becomes the marker
            // title.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon());
            markerOptions.icon(bitmapDescriptor).title(item.getShopName());
        }

        @Override
        public void onBeforeClusterRendered(Cluster<MapPhotoUnit> cluster, MarkerOptions markerOptions) {
            int bucket = getBucket(cluster);
            BitmapDescriptor descriptor = mIcons.get(bucket);
            if (descriptor == null) {
                // The text must be set before makeIcon, because the bitmap is drawn from the
                // view's current state.
                tvText.setText(getClusterText(cluster.getSize()));
                descriptor = BitmapDescriptorFactory.fromBitmap(mGroupIconGenerator.makeIcon());
                mIcons.put(bucket, descriptor);
            }

            markerOptions.icon(descriptor);
            // The title holds the cluster size as text; handleItemClick and cancelItemClick parse
            // it with Integer.valueOf to redraw the cluster icon.
            markerOptions.title("" + cluster.getSize());
        }

        @Override
        public boolean shouldRenderAsCluster(Cluster cluster) {
            // Any group of two or more items is drawn as a cluster marker.
            return cluster.getSize() > 1;
        }

        @Override
        public int getBucket(Cluster<MapPhotoUnit> cluster) {
            // Returns the exact size, so a cluster of 23 gets its own cached icon showing 23
            // rather than a rounded bucket.
            return cluster.getSize();
        }

        @Override
        public String getClusterText(int size) {
            return size < BUCKETS[0] ? String.valueOf(size) : String.valueOf(size);
        }
    }

    /**
     * Entry point from the query callback, used once results are in and the map is ready.
     */
    public void setView() {
        initClusterManager();
    }

    public final void setUserMapView() {
        // Asks for the current user's Meals that have at least one photo, pulls in the restaurant
        // and firstPhoto pointers, fetches only the listed keys, and returns up to 10000 rows.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Meals");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.whereGreaterThan("photoCount", 0);
        query.include("restaurant");
        query.include("firstPhoto");
        query.selectKeys(Arrays.asList(
                "restaurant.verified",
                "restaurant.branch",
                "restaurant.formattedAddress",
                "restaurant.areaLevelOne",
                "restaurant.areaLevelTwo",
                "restaurant.areaLevelThree",
                "restaurant.address",
                "restaurant.name",
                "restaurant.photoCount",
                "restaurant.hasServiceFee",
                "restaurant.lowerRange",
                "restaurant.upperRange",
                "restaurant.wereHereString_en",
                "restaurant.wereHereString_zh",
                "restaurant.wereHereCount",
                "restaurant.location",
                "firstPhoto.image"));

        query.setLimit(10000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> mealList, ParseException e) {
                // On an error, thumbnailList is left as it was and the map is not rebuilt, but the
                // progress views are still hidden below.
                if (e == null) {
                    thumbnailList.clear();
                    // Tracks restaurant object IDs so that several meals at the same restaurant
                    // yield one card, built from the first such meal; for example, meals A and B
                    // at shop 1 and meal C at shop 2 give two cards, with shop 1's photo taken
                    // from A.
                    List<String> currentShopRef = new ArrayList<>();
                    for (int i = 0; i < mealList.size(); i++) {
                        if (mealList.get(i).containsKey("restaurant")) {
                            ParseObject unitPhotoShop = mealList.get(i).getParseObject("restaurant");
                            // A restaurant without a verified key counts as verified; only an
                            // explicit false skips it.
                            boolean boolShopVerify = true;

                            if (unitPhotoShop.containsKey("verified")) {
                                boolShopVerify = unitPhotoShop.getBoolean("verified");
                            }

                            if (!boolShopVerify)
                                continue;

                            if (!currentShopRef.contains(unitPhotoShop.getObjectId())) {
                                currentShopRef.add(unitPhotoShop.getObjectId());
                                ThumbnailPhoto photoThumb = new ThumbnailPhoto();

                                photoThumb.setBranchName(unitPhotoShop.getString("branch"));

                                // The area fields are filled only when formattedAddress exists;
                                // level one falls back to areaLevelTwo, and level two comes from
                                // areaLevelThree.
                                if (unitPhotoShop.getString("formattedAddress") != null) {
                                    if (unitPhotoShop.getString("areaLevelOne") != null) {
                                        photoThumb.setAreaLevelOne(unitPhotoShop.getString("areaLevelOne"));
                                    } else if (unitPhotoShop.getString("areaLevelTwo") != null) {
                                        photoThumb.setAreaLevelOne(unitPhotoShop.getString("areaLevelTwo"));
                                    }

                                    if (unitPhotoShop.getString("areaLevelThree") != null) {
                                        photoThumb.setAreaLevelTwo(unitPhotoShop.getString("areaLevelThree"));
                                    }
                                }

                                photoThumb.set_shop_address(unitPhotoShop.getString("address"));
                                photoThumb.set_shop_name(unitPhotoShop.getString("name"));
                                // Parse returns 0 for getInt and false for getBoolean when a key
                                // is absent, so missing counts and ranges read as zero.
                                photoThumb.setPhotoCount(unitPhotoShop.getInt("photoCount"));
                                photoThumb.setPhotoShopID(unitPhotoShop.getObjectId());
                                photoThumb.setBoolServiceFee(unitPhotoShop.getBoolean("hasServiceFee"));
                                photoThumb.setLowerRange(unitPhotoShop.getInt("lowerRange"));
                                photoThumb.setUpperRange(unitPhotoShop.getInt("upperRange"));

                                String WereHereEN = unitPhotoShop.getString("wereHereString_en");
                                String WereHereZH = unitPhotoShop.getString("wereHereString_zh");

                                if (WereHereEN != null) {
                                    photoThumb.setWereHereEN(WereHereEN);
                                }

                                if (WereHereZH != null) {
                                    photoThumb.setWereHereZH(WereHereZH);
                                }

                                photoThumb.setPeopleCount(unitPhotoShop.getInt("wereHereCount"));

                                // The photo URL is set only when the meal has a firstPhoto with an
                                // image file.
                                if (mealList.get(i).containsKey("firstPhoto")) {
                                    ParseObject photo = mealList.get(i).getParseObject("firstPhoto");

                                    if (photo.containsKey("image")) {
                                        ParseFile thumbNailFile = photo.getParseFile("image");
                                        if (thumbNailFile != null) {
                                            photoThumb.set_photo_url(thumbNailFile.getUrl());
                                        }
                                    }
                                }

                                // Coordinates are copied only when the restaurant has a location.
                                if (unitPhotoShop.containsKey("location")) {
                                    ParseGeoPoint location = unitPhotoShop.getParseGeoPoint("location");
                                    photoThumb.set_photo_lat(location.getLatitude());
                                    photoThumb.set_photo_lng(location.getLongitude());
                                }
                                thumbnailList.add(photoThumb);
                            }
                        }
                    }

                    // If the map is not ready yet, onMapReady will run initClusterManager later
                    // and pick up this list.
                    if (boolMapReady) {
                        setView();
                    }
                }

                // The progress views are hidden whether or not the query failed.
                progressBar.setVisibility(View.GONE);
                progressBackground.setVisibility(View.GONE);

                // With no cards, the empty-state layout shows and both buttons are hidden; the
                // sort button stays hidden in both branches.
                if (thumbnailList.size() == 0) {
                    noUserPhotoLayout.setVisibility(View.VISIBLE);

                    btnMyLocation.setVisibility(View.GONE);
                    btnSort.setVisibility(View.GONE);

                } else {
                    noUserPhotoLayout.setVisibility(View.GONE);

                    btnMyLocation.setVisibility(View.VISIBLE);
                    btnSort.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Works in two passes. First, the previously selected marker gets back its normal icon, or, if
     * that item sits inside a cluster, the nearest cluster marker is redrawn from its title.
     * Second, the new item's marker gets the selected layout, again falling back to the nearest
     * cluster. Single markers are matched by exact position equality.
     */
    public final void handleItemClick(MapPhotoUnit mapPhotoUnit, boolean boolNeedScroll) {
        if (previousDetailUnit != null) {
            boolean hit = false;
            Marker marker;

            ArrayList<Marker> prevMarkers = new ArrayList<>();
            marker = null;

            for (Marker outsideMarker : mClusterManager.getMarkerCollection().getMarkers()) {
                prevMarkers.add(outsideMarker);
            }

            // The loop does not break, so when several markers share the position, the last one
            // wins.
            for (int i = 0; i < prevMarkers.size(); i++) {
                if (prevMarkers.get(i).getPosition().equals(previousDetailUnit.getPosition())) {
                    marker = prevMarkers.get(i);
                    hit = true;
                }
            }

            // The item's own marker was found, so it gets the normal marker_item icon again.
            if (hit) {
                IconGenerator mIconGenerator = new IconGenerator(activity);

                mIconGenerator.setContentView(activity.getLayoutInflater().inflate(R.layout.marker_item, null));
                mIconGenerator.setBackground(null);

                Bitmap mb = mIconGenerator.makeIcon();
                if (marker != null && mb != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mb);
                    if (bitmapDescriptor != null) {
                        marker.setIcon(bitmapDescriptor);
                    }
                }
            } else {
                // Not a single marker: restore the nearest cluster marker
                ArrayList<Marker> oriMarkers = new ArrayList<>();
                marker = null;
                // No single marker matched, so the item is taken to be inside a cluster; the
                // cluster marker with the smallest great-circle distance is redrawn, and nothing
                // changes when there are no cluster markers.
                double shortDis = Double.MAX_VALUE, dis;

                for (Marker outsideMarker : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                    oriMarkers.add(outsideMarker);
                }

                for (int j = 0; j < oriMarkers.size(); j++) {
                    ParseGeoPoint previous = new ParseGeoPoint(previousDetailUnit.getPosition().latitude, previousDetailUnit.getPosition().longitude);
                    ParseGeoPoint current = new ParseGeoPoint(oriMarkers.get(j).getPosition().latitude, oriMarkers.get(j).getPosition().longitude);

                    dis = previous.distanceInKilometersTo(current);
                    if (dis < shortDis) {
                        shortDis = dis;
                        marker = oriMarkers.get(j);
                    }
                }

                if (marker != null) {
                    IconGenerator mGroupIconGenerator = new IconGenerator(activity);
                    View clusterView = activity.getLayoutInflater().inflate(R.layout.marker_cluster, null);
                    mGroupIconGenerator.setContentView(clusterView);
                    mGroupIconGenerator.setBackground(null);

                    TextView textView = (TextView) clusterView.findViewById(R.id.tvCluster);
                    // The title was set to the cluster size in onBeforeClusterRendered.
                    int clusterSize = Integer.valueOf(marker.getTitle());
                    textView.setText(String.valueOf(clusterSize));

                    Bitmap mb = mGroupIconGenerator.makeIcon();
                    if (mb != null) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mb);
                        if (bitmapDescriptor != null) {
                            marker.setIcon(bitmapDescriptor);
                        }
                    }
                }
            }
        }

        // Recorded before the new marker is styled, so the next call or cancelItemClick restores
        // this one.
        previousDetailUnit = mapPhotoUnit;

        boolean hit = false;
        Marker marker;

        ArrayList<Marker> prevMarkers = new ArrayList<>();
        marker = null;

        for (Marker outsideMarker : mClusterManager.getMarkerCollection().getMarkers()) {
            prevMarkers.add(outsideMarker);
        }

        for (int i = 0; i < prevMarkers.size(); i++) {
            if (prevMarkers.get(i).getPosition().equals(mapPhotoUnit.getPosition())) {
                marker = prevMarkers.get(i);
                hit = true;
            }
        }

        // A direct marker match gets the marker_item_selected layout.
        if (hit) {
            IconGenerator mIconGenerator = new IconGenerator(activity);

            mIconGenerator.setContentView(activity.getLayoutInflater().inflate(R.layout.marker_item_selected, null));
            mIconGenerator.setBackground(null);

            Bitmap mb = mIconGenerator.makeIcon();
            if (marker != null && mb != null) {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mb);
                if (bitmapDescriptor != null) {
                    marker.setIcon(bitmapDescriptor);
                }
            }
        } else {
            // When the new item is inside a cluster, the nearest cluster marker is redrawn with
            // the same cluster layout the renderer uses, showing its count.
            ArrayList<Marker> oriMarkers = new ArrayList<>();
            marker = null;
            double shortDis = Double.MAX_VALUE, dis;

            for (Marker outsideMarker : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                oriMarkers.add(outsideMarker);
            }

            for (int j = 0; j < oriMarkers.size(); j++) {
                ParseGeoPoint previous = new ParseGeoPoint(mapPhotoUnit.getPosition().latitude, mapPhotoUnit.getPosition().longitude);
                ParseGeoPoint current = new ParseGeoPoint(oriMarkers.get(j).getPosition().latitude, oriMarkers.get(j).getPosition().longitude);

                dis = previous.distanceInKilometersTo(current);
                if (dis < shortDis) {
                    shortDis = dis;
                    marker = oriMarkers.get(j);
                }
            }

            if (marker != null) {
                IconGenerator mGroupIconGenerator = new IconGenerator(activity);
                View clusterView = activity.getLayoutInflater().inflate(R.layout.marker_cluster, null);
                mGroupIconGenerator.setContentView(clusterView);
                mGroupIconGenerator.setBackground(null);

                TextView textView = (TextView) clusterView.findViewById(R.id.tvCluster);
                int clusterSize = Integer.valueOf(marker.getTitle());
                textView.setText(String.valueOf(clusterSize));

                Bitmap mb = mGroupIconGenerator.makeIcon();
                if (mb != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mb);
                    if (bitmapDescriptor != null) {
                        marker.setIcon(bitmapDescriptor);
                    }
                }
            }
        }

        // Scrolls the strip only when requested, and makes it visible if it was hidden; both calls
        // in this class pass false.
        if (boolNeedScroll) {
            int position = -1;
            for (int i = 0; i < mapScrollList.size(); i++){
                if (mapScrollList.get(i).getPhotoShopID().equals(mapPhotoUnit.getPhotoShopID())){
                    position = i;
                    break;
                }
            }

            if (position != -1){
                if (position >= 0 && position < mapScrollList.size()){
                    mViewPager.scrollToPosition(position);

                    if (mViewPager.getVisibility() == View.GONE)
                        mViewPager.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Recomputes each card's distance in kilometres from the given centre, exchange-sorts the
     * cards ascending, refreshes the adapter and jumps to the first card; nothing happens when
     * there are no cards.
     */
    public final void sortMapCard(LatLng inputCenterLatLng) {
        if (mapScrollList.size() > 0) {
            ParseGeoPoint centerPoint = new ParseGeoPoint(inputCenterLatLng.latitude, inputCenterLatLng.longitude);

            for (int i = 0; i < mapScrollList.size(); i++) {
                ParseGeoPoint photoPoint = new ParseGeoPoint(mapScrollList.get(i).get_photo_lat(), mapScrollList.get(i).get_photo_lng());
                mapScrollList.get(i).setDistance(photoPoint.distanceInKilometersTo(centerPoint));
            }

            for (int i = 0; i < mapScrollList.size(); i++) {
                for (int j = i + 1; j < mapScrollList.size(); j++) {
                    if (mapScrollList.get(i).getDistance() > mapScrollList.get(j).getDistance()) {
                        ThumbnailPhoto nearFeed = mapScrollList.get(j);
                        mapScrollList.set(j, mapScrollList.get(i));
                        mapScrollList.set(i, nearFeed);
                    }
                }
            }

            mAdapter.notifyDataSetChanged();
            mViewPager.scrollToPosition(0);
        }
    }

    /**
     * Restores the icon of the last selected marker, as in the first pass of handleItemClick.
     * previousDetailUnit is not cleared, so the next handleItemClick restores the same marker
     * again.
     */
    public final void cancelItemClick() {
        Marker marker = null;

        if (previousDetailUnit != null) {
            boolean hit = false;
            ArrayList<Marker> prevMarkers = new ArrayList<>();

            for (Marker outsideMarker : mClusterManager.getMarkerCollection().getMarkers()) {
                prevMarkers.add(outsideMarker);
            }

            for (int i = 0; i < prevMarkers.size(); i++) {
                // As in handleItemClick, the last marker at an equal position is the one redrawn.
                if (prevMarkers.get(i).getPosition().equals(previousDetailUnit.getPosition())) {
                    hit = true;
                    marker = prevMarkers.get(i);
                }
            }

            if (hit) {
                IconGenerator mIconGenerator = new IconGenerator(activity);

                mIconGenerator.setContentView(activity.getLayoutInflater().inflate(R.layout.marker_item, null));
                mIconGenerator.setBackground(null);

                Bitmap mb = mIconGenerator.makeIcon();
                if (marker != null && mb != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mb);
                    if (bitmapDescriptor != null) {
                        marker.setIcon(bitmapDescriptor);
                    }
                }
            } else {
                ArrayList<Marker> oriMarkers = new ArrayList<>();
                marker = null;
                // Falls back to the nearest cluster marker by great-circle distance when the
                // previous item is now inside a cluster.
                double shortDis = Double.MAX_VALUE, dis;

                for (Marker outsideMarker : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                    oriMarkers.add(outsideMarker);
                }

                for (int j = 0; j < oriMarkers.size(); j++) {
                    ParseGeoPoint previous = new ParseGeoPoint(previousDetailUnit.getPosition().latitude, previousDetailUnit.getPosition().longitude);
                    ParseGeoPoint current = new ParseGeoPoint(oriMarkers.get(j).getPosition().latitude, oriMarkers.get(j).getPosition().longitude);

                    dis = previous.distanceInKilometersTo(current);
                    if (dis < shortDis) {
                        shortDis = dis;
                        marker = oriMarkers.get(j);
                    }
                }

                if (marker != null) {
                    IconGenerator mGroupIconGenerator = new IconGenerator(activity);
                    View clusterView = activity.getLayoutInflater().inflate(R.layout.marker_cluster, null);
                    mGroupIconGenerator.setContentView(clusterView);
                    mGroupIconGenerator.setBackground(null);

                    TextView textView = (TextView) clusterView.findViewById(R.id.tvCluster);
                    // The cluster size is read back from the marker title set by the renderer and
                    // drawn into a fresh cluster icon.
                    int clusterSize = Integer.valueOf(marker.getTitle());
                    textView.setText(String.valueOf(clusterSize));

                    Bitmap mb = mGroupIconGenerator.makeIcon();
                    if (mb != null) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mb);
                        if (bitmapDescriptor != null) {
                            marker.setIcon(bitmapDescriptor);
                        }
                    }
                }
            }
        }
    }
}
