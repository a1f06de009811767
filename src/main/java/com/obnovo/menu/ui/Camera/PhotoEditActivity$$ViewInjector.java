/*
 * Binds the views of the photo-editing layout to eight fields of PhotoEditActivity and clears them
 * again. inject finds each view by resource id in the given source and casts it to its field's
 * type; reset sets every field back to null.
 */
package com.obnovo.menu.ui.Camera;

import android.opengl.GLSurfaceView;
import androidx.fragment.app.FragmentTabHost;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

/**
 * Generic over T, so the same binder serves PhotoEditActivity and any subclass of it. Because it
 * writes the fields directly, those fields must stay non-private and in this package.
 */
public class PhotoEditActivity$$ViewInjector<T extends PhotoEditActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup passes a description of the field, which ButterKnife puts in its error when the id
   * is not found in source. A view missing from the layout therefore stops injection at that
   * lookup.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_filter_photo, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_filter_photo, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tab_host, "field 'mTabHost'");
    target.mTabHost = finder.castView(view, R.id.tab_host, "field 'mTabHost'");
    view = finder.findRequiredView(source, R.id.adjust_seekbar, "field 'adjustSeekbar'");
    target.adjustSeekbar = finder.castView(view, R.id.adjust_seekbar, "field 'adjustSeekbar'");
    view = finder.findRequiredView(source, R.id.adjust_test_text, "field 'seekbarTextValue'");
    target.seekbarTextValue = finder.castView(view, R.id.adjust_test_text, "field 'seekbarTextValue'");
    view = finder.findRequiredView(source, R.id.seekbar_background, "field 'viewSeekbarGround'");
    // The seekbar backdrop and the progress backdrop fields are plain View, so they are assigned
    // without a cast.
    target.viewSeekbarGround = view;
    view = finder.findRequiredView(source, R.id.filter_photo, "field 'mEffectView'");
    target.mEffectView = finder.castView(view, R.id.filter_photo, "field 'mEffectView'");
    view = finder.findRequiredView(source, R.id.adjust_progress_background, "field 'progressBackground'");
    target.progressBackground = view;
    view = finder.findRequiredView(source, R.id.adjust_progressbar, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.adjust_progressbar, "field 'mProgress'");
  }

  /**
   * Drops the activity's references to all eight views, so any code that runs after this must not
   * expect them.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mTabHost = null;
    target.adjustSeekbar = null;
    target.seekbarTextValue = null;
    target.viewSeekbarGround = null;
    target.mEffectView = null;
    target.progressBackground = null;
    target.mProgress = null;
  }
}
