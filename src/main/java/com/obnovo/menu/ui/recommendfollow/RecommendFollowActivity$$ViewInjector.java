/*
 * Binds the six view fields of a RecommendFollowActivity from its layout and releases them again.
 * inject looks each view up by resource id through the Finder, which stops with an error naming
 * the quoted field if the id is absent, then casts it to the field's type. reset nulls the same
 * six fields, so the activity no longer holds its views.
 */
package com.obnovo.menu.ui.recommendfollow;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class RecommendFollowActivity$$ViewInjector<T extends RecommendFollowActivity> implements ButterKnife.Injector<T> {
  /**
   * The single local view is reused for each lookup, so a missing id stops injection at that field
   * and leaves the fields after it unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recommend_sliding_tablayout, "field 'recommendSlidingTablayout'");
    target.recommendSlidingTablayout = finder.castView(view, R.id.recommend_sliding_tablayout, "field 'recommendSlidingTablayout'");
    view = finder.findRequiredView(source, R.id.vp_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_done, "field 'tvDone'");
    target.tvDone = finder.castView(view, R.id.tv_done, "field 'tvDone'");
    view = finder.findRequiredView(source, R.id.get_bonuts_notification_layout, "field 'getBonutsNotiLayout'");
    target.getBonutsNotiLayout = finder.castView(view, R.id.get_bonuts_notification_layout, "field 'getBonutsNotiLayout'");
    view = finder.findRequiredView(source, R.id.tv_get_bonuts, "field 'tvGetBonuts'");
    target.tvGetBonuts = finder.castView(view, R.id.tv_get_bonuts, "field 'tvGetBonuts'");
  }

  /**
   * Must clear every field that inject assigns, or a skipped field keeps its view referenced.
   */
  @Override public void reset(T target) {
    target.recommendSlidingTablayout = null;
    target.mViewPager = null;
    target.mToolbar = null;
    target.tvDone = null;
    target.getBonutsNotiLayout = null;
    target.tvGetBonuts = null;
  }
}
