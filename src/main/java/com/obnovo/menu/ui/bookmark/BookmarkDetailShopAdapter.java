/*
 * Binds the shops of one bookmark list to rows of a RecyclerView. Each row shows the shop's name
 * and branch, an address line built from two area levels plus the distance from the saved user
 * location, a price range, an open or closed label worked out from the shop's periods and the
 * device clock, a photo grid that can expand, service-type chips and a rating badge. Tapping the
 * shop area opens the shop page, tapping the expand bar animates the grid out to all of its photo
 * rows, and a long press outside search mode offers to delete the shop. A delete runs a chain of
 * Parse background queries; when the server delete succeeds, the shop is removed from the hosting
 * activity and from the adapter's list. Per-row state such as the expand flag is stored on each
 * Shop, so it survives view recycling.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExploreShopServiceTypeRecyclerAdapter;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Every bind recomputes the row's content from the Shop at that position, because RecyclerView
 * hands back recycled holders that still carry the previous shop's text, visibility and listeners.
 */
public class BookmarkDetailShopAdapter extends RecyclerView.Adapter<BookmarkDetailShopAdapter.ViewHolder> {
    public Context mContext;
    /**
     * This is the list object the caller passed in, not a copy. Deletions below remove entries
     * from it directly, so the caller sees the shorter list too.
     */
    public LinkedList<Shop> arrayList;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Self reference used inside anonymous listeners and Parse callbacks, where this would mean
     * the inner object, to refresh the rows after a delete.
     */
    public BookmarkDetailShopAdapter mAdapter;
    /**
     * Stays null when either saved coordinate is zero; binds then leave the distance text out.
     */
    public ParseGeoPoint userGeoPoint;
    public Typeface tfNotoSansLight;
    public Resources mResources;
    /**
     * True when the adapter serves the search screen; long-press deletion is then not offered.
     */
    public boolean boolBookmarkSearch = false;
    /**
     * The bookmark list the rows belong to. It narrows the delete query and is written to
     * preferences during a delete.
     */
    public String strBookmarkListId = "";

