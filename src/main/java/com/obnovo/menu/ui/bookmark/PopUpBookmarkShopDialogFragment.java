/*
 * A small untitled pop-up with one delete option for a bookmarked shop. Tapping it reports 0 to
 * the listener set through setListener and then closes the dialog. The dialog width is set on each
 * resume, at 160dp when the locale language is Chinese and 220dp otherwise, with height wrapping
 * the content.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;

public class PopUpBookmarkShopDialogFragment extends DialogFragment {

    /**
     * Can be null. The click handler then only dismisses the dialog.
     */
    public Listener mListener;
    public Context mContext;

    public void setListener(Listener listener){
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Removes the dialog's title bar. It is requested here, before the dialog's content is
        // shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_bookmark_shop_pop_up, container, false);

        TextView tvDelete = (TextView) view.findViewById(R.id.delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // 0 is the only value this dialog ever reports and stands for the delete
                    // choice.
                    mListener.returnData(0);
                }
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {

            // Window size is applied here rather than in onCreateView and is reapplied on every
            // resume. The width is in dp converted to pixels, and the height wraps the content.
            if (MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
                float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
                getDialog().getWindow().setLayout((int)width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else {
                float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics());
                getDialog().getWindow().setLayout((int)width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    public interface Listener {
        void returnData(int number);
    }
}
