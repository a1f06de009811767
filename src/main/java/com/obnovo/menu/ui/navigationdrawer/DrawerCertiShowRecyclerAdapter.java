/*
 * Shows a list of Certification items as drawer rows, each row showing either a certificate image
 * or a level layout, plus a small type icon. onBindViewHolder picks which of those two views is
 * visible from the item's level flag. It then fills the type icon from a bundled drawable, from a
 * photo URL already stored on the item, or from a background Parse query on "LevelTable" whose
 * image URL is written back onto the item. Tapping either view opens UserAchievementActivity,
 * carrying the newbie-mission flag last set through setBoolCompleteNewbieMission.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.certification.Certification;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class DrawerCertiShowRecyclerAdapter extends RecyclerView.Adapter<DrawerCertiShowRecyclerAdapter.ViewHolder> {

    public Resources mResources;
    public LinkedList<Certification> arrayList;
    /**
     * Read only when a row is clicked, so a value set after binding still applies to later clicks.
     */
    public boolean boolCompleteNewbieMission = false;
    public boolean boolSelfCerti = false;
    public Context mContext;
    public DrawerCertiShowRecyclerAdapter mAdapter;
    /**
     * The list is stored by reference, not copied, so getItemCount and every bind read the
     * caller's current contents.
     */
    public DrawerCertiShowRecyclerAdapter(Context context, LinkedList<Certification> list, boolean boolSelfCerti){

        mContext = context;
        mAdapter = this;

        arrayList = list;
        mResources = mContext.getResources();

        this.boolSelfCerti = boolSelfCerti;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivCertificationImage;
        public ImageView ivType;
        public RelativeLayout levelCertiLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            ivCertificationImage = itemView.findViewById((R.id.item_drawer_certi_show_image_iv));
            levelCertiLayout = itemView.findViewById(R.id.item_drawer_certi_show_level_layout);
            ivType = itemView.findViewById(R.id.item_drawer_certi_show_icon_iv);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drawer_certi_show, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Both views get an explicit visibility in each branch because rows are recycled;
        // otherwise a view hidden for an earlier item would stay hidden.
        if(arrayList.get(position).isBoolLevelCerti()){
            viewHolder.ivCertificationImage.setVisibility(View.GONE);
            viewHolder.levelCertiLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivCertificationImage.setVisibility(View.VISIBLE);
            viewHolder.levelCertiLayout.setVisibility(View.GONE);
        }

        // Only these five types get a type icon here; for any other type ivType is not set and
        // keeps whatever image the view last had.
        if(arrayList.get(position).getStrType().equals("checkin") || arrayList.get(position).getStrType().equals("bookmark")
                || arrayList.get(position).getStrType().equals("follow") || arrayList.get(position).getStrType().equals("comment")
                || arrayList.get(position).getStrType().equals("like")){
            // A null URL and an empty URL both fall through to the branch that may query the
            // server.
            if(arrayList.get(position).getStrAchiPhotoUrl() != null && arrayList.get(position).getStrAchiPhotoUrl().length() > 0){
                // Level 0 always uses the bundled drawable, even when a photo URL is present.
                if(arrayList.get(position).getLevel() == 0){

                    if(arrayList.get(position).getStrType().equals("checkin")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_checkin_icon);
                    }else if(arrayList.get(position).getStrType().equals("bookmark")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_bookmark_icon);
                    }else if(arrayList.get(position).getStrType().equals("follow")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_follow_icon);
                    }else if(arrayList.get(position).getStrType().equals("comment")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_comment_icon);
                    }else if(arrayList.get(position).getStrType().equals("like")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_like_icon);
                    }

                }else{
                    Picasso.with(mContext).load(arrayList.get(position).getStrAchiPhotoUrl()).into(viewHolder.ivType);
                }

            }else{
                if(arrayList.get(position).getLevel() == 0){

                    if(arrayList.get(position).getStrType().equals("checkin")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_checkin_icon);
                    }else if(arrayList.get(position).getStrType().equals("bookmark")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_bookmark_icon);
                    }else if(arrayList.get(position).getStrType().equals("follow")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_follow_icon);
                    }else if(arrayList.get(position).getStrType().equals("comment")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_comment_icon);
                    }else if(arrayList.get(position).getStrType().equals("like")){
                        viewHolder.ivType.setImageResource(R.drawable.ic_notification_like_icon);
                    }

                }else{
                    // Look up the level badge image and cache its URL on the item
                    final Certification item = arrayList.get(position);
                    // Finds the first row matching both this item's level and type. The result
                    // arrives asynchronously, and any error (e non-null) leaves the icon
                    // unchanged.
                    ParseQuery<ParseObject> queryLevelTable = ParseQuery.getQuery("LevelTable");
                    queryLevelTable.whereEqualTo("level", arrayList.get(position).getLevel());
                    queryLevelTable.whereEqualTo("type", arrayList.get(position).getStrType());
                    queryLevelTable.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (e == null) {
                                if(object.containsKey("img")){
                                    ParseFile photo = object.getParseFile("img");
                                    item.setStrAchiPhotoUrl(photo.getUrl());

                                    // By the time the callback runs, the holder may be bound to
                                    // another item or detached, which gives position -1. The image
                                    // is loaded only if the holder's current position still holds
                                    // this exact item instance. So if the row now shows a
                                    // different Certification, the URL is cached but not
                                    // displayed.
                                    int pos = viewHolder.getAdapterPosition();
                                    if(pos >= 0 && pos < arrayList.size() && arrayList.get(pos) == item){
                                        Picasso.with(mContext).load(photo.getUrl()).into(viewHolder.ivType);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        // The certificate image loads only for certified items with a non-empty URL. Every other
        // case clears the bitmap, so a recycled row does not keep a previous item's picture.
        if(arrayList.get(position).getBoolCerti() && arrayList.get(position).getStrAchiPhotoUrl() != null && arrayList.get(position).getStrAchiPhotoUrl().length() > 0){

            Picasso.with(mContext).load(arrayList.get(position).getStrAchiPhotoUrl()).into(viewHolder.ivCertificationImage);

        }else{
            viewHolder.ivCertificationImage.setImageBitmap(null);
        }

        // Both visible targets lead to the same screen, and the listeners are reassigned on every
        // bind rather than in the holder.
        viewHolder.ivCertificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToUserAchievement();
            }
        });

        viewHolder.levelCertiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToUserAchievement();
            }
        });

    }

    /**
     * Starts the activity from the adapter's stored context with the flag under key
     * "bool_complete_newbie", using the value held at the moment of the click.
     */
    public final void navToUserAchievement(){

        Intent intent = new Intent(mContext, UserAchievementActivity.class);

        intent.putExtra("bool_complete_newbie", boolCompleteNewbieMission);

        mContext.startActivity(intent);
    }

    public void setBoolCompleteNewbieMission(boolean boolCompleteNewbieMission){
        this.boolCompleteNewbieMission = boolCompleteNewbieMission;
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so adding or removing items changes the count without any
        // adapter-side copy.
        return arrayList.size();
    }
}
