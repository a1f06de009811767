package com.obnovo.menu.ui.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.InjectView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.multipost.MultiPostMenu;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.tagview.ShopServiceTagView;
import com.obnovo.menu.ui.tagview.Tag;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one restaurant's details loaded from Parse and implements OnMapReadyCallback for the
 * embedded map.
 */
public class ShopInfoActivity extends MenuBaseActivity implements OnMapReadyCallback{

    /**
     * A value of 0 here means no location, as the camera check in setView reads it.
     */
    private double shop_lat = 0;
    private GoogleMap map;

    private Activity activity;

    private ParseObject restaurantObject, recordObject;

    private ParseGeoPoint userGeoPoint;

    private List<ShopPhotoUnit> imageList;

    private ShopPhotoPagerAdapter mAdapter;
    private ShopMenuRecyclerAdapter shopMenuRecyclerAdapter;
    private ShopNewPhotoPagerAdapter shopNewPhotoPagerAdapter;
    private ShopPeriodsRecyclerAdapter shopPeriodsRecyclerAdapter;
    private ShopServiceRecyclerAdapter shopServiceRecyclerAdapter;

    @InjectView(R.id.shop_photo_viewpager)
    AutoScrollViewPager photoPager;

    @InjectView(R.id.shop_info_logo)
    RoundedImageView ivShopLogo;

    @InjectView(R.id.shop_info_shop_name)
    TextView tvShopName;

    @InjectView(R.id.shop_area)
    TextView tvShopArea;

    @InjectView(R.id.shop_range_fee)
    TextView tvShopRangeFee;

    @InjectView(R.id.shop_website)
    TextView tvShopWebsite;

    @InjectView(R.id.open_condition)
    TextView tvOpenCondition;

    @InjectView(R.id.shop_photo_horizontallistview)
    RecyclerViewPager mViewPager;

    @InjectView(R.id.shop_new_photo_layout)
    RelativeLayout newPhotoLayout;

    @InjectView(R.id.shop_range_fee_layout)
    RelativeLayout shopRangeFeeLayout;

    @InjectView(R.id.shop_menu_layout)
    RelativeLayout shopMenuLayout;

    @InjectView(R.id.shop_new_photo_title)
    TextView tvNewPhotoTitle;

    @InjectView(R.id.shop_loading_text)
    TextView tvLoadingText;

    @InjectView(R.id.shop_name_animate)
    TextView tvShopNameAnimate;

    @InjectView(R.id.shop_info_call_phone_number)
    TextView tvShopPhoneNumber;

    @InjectView(R.id.shop_phone_layout)
    RelativeLayout phoneLayout;

    @InjectView(R.id.shop_website_layout)
    RelativeLayout shopWebsiteLayout;

    @InjectView(R.id.add_photo_layout)
    RelativeLayout addPhotoLayout;

    @InjectView(R.id.shop_service_tagview)
    ShopServiceTagView shopServiceTagView;

    @InjectView(R.id.taxi_layout)
    RelativeLayout shopTaxiLayout;

    @InjectView(R.id.service_layout)
    RelativeLayout serviceLayout;

    @InjectView(R.id.periods_all_open_layout)
    RelativeLayout shopOpenAllTimeLayout;

    @InjectView(R.id.shop_contact_layout)
    RelativeLayout shopContactLayout;

    @InjectView(R.id.permanently_close_condition_layout)
    RelativeLayout permanentlyClosedConditionLayout;

    @InjectView(R.id.shop_period_layout)
    RelativeLayout shopPeriodLayout;

    @InjectView(R.id.shop_range_fee_detail)
    TextView tvShopRangeFeeDetail;

    @InjectView(R.id.shop_periods_recyclerview)
    RecyclerView periodsRecyclerView;

    @InjectView(R.id.tv_periods_all_open_time)
    TextView tvShopOpenAllTime;

    @InjectView(R.id.tv_periods_all_open_day)
    TextView tvShopOpenAllDay;

    @InjectView(R.id.shop_info_address_layout)
    RelativeLayout shopMapAddressLayout;

    @InjectView(R.id.shop_info_map_address)
    TextView tvShopMapAddress;

    @InjectView(R.id.period_expand_icon)
    ImageView ivPeriodExpand;

    @InjectView(R.id.range_fee_expand_icon)
    ImageView ivRangeFeeExpandIcon;

    @InjectView(R.id.iv_shop_people_come)
    ImageView ivUserCome;

    @InjectView(R.id.shop_people_come)
    TextView tvUserCome;

    @InjectView(R.id.map_view)
    View mapTouchView;

    @InjectView(R.id.shop_map)
    MapView mapView;

    /**
     * This does nothing unless a "shop_id" extra is present. All views are filled in the fetch
     * callback, and every further query is started from there, so none of them runs when the fetch
     * fails.
     */
    private void setView() {
        Intent shopIntent = getIntent();

        String strShopID = shopIntent.getStringExtra("shop_id");

        if(strShopID != null) {
            ParseQuery<ParseObject> shopQuery = ParseQuery.getQuery("Restaurant");
            shopQuery.getInBackground(strShopID, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    // On an error or a missing object the screen is left as laid out, with no
                    // message.
                    if(e == null && object != null) {

                        restaurantObject = object;

                        // Every successful load saves a view record. The record is publicly
                        // readable and writable only by the current user, and a failed save is
                        // only logged.
                        recordObject = new ParseObject("ShopInfoViewRecords");
                        recordObject.put("user", ParseUser.getCurrentUser());
                        recordObject.put("restaurant", restaurantObject);

                        ParseACL viewRecordAcl = new ParseACL();
                        viewRecordAcl.setPublicReadAccess(true);
                        viewRecordAcl.setWriteAccess(ParseUser.getCurrentUser(), true);
                        recordObject.setACL(viewRecordAcl);
                        recordObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e == null) {
                                    Log.d("MENU", "record save success");
                                } else {
                                    Log.d("MENU", "record save error = " + e.getMessage());
                                }
                            }
                        });

                        if(object.containsKey("ms_name")) {
                            strShopBookingName = object.getString("ms_name");
                        }

