/*
 * Binds the report screen's view fields by resource id and clears them again. inject uses the
 * Finder to look up each view in source, naming the target field in the message used when a view
 * is missing, and casts the view to the field's type. reset sets the same five fields back to
 * null.
 */
package com.obnovo.menu.ui.main;

import android.view.View;

import butterknife.ButterKnife;

public class ReportActivity$$ViewInjector<T extends ReportActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363538, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363538, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131363093, "field 'etReportContent'");
    target.etReportContent = finder.castView(view, 2131363093, "field 'etReportContent'");
    view = finder.findRequiredView(source, 2131362042, "field 'btnReport'");
    target.btnReport = finder.castView(view, 2131362042, "field 'btnReport'");
    view = finder.findRequiredView(source, 2131363094, "field 'viewProgressbarBackground'");
    // This field is declared as a plain View, so the view is assigned without a cast.
    target.viewProgressbarBackground = view;
    view = finder.findRequiredView(source, 2131363096, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131363096, "field 'mProgressBar'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.etReportContent = null;
    target.btnReport = null;
    target.viewProgressbarBackground = null;
    target.mProgressBar = null;
  }
}
