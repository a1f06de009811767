/*
 * Binds a list of Shop records to rows of a RecyclerView, one row per shop, each built from
 * single_shop_info_layout and showing name, area and distance, price range, an open or closed
 * badge, a photo grid, service types and a rating. The constructor captures the context, the shop
 * list and, when stored coordinates exist, the user's position. onBindViewHolder then reads the
 * Shop at the bound position and rewrites every child view of the recycled holder, setting
 * visibility explicitly on each pass. The open badge comes from comparing the shop's periods with
 * the device clock, both as HHMM integers. Tapping a row opens ShopInfoActivity through
 * navToShopInfo, and the expand control animates the photo grid between one row and all rows,
 * storing the expanded flag back on the Shop so a later rebind restores it.
 */
package com.obnovo.menu.ui.bookmark;

import android.annotation.SuppressLint;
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
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.parse.ParseGeoPoint;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Adapter whose item count and row content both come from arrayList, which is held by reference,
 * so whoever changes that list must also call a RecyclerView notify method to refresh the rows.
 */
public class RecommendBookmarkShopRecyclerAdapter extends RecyclerView.Adapter<RecommendBookmarkShopRecyclerAdapter.ViewHolder> {

    /**
     * Context used for strings, colors, dimension conversion, font loading, the nested photo and
     * service-type adapters, and starting ShopInfoActivity.
     */
    public Context mContext;

    /**
     * Shops shown, one row per element in list order. Binding writes back into these objects: the
     * photo-expand flag, the service-type layout manager and the service-type adapter are all
     * stored on each Shop.
     */
    public LinkedList<Shop> arrayList;

    /**
     * Typeface loaded in the constructor from the font name in R.string.bold_font; it is applied
     * only to the address text, and only when the cache returned one.
     */
    public Typeface tfNotoSansLight;

    /**
     * Reference to this adapter itself, set in the constructor.
     */
    public RecommendBookmarkShopRecyclerAdapter mAdapter;

    /**
     * Resources of mContext, cached once for the distance unit strings and the screen width.
     */
    public Resources mResources;

    /**
     * User position built from stored preferences; it stays null when either stored coordinate is
     * 0, and then no distance is appended to the address.
     */
    public ParseGeoPoint userGeoPoint;

