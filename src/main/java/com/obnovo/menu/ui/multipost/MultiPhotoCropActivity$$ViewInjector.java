/*
 * Binds the crop screen's views to the public fields of MultiPhotoCropActivity and later clears
 * them. inject looks up each view by its numeric id in the given source through the Finder,
 * requiring the view to be present, then casts it to the field's type and stores it on the target.
 * reset sets the same fifteen fields back to null. One shared local holds each found view between
 * its lookup and its assignment.
 */
package com.obnovo.menu.ui.multipost;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Typed on T, bounded by MultiPhotoCropActivity, so the same field assignments work for any target
 * of that type.
 */
public class MultiPhotoCropActivity$$ViewInjector<T extends MultiPhotoCropActivity> implements ButterKnife.Injector<T> {

  /**
   * source is passed unchanged to every lookup. The quoted string names the field and goes with
   * the id into each Finder call, so a missing or wrongly typed view is reported against that
   * field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363504, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363504, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131362502, "field 'imageCropView'");
    target.imageCropView = finder.castView(view, 2131362502, "field 'imageCropView'");
    view = finder.findRequiredView(source, 2131362173, "field 'cropFrameLayout'");
    target.cropFrameLayout = finder.castView(view, 2131362173, "field 'cropFrameLayout'");
    view = finder.findRequiredView(source, 2131362176, "field 'cropLayout'");
    target.cropLayout = finder.castView(view, 2131362176, "field 'cropLayout'");
    view = finder.findRequiredView(source, 2131362174, "field 'cropRootLayout'");
    target.cropRootLayout = finder.castView(view, 2131362174, "field 'cropRootLayout'");
    view = finder.findRequiredView(source, 2131362573, "field 'ivFilter'");
    target.ivFilter = finder.castView(view, 2131362573, "field 'ivFilter'");
    view = finder.findRequiredView(source, 2131362615, "field 'ivRotate'");
    target.ivRotate = finder.castView(view, 2131362615, "field 'ivRotate'");
    view = finder.findRequiredView(source, 2131362183, "field 'cropRatioSpinner'");
    target.cropRatioSpinner = finder.castView(view, 2131362183, "field 'cropRatioSpinner'");
    view = finder.findRequiredView(source, 2131362347, "field 'filterLayout'");
    target.filterLayout = finder.castView(view, 2131362347, "field 'filterLayout'");
    view = finder.findRequiredView(source, 2131363114, "field 'rotateLayout'");
    target.rotateLayout = finder.castView(view, 2131363114, "field 'rotateLayout'");
    view = finder.findRequiredView(source, 2131363033, "field 'previewLayout'");
    target.previewLayout = finder.castView(view, 2131363033, "field 'previewLayout'");
    view = finder.findRequiredView(source, 2131363032, "field 'previewBlockTop'");
    // The four preview blocks are declared as plain View, so the found view is stored without a
    // cast.
    target.previewBlockTop = view;
    view = finder.findRequiredView(source, 2131363029, "field 'previewBlockBottom'");
    target.previewBlockBottom = view;
    view = finder.findRequiredView(source, 2131363030, "field 'previewBlockLeft'");
    target.previewBlockLeft = view;
    view = finder.findRequiredView(source, 2131363031, "field 'previewBlockRight'");
    target.previewBlockRight = view;
  }

  /**
   * Nulls exactly the fields inject set, so the target holds no references to the old views after
   * reset.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.imageCropView = null;
    target.cropFrameLayout = null;
    target.cropLayout = null;
    target.cropRootLayout = null;
    target.ivFilter = null;
    target.ivRotate = null;
    target.cropRatioSpinner = null;
    target.filterLayout = null;
    target.rotateLayout = null;
    target.previewLayout = null;
    target.previewBlockTop = null;
    target.previewBlockBottom = null;
    target.previewBlockLeft = null;
    target.previewBlockRight = null;
  }
}
