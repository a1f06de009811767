/*
 * Shows a centred pop-up announcing the weekly ranking. Its message text is built from rank,
 * previousRank and bonuts, all carried in the arguments bundle. newInstance stores the three ints,
 * onCreate reads them back, and onCreateView picks one of four message forms by rank. Tapping the
 * action area reports code 1 and closes the dialog, and onResume fixes the window at 314 by 450
 * dp.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

public class PopUpWeeklyRankDialogFragment extends DialogFragment {

    public Context mContext;
    /**
     * Missing bundle keys read back as 0, so a fragment not built by newInstance shows rank 0.
     */
    public int rank = 0;
    public int previousRank = 0;
    public int bonuts = 0;
    public Listener mListener;

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public static PopUpWeeklyRankDialogFragment newInstance(int rank, int previousRank, int bonuts) {
        PopUpWeeklyRankDialogFragment myFragment = new PopUpWeeklyRankDialogFragment();

        Bundle args = new Bundle();
        args.putInt("rank", rank);
        args.putInt("previous_rank", previousRank);
        args.putInt("bonuts", bonuts);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rank = getArguments().getInt("rank");
        previousRank = getArguments().getInt("previous_rank");
        bonuts = getArguments().getInt("bonuts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.layout_popup_weekly_rank, container, false);

        // These ids look up views inside the weekly rank layout inflated above.
        final TextView tvTitle = rootView.findViewById(R.id.tv_tv_special_mission_dialog_title);
        final TextView tvContent = rootView.findViewById(R.id.tv_tv_special_mission_dialog_content);
        final RelativeLayout rlAction = rootView.findViewById(R.id.rl_dialog_special_mission_action);


        tvTitle.setText("排行榜新出爐");
        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_chinese_bold), mContext));

        // Ranks above 1000 only mention places gained when the rank number dropped. For example,
        // previousRank 1500 and rank 1200 give 300 places. An equal or worse rank gets the
        // encouragement text instead.
        if (rank > 1000) {
            if (rank < previousRank) {
                tvContent.setText("你上週總共得到了" + bonuts +"個棒果，進步了" + (previousRank - rank) + "名，每週前10名都會得到棒果獎勵，一起加油吧！");
            }
            else {
                tvContent.setText("你上週總共得到了" + bonuts +"個棒果，這週也努力探險，一起成為最懂吃的人吧！");
            }
        }
        else if (rank >= 1 && rank <= 10) {
            tvContent.setText("你上週的排名是" + rank +"名，由於你的認真付出而得到 50 個棒果，美食城有你真好！");
        }
        else {
            tvContent.setText("你上週的排名是" + rank +"名，總共得到了" + bonuts +"個棒果，每週前10名都會得到棒果獎勵哦，繼續努力探險吧！");
        }

        TextView tvAction = rootView.findViewById(R.id.tv_tv_special_mission_dialog_action);
        tvAction.setText("即時排行榜");
        tvAction.setTypeface(FontCache.get(mContext.getString(R.string.font_chinese_bold), mContext));

        // The click is attached to the surrounding layout, so the whole action area responds, not
        // just the text.
        rlAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.returnData(1);

                getDialog().dismiss();
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            // At density 2.0 these dp values give a window of 628 by 900 pixels.
            int fragmentWidth = 314;

            int fragmentHeight = 450;


            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);


            int width = (int)
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            fragmentWidth,
                            getResources().getDisplayMetrics()
                    );

            int height = (int)
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            fragmentHeight,
                            getResources().getDisplayMetrics()
                    );

            getDialog().getWindow().setLayout(width, height);
        }
    }

    /**
     * Receives the action code. This dialog only sends 1.
     */
    public interface Listener {
        void returnData(int action);
    }
}
