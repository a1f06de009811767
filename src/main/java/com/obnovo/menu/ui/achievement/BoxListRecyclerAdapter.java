/*
 * RecyclerView adapter that shows a list of Certification items as square image cells and opens a
 * detail dialog when one is tapped. Each cell's side is set from the screen width, so three cells
 * fit across one row. Only items marked as earned get a picture, loaded with Picasso. A tap passes
 * the item's fields to PopUpCertificationDetailFragment, which is shown through the hosting
 * UserAchievementActivity. That activity must be the context given to the constructor, because
 * popUpDetail casts mContext to it.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.certification.Certification;
import com.obnovo.menu.ui.certification.PopUpCertificationDetailFragment;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class BoxListRecyclerAdapter extends RecyclerView.Adapter<BoxListRecyclerAdapter.ViewHolder> {
    public LayoutInflater myInflater;
    public Context mContext;
    public BoxListRecyclerAdapter mAdapter;
    public Resources mResources;

    /**
     * The caller's list is used as is, so changes made to it appear after the adapter is notified.
     */
    public LinkedList<Certification> arrayList = null;

    public PopUpCertificationDetailFragment mDialog;

    public BoxListRecyclerAdapter(Context context, LinkedList<Certification> arrayList){
        myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        this.mResources = context.getResources();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_achievement_certification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        /*
        * 動態決定 ImageView 的尺寸
        * */
        //取得螢幕寬度
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        //設定圖片間距，執行動態px轉換 15*2 + 1*2
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15*2 + 1*2, mResources.getDisplayMetrics());
        //設定扣除圖片間距寬度
        width -= margin;
        //取得 RelativeLayout 參數，設定動態 height 和 width
        ViewGroup.LayoutParams params = viewHolder.rootLayout.getLayoutParams();
        //長寬都是 1/3 width
        params.height = params.width = width / 3;
        //設定 RelativeLayout 新長寬
        viewHolder.rootLayout.setLayoutParams(params);

        if (arrayList.get(position).getBoolCerti()){
            Picasso.with(mContext).load(arrayList.get(position).getStrAchiPhotoUrl()).into(viewHolder.iv_certification_image);
        } else {
            // Clears the image a recycled view may still show from an earlier item, since unearned
            // items get no picture.
            viewHolder.iv_certification_image.setImageBitmap(null);
        }

        viewHolder.iv_certification_image. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read at tap time rather than from the bound position, so changes
                // to the list are taken into account. The range check rejects NO_POSITION (-1) and
                // any position beyond the current list.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){

                    // The shadow image is preferred when it is present and not empty; otherwise
                    // the plain photo URL is passed to the dialog.
                    if (arrayList.get(viewHolder.getAdapterPosition()).getStrAchiPhotoShadowUrl() != null &&
                            arrayList.get(viewHolder.getAdapterPosition()).getStrAchiPhotoShadowUrl().length() > 0) {

                        popUpDetail(arrayList.get(viewHolder.getAdapterPosition()).getObjectID(),
                                arrayList.get(viewHolder.getAdapterPosition()).getBoolCerti(),
                                arrayList.get(viewHolder.getAdapterPosition()).getStrTitle(),
                                arrayList.get(viewHolder.getAdapterPosition()).getStrDescription(),
                                arrayList.get(viewHolder.getAdapterPosition()).getStrAchiPhotoShadowUrl());
                    } else {

                        popUpDetail(arrayList.get(viewHolder.getAdapterPosition()).getObjectID(),
                                arrayList.get(viewHolder.getAdapterPosition()).getBoolCerti(),
                                arrayList.get(viewHolder.getAdapterPosition()).getStrTitle(),
                                arrayList.get(viewHolder.getAdapterPosition()).getStrDescription(),
                                arrayList.get(viewHolder.getAdapterPosition()).getStrAchiPhotoUrl());
                    }

                }


            }
        });

    }

    /**
     * Sends the click event first, then shows the dialog on the activity's fragment manager with
     * the tag "certification". Both calls cast mContext, so this throws ClassCastException if the
     * adapter was built with any other context.
     */
    public void popUpDetail(String strObjectId, boolean certi, String strTitle, String strDes, String strMissionImage) {

        ((UserAchievementActivity)mContext).sendClickBadgeEvent();

        mDialog = PopUpCertificationDetailFragment.newInstance(strObjectId, certi, strTitle, strDes, strMissionImage);
        mDialog.show(((UserAchievementActivity)mContext).getSupportFragmentManager(), "certification");

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the tapped image view and its container, whose size onBindViewHolder sets for every
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_certification_image;
        public RelativeLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_certification_image = (ImageView)itemView.findViewById(R.id.iv_certi_image_in_category);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.relativelayout_cerification_container);

        }
    }


}
