/*
 * Binds the welcome screen's views onto WelcomeActivity's public fields and clears them again.
 * inject looks up each view through ButterKnife's Finder by its numeric resource id, as a required
 * lookup whose quoted text names the field being filled. castView converts each found view to the
 * type of the field it fills. reset sets every field that inject filled back to null.
 */
package com.obnovo.menu.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

public class WelcomeActivity$$ViewInjector<T extends WelcomeActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses the same id and field label as the cast that follows it, so any error message
   * names the field being bound.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363969, "field 'tvWelcomeAttention'");
    target.tvWelcomeAttention = finder.castView(view, 2131363969, "field 'tvWelcomeAttention'");
    view = finder.findRequiredView(source, 2131363325, "field 'btnSignUp'");
    target.btnSignUp = finder.castView(view, 2131363325, "field 'btnSignUp'");
    view = finder.findRequiredView(source, 2131363316, "field 'btnSignIn'");
    target.btnSignIn = finder.castView(view, 2131363316, "field 'btnSignIn'");
    view = finder.findRequiredView(source, 2131362339, "field 'btnFBSignIn'");
    target.btnFBSignIn = finder.castView(view, 2131362339, "field 'btnFBSignIn'");
    view = finder.findRequiredView(source, 2131363970, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131363970, "field 'mProgressBar'");
    view = finder.findRequiredView(source, 2131362968, "field 'photoPager'");
    target.photoPager = finder.castView(view, 2131362968, "field 'photoPager'");
    view = finder.findRequiredView(source, 2131362510, "field 'viewIndicatorOne'");
    // The four indicator fields are typed as plain View, so the found view is stored without a
    // cast.
    target.viewIndicatorOne = view;
    view = finder.findRequiredView(source, 2131362511, "field 'viewIndicatorTwo'");
    target.viewIndicatorTwo = view;
    view = finder.findRequiredView(source, 2131362512, "field 'viewIndicatorThree'");
    target.viewIndicatorThree = view;
    view = finder.findRequiredView(source, 2131362513, "field 'viewIndicatorFour'");
    target.viewIndicatorFour = view;
  }

  /**
   * All ten fields that inject fills are nulled here, so the activity no longer points at views
   * from that layout.
   */
  @Override public void reset(T target) {
    target.tvWelcomeAttention = null;
    target.btnSignUp = null;
    target.btnSignIn = null;
    target.btnFBSignIn = null;
    target.mProgressBar = null;
    target.photoPager = null;
    target.viewIndicatorOne = null;
    target.viewIndicatorTwo = null;
    target.viewIndicatorThree = null;
    target.viewIndicatorFour = null;
  }
}
