/*
 * Binds the seven annotated views of RecommendBookmarkShopActivity for ButterKnife: inject finds
 * each view by id in the source, casts it to the field's type and stores it on the target, and
 * reset clears the same fields again.
 */
package com.obnovo.menu.ui.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class RecommendBookmarkShopActivity$$ViewInjector<T extends com.obnovo.menu.ui.bookmark.RecommendBookmarkShopActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the
    // inflated layout, so every id used below must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.mToolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.mToolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.recommendShopRecyclerView, "field 'recommendShopRecyclerView'");
    target.recommendShopRecyclerView = finder.castView(view, R.id.recommendShopRecyclerView, "field 'recommendShopRecyclerView'");
    view = finder.findRequiredView(source, R.id.nearShopRecyclerView, "field 'nearShopRecyclerView'");
    target.nearShopRecyclerView = finder.castView(view, R.id.nearShopRecyclerView, "field 'nearShopRecyclerView'");
    view = finder.findRequiredView(source, R.id.surveyRecyclerView, "field 'surveyRecyclerView'");
    target.surveyRecyclerView = finder.castView(view, R.id.surveyRecyclerView, "field 'surveyRecyclerView'");
    view = finder.findRequiredView(source, R.id.surveyLayout, "field 'surveyLayout'");
    target.surveyLayout = finder.castView(view, R.id.surveyLayout, "field 'surveyLayout'");
    view = finder.findRequiredView(source, R.id.mProgressbar, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, R.id.mProgressbar, "field 'mProgressbar'");
    view = finder.findRequiredView(source, R.id.mSlidingIndexRecyclerView, "field 'mSlidingIndexRecyclerView'");
    target.mSlidingIndexRecyclerView = finder.castView(view, R.id.mSlidingIndexRecyclerView, "field 'mSlidingIndexRecyclerView'");
  }

  /**
   * Must null every field that inject assigns, so adding a view to the activity means adding it to
   * both methods.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.recommendShopRecyclerView = null;
    target.nearShopRecyclerView = null;
    target.surveyRecyclerView = null;
    target.surveyLayout = null;
    target.mProgressbar = null;
    target.mSlidingIndexRecyclerView = null;
  }
}
