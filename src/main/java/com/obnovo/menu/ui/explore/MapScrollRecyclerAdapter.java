/*
 * Shows a list of ThumbnailPhoto shops as fixed-size cards in a RecyclerView and opens the shop
 * info screen when a card is tapped. The constructor reads the saved user location, the two fonts
 * and the screen metrics once. onBindViewHolder then uses them on every bind to size the card
 * against a 360dp-wide baseline and to fill in the name, photo, area, distance and rating. A tap
 * looks up the card's current position and passes its shop id to navToShopInfo. navToShopInfo logs
 * an analytics event labelled by boolExplore and the saved search flag, then starts
 * ShopInfoActivity.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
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
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class MapScrollRecyclerAdapter extends RecyclerView.Adapter<MapScrollRecyclerAdapter.ViewHolder> {

    public Context mContext;
    public Resources mResources;
    public MapScrollRecyclerAdapter mAdapter;
    /**
     * Holds the caller's list itself rather than a copy, so the caller's later changes to it
     * appear only after a RecyclerView notify call.
     */
    public LinkedList<ThumbnailPhoto> arrayList = null;
    /**
     * True when the map is the explore map and false when it is the bookmark map; only
     * navToShopInfo reads it, to pick the analytics label.
     */
    public boolean boolExplore = false;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null unless a user location was saved, and while it is null no distance is shown.
     */
    public ParseGeoPoint userGeoPoint;
    public float scaleDialog;
    public DisplayMetrics displayMetrics;
    public Typeface tfNotoSansMedium, tfRobotoMedium;

    public MapScrollRecyclerAdapter(Context c, LinkedList<ThumbnailPhoto> arrayList, boolean boolExplore){
        this.mContext = c;
        this.mAdapter = this;
        this.mResources = c.getResources();
        this.arrayList = arrayList;
        this.boolExplore = boolExplore;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // A saved latitude or longitude of exactly 0 counts as no location, so a point on the
        // equator or the prime meridian is never used.
        if(AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        // The fonts are fetched once here so each bind only sets a stored Typeface.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.font_family_noto_sans_medium), mContext);
        tfRobotoMedium = FontCache.get(mContext.getString(R.string.font_family_roboto_medium), mContext);

        displayMetrics = mResources.getDisplayMetrics();
        // Screen width in dp divided by 360. For example, 1080px at density 3 is 360dp, which
        // gives 1.0, and a 411dp-wide screen gives about 1.14.
        scaleDialog = (displayMetrics.widthPixels / displayMetrics.density) / 360.0f;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_thumbnail_shop_info, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        RecyclerView.LayoutParams rootViewParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // Only the width is scaled, so a card keeps the same share of screen width on every
        // device. At scale 1.0 and density 3 this is 315dp, or 945px. The height stays a fixed
        // 135dp.
        rootViewParams.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 315, displayMetrics) * scaleDialog);
        rootViewParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, displayMetrics);
        holder.rootView.setLayoutParams(rootViewParams);
        // Makes the root transparent so that only the 10dp-smaller card inside it shows, leaving a
        // margin around it.
        holder.rootView.setBackgroundColor(Color.parseColor("#00000000"));

        RelativeLayout.LayoutParams viewBackgroundParams = (RelativeLayout.LayoutParams) holder.viewBackground.getLayoutParams();
        viewBackgroundParams.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 305, displayMetrics) * scaleDialog);
        viewBackgroundParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, displayMetrics);
        holder.viewBackground.setLayoutParams(viewBackgroundParams);

        // Chinese locales use the Noto Sans face and every other locale uses Roboto. The typeface
        // is set on every bind because recycled holders keep their earlier state.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
            holder.tvShopName.setTypeface(tfNotoSansMedium);
        } else {
            holder.tvShopName.setTypeface(tfRobotoMedium);
        }

        if(arrayList.get(position).get_shop_name() != null && arrayList.get(position).get_shop_name().length() > 0) {
            // Appending an empty string turns the name into a String before it is set.
            holder.tvShopName.setText(arrayList.get(position).get_shop_name() + "");

            // A branch name is added only after a shop name, so a branch without a shop name gives
            // empty text.
            if(arrayList.get(position).getBranchName() != null && arrayList.get(position).getBranchName().length() > 0){
                holder.tvShopName.append(" - " + arrayList.get(position).getBranchName());
            }

        } else {
            holder.tvShopName.setText("");
        }

        holder.ivShopPhoto.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics()));
        if (arrayList.get(position).get_photo_url() != null && arrayList.get(position).get_photo_url().length() > 0) {
            Uri uri = Uri.parse(arrayList.get(position).get_photo_url());
            Picasso.with(mContext)
                    .load(uri)
                    .placeholder(R.drawable.menu_default_photo)
                    .into(holder.ivShopPhoto);
        } else {
            // Cancels any load still running for this recycled view, so an earlier item's photo
            // cannot replace the default image after it is set.
            Picasso.with(mContext).cancelRequest(holder.ivShopPhoto);
            holder.ivShopPhoto.setImageResource(R.drawable.menu_default_photo);
        }

        boolean boolValidLocation = false;
        ParseGeoPoint photoGeoPoint;
        photoGeoPoint = new ParseGeoPoint(arrayList.get(position).get_photo_lat(), arrayList.get(position).get_photo_lng());
        // Cleared first because everything below appends to it, and a recycled holder still
        // carries the previous item's text.
        holder.tvShopArea.setText("");

        // Level one alone gives "A", both levels give "A, B", and level two alone gives "B".
        // boolValidLocation records whether any area text was written, so the distance is either
        // appended with a comma or used as the whole text.
        if(arrayList.get(position).getAreaLevelOne().length() > 0){
            boolValidLocation = true;
            holder.tvShopArea.append(arrayList.get(position).getAreaLevelOne());

            if(arrayList.get(position).getAreaLevelTwo().length() > 0){
                holder.tvShopArea.append(", " + arrayList.get(position).getAreaLevelTwo());
            }

        } else {
            if(arrayList.get(position).getAreaLevelTwo().length() > 0){
                boolValidLocation = true;
                holder.tvShopArea.append(arrayList.get(position).getAreaLevelTwo());
            }
        }

        if (userGeoPoint != null){

            // Rebuilds the user point from its latitude and longitude and measures to the photo's
            // saved coordinates.
            double distanceInKm = photoGeoPoint.distanceInKilometersTo(new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()));
            double distanceInM = distanceInKm * 1000;

            // Above 1 km the value is shown with one decimal, so 2.345 becomes "2.3". From just
            // above 0 up to 1 km it is shown as whole meters, cut off rather than rounded, so
            // 0.4567 km becomes 456. At exactly 0 nothing is added.
            if(distanceInKm > 1) {
                if (mContext != null){
                    if (boolValidLocation){
                        holder.tvShopArea.append(", " + String.format("%.1f", distanceInKm) + " " + mContext.getString(R.string.fragment_home_list_thumbnail_distanceInfo_km_later));
                    } else {
                        holder.tvShopArea.setText(String.format("%.1f", distanceInKm) + " " + mContext.getString(R.string.fragment_home_list_thumbnail_distanceInfo_km_later));
                    }
                }
            } else if(distanceInKm > 0) {
                int valueInMeters = (int) distanceInM;
                if (mContext != null) {
                    if (boolValidLocation) {
                        holder.tvShopArea.append(", " + valueInMeters + " " + mContext.getString(R.string.fragment_home_list_thumbnail_distanceInfo_m_later));
                    } else {
                        holder.tvShopArea.setText(valueInMeters + " " + mContext.getString(R.string.fragment_home_list_thumbnail_distanceInfo_m_later));
                    }
                }
            }
        }

        // Ratings are shown only once at least three users have rated. Below that the rating card
        // is hidden.
        if (arrayList.get(position).getRatingUserCount() >= 3) {

            // Each whole-number band of the average picks its star image. For example, an average
            // of 2.7 falls in [2,3) and shows star2.
            if(arrayList.get(position).getAverageRating() >= 0 && arrayList.get(position).getAverageRating() < 1) {
                holder.ivShopRating.setImageResource(R.drawable.list_thumbnail_image_rating_star0);
            } else if(arrayList.get(position).getAverageRating() >= 1 && arrayList.get(position).getAverageRating() < 2) {
                holder.ivShopRating.setImageResource(R.drawable.list_thumbnail_image_rating_star1);
            } else if(arrayList.get(position).getAverageRating() >= 2 && arrayList.get(position).getAverageRating() < 3) {
                holder.ivShopRating.setImageResource(R.drawable.list_thumbnail_image_rating_star2);
            } else if(arrayList.get(position).getAverageRating() >= 3 && arrayList.get(position).getAverageRating() < 4) {
                holder.ivShopRating.setImageResource(R.drawable.list_thumbnail_image_rating_star3);
            } else if(arrayList.get(position).getAverageRating() >= 4 && arrayList.get(position).getAverageRating() < 5) {
                holder.ivShopRating.setImageResource(R.drawable.list_thumbnail_image_rating_star4);
            }

            // The label shows the stored average plus one, so a stored 2.7 is displayed as "3.7".
            holder.tvShopRating.setText(String.format("%.1f",arrayList.get(position).getAverageRating() + 1.0) );
            holder.ratingCardView.setVisibility(View.VISIBLE);

        } else {
            holder.ratingCardView.setVisibility(View.GONE);
        }

        holder.viewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the holder's position at tap time rather than the bound position, because
                // items can move after binding. The range check skips the -1 returned when the
                // holder is no longer bound.
                if(holder.getAbsoluteAdapterPosition() >= 0 && holder.getAbsoluteAdapterPosition() < arrayList.size()) {
                    navToShopInfo(arrayList.get(holder.getAbsoluteAdapterPosition()).getPhotoShopID());
                }
            }
        });
    }

    /**
     * Records where the shop screen was opened from and then starts ShopInfoActivity with the shop
     * id under the "shop_id" extra. The analytics label is the search or plain explore map when
     * boolExplore is set, and the bookmark map otherwise.
     */
    public final void navToShopInfo(String shop_id){

        if (boolExplore){

            // Within the explore map, the saved search flag separates views opened from a search
            // result from plain browsing.
            if(AppPreferencesHelper.getPrefBoolHasSearch()){
                MenuUtils.getFirebaseAnalyticsBundle(mContext,"To Shop info", "FromExploreSearchMap", ParseUser.getCurrentUser().getObjectId());
            } else {
                MenuUtils.getFirebaseAnalyticsBundle(mContext,"To Shop info", "FromExploreMap", ParseUser.getCurrentUser().getObjectId());
            }

        } else {
            MenuUtils.getFirebaseAnalyticsBundle(mContext,"To Shop info", "From Bookmark Map", ParseUser.getCurrentUser().getObjectId());
        }

        Intent mIntent = new Intent(mContext, ShopInfoActivity.class);
        mIntent.putExtra("shop_id", shop_id);
        mContext.startActivity(mIntent);
    }

    /**
     * Caches the card's child views once per inflated layout so that each bind avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvShopName, tvShopArea, tvShopDistance, tvShopRating;
        public RoundedImageView ivShopPhoto;
        public RelativeLayout rootView;
        public CardView viewBackground, ratingCardView;
        public ImageView ivShopRating;

        public ViewHolder(View v) {
            super(v);
            tvShopName = v.findViewById(R.id.list_thumbnail_photo_tv_name);
            ivShopPhoto = v.findViewById(R.id.list_thumbnail_iv_photo);
            tvShopArea = v.findViewById(R.id.list_thumbnail_photo_tv_area);
            tvShopDistance = v.findViewById(R.id.list_thumbnail_photo_tv_distance);
            rootView = v.findViewById(R.id.list_thumbnail_shop_info_root);

            viewBackground = v.findViewById(R.id.list_thumbnail_shop_info_card);
            ratingCardView = v.findViewById(R.id.list_thumbnail_photo_rating_card);
            ivShopRating = v.findViewById(R.id.list_thumbnail_photo_image_rating);
            tvShopRating = v.findViewById(R.id.list_thumbnail_photo_tv_rating);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
