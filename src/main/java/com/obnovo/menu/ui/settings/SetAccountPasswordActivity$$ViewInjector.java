/*
 * Binds the settings activity's view fields to views found in a source by resource id, and clears
 * them again. inject looks up each required view through the finder, casts it to the field's
 * declared type and assigns it straight onto the target's public fields. reset sets the same
 * eleven fields back to null. inject has to run before the activity reads any of these fields,
 * since they start out null.
 */
package com.obnovo.menu.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

/**
 * The type parameter lets the same injector fill any subclass of the activity, because it only
 * touches fields declared on that activity.
 */
public class SetAccountPasswordActivity$$ViewInjector<T extends com.obnovo.menu.ui.settings.SetAccountPasswordActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Each lookup passes the view id together with a field description, so a view missing from the
     * layout is reported by field name. castView then turns the found view into the field's type.
     */
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mToolbar = ((Toolbar) finder.castView((View) finder.findRequiredView(source,
                2131363518, "field 'mToolbar'"), 2131363518, "field 'mToolbar'"));
        target.btnSignIn = ((RelativeLayout) finder
                .castView((View) finder.findRequiredView(source, 2131361855, "field 'btnSignIn'"),
                        2131361855, "field 'btnSignIn'"));
        target.etUserEmail = ((EditText) finder
                .castView((View) finder.findRequiredView(source, 2131363317, "field 'etUserEmail'"),
                        2131363317, "field 'etUserEmail'"));
        target.etUserPassword = ((EditText) finder
                .castView((View) finder.findRequiredView(source, 2131363321, "field 'etUserPassword'"),
                        2131363321, "field 'etUserPassword'"));
        target.mProgressBar = ((ProgressBar) finder
                .castView((View) finder.findRequiredView(source, 2131363323, "field 'mProgressBar'"),
                        2131363323, "field 'mProgressBar'"));
        // This field is a plain View, so it is assigned without the castView step the other fields
        // go through.
        target.mProgressBarBackground = ((View) finder
                .findRequiredView(source, 2131363320, "field 'mProgressBarBackground'"));
        target.tvShowPassword = ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131363310, "field 'tvShowPassword'"),
                        2131363310, "field 'tvShowPassword'"));
        target.tvEmailEmptyMsg = ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131362292, "field 'tvEmailEmptyMsg'"),
                        2131362292, "field 'tvEmailEmptyMsg'"));
        target.tvPasswordEmptyMsg = ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131362937, "field 'tvPasswordEmptyMsg'"),
                        2131362937, "field 'tvPasswordEmptyMsg'"));
        target.tvEmailTitle = ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131363318, "field 'tvEmailTitle'"),
                        2131363318, "field 'tvEmailTitle'"));
        target.tvPasswordTitle = ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131363322, "field 'tvPasswordTitle'"),
                        2131363322, "field 'tvPasswordTitle'"));
    }

    /**
     * Nulls exactly the fields that inject filled, so the target holds no view references
     * afterwards.
     */
    public void reset(T target) {
        target.mToolbar = null;
        target.btnSignIn = null;
        target.etUserEmail = null;
        target.etUserPassword = null;
        target.mProgressBar = null;
        target.mProgressBarBackground = null;
        target.tvShowPassword = null;
        target.tvEmailEmptyMsg = null;
        target.tvPasswordEmptyMsg = null;
        target.tvEmailTitle = null;
        target.tvPasswordTitle = null;
    }
}
