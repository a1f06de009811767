/*
 * Shows a row of photo-adjustment buttons for the multi-photo editor and passes each tap on to the
 * hosting MultiPhotoEditActivity. onAttach keeps the context, and onCreateView inflates the
 * layout, gets the Firebase Analytics instance and wires one click listener per button. onResume
 * reports the screen name. Each listener first sends an analytics event through
 * SendGoogleAnalytics and then calls the matching adjust method on the activity, so the fragment
 * holds no image state of its own.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MultiPostAdjustFragment extends Fragment {

    /**
     * Assigned in onCreateView, which the fragment lifecycle runs before onResume reads it.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Kept from onAttach. Every click handler casts it to MultiPhotoEditActivity, so the fragment
     * must be attached to that activity, or a tap throws ClassCastException.
     */
    public Context mContext;
    public ImageButton btnAdjustReset, btnAdjustBrightness, btnAdjustContrast, btnAdjustFilllight, btnAdjustSaturation
            , btnAdjustSharpen, btnAdjustVignette, btnAdjustTemperature;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        this.mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.multi_post_adjust_fragment, container, false);

        // mContext is already set here, since onAttach runs before onCreateView.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        btnAdjustReset = (ImageButton) rootView.findViewById(R.id.adjust_reset_button);
        btnAdjustBrightness = (ImageButton) rootView.findViewById(R.id.adjust_brightness_button);
        btnAdjustContrast = (ImageButton) rootView.findViewById(R.id.adjust_contrast_button);
        btnAdjustFilllight = (ImageButton) rootView.findViewById(R.id.adjust_fillLight_button);
        btnAdjustSaturation = (ImageButton) rootView.findViewById(R.id.adjust_saturation_button);
        btnAdjustSharpen = (ImageButton) rootView.findViewById(R.id.adjust_sharpen_button);
        btnAdjustVignette = (ImageButton) rootView.findViewById(R.id.adjust_vignette_button);
        // The temperature field is bound to the monochrome button id. Its listener below logs
        // "Temperature Button" and calls adjustMonoChrome.
        btnAdjustTemperature = (ImageButton) rootView.findViewById(R.id.adjust_monoChrome_button);

        btnAdjustReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Reset Button");
                ((MultiPhotoEditActivity)mContext).adjustReset();
            }
        });

        btnAdjustBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Brightness Button");
                ((MultiPhotoEditActivity)mContext).adjustBrightness();
            }
        });

        btnAdjustContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Contrast Button");
                ((MultiPhotoEditActivity)mContext).adjustContrast();
            }
        });

        btnAdjustFilllight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fill-light button is reported and handled as colour balance.
                SendGoogleAnalytics("Color Balance Button");
                ((MultiPhotoEditActivity)mContext).adjustColorBalance();
            }
        });

        btnAdjustSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Saturation Button");
                ((MultiPhotoEditActivity)mContext).adjustSaturation();
            }
        });

        btnAdjustSharpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Sharpen Button");
                ((MultiPhotoEditActivity)mContext).adjustSharpness();
            }
        });

        btnAdjustVignette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Vignette Button");
                ((MultiPhotoEditActivity)mContext).adjustVignette();
            }
        });

        btnAdjustTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Temperature Button");
                ((MultiPhotoEditActivity)mContext).adjustMonoChrome();
            }
        });

        return rootView;
    }

    /**
     * Each event uses the fixed sub-category and the type "Click"; only the action label differs
     * per button. For example, a brightness tap passes mContext, "New Photo Adjust ver2",
     * "Brightness Button" and "Click" to MenuUtils.getFirebaseAnalyticsBundle.
     */
    public final void SendGoogleAnalytics(String action){


        String subCategory = "New Photo Adjust ver2";
        MenuUtils.getFirebaseAnalyticsBundle(mContext, subCategory, action, "Click");
    }

    @Override
    public void onResume(){

        super.onResume();

        // The screen report is skipped when no activity is attached.
        if (getActivity() != null) {
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "MultiPostAdjustFragment", null);
        }
    }
}
