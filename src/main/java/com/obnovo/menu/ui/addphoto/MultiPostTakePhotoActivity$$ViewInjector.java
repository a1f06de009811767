/*
 * Binds five views of the MultiPostTakePhotoActivity layout to that activity's public fields and
 * later clears them. inject must run after the activity's content view is set, because every
 * lookup searches the given source. reset nulls the same five fields so the target stops holding
 * the views.
 */
package com.obnovo.menu.ui.addphoto;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class MultiPostTakePhotoActivity$$ViewInjector<T extends com.obnovo.menu.ui.addphoto.MultiPostTakePhotoActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent, so injection
   * stops at the first missing view; castView converts each view to the field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363549, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363549, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131363774, "field 'tvTakePhoto'");
    target.tvTakePhoto = finder.castView(view, 2131363774, "field 'tvTakePhoto'");
    view = finder.findRequiredView(source, 2131363725, "field 'tvRecordVideo'");
    target.tvRecordVideo = finder.castView(view, 2131363725, "field 'tvRecordVideo'");
    view = finder.findRequiredView(source, 2131363081, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, 2131363081, "field 'mViewPager'");
    view = finder.findRequiredView(source, 2131363082, "field 'recordWayLayout'");
    target.recordWayLayout = finder.castView(view, 2131363082, "field 'recordWayLayout'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.tvTakePhoto = null;
    target.tvRecordVideo = null;
    target.mViewPager = null;
    target.recordWayLayout = null;
  }
}
