package com.obnovo.menu.ui.shopinfo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.InjectView;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public class ShopInfoActivity extends MenuBaseActivity implements OnMapReadyCallback {

    private Activity activity;

    @InjectView(R.id.view_open_condition)
    View viewOpenCondition;

    @InjectView(R.id.open_condition)
    TextView tvOpenCondition;

    @InjectView(R.id.shop_reservation_btn)
    RelativeLayout shopReservationLayout;

    @InjectView(R.id.reservation_text)
    TextView tvReservation;

    @InjectView(R.id.shop_periods_recyclerview)
    RecyclerView periodsRecyclerView;

    @InjectView(R.id.shop_dish_layout)
    RelativeLayout shopDishLayout;

    @InjectView(R.id.shop_dish_title)
    TextView tvShopDishTitle;

    private ShopDishHorizontalRecyclerAdapter shopDishRecyclerAdapter;

    //shop phone number
    private String strShopPhoneNumber = "";
    
    private LinkedList<ShopDish> shopDishList = new LinkedList<ShopDish>();
    private LinkedList<ShopDish> shopShowDishList = new LinkedList<ShopDish>();
    private LinkedList<Boolean> shopDishCheckList = new LinkedList<Boolean>();

    private LinkedList<ShopDayPeriods> shopDayPeriodsList = new LinkedList<ShopDayPeriods>();
    private LinkedList<ShopService> shopServiceList = new LinkedList<ShopService>();

    private int periodsSingleHeight = 0;
    private int periodsTotalHeight = 0;
    private int dishHeight = 0;
    
    private String strDeliverId = "";
    private String strReserveId = "";
    private String strCouponId = "";

    /**
     * Picks one service to show, in priority order: delivery, then coupon, then reservation. The
     * first id present in shopServiceList wins.
     */
    private void setShopReservationLayout() {
        ArrayList<String> strShopServiceType = new ArrayList<String>();
        for(int j = 0 ; j < shopServiceList.size(); j ++) {
            strShopServiceType.add(shopServiceList.get(j).getStrServiceTypeId());
        }

        int type = -1;
        String strServiceName = "";
        if(strShopServiceType.indexOf(strDeliverId) != -1) {
            // "zh" locales show getStrName; all other languages show getStrNameEn.
            if(Locale.getDefault().getLanguage().equals("zh"))
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strDeliverId)).getStrName();
            else
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strDeliverId)).getStrNameEn();
            type = 0;
        } else if(strShopServiceType.indexOf(strCouponId) != -1) {
            if(Locale.getDefault().getLanguage().equals("zh"))
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strCouponId)).getStrName();
            else
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strCouponId)).getStrNameEn();
            type = 1;
        } else if(strShopServiceType.indexOf(strReserveId) != -1) {
            if(Locale.getDefault().getLanguage().equals("zh"))
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strReserveId)).getStrName();
            else
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strReserveId)).getStrNameEn();
            type = 2;
        }

        // No matching service. A phone number containing at least one digit shows the contact
        // button; otherwise the know-more button is shown.
        if(type == -1) {
            if(strShopPhoneNumber != null && strShopPhoneNumber.length() > 0 && strShopPhoneNumber.matches(".*\\d+.*")) {
                tvReservation.setText(getString(R.string.shop_info_contact));
                shopReservationLayout.setBackgroundResource(R.drawable.shop_phone_call_btn_background);
            } else {
                tvReservation.setText(getString(R.string.shop_info_want_more));
                shopReservationLayout.setBackgroundResource(R.drawable.shop_know_more_btn_background);
            }
        } else {
            tvReservation.setText(strServiceName);
            shopReservationLayout.setBackgroundResource(R.drawable.shop_reservation_btn_background);
        }
    }

    /**
     * The closing and open states share the same text colour and differ only in label and
     * background.
     */
    private void setShopClosingLayout() {
        tvOpenCondition.setText(getString(R.string.explore_shop_closing));
        tvOpenCondition.setTextColor(Color.parseColor("#ce4949"));
        viewOpenCondition.setBackgroundResource(R.drawable.shop_open_condition_closing_background);
        viewOpenCondition.setVisibility(View.VISIBLE);
        tvOpenCondition.setVisibility(View.VISIBLE);
    }

    private void setShopOpenLayout() {
        tvOpenCondition.setText(getString(R.string.explore_shop_open));
        tvOpenCondition.setTextColor(Color.parseColor("#ce4949"));
        viewOpenCondition.setBackgroundResource(R.drawable.shop_open_condition_open_background);
        viewOpenCondition.setVisibility(View.VISIBLE);
        tvOpenCondition.setVisibility(View.VISIBLE);
    }

    /**
     * Closed uses the blue text colour and its own background.
     */
    private void setShopClosedLayout() {
        tvOpenCondition.setText(getString(R.string.explore_shop_closed));
        tvOpenCondition.setTextColor(Color.parseColor("#4990e2"));
        viewOpenCondition.setBackgroundResource(R.drawable.shop_open_condition_closed_background);
        viewOpenCondition.setVisibility(View.VISIBLE);
        tvOpenCondition.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until every flag in shopDishCheckList is true; an empty check list counts as
     * all true. Once the flags pass, it sorts by count, moves distinct cover photos into positions
     * 1 and 2, and copies at most nine dishes into shopShowDishList.
     */
    private void checkShowShopDish() {

        boolean dishCheckFlag = true;
        for(int j = 0; j < shopDishCheckList.size(); j ++) {
            if (shopDishCheckList.get(j) != true) {
                dishCheckFlag = false;
                break;
            }
        }

        if(dishCheckFlag == true) {
            if (shopDishList.size() > 0) {

                tvShopDishTitle.setText(getString(R.string.shop_info_popular)
                        + " (" + shopDishList.size() + ")");
                shopDishLayout.setVisibility(View.VISIBLE);

                //re-order the dish list by count
                for (int i = 0; i < shopDishList.size(); i++) {
                    for (int j = i + 1; j < shopDishList.size(); j++) {
                        if (shopDishList.get(i).getDishCount() < shopDishList.get(j).getDishCount()) {
                            ShopDish shopDish = shopDishList.get(j);
                            shopDishList.set(j, shopDishList.get(i));
                            shopDishList.set(i, shopDish);
                        }
                    }
                }

                //check if there are non-duplicated dish photo or video in the second and third dish
                //if valid photo, change it as the first one for each dish
                if (shopDishList.size() > 1) {
                    // Only positions 1 and 2 are checked against the dishes before them, so the
                    // first three visible dishes avoid repeating a cover photo. Later positions
                    // may still repeat.
                    for (int j = 1; j < shopDishList.size(); j++) {
                        if(j > 2)
                            break;
                        //check if current dish have duplicated
                        int dupIndex = -1;
                        for (int k = 0; k < j; k++) {
                            if (shopDishList.get(j).getStrPhotoUrl().equals(shopDishList.get(k).getStrPhotoUrl())) {
                                // dupIndex is always j here; it only marks that the cover at j
                                // matches an earlier one.
                                dupIndex = j;
                                break;
                            }
                        }
                        if (dupIndex != -1) {
                            if(shopDishList.get(dupIndex).getPhotoID().size() > 1) {
                                boolean bolRearrange = false;
                                // Starts at 1 because index 0 is the current cover. A photo is
                                // usable only if no earlier dish already uses it as its cover.
                                for (int p = 1; p < shopDishList.get(dupIndex).getPhotoID().size(); p++) {
                                    boolean photoUsed = false;
                                    for (int q = 0; q < j; q ++) {
                                        if (shopDishList.get(dupIndex).getPhotoUrl().get(p).equals(shopDishList.get(q).getStrPhotoUrl())) {
                                            photoUsed = true;
                                            break;
                                        }
                                    }
                                    if (!photoUsed) {
                                        //this photo is not used, swap it to the front
                                        shopDishList.get(dupIndex).setStrPhotoUrl(shopDishList.get(dupIndex).getPhotoUrl().get(p));
                                        shopDishList.get(dupIndex).setBoolVideo(shopDishList.get(dupIndex).getPhotoVideo().get(p));
                                        String temp = shopDishList.get(dupIndex).getPhotoUrl().get(p);
                                        shopDishList.get(dupIndex).getPhotoUrl().set(p, shopDishList.get(dupIndex).getPhotoUrl().get(0));
                                        shopDishList.get(dupIndex).getPhotoUrl().set(0, temp);
                                        temp = shopDishList.get(dupIndex).getPhotoID().get(p);
                                        shopDishList.get(dupIndex).getPhotoID().set(p, shopDishList.get(dupIndex).getPhotoID().get(0));
                                        shopDishList.get(dupIndex).getPhotoID().set(0, temp);
                                        boolean bolTemp = shopDishList.get(dupIndex).getPhotoVideo().get(p);
                                        shopDishList.get(dupIndex).getPhotoVideo().set(p, shopDishList.get(dupIndex).getPhotoVideo().get(0));
                                        shopDishList.get(dupIndex).getPhotoVideo().set(0, bolTemp);
                                        bolRearrange = true;
                                        break;
                                    }
                                }
                                // The dish has no unused photo. Only later dishes with the same
                                // count are tried, so the descending order by count still holds.
                                // Because the list is sorted, the loop stops at the first
                                // different count.
                                if (!bolRearrange) {
                                    //no other photo is available, just change with another dish
                                    //while the dish count is the same
                                    for (int p = dupIndex + 1; p < shopDishList.size()
                                            && shopDishList.get(p).getDishCount() == shopDishList.get(dupIndex).getDishCount(); p++) {
                                        int nonDup = -1;
                                        for (int q = 0; q < dupIndex; q++) {
                                            if (shopDishList.get(q).getStrPhotoUrl().equals(shopDishList.get(p).getStrPhotoUrl())) {
                                                nonDup = p;
                                                break;
                                            }
                                        }
                                        if (nonDup == -1) {
                                            //swap dish
                                            ShopDish tempShopDish = shopDishList.get(p);
                                            shopDishList.set(p, shopDishList.get(dupIndex));
                                            shopDishList.set(dupIndex, tempShopDish);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // A single-photo dish is swapped with any later dish whose cover
                                // is not already used, whatever its count. After this swap, the
                                // order by count may no longer hold at this position.
                                for (int p = dupIndex + 1; p < shopDishList.size(); p++) {
                                    //only one photo
                                    int nonDup = -1;
                                    for (int q = 0; q < dupIndex; q++) {
                                        if (shopDishList.get(q).getStrPhotoUrl().equals(shopDishList.get(p).getStrPhotoUrl())) {
                                            nonDup = p;
                                            break;
                                        }
                                    }
                                    if (nonDup == -1) {
                                        //swap dish
                                        ShopDish tempShopDish = shopDishList.get(p);
                                        shopDishList.set(p, shopDishList.get(dupIndex));
                                        shopDishList.set(dupIndex, tempShopDish);
                                        break;
                                    }
                                }
                            }
                        }// end of dupIndex != -1
                    } // end of shopDishList loop
                } // end of shopDishList size > 1

                //prepare enough dish for recycler view
                int nDishIndex = 9;
                // The recycler gets at most nine dishes, but setTotalDishCount receives the full
                // list size.
                if (shopDishList.size() <= 9)
                    nDishIndex = shopDishList.size();

                for (int i = 0; i < nDishIndex; i++) {
                    shopShowDishList.add(shopDishList.get(i));
                }

                shopDishRecyclerAdapter.setTotalDishCount(shopDishList.size());
                shopDishRecyclerAdapter.notifyDataSetChanged();

            } else {
                // With no dishes the section is hidden and its height is taken as zero.
                dishHeight = 0;
                shopDishLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Measures rows off-screen with the same text size, padding and letter spacing for the sample
     * and for every day row. periodsSingleHeight is one "today" line; periodsTotalHeight is the
     * sum of all day rows.
     */
    private void calculatePeriodsTotalHeight() {
        periodsSingleHeight = 0;
        periodsTotalHeight = 0;
        TextView sampleTv = new TextView(activity);
        sampleTv.setText(getString(R.string.shop_info_today));
        sampleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sampleTv.setIncludeFontPadding(false);
        sampleTv.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()));
        // setLetterSpacing exists only from Lollipop, so older devices measure without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sampleTv.setLetterSpacing((float) 0.05);
        }
        sampleTv.measure(
                View.MeasureSpec.makeMeasureSpec(this.getResources().getDisplayMetrics().widthPixels,
                        View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        periodsSingleHeight = sampleTv.getMeasuredHeight();
        for (int p = 0; p < shopDayPeriodsList.size(); p++) {
            TextView tvDay = new TextView(activity);
            tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvDay.setIncludeFontPadding(false);
            tvDay.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()), 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()));
            tvDay.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, this.getResources().getDisplayMetrics()), 1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tvDay.setLetterSpacing((float) 0.05);
            }

            // The first row is bold, so it is measured in bold to get its true width and height.
            if (p == 0) {
                tvDay.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tvDay.setTypeface(Typeface.DEFAULT);
            }
            ArrayList<ShopPeriods> shopPeriods = shopDayPeriodsList.get(p).getShopPeriods();
            for (int t = 0; t < shopPeriods.size(); t++) {
                String strOpen = shopPeriods.get(t).getStrOpen();
                String strClose = shopPeriods.get(t).getStrClose();

                // Open "0000" together with close "0000" marks a day that is open all the time.
                if (strOpen.equals("0000") && strClose.equals("0000")) {
                    tvDay.append(getString(R.string.shop_info_open_all_time));
                } else {
                    // Times must be at least four characters in HHMM form, or substring throws.
                    // For example, "0930" and "2100" become "09:30 - 21:00".
                    if (p == 0)
                        tvDay.append(strOpen.substring(0, 2) + ":" + strOpen.substring(2, 4) + " - " +
                                strClose.substring(0, 2) + ":" + strClose.substring(2, 4));
                    else
                        tvDay.append(", " + strOpen.substring(0, 2) + ":" + strOpen.substring(2, 4) + " - " +
                                strClose.substring(0, 2) + ":" + strClose.substring(2, 4));
                }
            }

            // A day with no periods shows the closed text in red.
            if (shopPeriods.size() == 0) {
                SpannableString closeSpan = new SpannableString(getString(R.string.shop_info_close));
                closeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#d0021b")),
                        0, closeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDay.append(closeSpan);
            }

            // Wrap width is the screen width minus the space left of the list: 126dp, or 130dp for
            // a non-"zh" first row. At 1080px wide and density 3, 126dp is 378px, which leaves
            // 702px.
            int recyclerWidth;
            if (p == 0) {
                if (Locale.getDefault().getLanguage().equals("zh"))
                    recyclerWidth = this.getResources().getDisplayMetrics().widthPixels -
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 126, this.getResources().getDisplayMetrics());
                else
                    recyclerWidth = this.getResources().getDisplayMetrics().widthPixels -
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, this.getResources().getDisplayMetrics());
            } else {
                recyclerWidth = this.getResources().getDisplayMetrics().widthPixels -
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 126, this.getResources().getDisplayMetrics());
            }

            // AT_MOST width lets long period lists wrap, so each measured height includes its
            // extra lines.
            tvDay.measure(
                    View.MeasureSpec.makeMeasureSpec(recyclerWidth,
                            View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            periodsTotalHeight += tvDay.getMeasuredHeight();
        }
        // The recycler is set to a single row's height; periodsTotalHeight is only stored here.
        RelativeLayout.LayoutParams recyclerHeight = (RelativeLayout.LayoutParams) periodsRecyclerView.getLayoutParams();
        recyclerHeight.height = periodsSingleHeight;
        periodsRecyclerView.setLayoutParams(recyclerHeight);
    }

}
