/*
 * Binds a mixed list of shop cards and ad slots for a RecyclerView, with each entry in the shared
 * linked list supplying one row. onBindViewHolder fills a shop card with an address and distance
 * line, a price range, an open, closing or closed badge worked out from today's periods against
 * the clock, the name, up to three photo thumbnails, a nested service-type list and a rating. Ad
 * rows get a prebuilt ad view moved into a scaled container. Photos not yet known on bind are
 * fetched by queryShopPhoto, whose callback writes URLs back onto the Shop and asks the adapter to
 * rebind. Taps send analytics events and open the shop info or photo screens, with
 * boolComparePosition choosing between explore and booking behaviour.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.shopinfo.ShopPhotoActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Row type 0 is a shop card held by ViewHolder and row type 1 is an ad slot held by AdViewHolder;
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on these two numbers.
 */
public class ExploreShopRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list shared with the caller and read directly on every bind and tap; queryShopPhoto
     * also writes results into its elements. Changes made elsewhere must be followed by a notify
     * call so positions stay in step with getItemCount.
     */
    public LinkedList<Shop> arrayList;

    /**
     * Reference to this adapter, used from the anonymous query callback to request rebinds after
     * photo URLs arrive.
     */
    public ExploreShopRecyclerAdapter mAdapter;

    public LayoutInflater myInflater;
    public Context mContext;
    public Resources mResources;

    /**
     * Device location read from preferences; it stays null when either stored coordinate is
     * exactly 0, and then no distance from the user is shown.
     */
    public ParseGeoPoint userGeoPoint;

    /**
     * True for the explore list: distance may be measured from a chosen search position, and
     * tapping the photo strip opens the photo viewer. False for the booking list: distance comes
     * from the user location only, taps send booking events, and the photo strip opens shop info
     * as a reservation.
     */
    public boolean boolComparePosition;

    /**
     * Ratio of the screen width in dp to 360dp, applied to the ad container width so ads grow or
     * shrink with the screen.
     */
    public float scaleDialog = 1.0f;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Takes the list by reference without copying it. The early assignments of arrayList,
     * boolComparePosition and scaleDialog are overwritten further down, so the arguments and the
     * screen width decide the final values.
     */
    public ExploreShopRecyclerAdapter (Context mContext, LinkedList<Shop> arrayList, boolean boolComparePosition) {
        this.arrayList = null;
        this.boolComparePosition = true;
        this.scaleDialog = 1.0f;
        this.myInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mAdapter = this;
        this.arrayList = arrayList;
        mResources = mContext.getResources();
        this.boolComparePosition = boolComparePosition;

        // Kept in a field; the events sent from this adapter go through MenuUtils instead.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.mContext);

        // A stored coordinate of 0 counts as no location, so a position lying exactly on the
        // equator or the prime meridian is also treated as missing.
        if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0)
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());

        // Screen width in dp is pixels divided by density: a 1080px wide screen at density 2.625
        // is about 411.4dp, which gives a scale of about 1.14.
        final DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        // Scale relative to a 360dp wide screen
        scaleDialog = dpWidth / 360;

    }

    @Override
    public int getItemViewType(int position) {
        // Ad entries sit in the same list as shops and are told apart by their own flag, so the
        // list order decides where ads appear.
        if (this.arrayList.get(position).isBoolAd()) {
            return 1;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 inflates the ad layout. Inflating against the parent with
        // attachToRoot false gives the card RecyclerView layout params without adding it to the
        // parent.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.explore_shop_card_view, parent, false);

            return new ViewHolder(view);
        }

        else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_adview_layout, parent, false);

            return new AdViewHolder(view);

        }
    }

    /**
     * Every field a shop card shows is set or reset on each bind, because holders are recycled and
     * would otherwise keep text, visibility and images from the shop bound before. For ad rows the
     * previous ad view is removed before the new one is added.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        int viewType = getItemViewType(position);

        if (viewType == 0) {

            final ViewHolder holder = (ViewHolder)viewHolder;

            // Start point for the distance, used only when both shop coordinates are nonzero
            // (checked below).
            ParseGeoPoint startLatLng = new ParseGeoPoint(this.arrayList.get(position).get_shop_lat(), this.arrayList.get(position).get_shop_lng());

            // Clearing and then appending builds the line piece by piece, area names first and an
            // optional distance after. Area one "A" with area two "B" gives "A, B ", area one
            // alone gives "A ", area two alone gives "B "; the trailing space separates the
            // distance text.
            holder.tvShopAddr.setText("");
            holder.tvShopAddr.setVisibility(View.VISIBLE);

            if (this.arrayList.get(position).getAreaLevelOne().length() > 0 || this.arrayList.get(position).getAreaLevelTwo().length() > 0) {

                if (this.arrayList.get(position).getAreaLevelOne().length() > 0) {
                    holder.tvShopAddr.append(this.arrayList.get(position).getAreaLevelOne());

                    if (this.arrayList.get(position).getAreaLevelTwo().length() > 0)
                        holder.tvShopAddr.append(", " + this.arrayList.get(position).getAreaLevelTwo() + " ");
                    else
                        holder.tvShopAddr.append(" ");

                } else {
                    if (this.arrayList.get(position).getAreaLevelTwo().length() > 0) {
                        holder.tvShopAddr.append(this.arrayList.get(position).getAreaLevelTwo() + " ");
                    }
                }

            }

            // Distance is added only when both shop coordinates are nonzero; a shop stored at 0,0
            // shows only its area names.
            if (this.arrayList.get(position).get_shop_lat() != 0 && this.arrayList.get(position).get_shop_lng() != 0) {

                // The current locale's language sets the word order of the search-area distance
                // text, with Chinese putting the reference place before the number.
                String language = MenuUtils.getCurrentLocale(mContext).getLanguage();

                if (boolComparePosition) {

                    // In explore mode a saved search position, when enabled and named, takes
                    // precedence over the device location as the reference point.
                    if (AppPreferencesHelper.getPrefBoolSearchPosition() && AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {

                        String searchPositionString = mContext.getString(R.string.search_area_tw);
                        ParseGeoPoint myGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefSearchPositionLat(), AppPreferencesHelper.getPrefSearchPositionLng());

                        // Great-circle distance in kilometres from Parse; it is also converted to
                        // metres for short distances.
                        double dis = startLatLng.distanceInKilometersTo(myGeoPoint);
                        double dis_meter = dis * 1000;

                        // Above 1km the distance shows in kilometres with one decimal, e.g. 2.345
                        // gives "2.3", with the separator following the default locale. From just
                        // above 0 up to exactly 1km it shows whole metres, so exactly 1 gives
                        // 1000. A distance of exactly 0 appends nothing.
                        if (dis > 1) {
                            if (language.equals("zh")) {
                                holder.tvShopAddr.append(mResources.getString(R.string.dis_from)+ searchPositionString + String.format("%.1f", dis) + mResources.getString(R.string.kilometer));
                            } else {
                                holder.tvShopAddr.append(String.format("%.1f", dis) + mResources.getString(R.string.kilometer) + " " + mResources.getString(R.string.dis_from) + " " + searchPositionString);
                            }

                        } else {

                            if (dis > 0) {
                                // The cast truncates toward zero, so 0.9999km becomes 999 rather
                                // than 1000.
                                int dis_meter_int = (int)dis_meter;
                                if (language.equals("zh")) {
                                    holder.tvShopAddr.append(mResources.getString(R.string.dis_from) + searchPositionString + dis_meter_int + " " + mResources.getString(R.string.dis_meters));
                                } else {
                                    holder.tvShopAddr.append(dis_meter_int + mResources.getString(R.string.dis_meters) + " " + mResources.getString(R.string.dis_from) +" " + searchPositionString);
                                }

                            }

                        }

                    } else if (this.userGeoPoint != null) {

                        // Without a search position the device location is used, and only the
                        // number and unit are appended, without the reference place name.
                        ParseGeoPoint myGeoPoint = new ParseGeoPoint(this.userGeoPoint.getLatitude(), this.userGeoPoint.getLongitude());
                        double dis = startLatLng.distanceInKilometersTo(myGeoPoint);
                        double dis_meter = dis * 1000;

                        if (dis > 1) {
                            holder.tvShopAddr.append(String.format("%.1f", dis) + mResources.getString(R.string.kilometer));
                        } else {

                            if (dis > 0) {
                                int dis_meter_int = (int)dis_meter;
                                holder.tvShopAddr.append(dis_meter_int + mResources.getString(R.string.dis_meters));
                            }

                        }

                    }

                } else {

                    // In booking mode the search position is ignored; distance is measured from
                    // the device location only, with the same kilometre and metre thresholds.
                    if (this.userGeoPoint != null) {

                        ParseGeoPoint myGeoPoint = new ParseGeoPoint(this.userGeoPoint.getLatitude(), this.userGeoPoint.getLongitude());
                        double dis = startLatLng.distanceInKilometersTo(myGeoPoint);
                        double dis_meter = dis * 1000;


                        if (dis > 1) {
                            holder.tvShopAddr.append(String.format("%.1f", dis) + mResources.getString(R.string.kilometer));

                        } else {
                            if (dis > 0) {
                                int dis_meter_int = (int)dis_meter;
                                holder.tvShopAddr.append(dis_meter_int + mResources.getString(R.string.dis_meters));

                            }

                        }

                    }

                }

            }

            // Hidden when neither area names nor a distance produced any text, so an empty line
            // takes no space.
            if (holder.tvShopAddr.getText().length() > 0)
                holder.tvShopAddr.setVisibility(View.VISIBLE);

            else
                holder.tvShopAddr.setVisibility(View.GONE);

            // A range of 0 to 0 means no price data and hides the label; otherwise it reads like
            // "NT100 - 300", with the currency prefix written in the code rather than taken from
            // resources.
            if (arrayList.get(position).getLowerRange() == 0 && arrayList.get(position).getUpperRange() == 0) {

                holder.tvShopPriceRange.setVisibility(View.GONE);

            } else {

                holder.tvShopPriceRange.setVisibility(View.VISIBLE);
                holder.tvShopPriceRange.setText("NT" + arrayList.get(position).getLowerRange() + " - " + arrayList.get(position).getUpperRange());

            }

            // Hidden first and then shown by whichever branch sets a status, so no stale badge
            // from a recycled card stays visible.
            holder.shopOpenConditionLayout.setVisibility(View.GONE);

            // Permanently closed takes priority; otherwise the badge appears only when the shop's
            // flag asks to show its open condition.
            if (this.arrayList.get(position).isBoolPermanentlyClosed() || this.arrayList.get(position).isBoolShowOpenCondition()) {

                if (this.arrayList.get(position).isBoolPermanentlyClosed()) {

                    holder.tvOpenCondition.setText(mContext.getString(R.string.shop_permanently_closed));
                    holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.permanently_closed));
                    holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_perma_closed);
                    holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                } else {

                    // Each period has an open day and a close day plus open and close times as
                    // four-digit HHMM strings; a period whose close day differs from its open day
                    // runs past midnight.
                    LinkedList<ShopPeriods> shopPeriodsList = this.arrayList.get(position).getShopPeriodsList();

                    boolean boolHasOpenPeriod = false;
                    boolean boolHasAllDayOpen = false;
                    int openPeriodPos = -1;

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());

                    // Calendar numbers Sunday as 1, so subtracting 1 puts days on a scale of 0
                    // (Sunday) to 6 (Saturday), which the period days are compared against.
                    int today = cal.get(Calendar.DAY_OF_WEEK) - 1;
                    // Current time as HHMM
                    int timeNow = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);

                    // Scans for a period covering the current time and stops at the first all-day
                    // match or the first period containing now, so list order decides which period
                    // supplies the closing time.
                    for (int i = 0; i < shopPeriodsList.size(); i++) {

                        String shopOpenTimeString = shopPeriodsList.get(i).getStrOpen();
                        String shopCloseTimeString = shopPeriodsList.get(i).getStrClose();

                        // A "0000"-"0000" period means the shop is open all day: today when it
                        // opens today, every day when it opens and closes on the same day (the
                        // entry stored for a period without a close time)
                        if (shopOpenTimeString.equals("0000") && shopCloseTimeString.equals("0000") && (shopPeriodsList.get(i).getShopDay() == today || shopPeriodsList.get(i).getShopDay() == shopPeriodsList.get(i).getShopCloseDay())) {

                            boolHasOpenPeriod = true;
                            boolHasAllDayOpen = true;

                            break;
                        }

                        // Only periods that open or close today can match; a period that opens two
                        // or more days before it closes, with today in between, is not considered.
                        if (shopPeriodsList.get(i).getShopDay() == today || shopPeriodsList.get(i).getShopCloseDay() == today) {

                            if (shopPeriodsList.get(i).getShopDay() == shopPeriodsList.get(i).getShopCloseDay()) {

                                // Same-day period: open when now lies between open and close
                                // inclusive, e.g. 1100 to 2100 covers 1405.
                                if (Integer.valueOf(shopCloseTimeString) >= timeNow && timeNow >= Integer.valueOf(shopOpenTimeString)) {

                                    boolHasOpenPeriod = true;
                                    openPeriodPos = i;

                                    break;

                                }

                            } else if (shopPeriodsList.get(i).getShopDay() == today && shopPeriodsList.get(i).getShopCloseDay() != today) {

                                // Period opening today and closing tomorrow: adding 2400 moves the
                                // close past midnight, e.g. 1800 to 0200 becomes 1800 to 2600, so
                                // any time from 1800 to 2359 counts as open.
                                if (Integer.valueOf(shopCloseTimeString) + 2400 >= timeNow && timeNow >= Integer.valueOf(shopOpenTimeString)) {

                                    boolHasOpenPeriod = true;
                                    openPeriodPos = i;

                                    break;

                                }

                            } else if (shopPeriodsList.get(i).getShopDay() != today && shopPeriodsList.get(i).getShopCloseDay() == today) {

                                // Period that opened on an earlier day and closes today: open from
                                // midnight up to the close time, e.g. close 0200 covers 0145 but
                                // not 0215.
                                if (Integer.valueOf(shopCloseTimeString) >= timeNow) {
                                    boolHasOpenPeriod = true;
                                    openPeriodPos = i;

                                    break;
                                }

                            }

                        }
                    }

                    // All-day shops are marked open, with no closing-soon check.
                    if (boolHasAllDayOpen) {

                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_open));
                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.button_green));
                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_open);

                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                    } else if (boolHasOpenPeriod) {

                        // Guards the index before reading the matched period; openPeriodPos stays
                        // -1 only in the all-day case handled above.
                        if (openPeriodPos != -1 && openPeriodPos < shopPeriodsList.size()) {

                            String close_time_str = shopPeriodsList.get(openPeriodPos).getStrClose();

                            // Parses the HHMM string, e.g. "0930" gives 930; a non-numeric string
                            // makes Integer.valueOf throw NumberFormatException.
                            int close_time = Integer.valueOf(close_time_str);

                            // The three branches mirror the three matching cases in the loop, and
                            // each marks the shop as closing when it closes within about half an
                            // hour.
                            if (shopPeriodsList.get(openPeriodPos).getShopDay() == shopPeriodsList.get(openPeriodPos).getShopCloseDay()) {

                                // Within the same hour the HHMM difference equals minutes, so 30
                                // is a plain 30-minute window: close 1430 at 1405 gives 25 and
                                // shows closing.
                                if ((close_time/100) == (timeNow/100)) {

                                    if (close_time - timeNow <= 30) {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_closing));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.shop_open_yellow));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_closing);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    } else {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_open));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.button_green));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_open);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }

                                } else {

                                    // Across one hour boundary the HHMM difference is the real
                                    // minutes plus 40, so the 70 limit means 30 real minutes when
                                    // the close falls in the next hour: now 1345 with close 1410
                                    // gives 65 and shows closing, now 1325 with close 1400 gives
                                    // 75 and shows open.
                                    if (close_time - timeNow <= 70) {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_closing));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.shop_open_yellow));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_closing);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    } else {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_open));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.button_green));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_open);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    }

                                }

                            } else if (shopPeriodsList.get(openPeriodPos).getShopDay() == today && shopPeriodsList.get(openPeriodPos).getShopCloseDay() != today) {

                                // Same +2400 shift as in the loop, so the subtraction works across
                                // midnight: close 0030 becomes 2430, and at 2350 the difference of
                                // 80 exceeds 70, so the shop shows open.
                                int new_close_time = close_time + 2400;

                                if ((new_close_time/100) == (timeNow/100)) {

                                    if (new_close_time - timeNow <= 30) {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_closing));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.shop_open_yellow));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_closing);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    } else {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_open));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.button_green));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_open);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }

                                } else {

                                    if (new_close_time - timeNow <= 70) {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_closing));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.shop_open_yellow));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_closing);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    } else {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_open));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.button_green));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_open);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    }

                                }

                            } else if (shopPeriodsList.get(openPeriodPos).getShopDay() != today && shopPeriodsList.get(openPeriodPos).getShopCloseDay() == today) {

                                // A period opened on an earlier day is compared against its close
                                // time directly: close 0200 at 0145 differs in hour, gives 55 and
                                // shows closing.
                                if ((close_time/100) == (timeNow/100)) {

                                    if (close_time - timeNow <= 30) {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_closing));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.shop_open_yellow));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_closing);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    } else {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_open));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.button_green));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_open);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }

                                } else {

                                    if (close_time - timeNow <= 70) {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_closing));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.shop_open_yellow));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_closing);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    } else {

                                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_open));
                                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.button_green));
                                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_open);

                                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }

                                }



                            } else {

                                // Fallback for a matched period that fits none of the three
                                // shapes; the shop is shown closed.
                                holder.tvOpenCondition.setText(mContext.getString(R.string.shop_closed));
                                holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.shop_open_yellow));
                                holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_closed);

                                holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                            }

                        } else {

                            // An open-period flag without a usable index also falls back to
                            // closed.
                            holder.tvOpenCondition.setText(mContext.getString(R.string.shop_closed));
                            holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.shop_open_yellow));
                            holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_closed);

                            holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                        }

                    } else {

                        // No period covers the current time, so the shop shows closed, in the same
                        // text colour as the closing state but with its own dot.
                        holder.tvOpenCondition.setText(mContext.getString(R.string.shop_closed));
                        holder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.shop_open_yellow));
                        holder.viewOpenCondition.setBackgroundResource(R.drawable.shape_oval_shop_closed);

                        holder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                    }

                }

            } else {

                // Shops that are not permanently closed and do not ask for the badge keep it
                // hidden.
                holder.shopOpenConditionLayout.setVisibility(View.GONE);

            }

            // The name is set first and a non-empty branch name is appended after a space, e.g.
            // "Shop" with branch "Main" gives "Shop Main".
            holder.tvShopName.setText(this.arrayList.get(position).get_shop_name());

            if (this.arrayList.get(position).get_shop_branch_name() != null && this.arrayList.get(position).get_shop_branch_name().length() > 0) {
                holder.tvShopName.append(" " + this.arrayList.get(position).get_shop_branch_name());
            }

            // The listener is rebuilt on each bind and reads getAdapterPosition at tap time rather
            // than the bound position, so a tap after inserts or removals opens the shop now at
            // that row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Booking mode sends its tap event here; explore mode's events are sent inside
                    // navToShopInfo.
                    if (!boolComparePosition)
                        MenuUtils.getFirebaseAnalyticsBundle(mContext, "BookingShopView", "TapShopInfo");

                    // getAdapterPosition returns -1 while the item is being removed or layout is
                    // pending; the range check drops the tap then.
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                        navToShopInfo(viewHolder.getAdapterPosition(), false);
                    }

                }
            });

            holder.shopPhotoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Explore mode opens the photo viewer for this shop after sending an event
                    // with a 1-based rank and whether a search is active; booking mode opens shop
                    // info as a reservation instead.
                    if (boolComparePosition) {

                        if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                            // Expects a logged-in Parse user, since its object id is sent with the
                            // event.
                            if (AppPreferencesHelper.getPrefBoolHasSearch())
                                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "TapShopPhotoSearch", ParseUser.getCurrentUser().getObjectId(), viewHolder.getAdapterPosition() + 1);
                            else
                                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "TapShopPhoto", ParseUser.getCurrentUser().getObjectId(), viewHolder.getAdapterPosition() + 1);

                            navToShopPhoto(arrayList.get(viewHolder.getAdapterPosition()).get_shop_object_id());
                        }

                    } else {

                        // Booking mode sends the photo event before the range check, so it goes
                        // out even when the tap is then dropped.
                        MenuUtils.getFirebaseAnalyticsBundle(mContext, "BookingShopView", "TapShopPhoto");

                        if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                            navToShopInfo(viewHolder.getAdapterPosition(), true);
                        }

                    }


                }
            });

            // Three square thumbnails share the width left after 64dp of padding: a 1080px screen
            // at density 3 loses 192px, giving (1080 - 192) / 3 = 296px per side.
            int screenWidth = mResources.getDisplayMetrics().widthPixels;
            int dpPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 64, mResources.getDisplayMetrics());
            int photoSize = (screenWidth - dpPadding) / 3;

            // The casts need each photo view to have RelativeLayout params; the strip height and
            // every square are set on each bind so recycled views match the current screen.
            RelativeLayout.LayoutParams rl_photo = (RelativeLayout.LayoutParams)holder.shopPhotoLayout.getLayoutParams();
            rl_photo.height = photoSize;
            holder.shopPhotoLayout.setLayoutParams(rl_photo);

            rl_photo = (RelativeLayout.LayoutParams)holder.ivPhotoOne.getLayoutParams();
            rl_photo.height = photoSize;
            rl_photo.width = photoSize;
            holder.ivPhotoOne.setLayoutParams(rl_photo);

            rl_photo = (RelativeLayout.LayoutParams)holder.ivPhotoTwo.getLayoutParams();
            rl_photo.height = photoSize;
            rl_photo.width = photoSize;
            holder.ivPhotoTwo.setLayoutParams(rl_photo);

            rl_photo = (RelativeLayout.LayoutParams)holder.ivPhotoThree.getLayoutParams();
            rl_photo.height = photoSize;
            rl_photo.width = photoSize;
            holder.ivPhotoThree.setLayoutParams(rl_photo);

            // The dark overlay and the count text take the same square size so they can sit over
            // one thumbnail.
            rl_photo = (RelativeLayout.LayoutParams)holder.viewMorePhoto.getLayoutParams();
            rl_photo.height = photoSize;
            rl_photo.width = photoSize;
            holder.viewMorePhoto.setLayoutParams(rl_photo);

            rl_photo = (RelativeLayout.LayoutParams)holder.tvMorePhoto.getLayoutParams();
            rl_photo.height = photoSize;
            rl_photo.width = photoSize;
            holder.tvMorePhoto.setLayoutParams(rl_photo);

            // With more than three photos the label reads the total minus two, e.g. 10 photos
            // shows "+8"; with three or fewer the label and overlay are hidden.
            if (this.arrayList.get(position).getPhotoCount() > 3) {

                holder.tvMorePhoto.setText("+" + (this.arrayList.get(position).getPhotoCount() - 2));
                holder.tvMorePhoto.setVisibility(View.VISIBLE);
                holder.viewMorePhoto.setVisibility(View.VISIBLE);

            } else {

                holder.tvMorePhoto.setText("");
                holder.tvMorePhoto.setVisibility(View.GONE);
                holder.viewMorePhoto.setVisibility(View.GONE);

            }

            // Each of the three slots loads its URL with a default placeholder and shows a video
            // badge when that photo came from a record with a video; URLs appear after
            // queryShopPhoto returns and the row is rebound.
            if (this.arrayList.get(position).getPhotoOneUrl() != null && this.arrayList.get(position).getPhotoOneUrl().length() > 0) {

                Uri photo_uri = Uri.parse(this.arrayList.get(position).getPhotoOneUrl());

                Picasso.with(mContext)
                        .load(photo_uri)
                        .placeholder(R.drawable.ic_shop_default)
                        .into(holder.ivPhotoOne);


                if (this.arrayList.get(position).getBoolVideoOne())
                    holder.ivVideoOne.setVisibility(View.VISIBLE);
                else
                    holder.ivVideoOne.setVisibility(View.GONE);

            } else {

                // Cancelling the pending load before clearing stops an earlier request on this
                // recycled view from drawing another shop's photo into the slot.
                Picasso.with(mContext).cancelRequest(holder.ivPhotoOne);
                holder.ivPhotoOne.setImageBitmap(null);

                holder.ivVideoOne.setVisibility(View.GONE);

            }

            if (this.arrayList.get(position).getPhotoTwoUrl() != null && this.arrayList.get(position).getPhotoTwoUrl().length() > 0) {

                Uri photo_uri = Uri.parse(this.arrayList.get(position).getPhotoTwoUrl());

                Picasso.with(mContext)
                        .load(photo_uri)
                        .placeholder(R.drawable.ic_shop_default)
                        .into(holder.ivPhotoTwo);

                if (this.arrayList.get(position).getBoolVideoTwo())
                    holder.ivVideoTwo.setVisibility(View.VISIBLE);
                else
                    holder.ivVideoTwo.setVisibility(View.GONE);

            } else {

                Picasso.with(mContext).cancelRequest(holder.ivPhotoTwo);
                holder.ivPhotoTwo.setImageBitmap(null);
                holder.ivVideoTwo.setVisibility(View.GONE);

            }

            if (this.arrayList.get(position).getPhotoThreeUrl() != null && this.arrayList.get(position).getPhotoThreeUrl().length() > 0) {

                Uri photo_uri = Uri.parse(this.arrayList.get(position).getPhotoThreeUrl());

                Picasso.with(mContext)
                        .load(photo_uri)
                        .placeholder(R.drawable.ic_shop_default)
                        .into(holder.ivPhotoThree);

                if (this.arrayList.get(position).getBoolVideoThree())
                    holder.ivVideoThree.setVisibility(View.VISIBLE);
                else
                    holder.ivVideoThree.setVisibility(View.GONE);

            } else {

                Picasso.with(mContext).cancelRequest(holder.ivPhotoThree);
                holder.ivPhotoThree.setImageBitmap(null);
                holder.ivVideoThree.setVisibility(View.GONE);

            }

            // The strip is hidden only when the shop's photo count is 0; a nonzero count whose
            // URLs are not yet fetched shows blank squares until the query finishes.
            if (this.arrayList.get(position).getPhotoCount() == 0)
                holder.shopPhotoLayout.setVisibility(View.GONE);
            else
                holder.shopPhotoLayout.setVisibility(View.VISIBLE);

            // One query at a time per shop, and none after a success: the querying flag blocks
            // repeats while a query runs and the queried flag blocks it afterwards; shops without
            // a Parse object are skipped.
            if (!this.arrayList.get(position).isBoolQueryingShopPhoto() && !this.arrayList.get(position).isBoolQueryShopPhoto() && this.arrayList.get(position).getShopObject() != null) {

                queryShopPhoto(position);

            }

            // A new horizontal layout manager and service-type adapter are created on every bind
            // and stored on the Shop, so the nested list shows this shop's service types in a row.
            this.arrayList.get(position).linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            holder.serviceTypeRecyclerView.setLayoutManager(this.arrayList.get(position).linearLayoutManager);

            this.arrayList.get(position).exploreShopServiceTypeRecyclerAdapter = new ExploreShopServiceTypeRecyclerAdapter(mContext, this.arrayList.get(position).getShopServiceTypeList());
            holder.serviceTypeRecyclerView.setAdapter(this.arrayList.get(position).exploreShopServiceTypeRecyclerAdapter);
            this.arrayList.get(position).exploreShopServiceTypeRecyclerAdapter.notifyDataSetChanged();

            // The section holding the service types is hidden when the shop has none.
            if (arrayList.get(position).getShopServiceTypeList().size() == 0) {
                holder.shopOtherInfoLayout.setVisibility(View.GONE);
            } else {
                holder.shopOtherInfoLayout.setVisibility(View.VISIBLE);
            }

            // The rating shows only once at least three users have rated; fewer hides the badge.
            if (this.arrayList.get(position).getShopRatingUserCount() >= 3) {

                // The stored average runs from 0 up to 5 and picks one of five icons by whole
                // step, e.g. 3.2 selects level 4; a value outside that range sets no icon here.
                if (this.arrayList.get(position).getShopAverageRating() >= 0 && this.arrayList.get(position).getShopAverageRating() < 1) {
                    holder.ivShopRating.setImageResource(R.drawable.ic_shop_rating_level_1);
                } else if (this.arrayList.get(position).getShopAverageRating() >= 1 && this.arrayList.get(position).getShopAverageRating() < 2) {
                    holder.ivShopRating.setImageResource(R.drawable.ic_shop_rating_level_2);
                } else if (this.arrayList.get(position).getShopAverageRating() >= 2 && this.arrayList.get(position).getShopAverageRating() < 3) {
                    holder.ivShopRating.setImageResource(R.drawable.ic_shop_rating_level_3);
                } else if (this.arrayList.get(position).getShopAverageRating() >= 3 && this.arrayList.get(position).getShopAverageRating() < 4) {
                    holder.ivShopRating.setImageResource(R.drawable.ic_shop_rating_level_4);
                } else if (this.arrayList.get(position).getShopAverageRating() >= 4 && this.arrayList.get(position).getShopAverageRating() < 5) {
                    holder.ivShopRating.setImageResource(R.drawable.ic_shop_rating_level_5);
                }

                // The label shows the average plus one, so 3.2 is displayed as "4.2", in line with
                // the icon level.
                holder.tvShopRating.setText(String.format("%.1f", this.arrayList.get(position).getShopAverageRating() + 1));

                holder.ratingCardView.setVisibility(View.VISIBLE);

            } else {
                holder.ratingCardView.setVisibility(View.GONE);
            }

        }

        else if (viewType == 1) {

            // Ad rows empty their container first, since a recycled holder may still hold the ad
            // of an earlier row.
            AdViewHolder adHolder = (AdViewHolder) viewHolder;

            if (adHolder.adView.getChildCount() > 0) {
                adHolder.adView.removeAllViews();
            }

            // The ad view lives on the list entry and outlives any holder, so it is detached from
            // its previous parent first; Android throws when adding a view that already has a
            // parent.
            ViewGroup adCardView = this.arrayList.get(position).getAdView();
            ViewGroup parent = (ViewGroup) adCardView.getParent();
            if (parent != null) {
                parent.removeView(adCardView);
            }

            // Width is 310dp times scaleDialog and height keeps a 310:50 ratio: at density 3 on a
            // 360dp screen that gives 930 by 150px, and on a 411dp screen about 1061 by 171px.
            RelativeLayout.LayoutParams rl_ad = (RelativeLayout.LayoutParams) adHolder.adView.getLayoutParams();
            int dpWidth = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 310, mContext.getResources().getDisplayMetrics()) * scaleDialog);

            rl_ad.width = dpWidth;

            int dpHeight = (int)((float)rl_ad.width * 50.0f / 310f);
            rl_ad.height = dpHeight;
            adHolder.adView.setLayoutParams(rl_ad);

            // The ad view gets the same fixed size as its container so it fills it exactly.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.width = dpWidth;
            layoutParams.height = dpHeight;

            adCardView.setLayoutParams(layoutParams);
            adHolder.adView.addView(adCardView);

        }


    }

    /**
     * Sends analytics events and opens the shop info screen for the shop at the given adapter
     * position; callers check the position against the list size first. isBooking selects a
     * reservation event carrying the shop id, otherwise explore events with a 1-based rank are
     * sent.
     */
    public final void navToShopInfo(int position, boolean isBooking) {

        if (isBooking) {

            MenuUtils.getFirebaseAnalyticsBundle(mContext, "Reservation", arrayList.get(position).get_shop_object_id(), ParseUser.getCurrentUser().getObjectId());

        } else {

            // Each explore path sends two events, a rank-tagged tap and a navigation event, both
            // labelled by whether a search is active.
            if (AppPreferencesHelper.getPrefBoolHasSearch()) {

                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "TapShopInfoSearch", ParseUser.getCurrentUser().getObjectId(), position + 1);

                MenuUtils.getFirebaseAnalyticsBundle(mContext, "To Shop info", "FromExploreSearchList", ParseUser.getCurrentUser().getObjectId());

            } else {

                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "TapShopInfo", ParseUser.getCurrentUser().getObjectId(), position + 1);

                MenuUtils.getFirebaseAnalyticsBundle(mContext, "To Shop info", "FromExploreList", ParseUser.getCurrentUser().getObjectId());
            }

        }

        Intent nav2ShopInfo = new Intent(mContext, ShopInfoActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity, such as
        // an application context.
        nav2ShopInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the shop's object id is passed, under the key "shop_id".
        nav2ShopInfo.putExtra("shop_id", arrayList.get(position).get_shop_object_id());


        mContext.startActivity(nav2ShopInfo);


    }

    /**
     * Opens the photo screen for one shop, passing its object id under the same "shop_id" key used
     * for shop info, and is flagged as a new task for the same reason.
     */
    public final void navToShopPhoto(String shopObjectId) {

        Intent nav2ShopPhoto = new Intent(mContext, ShopPhotoActivity.class);
        nav2ShopPhoto.putExtra("shop_id", shopObjectId);

        nav2ShopPhoto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(nav2ShopPhoto);

    }

    /**
     * Fetches the three newest Photo records pointing at the shop, stores their file URLs and
     * video flags on the Shop at this position, and then triggers a rebind. Called from
     * onBindViewHolder, which relies on the flags set here to avoid repeat calls.
     */
    public final void queryShopPhoto(final int position) {

        // Set before the background call so binds that happen while it runs do not start a second
        // query.
        this.arrayList.get(position).setBoolQueryingShopPhoto(true);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");

        query.whereEqualTo("restaurantPointer", this.arrayList.get(position).getShopObject());
        query.orderByDescending("createdAt");

        // Only the image file and video fields are fetched, and the limit of three matches the
        // three thumbnail slots.
        List<String> keys = Arrays.asList("image", "video");
        query.selectKeys(keys);
        query.setLimit(3);

        // The callback runs after the query completes and uses the position captured here as an
        // index, so results go to whichever shop sits at that index when they arrive.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> findResult, ParseException e) {

                boolean boolContinueQuery = false;

                // Results are applied only if that index still exists in the list, which may have
                // been cleared or shortened in the meantime.
                if (arrayList.size() > 0 && position < arrayList.size()) {
                    boolContinueQuery = true;
                }

                if (e == null) {

                    for (int i = 0; i < findResult.size(); i++) {

                        // The result index picks the slot: 0 the first thumbnail, 1 the second, 2
                        // the third. Records without an image key or with a null file leave their
                        // slot unchanged, and a record with a video key marks its slot as a video.
                        if (findResult.get(i).containsKey("image") && boolContinueQuery) {

                            ParseFile photo_file = (ParseFile)findResult.get(i).get("image");

                            if (i == 0 && photo_file != null) {
                                arrayList.get(position).setPhotoOneUrl(photo_file.getUrl());

                                if (findResult.get(i).containsKey("video")) {
                                    arrayList.get(position).setBoolVideoOne(true);
                                }

                            } else if (i == 1 && photo_file != null) {
                                arrayList.get(position).setPhotoTwoUrl(photo_file.getUrl());

                                if (findResult.get(i).containsKey("video")) {
                                    arrayList.get(position).setBoolVideoTwo(true);
                                }

                            } else if (i == 2 && photo_file != null) {
                                arrayList.get(position).setPhotoThreeUrl(photo_file.getUrl());

                                if (findResult.get(i).containsKey("video")) {
                                    arrayList.get(position).setBoolVideoThree(true);
                                }

                            }


                        }

                    }

                    // Marked as queried only on success, so after an error the reset below allows
                    // another attempt on a later bind.
                    if (boolContinueQuery)
                        arrayList.get(position).setBoolQueryShopPhoto(true);

                }

                if (boolContinueQuery) {
                    arrayList.get(position).setBoolQueryingShopPhoto(false);

                    // Lists of fewer than five entries are refreshed as a whole; longer ones
                    // rebind only the changed row.
                    if (arrayList.size() < 5) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyItemChanged(position);
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts shops and ad entries alike, since both live in the same list.
        return this.arrayList.size();
    }

    /**
     * Looks up the views of a shop card once per inflation so binds do not search the hierarchy
     * each time; being static, it holds no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvShopName, tvShopPriceRange, tvShopAddr;
        public RelativeLayout shopPhotoLayout;
        public RoundedImageView ivPhotoOne, ivPhotoTwo, ivPhotoThree;
        public View viewBottomLine, viewMorePhoto;
        public TextView tvMorePhoto;
        public ImageView ivVideoOne, ivVideoTwo, ivVideoThree;
        public TextView tvOpenCondition;
        public RelativeLayout shopOpenConditionLayout;
        public View viewOpenCondition;
        public RecyclerView serviceTypeRecyclerView;
        public CardView ratingCardView;
        public ImageView ivShopRating;
        public TextView tvShopRating;
        public RelativeLayout shopOtherInfoLayout;
        public RelativeLayout shopInfoLayout;

        public ViewHolder(View v) {
            super(v);

            tvShopName = (TextView) v.findViewById(R.id.tv_shop_name);
            tvShopPriceRange = (TextView) v.findViewById(R.id.tv_shop_price_range);
            tvShopAddr = (TextView) v.findViewById(R.id.tv_shop_addr);
            shopPhotoLayout = (RelativeLayout) v.findViewById(R.id.shop_photo_layout);

            ivPhotoOne = (RoundedImageView) v.findViewById(R.id.iv_shop_photo_one);
            ivPhotoTwo = (RoundedImageView) v.findViewById(R.id.iv_shop_photo_two);
            ivPhotoThree = (RoundedImageView) v.findViewById(R.id.iv_shop_photo_three);
            viewBottomLine = v.findViewById(R.id.view_bottom_line);
            tvMorePhoto = (TextView) v.findViewById(R.id.tv_more_photo);
            viewMorePhoto = v.findViewById(R.id.view_more_dark);

            ivVideoOne = (ImageView) v.findViewById(R.id.iv_shop_video_one);
            ivVideoTwo = (ImageView) v.findViewById(R.id.iv_shop_video_two);
            ivVideoThree = (ImageView) v.findViewById(R.id.iv_shop_video_three);

            tvOpenCondition = (TextView) v.findViewById(R.id.tv_shop_open_condition);
            shopOpenConditionLayout = (RelativeLayout) v.findViewById(R.id.shop_open_condition_layout);
            viewOpenCondition = v.findViewById(R.id.view_open_condition);

            serviceTypeRecyclerView = (RecyclerView) v.findViewById(R.id.shop_other_info_recycler_view);

            ratingCardView = (CardView) v.findViewById(R.id.shop_rating_layout);
            ivShopRating = (ImageView) v.findViewById(R.id.iv_shop_rating);
            tvShopRating = (TextView) v.findViewById(R.id.tv_shop_rating);

            shopOtherInfoLayout = (RelativeLayout) v.findViewById(R.id.shop_other_info_layout);
            shopInfoLayout = (RelativeLayout) v.findViewById(R.id.shop_info_layout);

        }
    }

    /**
     * Holds only the container that onBindViewHolder fills with each ad row's view; as an inner
     * class, each instance keeps a reference to the adapter.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout adView;

        public AdViewHolder(View v) {
            super(v);

            adView = (RelativeLayout) v.findViewById(R.id.card_ad_view);

        }
    }

}
