/*
 * Binds the video-trim screen's views into its public fields and clears them again. inject looks
 * up each view in the source by resource id, casts it to the field's type and stores it on the
 * target. reset sets the same ten fields back to null so the target no longer holds the views.
 * inject must run before the target touches any of these fields, and reset undoes exactly the set
 * that inject fills.
 */
package com.obnovo.menu.ui.multipost;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.rangeseekbar.RangeSeekbar;
import com.obnovo.menu.ui.scalablevideoview.ScalableVideoView;

public class MultiPostVideoViewActivity$$ViewInjector<T extends com.obnovo.menu.ui.multipost.MultiPostVideoViewActivity> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds each found view before it is cast.
    View view;
    target.mVideoView = (ScalableVideoView) finder.castView((View) finder.findRequiredView(source, R.id.vv_exo_video, "field 'mVideoView'"), R.id.vv_exo_video, "field 'mVideoView'");
    view = (View) finder.findRequiredView(source, R.id.multi_post_video_view_toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.multi_post_video_view_toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.multi_post_video_view_iv_rotate, "field 'ivRotate'");
    target.ivRotate = (ImageView) finder.castView(view, R.id.multi_post_video_view_iv_rotate, "field 'ivRotate'");
    view = (View) finder.findRequiredView(source, R.id.multi_post_video_view_iv_volume, "field 'ivVoice'");
    target.ivVoice = (ImageView) finder.castView(view, R.id.multi_post_video_view_iv_volume, "field 'ivVoice'");
    view = (View) finder.findRequiredView(source, R.id.multi_post_video_view_rangeseekbar, "field 'rangeSeekbar'");
    target.rangeSeekbar = (RangeSeekbar) finder.castView(view, R.id.multi_post_video_view_rangeseekbar, "field 'rangeSeekbar'");
    view = (View) finder.findRequiredView(source, R.id.multi_post_video_view_tv_time_cut, "field 'tvStartEndTime'");
    target.tvStartEndTime = (TextView) finder.castView(view, R.id.multi_post_video_view_tv_time_cut, "field 'tvStartEndTime'");
    view = (View) finder.findRequiredView(source, R.id.multi_post_video_view_rl_video_frame, "field 'videoFrameLayout'");
    target.videoFrameLayout = (RelativeLayout) finder.castView(view, R.id.multi_post_video_view_rl_video_frame, "field 'videoFrameLayout'");
    view = (View) finder.findRequiredView(source, R.id.multi_post_video_view_video_cardview, "field 'mVideoCardView'");
    target.mVideoCardView = (CardView) finder.castView(view, R.id.multi_post_video_view_video_cardview, "field 'mVideoCardView'");
    view = (View) finder.findRequiredView(source, R.id.multi_post_video_view_tv_video_start_time, "field 'tvVideoStartTime'");
    target.tvVideoStartTime = (TextView) finder.castView(view, R.id.multi_post_video_view_tv_video_start_time, "field 'tvVideoStartTime'");
    view = (View) finder.findRequiredView(source, R.id.multi_post_video_view_tv_video_end_time, "field 'tvVideoEndTime'");
    target.tvVideoEndTime = (TextView) finder.castView(view, R.id.multi_post_video_view_tv_video_end_time, "field 'tvVideoEndTime'");
  }

  /**
   * Drops every reference that inject assigned. tvEditOk is not part of this set because the
   * activity looks it up by hand in initActionBar.
   */
  @Override public void reset(T target) {
    target.mVideoView = null;
    target.mToolbar = null;
    target.ivRotate = null;
    target.ivVoice = null;
    target.rangeSeekbar = null;
    target.tvStartEndTime = null;
    target.videoFrameLayout = null;
    target.mVideoCardView = null;
    target.tvVideoStartTime = null;
    target.tvVideoEndTime = null;
  }
}
