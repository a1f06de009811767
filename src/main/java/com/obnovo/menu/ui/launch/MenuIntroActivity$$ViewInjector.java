/*
 * Binds the five view fields of MenuIntroActivity from whatever source the ButterKnife finder
 * searches, and clears them again. inject looks up each view by its numeric id, casts it to the
 * field's declared type and assigns it. reset sets the same five fields back to null so the
 * activity stops referencing its views.
 */
package com.obnovo.menu.ui.launch;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MenuIntroActivity$$ViewInjector<T extends com.obnovo.menu.ui.launch.MenuIntroActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup here is a required one. The quoted field name is what gets reported if a view is
   * missing or has the wrong type, so the failure points at the field instead of leaving it null.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.tvNext = (TextView) finder.castView((View) finder.findRequiredView(source, 2131363684, "field 'tvNext'"), 2131363684, "field 'tvNext'");
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, 2131363778, "field 'tvTitle'"), 2131363778, "field 'tvTitle'");
    target.nextLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, 2131362858, "field 'nextLayout'"), 2131362858, "field 'nextLayout'");
    target.infoLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, 2131362516, "field 'infoLayout'"), 2131362516, "field 'infoLayout'");
    target.ivCover = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131362560, "field 'ivCover'"), 2131362560, "field 'ivCover'");
  }

  @Override public void reset(T target) {
    target.tvNext = null;
    target.tvTitle = null;
    target.nextLayout = null;
    target.infoLayout = null;
    target.ivCover = null;
  }
}
