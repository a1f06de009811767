/*
 * Binds the fifteen view fields of ExploreSearchActivity to views in its inflated layout, and
 * clears them again. inject looks up each required view in the source through the ButterKnife
 * finder and casts it to the type of the field it fills. reset sets every one of those fields back
 * to null. inject has to run after the layout exists, since each lookup is required and fails when
 * the view is absent.
 */
package com.obnovo.menu.ui.explore;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.ui.tagview.ExploreSearchPromoteTagView;
import com.obnovo.menu.ui.tagview.TagView;

/**
 * The type bound T lets the same injector serve ExploreSearchActivity and any subclass, because
 * the fields are assigned directly on the target.
 */
public class ExploreSearchActivity$$ViewInjector<T extends ExploreSearchActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two calls on the same resource id: a required lookup, then a cast to the
   * field's declared type. The quoted field name is passed along so a failed lookup or cast can
   * say which field it was for.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // view is reused for every lookup and holds only the most recent result until the matching
    // cast assigns it.
    view = finder.findRequiredView(source, 2131363489, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363489, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131363147, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, 2131363147, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, 2131362999, "field 'positionConditionLayout'");
    target.positionConditionLayout = finder.castView(view, 2131362999, "field 'positionConditionLayout'");
    view = finder.findRequiredView(source, 2131363039, "field 'priceConditionLayout'");
    target.priceConditionLayout = finder.castView(view, 2131363039, "field 'priceConditionLayout'");
    view = finder.findRequiredView(source, 2131362481, "field 'historySearchLayout'");
    target.historySearchLayout = finder.castView(view, 2131362481, "field 'historySearchLayout'");
    view = finder.findRequiredView(source, 2131363055, "field 'promoteSearchLayout'");
    target.promoteSearchLayout = finder.castView(view, 2131363055, "field 'promoteSearchLayout'");
    view = finder.findRequiredView(source, 2131363000, "field 'tvPositionSelect'");
    target.tvPositionSelect = finder.castView(view, 2131363000, "field 'tvPositionSelect'");
    view = finder.findRequiredView(source, 2131362998, "field 'tvPositionClear'");
    target.tvPositionClear = finder.castView(view, 2131362998, "field 'tvPositionClear'");
    view = finder.findRequiredView(source, 2131363043, "field 'tvPriceSelect'");
    target.tvPriceSelect = finder.castView(view, 2131363043, "field 'tvPriceSelect'");
    view = finder.findRequiredView(source, 2131363038, "field 'tvPriceClear'");
    target.tvPriceClear = finder.castView(view, 2131363038, "field 'tvPriceClear'");
    view = finder.findRequiredView(source, 2131363649, "field 'tvHistorySearchTitle'");
    target.tvHistorySearchTitle = finder.castView(view, 2131363649, "field 'tvHistorySearchTitle'");
    view = finder.findRequiredView(source, 2131363718, "field 'tvPromoteSearchTitle'");
    target.tvPromoteSearchTitle = finder.castView(view, 2131363718, "field 'tvPromoteSearchTitle'");
    view = finder.findRequiredView(source, 2131362482, "field 'historyTagView'");
    target.historyTagView = finder.castView(view, 2131362482, "field 'historyTagView'");
    view = finder.findRequiredView(source, 2131363057, "field 'promoteTagView'");
    target.promoteTagView = finder.castView(view, 2131363057, "field 'promoteTagView'");
    view = finder.findRequiredView(source, 2131363384, "field 'suggestionScrollView'");
    target.suggestionScrollView = finder.castView(view, 2131363384, "field 'suggestionScrollView'");
  }

  /**
   * Nulls exactly the fields that inject assigns, so the target holds no references to the old
   * view hierarchy.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.positionConditionLayout = null;
    target.priceConditionLayout = null;
    target.historySearchLayout = null;
    target.promoteSearchLayout = null;
    target.tvPositionSelect = null;
    target.tvPositionClear = null;
    target.tvPriceSelect = null;
    target.tvPriceClear = null;
    target.tvHistorySearchTitle = null;
    target.tvPromoteSearchTitle = null;
    target.historyTagView = null;
    target.promoteTagView = null;
    target.suggestionScrollView = null;
  }
}
