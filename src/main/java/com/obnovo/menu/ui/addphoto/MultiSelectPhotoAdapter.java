/*
 * Backs a three-column grid of the given Photo list. getView reuses each cell through a ViewHolder
 * kept as the view tag and sizes the cell from the screen width. It then draws one of three tiles:
 * a capture tile, a video-icon tile, or a media tile showing a Glide-loaded photo or a video frame
 * cached on the Photo. Taps are passed to the hosting MultiSelectPhotoActivity to select, deselect
 * or open the camera. Selection state is only read from each Photo here; the one write back is the
 * cached video thumbnail.
 */
package com.obnovo.menu.ui.addphoto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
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
import com.obnovo.menu.ui.photocategory.Photo;

import java.util.LinkedList;

public class MultiSelectPhotoAdapter extends BaseAdapter {
    public LayoutInflater myInflater;
    /**
     * The constructor stores the caller's list itself, and getCount and getView read it on every
     * call, so changes the caller makes to it show on the next redraw.
     */
    public LinkedList<Photo> arrayList = null;
    /**
     * Always refers to this adapter; the constructor assigns it.
     */
    public MultiSelectPhotoAdapter mAdapter;
    public Context mContext;



    public Resources mResources;

    /**
     * The context must be a MultiSelectPhotoActivity, because the click listener casts it to that
     * class and a tap would otherwise throw ClassCastException.
     */
    public MultiSelectPhotoAdapter(Context context, LinkedList<Photo> listPhoto) {
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = listPhoto;
        mResources = context.getResources();
    }

    /**
     * Holds the views found in one inflated cell so that a recycled cell skips the findViewById
     * lookups; it is stored as the cell's tag.
     */
    public class ViewHolder {
        public ImageView ivThumbnailImage;
        public RelativeLayout rootView;
        public TextView tvVideoDuration, tvSelectNum;
        public View viewSelectBackground;