    /**
     * Keeps references to the context, the shop list, the mode flag and the list id for use by
     * every later bind and callback.
     */
    public BookmarkDetailShopAdapter(Context context, LinkedList<Shop> shopLinkedList, boolean bookmarkSearch, String bookmarkListId){

        mContext = context;
        mAdapter = this;
        arrayList = shopLinkedList;
        mResources = mContext.getResources();
        boolBookmarkSearch = bookmarkSearch;
        strBookmarkListId = bookmarkListId;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // A saved latitude or longitude of exactly zero counts as no known user location, so
        // userGeoPoint is left null.
        if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        // The typeface is looked up once per adapter and applied to the address line on each bind
        // when the lookup returned a value.
        tfNotoSansLight = FontCache.get(mContext.getString(2131952382), mContext);


    }
    /**
     * Inflates a fresh row for each new holder. The parent supplies layout parameters only;
     * attachToRoot is false because RecyclerView attaches the view itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(2131558506, parent, false);

        // Return a new holder instance
        return new ViewHolder(contactView);

    }
    /**
     * Caches a row's child views once per inflated row, so binds avoid repeated findViewById
     * calls; it holds no shop data of its own.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShopName, tvShopPriceRange, tvShopAddr,
                tvOpenCondition;
        public View viewBottomLine, viewOpenCondition;
        public RelativeLayout shopInfoLayout, photoExpandLayout, noPhotoLayout;
        public GridView mGridView;
        public ImageView ivPhotoExpandIcon;
        public RelativeLayout shopOpenConditionLayout, shopOtherInfoLayout;
        public RecyclerView serviceTypeRecyclerView;

        public CardView ratingCardView;
        public ImageView ivShopRating;
        public TextView tvShopRating;

        /**
         * Looks up each child by id in the inflated row. The casts require the layout to use the
         * matching view types for these ids.
         */
        public ViewHolder(View v){
            super(v);
            tvShopName = (TextView) v.findViewById(R.id.bookmark_detail_shop_list_shop_name);
            tvShopPriceRange = (TextView) v.findViewById(R.id.bookmark_detail_shop_list_shop_price);
            tvShopAddr = (TextView) v.findViewById(R.id.bookmark_detail_shop_list_shop_addr);
            viewBottomLine = v.findViewById(R.id.shop_info_bottom_white_line);
            shopInfoLayout = (RelativeLayout) v.findViewById(R.id.bookmark_detail_shop_list_shop_info_layout);
            mGridView = (GridView) v.findViewById(R.id.bookmark_detail_shop_list_shop_photo_grid_view);
            photoExpandLayout = (RelativeLayout) v.findViewById(R.id.bookmark_detail_shop_list_shop_photo_expand_layout);
            ivPhotoExpandIcon = (ImageView) v.findViewById(R.id.bookmark_detail_shop_list_shop_photo_expand_icon);
            noPhotoLayout = (RelativeLayout) v.findViewById(R.id.bookmark_detail_shop_list_no_photo_layout);
            tvOpenCondition = (TextView) v.findViewById(R.id.bookmark_detail_shop_list_shop_info_open_condition);
            shopOpenConditionLayout = (RelativeLayout) v.findViewById(R.id.bookmark_detail_shop_list_shop_info_open_condition_layout);
            viewOpenCondition = (View) v.findViewById(R.id.bookmark_detail_shop_list_shop_info_open_condition_view);

            serviceTypeRecyclerView = (RecyclerView) v.findViewById(R.id.shop_info_bottom_white_service_type_detail_recyclerView);

            ratingCardView = (CardView) v.findViewById(R.id.bookmark_detail_shop_list_shop_info_rating_cardView);
            ivShopRating = (ImageView) v.findViewById(R.id.bookmark_detail_shop_list_shop_info_bottom_white_rating);
            tvShopRating = (TextView) v.findViewById(R.id.bookmark_detail_shop_list_shop_info_bottom_white_rating_num);
            shopOtherInfoLayout = (RelativeLayout) v.findViewById(R.id.bookmark_detail_shop_list_shop_info_other_info_layout);

        }
    }
    /**
     * Fills a possibly recycled row for the shop at position. Click, long-press and expand
     * listeners are attached again on each bind and read the holder's current position through
     * getAdapterPosition, because the bound position can be stale by the time they fire.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Cleared first because the text is built piece by piece with append and would otherwise
        // keep growing on each rebind.
        viewHolder.tvShopAddr.setText("");
        viewHolder.tvShopAddr.setVisibility(View.VISIBLE);

        // Builds the area part from the two levels: levels A and B give "A, B ", only A gives "A
        // ", and only B gives "B ". The trailing space separates the distance appended next.
        if (arrayList.get(position).getAreaLevelOne().length() > 0 || arrayList.get(position).getAreaLevelTwo().length() > 0){

            if (arrayList.get(position).getAreaLevelOne().length() > 0){
                viewHolder.tvShopAddr.append(arrayList.get(position).getAreaLevelOne());

                if (arrayList.get(position).getAreaLevelTwo().length() > 0){
                    viewHolder.tvShopAddr.append(", " + arrayList.get(position).getAreaLevelTwo() + " ");
                }else {
                    viewHolder.tvShopAddr.append(" ");
                }

            }else if (arrayList.get(position).getAreaLevelTwo().length() > 0){
                viewHolder.tvShopAddr.append(arrayList.get(position).getAreaLevelTwo() + " ");
            }
        }

        // A zero latitude or longitude on the shop counts as no position, so no distance is shown
        // for it.
        if (arrayList.get(position).get_shop_lat() != 0 && arrayList.get(position).get_shop_lng() != 0){

            if (userGeoPoint != null){
                // get distance from user
                ParseGeoPoint shopPoint = new ParseGeoPoint(arrayList.get(position).get_shop_lat(), arrayList.get(position).get_shop_lng());

                // Distance in kilometres between the shop's point and a new point built from the
                // saved user coordinates.
                double dblShopDistance = shopPoint.distanceInKilometersTo(new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()));
                // Metres, truncated toward zero: 0.4567 km becomes 456.
                int intShopDistance = (int) (dblShopDistance*1000);

                // Above 1 km the value is shown with one decimal and one unit string, so 2.345
                // gives "2.3". Above 0 up to exactly 1 km it is shown in whole metres with a
                // different unit string, so 1.0 gives 1000. A distance of exactly 0 adds nothing.
                if (dblShopDistance > 1){
                    viewHolder.tvShopAddr.append(String.format("%.1f", dblShopDistance) + " " + mResources.getString(2131952166));
                }else if (dblShopDistance > 0){
                    viewHolder.tvShopAddr.append(intShopDistance + " " + mResources.getString(2131952238));
                }

            }else {
                viewHolder.tvShopAddr.append("");
            }

        }


        // Hides the address line when neither an area level nor a distance was appended, so an
        // empty line takes no space.
        if (viewHolder.tvShopAddr.getText().length() > 0){
            viewHolder.tvShopAddr.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvShopAddr.setVisibility(View.GONE);
        }

        // A range of 0 to 0 means no price data and hides the field; otherwise the text reads, for
        // example, "NT100 - 300".
        if (arrayList.get(position).getLowerRange() == 0 && arrayList.get(position).getUpperRange() == 0){
            viewHolder.tvShopPriceRange.setVisibility(View.GONE);

        }else {
            viewHolder.tvShopPriceRange.setVisibility(View.VISIBLE);
            viewHolder.tvShopPriceRange.setText("NT" + arrayList.get(position).getLowerRange() + " - " + arrayList.get(position).getUpperRange());
        }

        // set open condition
        viewHolder.shopOpenConditionLayout.setVisibility(View.GONE);
        // The status label appears only for a shop that is permanently closed or is flagged to
        // show its open condition, and the permanently closed state takes priority over any hours.
        if (arrayList.get(position).isBoolPermanentlyClosed() || arrayList.get(position).isBoolShowOpenCondition()){
            if (arrayList.get(position).isBoolPermanentlyClosed()){
                // 永久歇業
                viewHolder.tvOpenCondition.setText(mContext.getString(2131952541));
                viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131099800));
                viewHolder.viewOpenCondition.setBackgroundResource(2131231643);
                viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
            }else {
                // The status is found in two stages: first find a period that covers the current
                // moment, then choose the label from that period.
                Calendar calendar;
                Date date;
                int intCurrentTime;
                int shopCurrentDay;
                boolean boolToday24HoursOpen = false;
                boolean boolCurrentOpen = false;
                LinkedList<ShopPeriods> shopPeriodsList;
                shopPeriodsList = arrayList.get(position).getShopPeriodsList();

                calendar = Calendar.getInstance();
                date = new Date();
                calendar.setTime(date);

                // Calendar numbers Sunday as 1, so this gives 0 for Sunday through 6 for Saturday;
                // the periods' day values must use the same numbering to match.
                shopCurrentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                // The current time packed as HHMM, so 21:05 becomes 2105, the same form as the
                // open and close strings parsed below.
                intCurrentTime = calendar.get(Calendar.HOUR_OF_DAY)*100 + calendar.get(Calendar.MINUTE);

                // 判斷營業時間
                int intShopToday = -1;
                // Scans the periods in order and stops at the first one that is 24-hour or
                // contains the current time; intShopToday keeps its index for the label logic.
                // Open and close strings must be numeric HHMM, or Integer.valueOf throws.
                for (int i = 0; i < shopPeriodsList.size(); i++){
                    String strOpentime = shopPeriodsList.get(i).getStrOpen();
                    String strClosetime = shopPeriodsList.get(i).getStrClose();

                    // A period whose open and close are both "0000" marks the shop as open 24
                    // hours when it opens today, or when it opens and closes on the same day (the
                    // entry stored for a period without a close time, open every day). It ends the
                    // scan at the first such period.
                    if (strOpentime.equals("0000") && strClosetime.equals("0000") && (shopPeriodsList.get(i).getShopDay() == shopCurrentDay || shopPeriodsList.get(i).getShopDay() == shopPeriodsList.get(i).getShopCloseDay())){
                        // 24時營業
                        boolToday24HoursOpen = true;
                        intShopToday = i;
                        break;
                    }else {

                        // Only periods that open or close today are considered; a period from an
                        // earlier day that ends today is handled by the last case.
                        if (shopPeriodsList.get(i).getShopDay() == shopCurrentDay || shopPeriodsList.get(i).getShopCloseDay() == shopCurrentDay){

                            // Same-day period: the shop is open if the current time lies between
                            // open and close, both ends included. For 1100 to 2100, the shop is
                            // still open at 2100 and closed at 2105.
                            if (shopPeriodsList.get(i).getShopDay() == shopPeriodsList.get(i).getShopCloseDay()){
                                if (Integer.valueOf(strClosetime) >= intCurrentTime && intCurrentTime >= Integer.valueOf(strOpentime)){
                                    boolCurrentOpen = true;
                                    intShopToday = i;
                                    break;
                                }
                            }else if (shopPeriodsList.get(i).getShopDay() == shopCurrentDay && shopPeriodsList.get(i).getShopCloseDay() != shopCurrentDay){
                                if (Integer.valueOf(strClosetime)+2400 >= intCurrentTime && intCurrentTime >= Integer.valueOf(strOpentime)){
                                    boolCurrentOpen = true;
                                    intShopToday = i;
                                    break;
                                }
                            }
                            else if (shopPeriodsList.get(i).getShopDay() != shopCurrentDay && shopPeriodsList.get(i).getShopCloseDay() == shopCurrentDay){
                                if (Integer.valueOf(strClosetime) >= intCurrentTime){
                                    boolCurrentOpen = true;
                                    intShopToday = i;
                                    break;
                                }
                            }

                        }

                    }

                }


                // Uses the same text, colour and background resources as the plain open state
                // below.
                if (boolToday24HoursOpen){
                    // 24 小時營業
                    viewHolder.tvOpenCondition.setText(mContext.getString(2131952056));
                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131099804));
                    viewHolder.viewOpenCondition.setBackgroundResource(2131231642);
                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                }else if (boolCurrentOpen){
                    if (intShopToday != -1){
                        if (intShopToday < shopPeriodsList.size()){
                            String strShopOpenTime = shopPeriodsList.get(intShopToday).getStrOpen();
                            String strShopCloseTime = shopPeriodsList.get(intShopToday).getStrClose();

                            if (shopPeriodsList.get(intShopToday).getShopDay() == shopPeriodsList.get(intShopToday).getShopCloseDay()){

                                // Both checks subtract HHMM values, which equals real minutes only
                                // inside one hour. When close time and now share the hour, 2150
                                // minus 2125 is 25 minutes, which passes the 30 test.
                                if (Integer.valueOf(strShopCloseTime)/100 == intCurrentTime/100){
                                    if (Integer.valueOf(strShopCloseTime)-intCurrentTime <= 30){
                                        // 營業中,即將休息
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952055));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231641);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }else {
                                        // 營業中
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952056));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131099804));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231642);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    }

                                }else {

                                    // Across an hour boundary the HHMM difference is 40 more than
                                    // the real minutes, so 70 here also means 30 minutes. Closing
                                    // at 2200, the time 2131 gives 69 (29 minutes) and shows
                                    // closing soon, while 2129 gives 71 (31 minutes) and shows
                                    // open.
                                    if (Integer.valueOf(strShopCloseTime)-intCurrentTime <= 70){
                                        // 營業中,即將休息
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952055));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231641);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }else {
                                        // 營業中
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952056));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131099804));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231642);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }

                                }
                            }else if (shopPeriodsList.get(intShopToday).getShopDay() == shopCurrentDay && shopPeriodsList.get(intShopToday).getShopCloseDay() != shopCurrentDay){
                                // The same test with the close time shifted past midnight: 0200
                                // becomes 2600, so at 2340 the hours differ (26 and 23) and the
                                // difference of 260 shows open.
                                if ((Integer.valueOf(strShopCloseTime)+2400)/100 == intCurrentTime/100){
                                    if ((Integer.valueOf(strShopCloseTime)+2400)-intCurrentTime <= 30){
                                        // 營業中,即將休息
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952055));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231641);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }else {
                                        // 營業中
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952056));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131099804));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231642);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    }

                                }else {

                                    if ((Integer.valueOf(strShopCloseTime)+2400)-intCurrentTime <= 70){
                                        // 營業中,即將休息
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952055));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231641);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }else {
                                        // 營業中
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952056));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131099804));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231642);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }

                                }
                            }else if (shopPeriodsList.get(intShopToday).getShopDay() != shopCurrentDay && shopPeriodsList.get(intShopToday).getShopCloseDay() == shopCurrentDay){
                                // Here the current time is already past midnight, so the raw close
                                // time is used. Closing at 0200, the time 0145 gives 55 across the
                                // hour boundary, which is within 70, so the label is closing soon.
                                if (Integer.valueOf(strShopCloseTime)/100 == intCurrentTime/100){
                                    if (Integer.valueOf(strShopCloseTime)-intCurrentTime <= 30){
                                        // 營業中,即將休息
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952055));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231641);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }else {
                                        // 營業中
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952056));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131099804));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231642);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    }

                                }else {

                                    if (Integer.valueOf(strShopCloseTime)-intCurrentTime <= 70){
                                        // 營業中,即將休息
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952055));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231641);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }else {
                                        // 營業中
                                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952056));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131099804));
                                        viewHolder.viewOpenCondition.setBackgroundResource(2131231642);
                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                                    }

                                }
                            }else {
                                // 休息中
                                viewHolder.tvOpenCondition.setText(mContext.getString(2131952054));
                                // The matched period fits none of the three day cases for today,
                                // so the closed label is used.
                                viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                                viewHolder.viewOpenCondition.setBackgroundResource(2131231640);
                                viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                            }

                        }else {
                            // 休息中
                            viewHolder.tvOpenCondition.setText(mContext.getString(2131952054));
                            viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                            viewHolder.viewOpenCondition.setBackgroundResource(2131231640);
                            viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // 休息中
                        viewHolder.tvOpenCondition.setText(mContext.getString(2131952054));
                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                        viewHolder.viewOpenCondition.setBackgroundResource(2131231640);
                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                    }

                }else {
                    // 休息中
                    viewHolder.tvOpenCondition.setText(mContext.getString(2131952054));
                    // No period was found to be open now or open 24 hours, which includes an empty
                    // period list, so the closed label is shown.
                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, 2131100677));
                    viewHolder.viewOpenCondition.setBackgroundResource(2131231640);
                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                }

            }

        }else {
            viewHolder.shopOpenConditionLayout.setVisibility(View.GONE);
        }

        // Name and optional branch name, joined by one space; setText runs first so the append
        // starts from a clean value.
        viewHolder.tvShopName.setText(arrayList.get(position).get_shop_name());

        if (arrayList.get(position).get_shop_branch_name() != null && arrayList.get(position).get_shop_branch_name().length() > 0){
            viewHolder.tvShopName.append(" " + arrayList.get(position).get_shop_branch_name());
        }

        // The listener reads the holder's position at click time. A row that is being removed can
        // report -1, which the bounds check ignores.
        viewHolder.shopInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                    navToShopInfo(viewHolder.getAdapterPosition());
                }
            }
        });

        if (tfNotoSansLight != null){
            viewHolder.tvShopAddr.setTypeface(tfNotoSansLight);
        }

        // photo section
        int displayWidth = mResources.getDisplayMetrics().widthPixels;
        // Each grid cell is a third of the screen width after a 32 dp allowance. For 1080 px at
        // density 3 this is (1080 - 96) / 3 = 328 px, used both as the cell size and as the height
        // of one row.
        int photoWidth = (displayWidth - (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics()))) / 3;

        RelativeLayout.LayoutParams noPhotoLayoutParams = (RelativeLayout.LayoutParams) viewHolder.noPhotoLayout.getLayoutParams();
        // The placeholder shown when there are no photos is 16 dp shorter than a cell, which is
        // 280 px in the example above.
        noPhotoLayoutParams.height = photoWidth - (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics()));
        viewHolder.noPhotoLayout.setLayoutParams(noPhotoLayoutParams);
        int photoSize = 0;

        // photoSize stays 0 when there are no photos, and both the grid height and the expand bar
        // are sized from this count.
        if (arrayList.get(position).getPhotoIDList().size() > 0){
            // show shop photo
            photoSize = arrayList.get(position).getPhotoIDList().size();
            viewHolder.noPhotoLayout.setVisibility(View.GONE);
        }else {
            viewHolder.noPhotoLayout.setVisibility(View.VISIBLE);
        }

        // The expand flag is stored on the Shop, so an expanded grid stays expanded after its row
        // is recycled and bound again.
        if (arrayList.get(position).getBoolPhotoExpand()){
            RelativeLayout.LayoutParams gridViewParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            // Rows are the photo count divided by three, rounded up: 7 photos give 3 rows, or 984
            // px with 328 px cells, and 6 photos give 2 rows.
            if (photoSize%3 == 0){
                gridViewParams.height = photoWidth* (photoSize/3);
            }else {
                gridViewParams.height = photoWidth* ((photoSize/3)+1);
            }

            viewHolder.mGridView.setLayoutParams(gridViewParams);
            viewHolder.ivPhotoExpandIcon.setImageResource(2131231094);

        }else {
            // A collapsed grid is exactly one row of cells tall.
            RelativeLayout.LayoutParams gridViewParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            gridViewParams.height = photoWidth;
            viewHolder.mGridView.setLayoutParams(gridViewParams);
            viewHolder.ivPhotoExpandIcon.setImageResource(2131231095);
        }

        // Final copies fixed at bind time for the listeners below; the animation's height maths
        // uses this count, not the list's current state.
        final int photoCount = photoSize;
        final int photoHeight = photoWidth;

        // expand layout
        if (photoSize > 3){
            // The expand bar appears only when the photos exceed one row of three.
            viewHolder.photoExpandLayout.setVisibility(View.VISIBLE);
        }else {
            viewHolder.photoExpandLayout.setVisibility(View.GONE);
        }
        // Toggles the grid between one row and all rows for the shop now at this holder's
        // position.
        viewHolder.photoExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                    // Collapsing happens at once and clears the flag immediately, while expanding
                    // is animated and sets the flag only when the animation ends.
                    if (arrayList.get(viewHolder.getAdapterPosition()).getBoolPhotoExpand()){
                        // minimize
                        RelativeLayout.LayoutParams gridViewParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
                        gridViewParams.height = photoHeight;
                        viewHolder.mGridView.setLayoutParams(gridViewParams);
                        arrayList.get(viewHolder.getAdapterPosition()).setBoolPhotoExpand(false);
                        viewHolder.ivPhotoExpandIcon.setImageResource(2131231095);

                    }else {
                        // expand
                        // grid view expand animation
                        Animation expandAnimation = new Animation() {
                            @Override
                            public void applyTransformation(float interpolatedTime, Transformation t) {

                                // The target height uses the same round-up rule as the bind, so 5
                                // photos with 328 px cells give 656 px.
                                int photoCountTotalHeight;
                                if (photoCount%3 == 0){
                                    photoCountTotalHeight = photoHeight* (photoCount/3);
                                }else {
                                    photoCountTotalHeight = photoHeight* ((photoCount/3)+1);
                                }

                                RelativeLayout.LayoutParams gridViewParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
                                // The height grows linearly with the interpolated time, from one
                                // row at 0 to all rows at 1. Halfway toward 656 px it is 328 + 164
                                // = 492 px.
                                gridViewParams.height = photoHeight + (int)(interpolatedTime * (photoCountTotalHeight-photoHeight));
                                viewHolder.mGridView.setLayoutParams(gridViewParams);

                            }

                            @Override
                            public boolean willChangeBounds() {
                                return true;
                            }
                        };

                        // The expansion runs for half a second.
                        expandAnimation.setDuration(500);

                        viewHolder.mGridView.startAnimation(expandAnimation);
                        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The position is read again at the end because the list can
                                // change during the animation. If the row has left the list, no
                                // shop is flagged, though the icon still switches.
                                int expandPosition = viewHolder.getAdapterPosition();
                                if (expandPosition >= 0 && expandPosition < arrayList.size()){
                                    arrayList.get(expandPosition).setBoolPhotoExpand(true);
                                }
                                viewHolder.ivPhotoExpandIcon.setImageResource(2131231094);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            }
        });

        // delete shop
        viewHolder.shopInfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion is offered only outside search mode. In search mode nothing happens and
                // the press is left unconsumed.
                if (!boolBookmarkSearch){
                    PopUpBookmarkShopDialogFragment popUpBookmarkShopDialogFragment = new PopUpBookmarkShopDialogFragment();
                    // The dialog reports a choice code, and only 0 starts the delete.
                    popUpBookmarkShopDialogFragment.setListener(new PopUpBookmarkShopDialogFragment.Listener() {
                        @Override
                        public void returnData(int source) {
                            if (source == 0){
                                // delete prompt
                                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition()  < arrayList.size()){
                                       // Captured before any network call, so the later callbacks
                                       // remove this shop even if positions shift in the meantime.
                                       final Shop deleteShop = arrayList.get(viewHolder.getAdapterPosition());

                                       // A shop whose object id is "1234" skips the Restaurant
                                       // lookup; its bookmark rows are matched instead by having
                                       // no restaurant field.
                                       if (!arrayList.get(viewHolder.getAdapterPosition()).get_shop_object_id().equals("1234")){

                                           // First fetches the Restaurant by object id, to use as
                                           // the pointer value in the bookmark query. If the fetch
                                           // fails, nothing further happens.
                                           ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Restaurant");
                                           parseQuery.getInBackground(arrayList.get(viewHolder.getAdapterPosition()).get_shop_object_id(), new GetCallback<ParseObject>() {
                                               @Override
                                               public void done(ParseObject object, ParseException e) {
                                                   if (e == null){
                                                       ParseQuery delParseQuery = ParseQuery.getQuery("BookmarkDetail");
                                                       // With the my-bookmark preference set, the list
                                                       // filter is dropped, so the query matches this
                                                       // user's rows for the restaurant in every list.
                                                       if (!AppPreferencesHelper.getPrefBoolMyBookmark()){
                                                           delParseQuery.whereEqualTo("listId", strBookmarkListId);
                                                       }
                                                       delParseQuery.whereEqualTo("restaurant", object);
                                                       // Restricting the query to the current user limits
                                                       // the delete to the signed-in user's own rows.
                                                       delParseQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                                                       delParseQuery.findInBackground(new FindCallback<ParseObject>() {
                                                           @Override
                                                           public void done(List<ParseObject> objects, ParseException e) {

                                                               if (e == null){
                                                                   // The list id is saved to preferences as soon as the
                                                                   // rows are found, before the result of the delete is
                                                                   // known.
                                                                   AppPreferencesHelper.setPrefStrUpdateBookmarkDetail(strBookmarkListId);
                                                                   ParseObject.deleteAllInBackground(objects, new DeleteCallback() {
                                                                       @Override
                                                                       public void done(ParseException deleteException) {
                                                                           // The matched rows are deleted together, and the
                                                                           // entry is removed locally only when they succeed.
                                                                           if (deleteException == null){
                                                                               // Outside search mode the context must be a
                                                                               // BookmarkDetailActivity, or this cast throws.
                                                                               BookmarkDetailActivity bookmarkDetailActivity = (BookmarkDetailActivity) mContext;
                                                                               // The shop was captured when the delete was
                                                                               // chosen, so a moved or recycled row cannot
                                                                               // hand the activity a different shop.
                                                                               bookmarkDetailActivity.removeShop(deleteShop.get_shop_object_id());

                                                                               // Removes the shop from the shared list by object
                                                                               // and redraws all rows, since its old index is not
                                                                               // tracked.
                                                                               arrayList.remove(deleteShop);
                                                                               mAdapter.notifyDataSetChanged();
                                                                           }
                                                                       }
                                                                   });

                                                               }
                                                           }
                                                       });
                                                   }
                                               }
                                           });
                                       }else {
                                           // Mirrors the query above for the "1234" shop: this
                                           // user's rows that have no restaurant field, optionally
                                           // narrowed to the list.
                                           ParseQuery delParseQuery = ParseQuery.getQuery("BookmarkDetail");
                                           if (!AppPreferencesHelper.getPrefBoolMyBookmark()){
                                               delParseQuery.whereEqualTo("listId", strBookmarkListId);
                                           }
                                           delParseQuery.whereDoesNotExist("restaurant");
                                           delParseQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                                           delParseQuery.findInBackground(new FindCallback<ParseObject>() {
                                               @Override
                                               public void done(List<ParseObject> objects, ParseException e) {

                                                   if (e == null){
                                                       AppPreferencesHelper.setPrefStrUpdateBookmarkDetail(strBookmarkListId);
                                                       ParseObject.deleteAllInBackground(objects, new DeleteCallback() {
                                                           @Override
                                                           public void done(ParseException deleteException) {
                                                               if (deleteException == null){
                                                                   BookmarkDetailActivity bookmarkDetailActivity = (BookmarkDetailActivity) mContext;
                                                                   bookmarkDetailActivity.removeShop(deleteShop.get_shop_object_id());

                                                                   arrayList.remove(deleteShop);
                                                                   mAdapter.notifyDataSetChanged();
                                                               }
                                                           }
                                                       });

                                                   }
                                               }
                                           });
                                       }
                                }
                            }
                        }
                    });
                    if (boolBookmarkSearch){
                        popUpBookmarkShopDialogFragment.show(((BookmarkSearchActivity)mContext).getSupportFragmentManager(), "delete bookmark");
                    }else {
                        popUpBookmarkShopDialogFragment.show(((BookmarkDetailActivity)mContext).getSupportFragmentManager(), "delete bookmark");
                    }
                }


                // The long press is consumed when the delete dialog is offered, so the click
                // listener on the same layout does not also run when the press is released.
                return !boolBookmarkSearch;
            }
        });

        // The three per-shop lists are read in parallel by index, so the URL and video lists must
        // be at least as long as the ID list, or get throws.
        LinkedList<String> arrayPhotoID = arrayList.get(position).getPhotoIDList();
        LinkedList<String> arrayPhotoURL = arrayList.get(position).getPhotoURLList();
        LinkedList<Boolean> arrayPhotoIsVideo = arrayList.get(position).getPhotoVideoList();
        ThumbnailPhoto thumbPhoto;
        LinkedList<ThumbnailPhoto> arrayThumbPhoto = new LinkedList<ThumbnailPhoto>();

        for (int i = 0; i < arrayPhotoID.size(); i++){
            thumbPhoto = new ThumbnailPhoto();
            thumbPhoto.set_photo_url(arrayPhotoURL.get(i));
            thumbPhoto.set_photo_id(arrayPhotoID.get(i));

            if (arrayPhotoIsVideo.get(i)){
                thumbPhoto.setBoolVideo(true);
            }else {
                thumbPhoto.setBoolVideo(false);
            }

            arrayThumbPhoto.add(thumbPhoto);
        }

        // fill the first row with a link to the shop's photos
        if (arrayPhotoID.size() == 1 || arrayPhotoID.size() == 2){
            // With one or two photos, an extra tile flagged to link to the shop's photos is added
            // to the row; with none, or with three or more, nothing is added.
            ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();
            thumbnailPhoto.setBoolToShopPhoto(true);
            arrayThumbPhoto.add(thumbnailPhoto);
        }

        // A new grid adapter is created on every bind from the freshly built tile list.
        BookmarkShopPhotoAdapter photoAdapter = new BookmarkShopPhotoAdapter(mContext, arrayThumbPhoto, arrayList.get(position).get_shop_object_id());
        viewHolder.mGridView.setAdapter(photoAdapter);

        // A new horizontal layout manager and service-type adapter are stored on the Shop on each
        // bind, replacing any from an earlier bind.
        arrayList.get(position).linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        viewHolder.serviceTypeRecyclerView.setLayoutManager(arrayList.get(position).linearLayoutManager);

        arrayList.get(position).exploreShopServiceTypeRecyclerAdapter = new ExploreShopServiceTypeRecyclerAdapter(mContext, arrayList.get(position).getShopServiceTypeList());
        viewHolder.serviceTypeRecyclerView.setAdapter(arrayList.get(position).exploreShopServiceTypeRecyclerAdapter);
        arrayList.get(position).exploreShopServiceTypeRecyclerAdapter.notifyDataSetChanged();

        // Without any service types, the area that holds them is hidden.
        if (arrayList.get(position).getShopServiceTypeList().size() == 0){
            // no service type
            viewHolder.shopOtherInfoLayout.setVisibility(View.GONE);
        }else {
            viewHolder.shopOtherInfoLayout.setVisibility(View.VISIBLE);
        }

        // rating sec
        if (arrayList.get(position).getShopRatingUserCount() >= 3){
            // Ratings are shown only when there are at least three raters. The average picks one
            // of five images by whole-number band, so 3.4 uses the band from 3 to below 4.
            if (arrayList.get(position).getShopAverageRating() >= 0 && arrayList.get(position).getShopAverageRating() < 1){
                viewHolder.ivShopRating.setImageResource(2131231381);

            }else if (arrayList.get(position).getShopAverageRating() >= 1 && arrayList.get(position).getShopAverageRating() < 2){
                viewHolder.ivShopRating.setImageResource(2131231382);

            }else if (arrayList.get(position).getShopAverageRating() >= 2 && arrayList.get(position).getShopAverageRating() < 3){
                viewHolder.ivShopRating.setImageResource(2131231383);

            }else if (arrayList.get(position).getShopAverageRating() >= 3 && arrayList.get(position).getShopAverageRating() < 4){
                viewHolder.ivShopRating.setImageResource(2131231384);

            }else if (arrayList.get(position).getShopAverageRating() >= 4 && arrayList.get(position).getShopAverageRating() < 5){
                viewHolder.ivShopRating.setImageResource(2131231385);
            }

            // The number shown is the stored average plus one, so 3.4 is shown as "4.4".
            float ratingNum = arrayList.get(position).getShopAverageRating() + 1;
            viewHolder.tvShopRating.setText(String.format("%.1f", ratingNum));
            viewHolder.ratingCardView.setVisibility(View.VISIBLE);

        }else {
            viewHolder.ratingCardView.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the shared list directly, so any change to that list must be followed by a notify
     * call.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Opens the shop page for a valid position; the object id "1234" never navigates. It expects a
     * signed-in Parse user, because that user's object id is read for the analytics event.
     */
    public final void navToShopInfo(int position){
        if (!arrayList.get(position).get_shop_object_id().equals("1234")){
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "To Shop info", "From Bookmark List", ParseUser.getCurrentUser().getObjectId());
            Intent intent = new Intent(mContext, ShopInfoActivity.class);
            // The shop page receives only the object id, under the key "shop_id".
            intent.putExtra("shop_id", arrayList.get(position).get_shop_object_id());
            mContext.startActivity(intent);
        }

    }

}
