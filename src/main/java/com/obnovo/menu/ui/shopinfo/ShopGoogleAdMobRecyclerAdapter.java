/*
 * Binds a list of ad slots to RecyclerView rows, each showing one AdMob banner. Every bind sizes
 * the row's container from the screen width and builds a new AdView with the item's unit id. It
 * then destroys and removes any AdView left in that recycled container, adds the new view and
 * starts loading. The constructor, placed last, stores only the context and the list.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.google.GoogleAdMob;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;

public class ShopGoogleAdMobRecyclerAdapter extends RecyclerView.Adapter<ShopGoogleAdMobRecyclerAdapter.ViewHolder> {

    public Context mContext;
    public ShopGoogleAdMobRecyclerAdapter mAdapter;
    public LinkedList<GoogleAdMob> arrayList;
    public Resources mResources;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mAdView;

        public ViewHolder(View itemView) {
            super(itemView);
            mAdView = (RelativeLayout) itemView.findViewById(R.id.adView);
        }
    }


    @Override
    public ShopGoogleAdMobRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_feed_dish_view, parent, false);
        ShopGoogleAdMobRecyclerAdapter.ViewHolder vh = new ShopGoogleAdMobRecyclerAdapter.ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ShopGoogleAdMobRecyclerAdapter.ViewHolder holder, int position) {

        // Scale the 348x109 dp ad area by the screen width relative to a 360 dp baseline.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // e.g. a screen 1080 px wide at density 3.0 is 360 dp, giving a ratio of 1.0; the width is
        // then 348 dp in pixels times that ratio, 1044 px.
        float heightChangeRatio = (((float) displayMetrics.widthPixels) / displayMetrics.density) / 360;

        float mAdViewWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 348, mContext.getResources().getDisplayMetrics()) * heightChangeRatio;

        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) holder.mAdView.getLayoutParams();
        rl2.width = (int) mAdViewWidth;
        // The height keeps the 348:109 aspect, so a width of 1044 px gives 327 px.
        rl2.height = (int) (rl2.width * 109.0F / 348.0F);
        holder.mAdView.setLayoutParams(rl2);
        // A new AdView is built on every bind; its own params repeat the container's size.
        AdView adView = new AdView(mContext);
        RelativeLayout.LayoutParams chooseMapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        chooseMapParams.width = (int) mAdViewWidth;
        chooseMapParams.height = (int) (chooseMapParams.width * 109.0F / 348.0F);
        adView.setLayoutParams(chooseMapParams);

        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();

        // The ad size and unit id must both be set before loadAd is called, as the Mobile Ads SDK
        // requires.
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId(arrayList.get(position).getStrUnitId());

        // Walking backwards keeps the remaining indices valid while views are removed. Each old ad
        // is destroyed before its view is dropped, so a recycled row never piles up banners.
        for (int i = holder.mAdView.getChildCount() - 1; i >= 0; i--) {
            View child = holder.mAdView.getChildAt(i);
            if (child instanceof AdView) {
                ((AdView) child).destroy();
                holder.mAdView.removeViewAt(i);
            }
        }
        holder.mAdView.addView(adView);

        adView.loadAd(adRequest);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Keeps the list by reference; getItemCount and each bind read it directly.
     */
    public ShopGoogleAdMobRecyclerAdapter(Context context, LinkedList<GoogleAdMob> arrayList){
        mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = mContext.getResources();
    }

}
