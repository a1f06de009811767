/*
 * Shows a fixed-size confirmation dialog with no title bar, whose title, body and two button
 * labels come from the arguments set by newInstance. onCreate copies the strings out of the
 * arguments bundle, and onCreateView places them into the inflated views, giving the title and
 * buttons a cached custom typeface. The yes button reports 0 through the optional Listener and
 * then dismisses, while the no button only dismisses.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

public class PopUpMENUdayDialogFragment extends DialogFragment {

    /**
     * Receives a type code; this dialog only ever sends 0, from the yes button.
     */
    public interface Listener {
        public void returnData(int type);
    }

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, where it is needed
     * for the font lookup.
     */
    public Context mContext;
    public Listener mListener;

    /**
     * The listener is held in a plain field, not in the arguments, so a dialog the framework
     * recreates has a null listener and its yes button only dismisses.
     */
    public void setListener(Listener l) {
        mListener = l;
    }

    /**
     * These empty defaults are replaced in onCreate by the values from the arguments.
     */
    public String strTitle = "";
    public String strContent = "";
    public String strYes = "";
    public String strNo = "";

    /**
     * Storing the texts in the arguments bundle lets them survive the framework recreating the
     * fragment, which a plain field would not.
     */
    public static PopUpMENUdayDialogFragment newInstance(String strTitle, String strContent, String strYes, String strNo) {

        PopUpMENUdayDialogFragment pag = new PopUpMENUdayDialogFragment();
        Bundle b = new Bundle();
        b.putString("str_title", strTitle);
        b.putString("str_content", strContent);
        b.putString("str_yes", strYes);
        b.putString("str_no", strNo);
        pag.setArguments(b);
        return pag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle, so the dialog must be built with newInstance and not with
        // the bare constructor.
        strContent = this.getArguments().getString("str_content");
        strTitle = this.getArguments().getString("str_title");
        strYes = this.getArguments().getString("str_yes");
        strNo = this.getArguments().getString("str_no");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Removes the dialog's title bar before the content is inflated so only the custom
        // layout's title shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_fragment_menu_day, container, false);
        Typeface face = FontCache.get(mContext.getString(R.string.font_path), mContext);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        tvTitle.setTypeface(face);
        tvTitle.setText(strTitle);

        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_dialog_menuday_content);
        tvContent.setText(strContent);

        TextView btnNo = (TextView) rootView.findViewById(R.id.btn_no);
        btnNo.setText(strNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });

        TextView btnYes = (TextView) rootView.findViewById(R.id.btn_yes);
        btnYes.setText(strYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is notified before dismissing, and the null check keeps yes working
                // when no listener was set.
                if (mListener != null)
                    mListener.returnData(0);

                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });

        btnNo.setTypeface(face);
        btnYes.setTypeface(face);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is applied in onResume, when the dialog window exists. 314 by 467 dp is
        // converted to pixels, which gives 628 by 934 px at density 2, and the transparent
        // background lets the layout's own shape show.
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 467, getResources().getDisplayMetrics()));
        }
    }
}
