/*
 * Binds the four @InjectView fields of UserFriendActivity to views found by id in the given
 * source, and clears them again in reset.
 */
package com.obnovo.menu.ui.addfriend;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class UserFriendActivity$$ViewInjector<T extends com.obnovo.menu.ui.addfriend.UserFriendActivity> implements ButterKnife.Injector<T> {
  /**
   * For each field, findRequiredView fails with a message naming the field if the id is absent,
   * and castView casts the view to the field's type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_invite_friend, "field 'tvInviteFriend'");
    target.tvInviteFriend = finder.castView(view, R.id.tv_invite_friend, "field 'tvInviteFriend'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.recommend_sliding_tabs, "field 'recommendSlidingTablayout'");
    target.recommendSlidingTablayout = finder.castView(view, R.id.recommend_sliding_tabs, "field 'recommendSlidingTablayout'");
  }

  /**
   * Nulls every bound field so the activity stops referencing the views from the inflated layout.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.tvInviteFriend = null;
    target.mViewPager = null;
    target.recommendSlidingTablayout = null;
  }
}
