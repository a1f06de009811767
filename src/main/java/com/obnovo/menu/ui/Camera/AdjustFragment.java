/*
 * Shows a photo editor's adjustment toolbar of twelve image buttons. Each button passes a fixed
 * effect keyword to the hosting PhotoEditActivity through adjust_effect and logs a click event to
 * the application's analytics tracker. The context saved in onAttach is used by onCreateView and
 * by every click handler, and the tracker fetched in onCreateView is what SendGoogleAnalytics
 * sends through. Ten of the buttons act as a single-choice group: clicking one swaps its
 * background to a "_focus" drawable and resets the other nine to their plain drawables. Reset and
 * rotate clear the highlight from all ten.
 */
package com.obnovo.menu.ui.Camera;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The buttons are fields rather than locals because each click handler restyles buttons other than
 * its own.
 */
public class AdjustFragment extends Fragment {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView. Every handler casts
     * it to PhotoEditActivity to reach adjust_effect.
     */
    private Context mContext;
    /**
     * Saturation, contrast, brightness, temperature, vignette, sharpen, autofix, fill light,
     * fisheye and grain each have a plain and a "_focus" drawable, and every selectable handler
     * sets all ten backgrounds.
     */
    private ImageButton btnAdjustSaturation;
    private ImageButton btnAdjustContrast;
    private ImageButton btnAdjustBrightness;
    private ImageButton btnAdjustTemperature;
    private ImageButton btnAdjustVignette;
    private ImageButton btnAdjustSharpen;
    /**
     * Reset and rotate keep the background given by the layout, since no handler calls
     * setBackground on them.
     */
    private ImageButton btnAdjustReset;
    private ImageButton btnAdjustRotate;
    private ImageButton btnAdjustAutofix;
    private ImageButton btnAdjustFilllight;
    private ImageButton btnAdjustFisheye;
    private ImageButton btnAdjustGrain;

    /**
     * Null until onCreateView runs. SendGoogleAnalytics is called only from click handlers, which
     * cannot fire before the view exists, so the tracker is set by then.
     */
    private Tracker tracker;

