/*
 * Shows shop photo cards from a list of ThumbnailPhoto items in a RecyclerView, sizing each card
 * from the screen width and filling it with the photo, its description, the shop name and a video
 * mark. An item whose getBoolToPhotoPage() is false becomes a trailing card that offers an upload
 * area and, when photoCount is above 5, a "+N" link to all photos. setPhotoCount must be called
 * before binding for that count and the card width to be right. Taps log an analytics event and
 * call back into ShopInfoActivity, so the Context passed in must be that activity.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class ShopNewPhotoPagerAdapter extends RecyclerView.Adapter<ShopNewPhotoPagerAdapter.ViewHolder> {
    /**
     * Items are read by position on every bind and every click. The list is held, not copied, so
     * changes to it need an adapter notification to appear.
     */
    public LinkedList<ThumbnailPhoto> arrayList = null;
    public LayoutInflater myInflater;
    public Context mContext;
    public ShopNewPhotoPagerAdapter mAdapter;

    public Resources mResources;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Total photo count behind the "+N" text; stays 0 until setPhotoCount is called.
     */
    public int photoCount;


    public ShopNewPhotoPagerAdapter(Context context, LinkedList<ThumbnailPhoto> list){
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        mResources = context.getResources();
        arrayList = list;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.shop_new_photo_list_item, parent, false);

        return new ViewHolder(contactView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final DisplayMetrics metrics = mResources.getDisplayMetrics();
        // Screen width in dp divided by 360, so a dp size times this factor keeps its share of a
        // 360dp-wide screen. Example: 1080px at density 2.625 is about 411dp, giving a factor of
        // about 1.14.
        float density = metrics.widthPixels / metrics.density / 360;

        // Sizes are set again on every bind because a recycled holder may still carry the narrow
        // size of a trailing card.
        RecyclerView.LayoutParams layoutParams;
        layoutParams = (RecyclerView.LayoutParams) viewHolder.rootView.getLayoutParams();
        // Width scales with the screen while height stays a fixed 128dp. The row ends up 269/360
        // of the screen width, so 1080px gives 1080 × 269 / 360 = 807px.
        layoutParams.width = (int) (density * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 269, metrics)));
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 128, metrics);
        viewHolder.rootView.setLayoutParams(layoutParams);
        viewHolder.rootView.setBackgroundColor(Color.parseColor("#00000000"));

        RelativeLayout.LayoutParams background_layoutParams;
        background_layoutParams = (RelativeLayout.LayoutParams) viewHolder.viewBackground.getLayoutParams();
        // The inner card is 12dp narrower and 10dp shorter than the row (257 against 269, 118
        // against 128), which leaves a margin around it.
        background_layoutParams.width = (int) (density * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 257, metrics)));
        background_layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, metrics);
        viewHolder.viewBackground.setLayoutParams(background_layoutParams);


        // Only a non-null, non-empty URL is loaded, and the placeholder shows until Picasso
        // delivers the image.
        if(arrayList.get(position).get_photo_url()!=null && arrayList.get(position).get_photo_url().length()>0) {
            Uri myUri;
            myUri = Uri.parse(arrayList.get(position).get_photo_url());
            Picasso.with(mContext)
                    .load(myUri)
                    .placeholder(R.drawable.placeholder)
                    .into(viewHolder.ivPhoto);

        }else{
            // Cancelling first keeps a load still pending for the holder's earlier item from
            // replacing the placeholder after recycling.
            Picasso.with(mContext).cancelRequest(viewHolder.ivPhoto);
            viewHolder.ivPhoto.setImageResource(R.drawable.placeholder);
        }

        // Both text fields are set explicitly, even to empty text, so a recycled holder never
        // shows the previous item's description or shop name.
        if(arrayList.get(position).getSearchString()!=null && arrayList.get(position).getSearchString().length()>0) {
            viewHolder.tvPhotoDescription.setText(arrayList.get(position).getSearchString());
        }else{
            viewHolder.tvPhotoDescription.setText("");
        }


        if(arrayList.get(position).get_shop_name()!=null && arrayList.get(position).get_shop_name().length()>0) {
            viewHolder.tvPhotoUser.setText(" - "+arrayList.get(position).get_shop_name());
        }else{
            viewHolder.tvPhotoUser.setText("");
        }


        //click hint or upload page
        viewHolder.ivPhoto.setVisibility(View.VISIBLE);
        // A false flag marks the trailing card. It hides both text fields and shows the upload
        // area plus a "+N" count, where N is photoCount minus 5.
        if(!arrayList.get(position).getBoolToPhotoPage()){
            viewHolder.tvMorePhoto.setVisibility(View.VISIBLE);
            viewHolder.uploadPhotoLayout.setVisibility(View.VISIBLE);

            // Example: photoCount 8 shows "+3". The text is set even when N is not positive, but
            // the branch below then hides it.
            viewHolder.tvMorePhoto.setText("+"+(photoCount-5));
            viewHolder.tvPhotoDescription.setVisibility(View.GONE);
            viewHolder.tvPhotoUser.setVisibility(View.GONE);


            // With more than five photos the card keeps the full 269dp width. Otherwise it shrinks
            // to 162/360 of the screen with a 150dp inner card and hides the photo and the count,
            // leaving only the upload area. Example: photoCount 5 gives N = 0 and the narrow card.
            if((photoCount-5)>0){
                viewHolder.ivPhoto.setVisibility(View.VISIBLE);
                viewHolder.tvMorePhoto.setVisibility(View.VISIBLE);

                layoutParams = (RecyclerView.LayoutParams) viewHolder.rootView.getLayoutParams();
                layoutParams.width = (int) (density * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 269, metrics)));
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 128, metrics);
                viewHolder.rootView.setLayoutParams(layoutParams);
                viewHolder.rootView.setBackgroundColor(Color.parseColor("#00000000"));

                background_layoutParams = (RelativeLayout.LayoutParams) viewHolder.viewBackground.getLayoutParams();
                background_layoutParams.width = (int) (density * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 257, metrics)));
                background_layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, metrics);
                viewHolder.viewBackground.setLayoutParams(background_layoutParams);


            }else{

                layoutParams = (RecyclerView.LayoutParams) viewHolder.rootView.getLayoutParams();
                layoutParams.width = (int) (density * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 162, metrics)));
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 128, metrics);
                viewHolder.rootView.setLayoutParams(layoutParams);
                viewHolder.rootView.setBackgroundColor(Color.parseColor("#00000000"));

                background_layoutParams = (RelativeLayout.LayoutParams) viewHolder.viewBackground.getLayoutParams();
                background_layoutParams.width = (int) (density * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, metrics)));
                background_layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, metrics);
                viewHolder.viewBackground.setLayoutParams(background_layoutParams);

                viewHolder.ivPhoto.setVisibility(View.GONE);
                viewHolder.tvMorePhoto.setVisibility(View.GONE);


            }

        }else{
            // Regular photo cards hide the trailing controls and show the text again, undoing an
            // earlier trailing bind on a recycled holder.
            viewHolder.tvMorePhoto.setVisibility(View.GONE);
            viewHolder.uploadPhotoLayout.setVisibility(View.GONE);

            viewHolder.tvPhotoDescription.setVisibility(View.VISIBLE);
            viewHolder.tvPhotoUser.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // item.
        viewHolder.touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at tap time rather than taken from bind, because rows can
                // move. getAbsoluteAdapterPosition returns -1 when the holder has no position, so
                // the range check guards the list lookup. Only regular photo items navigate.
                if(viewHolder.getAbsoluteAdapterPosition()>=0 && viewHolder.getAbsoluteAdapterPosition()<arrayList.size() && arrayList.get(viewHolder.getAbsoluteAdapterPosition()).getBoolToPhotoPage()){
                    // Logs the tap against the current Parse user's object id before navigating.
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "ShopInfoView", "To Shop Photo Page View",ParseUser.getCurrentUser().getObjectId());
                    navToPhotoPageView(arrayList.get(viewHolder.getAbsoluteAdapterPosition()).getStrMealID(), arrayList.get(viewHolder.getAbsoluteAdapterPosition()).get_photo_id());
                }

            }
        });


        // This area is visible only on the trailing card, so only that card can receive upload
        // taps.
        viewHolder.uploadPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ShopInfoView", "Photo List Upload",ParseUser.getCurrentUser().getObjectId());
                ((ShopInfoActivity) mContext).navToAddPhoto();


            }
        });

        viewHolder.tvMorePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the shop photo screen at index 0 through the host activity.
                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ShopInfoView", "To Shop Photo From List",ParseUser.getCurrentUser().getObjectId());
                ((ShopInfoActivity) mContext).navToShopPhoto(0);


            }
        });


        // Set both ways so a recycled holder does not keep the video icon from its earlier item.
        if(arrayList.get(position).getBoolVideo()){
            viewHolder.ivVideoIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivVideoIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Does not notify the adapter. Call it before the list is bound, or notify afterwards, so the
     * trailing card's count and width update.
     */
    public void setPhotoCount(int i){
        photoCount = i;
    }

    /**
     * Skips navigation when the meal ID is null or empty. The photo ID is passed on without a
     * check.
     */
    public final void navToPhotoPageView(String strMealID, String strPhotoID){

        if(strMealID!=null && strMealID.length()>0){
            // Navigate from shop to photo page
            ((ShopInfoActivity)mContext).navToShopPhotoPageView(strMealID, strPhotoID);
        }

    }


    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // One card per list entry, with the trailing card counted as an entry.
        return arrayList.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public TextView tvPhotoDescription;
        public TextView tvPhotoUser;

        public RelativeLayout rootView;
        public CardView viewBackground;

        /**
         * Holds the "+N" text and is also the tap target that opens the full photo screen.
         */
        public TextView tvMorePhoto;

        public ImageView ivAddPhoto;

        public ImageView ivVideoIcon;

        public RelativeLayout uploadPhotoLayout;

        /**
         * Tap target for opening a regular photo's page.
         */
        public RelativeLayout touchView;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
            tvPhotoDescription = (TextView) itemView.findViewById(R.id.tvPhotoDescription);
            tvPhotoUser = (TextView) itemView.findViewById(R.id.tvPhotoUser);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            // The view type is inferred from the field, so each id must name a view of that type
            // in the layout, or a ClassCastException follows.
            viewBackground = itemView.findViewById(R.id.viewBackground);
            tvMorePhoto = itemView.findViewById(R.id.tvMorePhoto);
            ivAddPhoto = itemView.findViewById(R.id.ivAddPhoto);
            ivVideoIcon = itemView.findViewById(R.id.ivVideoIcon);
            uploadPhotoLayout = itemView.findViewById(R.id.uploadPhotoLayout);

            touchView = itemView.findViewById(R.id.touchView);

        }
    }
}
