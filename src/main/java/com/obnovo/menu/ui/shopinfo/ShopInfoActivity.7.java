package com.obnovo.menu.ui.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.InjectView;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.Booking.BookingListActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.Camera.PhotoEditActivity;
import com.soundcloud.android.crop.Crop;
import com.obnovo.menu.ui.multipost.MultiPostMenu;
import com.obnovo.menu.ui.multipost.PopUpShopMenuDialogFragment;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen for a single shop: bookmark button state, navigation to photos, booking, reports and web
 * pages, and the photo-upload flow.
 */
public class ShopInfoActivity extends MenuBaseActivity implements OnMapReadyCallback {

    @InjectView(R.id.shop_collect_btn)
    RelativeLayout btnBookmark;
    @InjectView(R.id.bookmark_text)
    TextView tvBookmark;
    @InjectView(R.id.iv_bookmark)
    ImageView ivBookmark;

    private Activity activity;
    private ParseObject restaurantObject;
    private String strShopID, strShopName= "", strBranchName = "", strShopPhoneNumber = "", strShopAddress = "", strShopBookingName = "";
    private ArrayList<String> photoIDArray = new ArrayList<>(), mealObjectIDArray = new ArrayList<>(), userComeList = new ArrayList<>();
    private LinkedList<MultiPostMenu> menuList = new LinkedList<>();
    private String strWebsite = "";
    private boolean boolExistOpeningCondition = false;
    private Tracker tracker;