        private ViewHolder() {
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Photo getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Photo tmpPhoto = getItem(position);

        int tmpImageWidth = 0;

        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.layout_select_photo_item, parent, false);
            holder = new ViewHolder();
            holder.ivThumbnailImage = (ImageView) convertView.findViewById(R.id.layout_select_photo_item_thumbnail_imageView);
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.layout_select_photo_item_rootView);
            holder.tvVideoDuration = (TextView) convertView.findViewById(R.id.layout_select_photo_item_video_duration);
            holder.tvSelectNum = (TextView) convertView.findViewById(R.id.layout_select_photo_item_select_num_textView);
            holder.viewSelectBackground = (View) convertView.findViewById(R.id.layout_select_photo_item_select_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example with a 1080 px wide screen at density 3: image side (1080 - 9) / 3 = 357 px,
        // cell 360 px wide and 360 + 1 = 361 px high (0.5 dp = 1.5 px, truncated to 1), and bottom
        // padding 4 px.
        int imageWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        //set size of imageView
        tmpImageWidth = imageWidth/3;

        ViewGroup.LayoutParams paramImage = holder.ivThumbnailImage.getLayoutParams();
        paramImage.width = (imageWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, mContext.getResources().getDisplayMetrics())) / 3;
        paramImage.height = (imageWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, mContext.getResources().getDisplayMetrics())) / 3;
        holder.ivThumbnailImage.setLayoutParams(paramImage);

        //set width and height of rootView
        ViewGroup.LayoutParams paramRootListView = holder.rootView.getLayoutParams();
        paramRootListView.width = tmpImageWidth;
        paramRootListView.height = tmpImageWidth + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, mContext.getResources().getDisplayMetrics());
        holder.rootView.setLayoutParams(paramRootListView);

        holder.rootView.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, mContext.getResources().getDisplayMetrics()));

        // The margin depends on the column (position % 3): column 0 gets none, column 1 gets 0.5
        // dp and column 2 gets 1 dp. At density 3 that is 0, 1 and 3 px, all inside the 3 px a 360
        // px cell has beyond its 357 px image.
        if (position % 3 == 0) {
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) holder.ivThumbnailImage.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            holder.ivThumbnailImage.setLayoutParams(layoutParams);
        } else if (position % 3 == 1) {
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) holder.ivThumbnailImage.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, mContext.getResources().getDisplayMetrics());
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            holder.ivThumbnailImage.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) holder.ivThumbnailImage.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, mContext.getResources().getDisplayMetrics());
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            holder.ivThumbnailImage.setLayoutParams(layoutParams);
        }

        // Resets state left over from a recycled cell. Clearing Glide cancels any load still
        // pending for the old position, so a late result cannot land on this cell.
        holder.tvVideoDuration.setText("");

        holder.viewSelectBackground.setVisibility(View.GONE);
        Glide.with(mContext).clear(holder.ivThumbnailImage);

        // The capture flag is checked first, so a Photo with both the capture and video flags set
        // is drawn as the capture tile.
        if (arrayList.get(position).getBoolCapture()) {
            holder.tvVideoDuration.setVisibility(View.GONE);
            holder.tvSelectNum.setVisibility(View.GONE);
            holder.ivThumbnailImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.ivThumbnailImage.setBackgroundColor(Color.argb(255, 255, 255, 255));
            holder.ivThumbnailImage.setImageResource(R.drawable.profile);
        } else if (arrayList.get(position).getBoolVideo()) {
            holder.tvVideoDuration.setVisibility(View.GONE);
            holder.tvSelectNum.setVisibility(View.GONE);
            holder.ivThumbnailImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A translucent grey (alpha 76 of 255) behind the centred video icon.
            holder.ivThumbnailImage.setBackgroundColor(Color.argb(76, 49, 49, 49));
            holder.ivThumbnailImage.setImageResource(R.drawable.video_icon);
        } else {
            holder.tvSelectNum.setVisibility(View.VISIBLE);

            // A selected photo shows the overlay and its selection number; an unselected one shows
            // the empty checkbox.
            if (arrayList.get(position).isBoolSelected()) {
                holder.viewSelectBackground.setVisibility(View.VISIBLE);
                holder.tvSelectNum.setBackgroundResource(R.drawable.checkbox_blue_active);

                //set selected num
                holder.tvSelectNum.setText(arrayList.get(position).getSelectNum() + "");
            } else {
                holder.viewSelectBackground.setVisibility(View.GONE);
                holder.tvSelectNum.setBackgroundResource(R.drawable.checkbox_blue_normal);
                holder.tvSelectNum.setText("");
            }

            if (arrayList.get(position).isBoolPhotoVideo()) {
                // The duration is split as seconds into minutes and seconds, e.g. 125 gives
                // "02:05". From 100 minutes up the minutes simply grow wider, e.g. 6000 gives
                // "100:00".
                holder.tvVideoDuration.setText(String.format("%02d", arrayList.get(position).getVideoDuration() / 60) + ":" + String.format("%02d", arrayList.get(position).getVideoDuration() % 60));
                holder.tvVideoDuration.setVisibility(View.VISIBLE);
            } else {
                holder.tvVideoDuration.setVisibility(View.GONE);
            }

            //set imageView
            holder.ivThumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A null or empty URL leaves the cell blank. The video branch reads getStrVideoUrl,
            // but it still needs a non-empty getUrl to be reached.
            if (tmpPhoto.getUrl() != null && tmpPhoto.getUrl().length() > 0) {
                Uri imageUri = Uri.parse(tmpPhoto.getUrl());

                if (arrayList.get(position).isBoolPhotoVideo()) {
                    // The frame is pulled synchronously inside getView, at 100 microseconds into
                    // the video. It is then cached on the Photo, so later binds of the same item
                    // skip the retriever.
                    if (arrayList.get(position).getThumbnailBitmap() == null) {
                        MediaMetadataRetriever retriever = null;
                        try {
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(arrayList.get(position).getStrVideoUrl());
                            Bitmap bitmap = retriever.getFrameAtTime(100);

                            // The matrix is the identity, so no transform is applied to the frame.
                            Matrix matrix = new Matrix();
                            Bitmap correctBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                            holder.ivThumbnailImage.setImageBitmap(correctBmp);
                            arrayList.get(position).setThumbnailBitmap(correctBmp);
                        } catch (IllegalArgumentException ex) {
                            holder.ivThumbnailImage.setImageBitmap(null);
                        } catch (Exception e) {
                            holder.ivThumbnailImage.setImageBitmap(null);
                        } finally {
                            // The retriever is released on every path, and an error from release
                            // is ignored so it cannot replace the result above.
                            if (retriever != null) {
                                try {
                                    retriever.release();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } else {
                        holder.ivThumbnailImage.setImageBitmap(arrayList.get(position).getThumbnailBitmap());
                    }
                } else {
                    // Glide loads the photo asynchronously into the image view.
                    Glide.with(mContext)
                            .load(imageUri)
                            .into(holder.ivThumbnailImage);
                }
            } else {
                holder.ivThumbnailImage.setImageBitmap(null);
            }
        }

        // A new listener is set on every bind. It captures this position and rereads the list
        // element at tap time, so it sees the item's current flags.
        holder.ivThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A capture tile opens the camera. Any other tile is added to the selection when
                // unselected and removed when selected.
                if (!arrayList.get(position).getBoolCapture()) {
                    if (!arrayList.get(position).isBoolSelected()) {
                        ((MultiSelectPhotoActivity) mContext).addSelectPhoto(position);

                    } else {
                        // Removal is keyed by URL: a photo-video item uses its video URL, anything
                        // else its image URL.
                        if (!arrayList.get(position).isBoolPhotoVideo()) {
                            ((MultiSelectPhotoActivity) mContext).removeSelectPhoto(arrayList.get(position).getUrl());
                        } else {
                            ((MultiSelectPhotoActivity) mContext).removeSelectPhoto(arrayList.get(position).getStrVideoUrl());
                        }
                    }
                } else {
                    ((MultiSelectPhotoActivity) mContext).navToCameraView();
                }
            }
        });

        return convertView;
    }
}
