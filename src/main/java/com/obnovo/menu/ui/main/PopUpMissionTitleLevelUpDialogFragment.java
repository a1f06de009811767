/*
 * Shows a one-button dialog with no title bar and hard-coded body and button text, sized to 314 by
 * 500 dp on a transparent window. Creating the dialog also switches the host activity's window to
 * fullscreen, and nothing here clears that flag. Pressing the button reports 1 to the optional
 * Listener and then dismisses the dialog.
 */
package com.obnovo.menu.ui.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

public class PopUpMissionTitleLevelUpDialogFragment extends DialogFragment {

    public interface Listener {
        public void returnData(int type);
    }

    /**
     * Set in onAttach and used for the typeface lookup in onCreateView.
     */
    public Context mContext;
    public Listener mListener;

    public void setListener(Listener l) {
        mListener = l;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fullscreen flag on the host activity's window, not on the dialog's window, so
        // it stays in effect after the dialog closes.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_fragment_missonaccout_leveluptitle, container, false);

        // The body view reuses the tv_dialog_menuday_content id inside this layout, and its text
        // is set in code rather than from a resource.
        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_dialog_menuday_content);
        tvContent.setText("您的升級任務達成升級條件，可以轉換職等囉!");

        TextView btnGoAchievement = (TextView) rootView.findViewById(R.id.btn_go_achievement_system);
        TextView doTitle = (TextView) rootView.findViewById(R.id.tv_dialog_title);

        Typeface face = FontCache.get(mContext.getString(R.string.font_path), mContext);
        btnGoAchievement.setTypeface(face);
        doTitle.setTypeface(face);

        btnGoAchievement.setText("前往成就系統");
        btnGoAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 1 to the listener, and only when a listener was set, because a recreated
                // fragment loses it.
                if (mListener != null){
                    mListener.returnData(1);
                }

                getDialog().dismiss();
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // 314 by 500 dp is converted to pixels for the current density, for example 942 by
            // 1500 px at density 3.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics()));
        }
    }
}
