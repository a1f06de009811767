/*
 * Inflates a title-less dialog layout, applies the app font from FontCache to its title and OK
 * button, and sizes the window each time the fragment resumes. The font lookup uses the context
 * saved in onAttach, which the fragment lifecycle runs before onCreateView.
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

/**
 * Shown once when a post finishes uploading during the MENU day campaign: it tells the user the
 * campaign post is done and points to the next campaign step, finding the target users.
 */
public class PopUpCompleteMENUDayPostDialogFragment extends DialogFragment {

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The no-title feature must be requested before the dialog's content is set, and that
        // happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_popup_complete_menu_day_post, container, false);

        // FontCache.get returns null when the asset cannot be loaded, and that null is passed to
        // both setTypeface calls below.
        Typeface face = FontCache.get(mContext.getString(R.string.font_path), mContext);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_complete_post_title);
        tvTitle.setTypeface(face);

        TextView btnOk = (TextView) rootView.findViewById(R.id.tv_complete_post_ok);
        btnOk.setTypeface(face);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDialog() is null when the fragment is not hosted as a dialog, so the tap does
                // nothing then.
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Replaces the dialog's default window background with a transparent one, so only the
            // inflated layout draws.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The width is 314dp converted with the screen density, e.g. 942px at density 3.0, and
            // the height wraps the content. Because this runs in onResume, the size is applied
            // again on every resume.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
