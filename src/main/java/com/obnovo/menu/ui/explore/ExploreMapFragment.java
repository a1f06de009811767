/*
 * Shows photo entries from thumbnailList as clustered thumbnail markers on a Google map, and keeps
 * the map in step with the paged list of the host MainPageActivity. onCreateView starts the
 * MapView and wires the buttons. onMapReady then creates the ClusterManager, and
 * initClusterManager calls orderByPopular to build the items and mapScrollList and to place the
 * camera. MapPhotoRenderer first sets a default icon, then a photo read from a per-shop JPEG cache
 * file or loaded by Glide, and onStop deletes those cache files. Marker clicks and page scrolls
 * share previousDetailUnit so that one info window stays open, and boolResume blocks rendering
 * while the fragment is paused.
 */
package com.obnovo.menu.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photocategory.MapPhotoUnit;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself for all four cluster and item click callbacks of the ClusterManager and for the
 * map-ready callback. Its public fields are the shared state that the fragment methods and the
 * inner renderer read and write.
 */
public class ExploreMapFragment extends Fragment implements  ClusterManager.OnClusterClickListener<MapPhotoUnit>,
        ClusterManager.OnClusterInfoWindowClickListener<MapPhotoUnit>,
        ClusterManager.OnClusterItemClickListener<MapPhotoUnit>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MapPhotoUnit>,
        OnMapReadyCallback {

    /**
     * Set only in onMapReady. Methods that read it, such as initClusterManager, onPageScroll and
     * handleClusterClick, must not run before the map is ready.
     */
    public GoogleMap map;
    /**
     * The inflated layout. It is placed inside mTouchView, and that wrapper, not this view, is
     * returned as the fragment root.
     */
    public View mOriginalContentView;
    /**
     * Hosted map view. The fragment forwards its own onCreateView, onStart, onResume, onPause,
     * onStop, onDestroyView, onLowMemory and onSaveInstanceState steps to it.
     */
    public MapView mapView;
    /**
     * Source entries for the map, only read here. orderByPopular turns each entry with two nonzero
     * coordinates into a cluster item, and the full size decides whether the empty-state layout
     * shows.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<ThumbnailPhoto>();
    public ImageView btnMyLocation;
    public Button btnSearch;

    /**
     * Built from the saved user latitude and longitude only when both are nonzero. Otherwise it
     * stays null and orderByPopular measures distances from latitude 0, longitude 0.
     */
    public ParseGeoPoint userGeoPoint;

    /**
     * Camera target used with defaultZoom when orderByPopular has no saved search position, no
     * located entry and an empty thumbnailList.
     */
    public double defaultLat = 23.8159229;
    public double defaultLng = 121.0258863;

    /**
     * Screen density factor taken from the display metrics in onCreateView; for example 3.0 means
     * one dp spans three pixels.
     */
    public float scale = 0f;

    /**
     * Located entries in thumbnailList order, rebuilt by orderByPopular. onPageScroll treats a
     * page position as an index into this list, and handleScrollCluster searches it by shop id.
     */
    public LinkedList<ThumbnailPhoto> mapScrollList = new LinkedList<ThumbnailPhoto>();
    /**
     * Shop ids appended by orderByPopular, one for each located entry. onStop deletes the cached
     * photo file of every id listed, and deleteFile simply returns false for a file that is
     * already gone.
     */
    public LinkedList<String> shopIdList = new LinkedList<String>();

    /**
     * Zoom for the fallback camera position. searchZoom is used whenever the camera centers on a
     * photo or a search position, and onMapReady lowers searchZoom to the map's maximum zoom if
     * that is smaller.
     */
    public float defaultZoom = 7.2825785f;
    public float searchZoom = 16f;
    /**
     * When true, every camera change resets the locate button to its plain icon. setShowNewsearch
     * sets it, and a tap on the locate or search button clears it.
     */
    public boolean boolShowNewsearch = false;

    /**
     * Created in onMapReady and null before that. orderByPopular checks for null, so the early
     * call from setView in onCreateView only clears mapScrollList.
     */
    public ClusterManager<MapPhotoUnit> mClusterManager;
    /**
     * Target of the last camera change. It stays null until the first change, and the search
     * button ignores taps while it is null.
     */
    public LatLng cameraLatLng;

    /**
     * Loaded from string resources in onCreateView. strLocationDefault is compared with the saved
     * search position label to pick the locate icon, and strSearchArea is saved as that label when
     * the search button is used.
     */
    public String strLocationDefault = "";
    public String strSearchArea = "";

    public RelativeLayout mapLayout;

    /**
     * Unit whose info window was opened last, by a click or a scroll. Before a new window opens,
     * its marker is found by exact position among the item markers or by shop id inside the
     * cluster tags, and its window is hidden.
     */
    public MapPhotoUnit previousDetailUnit;

    public int animationTime = 200;

    /**
     * True between onResume and onPause. The renderer callbacks and every Glide callback return
     * early while it is false, so no marker icon changes while the fragment is paused, and the
     * survey popup opens only while the fragment is resumed.
     */
    public boolean boolResume = false;

    /**
     * Wrapper that holds the inflated layout; onCreateView returns it as the fragment's view.
     */
    public TouchableWrapper mTouchView;

    /**
     * Count of page scrolls that moved by exactly one position. It is reset in onResume and logged
     * in onStop.
     */
    public int totalScrollNum = 0;
    /**
     * Last position passed to onPageScroll; it is -1 until the first scroll.
     */
    public int currentScrollPage = -1;

    /**
     * Shown when thumbnailList is empty, checked in setView and in onResume. onResume shifts its
     * text block upward by a margin computed from the measured text height.
     */
    public RelativeLayout noExplorePhotoLayout;
    public RelativeLayout noExplorePhotoTextLayout;
    public TextView tvNoExplorePhotoText;
    public TextView tvZoom;

    /**
     * Notice shown in place of tvEmptyReport once the empty-result report has been sent. Which of
     * the two shows follows the report flag in preferences.
     */
    public RelativeLayout emptyReportedLayout;
    public TextView tvEmptyReport;
    public TextView tvEmptyReported;
    public TextView tvEmptyOr;
    public RelativeLayout tvEmptyAction;

    // firebase analytics
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Start of the current viewing span. It is set in onCreateView and again in every onResume,
     * and onStop measures the viewing time from it.
     */
    public Date viewStartDate;

    /**
     * Host activity captured in onCreateView. The map initializer, the cluster manager, the icon
     * generators, the layout inflater and Glide all use it.
     */
    public Activity activity;

    /**
     * Set in onAttach, which runs before onCreateView, so every use during view setup already has
     * a context.
     */
    public Context mContext;

    /**
     * Keeps the context for later use, after the superclass attach step.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Builds the view and forwards onCreate to the MapView with its own saved bundle. It asks for
     * the map asynchronously, so onMapReady runs later. It also restores the button icons and the
     * empty-state layouts from preferences and attaches every click handler.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to container; the fragment manager attaches the returned root
        // itself.
        mOriginalContentView = inflater.inflate(R.layout.fragment_explore_map, container, false);

        // firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        activity = this.getActivity();

        viewStartDate = new Date();

        strLocationDefault = getString(R.string.explore_map_location_default);
        strSearchArea = getString(R.string.explore_map_this_area);

        scale = mContext.getResources().getDisplayMetrics().density;

        noExplorePhotoLayout = (RelativeLayout) mOriginalContentView.findViewById(R.id.layout_no_explore_photo);
        noExplorePhotoTextLayout = (RelativeLayout) mOriginalContentView.findViewById(R.id.layout_no_explore_photo_text);
        tvNoExplorePhotoText = (TextView) mOriginalContentView.findViewById(R.id.tv_no_photo_text);

        emptyReportedLayout = (RelativeLayout) mOriginalContentView.findViewById(R.id.layout_empty_reported);
        tvEmptyReport = (TextView) mOriginalContentView.findViewById(R.id.tv_empty_report);
        tvEmptyReported = (TextView) mOriginalContentView.findViewById(R.id.tv_empty_reported);
        tvEmptyOr = (TextView) mOriginalContentView.findViewById(R.id.tv_empty_or);
        tvEmptyAction = (RelativeLayout) mOriginalContentView.findViewById(R.id.btn_empty_action);

        // Both empty-state labels use the medium font, which FontCache loads by the font name
        // stored in string resources.
        tvEmptyReport.setTypeface(FontCache.get(mContext.getString(R.string.font_medium), mContext));
        tvEmptyReported.setTypeface(FontCache.get(mContext.getString(R.string.font_medium), mContext));

        // The or-label and the action button are made visible here whatever the report state is.
        tvEmptyOr.setVisibility(View.VISIBLE);
        tvEmptyAction.setVisibility(View.VISIBLE);

        mapLayout = (RelativeLayout) mOriginalContentView.findViewById(R.id.layout_mapView);
        btnMyLocation = (ImageView)mOriginalContentView.findViewById(R.id.btn_my_location);
        btnSearch = (Button)mOriginalContentView.findViewById(R.id.btn_map_search);

        tvZoom = (TextView)mOriginalContentView.findViewById(R.id.tv_zoom_level);
        // The zoom label and the search button start hidden. moveUpSearchBtnMargin shows the
        // search button, and a tap on it hides the button again.
        tvZoom.setVisibility(View.GONE);

        btnSearch.setVisibility(View.GONE);

        btnSearch.setTypeface(FontCache.get(mContext.getString(R.string.font_medium), mContext));

        // Reads the map's own state from the sub-bundle that onSaveInstanceState stores under
        // mapViewSaveState. On a fresh start the MapView receives null.
        Bundle mMapViewSaveState = (savedInstanceState != null) ? savedInstanceState.getBundle("mapViewSaveState") : null;

        mapView = (MapView)mOriginalContentView.findViewById(R.id.mapView);
        // MapView requires its host to forward lifecycle calls. This fragment forwards onCreate
        // here and the remaining lifecycle calls below.
        mapView.onCreate(mMapViewSaveState);

        // Initializes the Maps SDK before the async map request. This fragment is the callback, so
        // onMapReady receives the map.
        MapsInitializer.initialize(activity);
        mapView.getMapAsync(this);

        // A saved coordinate of exactly 0 on either axis counts as no position. For example,
        // latitude 0 with longitude 121 leaves userGeoPoint null.
        if(AppPreferencesHelper.getPrefUserLat() !=0 && AppPreferencesHelper.getPrefUserLong() != 0)
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());

        // Runs before the map is ready. mClusterManager is still null, so orderByPopular only
        // empties mapScrollList, and the empty-state layout follows thumbnailList.
        setView();

        // The wrapper becomes the returned root, with the inflated layout as its only child.
        mTouchView = new TouchableWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);

        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing without coarse location permission. With permission it also needs a
                // ready map and a known location fix, and then jumps, without animation, to that
                // fix at searchZoom.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    if(map != null && map.getMyLocation() != null){
                        // Cleared before the move so that the camera change this move causes keeps
                        // the active locate icon set just below.
                        boolShowNewsearch = false;
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()), searchZoom));
                        // The active icon marks that the camera sits on the user's location. A
                        // later camera change while boolShowNewsearch is true resets it, and so
                        // does a page scroll.
                        btnMyLocation.setImageResource(R.drawable.menu_map_locate_second);
                    }
                }
            }
        });

        // Shows the active locate icon at start when the saved search position is the user's own
        // location, which is marked by the default location label.
        if(AppPreferencesHelper.getPrefBoolSearchPosition() && AppPreferencesHelper.getPrefSearchPositionString().equals(strLocationDefault))
            btnMyLocation.setImageResource(R.drawable.menu_map_locate_second);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a camera target yet, the tap is ignored and the button stays visible.
                if(cameraLatLng != null) {
                    btnSearch.setVisibility(View.GONE);

                    boolShowNewsearch = false;

                    // update search user object
                    int intSearchClick = ParseUser.getCurrentUser().getInt("exploreMapSearchAreaClick");
                    // Increments the exploreMapSearchAreaClick counter on the current Parse user,
                    // where a missing field reads as 0, and saves it in the background without
                    // waiting. A logged-in user is needed, since getCurrentUser is used directly.
                    ParseUser.getCurrentUser().put("exploreMapSearchAreaClick", intSearchClick + 1);
                    ParseUser.getCurrentUser().saveInBackground();

                    // log fragment: search
                    if(!AppPreferencesHelper.getPrefBoolHasSearch() && getActivity() != null)
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreMapSearchFragment", null);

                    // Saves the camera center as the search position, labelled with the this-area
                    // string, and sets the has-search flag. That flag makes onResume and onStop
                    // use the search screen name and the search event names. Latitude and
                    // longitude are narrowed to float for storage.
                    AppPreferencesHelper.setPrefBoolHasSearch(true);
                    AppPreferencesHelper.setPrefBoolSearchPosition(true);
                    AppPreferencesHelper.setPrefSearchPositionString(strSearchArea);
                    AppPreferencesHelper.setPrefSearchPositionLat((float) cameraLatLng.latitude);
                    AppPreferencesHelper.setPrefSearchPositionLng((float) cameraLatLng.longitude);

                    ((MainPageActivity)getActivity()).exploreMapSearch();
                }
            }
        });

        // The empty listener makes the empty-state layout clickable, so it takes the taps that
        // land on it and they do not reach the map beneath it.
        noExplorePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The report link and the already-reported notice never show together; the stored report
        // flag chooses one of them.
        if(AppPreferencesHelper.getPrefBoolReportExploreSearchMap())
        {
            emptyReportedLayout.setVisibility(View.VISIBLE);
            tvEmptyReport.setVisibility(View.GONE);
        }
        else
        {
            emptyReportedLayout.setVisibility(View.GONE);
            tvEmptyReport.setVisibility(View.VISIBLE);
        }

        tvEmptyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a tap made while the stored flag is false sends a report. The flag is set
                // before saving, so later taps do nothing.
                if(!AppPreferencesHelper.getPrefBoolReportExploreSearchMap())
                {
                    AppPreferencesHelper.setPrefBoolReportExploreSearchMap(true);

                    emptyReportedLayout.setVisibility(View.VISIBLE);
                    tvEmptyReport.setVisibility(View.GONE);

                    // set user ACL
                    ParseACL postACL = new ParseACL();
                    // Anyone may read the survey row, and only the current user may write it.
                    postACL.setPublicReadAccess(true);
                    postACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                    // The ExploreSearchResultSurvey row records the current keyword, the position
                    // label and the price range. The mode is map, the answer is 0 and the
                    // suggestion is empty.
                    ParseObject object = new ParseObject("ExploreSearchResultSurvey");

                    object.put("user", ParseUser.getCurrentUser());
                    object.put("mode", "map");
                    object.put("answer", 0);
                    object.put("suggestion", "");
                    object.setACL(postACL);

                    // search string
                    if(AppPreferencesHelper.getPrefSearchString().length() > 0)
                        object.put("keyword", AppPreferencesHelper.getPrefSearchString());
                    else
                        object.put("keyword", "");

                    // search position string
                    if(AppPreferencesHelper.getPrefBoolSearchPosition() && AppPreferencesHelper.getPrefSearchPositionString().length() > 0)
                        object.put("location", AppPreferencesHelper.getPrefSearchPositionString());
                    else
                        object.put("location", "");

                    // price range
                    int intPriceCase = 0;
                    // Only exact preset bound pairs map to an index into price_array: 0–100 gives
                    // 5, 101–300 gives 4, 301–500 gives 3, 501–1000 gives 2 and 1000–2000 gives 1.
                    // Any other pair, or no price filter, gives 0. For example, bounds 301 and 500
                    // store the entry at index 3.
                    if(AppPreferencesHelper.getPrefBoolSearchPrice())
                    {
                        if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100)
                            intPriceCase = 5;
                        else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300)
                            intPriceCase = 4;
                        else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500)
                            intPriceCase = 3;
                        else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000)
                            intPriceCase = 2;
                        else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000)
                            intPriceCase = 1;
                        else
                            intPriceCase = 0;
                    }

                    // price_array comes from resources; Arrays.asList wraps it only to read its
                    // size and entries.
                    String[] priceArray = mContext.getResources().getStringArray(R.array.price_array);
                    List<String> priceList = Arrays.asList(priceArray);

                    // The bounds check means a shorter price_array cannot throw; an index past its
                    // end stores an empty range instead.
                    if(intPriceCase >= 0 && intPriceCase < priceList.size())
                    {
                        object.put("range", priceList.get(intPriceCase));
                    }
                    else
                        object.put("range", "");

                    // Saved in the background without a callback, so this handler does not wait
                    // for the server.
                    object.saveInBackground();
                }
            }
        });

        // The wrapper, not the inflated layout, is returned as the fragment's view.
        return mTouchView;
    }

    /**
     * Starts a new viewing span, resumes the MapView and marks the fragment resumed for the
     * renderer and Glide guards. It then logs the screen name and moves the empty-state text into
     * place.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The scroll count restarts on every resume, so onStop reports only the scrolls made since
        // the latest resume.
        totalScrollNum = 0;
        viewStartDate = new Date();

        mapView.onResume();

        boolResume = true;

        // log fragment: search
        if(AppPreferencesHelper.getPrefBoolHasSearch()) {
            // The screen name depends on whether a search has ever been made. The call is skipped
            // when getActivity returns null.
            if (getActivity() != null)
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreMapSearchFragment", null);
        }
        else {
            // log fragment: default
            if (getActivity() != null)
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreMapFragment", null);
        }

        // The visible text is set to the same string that is measured below, so the computed
        // margin fits the text that is shown.
        tvNoExplorePhotoText.setText(mContext.getString(R.string.explore_no_map_photo));

        // A throwaway TextView, set up like the visible text, is measured off screen to learn the
        // wrapped height before layout. It uses 13sp text, no font padding, a 201dp maximum width,
        // padding of 14dp across and 15dp down, and 11sp of extra line spacing.
        TextView measuredTextView = new TextView(mContext);
        String contentText = mContext.getString(R.string.explore_no_map_photo);

        measuredTextView.setText(contentText);
        measuredTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        measuredTextView.setIncludeFontPadding(false);
        measuredTextView.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()));
        measuredTextView.setPadding(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()));
        measuredTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics()), 1);

        // Width is capped AT_MOST 201dp and height is UNSPECIFIED, so the measured height is the
        // full height of the wrapped text.
        measuredTextView.measure(
                View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The cast relies on the parent of the text layout giving it margin layout parameters.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) noExplorePhotoTextLayout.getLayoutParams();

        // margin top = -(measured text height + 14dp + 4.5dp)
        layoutParams.topMargin =
                0
                - measuredTextView.getMeasuredHeight()
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics())
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5F, mContext.getResources().getDisplayMetrics());

        new StringBuilder().append("margin top = ").append(layoutParams.topMargin).append(", ").append(getResources().getDisplayMetrics().density);

        // For example, at density 2 with a measured height of 100 px the margin is -(100 + 28 + 9)
        // = -137 px, which lifts the text block by that much.
        noExplorePhotoTextLayout.setLayoutParams(layoutParams);

        // Counts all entries, including those without coordinates that never reach the map.
        if(thumbnailList.size() == 0)
        {
            noExplorePhotoLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            noExplorePhotoLayout.setVisibility(View.GONE);
        }
    }

    public void resetSearchBtnMargin(){
    }

    /**
     * Only makes the search button visible; a tap on the button hides it again.
     */
    public void moveUpSearchBtnMargin(){
        btnSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the next camera change reset the locate icon to its plain state.
     */
    public void setShowNewsearch(){
        boolShowNewsearch = true;
    }

    /**
     * true selects the active locate icon and false the plain one.
     */
    public void setUserLocation(boolean boolUserPin){
        if(boolUserPin)
            btnMyLocation.setImageResource(R.drawable.menu_map_locate_second);
        else
            btnMyLocation.setImageResource(R.drawable.menu_map_locate);
    }

    @Override
    public void onStart() {
        super.onStart();
        // MapView needs the start step forwarded like every other lifecycle step.
        mapView.onStart();
    }

    /**
     * The MapView is destroyed together with the fragment's view and before the superclass step,
     * since onCreateView builds a new one if the view is created again.
     */
    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * mapView can still be null if memory runs low before onCreateView, hence the check.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    /**
     * Clearing boolResume makes renderer calls and pending Glide results return early until the
     * next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        boolResume = false;
    }

    /**
     * Logs the viewing time in whole seconds and the count of single-step scrolls, under the
     * search or the default event names. It then deletes every cached marker photo listed in
     * shopIdList.
     */
    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();

        Date viewEndDate = new Date();

        // For example, 95,400 ms since viewStartDate becomes 95 seconds, because toSeconds
        // truncates.
        Long viewTimeLong = viewEndDate.getTime() - viewStartDate.getTime();
        Long viewTimeSecond = TimeUnit.MILLISECONDS.toSeconds(viewTimeLong);

        // The has-search flag chooses the ViewMapSearchTime and ViewMapCardSearch names over
        // ViewMapTime and ViewMapCard. A logged-in Parse user is needed, since its object id is
        // read directly.
        if(AppPreferencesHelper.getPrefBoolHasSearch())
        {

            // Each call passes a category, an event name, the user's object id and a value. The
            // value is seconds for the time events and the scroll count for the card events.
            MenuUtils.getFirebaseAnalyticsBundle(
                    mContext,
                    "ExploreView",
                    "ViewMapSearchTime",
                    ParseUser.getCurrentUser().getObjectId(),
                    viewTimeSecond.longValue());

            MenuUtils.getFirebaseAnalyticsBundle(
                    mContext,
                    "ExploreView",
                    "ViewMapCardSearch",
                    ParseUser.getCurrentUser().getObjectId(),
                    totalScrollNum);
        }
        else
        {
            MenuUtils.getFirebaseAnalyticsBundle(
                    mContext,
                    "ExploreView",
                    "ViewMapTime",
                    ParseUser.getCurrentUser().getObjectId(),
                    viewTimeSecond.longValue());

            MenuUtils.getFirebaseAnalyticsBundle(
                    mContext,
                    "ExploreView",
                    "ViewMapCard",
                    ParseUser.getCurrentUser().getObjectId(),
                    totalScrollNum);
        }

        // The cache files are named photo_<shop id>.jpg in app-private storage. Once they are
        // deleted, the next render loads those photos through Glide again.
        for(int indexShopID = 0; indexShopID < shopIdList.size(); indexShopID++)
            mContext.deleteFile("photo_" + shopIdList.get(indexShopID) + ".jpg");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView writes into its own bundle, copied from outState. That bundle is stored
        // under mapViewSaveState and read back in onCreateView.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the map and shows the location dot only with coarse location permission. It turns off
     * the built-in locate button, the compass and rotation, installs the info window adapter,
     * creates the ClusterManager and then builds the markers.
     */
    @Override
    public void onMapReady(GoogleMap Map) {

        map = Map;

        // The normal road map type is set explicitly each time the map becomes ready.
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The permission is checked each time the map becomes ready; setMyLocationEnabled(true)
        // without it throws a SecurityException.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        else {
            map.setMyLocationEnabled(false);
        }

        // The built-in locate button stays off; btnMyLocation moves the camera to the location fix
        // instead.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        // Zoom gestures stay on while rotate gestures are off, so the user cannot turn the map.
        map.getUiSettings().setZoomGesturesEnabled(true);

        map.setInfoWindowAdapter(new MapInfoWindowAdapter(mContext));
        // The ClusterManager can be created only here, once the map exists, and initClusterManager
        // wires it up.
        mClusterManager = new ClusterManager<MapPhotoUnit>(activity ,map);

        // searchZoom must not exceed the map's maximum. For example, with a maximum of 15 the
        // value 16 drops to 15, so the zoom comparison in handleClusterClick uses a zoom the
        // camera can reach.
        if(searchZoom > map.getMaxZoomLevel())
            searchZoom = map.getMaxZoomLevel();

        // Needs mClusterManager, set two lines above, because initClusterManager uses it
        // unconditionally.
        initClusterManager();
    }

    /**
     * Resets the map and the cluster manager, installs the renderer, routes map events through the
     * manager and then rebuilds the items with orderByPopular. map and mClusterManager must
     * already be set by onMapReady.
     */
    public final void initClusterManager(){

        if(mClusterManager != null)
            mClusterManager.clearItems();

        // The manager's items and the map's markers are cleared together, so neither keeps entries
        // the other has dropped.
        map.clear();

        // Clustering is on, because the renderer is built with true, so groups of two or more
        // items draw as clusters.
        mClusterManager.setRenderer(new MapPhotoRenderer(true ,false));
        // Marker clicks and info window clicks go to the manager, which passes them on to the four
        // click callbacks of this fragment.
        map.setOnCameraChangeListener(mClusterManager);
        map.setOnInfoWindowClickListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // This listener replaces the manager that was set as the camera listener above, so it
        // calls cluster itself to re-cluster on every zoom or pan. It also records the camera
        // center for the search button.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if(boolShowNewsearch)
                    btnMyLocation.setImageResource(R.drawable.menu_map_locate);

                // cameraPosition.target is the current map center, so the search button searches
                // the area the user has panned to.
                cameraLatLng = cameraPosition.target;

                mClusterManager.cluster();
            }
        });

        // Refreshes userGeoPoint from preferences so that orderByPopular measures from the latest
        // saved position.
        if(AppPreferencesHelper.getPrefUserLat() !=0 && AppPreferencesHelper.getPrefUserLong() != 0)
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());

        orderByPopular();
    }

    /**
     * Refreshes the user position, shows the empty-state layout by the size of thumbnailList and
     * rebuilds the map entries through orderByPopular.
     */
    public void setView() {
        if(AppPreferencesHelper.getPrefUserLat() !=0 && AppPreferencesHelper.getPrefUserLong() != 0)
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());

        if(thumbnailList.size() == 0)
        {
            noExplorePhotoLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            noExplorePhotoLayout.setVisibility(View.GONE);
        }

        orderByPopular();
    }

    /**
     * Syncs the map with a new list page. It builds a unit for the entry at this index of
     * mapScrollList and centers the camera on its marker. It then opens the info window through
     * handleItemClick or handleScrollCluster. The map must be ready and position must be a valid
     * index.
     */
    public void onPageScroll(int previousPosition, int position) {

        // A move from page 2 to page 3 counts as one scroll; a jump from page 2 to page 5 does not
        // count.
        currentScrollPage = position;

        // count single-page scrolls
        if(Math.abs(position - previousPosition) == 1)
            totalScrollNum = totalScrollNum + 1;

        // The current zoom is kept, so a list scroll pans the map without zooming.
        float zoomRaw = map.getCameraPosition().zoom;

        // The temporary unit carries only what handleItemClick reads: the position, the thumbnail
        // URL, the shop id, the name and the photo count.
        MapPhotoUnit scrollTempUnit = new MapPhotoUnit(new LatLng(mapScrollList.get(position).get_photo_lat(), mapScrollList.get(position).get_photo_lng()), "test", 0);
        scrollTempUnit.setThumbnailUrl(mapScrollList.get(position).get_thumbnail_photo_url());
        scrollTempUnit.setPhotoShopID(mapScrollList.get(position).getPhotoShopID());
        scrollTempUnit.setShopName(mapScrollList.get(position).get_shop_name());
        scrollTempUnit.setPhotoCount(mapScrollList.get(position).getPhotoCount());

        boolean boolItemFind = false;
        boolean boolClusterFind = false;
        Marker tempMarker = null;
        // First looks for an unclustered item marker at the entry's coordinates.
        for (Marker item : mClusterManager.getMarkerCollection().getMarkers())
        {
            // LatLng equality compares exact doubles, so only a marker at exactly the entry's
            // coordinates matches.
            if(item.getPosition().equals(new LatLng(mapScrollList.get(position).get_photo_lat(), mapScrollList.get(position).get_photo_lng())))
            {
                tempMarker = item;
                boolItemFind = true;
                break;
            }
        }

        // Then looks for a cluster whose tag contains the shop id. A cluster match replaces
        // tempMarker, but handleItemClick still takes precedence below when an item marker was
        // found.
        for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers())
        {
            String strShopID = (String)item.getTag();
            if(strShopID != null && strShopID.contains(scrollTempUnit.getPhotoShopID()))
            {
                tempMarker = item;
                boolClusterFind = true;
                break;
            }
        }

        // Centers 0.0001 degrees further from the equator than the marker. For example, latitude
        // 25.0330 becomes 25.0331, and -33.8688 becomes -33.8689.
        if(tempMarker != null) {
            double addValue = 0.0001;
            double lat;
            double lng = tempMarker.getPosition().longitude;

            if(tempMarker.getPosition().latitude > 0)
                lat =  tempMarker.getPosition().latitude + addValue;
            else
                lat =  tempMarker.getPosition().latitude - addValue;

            // moveCamera jumps without animation and keeps the zoom from before the scroll.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoomRaw));
        }
        else {
            // With no marker shown for the entry, centers on its raw coordinates.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapScrollList.get(position).get_photo_lat(), mapScrollList.get(position).get_photo_lng()), zoomRaw));
        }

        // An item marker opens its window through handleItemClick with false, so the host list is
        // not scrolled back by the scroll that called this method.
        if(boolItemFind)
            handleItemClick(scrollTempUnit, false);
        else if(boolClusterFind) {
            // handleScrollCluster swaps the cluster icon for this shop's photo and opens the
            // window with the entry's name and photo count.
            handleScrollCluster(
                    new LatLng(mapScrollList.get(position).get_photo_lat(), mapScrollList.get(position).get_photo_lng()),
                    mapScrollList.get(position).getPhotoShopID(),
                    mapScrollList.get(position).get_shop_name(),
                    mapScrollList.get(position).getPhotoCount()
            );
        }
        else if(previousDetailUnit != null){
            // Neither kind of marker was found, so only the window opened before is hidden, and
            // previousDetailUnit still points at it.
            Marker hideMarker = null;
            for (Marker item : mClusterManager.getMarkerCollection().getMarkers())
                if(item.getPosition().equals(previousDetailUnit.getPosition()))
                    hideMarker = item;

            for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers())
            {
                String strShopID = (String)item.getTag();
                if(strShopID != null && strShopID.contains(previousDetailUnit.getPhotoShopID()))
                    hideMarker = item;
            }

            if(hideMarker != null)
                hideMarker.hideInfoWindow();
        }

        // After a list scroll the camera no longer sits on the user's location, so the locate
        // button returns to its plain icon.
        btnMyLocation.setImageResource(R.drawable.menu_map_locate);
    }

    /**
     * Rebuilds mapScrollList and the cluster items from thumbnailList and notes the located entry
     * nearest to the user point. It stores each entry's distance to a reference point, moves the
     * camera, and tells the host activity, which must be a MainPageActivity, to refresh its list.
     * Entries are not reordered.
     */
    public final void orderByPopular(){
        mapScrollList.clear();

        int thumbnailListSize = thumbnailList.size();

        ParseGeoPoint tempParseGeoPoint;

        // Without a saved user position, distances are measured from latitude 0, longitude 0.
        if(userGeoPoint != null)
            tempParseGeoPoint  = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
        else
            tempParseGeoPoint =  new ParseGeoPoint(0, 0);

        if(mClusterManager != null) {
            mClusterManager.clearItems();

            // Tracks the nearest located entry as an index into thumbnailList, not into
            // mapScrollList, since skipped entries make the two differ. -1 means no entry was
            // located.
            double mapDistanceTemp = Double.MAX_VALUE;
            int mapIndexTemp = -1;

            for(int i = 0 ; i < thumbnailListSize ; i++){

                // An entry with either coordinate exactly 0 is left out of the map, the scroll
                // list and shopIdList, so a point exactly on the equator or the prime meridian is
                // skipped too.
                double tempSelectedLat = thumbnailList.get(i).get_photo_lat();
                double tempSelectedLng = thumbnailList.get(i).get_photo_lng();

                // skip photos without a location
                if(tempSelectedLat == 0 || tempSelectedLng == 0)
                    continue;

                ParseGeoPoint tempPoint = new ParseGeoPoint(thumbnailList.get(i).get_photo_lat(), thumbnailList.get(i).get_photo_lng());

                // Strict less-than keeps the first of several equally near entries.
                if(tempParseGeoPoint.distanceInKilometersTo(tempPoint) < mapDistanceTemp){
                    mapDistanceTemp = tempParseGeoPoint.distanceInKilometersTo(tempPoint);
                    mapIndexTemp = i;
                }

                // Each unit copies the entry's coordinates and display fields, which the renderer
                // and the click handlers read.
                MapPhotoUnit tempMapPhotoUnit = new MapPhotoUnit(new LatLng(tempSelectedLat, tempSelectedLng), "test", 0);

                tempMapPhotoUnit.setThumbnailUrl(thumbnailList.get(i).get_thumbnail_photo_url());
                tempMapPhotoUnit.setNormalUrl(thumbnailList.get(i).get_photo_url());
                tempMapPhotoUnit.setPhotoID(thumbnailList.get(i).get_photo_id());
                tempMapPhotoUnit.setShopAddress(thumbnailList.get(i).get_shop_address());
                tempMapPhotoUnit.setShopName(thumbnailList.get(i).get_shop_name());
                tempMapPhotoUnit.setPhotoCount(thumbnailList.get(i).getPhotoCount());
                tempMapPhotoUnit.setWereHereZH(thumbnailList.get(i).getWereHereZH());
                tempMapPhotoUnit.setWereHereEN(thumbnailList.get(i).getWereHereEN());
                tempMapPhotoUnit.setPeopleCount(thumbnailList.get(i).getPeopleCount());
                tempMapPhotoUnit.setPhotoShopID(thumbnailList.get(i).getPhotoShopID());
                tempMapPhotoUnit.setBoolServiceFee(thumbnailList.get(i).getBoolServiceFee());
                tempMapPhotoUnit.setAreaLevelOne(thumbnailList.get(i).getAreaLevelOne());
                tempMapPhotoUnit.setAreaLevelTwo(thumbnailList.get(i).getAreaLevelTwo());
                tempMapPhotoUnit.setLowerRange(thumbnailList.get(i).getLowerRange());
                tempMapPhotoUnit.setUpperRange(thumbnailList.get(i).getUpperRange());

                tempMapPhotoUnit.setBranchName(thumbnailList.get(i).getBranchName());

                // add to scroll list
                mapScrollList.add(thumbnailList.get(i));

                // add to shop id list
                shopIdList.add(thumbnailList.get(i).getPhotoShopID());

                // Items are added without clustering each time; the single cluster call below
                // draws them all at once.
                mClusterManager.addItem(tempMapPhotoUnit);
            }

            mClusterManager.cluster();

            // if user already pick a search position
            if(AppPreferencesHelper.getPrefBoolSearchPosition())
            {
                // With a saved search position, distances are measured from that position. The
                // camera goes to the first listed entry at searchZoom, or to the search position
                // itself when no entry was located.
                ParseGeoPoint userSearchGeoPoint  = new ParseGeoPoint(AppPreferencesHelper.getPrefSearchPositionLat(), AppPreferencesHelper.getPrefSearchPositionLng());

                // setDistance writes into the shared entry objects, which also sit in
                // thumbnailList.
                for(int thumbnailIndex = 0; thumbnailIndex < mapScrollList.size() ; thumbnailIndex++){
                    ParseGeoPoint tempThumbnail = new ParseGeoPoint(mapScrollList.get(thumbnailIndex).get_photo_lat(), mapScrollList.get(thumbnailIndex).get_photo_lng());
                    mapScrollList.get(thumbnailIndex).setDistance(tempThumbnail.distanceInKilometersTo(userSearchGeoPoint));
                }

                if(mapScrollList.size() > 0)
                {
                    LatLng firstScrollLatLng = new LatLng(mapScrollList.get(0).get_photo_lat(), mapScrollList.get(0).get_photo_lng());
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(firstScrollLatLng, searchZoom));
                }
                else {
                    LatLng firstScrollLatLng = new LatLng(AppPreferencesHelper.getPrefSearchPositionLat(), AppPreferencesHelper.getPrefSearchPositionLng());
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(firstScrollLatLng, searchZoom));
                }
            }
            else if(mapIndexTemp != -1){
                // Otherwise, when some entry was located, distances are measured from the user
                // point and the camera goes to the first listed entry.
                ParseGeoPoint tempUserPoint = new ParseGeoPoint(tempParseGeoPoint.getLatitude(), tempParseGeoPoint.getLongitude());

                for(int thumbnailIndex = 0; thumbnailIndex < mapScrollList.size() ; thumbnailIndex++){
                    ParseGeoPoint tempThumbnail = new ParseGeoPoint(mapScrollList.get(thumbnailIndex).get_photo_lat(), mapScrollList.get(thumbnailIndex).get_photo_lng());

                    mapScrollList.get(thumbnailIndex).setDistance(tempThumbnail.distanceInKilometersTo(tempUserPoint));
                }

                if(mapScrollList.size() > 0)
                {
                    LatLng firstScrollLatLng = new LatLng(mapScrollList.get(0).get_photo_lat(), mapScrollList.get(0).get_photo_lng());
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(firstScrollLatLng, searchZoom));
                }
                else {
                    LatLng tempLatLng = new LatLng(thumbnailList.get(mapIndexTemp).get_photo_lat(), thumbnailList.get(mapIndexTemp).get_photo_lng());
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(tempLatLng, searchZoom));
                }
            }
            else if(thumbnailList.size() > 0) {
                // Reached when entries exist but none has two nonzero coordinates; the camera goes
                // to the first entry's raw coordinates.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(thumbnailList.get(0).get_photo_lat(), thumbnailList.get(0).get_photo_lng()), searchZoom));

                ParseGeoPoint tempUserPoint  = new ParseGeoPoint(thumbnailList.get(0).get_photo_lat(), thumbnailList.get(0).get_photo_lng());

                for(int thumbnailIndex = 0; thumbnailIndex < mapScrollList.size() ; thumbnailIndex++){
                    ParseGeoPoint tempThumbnail = new ParseGeoPoint(mapScrollList.get(thumbnailIndex).get_photo_lat(), mapScrollList.get(thumbnailIndex).get_photo_lng());

                    mapScrollList.get(thumbnailIndex).setDistance(tempThumbnail.distanceInKilometersTo(tempUserPoint));
                }
            }
            else {
                // With no entries at all, falls back to the default center and zoom.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLat, defaultLng), defaultZoom));
            }

            ((MainPageActivity)mContext).mapAdapterNotify();
        }
    }

    /**
     * Returning true marks the click as handled, so the map's default marker behaviour of
     * centering and opening the info window does not run.
     */
    @Override
    public boolean onClusterClick(Cluster<MapPhotoUnit> cluster) {

        handleClusterClick(cluster);
        return true;
    }

    /**
     * A tap on a cluster's info window is handled the same way as a tap on the cluster.
     */
    @Override
    public void onClusterInfoWindowClick(Cluster<MapPhotoUnit> cluster) {

        handleClusterClick(cluster);
    }

    /**
     * Item clicks pass true, so the host list scrolls to the tapped shop.
     */
    @Override
    public boolean onClusterItemClick(MapPhotoUnit item) {

        handleItemClick(item, true);
        return true;
    }

    /**
     * Same handling as a tap on the item marker itself.
     */
    @Override
    public void onClusterItemInfoWindowClick(MapPhotoUnit item) {
        handleItemClick(item, true);
    }

    /**
     * Opens the info window of the cluster that holds the given shop after a list scroll. It hides
     * the previous window, remembers the shop and finds the cluster marker by its tag. When the
     * shop is in mapScrollList it swaps the icon for the shop's photo, then sets the shop name as
     * title and totalCount as snippet.
     */
    public final void handleScrollCluster(LatLng photoLatLng, String strTempShopID, String shopName, int totalCount) {

        // hide previous detail marker
        if(previousDetailUnit != null){
            Marker hideDetailMarker = null;

            for (Marker item : mClusterManager.getMarkerCollection().getMarkers())
                if(item.getPosition().equals(previousDetailUnit.getPosition()))
                    hideDetailMarker = item;

            for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers())
            {
                String strShopID = (String)item.getTag();
                if(strShopID != null && strShopID.contains(previousDetailUnit.getPhotoShopID()))
                    hideDetailMarker = item;
            }

            if(hideDetailMarker != null)
                hideDetailMarker.hideInfoWindow();
        }

        // Only the position and the shop id are set, which is all the hide lookup reads later.
        MapPhotoUnit tempShopDetail = new MapPhotoUnit(photoLatLng, "test", 0);
        tempShopDetail.setPhotoShopID(strTempShopID);

        previousDetailUnit = tempShopDetail;

        // icon markers
        Marker newClusterMarker = null;
        int markerSize = 0;

        // check if cluster has been found or not
        for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers())
        {
            // Without a break, the last cluster whose tag contains the id wins. The number drawn
            // is the tag length divided by 10, so a 30-character tag shows 3. A tag shorter than
            // 10 characters gives 0, which skips the icon swap below.
            String strShopID = (String)item.getTag();
            if(strShopID != null && strShopID.contains(strTempShopID))
            {
                markerSize = strShopID.length() / 10;
                newClusterMarker = item;
            }
        }

        // check if item in scroll list
        int mapListSize = mapScrollList.size();
        // Stays -1 when the shop is not in mapScrollList, which also skips the icon swap.
        int indexScrollList = -1;

        for(int i = 0 ; i < mapListSize ; i++)
        {
            if(mapScrollList.get(i).getPhotoShopID().equals(strTempShopID))
            {
                indexScrollList = i;
                break;
            }
        }

        // replace cluster icon with the shop photo
        if(newClusterMarker != null) {
            // The icon is swapped only when both conditions hold; otherwise the current icon stays
            // and the window still opens below.
            if(markerSize > 0 && indexScrollList != -1) {
                // openFileInput throws FileNotFoundException, an IOException, when no cache file
                // exists, so an uncached shop goes to the catch block below, which loads the photo
                // with Glide.
                try {
                    // check if cached photo exists
                    FileInputStream fis = mContext.openFileInput("photo_" + strTempShopID + ".jpg");

                    if (fis != null) {
                        if(mContext.getResources() != null) {
                            // The cached JPEG is decoded at once and drawn into the cluster icon
                            // layout, with the count on its button.
                            Bitmap thumbnailBitmap = BitmapFactory.decodeStream(fis);
                            fis.close();

                            IconGenerator clusterEarthIconGenerator = new IconGenerator(activity);
                            View clusterEarthIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                            clusterEarthIconGenerator.setContentView(clusterEarthIconView);
                            clusterEarthIconGenerator.setBackground(null);
                            RoundedImageView clusterEarthThumbnail = (RoundedImageView) clusterEarthIconView.findViewById(R.id.map_icon_imageView);
                            clusterEarthThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                            clusterEarthThumbnail.setImageBitmap(thumbnailBitmap);
                            clusterEarthThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Button clusterMarkerTextView = (Button) clusterEarthIconView.findViewById(R.id.map_icon_button);
                            clusterMarkerTextView.setText("" + markerSize);
                            Bitmap clusterEarthBitmap = clusterEarthIconGenerator.makeIcon();
                            if (clusterEarthBitmap != null) {
                                BitmapDescriptor clusterEarthBmd = BitmapDescriptorFactory.fromBitmap(clusterEarthBitmap);
                                if (clusterEarthBmd != null)
                                    newClusterMarker.setIcon(clusterEarthBmd);
                            }
                        }
                    }
                    else {

                        if(mapScrollList.get(indexScrollList).get_photo_url() != null)
                        {
                            Uri thumbnailUri = Uri.parse(mapScrollList.get(indexScrollList).get_photo_url());

                            int finalMarkerSize = markerSize;

                            Glide.with(activity)
                                    .load(thumbnailUri)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                            // A result that arrives after onPause is dropped, and
                                            // the icon stays as it was.
                                            if (!boolResume)
                                                return;

                                            if (mContext.getResources() != null ) {
                                                Bitmap bitmap;
                                                // Bitmap.createBitmap rejects a width or height of 0
                                                // or less, and drawables such as plain colors report
                                                // -1, so such a result is drawn into a minimal
                                                // bitmap instead.
                                                if (resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                                                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
                                                } else {
                                                    bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                                }
                                                Canvas canvas = new Canvas(bitmap);
                                                // Stretching the drawable over the bitmap and
                                                // drawing it gives pixels that can be compressed
                                                // into the cache file.
                                                resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                                resource.draw(canvas);

                                                // cache scaled photo file
                                                FileOutputStream fos = null;
                                                try {
                                                    // MODE_PRIVATE overwrites any earlier file for this
                                                    // shop. If opening fails, the icon is still built,
                                                    // only not cached.
                                                    fos = mContext.openFileOutput("photo_" + strTempShopID + ".jpg", Context.MODE_PRIVATE);
                                                } catch (FileNotFoundException e) {
                                                    new StringBuilder().append("File not found: ").append(e.getMessage());
                                                }
                                                if (fos != null) {
                                                    try {
                                                        // The cached file is always 150x150 at JPEG quality
                                                        // 10, whatever the source aspect, so a 600x400 image
                                                        // is squashed to a square. Write and memory errors
                                                        // delete the partial file, so caching is best effort.
                                                        if (!Bitmap.createScaledBitmap(bitmap, 150, 150, true).compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                            throw new IOException();
                                                        }
                                                        fos.close();
                                                    } catch (Exception | OutOfMemoryError ignored) {
                                                        try {
                                                            fos.close();
                                                        } catch (Exception e2) {
                                                        }
                                                        mContext.deleteFile("photo_" + strTempShopID + ".jpg");
                                                    }
                                                }

                                                // create new marker
                                                IconGenerator clusterEarthIconGenerator = new IconGenerator(activity);
                                                View clusterEarthIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                                                clusterEarthIconGenerator.setContentView(clusterEarthIconView);
                                                clusterEarthIconGenerator.setBackground(null);
                                                RoundedImageView clusterEarthThumbnail = (RoundedImageView) clusterEarthIconView.findViewById(R.id.map_icon_imageView);
                                                clusterEarthThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                                                clusterEarthThumbnail.setImageDrawable(resource);
                                                clusterEarthThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                Button clusterMarkerTextView = (Button) clusterEarthIconView.findViewById(R.id.map_icon_button);
                                                clusterMarkerTextView.setText("" + finalMarkerSize);
                                                Marker clusterMarker = null;
                                                // The cluster is looked up again by tag when the
                                                // result arrives instead of reusing
                                                // newClusterMarker, and the icon is set only if a
                                                // cluster containing this shop id still exists.
                                                for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                                                    String strClusterShopID = (String) item.getTag();
                                                    if (strClusterShopID != null && strClusterShopID.contains(strTempShopID))
                                                        clusterMarker = item;
                                                }
                                                Bitmap clusterEarthBitmap = clusterEarthIconGenerator.makeIcon();
                                                if (clusterMarker != null && clusterEarthBitmap != null) {
                                                    BitmapDescriptor clusterEarthBmd = BitmapDescriptorFactory.fromBitmap(clusterEarthBitmap);
                                                    if (clusterEarthBmd != null)
                                                        clusterMarker.setIcon(clusterEarthBmd);
                                                }
                                            }
                                        }
                                    });
                        }
                        // default photo
                        else
                        {
                            IconGenerator clusterEarthIconGenerator = new IconGenerator(activity);
                            View clusterEarthIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                            clusterEarthIconGenerator.setContentView(clusterEarthIconView);
                            clusterEarthIconGenerator.setBackground(null);
                            RoundedImageView clusterEarthThumbnail = (RoundedImageView) clusterEarthIconView.findViewById(R.id.map_icon_imageView);
                            clusterEarthThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                            clusterEarthThumbnail.setImageResource(R.drawable.menu_photo_default_small);
                            clusterEarthThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Button clusterMarkerTextView = (Button) clusterEarthIconView.findViewById(R.id.map_icon_button);
                            clusterMarkerTextView.setText("" + markerSize);
                            Bitmap clusterEarthBitmap = clusterEarthIconGenerator.makeIcon();
                            if (clusterEarthBitmap != null) {
                                BitmapDescriptor clusterEarthBmd = BitmapDescriptorFactory.fromBitmap(clusterEarthBitmap);
                                if (clusterEarthBmd != null)
                                    newClusterMarker.setIcon(clusterEarthBmd);
                            }
                        }
                    }
                }
                catch (IOException e) {

                    // No cached photo: loads the entry's full photo URL, not its thumbnail URL,
                    // with Glide. The result is cached and drawn only if the fragment is still
                    // resumed when it arrives.
                    if(mapScrollList.get(indexScrollList).get_photo_url() != null)
                    {
                        Uri thumbnailUri = Uri.parse(mapScrollList.get(indexScrollList).get_photo_url());

                        // Copied to a local that is never reassigned, because the anonymous
                        // callback can capture only effectively final variables, and markerSize is
                        // reassigned in the loop above.
                        int finalMarkerSize = markerSize;
                        Glide.with(activity)
                                .load(thumbnailUri)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                        if (!boolResume)
                                            return;

                                        if (mContext.getResources() != null ) {
                                            Bitmap bitmap;
                                            if (resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                                                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
                                            } else {
                                                bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                            }
                                            Canvas canvas = new Canvas(bitmap);
                                            resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                            resource.draw(canvas);

                                            // cache scaled photo file
                                            FileOutputStream fos = null;
                                            try {
                                                // The file written here is the one openFileInput
                                                // reads for this shop on the next call, until onStop
                                                // deletes it.
                                                fos = mContext.openFileOutput("photo_" + strTempShopID + ".jpg", Context.MODE_PRIVATE);
                                            } catch (FileNotFoundException e) {
                                                new StringBuilder().append("File not found: ").append(e.getMessage());
                                            }
                                            if (fos != null) {
                                                try {
                                                    if (!Bitmap.createScaledBitmap(bitmap, 150, 150, true).compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                        throw new IOException();
                                                    }
                                                    fos.close();
                                                } catch (Exception | OutOfMemoryError ignored) {
                                                    try {
                                                        fos.close();
                                                    } catch (Exception e2) {
                                                    }
                                                    mContext.deleteFile("photo_" + strTempShopID + ".jpg");
                                                }
                                            }

                                            // create new marker
                                            IconGenerator clusterEarthIconGenerator = new IconGenerator(activity);
                                            View clusterEarthIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                                            clusterEarthIconGenerator.setContentView(clusterEarthIconView);
                                            clusterEarthIconGenerator.setBackground(null);
                                            RoundedImageView clusterEarthThumbnail = (RoundedImageView) clusterEarthIconView.findViewById(R.id.map_icon_imageView);
                                            clusterEarthThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                                            clusterEarthThumbnail.setImageDrawable(resource);
                                            clusterEarthThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            Button clusterMarkerTextView = (Button) clusterEarthIconView.findViewById(R.id.map_icon_button);
                                            clusterMarkerTextView.setText("" + finalMarkerSize);
                                            Marker clusterMarker = null;
                                            for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                                                String strClusterShopID = (String) item.getTag();
                                                if (strClusterShopID != null && strClusterShopID.contains(strTempShopID))
                                                    clusterMarker = item;
                                            }
                                            Bitmap clusterEarthBitmap = clusterEarthIconGenerator.makeIcon();
                                            if (clusterMarker != null && clusterEarthBitmap != null) {
                                                BitmapDescriptor clusterEarthBmd = BitmapDescriptorFactory.fromBitmap(clusterEarthBitmap);
                                                if (clusterEarthBmd != null)
                                                    clusterMarker.setIcon(clusterEarthBmd);
                                            }
                                        }
                                    }
                                });
                    }
                    // default photo
                    else
                    {
                        // An entry without a photo URL gets the default small photo, with the
                        // count drawn on the cluster icon.
                        IconGenerator clusterEarthIconGenerator = new IconGenerator(activity);
                        View clusterEarthIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                        clusterEarthIconGenerator.setContentView(clusterEarthIconView);
                        clusterEarthIconGenerator.setBackground(null);
                        RoundedImageView clusterEarthThumbnail = (RoundedImageView) clusterEarthIconView.findViewById(R.id.map_icon_imageView);
                        clusterEarthThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                        clusterEarthThumbnail.setImageResource(R.drawable.menu_photo_default_small);
                        clusterEarthThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Button clusterMarkerTextView = (Button) clusterEarthIconView.findViewById(R.id.map_icon_button);
                        clusterMarkerTextView.setText("" + markerSize);
                        Bitmap clusterEarthBitmap = clusterEarthIconGenerator.makeIcon();
                        if (clusterEarthBitmap != null) {
                            BitmapDescriptor clusterEarthBmd = BitmapDescriptorFactory.fromBitmap(clusterEarthBitmap);
                            if (clusterEarthBmd != null)
                                newClusterMarker.setIcon(clusterEarthBmd);
                        }
                    }
                }
            }

            // set data
            newClusterMarker.setTitle(shopName);
            // The snippet is the totalCount passed in, and the window opens even when the icon
            // swap above was skipped.
            newClusterMarker.setSnippet(String.valueOf(totalCount));
            newClusterMarker.showInfoWindow();
        }
    }

    /**
     * Opens the cluster's info window and scrolls the host list when every item has the same shop
     * name or the camera is already at maximum zoom. Otherwise it zooms in toward the cluster's
     * first item.
     */
    public final void handleClusterClick(Cluster<MapPhotoUnit> cluster) {
        float zoomLevel = (map.getMaxZoomLevel());
        // Copies the cluster's items into a list so they can be indexed; the first item's shop
        // name is the reference for the same-name check.
        List<MapPhotoUnit> sample = new ArrayList<MapPhotoUnit>(cluster.getItems());
        boolean isSameLocation = true;
        String strShopName = sample.get(0).getShopName();

        for (MapPhotoUnit temLocation : sample) {
            if (!temLocation.getShopName().equals(strShopName)) {
                isSameLocation = false;
                break;
            }
        }

        // Items that all share one name open the window at once, and so do mixed clusters when no
        // further zoom is possible.
        if(isSameLocation || map.getCameraPosition().zoom >= zoomLevel) {

            // find previous detail
            if(previousDetailUnit != null){
                Marker hideDetailMarker = null;

                for (Marker item : mClusterManager.getMarkerCollection().getMarkers())
                    if(item.getPosition().equals(previousDetailUnit.getPosition()))
                        hideDetailMarker = item;

                for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers())
                {
                    String strShopID = (String)item.getTag();
                    if(strShopID != null && strShopID.contains(previousDetailUnit.getPhotoShopID()))
                        hideDetailMarker = item;
                }

                if(hideDetailMarker != null)
                    hideDetailMarker.hideInfoWindow();
            }

            // The representative item is the first one with a positive photo count, or the first
            // item when none has one.
            int intPhotoIndex = 0;

            for(int i = 0 ; i < sample.size() ; i++){
                if(sample.get(i).getPhotoCount() > 0) {
                    intPhotoIndex = i;
                    break;
                }
            }

            // The remembered unit takes the cluster's own position and the representative's shop
            // id, which the hide lookup matches against the cluster tags.
            MapPhotoUnit tempShopDetail = new MapPhotoUnit(cluster.getPosition(), "test", 0);
            tempShopDetail.setPhotoShopID(sample.get(intPhotoIndex).getPhotoShopID());

            previousDetailUnit = tempShopDetail;

            // show details
            Marker showDetailMarker = null;

            // The tag lookup matches substrings without a break, so the last cluster whose tag
            // contains the id is used.
            for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers())
            {
                String strShopID = (String)item.getTag();
                if(strShopID != null && strShopID.contains(sample.get(intPhotoIndex).getPhotoShopID()))
                    showDetailMarker = item;
            }

            if(showDetailMarker != null)
            {
                // The window shows the representative's name and photo count, not the cluster
                // size, and the host list then scrolls to that shop.
                showDetailMarker.setTitle(sample.get(intPhotoIndex).getShopName());
                showDetailMarker.setSnippet(String.valueOf(sample.get(intPhotoIndex).getPhotoCount()));
                showDetailMarker.showInfoWindow();
            }

            // scroll position
            ((MainPageActivity)mContext).scrollMapList(sample.get(intPhotoIndex).getPhotoShopID());
        }
        else {
            // Below searchZoom the camera animates straight to searchZoom; at or above it, each
            // click zooms in one more level. With searchZoom at 16, zoom 10 goes to 16 and zoom 16
            // goes to 17. Both moves center on the first item, not on the cluster center.
            CameraPosition cameraPosition = map.getCameraPosition();
            if(cameraPosition.zoom < searchZoom) {
                CameraPosition newCp = new CameraPosition.Builder()
                        .target(new LatLng(sample.get(0).getPosition().latitude, sample.get(0).getPosition().longitude))
                        .zoom(searchZoom)
                        .build();
                map.animateCamera(CameraUpdateFactory
                        .newCameraPosition(newCp));
            }
            else {
                CameraPosition newCp = new CameraPosition.Builder()
                        .target(new LatLng(sample.get(0).getPosition().latitude, sample.get(0).getPosition().longitude))
                        .zoom(cameraPosition.zoom + 1)
                        .build();
                map.animateCamera(CameraUpdateFactory
                        .newCameraPosition(newCp));
            }
        }
    }

    /**
     * Hides the window opened before and opens the tapped item's window with its shop name and
     * photo count. It then pans the camera just off the item at the current zoom, and when
     * boolChnageMap is true asks the host to scroll its list to that shop.
     */
    public final void handleItemClick(MapPhotoUnit tempMapPhotoUnit, boolean boolChnageMap) {

        // find previous detail
        if(previousDetailUnit != null){
            Marker hideDetailMarker = null;

            for (Marker item : mClusterManager.getMarkerCollection().getMarkers())
                if(item.getPosition().equals(previousDetailUnit.getPosition()))
                    hideDetailMarker = item;

            for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers())
            {
                String strShopID = (String)item.getTag();
                if(strShopID != null && strShopID.contains(previousDetailUnit.getPhotoShopID()))
                    hideDetailMarker = item;
            }

            if(hideDetailMarker != null)
                hideDetailMarker.hideInfoWindow();
        }

        // Stored before the marker lookup, so the next call hides this item's window even if no
        // marker is found now.
        previousDetailUnit = tempMapPhotoUnit;

        // show details
        Marker tempItemMarker = null;

        // find item marker
        for (Marker item : mClusterManager.getMarkerCollection().getMarkers()) {
            // Exact LatLng equality with a break, so of several items at the same point only the
            // first marker opens its window.
            if(item.getPosition().equals(tempMapPhotoUnit.getPosition())) {
                tempItemMarker = item;
                break;
            }
        }

        // show item marker
        if(tempItemMarker != null)
        {
            tempItemMarker.setTitle(tempMapPhotoUnit.getShopName());
            tempItemMarker.setSnippet(String.valueOf(tempMapPhotoUnit.getPhotoCount()));
            tempItemMarker.showInfoWindow();
        }

        // The same 0.0001-degree shift away from the equator as in onPageScroll, but animated. For
        // example, 24.1477 becomes 24.1478.
        double addValue = 0.0001;
        double lat;
        double lng = tempMapPhotoUnit.getPosition().longitude;

        if(tempMapPhotoUnit.getPosition().latitude > 0)
            lat =  tempMapPhotoUnit.getPosition().latitude + addValue;
        else
            lat =  tempMapPhotoUnit.getPosition().latitude - addValue;

        // Keeps the current zoom, so a tap or a scroll only pans the map.
        float zoomValue = map.getCameraPosition().zoom;

        CameraPosition newCp = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom(zoomValue)
                .build();
        map.animateCamera(CameraUpdateFactory
                .newCameraPosition(newCp));

        if(boolChnageMap)
            ((MainPageActivity)mContext).scrollMapList(tempMapPhotoUnit.getPhotoShopID());
    }

    /**
     * Draws each item as a rounded photo thumbnail without a count and each cluster as a thumbnail
     * with its item count. Each render first sets a default icon, then replaces it with the shop's
     * cached file or with a Glide download that is then cached. It also tags each cluster marker
     * with its items' shop ids for the lookups in the fragment.
     */
    public class MapPhotoRenderer extends DefaultClusterRenderer<MapPhotoUnit> {

        /**
         * initClusterManager builds the renderer with true; when the value is false no group is
         * drawn as a cluster.
         */
        public boolean shouldCluster;
        public final IconGenerator mClusterIconGenerator = new IconGenerator(activity);
        public final RoundedImageView mClusterImageView;
        public final Button mClusterTextView;
        public final RoundedImageView mImageView;
        public final IconGenerator mIconGenerator = new IconGenerator(activity);

        /**
         * Must be built after onMapReady, since the base renderer takes the fragment's map and
         * mClusterManager. It prepares a cluster icon layout and a 44dp rounded image view, each
         * with its own IconGenerator.
         */
        public MapPhotoRenderer(boolean boolCluster, boolean boolFeed) {
            super(activity, map, mClusterManager);

            shouldCluster = boolCluster;

            View multiProfile = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterIconGenerator.setBackground(null);
            mClusterImageView = (RoundedImageView) multiProfile.findViewById(R.id.map_icon_imageView);
            mClusterImageView.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
            mClusterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mClusterTextView = (Button) multiProfile.findViewById(R.id.map_icon_button);

            // dp sizes become pixels through the density. The thumbnail side is (int)(44 * density
            // + 0.5), so 132 px at density 3.0. The padding is (int)(1.5 * density + 0.5), so 5
            // px, and the corner radius is 9 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            mImageView = new RoundedImageView(activity);
            mImageView.setCornerRadius(3 * density);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int dimension = (int) (44 * density + 0.5f);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(dimension, dimension));
            mImageView.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
            int padding = (int) (1.5 * density + 0.5);
            mImageView.setPadding(padding, padding, padding, padding);
            mIconGenerator.setContentView(mImageView);
            mIconGenerator.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
        }

        /**
         * Runs when the library places an item's marker, and does nothing while the fragment is
         * paused.
         */
        @Override
        public void onClusterItemRendered(MapPhotoUnit tempMapPhotoUnit, Marker marker) {

            if (!boolResume)
                return;

            // The people count is written on the button, but that button is hidden, so item icons
            // show only the photo.
            int markerSize = tempMapPhotoUnit.getPeopleCount();

            // A default photo icon is set right away, so the marker has a photo-style icon while
            // the real photo is read or downloaded.
            if (mContext.getResources() != null) {
                IconGenerator clusterIconGenerator = new IconGenerator(activity);
                // Item icons use the layout without a count, while clusters use map_icon_view with
                // a visible count.
                View clusterIconView = activity.getLayoutInflater().inflate(R.layout.map_cluster_icon_view_without_count, null);
                clusterIconGenerator.setContentView(clusterIconView);
                clusterIconGenerator.setBackground(null);
                RoundedImageView clusterThumbnail = (RoundedImageView) clusterIconView.findViewById(R.id.map_icon_imageView);
                clusterThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                Button clusterMarkerTextView = (Button) clusterIconView.findViewById(R.id.map_icon_button);
                clusterThumbnail.setImageResource(R.drawable.menu_photo_default_small);
                clusterMarkerTextView.setText("" + markerSize);
                clusterMarkerTextView.setVisibility(View.GONE);
                Bitmap clusterBitmap = clusterIconGenerator.makeIcon();
                BitmapDescriptor clusterBmd = BitmapDescriptorFactory.fromBitmap(clusterBitmap);
                if(marker != null && clusterBitmap !=null && clusterBmd != null)
                    marker.setIcon(clusterBmd);
            }

            // The cache file name is keyed by shop id, so items of the same shop share one cached
            // thumbnail.
            String strShopID = tempMapPhotoUnit.getPhotoShopID();

            // A missing cache file throws FileNotFoundException and lands in the catch block,
            // which downloads the thumbnail URL.
            try {
                // check if cached photo exists
                FileInputStream fis = mContext.openFileInput("photo_" + strShopID + ".jpg");

                if (fis != null) {
                    if(mContext.getResources() != null) {
                        // The cached JPEG is decoded during this call, so a shop that is already
                        // cached gets its photo icon straight away.
                        Bitmap thumbnailBitmap = BitmapFactory.decodeStream(fis);
                        fis.close();

                        IconGenerator clusterIconGenerator = new IconGenerator(activity);
                        View clusterIconView = activity.getLayoutInflater().inflate(R.layout.map_cluster_icon_view_without_count, null);
                        clusterIconGenerator.setContentView(clusterIconView);
                        clusterIconGenerator.setBackground(null);
                        RoundedImageView clusterThumbnail = (RoundedImageView) clusterIconView.findViewById(R.id.map_icon_imageView);
                        clusterThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                        Button clusterMarkerTextView = (Button) clusterIconView.findViewById(R.id.map_icon_button);
                        clusterThumbnail.setImageBitmap(thumbnailBitmap);
                        clusterMarkerTextView.setText("" + markerSize);
                        clusterMarkerTextView.setVisibility(View.GONE);
                        Bitmap clusterBitmap = clusterIconGenerator.makeIcon();
                        if(marker != null && clusterBitmap !=null){
                            BitmapDescriptor clusterBmd = BitmapDescriptorFactory.fromBitmap(clusterBitmap);
                            if(clusterBmd != null)
                            {
                                marker.setIcon(clusterBmd);
                            }
                        }
                    }
                }
                else {

                    if(tempMapPhotoUnit.getThumbnailUrl() != null)
                    {
                        Uri thumbnailUri = Uri.parse(tempMapPhotoUnit.getThumbnailUrl());

                        Glide.with(activity)
                                .load(thumbnailUri)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                        if (!boolResume)
                                            return;

                                        if (mContext.getResources() != null ) {
                                            Bitmap bitmap;
                                            if (resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                                                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
                                            } else {
                                                bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                            }
                                            Canvas canvas = new Canvas(bitmap);
                                            resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                            resource.draw(canvas);

                                            // cache scaled photo file
                                            FileOutputStream fos = null;
                                            try {
                                                fos = mContext.openFileOutput("photo_" + strShopID + ".jpg", Context.MODE_PRIVATE);
                                            } catch (FileNotFoundException e) {
                                                new StringBuilder().append("File not found: ").append(e.getMessage());
                                            }
                                            if (fos != null) {
                                                try {
                                                    if (!Bitmap.createScaledBitmap(bitmap, 150, 150, true).compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                        throw new IOException();
                                                    }
                                                    fos.close();
                                                } catch (Exception | OutOfMemoryError ignored) {
                                                    try {
                                                        fos.close();
                                                    } catch (Exception e2) {
                                                    }
                                                    mContext.deleteFile("photo_" + strShopID + ".jpg");
                                                }
                                            }

                                            // create new marker
                                            IconGenerator photoIconGenerator = new IconGenerator(activity);
                                            View photoIconView = activity.getLayoutInflater().inflate(R.layout.map_cluster_icon_view_without_count, null);
                                            photoIconGenerator.setContentView(photoIconView);
                                            photoIconGenerator.setBackground(null);
                                            RoundedImageView photoThumbnail = (RoundedImageView) photoIconView.findViewById(R.id.map_icon_imageView);
                                            photoThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                                            Button photoMarkerTextView = (Button) photoIconView.findViewById(R.id.map_icon_button);
                                            photoThumbnail.setImageDrawable(resource);
                                            photoMarkerTextView.setText("" + markerSize);
                                            photoMarkerTextView.setVisibility(View.GONE);

                                            Marker photoMarker = null;
                                            for (Marker item : mClusterManager.getMarkerCollection().getMarkers()) {
                                                if (item.getPosition().equals(marker.getPosition()))
                                                    photoMarker = item;
                                            }

                                            Bitmap photoBitmap = photoIconGenerator.makeIcon();
                                            if (photoMarker != null && photoBitmap != null) {
                                                BitmapDescriptor photoBmd = BitmapDescriptorFactory.fromBitmap(photoBitmap);
                                                if (photoBmd != null)
                                                    photoMarker.setIcon(photoBmd);
                                            }
                                        }
                                    }
                                });
                    }
                    // default photo
                    else
                    {
                        IconGenerator clusterIconGenerator = new IconGenerator(activity);
                        View clusterIconView = activity.getLayoutInflater().inflate(R.layout.map_cluster_icon_view_without_count, null);
                        clusterIconGenerator.setContentView(clusterIconView);
                        clusterIconGenerator.setBackground(null);
                        RoundedImageView clusterThumbnail = (RoundedImageView) clusterIconView.findViewById(R.id.map_icon_imageView);
                        clusterThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                        Button clusterMarkerTextView = (Button) clusterIconView.findViewById(R.id.map_icon_button);
                        clusterThumbnail.setImageResource(R.drawable.menu_photo_default_small);
                        clusterMarkerTextView.setText("" + markerSize);
                        clusterMarkerTextView.setVisibility(View.GONE);

                        Marker photoMarker = null;
                        for (Marker item : mClusterManager.getMarkerCollection().getMarkers()) {
                            if (item.getPosition().equals(marker.getPosition()))
                                photoMarker = item;
                        }

                        Bitmap photoBitmap = clusterIconGenerator.makeIcon();
                        if (photoMarker != null && photoBitmap != null) {
                            BitmapDescriptor photoBmd = BitmapDescriptorFactory.fromBitmap(photoBitmap);
                            if (photoBmd != null)
                                photoMarker.setIcon(photoBmd);
                        }
                    }
                }
            }
            catch (IOException e) {

                // No cached file: downloads the thumbnail URL, caches it scaled, and puts it on
                // the item marker at the same position if one is still there when the download
                // finishes.
                if(tempMapPhotoUnit.getThumbnailUrl() != null)
                {
                    Uri thumbnailUri = Uri.parse(tempMapPhotoUnit.getThumbnailUrl());

                    Glide.with(activity)
                            .load(thumbnailUri)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                    if (!boolResume)
                                        return;

                                    if (mContext.getResources() != null ) {
                                        Bitmap bitmap;
                                        if (resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                                            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
                                        } else {
                                            bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                        }
                                        Canvas canvas = new Canvas(bitmap);
                                        resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                        resource.draw(canvas);

                                        // cache scaled photo file
                                        FileOutputStream fos = null;
                                        try {
                                            // Writing the cache here lets the next render of this
                                            // shop read the file directly instead of downloading
                                            // again.
                                            fos = mContext.openFileOutput("photo_" + strShopID + ".jpg", Context.MODE_PRIVATE);
                                        } catch (FileNotFoundException e) {
                                            new StringBuilder().append("File not found: ").append(e.getMessage());
                                        }
                                        if (fos != null) {
                                            try {
                                                if (!Bitmap.createScaledBitmap(bitmap, 150, 150, true).compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                    throw new IOException();
                                                }
                                                fos.close();
                                            } catch (Exception | OutOfMemoryError ignored) {
                                                try {
                                                    fos.close();
                                                } catch (Exception e2) {
                                                }
                                                mContext.deleteFile("photo_" + strShopID + ".jpg");
                                            }
                                        }

                                        // create new marker
                                        IconGenerator photoIconGenerator = new IconGenerator(activity);
                                        View photoIconView = activity.getLayoutInflater().inflate(R.layout.map_cluster_icon_view_without_count, null);
                                        photoIconGenerator.setContentView(photoIconView);
                                        photoIconGenerator.setBackground(null);
                                        RoundedImageView photoThumbnail = (RoundedImageView) photoIconView.findViewById(R.id.map_icon_imageView);
                                        photoThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                                        Button photoMarkerTextView = (Button) photoIconView.findViewById(R.id.map_icon_button);
                                        photoThumbnail.setImageDrawable(resource);
                                        photoMarkerTextView.setText("" + markerSize);
                                        photoMarkerTextView.setVisibility(View.GONE);

                                        Marker photoMarker = null;
                                        // The marker is matched by position among the current item
                                        // markers. Of several items at one point, the last in the
                                        // collection gets the icon, and a marker no longer present
                                        // is left alone.
                                        for (Marker item : mClusterManager.getMarkerCollection().getMarkers()) {
                                            if (item.getPosition().equals(marker.getPosition()))
                                                photoMarker = item;
                                        }

                                        Bitmap photoBitmap = photoIconGenerator.makeIcon();
                                        if (photoMarker != null && photoBitmap != null) {
                                            BitmapDescriptor photoBmd = BitmapDescriptorFactory.fromBitmap(photoBitmap);
                                            if (photoBmd != null)
                                                photoMarker.setIcon(photoBmd);
                                        }
                                    }
                                }
                            });
                }
                // default photo
                else
                {
                    // An item without a thumbnail URL keeps the default photo.
                    IconGenerator clusterIconGenerator = new IconGenerator(activity);
                    View clusterIconView = activity.getLayoutInflater().inflate(R.layout.map_cluster_icon_view_without_count, null);
                    clusterIconGenerator.setContentView(clusterIconView);
                    clusterIconGenerator.setBackground(null);
                    RoundedImageView clusterThumbnail = (RoundedImageView) clusterIconView.findViewById(R.id.map_icon_imageView);
                    clusterThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                    Button clusterMarkerTextView = (Button) clusterIconView.findViewById(R.id.map_icon_button);
                    clusterThumbnail.setImageResource(R.drawable.menu_photo_default_small);
                    clusterMarkerTextView.setText("" + markerSize);
                    clusterMarkerTextView.setVisibility(View.GONE);

                    Marker photoMarker = null;
                    for (Marker item : mClusterManager.getMarkerCollection().getMarkers()) {
                        if (item.getPosition().equals(marker.getPosition()))
                            photoMarker = item;
                    }

                    Bitmap photoBitmap = clusterIconGenerator.makeIcon();
                    if (photoMarker != null && photoBitmap != null) {
                        BitmapDescriptor photoBmd = BitmapDescriptorFactory.fromBitmap(photoBitmap);
                        if (photoBmd != null)
                            photoMarker.setIcon(photoBmd);
                    }
                }
            }
        }

        /**
         * Runs when a cluster marker is placed. It tags the marker with its items' shop ids and
         * sets a default icon with the count and with the representative shop's name and photo
         * count. It then replaces the image with that shop's cached or downloaded photo.
         */
        @Override
        public void onClusterRendered(Cluster<MapPhotoUnit> cluster, Marker marker) {

            if (!boolResume)
                return;

            List<MapPhotoUnit> sample = new ArrayList<MapPhotoUnit>(cluster.getItems());

            // The representative is the first item with a positive photo count, or else the first
            // item; its shop id keys the photo file.
            int intRealPhotoIndex = 0;

            for(int i = 0 ; i < sample.size() ; i++){
                if(sample.get(i).getPhotoCount() > 0) {
                    intRealPhotoIndex = i;
                    break;
                }
            }

            // the tag holds all shop ids of the cluster
            String tempCluster = "";
            // For example, items with ids AAA and BBB give the tag AAABBB, which the contains
            // checks in the fragment match for either id.
            for(int j=0; j<sample.size(); j++) {
                tempCluster += sample.get(j).getPhotoShopID();
            }
            marker.setTag(tempCluster);

            // cluster.getSize() counts the items, so four photos show the number 4 on the icon.
            int markerSize = cluster.getSize();

            if (mContext.getResources() != null) {

                IconGenerator clusterIconGenerator = new IconGenerator(activity);
                View clusterIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                clusterIconGenerator.setContentView(clusterIconView);
                clusterIconGenerator.setBackground(null);
                RoundedImageView clusterThumbnail = (RoundedImageView) clusterIconView.findViewById(R.id.map_icon_imageView);
                clusterThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                Button clusterMarkerTextView = (Button) clusterIconView.findViewById(R.id.map_icon_button);
                clusterThumbnail.setImageResource(R.drawable.menu_photo_default_small);
                clusterMarkerTextView.setText("" + markerSize);
                Bitmap clusterBitmap = clusterIconGenerator.makeIcon();
                if(marker != null && clusterBitmap !=null){
                    BitmapDescriptor clusterBmd = BitmapDescriptorFactory.fromBitmap(clusterBitmap);
                    if(clusterBmd != null)
                        marker.setIcon(clusterBmd);

                    // Title and snippet come from the representative item, so the info window
                    // names one shop even for a cluster of several shops.
                    marker.setTitle(sample.get(intRealPhotoIndex).getShopName());
                    marker.setSnippet(String.valueOf(sample.get(intRealPhotoIndex).getPhotoCount()));
                }
            }

            // finalPhotoIndex is a copy that is never reassigned, so the Glide callbacks can
            // capture it; intRealPhotoIndex is reassigned in the loop above.
            String strShopID = sample.get(intRealPhotoIndex).getPhotoShopID();
            int finalPhotoIndex = intRealPhotoIndex;

            // As in the item callback, a missing cache file lands in the catch block.
            try {
                // check if cached photo exists
                FileInputStream fis = mContext.openFileInput("photo_" + strShopID + ".jpg");

                if (fis != null) {
                    if(mContext.getResources() != null) {

                        Bitmap thumbnailBitmap = BitmapFactory.decodeStream(fis);
                        fis.close();

                        IconGenerator clusterIconGenerator = new IconGenerator(activity);
                        View clusterIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                        clusterIconGenerator.setContentView(clusterIconView);
                        clusterIconGenerator.setBackground(null);
                        RoundedImageView clusterThumbnail = (RoundedImageView) clusterIconView.findViewById(R.id.map_icon_imageView);
                        clusterThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                        Button clusterMarkerTextView = (Button) clusterIconView.findViewById(R.id.map_icon_button);
                        clusterThumbnail.setImageBitmap(thumbnailBitmap);
                        clusterThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        clusterMarkerTextView.setText("" + markerSize);
                        Bitmap clusterBitmap = clusterIconGenerator.makeIcon();
                        if(marker != null && clusterBitmap !=null){
                            BitmapDescriptor clusterBmd = BitmapDescriptorFactory.fromBitmap(clusterBitmap);
                            if(clusterBmd != null)
                            {
                                marker.setIcon(clusterBmd);
                                marker.setTitle(sample.get(intRealPhotoIndex).getShopName());
                                marker.setSnippet(String.valueOf(sample.get(intRealPhotoIndex).getPhotoCount()));
                            }
                        }
                    }
                }
                else {

                    if(sample.get(intRealPhotoIndex).getThumbnailUrl() != null)
                    {
                        Uri thumbnailUri = Uri.parse(sample.get(intRealPhotoIndex).getThumbnailUrl());

                        Glide.with(activity)
                                .load(thumbnailUri)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                        if (!boolResume)
                                            return;

                                        if (mContext.getResources() != null ) {
                                            Bitmap bitmap;
                                            if (resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                                                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
                                            } else {
                                                bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                            }
                                            Canvas canvas = new Canvas(bitmap);
                                            resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                            resource.draw(canvas);

                                            // cache scaled photo file
                                            FileOutputStream fos = null;
                                            try {
                                                fos = mContext.openFileOutput("photo_" + strShopID + ".jpg", Context.MODE_PRIVATE);
                                            } catch (FileNotFoundException e) {
                                                new StringBuilder().append("File not found: ").append(e.getMessage());
                                            }
                                            if (fos != null) {
                                                try {
                                                    if (!Bitmap.createScaledBitmap(bitmap, 150, 150, true).compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                        throw new IOException();
                                                    }
                                                    fos.close();
                                                } catch (Exception | OutOfMemoryError ignored) {
                                                    try {
                                                        fos.close();
                                                    } catch (Exception e2) {
                                                    }
                                                    mContext.deleteFile("photo_" + strShopID + ".jpg");
                                                }
                                            }

                                            // create new marker
                                            Marker clusterMarker = null;
                                            // Found again by exact position among the current
                                            // cluster markers when the download finishes. The last
                                            // match wins, and nothing changes if none remains.
                                            for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                                                if (item.getPosition().equals(marker.getPosition()))
                                                    clusterMarker = item;
                                            }

                                            IconGenerator clusterEarthIconGenerator = new IconGenerator(activity);
                                            View clusterEarthIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                                            clusterEarthIconGenerator.setContentView(clusterEarthIconView);
                                            clusterEarthIconGenerator.setBackground(null);
                                            RoundedImageView clusterEarthThumbnail = (RoundedImageView) clusterEarthIconView.findViewById(R.id.map_icon_imageView);
                                            clusterEarthThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                                            clusterEarthThumbnail.setImageDrawable(resource);
                                            clusterEarthThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            Button clusterMarkerTextView = (Button) clusterEarthIconView.findViewById(R.id.map_icon_button);
                                            clusterMarkerTextView.setText("" + markerSize);
                                            Bitmap clusterEarthBitmap = clusterEarthIconGenerator.makeIcon();
                                            if(clusterMarker != null && clusterEarthBitmap != null)
                                            {
                                                BitmapDescriptor clusterEarthBmd = BitmapDescriptorFactory.fromBitmap(clusterEarthBitmap);
                                                if (clusterEarthBmd != null){
                                                    clusterMarker.setIcon(clusterEarthBmd);
                                                    clusterMarker.setTitle(sample.get(finalPhotoIndex).getShopName());
                                                    clusterMarker.setSnippet(String.valueOf(sample.get(finalPhotoIndex).getPhotoCount()));
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                    // default photo
                    else
                    {
                        Marker photoMarker = null;
                        for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                            if (item.getPosition().equals(marker.getPosition()))
                                photoMarker = item;
                        }

                        IconGenerator clusterIconGenerator = new IconGenerator(activity);
                        View clusterIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                        clusterIconGenerator.setContentView(clusterIconView);
                        clusterIconGenerator.setBackground(null);
                        RoundedImageView clusterThumbnail = (RoundedImageView) clusterIconView.findViewById(R.id.map_icon_imageView);
                        clusterThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                        Button clusterMarkerTextView = (Button) clusterIconView.findViewById(R.id.map_icon_button);
                        clusterThumbnail.setImageResource(R.drawable.menu_photo_default_small);
                        clusterThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        clusterMarkerTextView.setText("" + markerSize);
                        Bitmap clusterEarthBitmap = clusterIconGenerator.makeIcon();
                        if(photoMarker != null && clusterEarthBitmap != null)
                        {
                            BitmapDescriptor clusterEarthBmd = BitmapDescriptorFactory.fromBitmap(clusterEarthBitmap);
                            if (clusterEarthBmd != null){
                                photoMarker.setIcon(clusterEarthBmd);
                                photoMarker.setTitle(sample.get(intRealPhotoIndex).getShopName());
                                photoMarker.setSnippet(String.valueOf(sample.get(intRealPhotoIndex).getPhotoCount()));
                            }
                        }
                    }
                }
            }
            catch (IOException e) {

                // No cached file: downloads the representative's thumbnail URL, caches it and
                // draws it with the item count, then resets the title and snippet together with
                // the new icon.
                if(sample.get(intRealPhotoIndex).getThumbnailUrl() != null)
                {
                    Uri thumbnailUri = Uri.parse(sample.get(intRealPhotoIndex).getThumbnailUrl());

                    Glide.with(activity)
                            .load(thumbnailUri)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                    if (!boolResume)
                                        return;

                                    if (mContext.getResources() != null ) {
                                        Bitmap bitmap;
                                        if (resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                                            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
                                        } else {
                                            bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                        }
                                        Canvas canvas = new Canvas(bitmap);
                                        resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                        resource.draw(canvas);

                                        // cache scaled photo file
                                        FileOutputStream fos = null;
                                        try {
                                            fos = mContext.openFileOutput("photo_" + strShopID + ".jpg", Context.MODE_PRIVATE);
                                        } catch (FileNotFoundException e) {
                                            new StringBuilder().append("File not found: ").append(e.getMessage());
                                        }
                                        if (fos != null) {
                                            try {
                                                if (!Bitmap.createScaledBitmap(bitmap, 150, 150, true).compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                    throw new IOException();
                                                }
                                                fos.close();
                                            } catch (Exception | OutOfMemoryError ignored) {
                                                try {
                                                    fos.close();
                                                } catch (Exception e2) {
                                                }
                                                mContext.deleteFile("photo_" + strShopID + ".jpg");
                                            }
                                        }

                                        // create new marker
                                        Marker photoMarker = null;
                                        for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                                            if (item.getPosition().equals(marker.getPosition()))
                                                photoMarker = item;
                                        }

                                        IconGenerator clusterEarthIconGenerator = new IconGenerator(activity);
                                        View clusterEarthIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                                        clusterEarthIconGenerator.setContentView(clusterEarthIconView);
                                        clusterEarthIconGenerator.setBackground(null);
                                        RoundedImageView clusterEarthThumbnail = (RoundedImageView) clusterEarthIconView.findViewById(R.id.map_icon_imageView);
                                        clusterEarthThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                                        clusterEarthThumbnail.setImageDrawable(resource);
                                        clusterEarthThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        Button clusterMarkerTextView = (Button) clusterEarthIconView.findViewById(R.id.map_icon_button);
                                        clusterMarkerTextView.setText("" + markerSize);
                                        Bitmap clusterEarthBitmap = clusterEarthIconGenerator.makeIcon();
                                        if(photoMarker != null && clusterEarthBitmap != null)
                                        {
                                            BitmapDescriptor clusterEarthBmd = BitmapDescriptorFactory.fromBitmap(clusterEarthBitmap);
                                            if (clusterEarthBmd != null){
                                                photoMarker.setIcon(clusterEarthBmd);
                                                photoMarker.setTitle(sample.get(finalPhotoIndex).getShopName());
                                                photoMarker.setSnippet(String.valueOf(sample.get(finalPhotoIndex).getPhotoCount()));
                                            }
                                        }
                                    }
                                }
                            });
                }
                // default photo
                else
                {
                    // A cluster whose representative has no thumbnail URL keeps the default photo,
                    // still with its count, title and snippet.
                    Marker photoMarker = null;
                    for (Marker item : mClusterManager.getClusterMarkerCollection().getMarkers()) {
                        if (item.getPosition().equals(marker.getPosition()))
                            photoMarker = item;
                    }

                    IconGenerator clusterIconGenerator = new IconGenerator(activity);
                    View clusterIconView = activity.getLayoutInflater().inflate(R.layout.map_icon_view, null);
                    clusterIconGenerator.setContentView(clusterIconView);
                    clusterIconGenerator.setBackground(null);
                    RoundedImageView clusterThumbnail = (RoundedImageView) clusterIconView.findViewById(R.id.map_icon_imageView);
                    clusterThumbnail.setBackground(mContext.getResources().getDrawable(R.drawable.menu_photo_view_bg_small));
                    Button clusterMarkerTextView = (Button) clusterIconView.findViewById(R.id.map_icon_button);
                    clusterThumbnail.setImageResource(R.drawable.menu_photo_default_small);
                    clusterThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    clusterMarkerTextView.setText("" + markerSize);
                    Bitmap clusterEarthBitmap = clusterIconGenerator.makeIcon();
                    if(photoMarker != null && clusterEarthBitmap != null)
                    {
                        BitmapDescriptor clusterEarthBmd = BitmapDescriptorFactory.fromBitmap(clusterEarthBitmap);
                        if (clusterEarthBmd != null){
                            photoMarker.setIcon(clusterEarthBmd);
                            photoMarker.setTitle(sample.get(intRealPhotoIndex).getShopName());
                            photoMarker.setSnippet(String.valueOf(sample.get(intRealPhotoIndex).getPhotoCount()));
                        }
                    }
                }
            }
        }

        /**
         * A group of one is always drawn as a plain item marker, and nothing clusters when
         * shouldCluster is false.
         */
        @Override
        public boolean shouldRenderAsCluster(Cluster cluster) {
            // Make 2 or more items to cluster
            return shouldCluster && cluster.getSize() > 1;
        }
    }

    /**
     * Runnable that decides whether to show the map survey popup. It looks up the current user's
     * first map-mode survey row in the background and shows the popup only when that lookup fails
     * with the error_server_db message.
     */
    public Runnable exploreSearchResultSurvey = new Runnable() {

        @Override
        public void run() {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("ExploreSearchResultSurvey");
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.whereEqualTo("mode", "map");
            // A found row, with a null error, does nothing. The popup path needs an error whose
            // message equals the error_server_db string resource exactly.
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    if(e != null) {
                        if (e.getMessage().equals(mContext.getString(R.string.error_server_db))) {

                            if (boolResume) {

                                // Further conditions: the fragment is resumed, the user has
                                // searched, the survey has not been shown yet, and the host's
                                // drawer index is 1.
                                if(AppPreferencesHelper.getPrefBoolHasSearch()
                                        && !AppPreferencesHelper.getPrefBoolHasShowExploreSurvey()
                                        && ((MainPageActivity)mContext).returnDrawerIndex() == 1)
                                {
                                    // The shown flag is set before the popup opens, so the survey
                                    // appears at most once while that flag stays set.
                                    AppPreferencesHelper.setPrefBoolHasShowExploreSurvey(true);

                                    FragmentManager fm = getFragmentManager();
                                    PopUpExploreSearchResultDialogFragment popup = PopUpExploreSearchResultDialogFragment.newInstance("map");
                                    // The popup cannot be dismissed for its first 2000 ms; then a
                                    // Handler on the current thread's looper makes it cancelable.
                                    popup.setCancelable(false);
                                    popup.show(fm, "explore search result survey");

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            popup.setCancelable(true);
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }
                }
            });
        }
    };

}
