/*
 * Shows one mission's details in a fixed-size dialog whose layout depends on a mission type.
 * newInstance packs every value into the argument bundle, onCreate copies them back into the
 * public fields, and onCreateView reads those fields to fill the inflated views, so the fields
 * hold only their defaults until onCreate has run. Type 1 shows just a badge image, type 2 shows a
 * progress bar with counts, and any other type shows fixed locked text with no bar. onResume then
 * clears the window background and gives the window a fixed size.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

public class PopUpSpecialMissionDetailDialogFragment extends DialogFragment {

    /**
     * Saved in onAttach and used in onCreateView for the title font and the badge image load, so
     * the views must not be built before the fragment is attached.
     */
    public Context mContext;
    public String strContent = "", strTitle ="", strAction = "", strActionUnit = "", strBadgeUrl = "";
    public int completeCount = 0, requireCount = 0, missionType = 0;
    public boolean boolPopUpShowBadge = false;

    /**
     * Values go through the argument bundle rather than straight into the fields, so onCreate can
     * read them back under the same keys; each key written here must match the one read there.
     */
    public static PopUpSpecialMissionDetailDialogFragment newInstance(String strContent, String strTitle,
                                                                      int completeCount, int requireCount,
                                                                      String strAction, String strActionUnit,
                                                                      boolean boolPopUpShowBadge, String strBadgeUrl, int type) {

        PopUpSpecialMissionDetailDialogFragment fragment = new PopUpSpecialMissionDetailDialogFragment();

        Bundle args = new Bundle();
        args.putString("str_content", strContent);
        args.putString("str_title", strTitle);
        args.putInt("complete_count", completeCount);
        args.putInt("require_count", requireCount);
        args.putString("str_action", strAction);
        args.putString("str_action_unit", strActionUnit);
        args.putBoolean("bool_pop_up_show_badge", boolPopUpShowBadge);
        args.putString("str_badge_url", strBadgeUrl);
        args.putInt("mission_type", type);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        strContent = getArguments().getString("str_content");
        strTitle = getArguments().getString("str_title");
        completeCount = getArguments().getInt("complete_count");
        requireCount = getArguments().getInt("require_count");
        strAction = getArguments().getString("str_action");
        strActionUnit = getArguments().getString("str_action_unit");
        boolPopUpShowBadge = getArguments().getBoolean("bool_pop_up_show_badge");
        strBadgeUrl = getArguments().getString("str_badge_url");
        // The default of 0 applies only if the key is missing. Since newInstance always sets it, a
        // type of 0 takes the locked branch in onCreateView.
        missionType = getArguments().getInt("mission_type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_fragment_pop_up_special_mission_detail, container, false);

        TextView tvContent = (TextView) rootView.findViewById(R.id.dialog_fragment_pop_up_special_mission_detail_content);
        tvContent.setText(strContent);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.dialog_fragment_pop_up_special_mission_detail_title);
        tvTitle.setText(strTitle);
        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.pingfang_extralight), mContext));

        TextView tvAction = (TextView) rootView.findViewById(R.id.dialog_fragment_pop_up_special_mission_detail_action);

        TextView tvProgress = (TextView) rootView.findViewById(R.id.dialog_fragment_pop_up_special_mission_detail_progress);

        View ivSpot = (View) rootView.findViewById(R.id.dialog_fragment_pop_up_special_mission_detail_spot);

        ImageView ivBadge = (ImageView) rootView.findViewById(R.id.dialog_fragment_pop_up_special_mission_detail_badge);

        RelativeLayout rlContent = (RelativeLayout) rootView.findViewById(R.id.dialog_fragment_pop_up_special_mission_detail_special_mission_multiple_layout);

        ProgressBar pbMission = (ProgressBar) rootView.findViewById(R.id.dialog_fragment_pop_up_special_mission_detail_progress_bar);

        // Type 1 hides every progress element and shows only the badge.
        if (missionType == 1) {

            ivBadge.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.GONE);
            tvAction.setVisibility(View.GONE);
            ivSpot.setVisibility(View.GONE);
            pbMission.setVisibility(View.GONE);

            ivSpot.setVisibility(View.GONE);

            // The badge is loaded only for a non-empty URL, so a null or empty URL leaves the
            // image view unset by this code.
            if (strBadgeUrl != null && strBadgeUrl.length() > 0) {
                Glide.with(mContext).load(strBadgeUrl).into(ivBadge);
            }
        } else {

            // All progress views are made visible first. The branches below then hide the spot and
            // bar again for types other than 2, and hide the spot when progress is zero.
            ivBadge.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
            tvAction.setVisibility(View.VISIBLE);
            pbMission.setVisibility(View.VISIBLE);
            ivSpot.setVisibility(View.VISIBLE);

            if (missionType == 2) {

                // Percent done as a truncated int: 3 of 4 gives 3 * 100.0 / 4 = 75.0, set as 75,
                // and 1 of 3 gives 33.33, set as 33.
                int intProgress = (int) (completeCount * 100.0F / requireCount);
                pbMission.setProgress(intProgress);


                // The spot shows only once some progress exists, so 0 of 4 hides it.
                if (intProgress > 0) {

                    ivSpot.setVisibility(View.VISIBLE);
                } else {

                    ivSpot.setVisibility(View.GONE);
                }

                // The action text joins a fixed prefix, the action, the count and its unit with no
                // spaces between them; the progress text reads, for example, 3/4.
                tvAction.setText("已" + strAction + String.valueOf(completeCount) + strActionUnit);
                tvProgress.setText(String.valueOf(completeCount) + "/" + String.valueOf(requireCount));
            } else {

                ivSpot.setVisibility(View.GONE);
                pbMission.setVisibility(View.GONE);

                // Any type other than 1 or 2 gets fixed locked text and an empty progress label.
                tvAction.setText("未解鎖");
                tvProgress.setText("");
            }


        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();


        if (getDialog() != null) {
            // Removes the default window background behind the inflated layout.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // The size is fixed at 314 by 465 dp, converted to pixels for this screen; at a
            // density of 2.0 that is 628 by 930 pixels, truncated by the int cast. It is set in
            // onResume because the dialog window exists by then.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        314, getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        465, getResources().getDisplayMetrics());
            getDialog().getWindow().setLayout(width, height);
        }

    }
}
