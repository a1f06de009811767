/*
 * Shows a fixed-size dialog with a title, a scrollable message and two buttons, with the text
 * passed to newInstance. Both strings go through the argument bundle, are read into fields in
 * onCreate and placed in views in onCreateView. The store button calls the Listener with 0 and
 * dismisses, while close only dismisses. onResume gives the window a transparent background and a
 * size of 314 by 360 dp.
 */
package com.obnovo.menu.ui.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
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

public class PopUpUpdateAppVersionDialogFragment extends DialogFragment {

    public Context mContext;
    public Listener mListener;

    public String strTitle = "";
    public String strContent = "";

    public void setListener(Listener listener){
        mListener = listener;
    }

    public static PopUpUpdateAppVersionDialogFragment newInstance(String strTitle, String strContent){
        PopUpUpdateAppVersionDialogFragment fragmentDemo = new PopUpUpdateAppVersionDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_title", strTitle);
        args.putString("str_content", strContent);
        fragmentDemo.setArguments(args);
        return fragmentDemo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No default is given, so a missing key leaves the field null.
        strContent = getArguments().getString("str_content");
        strTitle = getArguments().getString("str_title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_update_app_version, container, false);
        // One medium face is used for the title and both buttons, and the message keeps the
        // layout's font.
        Typeface font = FontCache.get(mContext.getString(R.string.font_poppins_medium), mContext);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_pop_up_tag_detail_title) ;
        tvTitle.setTypeface(font);
        tvTitle.setText(strTitle);

        TextView tvContent = (TextView) v.findViewById(R.id.tv_pop_up_sign_up_shared_list_content);
        tvContent.setText(strContent);
        // Lets a long message scroll inside its view instead of being cut off, since onResume
        // fixes the window height.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView tvClose = (TextView) v.findViewById(R.id.tv_cancel);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PopUpUpdateAppVersionDialogFragment.this.getDialog() != null){
                    PopUpUpdateAppVersionDialogFragment.this.getDialog().dismiss();
                }
            }
        });

        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_store);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    // 0 is the only code this dialog sends, and it is sent before the dismiss.
                    mListener.returnData(0);
                }

                if (PopUpUpdateAppVersionDialogFragment.this.getDialog() != null){
                    PopUpUpdateAppVersionDialogFragment.this.getDialog().dismiss();
                }
            }
        });

        tvClose.setTypeface(font);
        tvConfirm.setTypeface(font);
        return v;
    }

    @Override
    public void onResume() {

        super.onResume();

        if (getDialog() != null){
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // 314 by 360 dp, which at density 3.0 is 942 by 1080 px.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()); //314 is final canvas width
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, getResources().getDisplayMetrics()); //360 is final canvas height
            getDialog().getWindow().setLayout(width, height);
        }
    }

    public interface Listener{
        void returnData(int type);
    }
}
