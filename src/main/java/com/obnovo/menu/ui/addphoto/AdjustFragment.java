/*
 * Hosts a row of photo adjustment buttons; each tap goes to the PhotoEditActivity that the
 * fragment is attached to, and the chosen tool is marked. onAttach stores the context, and
 * onCreateView inflates the layout, finds every ImageButton and registers its click listener. Each
 * handler sets the background of all seven tool buttons at once: the tapped tool gets its bold
 * orange icon and the other six their default icon. The reset handler gives all seven their
 * default icon, so after any tap at most one tool shows orange. The reset button never changes its
 * own background.
 */
package com.obnovo.menu.ui.addphoto;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;

public class AdjustFragment extends Fragment {

    /**
     * The seven tool buttons share one highlight state; btnAdjustReset sits outside it and only
     * clears that state.
     */
    public ImageButton btnAdjustContrast, btnAdjustBrightness, btnAdjustSaturation, btnAdjustSharpen, btnAdjustReset;
    public ImageButton btnAdjustVignette, btnAdjustFilllight, btnAdjustTemperature;

    /**
     * Set in onAttach and cast to PhotoEditActivity in every handler, so the fragment must be
     * attached to a PhotoEditActivity or a tap throws ClassCastException.
     */
    public Context mContext;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, e.g.
     * after a configuration change.
     */
    public AdjustFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing container only supplies layout parameters.
        View rootView = inflater.inflate(R.layout.fragment_photo_adjust, container, false);

        // The reset listener reads the other button fields when it is clicked, not when it is
        // registered, so it can be set before those fields are assigned below; taps can only
        // arrive after this method returns the view.
        btnAdjustReset = (ImageButton) rootView.findViewById(R.id.action_adjust_reset);

        btnAdjustReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every handler first passes a fixed label for its button to SendGoogleAnalytics,
                // then calls the matching PhotoEditActivity method.
                SendGoogleAnalytics("Reset Button");
                // Default icons differ by tool: contrast and brightness revert to a thin grey
                // icon, the other five to a black one.
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.ic_contrast_thin_grey_24dp));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.ic_brightness_thin_grey_24dp));
                ((PhotoEditActivity)mContext).adjustReset();
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.ic_invert_colors_black_24dp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.ic_colorize_white_black_24dp));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.ic_panorama_vignette_black_24dp));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.ic_weather_windy_black_24dp));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.ic_lightbulb_outline_black_24dp));
            }
        });

        btnAdjustBrightness = (ImageButton) rootView.findViewById(R.id.action_adjust_brightness);

        btnAdjustBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Brightness Button");
                ((PhotoEditActivity)mContext).adjustBrightness();
                // The tapped tool gets its bold orange icon, and each other tool is set back to
                // its default.
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.ic_brightness_bold_orange_24dp));
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.ic_invert_colors_black_24dp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.ic_colorize_white_black_24dp));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.ic_panorama_vignette_black_24dp));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.ic_weather_windy_black_24dp));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.ic_contrast_thin_grey_24dp));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.ic_lightbulb_outline_black_24dp));
            }
        });

        // Each handler below follows the brightness pattern: it calls a PhotoEditActivity method,
        // then rewrites all seven backgrounds so only its own button is orange.
        btnAdjustContrast = (ImageButton) rootView.findViewById(R.id.action_adjust_contrast);

        btnAdjustContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Contrast Button");
                ((PhotoEditActivity)mContext).adjustContrast();
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.ic_brightness_thin_grey_24dp));
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.ic_invert_colors_black_24dp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.ic_colorize_white_black_24dp));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.ic_panorama_vignette_black_24dp));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.ic_weather_windy_black_24dp));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.ic_contrast_bold_orange_24dp));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.ic_lightbulb_outline_black_24dp));
            }
        });

        // The field name differs from the layout id it is bound to: btnAdjustFilllight comes from
        // action_adjust_color and calls adjustColorBalance.
        btnAdjustFilllight = (ImageButton) rootView.findViewById(R.id.action_adjust_color);

        btnAdjustFilllight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Color Balance Button");
                ((PhotoEditActivity)mContext).adjustColorBalance();
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.ic_contrast_thin_grey_24dp));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.ic_brightness_thin_grey_24dp));
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.ic_invert_colors_black_24dp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.ic_colorize_white_black_24dp));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.ic_panorama_vignette_black_24dp));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.ic_weather_windy_black_24dp));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.ic_lightbulb_outline_bold_orange_24dp));
            }
        });

        // btnAdjustSaturation is bound to the layout id action_adjust_exposure, so editing the
        // layout means looking buttons up by id, not by field name.
        btnAdjustSaturation = (ImageButton) rootView.findViewById(R.id.action_adjust_exposure);

        btnAdjustSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Saturation Button");
                ((PhotoEditActivity)mContext).adjustSaturation();
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.ic_invert_colors_black_24dp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.ic_colorize_white_bold_orange_24dp));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.ic_panorama_vignette_black_24dp));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.ic_weather_windy_black_24dp));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.ic_contrast_thin_grey_24dp));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.ic_brightness_thin_grey_24dp));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.ic_lightbulb_outline_black_24dp));
            }
        });

        // btnAdjustSharpen is bound to action_adjust_highlights and calls adjustSharpness.
        btnAdjustSharpen = (ImageButton) rootView.findViewById(R.id.action_adjust_highlights);

        btnAdjustSharpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Sharpen Button");
                ((PhotoEditActivity)mContext).adjustSharpness();
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.ic_invert_colors_black_24dp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.ic_colorize_white_black_24dp));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.ic_panorama_vignette_black_24dp));
                // Its highlighted icon is the blank bold orange variant of the windy drawable.
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.ic_weather_windy_blank_bold_orange_24dp));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.ic_contrast_thin_grey_24dp));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.ic_brightness_thin_grey_24dp));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.ic_lightbulb_outline_black_24dp));
            }
        });

        // btnAdjustVignette's layout id matches its name; its handler calls adjustVignette.
        btnAdjustVignette = (ImageButton) rootView.findViewById(R.id.action_adjust_vignette);

        btnAdjustVignette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Vignette Button");
                ((PhotoEditActivity)mContext).adjustVignette();
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.ic_invert_colors_black_24dp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.ic_colorize_white_black_24dp));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.ic_panorama_vignette_bold_orange_24dp));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.ic_weather_windy_black_24dp));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.ic_contrast_thin_grey_24dp));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.ic_brightness_thin_grey_24dp));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.ic_lightbulb_outline_black_24dp));
            }
        });

        // btnAdjustTemperature is bound to action_adjust_saturation and its handler calls
        // adjustMonoChrome.
        btnAdjustTemperature = (ImageButton) rootView.findViewById(R.id.action_adjust_saturation);

        btnAdjustTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Temperature Button");
                ((PhotoEditActivity)mContext).adjustMonoChrome();
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.ic_invert_colors_bold_orange_24dp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.ic_colorize_white_black_24dp));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.ic_panorama_vignette_black_24dp));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.ic_weather_windy_black_24dp));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.ic_contrast_thin_grey_24dp));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.ic_brightness_thin_grey_24dp));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.ic_lightbulb_outline_black_24dp));
            }
        });

        // The view is returned unattached; the fragment manager places it in the container.
        return rootView;
    }

    /**
     * Called at the start of each click handler with a fixed label for the tapped button, e.g.
     * "Reset Button" or "Vignette Button".
     */
    public final void SendGoogleAnalytics(String label) {

    }
}
