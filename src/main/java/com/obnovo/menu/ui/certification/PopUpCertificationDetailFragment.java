/*
 * Shows a full-screen, untitled dialog with a certification's title, description and, if earned,
 * its photo. newInstance packs these values into the fragment arguments under fixed keys.
 * onCreateView reads them back by the same keys and fills the views, and a tap on the layout
 * dismisses the dialog. onResume makes the window transparent and sizes it to the display. On
 * dismissal the event is passed on to the host activity when that activity listens for dismissals.
 */
package com.obnovo.menu.ui.certification;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.squareup.picasso.Picasso;

public class PopUpCertificationDetailFragment extends DialogFragment {
    RelativeLayout rootLayout;
    Context mContext;
    String strObjectID;
    boolean boolGetCerti;
    String strObjectTitle;
    String strObjectContent;
    String strPhotoUrl;

    /**
     * Arguments go into a Bundle rather than fields so they survive the fragment being recreated;
     * each key here must match the one read in onCreateView.
     */
    public static PopUpCertificationDetailFragment newInstance(String strObjectID, boolean boolGetCerti, String strTitle, String strContent, String strPhotoUrl) {
        PopUpCertificationDetailFragment fragment = new PopUpCertificationDetailFragment();
        Bundle args = new Bundle();
        args.putString("str_certification_object_id", strObjectID);
        args.putBoolean("bool_get_certi", boolGetCerti);
        args.putString("str_content", strContent);
        args.putString("str_photo_url", strPhotoUrl);
        args.putString("str_title", strTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for onCreateView, which runs after onAttach and uses this context for the fonts and
        // for the image loading.
        this.mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must be requested before the dialog's content is shown, which is why it comes before the
        // view is built and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.pop_up_certi_detail, container, false);

        strObjectID = getArguments().getString("str_certification_object_id");
        boolGetCerti = getArguments().getBoolean("bool_get_certi", false);
        strObjectContent = getArguments().getString("str_content");
        strPhotoUrl = getArguments().getString("str_photo_url");
        strObjectTitle = getArguments().getString("str_title");

        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout_certi_detail);
        ImageView goldAchiImage = (ImageView) view.findViewById(R.id.certi_detail_image);
        TextView certiTitle = (TextView) view.findViewById(R.id.certi_detail_title);
        TextView certiDetailInfo = (TextView) view.findViewById(R.id.certi_detail_info);

        certiTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_bold), mContext));
        certiDetailInfo.setTypeface(FontCache.get(mContext.getString(R.string.font_bold), mContext));

        // A null title leaves the text empty and skips the border background, so the bordered
        // title only appears when a title was passed.
        if (strObjectTitle != null) {
            certiTitle.setText("" + strObjectTitle);
            certiTitle.setBackgroundResource(R.drawable.border_style_certi_title);
        } else {
            certiTitle.setText("");
        }

        if (strObjectContent != null){
            certiDetailInfo.setText("" + strObjectContent);
        } else {
            certiDetailInfo.setText("");
        }

        // Load photo if get certification
        if (boolGetCerti && strPhotoUrl != null && strPhotoUrl.length() > 0) {
            Picasso.with(mContext).load(strPhotoUrl).into(goldAchiImage);
        } else {
            // Runs when the certification is not earned or the URL is null or empty, leaving the
            // image view blank.
            goldAchiImage.setImageBitmap(null);
        }

        // The listener sits on the inflated root, so a tap anywhere on the layout that no child
        // consumes closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is null when the fragment is not shown as a dialog, so the window setup is
        // skipped then.
        if(getDialog() != null){
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            // Width and height come from the current display metrics, for example 1080 by 1920
            // pixels on such a screen, so the transparent window covers the whole display.
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();

        // Only an activity implementing OnDismissListener is told; any other host ignores the
        // dismissal.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
