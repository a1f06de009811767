package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;

import java.util.LinkedList;

/**
 * One row per certification category: its name above a three-column grid of its certifications
 * (BoxListRecyclerAdapter). Reads the caller's list directly, so the caller notifies after
 * changing it.
 */
public class CertificationCategoryRecyclerAdapter extends RecyclerView.Adapter<CertificationCategoryRecyclerAdapter.ViewHolder> {

    public Context mContext;
    public Resources mResources;
    public LinkedList<CertificationCategory> arrayList = null;

    public CertificationCategoryRecyclerAdapter(Context context, LinkedList<CertificationCategory> arrayList){
        this.mContext = context;
        this.arrayList = arrayList;
        this.mResources = context.getResources();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_certification_category, parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        CertificationCategory category = arrayList.get(position);

        viewHolder.tvCategoryName.setText(category.getStrName());

        // BoxListRecyclerAdapter opens its detail dialog through mContext, the hosting activity.
        viewHolder.rvCertification.setAdapter(new BoxListRecyclerAdapter(mContext, category.getCertificationList()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCategoryName;
        public RecyclerView rvCertification;

        public ViewHolder(View itemView, Context context) {
            super(itemView);

            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_certification_category_name);
            rvCertification = (RecyclerView) itemView.findViewById(R.id.recycler_view_certification_in_category);
            // BoxListRecyclerAdapter sizes each tile to a third of the screen width.
            rvCertification.setLayoutManager(new GridLayoutManager(context, 3));
            rvCertification.setNestedScrollingEnabled(false);
        }
    }
}
