/*
 * Binds four views of the recommend-user layout into the matching fields of the activity, and
 * clears them again; inject must run after the activity's content view is set, and reset sets the
 * same four fields back to null.
 */
package com.obnovo.menu.ui.launch;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class UserChooseRecommendUserActivity$$ViewInjector<T extends UserChooseRecommendUserActivity> implements ButterKnife.Injector<T> {

  /**
   * Each findRequiredView throws, naming the field in its message, when the id is absent from the
   * source, so a layout without one of these views fails at injection rather than later.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.tvNext = finder.castView((View) finder.findRequiredView(source, R.id.tv_choose_recommend_user_complete, "field 'tvNext'"), R.id.tv_choose_recommend_user_complete, "field 'tvNext'");
    target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_choose_recommend_user_title, "field 'tvTitle'"), R.id.tv_choose_recommend_user_title, "field 'tvTitle'");
    target.mRecyclerview = finder.castView((View) finder.findRequiredView(source, R.id.rv_choose_recommend_user_list, "field 'mRecyclerview'"), R.id.rv_choose_recommend_user_list, "field 'mRecyclerview'");
    target.nextLayout = finder.castView((View) finder.findRequiredView(source, R.id.rl_choose_recommend_user_complete, "field 'nextLayout'"), R.id.rl_choose_recommend_user_complete, "field 'nextLayout'");
  }

  @Override public void reset(T target) {
    target.tvNext = null;
    target.tvTitle = null;
    target.mRecyclerview = null;
    target.nextLayout = null;
  }
}
