/*
 * Shows a fixed-size dialog with a title, body text and an optional icon whose drawable, size and
 * offset are picked by a type string. newInstance stores the four inputs in the fragment's
 * arguments Bundle, and onCreate copies them into fields, so the same values return when the
 * system re-creates the fragment from those arguments. onCreateView then inflates the layout,
 * applies the thin font, fills the texts and, for six known type strings, sizes and places the
 * icon; any other type hides it. onResume clears the window background and fixes the window size
 * in density-independent pixels.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

/**
 * The fields start as empty strings and false and are overwritten in onCreate; onCreateView reads
 * them, so it relies on onCreate having run first, as the fragment lifecycle orders it.
 */
public class PopUpDailyDetailDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and used for fonts, strings and display metrics, so it is null until the
     * fragment is attached.
     */
    public Context mContext;
    public String strContent = "", strTitle = "", strType = "";
    public boolean boolComplete = false;

    /**
     * The keys written here must match those read in onCreate; renaming one side alone leaves the
     * field at the Bundle default, null for the strings and false for the flag.
     */
    public static PopUpDailyDetailDialogFragment newInstance(String strContenttemp, String strTitletemp, String strTypetemp, boolean boolCompletetemp) {
        PopUpDailyDetailDialogFragment fragment = new PopUpDailyDetailDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_content", strContenttemp);
        args.putString("str_title", strTitletemp);
        args.putString("str_type", strTypetemp);
        args.putBoolean("bool_complete", boolCompletetemp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Reads the arguments set by newInstance; getArguments() is only non-null when the fragment
     * was given arguments, as newInstance does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        strContent = getArguments().getString("str_content");
        strTitle = getArguments().getString("str_title");
        strType = getArguments().getString("str_type");
        boolComplete = getArguments().getBoolean("bool_complete");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The no-title feature must be requested before the dialog's content view is set, and
        // DialogFragment sets it from the view this method returns, so the request has to come
        // here or earlier.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.popup_daily_achieve_complete, container, false);

        TextView tvDetailTitle = (TextView) rootView.findViewById(R.id.create_score_detail_title);
        TextView tvDetailContent = (TextView) rootView.findViewById(R.id.create_text_content);
        TextView tvNotice = (TextView) rootView.findViewById(R.id.create_register_notice);
        ImageView ivIcon = (ImageView) rootView.findViewById(R.id.iv_daily_achieve_complete_icon);

        // Only the title and the notice get the thin font; the content text keeps the typeface
        // from the layout.
        tvDetailTitle.setTypeface(FontCache.get(mContext.getString(R.string.thin_font), mContext));
        tvNotice.setTypeface(FontCache.get(mContext.getString(R.string.thin_font), mContext));

        tvDetailTitle.setText(strTitle);
        tvDetailContent.setText(strContent);

        // Each branch below repeats the same steps: set width and height, write them back, set
        // left and top margins, set the drawable, crop it to fill and show the view. The match is
        // exact and case-sensitive, so "Post" falls through to the final else.
        if (strType.equals("post")) {
            // The cast needs the icon's parent in the layout to be a RelativeLayout.
            // applyDimension turns dp into pixels and the int cast truncates: at density 1.5, 124
            // dp gives 186 px and 113 dp gives 169.5, stored as 169.
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            rlParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 124, mContext.getResources().getDisplayMetrics());
            rlParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 113, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(rlParams);

            // RelativeLayout.LayoutParams extends MarginLayoutParams, so this cast reaches the
            // same params object just set back, and the margins are added alongside the new width
            // and height rather than replacing them.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams();
            mlp.leftMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 95, mContext.getResources().getDisplayMetrics());
            mlp.topMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(mlp);

            ivIcon.setImageResource(R.drawable.icon_daily_post);
            // CENTER_CROP scales the drawable to cover the whole box and trims what overflows, so
            // a picture whose shape differs from 124 by 113 dp loses its edges instead of being
            // letter-boxed.
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivIcon.setVisibility(View.VISIBLE);
        } else if (strType.equals("follow")) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            rlParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 127, mContext.getResources().getDisplayMetrics());
            rlParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 144, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(rlParams);

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams();
            mlp.leftMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 102, mContext.getResources().getDisplayMetrics());
            mlp.topMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 128, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(mlp);

            ivIcon.setImageResource(R.drawable.icon_daily_follow);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivIcon.setVisibility(View.VISIBLE);
        } else if (strType.equals("bookmark")) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            rlParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 97, mContext.getResources().getDisplayMetrics());
            rlParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 141, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(rlParams);

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams();
            mlp.leftMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 113, mContext.getResources().getDisplayMetrics());
            mlp.topMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 136, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(mlp);

            ivIcon.setImageResource(R.drawable.icon_daily_bookmark);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivIcon.setVisibility(View.VISIBLE);
        } else if (strType.equals("like")) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            rlParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 141, mContext.getResources().getDisplayMetrics());
            rlParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 141, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(rlParams);

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams();
            mlp.leftMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 95, mContext.getResources().getDisplayMetrics());
            mlp.topMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 151, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(mlp);

            ivIcon.setImageResource(R.drawable.icon_daily_like);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivIcon.setVisibility(View.VISIBLE);
        } else if (strType.equals("comment")) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            rlParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 147, mContext.getResources().getDisplayMetrics());
            rlParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 115, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(rlParams);

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams();
            mlp.leftMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 90, mContext.getResources().getDisplayMetrics());
            mlp.topMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 162, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(mlp);

            ivIcon.setImageResource(R.drawable.icon_daily_comment);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivIcon.setVisibility(View.VISIBLE);
        } else if (strType.equals("search")) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            rlParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 148, mContext.getResources().getDisplayMetrics());
            rlParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 116, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(rlParams);

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams();
            mlp.leftMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 100, mContext.getResources().getDisplayMetrics());
            mlp.topMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 151, mContext.getResources().getDisplayMetrics());
            ivIcon.setLayoutParams(mlp);

            ivIcon.setImageResource(R.drawable.icon_daily_search);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * getDialog() is null when the fragment is not shown as a dialog, hence the check. The
     * transparent background leaves only the inflated layout's own drawing visible, and setLayout
     * fixes the window at 314 by 480 dp, for example 942 by 1440 px at density 3.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics()));
        }
    }
}
