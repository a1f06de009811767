/*
 * Renders a list of missions as rows and opens a detail dialog when a row's card is tapped. Each
 * row shows a title and either a completed label or the number of steps left. It also shows an
 * icon whose image, size and top margin depend on the completion state, the mission type string
 * and whether the row is one of the first two. The mission list passed to the constructor is kept
 * by reference and read on every bind and every tap. The context is cast to
 * UserAchievementActivity to get the fragment manager that shows the dialogs.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Uses a single row layout and a single view type, so every row goes through the same
 * onBindViewHolder branches.
 */
public class NewbieMissionListRecyclerAdapter extends RecyclerView.Adapter<NewbieMissionListRecyclerAdapter.ViewHolder> {

    /**
     * Supplies strings, colors, display metrics and fonts. On click it is cast to
     * UserAchievementActivity, so it must be that activity for taps to open a dialog.
     */
    public Context mContext;
    public NewbieMissionListRecyclerAdapter mAdapter;
    /**
     * Assigned straight from the constructor argument, so the adapter and its caller share one
     * list. getItemCount reads its size and every bind and tap indexes it by position, so changes
     * to it need the matching notify call.
     */
    public LinkedList<Mission> arrayList = null;
    public Resources mResources;

    /**
     * Looks up the row's child views once per inflated row so that rebinding a recycled row does
     * not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvCount;
        public CardView contentLayout;
        public ImageView ivType;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            tvTitle = itemLayoutView.findViewById(R.id.mission_title);
            tvCount = itemLayoutView.findViewById(R.id.mission_count);
            // The card is the tap target whose listener is set in onBindViewHolder.
            contentLayout = itemLayoutView.findViewById(R.id.mission_category);
            ivType = itemLayoutView.findViewById(R.id.mission_type);
        }
    }

    /**
     * Must be given a non-null list, because getItemCount and onBindViewHolder read it without a
     * null check.
     */
    public NewbieMissionListRecyclerAdapter(Context mContext, LinkedList<Mission> ary) {

        this.mContext = mContext;
        mAdapter = this;
        arrayList = ary;
        mResources = mContext.getResources();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing false for attachToRoot leaves the row detached, because RecyclerView adds the
        // row to its parent itself while still using the parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_newbie_mission, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * Every field of the row is set in every branch, which keeps a recycled row from showing
     * values left over from a previous mission. The one exception is the icon size and margins for
     * an unknown type.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {

        // A null or empty title is written as "" rather than skipped, which clears the text left
        // by a recycled row.
        if (arrayList.get(position).getStrTitle() != null && arrayList.get(position).getStrTitle().length() > 0) {
            viewHolder.tvTitle.setText(arrayList.get(position).getStrTitle());

        } else {

            viewHolder.tvTitle.setText("");
        }

        viewHolder.tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_name_global), mContext));

        // For example, a require count of 5 and a complete count of 3 give 2, which selects the
        // in-progress branch below. Any result of 0 or less falls through to the final else.
        int remainCount = arrayList.get(position).getRequireCount() - arrayList.get(position).getCompleteCount();

        // The completion flag is checked before the counts, so a mission flagged complete shows as
        // complete even when remainCount is still positive.
        if (arrayList.get(position).isBoolComplete()) {

            viewHolder.tvCount.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.tvCount.setText(mContext.getString(R.string.complete));

            // The cast assumes the icon's parent is a RelativeLayout. The dp value is converted to
            // pixels with the screen density, so at a density of 2.0 the 38 dp becomes 76 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivType.getLayoutParams();
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, mContext.getResources().getDisplayMetrics());
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, mContext.getResources().getDisplayMetrics());
            viewHolder.ivType.setLayoutParams(layoutParams);

            // The first two rows get a 22 dp top margin and later rows get 23 dp. getLayoutParams
            // returns the same params object that was just given the width and height, so setting
            // the margins keeps that size.
            if (position < 2) {

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, mContext.getResources().getDisplayMetrics());
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.bottomMargin = 0;
                viewHolder.ivType.setLayoutParams(marginLayoutParams);

            } else {

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, mContext.getResources().getDisplayMetrics());
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.bottomMargin = 0;
                viewHolder.ivType.setLayoutParams(marginLayoutParams);
            }

            // The completed state uses one icon for every mission type.
            viewHolder.ivType.setImageResource(R.drawable.mission_complete);

        } else if (remainCount > 0) {

            // The count text is the number left placed between two string resources. With 2 left,
            // it reads mission_title_2, then "2", then mission_title.
            viewHolder.tvCount.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            viewHolder.tvCount.setText(mContext.getString(R.string.mission_title_2) + remainCount + mContext.getString(R.string.mission_title) );

            // The type string chooses the icon and its size, and the two visit types share one
            // icon. getStrType must not be null here, because equals is called on it.
            if (arrayList.get(position).getStrType().equals("menunews") || arrayList.get(position).getStrType().equals("menutaiwan")) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivType.getLayoutParams();
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics());
                viewHolder.ivType.setLayoutParams(layoutParams);

                // In this branch and in each type branch below, the first two rows use a 21 dp top
                // margin and later rows use 23 dp.
                if (position < 2) {

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, mContext.getResources().getDisplayMetrics());
                    marginLayoutParams.rightMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                    viewHolder.ivType.setLayoutParams(marginLayoutParams);

                } else {

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, mContext.getResources().getDisplayMetrics());
                    marginLayoutParams.rightMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                    viewHolder.ivType.setLayoutParams(marginLayoutParams);
                }

                viewHolder.ivType.setImageResource(R.drawable.mission_study);

            } else if (arrayList.get(position).getStrType().equals("follow")) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivType.getLayoutParams();
                // The follow icon is not square: it is 43 dp wide and 39 dp tall.
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, mContext.getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39, mContext.getResources().getDisplayMetrics());
                viewHolder.ivType.setLayoutParams(layoutParams);

                if (position < 2) {

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, mContext.getResources().getDisplayMetrics());
                    marginLayoutParams.rightMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                    viewHolder.ivType.setLayoutParams(marginLayoutParams);

                } else {

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, mContext.getResources().getDisplayMetrics());
                    marginLayoutParams.rightMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                    viewHolder.ivType.setLayoutParams(marginLayoutParams);
                }

                viewHolder.ivType.setImageResource(R.drawable.mission_follow);

            } else if (arrayList.get(position).getStrType().equals("search")) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivType.getLayoutParams();
                // The search icon uses the same 36 dp square size as the visit types.
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics());
                viewHolder.ivType.setLayoutParams(layoutParams);

                if (position < 2) {

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, mContext.getResources().getDisplayMetrics());
                    marginLayoutParams.rightMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                    viewHolder.ivType.setLayoutParams(marginLayoutParams);

                } else {

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, mContext.getResources().getDisplayMetrics());
                    marginLayoutParams.rightMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                    viewHolder.ivType.setLayoutParams(marginLayoutParams);
                }

                viewHolder.ivType.setImageResource(R.drawable.mission_search);

            } else if (arrayList.get(position).getStrType().equals("bookmark")) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivType.getLayoutParams();
                // The bookmark icon is 39 dp wide and 36 dp tall.
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39, mContext.getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics());
                viewHolder.ivType.setLayoutParams(layoutParams);

                if (position < 2) {

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, mContext.getResources().getDisplayMetrics());
                    marginLayoutParams.rightMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                    viewHolder.ivType.setLayoutParams(marginLayoutParams);

                } else {

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, mContext.getResources().getDisplayMetrics());
                    marginLayoutParams.rightMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                    viewHolder.ivType.setLayoutParams(marginLayoutParams);
                }

                viewHolder.ivType.setImageResource(R.drawable.mission_bookmark);

            } else {

                // An unrecognised type only clears the image. Its size and margins stay whatever
                // the recycled view last had.
                viewHolder.ivType.setImageBitmap(null);
            }

        } else {

            // This branch covers a mission not flagged complete whose counts leave nothing to do.
            // For example, require 3 and complete 3 give 0, and complete 4 gives -1. Such a
            // mission is drawn exactly like the flagged-complete branch.
            viewHolder.tvCount.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.tvCount.setText(mContext.getString(R.string.complete));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivType.getLayoutParams();
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, mContext.getResources().getDisplayMetrics());
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, mContext.getResources().getDisplayMetrics());
            viewHolder.ivType.setLayoutParams(layoutParams);

            if (position < 2) {

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, mContext.getResources().getDisplayMetrics());
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.bottomMargin = 0;
                viewHolder.ivType.setLayoutParams(marginLayoutParams);

            } else {

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ivType.getLayoutParams();
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams .topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, mContext.getResources().getDisplayMetrics());
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.bottomMargin = 0;
                viewHolder.ivType.setLayoutParams(marginLayoutParams);
            }

            viewHolder.ivType.setImageResource(R.drawable.mission_complete);
        }

        // A new listener replaces the old one on each bind. It reads the position at tap time
        // through getAdapterPosition instead of capturing the bind-time position, so it stays
        // right after items move.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // NO_POSITION means the row no longer maps to an adapter item, for example during
                // removal, so the tap is ignored.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // The two visit types open the visit dialog with only the description. All other
                // types, including unknown ones, go to the detail dialog.
                if (arrayList.get(viewHolder.getAdapterPosition()).getStrType().equals("menunews") || arrayList.get(viewHolder.getAdapterPosition()).getStrType().equals("menutaiwan")) {

                    PopUpNewbieVisitDialogFragment popUpNewbieVisitDialogFragment = PopUpNewbieVisitDialogFragment.newInstance(arrayList.get(viewHolder.getAdapterPosition()).getStrDescription());
                    popUpNewbieVisitDialogFragment.show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "newbie detail");

                } else {

                    // For bookmark missions a cloud function is started in the background before
                    // the dialog opens. No callback is passed, so its result is not waited for or
                    // read.
                    if (arrayList.get(viewHolder.getAdapterPosition()).getStrType().equals("bookmark")) {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("type", "bookmark");
                        params.put("searchString", "");

                        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_check_mission_complete), params);
                    }

                    // The detail dialog gets the description, type and title of the mission at the
                    // current adapter position.
                    PopUpNewbieDetailDialogFragment popUpNewbieDetailDialogFragment = PopUpNewbieDetailDialogFragment.newInstance(arrayList.get(viewHolder.getAdapterPosition()).getStrDescription(),
                            arrayList.get(viewHolder.getAdapterPosition()).getStrType(), arrayList.get(viewHolder.getAdapterPosition()).getStrTitle());
                    popUpNewbieDetailDialogFragment.show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "newbie detail");
                }
            }
        });
    }

    /**
     * Reports the size of the shared list, so the row count tracks whatever the caller has put
     * into it.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
