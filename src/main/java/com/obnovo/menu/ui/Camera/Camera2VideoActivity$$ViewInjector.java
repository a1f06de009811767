/*
 * On inject, binds the activity's toolbar field to its layout view, and on reset clears it.
 * findRequiredView throws if the layout has no view with that id.
 */
package com.obnovo.menu.ui.Camera;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class Camera2VideoActivity$$ViewInjector<T extends com.obnovo.menu.ui.Camera.Camera2VideoActivity> implements ButterKnife.Injector<T>
{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_video_record, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar_video_record, "field 'mToolbar'");
  }

  @Override public void reset(T target)
  {
    target.mToolbar = null;
  }
}
