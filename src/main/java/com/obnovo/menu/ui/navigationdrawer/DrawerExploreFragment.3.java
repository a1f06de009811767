package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExplorePhotoFragment;
import com.obnovo.menu.ui.explore.PopUpIntroFindTargetUserDialogFragment;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DrawerExploreFragment extends Fragment{

    public ExplorePhotoFragment explorePhotoFragment = new ExplorePhotoFragment();

    public Context mContext;

    public FirebaseAnalytics mFirebaseAnalytics;

    //search mode
    public int SEARCH_MODE_PHOTO = 0;

    public int searchModeIndex = 0;

    public int listModeOrder = 0;

    public String strPhotoSearchPosition = "";

    public TextView tvOrder;

    public ParseGeoPoint userGeoPoint;

    public int photoSkip = 0;

    public ProgressBar mProgressbar;

    public View mProgressBarBackground;

    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();

    public LinkedList<String> thumbnailIDList = new LinkedList<>();

    public TextSwitcher tvBroadcast;

    public boolean boolQueryFirstPhoto = false;

    public boolean boolResume = false;

    public boolean boolBroadCast = false;

    public Handler broadcastHandler;

    public RelativeLayout broadcastLayout;

    public ArrayList<String> broadcastArrayList = new ArrayList<>();

    public ArrayList<String> broadcastPhotoIDList = new ArrayList<>();

    public ArrayList<String> broadcastMealIDList = new ArrayList<>();

    public int broadcastIndex = 0;

    public boolean hasReceivedSearchContent = false;

    public String strNotificationSearchContent = "";

    public String strNotificationSearchLocation = "";

    public float notificationSearchLat = 0;

    public float notificationSearchLng = 0;

    public int notificationSearchLowerRange = 0;

    public int notificationSearchUpperRange = 0;

    public boolean boolFirstQueryBroadcast = true;

    public final void executeSearch(){

        // Cleared first so the same notification content is not run again.
        hasReceivedSearchContent = false;

        // Only these five exact bounds map to a range; any other pair keeps index 0. For example,
        // lower 301 and upper 500 give index 3.
        int rangeIndex = 0;

        if((notificationSearchLowerRange) == 1000 && (notificationSearchUpperRange) == 2000){
            rangeIndex = 1;
        }else if((notificationSearchLowerRange) == 501 && (notificationSearchUpperRange) == 1000){
            rangeIndex = 2;
        }else if((notificationSearchLowerRange) == 301 && (notificationSearchUpperRange) == 500){
            rangeIndex = 3;
        }else if((notificationSearchLowerRange) == 101 && (notificationSearchUpperRange) == 300){
            rangeIndex = 4;
        }else if((notificationSearchLowerRange) == 0 && (notificationSearchUpperRange) == 100){
            rangeIndex = 5;
        }

        // A blank location or the hint text counts as no location, so the saved search position is
        // cleared instead of set.
        if(strNotificationSearchLocation != null && strNotificationSearchLocation.length() > 0 && !strNotificationSearchLocation.equals(getString(R.string.search_position_hint))){

            AppPreferencesHelper.setPrefBoolSearchPosition(true);
            AppPreferencesHelper.setPrefSearchPositionString(strNotificationSearchLocation);

            if(strNotificationSearchLocation.equals(mContext.getString(R.string.strMyLocation))){
                if(userGeoPoint != null){
                    AppPreferencesHelper.setPrefSearchPositionString(strNotificationSearchLocation);
                    AppPreferencesHelper.setPrefSearchPositionLat((float) userGeoPoint.getLatitude());
                    AppPreferencesHelper.setPrefSearchPositionLng((float)userGeoPoint.getLongitude());
                }else{
                    AppPreferencesHelper.setPrefBoolSearchPosition(false);
                    AppPreferencesHelper.setPrefSearchPositionString("");
                    AppPreferencesHelper.setPrefSearchPositionLat((float)0);
                    AppPreferencesHelper.setPrefSearchPositionLng((float)0);
                }
            }else if(notificationSearchLat != 0 && notificationSearchLng != 0){

                AppPreferencesHelper.setPrefBoolSearchPosition(true);
                AppPreferencesHelper.setPrefSearchPositionLat((float) notificationSearchLat);
                AppPreferencesHelper.setPrefSearchPositionLng((float)notificationSearchLng);
            }else{
                Geocoder coder = new Geocoder(mContext);
                List<Address> address;

                try {
                    // Up to five matches are requested but only the first is used. The flag and
                    // name saved above stay set on success; no match or an IOException clears all
                    // four position preferences.
                    address = coder.getFromLocationName(strNotificationSearchLocation, 5);

                    if (address != null && address.size() > 0) {
                        Address location = address.get(0);

                        double loc_lat = location.getLatitude();
                        double loc_lng = location.getLongitude();

                        AppPreferencesHelper.setPrefSearchPositionLat((float) loc_lat);
                        AppPreferencesHelper.setPrefSearchPositionLng((float) loc_lng);

                    }else{
                        AppPreferencesHelper.setPrefBoolSearchPosition(false);
                        AppPreferencesHelper.setPrefSearchPositionString("");
                        AppPreferencesHelper.setPrefSearchPositionLat((float)0);
                        AppPreferencesHelper.setPrefSearchPositionLng((float)0);
                    }
                } catch (IOException e) {
                    AppPreferencesHelper.setPrefBoolSearchPosition(false);
                    AppPreferencesHelper.setPrefSearchPositionString("");
                    AppPreferencesHelper.setPrefSearchPositionLat((float)0);
                    AppPreferencesHelper.setPrefSearchPositionLng((float)0);

                    e.printStackTrace();
                }

            }
        }else{
            AppPreferencesHelper.setPrefBoolSearchPosition(false);
            AppPreferencesHelper.setPrefSearchPositionString("");
            AppPreferencesHelper.setPrefSearchPositionLat((float)0);
            AppPreferencesHelper.setPrefSearchPositionLng((float)0);
        }
        AppPreferencesHelper.setPrefBoolHasSearch(true);

        setNewSearch(strNotificationSearchContent, strPhotoSearchPosition, rangeIndex, false);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Set before any async work so callbacks can tell whether the fragment is still visible
        // when they finish.
        boolResume = true;

        // The user location is refreshed only when both stored coordinates are non-zero; otherwise
        // any earlier value is kept.
        if((AppPreferencesHelper.getPrefUserLat() != (float)0) &&
                (AppPreferencesHelper.getPrefUserLong() != (float)0)){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(),AppPreferencesHelper.getPrefUserLong());
        }

        if(getActivity() != null){
            mFirebaseAnalytics.setCurrentScreen(getActivity(),"ExploreFragment", null);
        }
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("needSelectKey", true);

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.service_get_broadcast_from_admin), parms, new FunctionCallback< ArrayList<HashMap<String, Object>> >() {
            public void done(ArrayList<HashMap<String, Object>> broadcastResultArray, ParseException e) {
                // On error, the previous broadcast lists and visibility are left as they were.
                if (e == null) {

                    broadcastArrayList.clear();
                    broadcastPhotoIDList.clear();
                    broadcastMealIDList.clear();

                    // The three broadcast lists stay parallel by index. A missing key adds "" so
                    // the positions still line up.
                    for(int i = 0; i < broadcastResultArray.size(); i++){

                        HashMap<String,Object> mapTemp = broadcastResultArray.get(i);

                        String mealID = "";

                        if(mapTemp.containsKey("mealId")){

                            mealID = (String) mapTemp.get("mealId");

                        }

                        String photoID = "";

                        if(mapTemp.containsKey("photoId")){

                            photoID = (String) mapTemp.get("photoId");

                        }

                        String strContent = "";

                        if(mapTemp.containsKey("content")){

                            strContent = (String) mapTemp.get("content");

                        }

                        broadcastPhotoIDList.add(photoID);
                        broadcastMealIDList.add(mealID);
                        broadcastArrayList.add(strContent);

                    }

                    // Slide animations are only set when there is more than one message to switch
                    // between.
                    if(broadcastArrayList.size() > 1){
                        Animation a1 = AnimationUtils.loadAnimation(mContext, R.anim.explore_broadcast_slide_in_top);
                        Animation a2 = AnimationUtils.loadAnimation(mContext, R.anim.explore_broadcast_slide_out_bottom);
                        tvBroadcast.setInAnimation(a1);
                        tvBroadcast.setOutAnimation(a2);
                    }

                    if(broadcastPhotoIDList.size() > 0){

                        boolBroadCast = true;

                        if(searchModeIndex == SEARCH_MODE_PHOTO){

                            // The first successful fetch shows item 0. Each later resume advances
                            // one item and wraps. For example, with 3 items, index 2 becomes 3 and
                            // then resets to 0.
                            if(boolFirstQueryBroadcast){
                                boolFirstQueryBroadcast = false;
                            }else{
                                broadcastIndex += 1;
                            }

                            if(broadcastIndex >= broadcastArrayList.size()){
                                broadcastIndex = 0;
                            }

                            tvBroadcast.setText(broadcastArrayList.get(broadcastIndex));
                            broadcastLayout.setVisibility(View.VISIBLE);

                            setModeView(false);

                            if(broadcastHandler != null){
                                if(broadcastPhotoIDList.size() > 1){
                                    // The pending runnable is removed before posting, so repeated
                                    // resumes don't stack rotations. The text only rotates every
                                    // 6000 ms when there is more than one item.
                                    broadcastHandler.removeCallbacks(broadcastRunnable);
                                    broadcastHandler.postDelayed(broadcastRunnable, 6000);
                                }
                            }

                        }
                    }else{

                        boolBroadCast = false;

                        broadcastLayout.setVisibility(View.GONE);
                    }

                }
            }
        });

        //pop up intro
        if(AppPreferencesHelper.getPrefBoolPromoteTargetUser()){
            if(!AppPreferencesHelper.getPrefBoolHasPromoteTargetUserInExplore()){
                // Marked as shown before showing, so the intro appears at most once. This requires
                // mContext to be a MainPageActivity.
                AppPreferencesHelper.setPrefBoolHasPromoteTargetUserInExplore(true);
                PopUpIntroFindTargetUserDialogFragment popupIntroFindTargetDialog = new PopUpIntroFindTargetUserDialogFragment();
                popupIntroFindTargetDialog.show(((MainPageActivity) mContext).getSupportFragmentManager(), "intro find target user");
            }
        }

    }

    public final void navToBroadcastPhoto(String mealID, String photoID){

        ArrayList<String> photoObjectID = new ArrayList<>();
        // The target activity gets a one-item list, and currentNumber 0 points at that single
        // photo.
        photoObjectID.add(photoID);

        Intent singlePhotoIntent = new Intent(mContext, MealScrollViewActivity.class);
        singlePhotoIntent.putExtra("photo_object_id", photoID);
        singlePhotoIntent.putExtra("currentNumber", 0);
        singlePhotoIntent.putStringArrayListExtra("photo_id", photoObjectID);
        singlePhotoIntent.putExtra("ga_from", "FromExploreBroadcast");
        singlePhotoIntent.putExtra("queryMeal", true);
        singlePhotoIntent.putExtra("boolScrollToCertainIndex", true);
        singlePhotoIntent.putExtra("index_object_id", mealID);

        mContext.startActivity(singlePhotoIntent);

    }

    @Override
    public void onStop(){

        super.onStop();

        // Pending query callbacks check this flag and skip their UI updates after the fragment
        // stops.
        boolResume = false;
        if(broadcastHandler != null){
            // Stops the broadcast rotation while the fragment is not visible.
            broadcastHandler.removeCallbacks(broadcastRunnable);
        }
    }

    public final void setListOrderText(){
        // 0 is popular, 1 is newest and 2 is distance. Any other value leaves the label unchanged.
        if(listModeOrder == 0){
            tvOrder.setText(mContext.getString(R.string.explore_order_popular));
        }else if(listModeOrder == 1){
            tvOrder.setText(mContext.getString(R.string.explore_order_newest));
        }else if(listModeOrder == 2){
            tvOrder.setText(mContext.getString(R.string.explore_order_distance));
        }
    }

    public void queryDefaultPhotoFirst(){

        if(boolQueryFirstPhoto){
            return;
        }


        thumbnailList.clear();
        thumbnailIDList.clear();

        // The guard is set before the async call so a repeat call returns at once while the
        // request is in flight. It stays true after success and is reset only on error, which
        // allows a retry.
        boolQueryFirstPhoto = true;

        final Map<String, Object> parms = new HashMap<String, Object>();

        parms.put("skip",photoSkip);

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.service_get_popular_photo), parms, new FunctionCallback<List<ParseObject>>() {
            public void done(List<ParseObject> photoArrayResult, ParseException e) {
                if (e == null) {

                    for(int i = 0; i < photoArrayResult.size(); i++){
                        // Photos are de-duplicated by objectId, so a repeated id in the result
                        // adds only one thumbnail.
                        if(!thumbnailIDList.contains(photoArrayResult.get(i).getObjectId())){

                            thumbnailIDList.add(photoArrayResult.get(i).getObjectId());

                            ThumbnailPhoto oneThumbnailPhoto = new ThumbnailPhoto();

                            oneThumbnailPhoto.set_photo_id(photoArrayResult.get(i).getObjectId());

                            if(photoArrayResult.get(i).containsKey("mealID")){
                                oneThumbnailPhoto.setStrMealID(photoArrayResult.get(i).getString("mealID"));
                            }
                            
                            if(photoArrayResult.get(i).containsKey("photoCount")){
                                oneThumbnailPhoto.setMealPhotoCount(photoArrayResult.get(i).getInt("photoCount"));
                            }

                            if(photoArrayResult.get(i).containsKey("favorLevel")){

                                // Only favorLevel 4 marks the photo as recommended.
                                if(photoArrayResult.get(i).getInt("favorLevel") == 4){
                                    oneThumbnailPhoto.setBoolRecommend(true);
                                }

                            }

                            if(photoArrayResult.get(i).containsKey("firstPhoto")){

                                ParseObject photoImageObject = photoArrayResult.get(i).getParseObject("firstPhoto");

                                if(photoImageObject.containsKey("thumbnail")){

                                    ParseFile photoFile = (ParseFile) photoImageObject.get("thumbnail");

                                    if(photoFile != null){

                                        oneThumbnailPhoto.set_thumbnail_photo_url(photoFile.getUrl());
                                    }

                                }

                                oneThumbnailPhoto.setStrFirstPhotoID(photoImageObject.getObjectId());

                                oneThumbnailPhoto.setCreateDate(photoImageObject.getCreatedAt());

                                if(photoImageObject.containsKey("image")){

                                    ParseFile photoFile = (ParseFile) photoImageObject.get("image");

                                    oneThumbnailPhoto.set_photo_url(photoFile.getUrl());
                                }

                                if(photoImageObject.containsKey("video")){
                                    oneThumbnailPhoto.setBoolVideo(true);
                                }


                            }

                            if(photoArrayResult.get(i).containsKey("restaurant")){

                                ParseObject shopObject = photoArrayResult.get(i).getParseObject("restaurant");

                                oneThumbnailPhoto.setPhotoShopID(shopObject.getObjectId());

                                if(shopObject.containsKey("name")){
                                    oneThumbnailPhoto.set_shop_name(shopObject.getString("name"));
                                }

                                // A restaurant with no "verified" key is treated as verified.
                                if(!shopObject.containsKey("verified")){
                                    oneThumbnailPhoto.setBoolPhotoShopVerified(true);
                                }else{
                                    oneThumbnailPhoto.setBoolPhotoShopVerified(shopObject.getBoolean("verified"));
                                }


                            }

                            thumbnailList.add(oneThumbnailPhoto);

                        }
                    }
                    // Results reach the child fragment only while this fragment is resumed;
                    // otherwise they stay in thumbnailList.
                    if(boolResume){
                        // The skip is the raw result count, duplicates included, not the number of
                        // thumbnails kept.
                        photoSkip = photoArrayResult.size();

                        explorePhotoFragment.thumbnailList.clear();
                        explorePhotoFragment.thumbnailList.addAll(thumbnailList);

                        if(searchModeIndex == SEARCH_MODE_PHOTO){
                            explorePhotoFragment.setView();
                        }
                    }

                    boolQueryFirstPhoto = true;
                } else {

                    boolQueryFirstPhoto = false;

                }

                // Runs on both success and error, so the progress overlay is never left showing
                // while in photo mode.
                if(boolResume && searchModeIndex == SEARCH_MODE_PHOTO){
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                    setSearchTitleClickable(true);
                }
            }
        });
    }



}
