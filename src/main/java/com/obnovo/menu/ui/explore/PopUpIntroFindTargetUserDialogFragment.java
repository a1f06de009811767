/*
 * Shows a three-step introduction dialog, and one counter, introIndex, decides which step is
 * visible. onCreateView inflates and binds the views, applies the medium font when it loads, and
 * renders step 0. It then wires the done button to advance the counter and redraw until step 2,
 * after which the button dismisses the dialog. setIntroDetail maps the counter to the title text,
 * the button label and which layouts are visible. The close icon dismisses at any step, and
 * onResume sizes the window to 330 by 514 dp over a transparent background.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

public class PopUpIntroFindTargetUserDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the string and
     * font lookups there can use it.
     */
    public Context mContext;

    public RelativeLayout introLayout;
    public RelativeLayout detailLayout;
    public RelativeLayout introPageTwoLayout;
    public RelativeLayout introPageThreeLayout;

    public TextView tvDone;
    public TextView tvDetailTitle;

    public TextView tvPageTwoRowOnetitle;
    public TextView tvPageTwoRowTwotitle;
    public TextView tvPageTwoRowThreetitle;

    /**
     * Current step, from 0 to 2; only the done button changes it, and setIntroDetail reads it to
     * choose what to show.
     */
    public int introIndex = 0;

    /**
     * Stays null when FontCache returns no typeface, in which case every text view keeps its
     * layout font.
     */
    public Typeface tfNotoSansMedium;

    public PopUpIntroFindTargetUserDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The title bar is removed here because a window feature has to be requested before the
        // dialog receives its content view, which happens after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.pop_up_intro_find_target_user, container, false);

        introLayout = view.findViewById(R.id.rl_intro_target_user);
        detailLayout = view.findViewById(R.id.rl_detail_target_user);

        tvDone = view.findViewById(R.id.tv_done_target_user);
        tvDetailTitle = view.findViewById(R.id.tv_detail_title_target_user);
        ImageView ivClose = view.findViewById(R.id.iv_intro_close);
        introPageTwoLayout = view.findViewById(R.id.rl_intro_two_target_user);
        introPageThreeLayout = view.findViewById(R.id.rl_intro_three_target_user);

        tvPageTwoRowOnetitle = view.findViewById(R.id.tv_page_two_row_one_title_target_user);
        tvPageTwoRowTwotitle = view.findViewById(R.id.tv_page_two_row_two_title_target_user);
        tvPageTwoRowThreetitle = view.findViewById(R.id.tv_page_two_row_three_title_target_user);

        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.font_notosans_medium), mContext);
        if (tfNotoSansMedium != null){
            tvDone.setTypeface(tfNotoSansMedium);
            tvDetailTitle.setTypeface(tfNotoSansMedium);

            tvPageTwoRowOnetitle.setTypeface(tfNotoSansMedium);
            tvPageTwoRowTwotitle.setTypeface(tfNotoSansMedium);
            tvPageTwoRowThreetitle.setTypeface(tfNotoSansMedium);
        }

        // Draws step 0 before any listener exists, so the first frame already shows the intro page
        // and button label.
        setIntroDetail();

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting at 0, the first two taps raise introIndex to 1 and then 2 and redraw;
                // the third tap dismisses. Because step 2 dismisses instead of incrementing,
                // setIntroDetail never sees a value above 2.
                if (introIndex >= 2){
                    //finish this dialog
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }else {
                    introIndex = introIndex + 1;
                    setIntroDetail();
                }
            }
        });

        // Dismisses without changing introIndex, whatever step is showing.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        return view;
    }

    /**
     * Step 0 shows introLayout and hides detailLayout. Steps 1 and 2 share detailLayout and the
     * same hard-coded title, and differ only in which inner page is visible and in the button
     * label. Any other index leaves every view as it was.
     */
    public final void setIntroDetail(){
        if (introIndex == 0){
            tvDetailTitle.setText("打開寶箱吧！");
            tvDone.setText(mContext.getString(R.string.intro_done));

            introLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        }else if (introIndex == 1){
            tvDetailTitle.setText("尋寶辦法");
            tvDone.setText(mContext.getString(R.string.intro_next));

            introLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            introPageTwoLayout.setVisibility(View.VISIBLE);
            introPageThreeLayout.setVisibility(View.GONE);
        }else if (introIndex == 2){
            tvDetailTitle.setText("尋寶辦法");
            tvDone.setText(mContext.getString(R.string.intro_finish));

            introLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            introPageTwoLayout.setVisibility(View.GONE);
            introPageThreeLayout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog window exists by onResume, so the background and fixed size are applied here.
        // They replace the window's default frame and wrap-content size.
        if (getDialog() != null){
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // dp becomes pixels for the current density; at density 2.0, 330 dp gives 660 px and
            // 514 dp gives 1028 px, with the int cast dropping any fraction.
            int width = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, getResources().getDisplayMetrics());
            int height = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 514, getResources().getDisplayMetrics());

            getDialog().getWindow().setLayout(width, height);
        }
    }
}
