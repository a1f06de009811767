/*
 * Shows a popup with a title, content text, an optional photo and a link that opens the photo in
 * SearchPhotoPageViewActivity. newInstance stores the four strings as fragment arguments, and
 * onCreate copies them into fields. onCreateView binds those fields to views and wires the link.
 * onCreateView and onResume both scale sizes by screen width over a 360dp baseline, so the photo
 * and the dialog window grow together.
 */
package com.obnovo.menu.ui.main;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.joooonho.SelectableRoundedImageView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class PopUpActivityDialog extends DialogFragment {

    private String strActivityTitle;
    private String strActivityContent;
    private String strActivityPhotoUrl;

    private String strActivityPhotoID;

    /**
     * Values go into the argument Bundle rather than fields, so the framework can restore them
     * when it recreates the fragment.
     */
    public static PopUpActivityDialog newInstance(String strActivityTitle, String strActivityContent, String strActivityPhotoID, String strActivityPhotoUrl)
    {
        PopUpActivityDialog popUpActivityDialog = new PopUpActivityDialog();
        Bundle args = new Bundle();
        args.putString("title", strActivityTitle);
        args.putString("content", strActivityContent);
        args.putString("photoID", strActivityPhotoID);
        args.putString("photoUrl", strActivityPhotoUrl);
        popUpActivityDialog.setArguments(args);

        return popUpActivityDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys read as empty strings, so the length checks in onCreateView do not see null
        // for them.
        strActivityTitle = getArguments().getString("title", "");
        strActivityContent = getArguments().getString("content", "");
        strActivityPhotoID = getArguments().getString("photoID", "");
        strActivityPhotoUrl = getArguments().getString("photoUrl", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_popup_menu_activity, container, false);

        TextView tvPhotoRestaurant = (TextView)v.findViewById(R.id.shop_name);
        tvPhotoRestaurant.setText(strActivityTitle);

        TextView tvPhotoDish = (TextView)v.findViewById(R.id.photo_dish);
        tvPhotoDish.setText(strActivityContent);

        TextView tvCheckActivity = (TextView)v.findViewById(R.id.photo_check_activity);

        tvCheckActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The activity gets the single ID both as photo_object_id and as a one-item
                // photo_id list, with currentNumber 0.
                if(strActivityPhotoID.length() > 0) {
                    String photoObjectID = strActivityPhotoID;
                    ArrayList<String> getPhotoId = new ArrayList<>();
                    getPhotoId.add(photoObjectID);
                    Intent startSearchPhoto = new Intent(getActivity(), SearchPhotoPageViewActivity.class);
                    startSearchPhoto.putExtra("photo_object_id", photoObjectID);
                    startSearchPhoto.putExtra("currentNumber", 0);
                    startSearchPhoto.putStringArrayListExtra("photo_id", getPhotoId);
                    startActivity(startSearchPhoto);
                }

                // Dismissal runs whether or not an ID was present, so tapping the link always
                // closes the popup.
                getDialog().dismiss();
            }
        });

        SelectableRoundedImageView imgPhoto = (SelectableRoundedImageView)v.findViewById(R.id.thumbnail_photo);

        // With an empty URL nothing is loaded, and the image view keeps whatever its layout sets.
        if (strActivityPhotoUrl.length() > 0) {
            Uri photoUri = Uri.parse(strActivityPhotoUrl);

            Glide.with(getActivity()).load(photoUri).into(imgPhoto);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float logicalDensity = metrics.density;
        // Example: density 3 on a 1080 px wide screen gives logicalWidth 360 and multiplier 1; a
        // 1440 px screen at density 3.5 gives about 411 and 1.143.
        float logicalWidth = metrics.widthPixels / metrics.density;
        float baseWidth = 360;
        float multiplier = logicalWidth / baseWidth;

        RelativeLayout.LayoutParams imagePhotoParams =(RelativeLayout.LayoutParams) imgPhoto.getLayoutParams();
        // The 0.5 rounds dp to pixels before scaling: density 3 and multiplier 1 give (int)(840.5)
        // = 840 px. The cast requires the photo's parent to be a RelativeLayout.
        imagePhotoParams.width = (int)(((280 * logicalDensity) + 0.5f) * multiplier);
        imagePhotoParams.height = (int)(((280 * logicalDensity) + 0.5f) * multiplier);
        imgPhoto.setLayoutParams(imagePhotoParams);

        RoundedImageView imgUserProfile = (RoundedImageView)v.findViewById(R.id.user_profile);


        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams)imgUserProfile.getLayoutParams();
        layoutParams.leftMargin = 0;
        // Places the profile image 25dp above the photo's bottom edge so the two overlap; with an
        // 840 px photo at density 3 the top margin is 840 - 75 = 765.
        layoutParams.topMargin = imagePhotoParams.height - (int)((25 * logicalDensity) + 0.5f);
        layoutParams.rightMargin = (int)((16 * logicalDensity) + 0.5f);
        layoutParams.bottomMargin = 0;
        imgUserProfile.setLayoutParams(layoutParams);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getDialog is null when the fragment is not shown as a dialog, and the window setup is
        // skipped then.
        if (getDialog()!=null)
        {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            float logicalDensity = metrics.density;
            float logicalWidth = metrics.widthPixels / metrics.density;
            float baseWidth = 360;
            float multiplier = logicalWidth / baseWidth;

            // Uses the same formula as the photo, so the window width equals the photo width;
            // density 3 on a 1080 px screen gives 840 x 1200 px.
            int width = (int)(((280 * logicalDensity) + 0.5f) * multiplier);
            int height = (int)(((400 * logicalDensity) + 0.5f) * multiplier);

            getDialog().getWindow().setLayout(width, height);
        }
    }
}