    /**
     * Opens the photo pager at photoID's position in photoIDArray. An unknown photoID does
     * nothing. mealObjectIDArray is read position for position alongside photoIDArray.
     */
    public void navToShopPhotoPageView(final String photoID, final String indexObjectID) {
        final int index = photoIDArray.indexOf(photoID);

        if (index != -1) {
            // The cached meal IDs are used only when they reach this index. Otherwise they are
            // fetched from "Meals" first.
            if (mealObjectIDArray.size() > 0 && index < mealObjectIDArray.size()) {
                Intent pintent = new Intent(activity,SearchPhotoPageViewActivity.class);
                pintent.putExtra("photo_object_id",mealObjectIDArray.get(index));
                pintent.putExtra("currentNumber",index);
                pintent.putStringArrayListExtra("photo_id",mealObjectIDArray);
                pintent.putExtra("queryMeal", true);
                pintent.putExtra("boolScrollToCertainIndex",true);
                pintent.putExtra("index_object_id", indexObjectID);
                pintent.putExtra("ga_from", "From Shop Photo Page");
                startActivity(pintent);
            } else {
                // Resolve the meal object IDs for the photo IDs before opening the page view
                ParseQuery query = ParseQuery.getQuery("Meals");

                query.whereContainedIn("mealID",photoIDArray);
                // Raises the query limit above one row per requested ID. For example, 30 photo IDs
                // give a limit of 130.
                query.setLimit(photoIDArray.size() + 100);

                query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> objects, ParseException e) {
                        if (e == null) {

                            // Pre-filled with "" so each result can be placed by its position in
                            // photoIDArray rather than by query order. Slots with no match stay
                            // "".
                            ArrayList<String> objectID = new ArrayList<>();

                            for (int i = 0; i < objects.size(); i++) {
                                objectID.add("");
                            }

                            for (int i = 0; i < objects.size(); i++) {
                                String mealID = objects.get(i).getString("mealID");

                                int index = photoIDArray.indexOf(mealID);

                                // Positions at or beyond the slot count are skipped, since set()
                                // would throw IndexOutOfBoundsException.
                                if ( index != -1 && index < objectID.size()) {
                                    objectID.set(index, objects.get(i).getObjectId());
                                }

                            }

                            // If the tapped photo has no slot, or the query failed, nothing opens
                            // and nothing is shown to the user.
                            if (index != -1 && index < objectID.size()) {
                                Intent pintent = new Intent(activity,SearchPhotoPageViewActivity.class);
                                pintent.putExtra("photo_object_id",objectID.get(index));
                                pintent.putExtra("currentNumber",index);
                                pintent.putStringArrayListExtra("photo_id",objectID);
                                pintent.putExtra("queryMeal", true);
                                pintent.putExtra("boolScrollToCertainIndex",true);
                                pintent.putExtra("index_object_id", indexObjectID);
                                pintent.putExtra("ga_from", "From Shop Photo Page");
                                startActivity(pintent);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Refuses to start a new post while an upload is flagged as running. Otherwise it resets the
     * draft prefs and opens the photo picker.
     */
    public void navToAddPhoto () {

        Me.restorePrefs(this);

        if (Me.getPrefBoolUploadMeal()) {
            MenuUtils.toast(this, getString(R.string.multi_post_uploading_message));
        } else {

            Me.restorePrefs(this);

            Me.setPrefBoolShopAddPhoto(true);
            Me.setPrefStrMealID("");
            Me.setPrefStrPhotoCategory("");
            Me.setPrefStrPhotoNewCategory("");

            // Without a loaded restaurant, the shop fields are blanked so values from an earlier
            // shop are not reused.
            if (restaurantObject != null) {
                Me.setPrefPhotoShopName(restaurantObject.getString("name"));
                Me.setPrefPhotoShopID(restaurantObject.getObjectId());
            } else {
                Me.setPrefPhotoShopName("");
                Me.setPrefPhotoShopID("");
            }

            Intent intent =  new Intent(this,MultiSelectPhotoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            Uri uri = result.getData();
            Cursor cursor = null;
            Log.d("MENU", "requestCode " + requestCode);
            switch (requestCode) {
                case 1:
                    try {

                        String path;
                        try {
                            // ExifInterface is built from a file path here, so the content Uri is
                            // first resolved through the MediaStore DATA column.
                            String[] proj = {MediaStore.Images.Media.DATA};
                            cursor = getApplicationContext().getContentResolver().query(uri,proj,null,null,null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            path = cursor.getString(column_index);
                        } finally {
                            // Closed in finally so the cursor is released even when the column
                            // lookup throws.
                            if (cursor != null) cursor.close();
                        }

                        ExifInterface intf = new ExifInterface(path);
                        String attrLATITUDE = intf.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        String attrLATITUDE_REF = intf.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                        String attrLONGITUDE = intf.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        String attrLONGITUDE_REF = intf.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                        double LATITUDE,LONGITUDE;
                        Log.d("MENU", "lat = " + attrLATITUDE + " , " + attrLATITUDE_REF);
                        Log.d("MENU", "lng = " + attrLONGITUDE + " , " + attrLONGITUDE_REF);

                        // All four GPS tags must be present. Otherwise the coordinates fall back
                        // to 0, which is read below as "no location".
                        if((attrLATITUDE !=null) && (attrLATITUDE_REF !=null) && (attrLONGITUDE != null) && (attrLONGITUDE_REF !=null))
                        {
                            // Any reference other than "N" (or "E" below) is taken as south (or
                            // west) and negated.
                            if(attrLATITUDE_REF.equals("N"))
                                LATITUDE = convertToDegree(attrLATITUDE);
                            else
                                LATITUDE = 0 - convertToDegree(attrLATITUDE);

                            if(attrLONGITUDE_REF.equals("E"))
                                LONGITUDE = convertToDegree(attrLONGITUDE);
                            else
                                LONGITUDE = 0 - convertToDegree(attrLONGITUDE);
                        }
                        else
                        {
                            LATITUDE =0;
                            LONGITUDE =0;
                        }

                        Log.d("MENU", "lat = " + LATITUDE);
                        Log.d("MENU", "lng = " + LONGITUDE);

                        // A coordinate of exactly 0 on either axis counts as missing. Earlier
                        // photo-location prefs are then left as they were.
                        if (LATITUDE != 0 && LONGITUDE != 0) {
                            Me.setPrefBoolPhotoLocation(true);
                            Me.setPrefPhotoLat((float) LATITUDE);
                            Me.setPrefPhotoLong((float) LONGITUDE);
                        }

                    }
                    catch (IOException e){
                        Log.d("MENU", e.getMessage());
                    }

                    // Cropping runs whether or not a location was found.
                    cropPic(uri, 1, 1);
                    break;
                // Results under 6709 are read as crop output and passed on to photo editing.
                case 6709:
                    handleCroppedImage(Crop.getOutput(result));
                    break;
            }
        }
    }

    // Converts an EXIF rational "deg/x,min/y,sec/z" value into decimal degrees
    private double convertToDegree(String stringDMS){
        double result;

        String[] DMS = stringDMS.split(",", 3);

        // Expects three comma-separated "num/den" parts. Fewer parts, or non-numeric text, throws
        // an unchecked exception that the IOException handler does not catch.
        String[] stringD = DMS[0].split("/",2);
        double D0 = Double.valueOf(stringD[0]);
        double D1 = Double.valueOf(stringD[1]);

        // A zero denominator gives Infinity or NaN here rather than an exception.
        double degrees = D0/D1;

        String[] stringM = DMS[1].split("/",2);
        double M0 = Double.valueOf(stringM[0]);
        double M1 = Double.valueOf(stringM[1]);

        double minutes = M0/M1;

        String[] stringS = DMS[2].split("/",2);
        double S0 = Double.valueOf(stringS[0]);
        double S1 = Double.valueOf(stringS[1]);

        double seconds = S0/S1;

        // For example, "25/1,2/1,3000/100" gives 25 + 2/60 + 30/3600 ≈ 25.041667.
        result = degrees + (minutes/60) + (seconds/3600);

        return result;


    }

    private void cropPic(Uri uri, int x, int y) {
        // Always writes to the same "cropped" file in the cache dir. It is started from activity,
        // so the result comes back through onActivityResult.
        Crop.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(activity);
    }

    private void handleCroppedImage(Uri uri) {
        Log.d("MENU", "" + uri.toString());

        navToFilterPhoto(uri);

    }

    private void navToFilterPhoto(Uri uri) {

        Intent intent = new Intent(activity, PhotoEditActivity.class);
        intent.putExtra("crop_uri", uri.toString());
        startActivity(intent);

    }

    private void navToReserve () {
        // Booking opens only when a booking name is set. restaurantObject is dereferenced without
        // a null check in this branch.
        if (strShopBookingName != null && strShopBookingName.length() > 0) {
            Intent intent = new Intent(activity, ShopReserveActivity.class);
            intent.putExtra("shop_name", strShopName);
            intent.putExtra("shop_booking_name",strShopBookingName);
            intent.putExtra("shop_id", restaurantObject.getObjectId());
            startActivity(intent);
        }
    }

    private void navToShopUserComeActivity () {
        if (userComeList.size() > 0) {
            Intent intent = new Intent(activity, ShopUserComeActivity.class);
            intent.putStringArrayListExtra("user_id", userComeList);
            startActivity(intent);
        }
    }

    private void navToShopContact() {
        StringBuilder strBuilderShopUrl = new StringBuilder();

        // User and restaurant IDs are added as u and r only when both are known. Otherwise the
        // bare portal page opens.
        if (ParseUser.getCurrentUser() != null && restaurantObject != null) {
            strBuilderShopUrl.append("https://shop-portal.example/");
            strBuilderShopUrl.append("?u=");
            strBuilderShopUrl.append(ParseUser.getCurrentUser().getObjectId());
            strBuilderShopUrl.append("&r=");
            strBuilderShopUrl.append(restaurantObject.getObjectId());
        } else {
            strBuilderShopUrl.append("https://shop-portal.example/");
        }

        Intent intent = new Intent(activity, ShopWebViewActivity.class);
        intent.putExtra("booking_url",strBuilderShopUrl.toString());
        startActivity(intent);
    }

    private void navToBookingList() {
        Intent intent = new Intent(activity, BookingListActivity.class);
        intent.putExtra("scroll_index", 1);
        startActivity(intent);
    }

    /**
     * Builds a prefilled form URL. A field with no value still sends its entry key with nothing
     * after it.
     */
    private void navToShopReport() {
        if (restaurantObject != null && ParseUser.getCurrentUser() != null) {

            String strShopName1 = "";
            String strShopAddress1 = "";
            String strShopPhoneNumber1 = "";
            String strShopStatus = "";

            if (strShopName != null && strShopName.length() > 0) {
                strShopName1 = "&entry.1282311462=" + strShopName;
            } else {
                strShopName1 = "&entry.1282311462";
            }

            if (strShopAddress != null && strShopAddress.length() > 0) {
                strShopAddress1 = "&entry.1810401938=" + strShopAddress;
            } else {
                strShopAddress1 = "&entry.1810401938";
            }

            if (strShopPhoneNumber != null && strShopPhoneNumber.length() > 0) {
                strShopPhoneNumber1 = "&entry.681654512=" + strShopPhoneNumber;
            } else {
                strShopPhoneNumber1 = "&entry.681654512";
            }

            // Status is prefilled only when opening data exists. One of two fixed encoded values
            // is chosen from "permanentlyClosed".
            if (boolExistOpeningCondition) {
                if (restaurantObject.getBoolean("permanentlyClosed")) {
                    strShopStatus = "&entry.285184433" + "=%E5%B7%B2%E6%AD%87%E6%A5%AD";
                } else {
                    strShopStatus = "&entry.285184433" + "=%E6%AD%A3%E5%B8%B8%E7%87%9F%E6%A5%AD";
                }
            } else {
                strShopStatus = "&entry.285184433";
            }

            StringBuilder strBuilderShopReportUrl = new StringBuilder();
            strBuilderShopReportUrl.append("https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform");
            strBuilderShopReportUrl.append("?entry.722594524=");
            strBuilderShopReportUrl.append(ParseUser.getCurrentUser().getObjectId());
            strBuilderShopReportUrl.append("&entry.1497626335=");
            strBuilderShopReportUrl.append(restaurantObject.getObjectId());
            strBuilderShopReportUrl.append(strShopName1);
            strBuilderShopReportUrl.append("&entry.219687765");
            strBuilderShopReportUrl.append(strShopStatus);
            strBuilderShopReportUrl.append(strShopAddress1);
            strBuilderShopReportUrl.append(strShopPhoneNumber1);
            // These trailing entries are always sent empty.
            strBuilderShopReportUrl.append("&entry.718845177&entry.137527036&entry.1825674439&entry.1244382032");


            Intent intent = new Intent(activity, ShopWebViewActivity.class);
            intent.putExtra("booking_url", strBuilderShopReportUrl.toString());
            startActivity(intent);
        } else if (ParseUser.getCurrentUser() == null) {
            navToWelcome();
        } else {
            Intent intent = new Intent(activity, ShopWebViewActivity.class);
            intent.putExtra("booking_url","https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform");
            startActivity(intent);
        }

    }

    private void navToGoogleShop () {
        StringBuilder strBuilderGoogleSearch = new StringBuilder();

        // Searches the shop name, followed by a space and the branch when one is set. An empty
        // name opens the plain search home page.
        if (strShopName.length() > 0) {
            strBuilderGoogleSearch.append("https://www.google.com/search?q=");
            strBuilderGoogleSearch.append(strShopName);

            if (strBranchName.length() > 0) {
                strBuilderGoogleSearch.append(" ");
                strBuilderGoogleSearch.append(strBranchName);
            }
        } else {
            strBuilderGoogleSearch.append("https://www.google.com");
        }

        try {
            URLEncoder.encode(strBuilderGoogleSearch.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("MENU", "encode url error");
        }

        Intent intent = new Intent(activity, ShopWebViewActivity.class);
        intent.putExtra("booking_url",strBuilderGoogleSearch.toString());
        startActivity(intent);
    }

    /**
     * Does nothing when no website is known.
     */
    private void navToWebsite () {
        if (strWebsite.length() > 0) {
            Intent intent = new Intent(activity, ShopWebViewActivity.class);
            intent.putExtra("booking_url", strWebsite);
            startActivity(intent);
        }
    }

    private void callShopStatics (int type) {
        Map<String, Object> params = new HashMap<>();
        // Falls back to the "shop_id" extra when the restaurant has not loaded yet. The outcome is
        // only logged.
        if (restaurantObject != null) {
            params.put("restaurantId", restaurantObject.getObjectId());
        } else {
            params.put("restaurantId", getIntent().getStringExtra("shop_id"));
        }
        params.put("type", type);
        ParseCloud.callFunctionInBackground("updateRestaurantButtonCounts", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    Log.d("MENU", "shop statics ok");
                } else {
                    Log.d("MENU", "" + e.getMessage());
                }
            }
        });
    }

    /**
     * Not-bookmarked look: main-colour text, outline icon and background.
     */
    private void setButtonCollectText() {
        tvBookmark.setText(getString(R.string.shop_info_add_collect));
        tvBookmark.setTextColor(ContextCompat.getColor(activity,R.color.main_color));
        ivBookmark.setImageResource(R.drawable.img_shop_bookmark);
        btnBookmark.setBackground(getResources().getDrawable(R.drawable.shop_bookmark_btn_background));
    }

    /**
     * Bookmarked look: white text, filled icon and background.
     */
    private void setButtonCollectedText() {
        tvBookmark.setText(getString(R.string.shop_info_add_collected));
        tvBookmark.setTextColor(Color.parseColor("#ffffff"));
        ivBookmark.setImageResource(R.drawable.img_shop_bookmarked);

        btnBookmark.setBackground(getResources().getDrawable(R.drawable.shop_bookmarked_btn_background));
    }

    /**
     * Clears stored prefs and starts WelcomeActivity in a new task with the old task cleared, so
     * Back cannot return to this screen.
     */
    private void navToWelcome() {
        Me.restorePrefs(activity);
        Me.clearPref();
        MenuUtils.toast(activity,getString(R.string.login_expired));
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Requires a signed-in user, since the analytics label reads the current user's object ID. The
     * service screen opens only when strShopID is set.
     */
    public void navToShopService (String strServiceName, String strServiceTypeID, String gaEvent) {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ShopInfoView")
                .setAction(gaEvent)
                .setLabel(ParseUser.getCurrentUser().getObjectId())
                .build());

        Log.d("MENU", "open shop service");

        if (strShopID != null && strShopID.length() > 0) {
            Log.d("MENU", "open shop service length > 0");
            Intent intent = new Intent(activity, ShopServiceActivity.class);
            intent.putExtra("str_service_name", strServiceName);
            intent.putExtra("str_service_type_id", strServiceTypeID);
            intent.putExtra("str_shop_id", strShopID);
            startActivity(intent);
        }
    }

    /**
     * urlIndex is the starting position in menuList. fromList stays the same length as imgList,
     * with every entry set to "menu".
     */
    public void showMENU (int urlIndex) {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ShopInfoView")
                .setAction("Click MENU")
                .setLabel(ParseUser.getCurrentUser().getObjectId())
                .build());

        ArrayList<String> imgList = new ArrayList<>();
        ArrayList<String> fromList = new ArrayList<>();

        for (int i = 0; i < menuList.size(); i++) {
            imgList.add(menuList.get(i).getStrUrl());
            fromList.add("menu");
        }

        PopUpShopMenuDialogFragment menuDialogFragment = PopUpShopMenuDialogFragment.newInstance(imgList, fromList, urlIndex);
        menuDialogFragment.show(getSupportFragmentManager(), "pop up shop menu");
    }
}