    @Override
    public void onAttach(Context context){
        // The superclass call comes first, as the Fragment lifecycle requires, before the context
        // is kept.
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base result is discarded; the layout inflated below is the view the fragment
        // returns.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing container still lets the layout's root parameters resolve
        // against it.
        View rootView = inflater.inflate(R.layout.fragment_image_adjust, container, false);

        // Throws ClassCastException if the fragment is attached to any other activity, or if that
        // activity's application is not a MenuApplication.
        MenuApplication application = (MenuApplication) ((PhotoEditActivity) mContext).getApplication();
        // The tracker comes from the application object, so this fragment shares it with the rest
        // of the app.
        tracker = application.getDefaultTracker();

        // Several handlers restyle buttons that are looked up later in this method, such as
        // btnAdjustContrast. That works because the fields are read at click time, after
        // onCreateView has returned and all twelve are assigned.
        btnAdjustReset = (ImageButton) rootView.findViewById(R.id.btn_adjust_test_reset);
        btnAdjustReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends action "Reset Button" under the shared category; see SendGoogleAnalytics.
                SendGoogleAnalytics("Reset Button");
                // Returns every selectable button to its plain drawable, so after a reset none of
                // them shows as chosen.
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                ((PhotoEditActivity) mContext).adjust_effect("reset");
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // Rotate is not part of the single-choice group, and its own background never changes.
        btnAdjustRotate = (ImageButton) rootView.findViewById(R.id.btn_adjust_test_rotate);
        btnAdjustRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debug log under tag "MENU"; no other handler logs.
                Log.d("MENU","rotate click");
                SendGoogleAnalytics("Rotate Button");
                // Like reset, rotate unhighlights every selectable button, so a previously chosen
                // adjustment no longer shows as active after rotating.
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                ((PhotoEditActivity) mContext).adjust_effect("rotate");
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // From here on each selectable button follows one pattern: log the click, forward its
        // keyword, then set all ten backgrounds with its own as the focus variant. A new
        // selectable button needs a line in every handler, reset and rotate included, or its
        // highlight would stay on when another button is picked.
        btnAdjustAutofix = (ImageButton) rootView.findViewById(R.id.btn_adjust_autofix);
        btnAdjustAutofix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In this handler and the fill light, grain and fisheye handlers, contrast and
                // brightness are restyled before adjust_effect is called and the other eight after
                // it.
                SendGoogleAnalytics("Autofix Button");
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                ((PhotoEditActivity) mContext).adjust_effect("autofix");
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                // The one focus drawable in this handler; the other nine lines restore plain
                // drawables.
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix_focus));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // This view id carries "test" in its name while autofix's does not; the id must match the
        // layout, because a null from findViewById makes setOnClickListener throw at once.
        btnAdjustBrightness = (ImageButton) rootView.findViewById(R.id.btn_adjust_test_brightness);
        btnAdjustBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the keyword is sent before any restyling. If adjust_effect throws, none of
                // the background changes below take place.
                SendGoogleAnalytics("Brightness Button");
                ((PhotoEditActivity) mContext).adjust_effect("brightness");
                // For example, after brightness then contrast are clicked, brightness is set back
                // to img_brightness by the contrast handler and only contrast shows its focus
                // drawable.
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness_focus));
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // Contrast is forwarded as the keyword "contrast", matching its analytics action "Contrast
        // Button".
        btnAdjustContrast = (ImageButton) rootView.findViewById(R.id.btn_adjust_test_contrast);
        btnAdjustContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler's analytics action is the button name followed by " Button".
                SendGoogleAnalytics("Contrast Button");
                ((PhotoEditActivity) mContext).adjust_effect("contrast");
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                // Focus drawable for contrast; its plain form img_contrast is set by each of the
                // other eleven handlers.
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast_focus));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // The view id and keyword say filllight, while the drawables used for it are img_light and
        // img_light_focus.
        btnAdjustFilllight = (ImageButton) rootView.findViewById(R.id.btn_adjust_filllight);
        btnAdjustFilllight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action string is spelled "Filllight Button", with three l's, matching the
                // keyword.
                SendGoogleAnalytics("Filllight Button");
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                ((PhotoEditActivity) mContext).adjust_effect("filllight");
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                // Focus variant for fill light, set last in this handler after the nine plain
                // drawables.
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light_focus));
            }
        });

        // Grain follows the same single-choice pattern as fill light and fisheye.
        btnAdjustGrain = (ImageButton) rootView.findViewById(R.id.btn_adjust_grain);
        btnAdjustGrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("Grain Button");
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                ((PhotoEditActivity) mContext).adjust_effect("grain");
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                // Only grain gets its focus drawable; the nine other selectable buttons revert to
                // plain ones.
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain_focus));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // Saturation, sharpen, vignette and temperature use ids with a "filter_test_" prefix
        // rather than "btn_adjust_", so a layout change must keep these exact ids.
        btnAdjustSaturation = (ImageButton) rootView.findViewById(R.id.filter_test_saturation);
        btnAdjustSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the handlers above, this handler and the next three send the keyword
                // before setting any background.
                SendGoogleAnalytics("Saturation Button");
                ((PhotoEditActivity) mContext).adjust_effect("saturation");
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                // Saturation's focus drawable is set second here; the order among these ten calls
                // does not change the result, since each sets a different button.
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation_focus));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // Sharpen is forwarded as the keyword "sharpen".
        btnAdjustSharpen = (ImageButton) rootView.findViewById(R.id.filter_test_sharpen);
        btnAdjustSharpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("Sharpen Button");
                ((PhotoEditActivity) mContext).adjust_effect("sharpen");
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                // Focus variant for sharpen; every other selectable button is reset in this same
                // handler.
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen_focus));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // Vignette is forwarded as the keyword "vignette".
        btnAdjustVignette = (ImageButton) rootView.findViewById(R.id.filter_test_vignette);
        btnAdjustVignette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("Vignette Button");
                ((PhotoEditActivity) mContext).adjust_effect("vignette");
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                // Only vignette is highlighted after this click.
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette_focus));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // The keyword is "temperature" while the drawables are named img_temp and img_temp_focus.
        btnAdjustTemperature = (ImageButton) rootView.findViewById(R.id.filter_test_temperature);
        btnAdjustTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendGoogleAnalytics("Temperature Button");
                ((PhotoEditActivity) mContext).adjust_effect("temperature");
                // Temperature's focus drawable is set first, then the nine plain ones.
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp_focus));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });

        // Fisheye is the last button wired up; after this all twelve fields hold views.
        btnAdjustFisheye = (ImageButton) rootView.findViewById(R.id.btn_adjust_fisheye);
        btnAdjustFisheye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the action as "FishEye Button", with a capital E, so analytics queries
                // must match that exact string.
                SendGoogleAnalytics("FishEye Button");
                btnAdjustContrast.setBackground(getResources().getDrawable(R.drawable.img_contrast));
                btnAdjustBrightness.setBackground(getResources().getDrawable(R.drawable.img_brightness));
                ((PhotoEditActivity) mContext).adjust_effect("fisheye");
                btnAdjustTemperature.setBackground(getResources().getDrawable(R.drawable.img_temp));
                btnAdjustSaturation.setBackground(getResources().getDrawable(R.drawable.img_saturation));
                btnAdjustVignette.setBackground(getResources().getDrawable(R.drawable.img_vignette));
                btnAdjustSharpen.setBackground(getResources().getDrawable(R.drawable.img_sharpen));
                btnAdjustAutofix.setBackground(getResources().getDrawable(R.drawable.img_autofix));
                // Focus variant for fisheye; grain and fill light below return to plain.
                btnAdjustFisheye.setBackground(getResources().getDrawable(R.drawable.img_fisheye_focus));
                btnAdjustGrain.setBackground(getResources().getDrawable(R.drawable.img_grain));
                btnAdjustFilllight.setBackground(getResources().getDrawable(R.drawable.img_light));
            }
        });


        // The same inflated view whose buttons were wired above; the fragment manager attaches it
        // to the container.
        return rootView;
    }

    /**
     * Used only by the click handlers, so tracker has already been set by onCreateView when this
     * runs.
     */
    private void SendGoogleAnalytics(String event){
        // Builds one event hit: category "New Photo Adjust", the given action such as "Grain
        // Button", and label "Click" for every button.
        tracker.send(new HitBuilders.EventBuilder().setCategory("New Photo Adjust")
                .setAction(event).setLabel("Click").build());
    }
}
