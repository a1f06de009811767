/*
 * Binds five views from the take-photo screen's layout into fields of the activity, and clears
 * them again. inject looks up each id through the Finder, which requires the view to exist, and
 * casts it to the field's type. A missing id or a wrong view type therefore fails at that step,
 * and the quoted field name appears in the failure. reset sets the same five fields back to null.
 */
package com.obnovo.menu.ui.addphoto;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class MultiPostTakePhotoLollipopActivity$$ViewInjector<T extends com.obnovo.menu.ui.addphoto.MultiPostTakePhotoLollipopActivity> implements ButterKnife.Injector<T> {
  /**
   * The source is whatever the Finder searches. Here that is the activity passed to
   * ButterKnife.inject, so this must run after the content view is set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_video_record, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar_video_record, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_take_photo, "field 'tvTakePhoto'");
    target.tvTakePhoto = (TextView) finder.castView(view, R.id.tv_take_photo, "field 'tvTakePhoto'");
    view = finder.findRequiredView(source, R.id.tv_record_video, "field 'tvRecordVideo'");
    target.tvRecordVideo = (TextView) finder.castView(view, R.id.tv_record_video, "field 'tvRecordVideo'");
    view = finder.findRequiredView(source, R.id.record_way_horizontallistview, "field 'mViewPager'");
    target.mViewPager = (RecyclerViewPager) finder.castView(view, R.id.record_way_horizontallistview, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.record_way_layout, "field 'recordWayLayout'");
    target.recordWayLayout = (RelativeLayout) finder.castView(view, R.id.record_way_layout, "field 'recordWayLayout'");
  }

  /**
   * Drops the view references, so the target no longer holds the views through these fields.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.tvTakePhoto = null;
    target.tvRecordVideo = null;
    target.mViewPager = null;
    target.recordWayLayout = null;
  }
}
