/*
 * Binds MultiSelectPhotoActivity's five view fields for ButterKnife: inject finds each view by
 * resource id in the source, casts it to the field's declared type and stores it on the target,
 * and reset sets the same fields back to null.
 */
package com.obnovo.menu.ui.addphoto;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class MultiSelectPhotoActivity$$ViewInjector<T extends com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity>  implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, and castView fails the same way on a type mismatch, so every one of these views must
    // exist with the right type.
    view = finder.findRequiredView(source, com.obnovo.menu.R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, com.obnovo.menu.R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, com.obnovo.menu.R.id.photo_grid_view, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, com.obnovo.menu.R.id.photo_grid_view, "field 'gridView'");
    view = finder.findRequiredView(source, com.obnovo.menu.R.id.select_done_text_view, "field 'selectDoneBtn'");
    target.selectDoneBtn = (TextView) finder.castView(view, com.obnovo.menu.R.id.select_done_text_view, "field 'selectDoneBtn'");
    view = finder.findRequiredView(source, com.obnovo.menu.R.id.tv_not_choose, "field 'tvNotChoose'");
    target.tvNotChoose = (TextView) finder.castView(view, com.obnovo.menu.R.id.tv_not_choose, "field 'tvNotChoose'");
    view = finder.findRequiredView(source, com.obnovo.menu.R.id.promote_post_product_layout, "field 'promotePostLayout'");
    target.promotePostLayout = (RelativeLayout) finder.castView(view, com.obnovo.menu.R.id.promote_post_product_layout, "field 'promotePostLayout'");
  }

  /**
   * Drops the references so the target no longer holds views after it is unbound.
   */
  @Override public void reset(T target)  {
    target.mToolbar = null;
    target.gridView = null;
    target.selectDoneBtn = null;
    target.tvNotChoose = null;
    target.promotePostLayout = null;
  }
}
