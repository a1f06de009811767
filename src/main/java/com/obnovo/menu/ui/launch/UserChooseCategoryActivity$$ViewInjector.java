/*
 * Binds the eight view fields of UserChooseCategoryActivity through the ButterKnife finder: two
 * text views, three RecyclerViews and three RelativeLayouts. Each view is found by numeric id and
 * cast to its field's declared type. reset nulls every one of those fields so the activity no
 * longer holds its views after unbinding.
 */
package com.obnovo.menu.ui.launch;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class UserChooseCategoryActivity$$ViewInjector<T extends com.obnovo.menu.ui.launch.UserChooseCategoryActivity> implements ButterKnife.Injector<T> {
  /**
   * All of these lookups are required. The quoted field name identifies which binding failed when
   * a view is missing or is not of the expected type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.tvNext = (TextView) finder.castView((View) finder.findRequiredView(source, 2131363684, "field 'tvNext'"), 2131363684, "field 'tvNext'");
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, 2131363778, "field 'tvTitle'"), 2131363778, "field 'tvTitle'");
    target.nextLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, 2131362858, "field 'nextLayout'"), 2131362858, "field 'nextLayout'");
    // The three RecyclerViews are looked up under distinct ids, one for each category row that the
    // activity fills separately.
    target.mRecyclerview = (RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131363086, "field 'mRecyclerview'"), 2131363086, "field 'mRecyclerview'");
    target.mRecyclerview2 = (RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131363087, "field 'mRecyclerview2'"), 2131363087, "field 'mRecyclerview2'");
    target.mRecyclerview3 = (RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131363088, "field 'mRecyclerview3'"), 2131363088, "field 'mRecyclerview3'");
    target.infoLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, 2131362516, "field 'infoLayout'"), 2131362516, "field 'infoLayout'");
    target.chooseCategoryLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, 2131362121, "field 'chooseCategoryLayout'"), 2131362121, "field 'chooseCategoryLayout'");
  }

  @Override public void reset(T target) {
    target.tvNext = null;
    target.tvTitle = null;
    target.nextLayout = null;
    target.mRecyclerview = null;
    target.mRecyclerview2 = null;
    target.mRecyclerview3 = null;
    target.infoLayout = null;
    target.chooseCategoryLayout = null;
  }
}
