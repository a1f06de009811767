/*
 * Shows a fixed dialog with a title, description, image and one button, whose texts and image come
 * from the Achieve row named "Lv99", loaded in the background. It takes no arguments; its only
 * outside link is the Listener, which the button calls with 0 before dismissing the dialog.
 * onResume clears the window background and sizes the window to 314 by 500 dp.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class PopUpGetLv99CertiDialogFragment extends DialogFragment {

    public Context mContext;
    public ImageView ivCertification;

    /**
     * returnData receives a code for the action taken; the only call in this class passes 0, from
     * the button.
     */
    public interface Listener {
        void returnData(int logic);
    }
    /**
     * A plain field, not kept in arguments or saved state, so it is null unless setListener was
     * called on this very instance; in that case the button only dismisses.
     */
    public Listener mListener;

    public void setListener(Listener listener) {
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.popup_get_lv99_certification, container, false);

        ivCertification = (ImageView) rootView.findViewById(R.id.iv_certification);
        final TextView tvButton = (TextView) rootView.findViewById(R.id.tv_lv99_get_certification_button);

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears of the tap before the dismiss, while the dialog is still
                // showing.
                if (mListener != null) {
                    mListener.returnData(0);
                }
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        // Final so the query callback below can write to them after this method returns.
        final TextView tvTitle = (TextView) rootView.findViewById(R.id.create_score_detail_title);
        final TextView tvContent = (TextView)rootView.findViewById(R.id.create_text_content);

        // Only the button and the title get the thin font; the description keeps the layout's
        // typeface.
        tvButton.setTypeface(FontCache.get(mContext.getString(R.string.thin_font), mContext));
        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.thin_font), mContext));

        // Each field is applied only if the row has it. On a query error, or once the dialog has left
        // its activity (closed or turned), the layout's own text and image stay.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Achieve");
        query.whereEqualTo("achieveName", "Lv99");

        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null && isAdded()) {

                    if (object.containsKey("achieveDisplayname")) {
                        String displayName = object.getString("achieveDisplayname");
                        tvTitle.setText(displayName);
                    }
                    if (object.containsKey("achieveDescription")) {
                        String description = object.getString("achieveDescription");
                        tvContent.setText(description);
                    }
                    if (object.containsKey("missionImage")) {
                        ParseFile image = object.getParseFile("missionImage");
                        //load image
                        Glide.with(mContext)
                                .load(image.getUrl())
                                .into(ivCertification);
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Reapplied on each resume; getDialog() is null when the fragment is not shown as a dialog,
     * and the 500 dp height becomes, for example, 1500 px at density 3.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics()));
        }
    }
}
