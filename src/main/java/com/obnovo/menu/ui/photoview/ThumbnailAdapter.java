package com.obnovo.menu.ui.photoview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Grid adapter over the caller's LinkedList. The list is shared, not copied, so after outside
 * changes notifyDataSetChanged must be called.
 */
public class ThumbnailAdapter extends BaseAdapter {

    // Other variable.
    private LayoutInflater myInflater;
    private Context mContext;
    /**
     * Kept so the anonymous click listener can refresh this adapter.
     */
    private ThumbnailAdapter mAdapter;
    private Resources mResources;
    LinkedList<ThumbnailPhoto> arrayList = null;

    // Other variable.
    public String strUserObjectID;


    public ThumbnailAdapter(Context context, LinkedList<ThumbnailPhoto> array) {

        // Variable setting.
        myInflater = LayoutInflater.from(context);
        this.mContext = context;
        mAdapter = this;
        arrayList = array;
        mResources = context.getResources();
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }


    @Override
    public ThumbnailPhoto getItem(int position) {
        return arrayList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        // Views are recycled, so a reused row still holds the previous item's margins, visibility,
        // text and image. Every branch below therefore sets each property explicitly instead of
        // relying on layout defaults.
        ViewHolder viewHolder = null;
        final ThumbnailPhoto photo = arrayList.get(position);

        if (v == null) {

            // Inflate layout.
            v = myInflater.inflate(R.layout.thumbnail_item, parent, false);
            viewHolder = new ViewHolder();

            // Initialize variable.
            viewHolder.ivThumbnailImage = (RoundedImageView) v.findViewById(R.id.thumbnail_photo_item);
            viewHolder.textView = (TextView) v.findViewById(R.id.text);
            viewHolder.tv_unread_shadow = v.findViewById(R.id.tv_unread_shadow);
            viewHolder.thumbnail_layout = (RelativeLayout) v.findViewById(R.id.thumbnail_layout);
            viewHolder.ivVideoIcon = (ImageView) v.findViewById(R.id.thumbnail_video_icon);
            viewHolder.ivMealBackground = (ImageView) v.findViewById(R.id.meal_background);

            // Setting tag.
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // For a meal with more than one photo, the stacked background shows. The image is inset
        // 6dp at right and bottom with a 1dp white border so the background peeks out.
        if (arrayList.get(position).getMealPhotoCount() > 1) {
            // Show background image.
            viewHolder.ivMealBackground.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivThumbnailImage.getLayoutParams();
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mResources.getDisplayMetrics());
            marginLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mResources.getDisplayMetrics());
            viewHolder.ivThumbnailImage.setLayoutParams(marginLayoutParams);
            viewHolder.ivThumbnailImage.setBorderColor(Color.parseColor("#ffffff"));
            viewHolder.ivThumbnailImage.setBorderWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mResources.getDisplayMetrics()));
        } else {
            // Hide background image.
            viewHolder.ivMealBackground.setVisibility(View.GONE);

            // Margins and border are reset to zero because a recycled view may still carry the
            // meal inset.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivThumbnailImage.getLayoutParams();
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.rightMargin = 0;
            marginLayoutParams.bottomMargin = 0;
            viewHolder.ivThumbnailImage.setLayoutParams(marginLayoutParams);
            viewHolder.ivThumbnailImage.setBorderColor(Color.parseColor("#ffffff"));
            viewHolder.ivThumbnailImage.setBorderWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mResources.getDisplayMetrics()));
        }

        // Three items per row; the first row gets extra top padding.
        final int displayWidth = mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mResources.getDisplayMetrics());

        // Positions 0 to 2 form the first row of three. Later rows get 8dp padding on all sides.
        if (position > 2) {
            ViewGroup.LayoutParams params = viewHolder.thumbnail_layout.getLayoutParams();

            // Changes the height and width to the specified *pixels*
            params.height = params.width = displayWidth / 3;
            viewHolder.thumbnail_layout.setLayoutParams(params);
            viewHolder.thumbnail_layout.setPadding(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics()));
        } else {
            // The first row gets 16dp top padding instead of 8dp. The height grows by the extra
            // 8dp to match: at density 3, 344 + 24 = 368px.
            ViewGroup.LayoutParams lpCapLarge = viewHolder.thumbnail_layout.getLayoutParams();
            lpCapLarge.height = (lpCapLarge.width = displayWidth / 3) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics());
            viewHolder.thumbnail_layout.setLayoutParams(lpCapLarge);
            viewHolder.thumbnail_layout.setPadding(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mResources.getDisplayMetrics()));
        }

        if (Locale.getDefault().getLanguage().equals("zh")) {
            // The added line spacing is in pixels. The Chinese locale gets more spacing than
            // others.
            viewHolder.textView.setLineSpacing(18, 1);
        } else {
            viewHolder.textView.setLineSpacing(12, 1);
        }

        // Show the text
        if (strUserObjectID.equals(ParseUser.getCurrentUser().getObjectId())) {
            if (photo.get_unread_count() > 0) {
                if (arrayList.get(position).get_unread_count() > 1) {
                    viewHolder.textView.setText(arrayList.get(position).get_unread_count() + " " + mResources.getString(R.string.account_unread_messages));
                } else {
                    viewHolder.textView.setText(arrayList.get(position).get_unread_count() + " " + mResources.getString(R.string.account_unread_message));
                }
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.tv_unread_shadow.setVisibility(View.VISIBLE);
            } else {
                // Text and shadow are cleared and hidden because a recycled row may still show
                // another item's badge.
                viewHolder.textView.setText("");
                viewHolder.textView.setVisibility(View.GONE);
                viewHolder.tv_unread_shadow.setVisibility(View.GONE);
            }
        } else {
            viewHolder.textView.setText("");
            viewHolder.textView.setVisibility(View.GONE);
            viewHolder.tv_unread_shadow.setVisibility(View.GONE);
        }

        if (photo.getBoolVideo()) {
            // Show the video icon.
            viewHolder.ivVideoIcon.setVisibility(View.VISIBLE);
        } else {
            // Hide the video icon.
            viewHolder.ivVideoIcon.setVisibility(View.GONE);
        }

        // Load image
        if (photo.get_photo_url() != null && photo.get_photo_url().length() > 0) {
            Uri uri = Uri.parse(photo.get_photo_url());

            Glide.with(mContext)
                    .load(uri)
                    .into(viewHolder.ivThumbnailImage);
        } else {
            viewHolder.ivThumbnailImage.setImageBitmap(null);
        }


        // The listener is replaced on every bind, so it always uses this bind's position and
        // photo.
        viewHolder.ivThumbnailImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Set unread count back to 0.
                        arrayList.get(position).set_unread_count(0);
                        // The unread count is zeroed in the shared item before navigating, so the
                        // badge is gone when the grid redraws.
                        mAdapter.notifyDataSetChanged();

                        navToPageView(photo.get_photo_id(), position);
                    }
                });

        return v;
    }


    /**
     * Builds the IDs of all items in adapter order. The tapped position therefore indexes the same
     * entry in the photo_id list. Null IDs are added as they are.
     */
    public void navToPageView(String photoID, int position) {
        // Fill objectIdList with the object_id's of photo's in the inputted arrayList.
        ArrayList<String> objectIdList = new ArrayList<String>();
        for (int i=0; i<arrayList.size(); i++) {
            objectIdList.add(arrayList.get(i).get_photo_id());
        }
        // Navigate to pageView
        Intent intent = new Intent(mContext, SearchPhotoPageViewActivity.class);
        intent.putExtra("photo_object_id", photoID);
        intent.putExtra("currentNumber", position);
        intent.putStringArrayListExtra("photo_id", objectIdList);
        intent.putExtra("queryMeal", true);
        intent.putExtra("queryUserPhoto", true);
        // Extra keys are plain strings, and renaming one changes what the receiving activity gets.
        intent.putExtra("user_object_id", strUserObjectID);
        intent.putExtra("ga_from", "From User Photo Page");
        mContext.startActivity(intent);
    }


    /**
     * Caches the row's child views once per inflated layout, so rebinding skips findViewById.
     */
    private class ViewHolder {

        public RoundedImageView ivThumbnailImage;
        public TextView textView;
        public View tv_unread_shadow;
        public RelativeLayout thumbnail_layout;
        public ImageView ivVideoIcon;
        public ImageView ivMealBackground;

    }
}
