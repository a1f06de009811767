/*
 * Shows a fixed-size confirmation dialog with an email address in its title and reports the user's
 * choice. newInstance puts the address in the argument bundle, onCreate reads it into strEmail,
 * and onCreateView places it in the title view and wires two buttons. Confirm calls the Listener
 * with 0 and then dismisses, while cancel only dismisses, so the listener hears nothing on cancel.
 * onResume sets the window size once the dialog exists. setListener must be called before the user
 * taps confirm, or the tap only closes the dialog.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

public class PopUpSignUpSameEmailDialogFragment extends DialogFragment {

    public Context mContext;
    public Listener mListener;

    /**
     * Starts empty, and onCreate replaces it with the bundled value, or with empty when the key is
     * absent.
     */
    public String strEmail = "";

    public void setListener(Listener listener){
        mListener = listener;
    }

    /**
     * The address goes through the argument bundle rather than a field, so the framework can
     * rebuild the fragment with the same value.
     */
    public static PopUpSignUpSameEmailDialogFragment newInstance(String strEmail){
        PopUpSignUpSameEmailDialogFragment fragmentDemo = new PopUpSignUpSameEmailDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_email", strEmail);
        fragmentDemo.setArguments(args);
        return fragmentDemo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Saved here for the font and string lookups in onCreateView, which runs after attach.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() holds a bundle only when the fragment was made through newInstance, and
        // the empty default covers a bundle without the key.
        strEmail = getArguments().getString("str_email", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Title suppression has to be requested before the dialog's content is shown, which is why
        // it happens while the view is built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_pop_up_sign_up_same_email, container, false);
        Typeface font = FontCache.get(mContext.getString(R.string.font_gilroy_bold), mContext);

        Typeface fontGilroy = FontCache.get(mContext.getString(R.string.font_gilroy_medium), mContext);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_pop_up_tag_detail_title);
        TextView tvTitle2 = (TextView) v.findViewById(R.id.tv_title1);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_pop_up_sign_up_shared_list_content);
        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_pop_up_confirm);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_pop_up_cancel);

        // The bold face goes on all five views first, then the medium face replaces it on the
        // title only, so the order of these two blocks decides the title's font.
        if (font != null){
            tvTitle.setTypeface(font);
            tvContent.setTypeface(font);
            tvConfirm.setTypeface(font);
            tvCancel.setTypeface(font);
            tvTitle2.setTypeface(font);
        }

        if (fontGilroy != null){
            tvTitle.setTypeface(fontGilroy);
        }

        // The title view shows the passed email, not a fixed heading.
        tvTitle.setText(strEmail);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    // 0 is the only code this dialog sends, so a receiver can treat any call as a
                    // confirm.
                    mListener.returnData(0);
                }

                if (PopUpSignUpSameEmailDialogFragment.this.getDialog() != null){
                    PopUpSignUpSameEmailDialogFragment.this.getDialog().dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PopUpSignUpSameEmailDialogFragment.this.getDialog() != null){
                    PopUpSignUpSameEmailDialogFragment.this.getDialog().dismiss();
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();

        if (getDialog() != null){
            // A transparent window background lets only the inflated layout's own background show.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Converts 328 dp by 366 dp to pixels for the current density, so at density 2.0 the
            // window is 656 by 732 px.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 328, getResources().getDisplayMetrics()); //328 is final canvas width
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 366, getResources().getDisplayMetrics()); //366 is final canvas height
            getDialog().getWindow().setLayout(width, height);
        }
    }

    public interface Listener{
        void returnData(int type);
    }
}
