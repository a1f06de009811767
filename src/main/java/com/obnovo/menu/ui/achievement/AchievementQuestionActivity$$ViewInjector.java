/*
 * Connects the views of AchievementQuestionActivity's content to its public fields, and later
 * clears them. inject looks up thirteen views in source by numeric id, casts each one and stores
 * it on the target. reset sets the same thirteen fields back to null. inject has to run before the
 * activity uses any of those fields, because until then they are null.
 */
package com.obnovo.menu.ui.achievement;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The type parameter lets the same injector bind any subclass of AchievementQuestionActivity,
 * since it only writes the inherited public fields.
 */
public class AchievementQuestionActivity$$ViewInjector<T extends com.obnovo.menu.ui.achievement.AchievementQuestionActivity> implements ButterKnife.Injector<T> {
  /**
   * The finder decides how source is searched, so the same code works for an activity or another
   * view container. Bindings run in field order, and the first required view that is missing stops
   * the rest with an error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only names the field in the error raised when the required view is
    // absent. It plays no part in finding the view.
    view = finder.findRequiredView(source, 2131363479, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363479, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131361812, "field 'aboutBonutsDetailLayout'");
    target.aboutBonutsDetailLayout = finder.castView(view, 2131361812, "field 'aboutBonutsDetailLayout'");
    view = finder.findRequiredView(source, 2131362447, "field 'getBonutsDetailLayout'");
    target.getBonutsDetailLayout = finder.castView(view, 2131362447, "field 'getBonutsDetailLayout'");
    view = finder.findRequiredView(source, 2131363850, "field 'upgradeDetailLayout'");
    target.upgradeDetailLayout = finder.castView(view, 2131363850, "field 'upgradeDetailLayout'");
    view = finder.findRequiredView(source, 2131362914, "field 'orderDetailLayout'");
    target.orderDetailLayout = finder.castView(view, 2131362914, "field 'orderDetailLayout'");
    view = finder.findRequiredView(source, 2131363378, "field 'storyLayout'");
    target.storyLayout = finder.castView(view, 2131363378, "field 'storyLayout'");
    view = finder.findRequiredView(source, 2131361813, "field 'ivAboutBonutsExpandIcon'");
    target.ivAboutBonutsExpandIcon = finder.castView(view, 2131361813, "field 'ivAboutBonutsExpandIcon'");
    view = finder.findRequiredView(source, 2131362448, "field 'ivGetBonutsExpandIcon'");
    target.ivGetBonutsExpandIcon = finder.castView(view, 2131362448, "field 'ivGetBonutsExpandIcon'");
    view = finder.findRequiredView(source, 2131363851, "field 'ivUpgradeExpandIcon'");
    target.ivUpgradeExpandIcon = finder.castView(view, 2131363851, "field 'ivUpgradeExpandIcon'");
    view = finder.findRequiredView(source, 2131362915, "field 'ivOrderExpandIcon'");
    target.ivOrderExpandIcon = finder.castView(view, 2131362915, "field 'ivOrderExpandIcon'");
    view = finder.findRequiredView(source, 2131363797, "field 'tvUpgradeDetail'");
    target.tvUpgradeDetail = finder.castView(view, 2131363797, "field 'tvUpgradeDetail'");
    view = finder.findRequiredView(source, 2131363590, "field 'tvBonutsDetail'");
    target.tvBonutsDetail = finder.castView(view, 2131363590, "field 'tvBonutsDetail'");
    view = finder.findRequiredView(source, 2131363573, "field 'tvAboutDetail'");
    target.tvAboutDetail = finder.castView(view, 2131363573, "field 'tvAboutDetail'");
  }

  /**
   * Drops every view reference the injector set, so the activity no longer holds its views. Any
   * use of these fields after reset sees null.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.aboutBonutsDetailLayout = null;
    target.getBonutsDetailLayout = null;
    target.upgradeDetailLayout = null;
    target.orderDetailLayout = null;
    target.storyLayout = null;
    target.ivAboutBonutsExpandIcon = null;
    target.ivGetBonutsExpandIcon = null;
    target.ivUpgradeExpandIcon = null;
    target.ivOrderExpandIcon = null;
    target.tvUpgradeDetail = null;
    target.tvBonutsDetail = null;
    target.tvAboutDetail = null;
  }
}