    /**
     * Holds the child views of one inflated row, each looked up once by id so binding does not
     * search the view tree again. Every field is rewritten by onBindViewHolder, because one holder
     * is reused for many different shops.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvShopName, tvShopPriceRange, tvShopAddr;
        public View viewBottomLine;
        public RelativeLayout shopInfoLayout;

        public GridView mGridView;

        public RelativeLayout photoExpandLayout;
        public ImageView ivPhotoExpandIcon;
        public RelativeLayout noPhotoLayout;

        public TextView tvOpenCondition;
        public RelativeLayout shopOpenConditionLayout;
        public View viewOpenCondition;

        public RecyclerView serviceTypeRecyclerView;

        public CardView ratingCardView;
        public ImageView ivShopRating;
        public TextView tvShopRating;

        public RelativeLayout shopOtherInfoLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            tvShopName = (TextView) itemView.findViewById(R.id.single_shop_info_name);
            tvShopPriceRange = (TextView) itemView.findViewById(R.id.single_shop_info_price_range);
            tvShopAddr = (TextView) itemView.findViewById(R.id.single_shop_info_addr);
            viewBottomLine = itemView.findViewById(R.id.single_shop_info_bottom_line);
            shopInfoLayout = (RelativeLayout) itemView.findViewById(R.id.single_shop_info_layout);

            // Photo grid, plus the expand control and the placeholder shown instead of the grid
            // when the shop has no photos.
            mGridView = (GridView) itemView.findViewById(R.id.explore_shop_gridview);
            photoExpandLayout = (RelativeLayout) itemView.findViewById(R.id.single_shop_photo_expand_layout);
            ivPhotoExpandIcon = (ImageView) itemView.findViewById(R.id.single_shop_photo_expand_icon);
            noPhotoLayout = (RelativeLayout) itemView.findViewById(R.id.single_shop_info_no_photo_layout);

            // Open-condition badge: the text, the colored background view, and the container that
            // is toggled between visible and gone.
            tvOpenCondition = (TextView) itemView.findViewById(R.id.single_shop_open_condition_tv);
            shopOpenConditionLayout = (RelativeLayout) itemView.findViewById(R.id.single_shop_open_condition_layout);
            viewOpenCondition = itemView.findViewById(R.id.single_shop_open_condition_view);

            // Horizontal list of service types; its layout manager and adapter are replaced on
            // every bind.
            serviceTypeRecyclerView = (RecyclerView) itemView.findViewById(R.id.single_shop_service_type_recycler_view);

            // Rating card, shown only for shops with at least three raters.
            ratingCardView = (CardView) itemView.findViewById(R.id.single_shop_rating_card_view);
            ivShopRating = (ImageView) itemView.findViewById(R.id.single_shop_rating_smilebad);
            tvShopRating = (TextView) itemView.findViewById(R.id.single_shop_rating_tv);

            shopOtherInfoLayout = (RelativeLayout) itemView.findViewById(R.id.single_shop_other_info_layout);
        }
    }

    @Override
    public RecommendBookmarkShopRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView itself attaches the row; every view
        // type gets this same layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_shop_info_layout, parent, false);
        return new RecommendBookmarkShopRecyclerAdapter.ViewHolder(v);
    }

    /**
     * Fills one recycled row from arrayList.get(position). Each section sets its own visibility
     * and text, since the holder may still show the previous shop. The position argument is used
     * only during this synchronous bind; the click handlers read getAdapterPosition instead,
     * because the row may have moved by the time they fire.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecommendBookmarkShopRecyclerAdapter.ViewHolder viewHolder, int position) {

        // Clears text left from the last shop bound to this holder, since the address is built
        // below by appending pieces.
        viewHolder.tvShopAddr.setText("");
        viewHolder.tvShopAddr.setVisibility(View.VISIBLE);

        // Builds the area part: "A, B " when both levels are present, "A " or "B " when only one
        // is, and nothing when both are empty. The trailing space separates it from the distance,
        // so areas A and B at 1.24 km give "A, B 1.2 " followed by the km unit string.
        if(arrayList.get(position).getAreaLevelOne().length() > 0 || arrayList.get(position).getAreaLevelTwo().length() > 0) {
            if(arrayList.get(position).getAreaLevelOne().length() > 0) {
                viewHolder.tvShopAddr.append(arrayList.get(position).getAreaLevelOne());
                if(arrayList.get(position).getAreaLevelTwo().length() > 0) {
                    viewHolder.tvShopAddr.append(", " + arrayList.get(position).getAreaLevelTwo()
                            + " ");
                }else {
                    viewHolder.tvShopAddr.append(" ");
                }
            }else if(arrayList.get(position).getAreaLevelTwo().length() > 0) {
                viewHolder.tvShopAddr.append(arrayList.get(position).getAreaLevelTwo()+" ");
            }
        }

        // Distance is added only when the shop has a nonzero latitude and a nonzero longitude and
        // a user position is known.
        if(arrayList.get(position).get_shop_lat() != 0 && arrayList.get(position).get_shop_lng() != 0) {
            if(userGeoPoint != null) {
                ParseGeoPoint shopGeoPoint = new ParseGeoPoint(arrayList.get(position).get_shop_lat(), arrayList.get(position).get_shop_lng());
                // Great-circle distance between the two Parse geo points, in kilometres.
                double distance_km = shopGeoPoint.distanceInKilometersTo(new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()));
                double distance_m = distance_km * 1000;
                // Above 1 km shows one decimal in the default locale, e.g. 2.345 becomes "2.3";
                // from above 0 up to exactly 1 km shows whole metres with the fraction cut off,
                // e.g. 0.4567 km gives 456; a distance of exactly 0 appends nothing.
                if (distance_km > 1) {
                    viewHolder.tvShopAddr.append(String.format("%.1f", distance_km)+ " " + mResources.getString(R.string.explore_search_km));
                } else if (distance_km > 0) {
                    int distance = (int) distance_m;
                    viewHolder.tvShopAddr.append(distance + " " + mResources.getString(R.string.explore_search_m));
                }
            }else {
                viewHolder.tvShopAddr.append("");
            }

        }

        // Hides the address line when neither the area nor the distance produced text, so no empty
        // gap remains in the row.
        if(viewHolder.tvShopAddr.getText().length() > 0) {
            viewHolder.tvShopAddr.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvShopAddr.setVisibility(View.GONE);
        }

        // Both bounds being 0 means no price data; otherwise the range is shown with an "NT"
        // prefix, e.g. bounds 100 and 300 give "NT100 - 300".
        if (arrayList.get(position).getLowerRange() == 0 && arrayList.get(position).getUpperRange() == 0) {
            viewHolder.tvShopPriceRange.setVisibility(View.GONE);
        } else {
            viewHolder.tvShopPriceRange.setVisibility(View.VISIBLE);
            viewHolder.tvShopPriceRange.setText("NT" + arrayList.get(position).getLowerRange() + " - " + arrayList.get(position).getUpperRange());
        }

        // Starts hidden so a recycled row never keeps the previous shop's badge; each branch below
        // makes it visible again.
        viewHolder.shopOpenConditionLayout.setVisibility(View.GONE);

        // Permanently closed takes precedence over the hours check; with neither flag set the
        // badge stays hidden.
        if(arrayList.get(position).isBoolPermanentlyClosed() || arrayList.get(position).isBoolShowOpenCondition()) {
            if(arrayList.get(position).isBoolPermanentlyClosed()) {
                viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_shop_permanent_close));
                viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.primaryTextColor));
                viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_closed_background);
                viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

            }else {
                // Current day and time come from the device clock in the default time zone.
                LinkedList<ShopPeriods> arrShopPeriods = arrayList.get(position).getShopPeriodsList();
                Calendar c = Calendar.getInstance();
                Date tempDate = new Date();
                c.setTime(tempDate);

                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so currentDay is 0 to 6,
                // the range the period days are compared against.
                int currentDay = c.get(Calendar.DAY_OF_WEEK)-1;
                int currentHour = c.get(Calendar.HOUR_OF_DAY);
                int currentMin = c.get(Calendar.MINUTE);
                // Encodes the time as HHMM, e.g. 21:05 becomes 2105, so it compares directly with
                // the period strings parsed as integers.
                int currentTime = currentHour * 100 + currentMin;

                boolean boolAllDayOpen = false;
                boolean boolIsOpen = false;
                // Index of the period found open right now; stays -1 while none matches.
                int intIdx = -1;

//        check if is open right now
                for(int i = 0; i < arrShopPeriods.size(); i++) {
                    String strOpenTime = arrShopPeriods.get(i).getStrOpen();
                    String strCloseTime = arrShopPeriods.get(i).getStrClose();
                    // A period with "0000" for both open and close marks the shop as open all day
                    // when it opens today, or when it opens and closes on the same day (the entry
                    // stored for a period without a close time, open every day). It ends the
                    // search, even if earlier periods were checked for today.
                    if(strOpenTime.equals("0000") && strCloseTime.equals("0000") && (arrShopPeriods.get(i).getShopDay() == currentDay || arrShopPeriods.get(i).getShopDay() == arrShopPeriods.get(i).getShopCloseDay())) {
                        boolAllDayOpen = true;
                        break;
                    }else {
                        // Only periods that start or end today are checked; a period spanning
                        // several days without starting or ending today never matches.
                        if(arrShopPeriods.get(i).getShopDay() == currentDay || arrShopPeriods.get(i).getShopCloseDay() == currentDay) {
                            boolean boolCheck = false;
                            // Same-day period: open when openTime <= now <= closeTime, both ends
                            // inclusive, so 0900 to 1800 still counts as open at 1800. A time
                            // string that is not an integer makes Integer.valueOf throw
                            // NumberFormatException.
                            if(arrShopPeriods.get(i).getShopDay() == arrShopPeriods.get(i).getShopCloseDay()) {
                                int closeTime = Integer.valueOf(strCloseTime);
                                int openTime = Integer.valueOf(strOpenTime);
                                if(!(closeTime < currentTime || currentTime < openTime)) {
                                    boolCheck = true;
                                }
                            }else if(arrShopPeriods.get(i).getShopDay() == currentDay && arrShopPeriods.get(i).getShopCloseDay() != currentDay) {
                                // Starts today, closes another day: 2400 is added to the close
                                // time so it sorts after any time today; e.g. 2000 to 0200 becomes
                                // 2000 to 2600, and 2330 falls inside.
                                int closeTime = Integer.valueOf(strCloseTime) + 2400;
                                int openTime = Integer.valueOf(strOpenTime);
                                if(!(closeTime < currentTime || currentTime < openTime)) {
                                    boolCheck = true;
                                }
                            }else if(!(arrShopPeriods.get(i).getShopDay() == currentDay) && arrShopPeriods.get(i).getShopCloseDay() == currentDay) {
                                int closeTime = Integer.valueOf(strCloseTime);
                                if (closeTime >= currentTime){
                                    boolCheck = true;
                                }
                            }
                            if(boolCheck) {
                                boolIsOpen = true;
                                intIdx = i;
                                break;
                            }
                        }
                    }
                }

                // All-day result: the badge uses the shop_info_open_all_day text with the light
                // color and the bookmark background.
                if(boolAllDayOpen) {
                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_all_day));
                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.primaryLightColor));
                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_bookmark_background);
                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);

                }else if (boolIsOpen) {
                    // For a shop open now, the time left decides the style: the same three day
                    // cases recompute closeTime as in the scan, and a close within 30 real minutes
                    // switches to the red shop_info_shop_opening_soon style, otherwise the
                    // shop_info_open_all_day style is used.
                    if(intIdx != -1 && intIdx < arrShopPeriods.size()) {
                        arrShopPeriods.get(intIdx).getStrOpen();
                        int closeTime = Integer.valueOf(arrShopPeriods.get(intIdx).getStrClose());

                        if(arrShopPeriods.get(intIdx).getShopDay() == arrShopPeriods.get(intIdx).getShopCloseDay()) {
                            // Same hour: the HHMM difference equals minutes, so <= 30 means at
                            // most 30 minutes remain, e.g. close 1830 at 1805 gives 25.
                            if(closeTime/100 == currentTime/100) {
                                if(closeTime - currentTime <= 30) {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_shop_opening_soon));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_500));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_red_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }else {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_all_day));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.primaryLightColor));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_bookmark_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }
                            }else {
                                // Different hours: across one hour boundary the HHMM difference is
                                // the real minutes plus 40, so <= 70 again means at most 30
                                // minutes; close 1510 at 1440 gives 70, which is 30 real minutes.
                                // Two or more hours apart the difference is always above 70.
                                if(closeTime - currentTime <= 70) {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_shop_opening_soon));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_500));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_red_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }else {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_all_day));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.primaryLightColor));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_bookmark_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }else if(arrShopPeriods.get(intIdx).getShopDay() == currentDay && arrShopPeriods.get(intIdx).getShopCloseDay() != currentDay) {
                            // Same +2400 shift as in the scan; e.g. close 0015 becomes 2415, and
                            // at 2350 the hours differ and the difference is 65, which is 25 real
                            // minutes and shows the red style.
                            closeTime = closeTime + 2400;

                            if(closeTime/100 == currentTime/100) {
                                if(closeTime - currentTime <= 30) {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_shop_opening_soon));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_500));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_red_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }else {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_all_day));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.primaryLightColor));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_bookmark_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }
                            }else {
                                if(closeTime - currentTime <= 70) {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_shop_opening_soon));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_500));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_red_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }else {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_all_day));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.primaryLightColor));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_bookmark_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }else if(!(arrShopPeriods.get(intIdx).getShopDay() == currentDay) && arrShopPeriods.get(intIdx).getShopCloseDay() == currentDay) {
                            // The period began on another day, so the close time is already
                            // today's and no shift is applied.
                            if(closeTime/100 == currentTime/100) {
                                if(closeTime - currentTime <= 30) {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_shop_opening_soon));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_500));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_red_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }else {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_all_day));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.primaryLightColor));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_bookmark_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }
                            }else {
                                if(closeTime - currentTime <= 70) {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_shop_opening_soon));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_500));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_red_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }else {
                                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_all_day));
                                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.primaryLightColor));
                                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_bookmark_background);
                                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }else {
                            // Reached only when the matched period fits none of the three day
                            // cases; shows the shop_info_open_now text in red on the default
                            // open-condition background.
                            viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_now));
                            viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_500));
                            viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_background);
                            viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // should not happen
                        viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_now));
                        viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_500));
                        viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_background);
                        viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    // No period is open now: shown with the shop_info_open_now text in red on the
                    // default open-condition background.
                    viewHolder.tvOpenCondition.setText(mContext.getString(R.string.shop_info_open_now));
                    viewHolder.tvOpenCondition.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_500));
                    viewHolder.viewOpenCondition.setBackgroundResource(R.drawable.shop_info_open_condition_background);
                    viewHolder.shopOpenConditionLayout.setVisibility(View.VISIBLE);
                }
            }
        }else {
            viewHolder.shopOpenConditionLayout.setVisibility(View.GONE);
        }

        // Name, plus the branch name after a space when the branch is non-null and non-empty.
        viewHolder.tvShopName.setText(arrayList.get(position).get_shop_name());
        if(arrayList.get(position).get_shop_branch_name() != null && arrayList.get(position).get_shop_branch_name().length() > 0) {
            viewHolder.tvShopName.append(" " + arrayList.get(position).get_shop_branch_name());
        }

        // Each bind replaces the listener. The adapter position is read at click time and
        // range-checked, because it is -1 (RecyclerView.NO_POSITION) while the row is being
        // removed or the adapter data is being laid out again.
        viewHolder.shopInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    navToShopInfo(viewHolder.getAdapterPosition());
                }
            }
        });

        if(tfNotoSansLight != null) {
            viewHolder.tvShopAddr.setTypeface(tfNotoSansLight);
        }

        // Grid width is the screen width minus 32dp, and each photo row is a third of that width.
        // Example: 1080 px at density 3 gives 1080 - 96 = 984 px wide and 328 px per row.
        final int photoWidth = mResources.getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
        final int photoHeight =  photoWidth / 3;

        RelativeLayout.LayoutParams noPhotoLayoutParams = (RelativeLayout.LayoutParams) viewHolder.noPhotoLayout.getLayoutParams();
        // The placeholder is one row high less 16dp, e.g. 328 - 48 = 280 px at density 3.
        noPhotoLayoutParams.height = photoHeight - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
        viewHolder.noPhotoLayout.setLayoutParams(noPhotoLayoutParams);

        int photoCount = arrayList.get(position).getPhotoIDList().size();
        if(photoCount > 0) {
            viewHolder.noPhotoLayout.setVisibility(View.GONE);
            viewHolder.mGridView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.noPhotoLayout.setVisibility(View.VISIBLE);
            viewHolder.mGridView.setVisibility(View.GONE);
        }

        // Restores the stored expand state: expanded shows ceil(photoCount / 3) rows, so 7 photos
        // give 3 rows, 984 px in the example above; collapsed shows one row only.
        if(arrayList.get(position).getBoolPhotoExpand()) {
            RelativeLayout.LayoutParams photoGridLayoutParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();

            if(photoCount%3 == 0) {
                photoGridLayoutParams.height = photoHeight * (photoCount/3);
            }else {
                photoGridLayoutParams.height = photoHeight * (photoCount/3 + 1);
            }
            viewHolder.mGridView.setLayoutParams(photoGridLayoutParams);
            viewHolder.ivPhotoExpandIcon.setImageResource(R.drawable.shop_info_photo_expand_shrink);
        }else {
            RelativeLayout.LayoutParams photoGridLayoutParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();

            photoGridLayoutParams.height = photoHeight;
            viewHolder.mGridView.setLayoutParams(photoGridLayoutParams);
            viewHolder.ivPhotoExpandIcon.setImageResource(R.drawable.shop_info_photo_expand_icon);
        }

        // The expand control appears only when the photos overflow the first row of three.
        if(photoCount > 3) {
            viewHolder.photoExpandLayout.setVisibility(View.VISIBLE);
        }else {
            viewHolder.photoExpandLayout.setVisibility(View.GONE);
        }

        // Toggles expansion for whichever shop is at this holder's adapter position when tapped.
        viewHolder.photoExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if (!arrayList.get(viewHolder.getAdapterPosition()).getBoolPhotoExpand()) {
                        // Expanding animates the grid height over 500 ms from one row to all rows,
                        // using the photoCount and photoHeight captured at bind time;
                        // willChangeBounds returning true tells the framework the layout changes
                        // on every frame.
                        final Animation animation = new Animation() {
                            @Override
                            public void applyTransformation(float interpolatedTime, Transformation t) {
                                int tempHeight = 0;
                                if (photoCount % 3 == 0) {
                                    tempHeight = photoHeight * (photoCount / 3);
                                } else {
                                    tempHeight = photoHeight * (photoCount / 3 + 1);
                                }
                                RelativeLayout.LayoutParams photoGridLayoutParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
                                photoGridLayoutParams.height = photoHeight + (int) (interpolatedTime * (tempHeight - photoHeight));
                                viewHolder.mGridView.setLayoutParams(photoGridLayoutParams);
                            }

                            @Override
                            public boolean willChangeBounds() {
                                return true;
                            }
                        };

                        animation.setDuration(500);
                        viewHolder.mGridView.startAnimation(animation);

                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The flag is stored only when the animation ends, using the
                                // position at that moment; a tap during the animation still sees
                                // the collapsed flag and starts expanding again from one row.
                                int endPosition = viewHolder.getAdapterPosition();
                                if (endPosition >= 0 && endPosition < arrayList.size()) {
                                    arrayList.get(endPosition).setBoolPhotoExpand(true);
                                }
                                viewHolder.ivPhotoExpandIcon.setImageResource(R.drawable.shop_info_photo_expand_shrink);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {

                        // Collapsing is immediate: the height returns to one row and the flag is
                        // cleared at once, with no animation.
                        RelativeLayout.LayoutParams photoGridLayoutParams = (RelativeLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
                        photoGridLayoutParams.height = photoHeight;
                        viewHolder.mGridView.setLayoutParams(photoGridLayoutParams);
                        arrayList.get(viewHolder.getAdapterPosition()).setBoolPhotoExpand(false);
                        viewHolder.ivPhotoExpandIcon.setImageResource(R.drawable.shop_info_photo_expand_icon);

                    }
                }
            }
        });

        // The URL and video lists are read with the same index as the ID list, so each must be at
        // least as long as the ID list.
        LinkedList<String> photoIDList = arrayList.get(position).getPhotoIDList();
        LinkedList<String> photoURLList = arrayList.get(position).getPhotoURLList();
        LinkedList<Boolean> photoVideoList = arrayList.get(position).getPhotoVideoList();

        LinkedList<ThumbnailPhoto> mThumbnailPhotos = new LinkedList<ThumbnailPhoto>();

        for(int i = 0; i < photoIDList.size(); i++) {
            ThumbnailPhoto newPhoto = new ThumbnailPhoto();
            newPhoto.set_photo_url(photoURLList.get(i));
            newPhoto.set_photo_id(photoIDList.get(i));

            if(photoVideoList.get(i)) {
                newPhoto.setBoolVideo(true);
            }else {
                newPhoto.setBoolVideo(false);
            }

            mThumbnailPhotos.add(newPhoto);
        }

        // With one or two photos, an extra ThumbnailPhoto flagged as a to-shop tile is appended
        // after them; with none, or with three or more, no extra tile is added.
        if(photoIDList.size() == 1 || photoIDList.size() == 2) {
            ThumbnailPhoto toShopThumbnailPhoto = new ThumbnailPhoto();
            toShopThumbnailPhoto.setBoolToShopPhoto(true);
            mThumbnailPhotos.add(toShopThumbnailPhoto);
        }

        // A new photo adapter is created on every bind and given the shop's object id along with
        // the tiles.
        BookmarkShopPhotoAdapter mBookmarkShopPhotoAdapter = new BookmarkShopPhotoAdapter(mContext, mThumbnailPhotos, arrayList.get(position).get_shop_object_id());
        viewHolder.mGridView.setAdapter(mBookmarkShopPhotoAdapter);

        // A new horizontal layout manager and service-type adapter are built on every bind and
        // stored on the Shop, replacing any left there by an earlier bind.
        arrayList.get(position).linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        viewHolder.serviceTypeRecyclerView.setLayoutManager(arrayList.get(position).linearLayoutManager);

        arrayList.get(position).exploreShopServiceTypeRecyclerAdapter = new ExploreShopServiceTypeRecyclerAdapter(mContext, arrayList.get(position).getShopServiceTypeList());

        viewHolder.serviceTypeRecyclerView.setAdapter(arrayList.get(position).exploreShopServiceTypeRecyclerAdapter);
        arrayList.get(position).exploreShopServiceTypeRecyclerAdapter.notifyDataSetChanged();

        // The service-type area is hidden when the shop lists no service types.
        if(arrayList.get(position).getShopServiceTypeList().size() == 0) {
            viewHolder.shopOtherInfoLayout.setVisibility(View.GONE);
        } else {
            viewHolder.shopOtherInfoLayout.setVisibility(View.VISIBLE);
        }

        // The rating appears only with at least three raters; the average then picks an icon by
        // whole-number band from 0 to 4.
        if(arrayList.get(position).getShopRatingUserCount() >= 3) {
            // An average below 0, or at 5 or above, matches no band and leaves the icon this
            // holder showed before.
            if(arrayList.get(position).getShopAverageRating() >= 0 && arrayList.get(position).getShopAverageRating() < 1) {
                viewHolder.ivShopRating.setImageResource(R.drawable.shop_rating_smile_very_bad);
            }else if(arrayList.get(position).getShopAverageRating() >= 1 && arrayList.get(position).getShopAverageRating() < 2) {
                viewHolder.ivShopRating.setImageResource(R.drawable.shop_rating_smile_bad);
            }else if(arrayList.get(position).getShopAverageRating() >= 2 && arrayList.get(position).getShopAverageRating() < 3) {
                viewHolder.ivShopRating.setImageResource(R.drawable.shop_rating_smile_unhappy);
            }else if(arrayList.get(position).getShopAverageRating() >= 3 && arrayList.get(position).getShopAverageRating() < 4) {
                viewHolder.ivShopRating.setImageResource(R.drawable.shop_rating_smile_good);
            }else if(arrayList.get(position).getShopAverageRating() >= 4 && arrayList.get(position).getShopAverageRating() < 5) {
                viewHolder.ivShopRating.setImageResource(R.drawable.shop_rating_smile_very_good);
            }

            // The displayed value is the average plus one, with one decimal, e.g. an average of
            // 3.24 shows "4.2".
            viewHolder.tvShopRating.setText(String.format("%.1f", arrayList.get(position).getShopAverageRating() + 1));

            viewHolder.ratingCardView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ratingCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens ShopInfoActivity with the shop's object id under the "shop_id" extra; no activity
     * starts when the id is "1234". The row click handler passes a position already checked
     * against arrayList.size().
     */
    public final void navToShopInfo(int position) {
        if(!arrayList.get(position).get_shop_object_id().equals("1234")){
            Intent shopInfoIntent = new Intent(mContext, ShopInfoActivity.class);
            shopInfoIntent.putExtra("shop_id", arrayList.get(position).get_shop_object_id());
            mContext.startActivity(shopInfoIntent);
        }
    }

    /**
     * Row count follows arrayList directly, so the list must be non-null before the RecyclerView
     * lays out.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Stores the context and the list, caches Resources, builds the user position from preferences
     * and loads the typeface, setting every field onBindViewHolder reads; only userGeoPoint may be
     * left null.
     */
    public RecommendBookmarkShopRecyclerAdapter(Context nContext, LinkedList<Shop> tempArrayList) {
        mContext = nContext;
        mAdapter = this;

        arrayList = tempArrayList;

        mResources = mContext.getResources();

        // Both stored coordinates must be nonzero, so a stored position exactly on the equator or
        // the prime meridian yields no user point and no distances.
        if(AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        tfNotoSansLight = FontCache.get(mContext.getString(R.string.bold_font), mContext);
    }
}