                        // getString can return null, so null is checked before the length.
                        String sTemp = object.getString("name");
                        if(sTemp != null && sTemp.length() > 0){
                            tvShopName.setText(sTemp);
                            strShopName = sTemp;

                            tvShopNameAnimate.setText(strShopName);

                            // Measure the name off-screen against one line of sample text to see whether it wraps
                            TextView tvTest = new TextView(activity);
                            tvTest.setText(strShopName);
                            tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                            TextView tvTest2 = new TextView(activity);
                            tvTest2.setText("測試");
                            tvTest2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                            tvTest2.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                            int test2Height = tvTest2.getMeasuredHeight();

                            int shopNameAnimateWidthOffset = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

                            // The name is measured against the screen width minus 20dp and minus
                            // three action-bar heights. At 1080 px and density 3: 1080 - 60 -
                            // 3*168 = 516 px, if the action-bar height resolves to 168 px.
                            tvTest.measure(View.MeasureSpec.makeMeasureSpec((getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics() )) - (shopNameAnimateWidthOffset * 3), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                            // A name taller than the one-line sample wraps at 20sp, so the
                            // animated title drops to 16sp.
                            if(tvTest.getMeasuredHeight() > test2Height) {
                                tvShopNameAnimate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }

                            // Names longer than 20 characters get 22sp in the main title. This is
                            // based on the character count, not on a measurement.
                            if(sTemp.length() > 20) {
                                tvShopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            }

                        } else {
                            tvShopName.setText("");
                        }
                        sTemp = object.getString("branch");
                        if(sTemp != null && sTemp.length() > 0){
                            tvShopName.append(" " + sTemp);
                            strBranchName = sTemp;
                        }

                        // This becomes 1 only for a permanently closed shop and is read by the
                        // open-status block below.
                        int openConditionGone = 0;

                        tvShopArea.setText("");

                        // boolExistOpeningCondition only records whether the key exists, whatever
                        // its value.
                        if(object.containsKey("permanentlyClosed")) {
                            boolExistOpeningCondition = true;
                            if (object.getBoolean("permanentlyClosed")) {
                                openConditionGone = 1;
                                viewOpenCondition.setVisibility(View.GONE);
                                tvOpenCondition.setVisibility(View.GONE);
                                permanentlyClosedConditionLayout.setVisibility(View.VISIBLE);
                            } else {
                                permanentlyClosedConditionLayout.setVisibility(View.GONE);
                            }
                        } else {
                            boolExistOpeningCondition = false;
                            permanentlyClosedConditionLayout.setVisibility(View.GONE);
                        }

                        boolean boolArea = false;

                        // Area levels are joined with commas, and empty levels are skipped. With
                        // level two empty, the text reads "<one>,<three>".
                        if(object.containsKey("areaLevelOne")) {
                            if(object.getString("areaLevelOne").length() > 0) {
                                tvShopArea.append(object.getString("areaLevelOne"));
                                boolArea = true;
                            }
                        }
                        if(object.containsKey("areaLevelTwo")){
                            if(object.getString("areaLevelTwo").length() > 0) {
                                if(boolArea) {
                                    tvShopArea.append("," + object.getString("areaLevelTwo"));
                                } else {
                                    tvShopArea.append(object.getString("areaLevelTwo"));
                                }
                                boolArea = true;
                            }
                        }
                        if(object.containsKey("areaLevelThree")) {
                            if(object.getString("areaLevelThree").length() > 0) {
                                if(boolArea) {
                                    tvShopArea.append("," + object.getString("areaLevelThree"));
                                } else {
                                    tvShopArea.append(object.getString("areaLevelThree"));
                                }
                                boolArea = true;
                            }
                        }

                        boolean boolFee = false;
                        Object upperRangeObj = object.get("upperRange");
                        Object lowerRangeObj = object.get("lowerRange");
                        // The raw objects are read separately so that a missing key can be told
                        // apart from a stored value. These ints are used only after both keys are
                        // found to exist.
                        int upperRange = object.getInt("upperRange");
                        int lowerRange = object.getInt("lowerRange");

                        String feeRangeTempString = "";
                        tvShopRangeFeeDetail.setText("");

                        if(upperRangeObj != null && lowerRangeObj !=null) {
                            // The range is shown only when the upper bound is positive; the lower
                            // bound may be 0. For example: "NT 200 - 500".
                            if(upperRange > 0) {
                                tvShopRangeFee.setText("NT " + lowerRange + " - " + upperRange);
                                tvShopRangeFeeDetail.setText("NT " + lowerRange + " - " + upperRange);
                                feeRangeTempString = "NT " + lowerRange + " - " + upperRange;
                                tvShopRangeFee.setVisibility(View.VISIBLE);
                                boolFee = true;
                            } else {
                                tvShopRangeFee.setVisibility(View.GONE);
                            }
                        }

                        // A photo id that is already set is kept; the shop's own photo only fills
                        // an empty one.
                        if(object.containsKey("shopPhoto") && strPhotoID == null) {
                            ParseObject shopPhotoObject = object.getParseObject("shopPhoto");
                            strPhotoID = shopPhotoObject.getObjectId();
                        }

                        // With a range, the service-fee label is appended after it ("NT 200 - 500,
                        // <fee label>"). Without one, the label replaces the detail text.
                        if(object.get("hasServiceFee") != null) {
                            boolean boolHasServiceFee = object.getBoolean("hasServiceFee");
                            if(boolHasServiceFee) {
                                if(upperRange > 0) {
                                    tvShopRangeFeeDetail.append(", " + getString(R.string.shop_info_fee));
                                } else {
                                    tvShopRangeFeeDetail.setText(getString(R.string.shop_info_fee));
                                }
                            } else {
                                if(upperRange > 0) {
                                    tvShopRangeFeeDetail.append(", " + getString(R.string.shop_info_no_fee));
                                } else {
                                    tvShopRangeFeeDetail.setText(getString(R.string.shop_info_no_fee));
                                }
                            }
                            // feeRangeTempString copies the detail text so that it can be measured
                            // off-screen below.
                            if(feeRangeTempString.length() > 0) {
                                if(boolHasServiceFee) {
                                    feeRangeTempString = feeRangeTempString + ", " + getString(R.string.shop_info_fee);
                                } else {
                                    feeRangeTempString = feeRangeTempString + ", " + getString(R.string.shop_info_no_fee);
                                }
                            } else {
                                if (boolHasServiceFee) {
                                    feeRangeTempString = getString(R.string.shop_info_fee);
                                } else {
                                    feeRangeTempString = getString(R.string.shop_info_no_fee);
                                }
                            }
                            boolFee = true;
                        }

                        if(object.containsKey("minCharge")) {
                            if(object.getString("minCharge").length() > 0) {
                                boolFee = true;
                            }
                            // The separator depends on whether earlier fee text exists, so the
                            // minimum charge never starts with ", ".
                            if(feeRangeTempString.length() > 0) {
                                tvShopRangeFeeDetail.append(", " + getString(R.string.shop_info_minimum_charge)
                                        + ": " + object.getString("minCharge"));
                                feeRangeTempString = feeRangeTempString + ", " + getString(R.string.shop_info_minimum_charge)  +
                                        ": " + object.getString("minCharge");
                            } else {
                                tvShopRangeFeeDetail.append(getString(R.string.shop_info_minimum_charge)
                                        + ": " + object.getString("minCharge"));
                                feeRangeTempString = getString(R.string.shop_info_minimum_charge) + ": " + object.getString("minCharge");
                            }
                        }

                        // Measure the fee detail off-screen to decide whether it needs the expand icon
                        TextView tvFeeDetail = new TextView(activity);
                        tvFeeDetail.setText(feeRangeTempString);
                        tvFeeDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tvFeeDetail.setIncludeFontPadding(false);
                        // Both views need the same size, padding and line spacing; otherwise the
                        // height comparison would differ even for a single line.
                        tvFeeDetail.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()), 1);

                        TextView tvFeeDetail2 = new TextView(activity);
                        tvFeeDetail2.setText("測試");
                        tvFeeDetail2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tvFeeDetail2.setIncludeFontPadding(false);
                        tvFeeDetail2.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()), 1);

                        tvFeeDetail2.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                        int testFeeHeight = tvFeeDetail2.getMeasuredHeight();

                        // The fee text is measured at the screen width minus 79dp.
                        int feeRangeOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 79, getResources().getDisplayMetrics());

                        tvFeeDetail.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - feeRangeOffset, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // A fee text taller than one line shows the expand icon and records both
                        // the one-line height and the full height.
                        if(tvFeeDetail.getMeasuredHeight() > testFeeHeight) {
                            rangeFeeSingleHeight = testFeeHeight;
                            rangeFeeTotalHeight = tvFeeDetail.getMeasuredHeight();
                            boolShowRangeFeeExpandIcon = true;
                            ivRangeFeeExpandIcon.setVisibility(View.VISIBLE);
                        } else {
                            boolShowRangeFeeExpandIcon = false;
                            ivRangeFeeExpandIcon.setVisibility(View.GONE);
                        }


                        // The fee row is shown if any of range, service fee or a non-empty minimum
                        // charge was found.
                        if(boolFee) {
                            shopRangeFeeLayout.setVisibility(View.VISIBLE);
                        } else {
                            shopRangeFeeLayout.setVisibility(View.GONE);
                        }

                        if(object.containsKey("website")) {
                            strWebsite = object.getString("website");
                            if(strWebsite.length() > 0) {
                                tvShopWebsite.setText(strWebsite);
                                shopWebsiteLayout.setVisibility(View.VISIBLE);
                            } else {
                                shopWebsiteLayout.setVisibility(View.GONE);
                            }
                        } else {
                            shopWebsiteLayout.setVisibility(View.GONE);
                        }

                        if(object.containsKey("logo")) {
                            // Glide refuses to start a load for a destroyed activity, and this
                            // callback can arrive after the activity is gone.
                            if(!isDestroyed()) {
                                ivShopLogo.setVisibility(View.VISIBLE);
                                String logoUrl = object.getString("logo");
                                Glide.with(activity).load(logoUrl).asBitmap().into(new BitmapImageViewTarget(ivShopLogo) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        ivShopLogo.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                            }
                        } else {
                            ivShopLogo.setVisibility(View.GONE);
                        }

                        if(object.containsKey("periods")) {
                            shopPeriodLayout.setVisibility(View.VISIBLE);
                            // The list is cleared before parsing so that a repeated load does not
                            // duplicate periods.
                            shopPeriodsList.clear();
                            JSONArray jsonArray = object.getJSONArray("periods");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {
                                    Log.d("MENU", "json string = " + jsonArray.get(i).toString());

                                    // The test runs on the whole JSON text of the entry, not only
                                    // on the key. An entry whose text contains "close" is read as
                                    // an open/close pair. If "open", "close", "day" or "time" is
                                    // then missing, a JSONException is logged and that entry is
                                    // dropped.
                                    if(jsonArray.getJSONObject(i).toString().contains("close")) {

                                        JSONObject jOpen = jsonArray.getJSONObject(i).getJSONObject("open");
                                        JSONObject jClose = jsonArray.getJSONObject(i).getJSONObject("close");

                                        ShopPeriods tempShopPeriods = new ShopPeriods();

                                        tempShopPeriods.setShopDay(jOpen.getInt("day"));
                                        tempShopPeriods.setStrOpen(jOpen.getString("time"));
                                        tempShopPeriods.setStrClose(jClose.getString("time"));
                                        tempShopPeriods.setShopCloseDay(jClose.getInt("day"));

                                        shopPeriodsList.add(tempShopPeriods);

                                    } else {
                                        ShopPeriods tempShopPeriods = new ShopPeriods();
                                        tempShopPeriods.setShopDay(0);
                                        tempShopPeriods.setStrOpen("0000");
                                        tempShopPeriods.setStrClose("0000");

                                        shopPeriodsList.add(tempShopPeriods);
                                    }
                                } catch (JSONException e1) {
                                    Log.d("MENU", "parse json error = " + e1.getMessage());
                                }
                            }

                            if(shopPeriodsList.size() > 0) {

                                shopDayPeriodsList.clear();

                                shopPeriodsRecyclerAdapter.setShowRest(true);

                                Calendar c = Calendar.getInstance();
                                c.setTime(new Date()); // Now use today date.

                                // The day list is rotated so that it starts today. On a Wednesday,
                                // DAY_OF_WEEK is 4 and start is 3, giving days 3,4,5,6,0,1,2. The
                                // today entry at index 0 below depends on this.
                                int start = c.get(Calendar.DAY_OF_WEEK);
                                start = start - 1;

                                for(int i = start; i < 7; i++) {
                                    ShopDayPeriods tempShopDayPeriods = new ShopDayPeriods();
                                    tempShopDayPeriods.setShopDay(i);
                                    shopDayPeriodsList.add(tempShopDayPeriods);
                                }

                                for(int i = 0; i < start; i++) {
                                    ShopDayPeriods tempShopDayPeriods = new ShopDayPeriods();
                                    tempShopDayPeriods.setShopDay(i);
                                    shopDayPeriodsList.add(tempShopDayPeriods);
                                }

                                tvShopOpenAllDay.setText(getString(R.string.shop_info_today));

                                // The all-day layout is used only when the single stored period is
                                // 0000-0000. With more than one period, the per-day summary is
                                // built instead.
                                if(shopPeriodsList.size() == 1 && shopPeriodsList.get(0).getStrClose().equals("0000") && shopPeriodsList.get(0).getStrOpen().equals("0000")) {
                                    tvShopOpenAllTime.setText("");
                                    tvShopOpenAllDay.setText(getString(R.string.shop_info_open_all_time));
                                    shopOpenAllTimeLayout.setVisibility(View.VISIBLE);
                                    ivPeriodExpand.setVisibility(View.GONE);
                                    periodsRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // Each period is grouped under its opening day. A day missing
                                    // from the seven-day list gets a new entry added at the end.
                                    for(int i = 0; i < shopPeriodsList.size(); i++) {
                                        int intIndex = -1;
                                        for(int j = 0; j < shopDayPeriodsList.size(); j++) {
                                            if(shopPeriodsList.get(i).getShopDay() == shopDayPeriodsList.get(j).getShopDay()) {
                                                intIndex = j;
                                                break;
                                            }
                                        }
                                        if(intIndex != -1) {
                                            shopDayPeriodsList.get(intIndex).addShopPeriods(shopPeriodsList.get(i));
                                        } else {
                                            ShopDayPeriods tempShopDayPeriods = new ShopDayPeriods();
                                            tempShopDayPeriods.setShopDay(shopPeriodsList.get(i).getShopDay());
                                            tempShopDayPeriods.addShopPeriods(shopPeriodsList.get(i));
                                            shopDayPeriodsList.add(tempShopDayPeriods);
                                        }
                                    }

                                    tvShopOpenAllDay.setText(getString(R.string.shop_info_today));
                                    tvShopOpenAllTime.setText("");

                                    // Index 0 is today because of the rotation above, so this list
                                    // holds today's periods only.
                                    ArrayList<ShopPeriods> tempTodayPeriodsList = shopDayPeriodsList.get(0).getShopPeriods();

                                    for(int i = 0; i < tempTodayPeriodsList.size(); i++) {
                                        String strOpenTime = tempTodayPeriodsList.get(i).getStrOpen();
                                        String strCloseTime = tempTodayPeriodsList.get(i).getStrClose();

                                        // 0000-0000 entries are left out of today's text. Each
                                        // time string needs at least four characters: "0930"
                                        // becomes "09:30".
                                        if(!strOpenTime.equals("0000") || !strCloseTime.equals("0000")) {
                                            if(i == 0) {
                                                tvShopOpenAllTime.append(strOpenTime.substring(0,2) + ":" + strOpenTime.substring(2,4) + " - " +
                                                        strCloseTime.substring(0,2) + ":" + strCloseTime.substring(2,4));
                                            } else {
                                                tvShopOpenAllTime.append(", " + strOpenTime.substring(0,2) + ":" + strOpenTime.substring(2,4) + " - " +
                                                        strCloseTime.substring(0,2) + ":" + strCloseTime.substring(2,4));
                                            }
                                        }
                                    }

                                    // With no period opening today, the text becomes the closed
                                    // label in red.
                                    if(tempTodayPeriodsList.size() == 0) {
                                        Spannable closedText = new SpannableString(getString(R.string.shop_info_close));
                                        closedText.setSpan(new ForegroundColorSpan(Color.parseColor("#d0021b")), 0, closedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        tvShopOpenAllTime.append(closedText);
                                    }

                                    shopOpenAllTimeLayout.setVisibility(View.VISIBLE);
                                    periodsRecyclerView.setVisibility(View.GONE);
                                }

                                // This runs only after the day list is fully built.
                                calculatePeriodsTotalHeight();

                            } else {
                                shopPeriodLayout.setVisibility(View.GONE);
                            }

                            // openConditionGone is 1 only for a permanently closed shop. Skipping
                            // this block keeps the status views that were hidden for it from being
                            // shown again.
                            if(openConditionGone != 1) {
                                // Find the period covering the current time to show open / closing soon / closed
                                boolean boolSetColor = false, boolForceSetNA = false;
                                int lastPeriodsRecyclerIndex = -1;

                                Calendar c = Calendar.getInstance();
                                c.setTime(new Date()); // Now use today date.
                                // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1
                                // gives 0 to 6, the same numbering the period "day" fields are
                                // compared against.
                                int today = c.get(Calendar.DAY_OF_WEEK) - 1;
                                // Current time as HHMM: 21:45 becomes 21*100 + 45 = 2145. This
                                // matches the four-digit period strings once they are parsed with
                                // Integer.valueOf.
                                int nowTime = c.get(Calendar.HOUR_OF_DAY)*100 + c.get(Calendar.MINUTE);

                                for(int i = 0; i < shopPeriodsList.size(); i++) {
                                    String openPeriodsTimeString = shopPeriodsList.get(i).getStrOpen();
                                    String closePeriodsTimeString = shopPeriodsList.get(i).getStrClose();

                                    // Any 0000-0000 entry, including the one built for a period
                                    // without a close time, marks the shop as open around the
                                    // clock. The search stops there, and no open or closed status
                                    // is shown.
                                    if(openPeriodsTimeString.equals("0000") && closePeriodsTimeString.equals("0000")) {
                                        boolForceSetNA = true;
                                        lastPeriodsRecyclerIndex = -1;
                                        break;
                                    }

                                    // A period is considered only if it opens or closes today. The
                                    // first period that covers the current time wins, so list
                                    // order decides between overlapping periods.
                                    if(shopPeriodsList.get(i).getShopDay() == today || shopPeriodsList.get(i).getShopCloseDay() == today) {

                                        if(shopPeriodsList.get(i).getShopDay() == shopPeriodsList.get(i).getShopCloseDay()) {
                                            // Both bounds are inclusive, so at exactly the close
                                            // minute the shop still counts as open.
                                            if(Integer.valueOf(closePeriodsTimeString) >= nowTime && nowTime >= Integer.valueOf(openPeriodsTimeString)) {
                                                boolSetColor = true;
                                                lastPeriodsRecyclerIndex = i;
                                                break;
                                            }
                                        } else if(shopPeriodsList.get(i).getShopDay() == today && shopPeriodsList.get(i).getShopCloseDay() != today) {
                                            // The period opens today and closes on a later day, so
                                            // 2400 is added to the close time to compare it with
                                            // today's clock. Opening 1800 and closing 0200, at
                                            // 2330: 0200 + 2400 = 2600 >= 2330 >= 1800, so the
                                            // shop counts as open.
                                            if(Integer.valueOf(closePeriodsTimeString) + 2400 >= nowTime && nowTime >= Integer.valueOf(openPeriodsTimeString)) {
                                                boolSetColor = true;
                                                lastPeriodsRecyclerIndex = i;
                                                break;
                                            }
                                        } else if(shopPeriodsList.get(i).getShopDay() != today && shopPeriodsList.get(i).getShopCloseDay() == today) {
                                            // The period opened on an earlier day and closes
                                            // today, so only the close time matters. Opened Friday
                                            // 1800, closing Saturday 0200, on Saturday at 0130:
                                            // 200 >= 130, so it counts as open.
                                            if(Integer.valueOf(closePeriodsTimeString) >= nowTime) {
                                                boolSetColor = true;
                                                lastPeriodsRecyclerIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // A round-the-clock entry hides the status text instead of showing
                                // open or closed.
                                if(boolForceSetNA) {
                                    tvOpenCondition.setVisibility(View.GONE);
                                } else {
                                    if (boolSetColor) {
                                        // The index is range-checked before use. Only a period
                                        // matched in the search above can get past this check.
                                        if (lastPeriodsRecyclerIndex != -1 && lastPeriodsRecyclerIndex < shopPeriodsList.size()) {
                                            int closeTime = Integer.valueOf(shopPeriodsList.get(lastPeriodsRecyclerIndex).getStrClose());

                                            if (shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopDay() == shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopCloseDay()) {
                                                if (closeTime / 100 == nowTime / 100) {
                                                    // Times are packed as HHMM integers, so within one
                                                    // hour the difference is real minutes: closing at
                                                    // 2130 with now at 2100 gives 30, which counts as
                                                    // closing soon.
                                                    if (closeTime - nowTime <= 30) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                } else {
                                                    // Across an hour boundary the HHMM difference gains
                                                    // 40 for every hour crossed, so 70 here means 30
                                                    // real minutes: 22:15 minus 21:45 gives 2215 - 2145
                                                    // = 70. This band only holds for a single crossed
                                                    // hour.
                                                    if (closeTime - nowTime <= 70) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                }
                                            } else if (shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopDay() == today && shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopCloseDay() != today) {
                                                // The same 2400 shift as in the search above keeps
                                                // both times on one scale. Close 0200 becomes 2600;
                                                // at 2330 the hours differ (26 and 23) and 2600 -
                                                // 2330 = 270 > 70, so the shop shows as open.
                                                closeTime = closeTime + 2400;
                                                if (closeTime / 100 == nowTime / 100) {
                                                    if (closeTime - nowTime <= 30) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                } else {
                                                    if (closeTime - nowTime <= 70) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                }
                                            } else if (shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopDay() != today && shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopCloseDay() == today) {
                                                // A period that closes today after opening on an
                                                // earlier day uses the close time unshifted, so the
                                                // 30 and 70 bands apply as they do for a same-day
                                                // period.
                                                if (closeTime / 100 == nowTime / 100) {
                                                    if (closeTime - nowTime <= 30) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                } else {
                                                    if (closeTime - nowTime <= 70) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                }
                                            } else {
                                                setShopClosedLayout();
                                            }
                                        } else {
                                            setShopClosedLayout();
                                        }
                                    } else {
                                        // No period covers the current time, so the shop is shown
                                        // as closed.
                                        setShopClosedLayout();
                                    }
                                }
                            }
                        } else {
                            shopPeriodLayout.setVisibility(View.GONE);
                        }

                        String lan = Locale.getDefault().getLanguage();

                        if(userGeoPoint != null) {
                            if(object.containsKey("location")) {
                                ParseGeoPoint myLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
                                double distanceDouble = object.getParseGeoPoint("location").distanceInKilometersTo(myLocation);
                                // The distance follows the area text after a space, or stands
                                // alone when there is no area.
                                if(boolArea) {
                                    tvShopArea.append(" ");
                                } else {
                                    tvShopArea.setText("");
                                }
                                // Under 1 km the distance is shown in whole metres, truncated:
                                // 0.4567 km becomes 456 m. Otherwise it is shown in km with two
                                // decimals: 3.14159 becomes 3.14.
                                if(distanceDouble < 1) {
                                    tvShopArea.append((int)(distanceDouble * 1000) + " " + getString(R.string.meter));
                                } else {
                                    tvShopArea.append(String.format("%.2f", distanceDouble) + " " + getString(R.string.kilometer));
                                }
                                boolArea = true;
                            }
                        }

                        if(boolArea) {
                            tvShopArea.setVisibility(View.VISIBLE);
                        } else {
                            tvShopArea.setVisibility(View.GONE);
                        }

                        sTemp = object.getString("PhoneNumber");
                        // A phone number is shown only if it contains at least one digit.
                        if(sTemp != null && sTemp.length() > 0 && sTemp.matches(".*\\d+.*")) {
                            strShopPhoneNumber = sTemp;
                            tvShopPhoneNumber.setText(sTemp);
                            phoneLayout.setVisibility(View.VISIBLE);
                        } else {
                            phoneLayout.setVisibility(View.GONE);
                        }

                        // formattedAddress is preferred, with address as the fallback. The map and
                        // its touch view appear only when one of them is non-empty.
                        sTemp = object.getString("formattedAddress");
                        if(sTemp != null && sTemp.length() > 0){
                            strShopAddress = sTemp;
                            tvShopMapAddress.setText(sTemp);
                            shopMapAddressLayout.setVisibility(View.VISIBLE);
                            mapView.setVisibility(View.VISIBLE);
                            mapTouchView.setVisibility(View.VISIBLE);
                        } else {
                            sTemp = object.getString("address");
                            if(sTemp != null && sTemp.length() > 0) {
                                strShopAddress = sTemp;
                                tvShopMapAddress.setText(sTemp);
                                shopMapAddressLayout.setVisibility(View.VISIBLE);
                                mapView.setVisibility(View.VISIBLE);
                                mapTouchView.setVisibility(View.VISIBLE);
                            } else {
                                shopMapAddressLayout.setVisibility(View.GONE);
                                mapView.setVisibility(View.GONE);
                                mapTouchView.setVisibility(View.GONE);
                            }
                        }

                        if(object.containsKey("location")) {
                            ParseGeoPoint tempPoint = object.getParseGeoPoint("location");
                            shop_lat = tempPoint.getLatitude();
                            shop_long = tempPoint.getLongitude();

                            // A latitude or longitude of exactly 0 counts as no location. If the
                            // map is not ready yet, nothing is placed on it here.
                            if(map != null && shop_lat != 0 && shop_long != 0) {
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shop_lat, shop_long), mapZoom));

                                // clear() removes earlier markers so that only this shop's marker
                                // is left.
                                map.clear();

                                MarkerOptions marker = new MarkerOptions();
                                marker.draggable(false);
                                marker.visible(true);
                                LatLng latLng = new LatLng(shop_lat, shop_long);
                                marker.position(latLng);
                                map.addMarker(marker);
                            }
                        }

                        if(object.containsKey("serviceType")) {

                            shopServiceTagView.removeAllTags();

                            float density = getResources().getDisplayMetrics().density;

                            JSONArray jsonArray = object.getJSONArray("serviceType");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {
                                    Log.d("MENU", "json string = " + jsonArray.get(i).toString());

                                    // Service entries without objectId are skipped.
                                    if(jsonArray.getJSONObject(i).has("objectId")) {

                                        String tempString = "", tempNameEn = "", tempStringId = "", tempIconId = "", tempSmallIcon = "";
                                        tempStringId = jsonArray.getJSONObject(i).getString("objectId");
                                        if(jsonArray.getJSONObject(i).has("name")) {
                                            tempString = jsonArray.getJSONObject(i).getString("name");
                                        }
                                        if(jsonArray.getJSONObject(i).has("nameEn")) {
                                            tempNameEn = jsonArray.getJSONObject(i).getString("nameEn");
                                        }
                                        if(jsonArray.getJSONObject(i).has("androidImage")) {
                                            tempIconId = jsonArray.getJSONObject(i).getString("androidImage");
                                        }
                                        if(jsonArray.getJSONObject(i).has("androidActionSmallImage")) {
                                            tempSmallIcon = jsonArray.getJSONObject(i).getString("androidActionSmallImage");
                                        }

                                        ShopService shopService = new ShopService();

                                        shopService.setStrName(tempString);
                                        shopService.setStrServiceTypeId(tempStringId);
                                        shopService.setStrIconUrl(tempIconId);
                                        shopService.setStrNameEn(tempNameEn);
                                        // Every service, including the taxi entry, goes into
                                        // shopServiceList. That list alone decides whether the
                                        // service section is shown.
                                        shopServiceList.add(shopService);

                                        // The taxi service is not shown as a tag. Its row appears
                                        // only when the address row is visible, so the address
                                        // block above has to run before this one.
                                        if(!tempStringId.equals(strTaxiId)) {

                                            Tag tag = new Tag(tempString);
                                            tag.text = tempString;
                                            tag.textEn = tempNameEn;
                                            tag.layoutColorPress = Color.parseColor("#fafafa");
                                            // The radius is given in dp and scaled by density: at
                                            // density 3 it is 42 px.
                                            tag.radius = 14 * density;
                                            tag.tagTextSize = 12;
                                            tag.layoutBorderSize = 0.8f;
                                            tag.isDeletable = false;
                                            tag.tagTextColor = Color.parseColor("#faa329");
                                            tag.layoutColor = Color.parseColor("#ffffff");
                                            tag.layoutBorderColor = Color.parseColor("#faa329");
                                            tag.boolClick = false;
                                            tag.strServiceTypeId = tempStringId;
                                            tag.strSmallIconUrl = tempSmallIcon;
                                            shopServiceTagView.addTag(tag);
                                        } else {
                                            if(shopMapAddressLayout.getVisibility() == View.VISIBLE) {
                                                shopTaxiLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                } catch (JSONException e1) {
                                    Log.d("MENU", "parse json error = " + e1.getMessage());
                                }
                            }

                            if(shopServiceList.size() > 0) {
                                serviceLayout.setVisibility(View.VISIBLE);
                                shopServiceTagView.setVisibility(View.VISIBLE);
                                shopServiceTagView.drawTags();
                            } else {
                                serviceLayout.setVisibility(View.GONE);
                                shopServiceTagView.setVisibility(View.GONE);
                            }

                            shopServiceRecyclerAdapter.notifyDataSetChanged();
                        }

                        ParseQuery<ParseObject> shopNewPhotoQuery = ParseQuery.getQuery("Meals");
                        shopNewPhotoQuery.whereEqualTo("restaurant", object);
                        shopNewPhotoQuery.whereGreaterThan("photoCount", 0);
                        // Only meals with at least one photo are counted. The count feeds both the
                        // section title, e.g. "<latest> (12)", and the pager adapter.
                        shopNewPhotoQuery.countInBackground(new CountCallback() {
                            @Override
                            public void done(int count, ParseException e) {
                                if(e == null) {

                                    if(count > 0) {
                                        tvNewPhotoTitle.setText(getString(R.string.shop_info_latest) + " (" + count + ")");
                                        newPhotoLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        newPhotoLayout.setVisibility(View.GONE);
                                    }

                                    shopNewPhotoPagerAdapter.setPhotoCount(count);

                                } else {
                                    // If the count fails, the height is zeroed along with hiding
                                    // the section.
                                    newPhotoHeight = 0;
                                    newPhotoLayout.setVisibility(View.GONE);
                                }
                            }
                        });

                        ParseQuery<ParseObject> innerQuery = ParseQuery.getQuery("Photo");
                        innerQuery.whereEqualTo("restaurantPointer", object);

                        // "zh" matches every Chinese locale. Every other language uses the English
                        // string.
                        if(lan.equals("zh")){
                            if(object.containsKey("wereHereString_zh")) {
                                tvUserCome.setText(object.getString("wereHereString_zh"));
                                if(object.getString("wereHereString_zh").length() > 0) {
                                    ivUserCome.setVisibility(View.VISIBLE);
                                } else {
                                    ivUserCome.setVisibility(View.GONE);
                                }
                            } else {
                                ivUserCome.setVisibility(View.GONE);
                            }
                        } else {
                            if(object.containsKey("wereHereString_en")) {
                                tvUserCome.setText(object.getString("wereHereString_en"));
                                if(object.getString("wereHereString_en").length() > 0) {
                                    ivUserCome.setVisibility(View.VISIBLE);
                                } else {
                                    ivUserCome.setVisibility(View.GONE);
                                }
                            } else {
                                ivUserCome.setVisibility(View.GONE);
                            }
                        }

                        ParseQuery<ParseUser> userFindQuery = ParseUser.getQuery();
                        // This finds users whose objectIdPtr equals the "user" of any photo of
                        // this restaurant.
                        userFindQuery.whereMatchesKeyInQuery("objectIdPtr", "user", innerQuery);

                        userFindQuery.findInBackground(new FindCallback<ParseUser>() {
                            @Override
                            public void done(List<ParseUser> list, ParseException e) {
                                if(e == null) {

                                    // The id list is replaced only when the query succeeds; after
                                    // an error the previous ids stay.
                                    userComeList.clear();

                                    for(int i = 0; i < list.size(); i++) {
                                        userComeList.add(list.get(i).getObjectId());
                                    }

                                }
                            }
                        });

                        if(object.containsKey("ms_booking_enable")) {
                            boolBooking = object.getBoolean("ms_booking_enable");

                            // When booking is enabled the contact row is hidden and a reservation
                            // is assumed.
                            if(boolBooking) {
                                shopContactLayout.setVisibility(View.GONE);
                                boolHasReservation = true;
                            } else {
                                if(strShopPhoneNumber != null && strShopPhoneNumber.length() > 0 && strShopPhoneNumber.matches(".*\\d+.*")) {
                                    boolHasReservation = false;
                                } else {
                                    boolHasReservation = false;
                                }
                            }
                        } else {
                            if(strShopPhoneNumber != null && strShopPhoneNumber.length() > 0 && strShopPhoneNumber.matches(".*\\d+.*")) {
                                boolHasReservation = false;
                            } else {
                                boolHasReservation = false;
                            }
                        }

                        // This runs after boolHasReservation has been set on every path.
                        setShopReservationLayout();

                        ParseQuery<ParseObject> bookmarkDetailQuery = ParseQuery.getQuery("BookmarkDetail");
                        bookmarkDetailQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                        bookmarkDetailQuery.whereEqualTo("restaurant", object);
                        bookmarkDetailQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                // An existing bookmark row for this user and shop switches the
                                // button to its collected text.
                                if(e == null && object != null) {
                                    setButtonCollectedText();
                                } else {
                                    setButtonCollectText();
                                }
                            }
                        });

                        ParseQuery<ParseObject> menuDishGroupQuery = ParseQuery.getQuery("DishesGroup");
                        menuDishGroupQuery.whereEqualTo("restaurant", restaurantObject);
                        // Only named groups with a positive count are returned, at most 1000, with
                        // the most counted first.
                        menuDishGroupQuery.orderByDescending("count");
                        menuDishGroupQuery.whereExists("name");
                        menuDishGroupQuery.whereGreaterThan("count", 0);
                        menuDishGroupQuery.setLimit(1000);
                        menuDishGroupQuery.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(final List<ParseObject> list, ParseException e) {
                                if(e == null) {

                                    shopDishList.clear();
                                    shopDishCheckList.clear();

                                    for(int i = 0; i < list.size(); i++) {
                                        // The server-side "name" filter still lets empty strings
                                        // through, so they are checked here.
                                        if(list.get(i).containsKey("name") && list.get(i).getString("name").length() > 0) {

                                            // The flag stays false until this dish's photo query
                                            // succeeds. For results [named, unnamed, named] the
                                            // list starts as [false, true, false].
                                            shopDishCheckList.add(false);

                                            final ShopDish tempShopDish = new ShopDish();
                                            tempShopDish.setStrDishName(list.get(i).getString("name"));
                                            tempShopDish.setDishCount(list.get(i).getInt("count"));

                                            if(list.get(i).containsKey("price")) {
                                                tempShopDish.setDishPrice(list.get(i).getNumber("price") + "");
                                            }

                                            if(list.get(i).containsKey("currency")) {
                                                tempShopDish.setStrCurrency(list.get(i).getString("currency"));
                                            }

                                            shopDishList.add(tempShopDish);

                                            // indexNumber is the position in the query result, not
                                            // in shopDishList. It matches shopDishCheckList
                                            // because every result adds exactly one flag there,
                                            // true for the groups that are skipped.
                                            final int indexNumber = i;

                                            ParseQuery<ParseObject> menuDishesQuery = ParseQuery.getQuery("Dishes");
                                            menuDishesQuery.whereEqualTo("restaurantPtr", restaurantObject);
                                            menuDishesQuery.whereEqualTo("name", list.get(i).getString("name"));

                                            ParseQuery<ParseObject> menuDishesPhotoQuery = ParseQuery.getQuery("Photo");
                                            menuDishesPhotoQuery.whereMatchesQuery("dishes", menuDishesQuery);
                                            menuDishesPhotoQuery.whereEqualTo("restaurantPointer", restaurantObject);
                                            menuDishesPhotoQuery.orderByDescending("likeCount");
                                            // Only image and video are fetched, which is all the
                                            // loop below reads.
                                            menuDishesPhotoQuery.selectKeys(Arrays.asList("image", "video"));

                                            menuDishesPhotoQuery.findInBackground(new FindCallback<ParseObject>() {
                                                @Override
                                                public void done(List<ParseObject> orders, ParseException e) {
                                                    if(e == null) {

                                                        for(int j = 0; j < orders.size(); j++) {

                                                            // Every photo's id is recorded, but a URL and a
                                                            // video flag are added only for photos that have an
                                                            // image. The id list can therefore be longer than
                                                            // the URL list.
                                                            tempShopDish.addPhotoID(orders.get(j).getObjectId(), false);

                                                            if(orders.get(j).containsKey("image")) {

                                                                ParseFile postImageFile = (ParseFile) orders.get(j).get("image");
                                                                tempShopDish.addPhotoUrl(postImageFile.getUrl(), false);

                                                                if(orders.get(j).containsKey("video")) {
                                                                    tempShopDish.addPhotoVideo(true);
                                                                } else {
                                                                    tempShopDish.addPhotoVideo(false);
                                                                }

                                                            }
                                                        }

                                                        // The first result has the most likes, because the
                                                        // query sorts by likeCount in descending order, so
                                                        // it supplies the cover photo and the video flag.
                                                        if(orders.size() > 0 && orders.get(0).containsKey("image")) {
                                                            ParseFile postImageFile = (ParseFile) orders.get(0).get("image");
                                                            tempShopDish.setStrPhotoUrl(postImageFile.getUrl());
                                                        }

                                                        if(orders.size() > 0 && orders.get(0).containsKey("video")) {
                                                            tempShopDish.setBoolVideo(true);
                                                        }

                                                        // The count includes photos without an image.
                                                        tempShopDish.setPhotoCount(orders.size());

                                                        // Only a successful photo query sets its flag. A
                                                        // failed one leaves it false, and it is never set to
                                                        // true later.
                                                        shopDishCheckList.set(indexNumber, true);
                                                        checkShowShopDish();
                                                    }
                                                }
                                            });

                                        } else {
                                            // Skipped groups are marked as done at once, so they
                                            // never hold up checkShowShopDish.
                                            shopDishCheckList.add(true);
                                        }
                                    }
                                }
                            }
                        });

                        ParseQuery<ParseObject> photoInfoQuery = ParseQuery.getQuery("Photo");
                        photoInfoQuery.whereEqualTo("restaurantPointer", object);
                        // At most 1000 photos are fetched, and only those that have a mealID.
                        photoInfoQuery.setLimit(1000);
                        photoInfoQuery.include("user");
                        photoInfoQuery.whereExists("mealID");
                        photoInfoQuery.selectKeys(Arrays.asList("likeCount", "image", "video", "photoDescription", "mealID", "user.displayName", "labelMENU"));
                        photoInfoQuery.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> list, ParseException e) {
                                if (e == null) {

                                    // Sorted by like count, highest first
                                    ArrayList<ParseObject> sortList = new ArrayList<ParseObject>();
                                    sortList.addAll(list);

                                    // This is an exchange sort by likeCount, highest first, with a
                                    // missing count taken as 0. Equal counts may change order. It
                                    // takes O(n²) comparisons, about 500,000 for 1000 photos.
                                    for(int i = 0; i < sortList.size(); i++) {
                                        for(int j = i + 1; j < sortList.size(); j++) {
                                            int likeCountI, likeCountJ;
                                            if(sortList.get(i).containsKey("likeCount")) {
                                                likeCountI = sortList.get(i).getInt("likeCount");
                                            } else {
                                                likeCountI = 0;
                                            }
                                            if(sortList.get(j).containsKey("likeCount")) {
                                                likeCountJ = sortList.get(j).getInt("likeCount");
                                            } else {
                                                likeCountJ = 0;
                                            }
                                            if(likeCountI < likeCountJ) {
                                                ParseObject t = sortList.get(j);
                                                sortList.set(j,sortList.get(i));
                                                sortList.set(i, t);
                                            }
                                        }
                                    }

                                    // Sorted by creation date, newest first
                                    ArrayList<ParseObject> tempSortList = new ArrayList<ParseObject>();
                                    tempSortList.addAll(list);

                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        for(int j = i + 1; j < tempSortList.size(); j++) {
                                            // An equal timestamp also triggers a swap, because
                                            // after() is false for equal dates.
                                            if(tempSortList.get(i).getCreatedAt().after(tempSortList.get(j).getCreatedAt()) == false) {
                                                ParseObject t = tempSortList.get(j);
                                                tempSortList.set(j,tempSortList.get(i));
                                                tempSortList.set(i, t);
                                            }
                                        }
                                    }

                                    // Up to ten menu-labelled photos with images are taken, newest
                                    // first.
                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        if(tempSortList.get(i).containsKey("image") && tempSortList.get(i).containsKey("labelMENU") && tempSortList.get(i).getBoolean("labelMENU")) {
                                            MultiPostMenu tempMultiPostMenu = new MultiPostMenu();
                                            tempMultiPostMenu.setStrUrl(tempSortList.get(i).getParseFile("image").getUrl());
                                            menuList.add(tempMultiPostMenu);
                                            if(menuList.size() >= 10) {
                                                break;
                                            }
                                        }
                                    }

                                    if(menuList.size() > 0) {
                                        shopMenuLayout.setVisibility(View.VISIBLE);
                                        shopMenuRecyclerAdapter.notifyDataSetChanged();
                                    } else {
                                        // The menu height is zeroed along with hiding the section.
                                        menuHeight = 0;
                                        shopMenuLayout.setVisibility(View.GONE);
                                    }

                                    // The loading text is hidden only after a successful photo
                                    // query; after an error it stays.
                                    tvLoadingText.setVisibility(View.GONE);

                                    // The add-photo prompt appears only when the shop has no
                                    // photos.
                                    if(sortList.size() > 0) {
                                        addPhotoLayout.setVisibility(View.GONE);
                                    } else {
                                        addPhotoLayout.setVisibility(View.VISIBLE);
                                    }

                                    int photoHeaderSize = 0;

                                    // The header pager shows at most the three most-liked photos.
                                    if(sortList.size() > 3) {
                                        photoHeaderSize = 3;
                                    } else {
                                        photoHeaderSize = sortList.size();
                                    }

                                    for(int i = 0; i < photoHeaderSize; i++) {
                                        ShopPhotoUnit tempShopPhotoUnit = new ShopPhotoUnit();
                                        tempShopPhotoUnit.setStr_photo_id(sortList.get(i).getObjectId());

                                        imageList.add(tempShopPhotoUnit);

                                        if(sortList.get(i).containsKey("image")) {

                                            ParseFile postImageFile = (ParseFile) sortList.get(i).get("image");

                                            if(postImageFile != null) {
                                                tempShopPhotoUnit.setStr_photo_url(postImageFile.getUrl());
                                            }
                                        }
                                    }

                                    if(sortList.size() > 0) {

                                        mAdapter = new ShopPhotoPagerAdapter(activity, imageList, getIntent().getStringExtra("shop_id"));

                                        // A single photo gets no infinite loop and no auto scroll;
                                        // two or more loop and scroll every 3500 ms.
                                        if(sortList.size() == 1) {
                                            mAdapter.setInfiniteLoop(false);
                                            photoPager.setAdapter(mAdapter);
                                            photoPager.setInterval(3500);
                                            photoPager.setScrollDurationFactor(4);
                                            photoPager.setCycle(false);
                                            photoPager.stopAutoScroll();
                                        } else {
                                            mAdapter.setInfiniteLoop(true);
                                            photoPager.setAdapter(mAdapter);
                                            photoPager.setInterval(3500);
                                            photoPager.setScrollDurationFactor(4);
                                            photoPager.setCycle(false);
                                            photoPager.startAutoScroll();
                                        }
                                    }

                                    // One photo per meal, keeping the oldest; described photos first
                                    ArrayList<ParseObject> temp2ParseObject = new ArrayList<ParseObject>();
                                    ArrayList<String> tempStringArray = new ArrayList<String>();

                                    // tempStringArray and temp2ParseObject are filled together, so
                                    // an index into one points at the matching entry in the other.
                                    // The key is mealID, or the photo's objectId when there is no
                                    // mealID.
                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        if(tempSortList.get(i).containsKey("photoDescription") && tempSortList.get(i).getString("photoDescription").length() > 0) {
                                            if(tempSortList.get(i).containsKey("mealID")) {
                                                if(tempStringArray.contains(tempSortList.get(i).getString("mealID")) == false) {
                                                    temp2ParseObject.add(tempSortList.get(i));
                                                    tempStringArray.add(tempSortList.get(i).getString("mealID"));
                                                } else {
                                                    // The index comes from the parallel key list, so it
                                                    // selects the stored photo for the same key.
                                                    int index = tempStringArray.indexOf(tempSortList.get(i).getString("mealID"));
                                                    if(index != -1) {
                                                        if(index < temp2ParseObject.size()) {
                                                            // tempSortList is newest first, so a later duplicate
                                                            // is older and replaces the stored one. That is how
                                                            // the oldest photo per meal is kept.
                                                            if(temp2ParseObject.get(index).getCreatedAt().after(tempSortList.get(i).getCreatedAt())) {
                                                                temp2ParseObject.set(index, tempSortList.get(i));
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                if(tempStringArray.contains(tempSortList.get(i).getObjectId()) == false) {
                                                    temp2ParseObject.add(tempSortList.get(i));
                                                    tempStringArray.add(tempSortList.get(i).getObjectId());
                                                } else {
                                                    int index = tempStringArray.indexOf(tempSortList.get(i).getObjectId());
                                                    if(index != -1) {
                                                        if(index < temp2ParseObject.size()) {
                                                            if(temp2ParseObject.get(index).getCreatedAt().after(tempSortList.get(i).getCreatedAt())) {
                                                                temp2ParseObject.set(index, tempSortList.get(i));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The check runs after each photo, so collection stops
                                        // once six entries are held.
                                        if(temp2ParseObject.size() > 5) {
                                            break;
                                        }
                                    }

                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        // The second pass takes photos whose description key is
                                        // present but empty, or that lack mealID. Photos without a
                                        // photoDescription key at all are never picked.
                                        if(tempSortList.get(i).containsKey("photoDescription") && (tempSortList.get(i).getString("photoDescription").length() <= 0 || !tempSortList.get(i).containsKey("mealID"))) {
                                            if(tempSortList.get(i).containsKey("mealID")) {
                                                if(tempStringArray.contains(tempSortList.get(i).getString("mealID")) == false) {
                                                    temp2ParseObject.add(tempSortList.get(i));
                                                    tempStringArray.add(tempSortList.get(i).getString("mealID"));
                                                } else {
                                                    int index = tempStringArray.indexOf(tempSortList.get(i).getString("mealID"));
                                                    if(index != -1) {
                                                        if(index < temp2ParseObject.size()) {
                                                            if(temp2ParseObject.get(index).getCreatedAt().after(tempSortList.get(i).getCreatedAt())) {
                                                                temp2ParseObject.set(index, tempSortList.get(i));
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                if(tempStringArray.contains(tempSortList.get(i).getObjectId()) == false) {
                                                    temp2ParseObject.add(tempSortList.get(i));
                                                    tempStringArray.add(tempSortList.get(i).getObjectId());
                                                } else {
                                                    int index = tempStringArray.indexOf(tempSortList.get(i).getObjectId());
                                                    if(index != -1) {
                                                        if(index < temp2ParseObject.size()) {
                                                            if(temp2ParseObject.get(index).getCreatedAt().after(tempSortList.get(i).getCreatedAt())) {
                                                                temp2ParseObject.set(index, tempSortList.get(i));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if(temp2ParseObject.size() > 5) {
                                            break;
                                        }
                                    }

                                    // photoIDArray starts with the chosen keys in thumbnail order,
                                    // then gets every other mealID or objectId once. Its first
                                    // entries therefore line up with temp2ParseObject.
                                    photoIDArray.clear();
                                    photoIDArray.addAll(tempStringArray);

                                    // The rest of the keys are appended after the thumbnail keys
                                    // and never repeated, so the query below covers every meal on
                                    // this shop's photos.
                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        if(tempSortList.get(i).containsKey("mealID")) {
                                            if(photoIDArray.contains(tempSortList.get(i).getString("mealID")) == false) {
                                                photoIDArray.add(tempSortList.get(i).getString("mealID"));
                                            }
                                        } else {
                                            if(photoIDArray.contains(tempSortList.get(i).getObjectId()) == false) {
                                                photoIDArray.add(tempSortList.get(i).getObjectId());
                                            }
                                        }
                                    }

                                    mealObjectIDArray.clear();

                                    ParseQuery<ParseObject> mealQuery = ParseQuery.getQuery("Meals");
                                    mealQuery.whereContainedIn("mealID", photoIDArray);
                                    // The limit is the number of ids plus 100. Parse would
                                    // otherwise cap the result at its default page size.
                                    mealQuery.setLimit(photoIDArray.size() + 100);
                                    mealQuery.findInBackground(new FindCallback<ParseObject>() {
                                        @Override
                                        public void done(List<ParseObject> list, ParseException e) {
                                            if(e == null) {
                                                for(int i = 0; i < list.size(); i++) {
                                                    // The array is padded with "" and then filled by
                                                    // position in photoIDArray. A meal with no mealID in
                                                    // photoIDArray leaves its slot empty.
                                                    mealObjectIDArray.add("");
                                                }

                                                for(int i = 0; i < list.size(); i++) {
                                                    String temp = list.get(i).getString("mealID");
                                                    int tempIndex = photoIDArray.indexOf(temp);
                                                    if(tempIndex != -1) {
                                                        if(tempIndex < mealObjectIDArray.size()) {
                                                            mealObjectIDArray.set(tempIndex, list.get(i).getObjectId());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });

                                    // The shop_name field is filled with the posting user's
                                    // display name. That name is readable because the photo query
                                    // includes "user" and selects user.displayName.
                                    for(int i = 0; i < temp2ParseObject.size(); i++) {
                                        ThumbnailPhoto tempPhoto = new ThumbnailPhoto();
                                        tempPhoto.set_photo_id(temp2ParseObject.get(i).getObjectId());
                                        if(temp2ParseObject.get(i).containsKey("photoDescription")) {
                                            tempPhoto.setSearchString(temp2ParseObject.get(i).getString("photoDescription"));
                                        }
                                        if(temp2ParseObject.get(i).containsKey("user")) {
                                            ParseUser tempUser = temp2ParseObject.get(i).getParseUser("user");
                                            if(tempUser.containsKey("displayName")) {
                                                tempPhoto.set_shop_name(tempUser.getString("displayName"));
                                            }
                                        }
                                        if(temp2ParseObject.get(i).containsKey("image")) {
                                            ParseFile postImageFile = (ParseFile) temp2ParseObject.get(i).get("image");
                                            tempPhoto.set_photo_url(postImageFile.getUrl());
                                        }

                                        if(temp2ParseObject.get(i).containsKey("mealID")) {
                                            tempPhoto.setStrMealID(temp2ParseObject.get(i).getString("mealID"));
                                        } else {
                                            // This uses the same fallback key as the
                                            // de-duplication: a photo without mealID is keyed by
                                            // its own objectId.
                                            tempPhoto.setStrMealID(temp2ParseObject.get(i).getObjectId());
                                        }

                                        if(temp2ParseObject.get(i).containsKey("video")) {
                                            tempPhoto.setBoolVideo(true);
                                        }

                                        shopNewPhotoList.add(tempPhoto);
                                        // At most six thumbnails are built.
                                        if(shopNewPhotoList.size() > 5) {
                                            break;
                                        }
                                    }

                                    // The list always ends with an entry whose boolToPhotoPage is
                                    // false. With five or fewer thumbnails an empty entry is
                                    // appended; with six, the last real one is marked instead.
                                    if(shopNewPhotoList.size() <= 5) {
                                        ThumbnailPhoto tempThumbnailPhoto = new ThumbnailPhoto();
                                        tempThumbnailPhoto.setBoolToPhotoPage(false);
                                        shopNewPhotoList.add(tempThumbnailPhoto);
                                    } else {
                                        shopNewPhotoList.get(shopNewPhotoList.size() - 1).setBoolToPhotoPage(false);
                                    }

                                    if(shopNewPhotoList.size() > 0) {
                                        mViewPager.setVisibility(View.VISIBLE);
                                        shopNewPhotoPagerAdapter.notifyDataSetChanged();
                                    } else {
                                        mViewPager.setVisibility(View.GONE);
                                    }

                                }
                            }
                        });
                    }
                }
            });
        }

    }
}
