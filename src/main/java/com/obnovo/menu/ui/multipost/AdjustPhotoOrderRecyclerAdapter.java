/*
 * Shows a reorderable strip of MultiPostPhoto thumbnails with a delete button on each item. Video
 * items get a frame read once with MediaMetadataRetriever, and that frame is cached on the item as
 * its bitmap. Adjusted photos show their stored bitmap, and all other photos are loaded from their
 * URL with Glide. A delete click passes the holder's current position to the hosting activity,
 * chosen by boolPost. A drag calls onItemMove, which swaps the adapter's list and
 * MenuUtils.getMultiPhotoList() at the same indices, so the two lists must stay the same length
 * and order.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.ItemTouchHelper.ItemTouchHelperAdapter;
import com.obnovo.menu.ui.model.MenuUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Collections;
import java.util.LinkedList;

public class AdjustPhotoOrderRecyclerAdapter
        extends RecyclerView.Adapter<AdjustPhotoOrderRecyclerAdapter.ViewHolder> implements ItemTouchHelperAdapter {


    public Context mContext;
    public Resources mResources;
    /**
     * Refers to this same instance and is used by onItemMove to post the move notification.
     */
    public AdjustPhotoOrderRecyclerAdapter mAdapter;

    /**
     * The constructor stores the caller's list itself, so additions or removals made elsewhere
     * show up here only after the adapter is notified.
     */
    public LinkedList<MultiPostPhoto> arrayList
            = null;

    /**
     * True sends delete clicks to MultiPostActivity and false to EditMultiPostActivity, so
     * mContext must be an instance of the chosen class or the cast fails.
     */
    public boolean boolPost = true;

    public AdjustPhotoOrderRecyclerAdapter(Context context, LinkedList<MultiPostPhoto> arrayList, boolean boolPost) {

        mContext = context;
        mAdapter = this;
        mResources = context.getResources();

        this.arrayList = arrayList;

        this.boolPost = boolPost;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_multi_photo_order_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Parsed on every bind, but only the Glide branch for unadjusted photos uses it.
        Uri photoUri = Uri.parse(arrayList.get(position).getStrPhotoUrl());

        if (arrayList.get(position).isBoolVideo()) {

            // A null bitmap means the frame has not been read yet; once it is cached, later binds
            // skip the retriever.
            if (arrayList.get(position).getBitmap() == null) {

                MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
                try {

                    mMediaMetadataRetriever.setDataSource(arrayList.get(position).getStrVideoUrl());
                    // getFrameAtTime takes microseconds, so 100L asks for a frame 100 µs into the
                    // video.
                    Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime(100L);

                    // The Matrix is left as identity, so the copied bitmap keeps the frame's size
                    // and orientation.
                    Matrix mat = new Matrix();

                    Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), mat, true);

                    holder.ivPhoto.setImageBitmap(bitmapNew);

                    // Caching on the item means rebinding the same position after scrolling or
                    // moving does not decode the video again.
                    arrayList.get(position).setBitmap(bitmapNew);

                } catch (IllegalArgumentException e) {

                    // If setDataSource rejects the path, the image is cleared so a recycled holder
                    // does not keep the previous item's picture.
                    holder.ivPhoto.setImageBitmap(null);

                } catch (final Exception ex) {

                    // Any other failure, such as getFrameAtTime returning null and bitmap.getWidth
                    // throwing, also clears the image.
                    holder.ivPhoto.setImageBitmap(null);

                } finally {

                    try {
                        // Runs on success and failure alike, and any exception thrown by release
                        // is discarded.
                        mMediaMetadataRetriever.release();
                    } catch (Exception ignored) {
                    }

                }
            } else{
                holder.ivPhoto.setImageBitmap(arrayList.get(position).getBitmap());
            }

        } else {

            // Photos marked as adjusted are drawn from their in-memory bitmap instead of being
            // reloaded from the URL.
            if (arrayList.get(position).isBoolPhotoAdjusted()) {

                holder.ivPhoto.setImageBitmap(arrayList.get(position).getBitmap());

            } else {

                Glide.with(mContext).load(photoUri)
                        .into(holder.ivPhoto);

            }

        }

        // With one item left the delete button is hidden, so the list cannot be emptied from here.
        if (arrayList.size() == 1) {

            holder.ivDeletePhoto.setVisibility(View.GONE);

        } else {

            holder.ivDeletePhoto.setVisibility(View.VISIBLE);

        }

        holder.ivDeletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getAdapterPosition is read at click time rather than using the bound position,
                // because drags can move the item after it was bound.
                if (boolPost) {

                    ((MultiPostActivity) mContext).deletePhotoList(holder.getAdapterPosition());

                } else {

                    ((EditMultiPostActivity) mContext).deletePhotoList(holder.getAdapterPosition());

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        Collections.swap(arrayList, fromPosition, toPosition);
        // Keeps the shared list in the same order as the adapter's list; an index outside either
        // list makes Collections.swap throw IndexOutOfBoundsException.
        Collections.swap(MenuUtils.getMultiPhotoList(), fromPosition, toPosition);
        // Only a move is signalled, so the two swapped items are not rebound.
        mAdapter.notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    /**
     * A swipe-dismiss leaves the list unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Caches the item's three views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivPhoto;
        public ImageView ivDeletePhoto;

        public RelativeLayout rootView;

        public ViewHolder(View v) {
            super(v);

            ivPhoto = v.findViewById(R.id.photo_order_item_imageView);
            ivDeletePhoto = v.findViewById(R.id.photo_order_item_delete_imageView);

            rootView = v.findViewById(R.id.photo_order_item_rootView);


        }

    }

}
