/*
 * Builds the rows of a list of Shop records. Each row shows the name and branch, an address line
 * made from two area fields plus the distance from the user's saved location, and a price range.
 * It also shows an open, closing-soon or closed badge worked out from the shop's periods against
 * the device clock, a photo grid that can expand from one row to all rows, a horizontal list of
 * service types, and a rating badge. The constructor reads the saved user coordinates and a cached
 * typeface once. onBindViewHolder reads everything else from the Shop at that position on every
 * bind, so state kept on the Shop, such as whether its photos are expanded, comes back when a row
 * is rebound. Taps on the info area go through navToShopInfo, and taps on the expand toggle resize
 * the grid.
 */
package com.obnovo.menu.ui.userinfo;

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
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class SearchUserPhotoRecyclerAdapter extends RecyclerView.Adapter<SearchUserPhotoRecyclerAdapter.ViewHolder>{

    /**
     * Looks up every child view of the row once, when the holder is created, so binding never
     * searches the view tree again; an id missing from the inflated layout leaves its field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShopName;
        public TextView tvShopAddr;
        public TextView tvShopPriceRange;
        public RelativeLayout shopInfoLayout;
        public GridView mGridView;
        public ImageView ivPhotoExpandIcon;
        public RelativeLayout photoExpandLayout;
        public RelativeLayout noPhotoLayout;
        public View viewBottomLine;
        public TextView tvOpenCondition;
        public View viewOpenCondition;
        public RelativeLayout shopOpenConditionLayout;
        public RecyclerView serviceTypeRecyclerView;

        public ImageView ivShopRating;
        public CardView ratingCardView;
        public TextView tvShopRating;

        public RelativeLayout shopOtherInfoLayout;

        public ViewHolder(View v) {
            super(v);

            tvShopName = (TextView) v.findViewById(R.id.shop_info_name_title);
            tvShopPriceRange = (TextView) v.findViewById(R.id.shop_info_price_range);
            tvShopAddr = (TextView) v.findViewById(R.id.shop_info_location);
            viewBottomLine = (View) v.findViewById(R.id.divider_line);
            shopInfoLayout = (RelativeLayout) v.findViewById(R.id.shop_info_layout);
            mGridView = (GridView) v.findViewById(R.id.shop_pic_collection_grid);
            photoExpandLayout = (RelativeLayout) v.findViewById(R.id.shop_pic_collection_expand_icon_layout);
            ivPhotoExpandIcon = (ImageView) v.findViewById(R.id.shop_pic_collection_expand_icon);
            noPhotoLayout = (RelativeLayout) v.findViewById(R.id.shop_info_no_photo_layout);
            tvOpenCondition = (TextView) v.findViewById(R.id.explore_shop_open_condition_text);
            shopOpenConditionLayout = (RelativeLayout) v.findViewById(R.id.shop_info_open_condition_layout);
            viewOpenCondition = (View) v.findViewById(R.id.explore_shop_open_condition_view);
            serviceTypeRecyclerView = (RecyclerView) v.findViewById(R.id.search_user_photo_collection_service_type_recyclerview);

            ratingCardView = (CardView) v.findViewById(R.id.matched_shop_title_rating_cardview);
            ivShopRating = (ImageView) v.findViewById(R.id.matched_shop_title_rating_icon);
            tvShopRating = (TextView) v.findViewById(R.id.matched_shop_title_rating_text);

            shopOtherInfoLayout = (RelativeLayout) v.findViewById(R.id.matched_shop_collection_title_second_line_layout);

        }
    }

    /**
     * The caller's own list, not a copy; getItemCount and both click handlers read it live, so any
     * change the caller makes to it has to be followed by a notify call on this adapter.
     */
    public LinkedList<Shop> arrayList;
    public SearchUserPhotoRecyclerAdapter mAdapter;
    public Context mContext;
    public Resources mResources;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null unless both saved coordinates are non-zero, and then no distance is added to the
     * address line.
     */
    public ParseGeoPoint userGeoPoint;
    /**
     * May be null if FontCache finds nothing; binding applies it only when it is non-null.
     */
    public Typeface tfNotoSansLight;

    @Override
    public SearchUserPhotoRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_shop_photo_grid_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SearchUserPhotoRecyclerAdapter.ViewHolder viewHolder, final int position) {

        // Holders are recycled and the address is built only by append calls below, so without
        // this reset a row would keep the text of the shop it showed before.
        viewHolder.tvShopAddr.setText("");

        viewHolder.tvShopAddr.setVisibility(View.VISIBLE);

        // Both area getters must return non-null strings, since length() is called on them
        // directly. With level one "A" and level two "B" the text becomes "A, B "; with only one
        // of them it becomes "A " or "B ". The trailing space separates the distance appended
        // next.
        if(arrayList.get(position).getAreaLevelOne().length()>0 || arrayList.get(position).getAreaLevelTwo().length()>0)
        {
            if (arrayList.get(position).getAreaLevelOne().length()>0) {
                viewHolder.tvShopAddr.append(arrayList.get(position).getAreaLevelOne());

                if (arrayList.get(position).getAreaLevelTwo().length()>0){
                    viewHolder.tvShopAddr.append(", " + arrayList.get(position).getAreaLevelTwo()+" ");
                } else {
                    viewHolder.tvShopAddr.append(" ");
                }

            } else {
                if(arrayList.get(position).getAreaLevelTwo().length() > 0){
                    viewHolder.tvShopAddr.append(arrayList.get(position).getAreaLevelTwo()+" ");
                }
            }
        }

        // A shop whose latitude or longitude is exactly 0 counts as having no location, so no
        // distance is shown for it.
        if(arrayList.get(position).get_shop_lat() != 0 && arrayList.get(position).get_shop_lng() != 0)
        {
            if (userGeoPoint != null) {
                double distance = (new ParseGeoPoint(arrayList.get(position).get_shop_lat(), arrayList.get(position).get_shop_lng())).distanceInKilometersTo(new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()));
                double distanceInMeter = distance * 1000;

                // Over 1 km the distance is shown with one decimal, so 2.36 km gives "2.4" and the
                // km symbol. From just above 0 up to exactly 1 km the metres are truncated, so
                // 0.4567 km gives "456" and exactly 1.0 km gives "1000". A distance of exactly 0
                // adds nothing.
                if(distance > 1.0){
                    viewHolder.tvShopAddr.append(String.format("%.1f", distance)+" "+mResources.getString(R.string.km_symbol));
                } else if (distance > 0.0){
                    viewHolder.tvShopAddr.append(((int) distanceInMeter)+" "+mResources.getString(R.string.meter_symbol));
                }
            } else {
                viewHolder.tvShopAddr.append("");
            }
        }

        // Hides the line when neither area text nor distance was produced, so the layout does not
        // keep an empty row.
        if ((viewHolder.tvShopAddr.getText()).length() > 0) {
            viewHolder.tvShopAddr.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvShopAddr.setVisibility(View.GONE);
        }

        // set price range text
        if (arrayList.get(position).getLowerRange() == 0 && arrayList.get(position).getUpperRange() == 0) {
            // Hidden only when both bounds are 0. Otherwise 100 and 300 read "NT100 - 300", and a
            // single zero bound still shows, as in "NT0 - 300".
            viewHolder.tvShopPriceRange.setVisibility(View.GONE);
        } else {
            viewHolder.tvShopPriceRange.setVisibility(View.VISIBLE);
            viewHolder.tvShopPriceRange.setText("NT" + arrayList.get(position).getLowerRange() + " - " + arrayList.get(position).getUpperRange());
        }

        // Starts hidden so a recycled row does not keep an earlier badge; every branch below that
        // picks a label makes it visible again.
        viewHolder.shopOpenConditionLayout.setVisibility(View.GONE);

        if(arrayList.get(position).isBoolPermanentlyClosed() || arrayList.get(position).isBoolShowOpenCondition()) {
            // Permanently closed wins over the open-condition flag and skips the period scan
            // entirely.
            if (arrayList.get(position).isBoolPermanentlyClosed()) {
                viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closed_permanent));
                viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close_permanent));
                viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_close_permanent_background);

                viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
            } else {

                // Must be non-null whenever the open condition is shown; an empty list leaves both
                // flags false and ends in the closed label.
                LinkedList<ShopPeriods> periodsList = arrayList.get(position).getShopPeriodsList();
                boolean boolEndTime = false;
                boolean boolIsNotOpen = false;
                int index = -1;

                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so today is 0 for
                // Sunday through 6 for Saturday, and the shop day fields are compared on that
                // scale.
                int today = cal.get(Calendar.DAY_OF_WEEK) - 1;
                // Packs the time as an HHmm integer, so 21:45 becomes 2145. Such values order
                // correctly within a day, but their differences are not minutes, which the
                // closing-soon thresholds below account for.
                int currentTime = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);

                // look for the period that contains the current time (times are HHmm)
                for (int i = 0; i < periodsList.size(); i++) {
                    // Open and close are parsed with Integer.valueOf below, so both strings must
                    // hold plain digits or the bind throws NumberFormatException. The scan stops
                    // at the first matching period, so list order decides which one is used.
                    String openTime = periodsList.get(i).getStrOpen();
                    String closeTime = periodsList.get(i).getStrClose();

                    // A period whose open and close are both "0000" stops the scan at once when it
                    // opens today, or when it opens and closes on the same day (the entry stored
                    // for a period without a close time, open every day). It sets boolIsNotOpen,
                    // which leads to the open label below, whatever the other periods say.
                    if(openTime.equals("0000") && closeTime.equals("0000") && (periodsList.get(i).getShopDay()==today || periodsList.get(i).getShopDay()==periodsList.get(i).getShopCloseDay()))
                    {
                        boolIsNotOpen = true;
                        index = -1;
                        break;
                    }

                    // Only periods that open today or close today can match; the rest are passed
                    // over.
                    if(periodsList.get(i).getShopDay()==today ||periodsList.get(i).getShopCloseDay()==today)
                    {
                        // A same-day period matches when the time lies within it, ends included:
                        // for 1100 to 2100, the time 2100 still counts as open.
                        if(periodsList.get(i).getShopDay()==periodsList.get(i).getShopCloseDay())
                        {
                            if(Integer.valueOf(closeTime) >= currentTime && currentTime >= Integer.valueOf(openTime))
                            {
                                boolEndTime = true;
                                index = i;
                                break;
                            }
                        }
                        else
                        {
                            // The period opens today and closes on a later day. Adding 2400 to the
                            // close turns 1800 to 0200 into 1800 to 2600, and since currentTime
                            // never exceeds 2359 the match depends only on being at or after the
                            // open time, such as 2330 against 1800.
                            if(periodsList.get(i).getShopDay()==today && periodsList.get(i).getShopCloseDay()!=today)
                            {
                                if((Integer.valueOf(closeTime)+2400) >= currentTime && currentTime >= Integer.valueOf(openTime))
                                {
                                    boolEndTime = true;
                                    index = i;
                                    break;
                                }
                            }
                            else if(periodsList.get(i).getShopDay()!=today && periodsList.get(i).getShopCloseDay()==today)
                            {
                                // The period began on an earlier day and ends today, so only the
                                // close matters: a close of 0200 at 0130 matches because 130 is at
                                // most 200.
                                if(Integer.valueOf(closeTime) >= currentTime)
                                {
                                    boolEndTime = true;
                                    index = i;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (boolIsNotOpen) {
                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_open));
                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_open));
                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_open_background);

                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                } else if (boolEndTime){
                    // Guards the lookup even though the loop sets index only to a valid position
                    // before setting boolEndTime.
                    if(index!=-1 && index < periodsList.size()){
                        String openTime = periodsList.get(index).getStrOpen();
                        String closeTime = periodsList.get(index).getStrClose();

                        if(periodsList.get(index).getShopDay() == periodsList.get(index).getShopCloseDay())
                        {
                            // When the close and the current time fall in the same hour, their
                            // HHmm difference is real minutes, so 30 means half an hour: a close
                            // of 2145 at 2120 gives 25 and shows closing soon.
                            if(Integer.valueOf(closeTime)/100 == currentTime/100){
                                if((Integer.valueOf(closeTime) - currentTime) <= 30)
                                {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closing_soon));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_closing_soon_background);

                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_open));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_open));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_open_background);

                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Across an hour boundary the HHmm difference carries 40 extra, so
                                // 70 means 30 real minutes. For a close of 2100, the time 2035
                                // gives 65 and shows closing soon (25 minutes), and 2025 gives 75
                                // and shows open (35 minutes).
                                if((Integer.valueOf(closeTime) - currentTime) <= 70)
                                {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closing_soon));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_closing_soon_background);

                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_open));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_open));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_open_background);

                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else
                        {
                            if(periodsList.get(index).getShopDay()==today && periodsList.get(index).getShopCloseDay()!=today)
                            {
                                // The close is moved onto today's scale before the same checks. A
                                // close of 0015 becomes 2415, and at 2345 the hours 24 and 23
                                // differ and 2415 minus 2345 is 70, so it shows closing soon. A
                                // close of 0100 becomes 2500 and gives 160, so it shows open.
                                closeTime = String.valueOf(Integer.valueOf(closeTime)+2400);

                                if(Integer.valueOf(closeTime)/100 == currentTime/100){
                                    if((Integer.valueOf(closeTime) - currentTime) <= 30)
                                    {
                                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closing_soon));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close));
                                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_closing_soon_background);

                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_open));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_open));
                                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_open_background);

                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if((Integer.valueOf(closeTime) - currentTime) <= 70)
                                    {
                                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closing_soon));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close));
                                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_closing_soon_background);

                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_open));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_open));
                                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_open_background);

                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            else if(periodsList.get(index).getShopDay()!=today && periodsList.get(index).getShopCloseDay()==today)
                            {
                                // Here the period ends today, so the raw close is already on
                                // today's scale and the same 30 and 70 thresholds apply without a
                                // shift.
                                if(Integer.valueOf(closeTime)/100 == currentTime/100){
                                    if((Integer.valueOf(closeTime) - currentTime) <= 30)
                                    {
                                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closing_soon));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close));
                                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_closing_soon_background);

                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_open));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_open));
                                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_open_background);

                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if((Integer.valueOf(closeTime) - currentTime) <= 70)
                                    {
                                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closing_soon));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close));
                                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_closing_soon_background);

                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_open));
                                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_open));
                                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_open_background);

                                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else
                            {
                                viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closed));
                                viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close));
                                viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_close_background);

                                viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closed));
                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close));
                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_close_background);

                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached when no period contains the current time, including an empty period
                    // list.
                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.explore_shop_closed));
                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.color_close));
                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.open_condition_close_background);

                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Neither flag is set, so the row shows no badge at all.
            viewHolder.shopOpenConditionLayout.setVisibility(View.GONE);
        }

        // The branch name is added after a single space, and only when it is non-null and
        // non-empty.
        viewHolder.tvShopName.setText(arrayList.get(position).get_shop_name());

        if(arrayList.get(position).get_shop_branch_name()!= null && arrayList.get(position).get_shop_branch_name().length()>0){
            viewHolder.tvShopName.append(" "+ arrayList.get(position).get_shop_branch_name());
        }

        // The listener reads getAdapterPosition at click time instead of the bound position,
        // because items may move after binding. During a pending layout the position is
        // RecyclerView.NO_POSITION (-1), which the range check rejects.
        viewHolder.shopInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    navToShopInfo(viewHolder.getAdapterPosition());
                }
            }
        });

        if (tfNotoSansLight != null) {
            viewHolder.tvShopAddr.setTypeface(tfNotoSansLight);
        }

        // Three photo cells share the screen width minus 32dp. On a 1080 px wide screen at density
        // 3 the padding is 96 px, so each cell is (1080 - 96) / 3 = 328 px.
        int padding = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics()));
        int photoWidth = (mResources.getDisplayMetrics().widthPixels - padding)/3;

        // setup no photo layout height
        RelativeLayout.LayoutParams noPhotoParams = (RelativeLayout.LayoutParams) viewHolder.noPhotoLayout.getLayoutParams();
        // Makes the placeholder 16dp shorter than a cell: with the numbers above, 328 - 48 = 280
        // px.
        noPhotoParams.height = photoWidth - (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics()));
        viewHolder.noPhotoLayout.setLayoutParams(noPhotoParams);

        int photoCount = arrayList.get(position).getPhotoIDList().size();
        if(photoCount > 0){
            viewHolder.noPhotoLayout.setVisibility(View.GONE);
        } else {
            viewHolder.noPhotoLayout.setVisibility(View.VISIBLE);
        }

        // Restores the state stored on the Shop. Expanded, the grid is ceil(count / 3) rows tall,
        // so 7 photos give 3 rows, or 984 px at 328 px a cell. Collapsed, it is exactly one row.
        if(arrayList.get(position).getBoolPhotoExpand()){
            // expand pic collection
            RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            if (photoCount % 3 == 0){
                picParams.height = (photoCount/3) * photoWidth;
            } else {
                picParams.height = ((photoCount/3)+1) * photoWidth;
            }
            viewHolder.mGridView.setLayoutParams(picParams);

            viewHolder.ivPhotoExpandIcon.setImageResource(R.drawable.pic_collection_expand);
        } else {
            // collapse pic collection
            RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            picParams.height = photoWidth;
            viewHolder.mGridView.setLayoutParams(picParams);

            viewHolder.ivPhotoExpandIcon.setImageResource(R.drawable.pic_collection_collapse);
        }


        // The toggle appears only when the photos need more than one row of three.
        if(photoCount > 3){
            viewHolder.photoExpandLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.photoExpandLayout.setVisibility(View.GONE);
        }

        // Expanding is animated and collapsing is immediate. The Shop's flag is the state the next
        // bind reads.
        viewHolder.photoExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if(!arrayList.get(viewHolder.getAdapterPosition()).getBoolPhotoExpand()){

                        // Width and count are the values from the bind that attached this
                        // listener; the animation sizes the grid with them.
                        final int finalPhotoWidth = photoWidth;
                        final int finalPhotoCount = photoCount;
                        final Shop expandShop = arrayList.get(viewHolder.getAdapterPosition());
                        // Grows the height linearly from one row to the full height over the 500
                        // ms set below. With 328 px cells and 7 photos, interpolatedTime 0.5 gives
                        // 328 + 0.5 * (984 - 328) = 656 px.
                        Animation a = new Animation()
                        {
                            @Override
                            public void applyTransformation(float interpolatedTime, Transformation t) {

                                int finalHeight = 0;
                                if(finalPhotoCount % 3 == 0){
                                    finalHeight = (finalPhotoCount/3) * finalPhotoWidth;
                                } else {
                                    finalHeight = ((finalPhotoCount/3)+1) * finalPhotoWidth;
                                }

                                RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
                                picParams.height = finalPhotoWidth + (int)(interpolatedTime * (finalHeight-finalPhotoWidth));

                                viewHolder.mGridView.setLayoutParams(picParams);
                            }

                            @Override
                            public boolean willChangeBounds() {
                                return true;
                            }
                        };
                        a.setDuration(500);
                        viewHolder.mGridView.startAnimation(a);
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The expand state is stored on the Shop itself, so a later rebind
                                // of this position restores it. The Shop is taken when the toggle
                                // is clicked.
                                expandShop.setBoolPhotoExpand(true);
                                viewHolder.ivPhotoExpandIcon.setImageResource(R.drawable.pic_collection_expand);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {

                        // Collapses at once and clears the flag before returning. When expanding,
                        // the flag is set only when the animation ends, so a rebind during those
                        // 500 ms lays the row out collapsed.
                        RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
                        picParams.height = photoWidth;
                        viewHolder.mGridView.setLayoutParams(picParams);

                        arrayList.get(viewHolder.getAdapterPosition()).setBoolPhotoExpand(false);
                        viewHolder.ivPhotoExpandIcon.setImageResource(R.drawable.pic_collection_collapse);

                    }

                }
            }
        });


        // The ID, URL, video and count lists are parallel: index i of each describes the same
        // photo, so the other three must be at least as long as the ID list.
        LinkedList<String> photoIDList = arrayList.get(position).getPhotoIDList();

        LinkedList<String> photoURLList = arrayList.get(position).getPhotoURLList();
        LinkedList<Boolean> photoVideoList = arrayList.get(position).getPhotoVideoList();
        LinkedList<Integer> photoCountList = arrayList.get(position).getPhotoCountList();
        LinkedList<ThumbnailPhoto> photoArrayList = new LinkedList<>();

        for (int i = 0; i < photoIDList.size(); i++){
            ThumbnailPhoto photo = new ThumbnailPhoto();
            photo.set_photo_url(photoURLList.get(i));
            photo.set_photo_id(photoIDList.get(i));
            photo.setMealPhotoCount(photoCountList.get(i));

            // The Boolean is unboxed here, so a null entry in the video list would throw.
            if (photoVideoList.get(i)){
                photo.setBoolVideo(true);
            } else {
                photo.setBoolVideo(false);
            }

            photoArrayList.add(photo);
        }

        // With one or two photos an extra entry is appended whose only set field is the
        // boolToShopPhoto flag, filling one more cell of the first row; zero photos or three or
        // more get no extra entry.
        if (photoIDList.size() == 1 || photoIDList.size() == 2){
            ThumbnailPhoto photo = new ThumbnailPhoto();
            photo.setBoolToShopPhoto(true);
            photoArrayList.add(photo);
        }

        // A new grid adapter is made on every bind from the thumbnails built above, together with
        // the shop's object id.
        SearchShopPhotoRecyclerAdapter searchShopPhotoRecyclerAdapter = new SearchShopPhotoRecyclerAdapter(mContext, photoArrayList, arrayList.get(position).get_shop_object_id());
        viewHolder.mGridView.setAdapter(searchShopPhotoRecyclerAdapter);


        // A LayoutManager can serve only one RecyclerView at a time, so a fresh one is made on
        // every bind rather than reused. It is stored on the Shop together with the service-type
        // adapter, and both replace whatever an earlier bind stored there.
        arrayList.get(position).linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        viewHolder.serviceTypeRecyclerView.setLayoutManager(arrayList.get(position).linearLayoutManager);
        arrayList.get(position).exploreShopServiceTypeRecyclerAdapter = new ExploreShopServiceTypeRecyclerAdapter(mContext, arrayList.get(position).getShopServiceTypeList());
        viewHolder.serviceTypeRecyclerView.setAdapter(arrayList.get(position).exploreShopServiceTypeRecyclerAdapter);
        arrayList.get(position).exploreShopServiceTypeRecyclerAdapter.notifyDataSetChanged();

        // Hides the second line when the shop has no service types, so no empty strip takes up
        // space.
        if(arrayList.get(position).getShopServiceTypeList().size() == 0){
            viewHolder.shopOtherInfoLayout.setVisibility(View.GONE);
        } else {
            viewHolder.shopOtherInfoLayout.setVisibility(View.VISIBLE);
        }

        // The rating badge needs at least 3 raters. The icon is chosen by which whole-number band
        // from 0 up to 5 the average falls in. An average outside 0 to below 5 sets no icon, so
        // the view keeps whatever it showed before. The text shows the average plus 1 with one
        // decimal, so 3.2 reads "4.2".
        if (arrayList.get(position).getShopRatingUserCount() >= 3) {

            if (arrayList.get(position).getShopAverageRating() >= 0 && arrayList.get(position).getShopAverageRating() < 1) {
                viewHolder.ivShopRating.setImageResource(R.drawable.rating_1_icon);
            } else if (arrayList.get(position).getShopAverageRating() >= 1 && arrayList.get(position).getShopAverageRating() < 2) {
                viewHolder.ivShopRating.setImageResource(R.drawable.rating_2_icon);
            } else if (arrayList.get(position).getShopAverageRating() >= 2 && arrayList.get(position).getShopAverageRating() < 3) {
                viewHolder.ivShopRating.setImageResource(R.drawable.rating_3_icon);
            } else if (arrayList.get(position).getShopAverageRating() >= 3 && arrayList.get(position).getShopAverageRating() < 4) {
                viewHolder.ivShopRating.setImageResource(R.drawable.rating_4_icon);
            } else if (arrayList.get(position).getShopAverageRating() >= 4 && arrayList.get(position).getShopAverageRating() < 5) {
                viewHolder.ivShopRating.setImageResource(R.drawable.rating_5_icon);
            }

            viewHolder.tvShopRating.setText(String.format("%.1f", ((arrayList.get(position).getShopAverageRating()) + 1)));
            viewHolder.ratingCardView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ratingCardView.setVisibility(View.GONE);
        }
    }

    public final void navToShopInfo(int pos) {

        // Shops with the object id "1234" are not opened. For any other shop an analytics bundle
        // is built with the current user's object id, which requires a logged-in user because
        // ParseUser.getCurrentUser() returns null otherwise. ShopInfoActivity is then started with
        // the id in the "shop_id" extra.
        if (!arrayList.get(pos).get_shop_object_id().equals("1234")) {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "To Shop info", "From Search User Photo", ParseUser.getCurrentUser().getObjectId());

            Intent singleShopIntent = new Intent(mContext, ShopInfoActivity.class);
            singleShopIntent.putExtra("shop_id", arrayList.get(pos).get_shop_object_id());
            mContext.startActivity(singleShopIntent);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so it must agree with the caller's changes at the
        // moment RecyclerView asks.
        return arrayList.size();
    }

    /**
     * The saved user location and the typeface are read once here, so a location saved later is
     * not used until a new adapter is made.
     */
    public SearchUserPhotoRecyclerAdapter(Context context, LinkedList<Shop> myDataarrayList) {
        mContext = context;
        mAdapter = this;
        arrayList = myDataarrayList;
        mResources = context.getResources();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // Both coordinates must be non-zero; a saved location with a 0 latitude or longitude
        // counts as unknown and no distances are shown.
        if(AppPreferencesHelper.getPrefUserLat()!= 0 && AppPreferencesHelper.getPrefUserLong() !=0){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        tfNotoSansLight = FontCache.get(mContext.getString(R.string.path_noto_sans_light), mContext);
    }

}
