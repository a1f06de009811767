package com.obnovo.menu.ui.navigationdrawer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExploreMapFragment;
import com.obnovo.menu.ui.explore.ExploreSearchActivity;
import com.obnovo.menu.ui.explore.ExploreShopFragment;
import com.obnovo.menu.ui.explore.ExploreUserFragment;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.parse.CountCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DrawerExploreFragment extends Fragment {

    public Context mContext;


    public ParseGeoPoint userGeoPoint;
    public FusedLocationProviderClient mFusedLocationClient;

    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    public LinkedList<String> thumbnailIDList = new LinkedList<>();

    public LinkedList<Follow> userList = new LinkedList<>();
    public LinkedList<Follow> userTotalList = new LinkedList<>();

    public ProgressBar mProgressbar;
    public View mProgressBarBackground;

    public boolean boolShowProgressbar = true;

    public TextView tvSearchText;
    public ImageView ivSearchClose;
    public RelativeLayout orderLayout;

    public RelativeLayout searchTextLayout;
    public RelativeLayout photoIconLayout;
    public RelativeLayout listIconLayout;
    public RelativeLayout mapIconLayout;
    public RelativeLayout userIconLayout;
    public RelativeLayout exploreHeadLayout;

    public List<String> arrayPriceSuggestion;

    public ExploreMapFragment exploreMapFragment = new ExploreMapFragment();
    public ExploreShopFragment exploreShopFragment = new ExploreShopFragment();
    public ExploreUserFragment exploreUserFragment = new ExploreUserFragment();
    public boolean boolTypeIsShop = false;
    public boolean boolShowMap = false;
    public int SEARCH_MODE_PHOTO = 0;
    public int SEARCH_MODE_LIST = 1;
    public int SEARCH_MODE_MAP = 2;
    public int SEARCH_MODE_USER = 3;
    public int searchModeIndex = 0;

    public void shopRefresh() {
        if (getActivity() != null) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The location fetch is asynchronous and queryNewSearch below does not wait for
                // it. That query sees the userGeoPoint from an earlier fetch, or null on the first
                // one.
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (getActivity() != null) {
                                    // Permission can be revoked between the request and this
                                    // callback, so it is checked again before the location is
                                    // stored.
                                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        // A null last location leaves the stored coordinates and
                                        // userGeoPoint unchanged.
                                        if (location != null) {
                                            AppPreferencesHelper.setPrefUserLat((float) location.getLatitude());
                                            AppPreferencesHelper.setPrefUserLong((float) location.getLongitude());
                                            userGeoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
                                        }
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // On failure the stored coordinates become 0,0, but userGeoPoint
                                // keeps its previous value.
                                AppPreferencesHelper.setPrefUserLat((float) 0);
                                AppPreferencesHelper.setPrefUserLong((float) 0);
                            }
                        });
            }
        }

        boolShowProgressbar = false;

        queryNewSearch(false, false);
    }

    public final void navToExploreSearch() {
        if (getActivity()!= null) {
            Intent singleUserSearch = new Intent(mContext, ExploreSearchActivity.class);

            if (searchModeIndex == SEARCH_MODE_PHOTO) {
                singleUserSearch.putExtra("mode", "photo");
            } else if (searchModeIndex == SEARCH_MODE_LIST) {
                singleUserSearch.putExtra("mode", "list");
            } else if (searchModeIndex == SEARCH_MODE_MAP) {
                singleUserSearch.putExtra("mode", "map");
            } else if (searchModeIndex == SEARCH_MODE_USER)
                singleUserSearch.putExtra("mode", "user");

            if (AppPreferencesHelper.getPrefSearchString().length() > 0)
                singleUserSearch.putExtra("search_content", AppPreferencesHelper.getPrefSearchString());

            if (AppPreferencesHelper.getPrefBoolSearchPosition())
                singleUserSearch.putExtra("search_position", AppPreferencesHelper.getPrefSearchPositionString());
            if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
                // The pairs below are the bounds setNewSearch stores for suggestion indexes 5 down
                // to 1, so "search_price" returns that index. For example, 501 to 1000 was stored
                // for index 2 and is sent as 2. Any other pair, including the unfiltered 0 to
                // 2000, is sent as 0.
                if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100)
                    singleUserSearch.putExtra("search_price", 5);
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300)
                    singleUserSearch.putExtra("search_price", 4);
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500)
                    singleUserSearch.putExtra("search_price", 3);
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000)
                    singleUserSearch.putExtra("search_price", 2);
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000)
                    singleUserSearch.putExtra("search_price", 1);
                else
                    singleUserSearch.putExtra("search_price", 0);
            } else
                singleUserSearch.putExtra("search_price", 0);

            // Launched through the activity, so the result with request code 101 is delivered to
            // the activity's onActivityResult rather than to this fragment's.
            getActivity().startActivityForResult(singleUserSearch, 101);
        }
    }

    public void setNewSearch(final String strTempSearchContent, String strPlace, final int index, boolean boolRecord) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "Search");
        // The current user is dereferenced directly, so this requires a logged-in user.
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, ParseUser.getCurrentUser().getObjectId());
        AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.SEARCH, eventValue);

        MenuUtils.completeDailyMission(mContext, "search");

        // Paging offsets and seen photo IDs are reset so the new search starts from its first
        // page.
        photoSkip = 0;
        photoSearchSkip = 0;
        thumbnailIDList.clear();

        ivSearchClose.setVisibility(View.VISIBLE);

        mProgressBarBackground.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.VISIBLE);

        AppPreferencesHelper.setPrefSearchString(strTempSearchContent);
        AppPreferencesHelper.setPrefBoolHasShowExploreSurvey(false);

        tvSearchText.setText("");
        tvSearchText.setTextColor(ContextCompat.getColor(mContext, 2131099802));

        // arrayPriceSuggestion.get(index) throws if index is outside the suggestion list. Index 0
        // must exist for the hint check below.
        new StringBuilder().append("tvSearchText price = ").append(arrayPriceSuggestion.get(index)).append(", ").append(index);

        if (!strTempSearchContent.isEmpty()) {
            tvSearchText.append(strTempSearchContent);
            if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                    new StringBuilder().append("tvSearchText has search position length > 0 , ")
                            .append(AppPreferencesHelper.getPrefSearchPositionString());
                    tvSearchText.append(", " + AppPreferencesHelper.getPrefSearchPositionString());
                    tvSearchText.append(", " + arrayPriceSuggestion.get(index));
                } else
                    tvSearchText.append(", " + arrayPriceSuggestion.get(index));
            } else {
                tvSearchText.append(", " + arrayPriceSuggestion.get(index));
            }

            // The flag is cached once the server reports the mission done, which skips this count
            // on later searches. If the count fails, nothing is cached and the count runs again on
            // the next search.
            if (!AppPreferencesHelper.getPrefBoolCompleteNewbieSearchMission()) {
                ParseQuery<ParseObject> countNewbieSearchMission = ParseQuery.getQuery("CompleteMission");
                countNewbieSearchMission.whereEqualTo("user", ParseUser.getCurrentUser());
                countNewbieSearchMission.whereEqualTo("category", "newbie");
                countNewbieSearchMission.whereEqualTo("type", "search");
                countNewbieSearchMission.whereEqualTo("completed", true);

                countNewbieSearchMission.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null) {
                            // A count of zero means the mission is not yet complete for this user,
                            // so it is completed with the keyword.
                            if (count == 0) {
                                MenuUtils.completeNewbieMission(mContext, "search", strTempSearchContent);
                            } else
                                AppPreferencesHelper.setPrefBoolCompleteNewbieSearchMission(true);
                        }
                    }
                });
            }
        } else {
            if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                    tvSearchText.append(AppPreferencesHelper.getPrefSearchPositionString());
                    tvSearchText.append(", " + arrayPriceSuggestion.get(index));
                } else
                    tvSearchText.append(arrayPriceSuggestion.get(index));
            } else
                tvSearchText.append(arrayPriceSuggestion.get(index));
        }

        // The text equals only the first suggestion when there is no keyword, no position and
        // index 0. In that case the hint is shown in a muted color and the close button is hidden,
        // as if no search were active.
        if (tvSearchText.getText().toString().equals(arrayPriceSuggestion.get(0))) {
            tvSearchText.setText(strSearchHint);
            tvSearchText.setTextColor(Color.parseColor("#66333333"));

            ivSearchClose.setVisibility(View.GONE);
        }

        // Index 0 means no price filter, so the flag is cleared and the full 0 to 2000 range is
        // stored. Indexes 1 to 5 map to fixed ranges that navToExploreSearch maps back to the same
        // index. An index above 5 sets the flag but leaves the previous bounds in place.
        if (index == 0) {
            AppPreferencesHelper.setPrefBoolSearchPrice(false);
            AppPreferencesHelper.setPrefSearchPriceLowerBound(0);
            AppPreferencesHelper.setPrefSearchPriceUpperBound(2000);
        } else {
            AppPreferencesHelper.setPrefBoolSearchPrice(true);
            if (index == 1) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(1000);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(2000);
            } else if (index == 2) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(501);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(1000);
            } else if (index == 3) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(301);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(500);
            } else if (index == 4) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(101);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(300);
            } else if (index == 5) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(0);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(100);
            }
        }

        if (boolRecord)
            sendSearchRecord();

        // The list sort order goes back to its first option for every new search, before any query
        // runs.
        listModeOrder = 0;
        exploreShopFragment.resetOrderIndex();
        setListOrderText();

        // The active result type gets the custom query and the other type gets the default one, so
        // both tabs hold results for the same search.
        if (boolTypeIsShop) {
            queryCustomShop(strTempSearchContent);
            queryDefaultPhotoSearch(strTempSearchContent);
            if (searchModeIndex == SEARCH_MODE_LIST)
                exploreShopFragment.setView();
        } else {
            exploreShopFragment.setBoolScrollTop(true);
            setPhotoSearchInfo();
            queryCustomPhotoSearch(strTempSearchContent);
            queryDefaultShop(strTempSearchContent);
        }

        // A non-empty keyword always re-queries users. With an empty keyword, a position or a
        // price filter clears the user lists instead of querying.
        if (strTempSearchContent.length() > 0) {
            exploreUserFragment.resetQueryStatus();
            queryDefaultUser(strTempSearchContent);
        } else {
            if (AppPreferencesHelper.getPrefBoolSearchPosition() || index != 0) {
                userList.clear();
                userTotalList.clear();
                exploreUserFragment.userList.clear();
                exploreUserFragment.usertotalList.clear();
                if (searchModeIndex == SEARCH_MODE_USER) {
                    exploreUserFragment.setView();
                    // No user query runs in this branch, so the spinner shown at the start of the
                    // search is hidden here when the user tab is open.
                    mProgressbar.setVisibility(View.GONE);
                    mProgressBarBackground.setVisibility(View.GONE);
                }
            } else {
                exploreUserFragment.resetQueryStatus();
                queryDefaultUser("");
            }
        }

    }

    /**
     * All header controls are toggled together, so none can start a new mode or search while they
     * are disabled.
     */
    private void setSearchTitleClickable(boolean boolClickable) {
        searchTextLayout.setClickable(boolClickable);
        photoIconLayout.setClickable(boolClickable);
        listIconLayout.setClickable(boolClickable);
        mapIconLayout.setClickable(boolClickable);
        userIconLayout.setClickable(boolClickable);
        orderLayout.setClickable(boolClickable);
    }

    /**
     * Measured in dp and converted to pixels with the display density inside the animations.
     */
    public int headHeight = 107;
    public boolean boolHeadAnimation = false;

    public boolean isHeadAnimate() {
        return boolHeadAnimation;
    }

    public void hideMapHead() {
        // This runs even when the map has no thumbnails and the head stays in place.
        if (boolShowMap) {
            exploreMapFragment.setUserLocation(false);
            exploreMapFragment.setShowNewsearch();
        }
        if (exploreMapFragment != null) {
            if (exploreMapFragment.thumbnailList.size() > 0) {

                // boolHeadAnimation stops a second slide from starting while one is running. It is
                // cleared only in onAnimationEnd.
                if (boolShowMap && !boolHeadAnimation && exploreHeadLayout.getVisibility() == View.VISIBLE) {
                    hideCardView();

                    boolHeadAnimation = true;
                    exploreMapFragment.moveUpSearchBtnMargin();

                    Animation animation = null;
                    animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            int newMargin = headHeight;
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) exploreHeadLayout.getLayoutParams();
                            p.leftMargin = 0;
                            // The margin slides from 0 to minus headHeight dp. At density 3 and
                            // time 1 this is -107 * 3 + 0.5 = -320.5, which the int cast truncates
                            // toward zero to -320 px.
                            p.topMargin = (int) (-newMargin * interpolatedTime * mContext.getResources().getDisplayMetrics
                                    ().density + 0.5f);
                            p.rightMargin = 0;
                            p.bottomMargin = 0;
                            exploreHeadLayout.setLayoutParams(p);
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };

                    animation.setDuration(500);
                    exploreHeadLayout.startAnimation(animation);


                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The head becomes GONE only after the slide ends, and it keeps its
                            // negative top margin. resetHeadLayoutMargin restores it.
                            exploreHeadLayout.setVisibility(View.GONE);
                            boolHeadAnimation = false;
                        }
                    });
                }
            }
        }
    }

    public void showMapHead() {
        if (exploreMapFragment != null) {
            if (exploreMapFragment.thumbnailList.size() > 0) {

                if (boolShowMap && !boolHeadAnimation && exploreHeadLayout.getVisibility() == View.GONE) {

                    boolHeadAnimation = true;
                    // The head is made visible before the slide starts, so the whole slide-down
                    // can be seen.
                    exploreHeadLayout.setVisibility(View.VISIBLE);
                    exploreMapFragment.resetSearchBtnMargin();

                    Animation animation = null;
                    animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            int newMargin = headHeight;
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) exploreHeadLayout.getLayoutParams();
                            p.leftMargin = 0;
                            // The margin slides from minus headHeight dp back to 0. At density 3
                            // it starts at -320 px and ends at 0.
                            p.topMargin = (int) ((-newMargin + newMargin * interpolatedTime) * mContext.getResources().getDisplayMetrics
                                    ().density + 0.5f);
                            p.rightMargin = 0;
                            p.bottomMargin = 0;
                            exploreHeadLayout.setLayoutParams(p);
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };

                    animation.setDuration(500);
                    exploreHeadLayout.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            boolHeadAnimation = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Clears the negative top margin left by hideMapHead, so the head is back in place when next
     * shown.
     */
    public final void resetHeadLayoutMargin() {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) exploreHeadLayout.getLayoutParams();
        p.leftMargin = 0;
        p.topMargin = 0;
        p.rightMargin = 0;
        p.bottomMargin = 0;
        exploreHeadLayout.setLayoutParams(p);

    }

    public String strSearchHint = "";

    public int photoSkip = 0;
    public int photoSearchSkip = 0;
    public String strPhotoSearchPosition = "";

    /**
     * An empty string means no position filter for photo searches.
     */
    public final void setPhotoSearchInfo() {
        if (getActivity() != null) {
            if (AppPreferencesHelper.getPrefBoolSearchPosition())
                strPhotoSearchPosition = AppPreferencesHelper.getPrefSearchPositionString();
            else
                strPhotoSearchPosition = "";
        }
    }

    public int listModeOrder = 0;

    public final void sendSearchRecord() {
        if (getActivity() != null) {
            // A record is saved only when a keyword, a position or a price filter is set. A blank
            // search is not recorded.
            if (AppPreferencesHelper.getPrefSearchString().length() > 0 || AppPreferencesHelper.getPrefBoolSearchPosition() || AppPreferencesHelper.getPrefBoolSearchPrice()) {
                ParseObject exploreSearchRecord = new ParseObject("exploreSearchRecord");
                exploreSearchRecord.put("user", ParseUser.getCurrentUser());

                if (AppPreferencesHelper.getPrefSearchString().length() > 0) {
                    exploreSearchRecord.put("keyword", AppPreferencesHelper.getPrefSearchString());
                }

                if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                    if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                        exploreSearchRecord.put("location", AppPreferencesHelper.getPrefSearchPositionString());
                    }
                }

                // The GPS point is the last fetched location and may come from before this search.
                if (userGeoPoint != null) {
                    exploreSearchRecord.put("locationGPS", new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()));
                }


                if (searchModeIndex == SEARCH_MODE_PHOTO) {
                    exploreSearchRecord.put("mode", "photo");
                } else if (searchModeIndex == SEARCH_MODE_LIST) {
                    // The list mode is recorded as "restaurant", while navToExploreSearch passes
                    // "list" for the same mode.
                    exploreSearchRecord.put("mode", "restaurant");
                } else if (searchModeIndex == SEARCH_MODE_MAP) {
                    exploreSearchRecord.put("mode", "map");
                } else if (searchModeIndex == SEARCH_MODE_USER) {
                    exploreSearchRecord.put("mode", "user");
                } else {
                    exploreSearchRecord.put("mode", "error");
                }

                if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
                    // The full 0 to 2000 range is treated as no range and is not written.
                    if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000) {

                    } else {
                        exploreSearchRecord.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                        exploreSearchRecord.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
                    }

                }

                // Anyone can read the record, and only the current user can write it.
                ParseACL acl = new ParseACL();
                acl.setPublicReadAccess(true);
                acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                exploreSearchRecord.setACL(acl);

                exploreSearchRecord.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // Save errors are not shown or retried.
                        if (e != null) {
                            new StringBuilder().append("error = ").append(e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Photo mode is the base mode. Back from any other mode returns to photo, and only photo mode
     * lets back leave the screen.
     */
    public boolean boolCanBack() {
        if (searchModeIndex == SEARCH_MODE_PHOTO) {
            return false;
        } else
            return true;
    }

    public void setBackPressed() {
        // Uses the photo icon's own click handling, so leaving a mode goes through the same path
        // as tapping that icon.
        photoIconLayout.performClick();
    }

    public final void sendSearchModeGA(String strMode) {
        // "Search Mode" is the mode-switch button itself and is logged as a click. Any other value
        // is logged as the chosen mode.
        if (strMode.equals("Search Mode")) {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "SwitchModeClick", "click", ParseUser.getCurrentUser().getObjectId());
        } else
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "SwitchMode", strMode, ParseUser.getCurrentUser().getObjectId());
    }
}
