/*
 * Shows a list of MultiPostPhoto items as card thumbnails in a RecyclerView. Each card is an add
 * tile, a video preview labelled with its trimmed length, or a still image. The boolPost flag
 * picks which host activity the context is cast to: MultiPostActivity when true,
 * EditMultiPostActivity when false. Those casts serve the long-press reorder, add, photo viewer
 * and video edit actions, so the context passed in must be the activity that matches the flag.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.galleryviewer.dialogfragment.GalleryViewerDialogFragment;
import com.obnovo.menu.ui.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.List;

public class MultiPostThumbnailRecyclerAdapter extends RecyclerView.Adapter<MultiPostThumbnailRecyclerAdapter.ViewHolder>  {

    public List<MultiPostPhoto> arrayList;
    public Context mContext;
    public MultiPostThumbnailRecyclerAdapter mAdapter;
    public Resources mResources;
    /**
     * Every listener cast depends on this flag matching the real type of mContext, or the cast
     * throws ClassCastException.
     */
    public boolean boolPost=true;

    public MultiPostThumbnailRecyclerAdapter(Context mContext, List<MultiPostPhoto> arrayList, boolean boolPost) {
        this.mContext = mContext;
        this.mAdapter=this;
        this.mResources=this.mContext.getResources();
        this.arrayList = arrayList;
        this.boolPost=boolPost;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multipost_photo_card, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        Uri imageUri=Uri.parse(arrayList.get(position).getStrPhotoUrl());

        // Views are recycled, so a holder last bound to a video would keep its time text and info
        // layout unless both are reset here.
        viewHolder.tvVideoTime.setText("");
        viewHolder.videoInfoLayout.setVisibility(View.GONE);

        if(arrayList.get(position).isBoolAddPhoto()){
            viewHolder.addPhotoLayout.setVisibility(View.VISIBLE);
            viewHolder.ivPhoto.setVisibility(View.GONE);
            viewHolder.scalableVideoView.setVisibility(View.GONE);
        }else{
            viewHolder.addPhotoLayout.setVisibility(View.GONE);
            if(arrayList.get(position).isBoolVideo()){
                viewHolder.videoInfoLayout.setVisibility(View.VISIBLE);

                // The duration is in milliseconds and covers only the cut window. For example, a
                // start of 2000 and an end of 75000 give 73000, which shows as "01:13". Minutes
                // are not wrapped, so 3700000 shows as "61:40".
                int duration = (arrayList.get(position).getCutEndTime())-(arrayList.get(position).getCutStartTime());

                viewHolder.tvVideoTime.setText(
                        String.format("%02d", (duration / (1000 * 60))) + ":" +
                                String.format("%02d", (duration / (1000)) % 60)
                );



                viewHolder.ivPhoto.setVisibility(View.GONE);
                viewHolder.scalableVideoView.setVisibility(View.VISIBLE);
                //setDataSource for scalable videoView

                viewHolder.scalableVideoView.setCutTime(arrayList.get(position).getCutStartTime(),arrayList.get(position).getCutEndTime());

                // If the video cannot be opened, the exception is swallowed and the video view
                // stays visible but empty.
                try{
                    viewHolder.scalableVideoView.setDataSource(arrayList.get(position).getStrVideoUrl());
                }catch(IOException ioe){
                    // the preview stays empty when the video cannot be opened
                }


            }else{
                viewHolder.ivPhoto.setVisibility(View.VISIBLE);
                viewHolder.scalableVideoView.setVisibility(View.GONE);

                // An adjusted photo is drawn from the bitmap held on the item, not reloaded from
                // its URL.
                if(arrayList.get(position).isBoolPhotoAdjusted()){
                    viewHolder.ivPhoto.setImageBitmap(arrayList.get(position).getBitmap());
                }else{
                    // With exactly one item, Glide skips both its memory and disk caches, so each
                    // bind decodes the URI again. Otherwise Glide's default caching applies.
                    if(arrayList.size()==1){
                        Glide.with(mContext).load(imageUri).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(viewHolder.ivPhoto);
                    }else{
                        Glide.with(mContext).load(imageUri).into(viewHolder.ivPhoto);
                    }
                }
            }
        }


        // A long press on any image opens the host's reorder dialog and consumes the event.
        viewHolder.ivPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(boolPost){
                    ((MultiPostActivity)mContext).showPopUpPhotoAdjustOrderDialogFragment();
                }else{
                    ((EditMultiPostActivity)mContext).showPopUpPhotoAdjustOrderDialogFragment();
                }

                return true;
            }
        });

        // Uses the position captured at bind time. A photo opens the viewer in post mode, and in
        // edit mode only if the item is not an existing object. A video opens the video editor in
        // post mode, or in edit mode when it is not existing. An existing item in edit mode does
        // nothing.
        viewHolder.ivPhoto.setOnClickListener(v->{
            boolean boolVideo=arrayList.get(position).isBoolVideo();
            boolean boolExistObject=arrayList.get(position).isBoolExistObject();

            if(!boolVideo&&(boolPost||!boolExistObject)){
                launchPhotoPageByPosition(position,boolPost);
            }else if(!boolPost&&!boolExistObject){
                ((EditMultiPostActivity)mContext).navToVideoEdit();
            }else if(boolPost){
                ((MultiPostActivity)mContext).navToVideoEdit();
            }


        });

        viewHolder.addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(boolPost){
                    ((MultiPostActivity)mContext).addOtherPhoto();
                }else{
                    ((EditMultiPostActivity)mContext).addOtherPhoto();
                }

            }
        });

        // Post mode always opens the video editor. Edit mode opens it only for items that are not
        // existing objects, looked up by the holder's current adapter position at click time.
        viewHolder.scalableVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(boolPost){
                    ((MultiPostActivity)mContext).navToVideoEdit();
                }else{
                    if(!(arrayList.get(viewHolder.getAdapterPosition()).isBoolExistObject()))
                        ((EditMultiPostActivity)mContext).navToVideoEdit();
                }

            }
        });

        // Rotation is set on every bind, including photo and add items whose video view is hidden.
        viewHolder.scalableVideoView.setRotation(arrayList.get(position).getVideoRotation());


    }


    /**
     * Opens GalleryViewerDialogFragment with the item's URL, adjusted flag and index. It is shown
     * through the fragment manager of the host chosen by boolPostOrEdit, so the flag must match
     * the context's actual activity type.
     */
    public final void launchPhotoPageByPosition(int position, boolean boolPostOrEdit){

        MultiPostPhoto s=arrayList.get(position);

        GalleryViewerDialogFragment.newInstance(s.getStrPhotoUrl(),s.isBoolPhotoAdjusted(),position).show(boolPostOrEdit? ((MultiPostActivity) mContext).getSupportFragmentManager():((EditMultiPostActivity) mContext) .getSupportFragmentManager(),"Pop Up Photo");
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }



    /**
     * Looks up the card's child views once per inflated layout so that binding does not repeat
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivPhoto;
        public CardView cardView;
        public RelativeLayout addPhotoLayout;
        public TextView tvVideoTime;
        public RelativeLayout videoInfoLayout;

        public ScalableVideoView scalableVideoView;

        public ViewHolder(View v) {
            super(v);

            ivPhoto= (ImageView) v.findViewById(R.id.multi_post_photo_image_view);
            scalableVideoView= (ScalableVideoView) v.findViewById(R.id.multipost_thumbnail_video_svv);
            addPhotoLayout= (RelativeLayout) v.findViewById(R.id.multi_post_photo_thumbnail_add_photo);
            cardView= (CardView) v.findViewById(R.id.multi_post_photo_thumbnail_card_view);
            tvVideoTime=v.findViewById(R.id.multipost_thumbnail_video_duration_tv);

            videoInfoLayout=v.findViewById(R.id.multipost_video_info_layout_rl);


        }
    }


}
