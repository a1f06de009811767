/*
 * Shows a list of Certification items as cells: each cell shows either a certification image or a
 * level layout, plus a small type icon. For five activity types the icon comes from one of three
 * sources: a bundled level-0 drawable, a photo URL already stored on the item, or a Parse query on
 * LevelTable whose result URL is then written back onto the item. Taps open one of two dialog
 * fragments. boolSelfCerti decides whether mContext is cast to MainPageActivity or
 * FriendAccountActivity, so the adapter must be built with the matching activity as its context.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.certification.Certification;
import com.obnovo.menu.ui.certification.PopUpCertificationDetailFragment;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class CertiShowRecyclerAdapter extends RecyclerView.Adapter<CertiShowRecyclerAdapter.ViewHolder> {

    /**
     * Held by reference to the caller's list: getItemCount reads its size live, and the Parse
     * callback writes photo URLs into its items.
     */
    public LinkedList<Certification> arrayList;
    public CertiShowRecyclerAdapter mAdapter;
    public Context mContext;
    public Resources mResources;
    public PopUpCertificationDetailFragment mDialog;
    /**
     * True means mContext must be a MainPageActivity and false a FriendAccountActivity; a mismatch
     * throws ClassCastException on the first tap.
     */
    public boolean boolSelfCerti = false; // check if self certi show or friend certi

    public PopUpFriendUpgradeDialogFragment mTitleDialog;

    public CertiShowRecyclerAdapter(Context context, LinkedList<Certification> arrValue, boolean boolValue) {
        this.mContext = context;
        mAdapter = this;
        this.arrayList = arrValue;
        mResources = context.getResources();
        boolSelfCerti = boolValue;
    }

    /**
     * Caches the three views of certification_cell so binding does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivCertificationImage;
        public ImageView ivType;
        public RelativeLayout levelCertiLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            ivCertificationImage = (ImageView) itemView.findViewById(R.id.iv_certification_image);
            levelCertiLayout = (RelativeLayout)itemView.findViewById(R.id.level_certi_layout);
            ivType = (ImageView)itemView.findViewById(R.id.iv_certification_type);
        }
    }

    @Override
    public CertiShowRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.certification_cell, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Both visibilities are set on every bind because a recycled holder may still carry the
        // other state from its previous item.
        if(arrayList.get(position).isBoolLevelCerti()){
            viewHolder.ivCertificationImage.setVisibility(View.GONE);

            viewHolder.levelCertiLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivCertificationImage.setVisibility(View.VISIBLE);

            viewHolder.levelCertiLayout.setVisibility(View.GONE);
        }

        // Only these five types get a type icon here; for any other type ivType is left empty.
        Picasso.with(mContext).cancelRequest(viewHolder.ivType);
        // The cancel above stops a load started for the holder's previous item from landing here
        // later. Clearing the drawable keeps that item's icon from showing on a type that gets
        // none.
        viewHolder.ivType.setImageDrawable(null);
        // Level 0 takes the bundled drawable whether or not a URL is stored. A nonzero level loads
        // the stored URL if it is non-empty and otherwise queries LevelTable.
        if(arrayList.get(position).getStrType().equals("checkin") || arrayList.get(position).getStrType().equals("bookmark") ||
                arrayList.get(position).getStrType().equals("follow") || arrayList.get(position).getStrType().equals("comment") ||
                arrayList.get(position).getStrType().equals("like")){
            // check if achiphotourl empty
            if(arrayList.get(position).getStrAchiPhotoUrl() != null && arrayList.get(position).getStrAchiPhotoUrl().length() > 0){
                // level0 icon
                if(arrayList.get(position).getLevel() == 0){
                    // Maps each type to its bundled level-0 icon; the same mapping is used again
                    // below when no photo URL is stored.
                    if(arrayList.get(position).getStrType().equals("checkin")){
                        viewHolder.ivType.setImageResource(R.drawable.checkin_type_level_0);
                    }else if(arrayList.get(position).getStrType().equals("bookmark")){
                        viewHolder.ivType.setImageResource(R.drawable.bookmark_type_level_0);
                    }else if(arrayList.get(position).getStrType().equals("follow")){
                        viewHolder.ivType.setImageResource(R.drawable.follow_type_level_0);
                    }else if(arrayList.get(position).getStrType().equals("comment")){
                        viewHolder.ivType.setImageResource(R.drawable.comment_type_level_0);
                    }else if(arrayList.get(position).getStrType().equals("like")){
                        viewHolder.ivType.setImageResource(R.drawable.like_type_level_0);
                    }
                }else{
                    // Reached for any nonzero level, including negatives, whenever a URL is
                    // stored.
                    Picasso.with(mContext).load(arrayList.get(position).getStrAchiPhotoUrl()).into(viewHolder.ivType);
                }
            }else{
                // load data when achi photo not available
                if(arrayList.get(position).getLevel() == 0){
                    if(arrayList.get(position).getStrType().equals("checkin")){
                        viewHolder.ivType.setImageResource(R.drawable.checkin_type_level_0);
                    }else if(arrayList.get(position).getStrType().equals("bookmark")){
                        viewHolder.ivType.setImageResource(R.drawable.bookmark_type_level_0);
                    }else if(arrayList.get(position).getStrType().equals("follow")){
                        viewHolder.ivType.setImageResource(R.drawable.follow_type_level_0);
                    }else if(arrayList.get(position).getStrType().equals("comment")){
                        viewHolder.ivType.setImageResource(R.drawable.comment_type_level_0);
                    }else if(arrayList.get(position).getStrType().equals("like")){
                        viewHolder.ivType.setImageResource(R.drawable.like_type_level_0);
                    }
                }else{
                    // Captured so the callback can check by identity that the holder still shows
                    // this same item.
                    final Certification item = arrayList.get(position);
                    // Asks for the first LevelTable row whose level and type both match this item;
                    // if several match, only one is used.
                    ParseQuery<ParseObject> levelImageQuery = ParseQuery.getQuery("LevelTable");
                    levelImageQuery.whereEqualTo("level", arrayList.get(position).getLevel());
                    levelImageQuery.whereEqualTo("type", arrayList.get(position).getStrType());
                    levelImageQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                        public void done(ParseObject levelTable, ParseException e) {
                            // On any error, including no matching row, nothing is drawn and no URL
                            // is cached, so the next bind queries again.
                            if (e == null) {
                                // A row without an img file leaves the icon empty and the URL
                                // uncached.
                                if(levelTable.containsKey("img")){
                                    ParseFile image = levelTable.getParseFile("img");

                                    // getAdapterPosition is -1 once the holder is detached, and
                                    // the checks draw the icon only while the holder still shows
                                    // the queried item. Caching the URL on the item sends later
                                    // binds down the stored-URL branch, so the query is not repeated.
                                    if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()
                                            && arrayList.get(viewHolder.getAdapterPosition()) == item){
                                        Picasso.with(mContext).load(image.getUrl()).into(viewHolder.ivType);
                                    }
                                    item.setStrAchiPhotoUrl(image.getUrl());
                                }
                            }
                        }
                    });
                }
            }
        }

        // The certification image uses the same getStrAchiPhotoUrl value as the type icon; items
        // that are not certified get a cleared image instead.
        if(arrayList.get(position).getBoolCerti()){
            Picasso.with(mContext).load(arrayList.get(position).getStrAchiPhotoUrl()).into(viewHolder.ivCertificationImage);
        }else{
            viewHolder.ivCertificationImage.setImageBitmap(null);
        }

        // The position is read when the tap happens, not when the cell is bound, so after items
        // shift the dialog shows the item the cell now holds.
        viewHolder.ivCertificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pop up
                if(viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= arrayList.size()){
                    return;
                }
                // A non-empty shadow URL is passed to the dialog in preference to the regular
                // photo URL.
                if(arrayList.get(viewHolder.getAdapterPosition()).getStrAchiPhotoShadowUrl()!= null &&
                        arrayList.get(viewHolder.getAdapterPosition()).getStrAchiPhotoShadowUrl().length() > 0){
                    popUpDetail(arrayList.get(viewHolder.getAdapterPosition()).getObjectID(),
                            arrayList.get(viewHolder.getAdapterPosition()).getBoolCerti(),
                            arrayList.get(viewHolder.getAdapterPosition()).getStrTitle(),arrayList.get(viewHolder.getAdapterPosition()).getStrDescription(),
                            arrayList.get(viewHolder.getAdapterPosition()).getStrAchiPhotoShadowUrl());
                }else{
                    popUpDetail(arrayList.get(viewHolder.getAdapterPosition()).getObjectID(),
                            arrayList.get(viewHolder.getAdapterPosition()).getBoolCerti(),
                            arrayList.get(viewHolder.getAdapterPosition()).getStrTitle(),arrayList.get(viewHolder.getAdapterPosition()).getStrDescription(),
                            arrayList.get(viewHolder.getAdapterPosition()).getStrAchiPhotoUrl());
                }
            }
        });

        // The level layout opens the title dialog with the item's description, level title, level
        // and type.
        viewHolder.levelCertiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= arrayList.size()){
                    return;
                }
                popUpTitleDetail(arrayList.get(viewHolder.getAdapterPosition()).getStrDescription(),arrayList.get(viewHolder.getAdapterPosition()).getStrLevelTitle(),
                        arrayList.get(viewHolder.getAdapterPosition()).getLevel(), arrayList.get(viewHolder.getAdapterPosition()).getStrType());
            }
        });
    }

    /**
     * Keeps the newest dialog in mDialog, replacing any earlier reference, and shows it with the
     * tag "certification" on the host activity's fragment manager.
     */
    public final void popUpDetail(String objId, boolean value, String strTitle, String strDesc, String photoUrl){
        mDialog = PopUpCertificationDetailFragment.newInstance(objId,value, strTitle, strDesc,
                photoUrl);

        if(boolSelfCerti){
            mDialog.show(((MainPageActivity)mContext).getSupportFragmentManager(), "certification");
        }else{
            ((FriendAccountActivity)mContext).clickUserCertificationImage();
            mDialog.show(((FriendAccountActivity)mContext).getSupportFragmentManager(), "certification");
        }
    }

    /**
     * Follows the same host-activity switch as popUpDetail but builds the level-title dialog and
     * marks it cancelable.
     */
    public final void popUpTitleDetail(String desc, String title, int level, String strType){
        mTitleDialog = PopUpFriendUpgradeDialogFragment.newInstance(desc, title, level, strType);
        mTitleDialog.setCancelable(true);

        if(boolSelfCerti){
            mTitleDialog.show(((MainPageActivity)mContext).getSupportFragmentManager(), "certification");
        }else{
            ((FriendAccountActivity)mContext).clickUserLevelMissionImage();
            mTitleDialog.show(((FriendAccountActivity)mContext).getSupportFragmentManager(), "certification");
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero cells, so onBindViewHolder is never called.
        return arrayList.size();
    }
}
