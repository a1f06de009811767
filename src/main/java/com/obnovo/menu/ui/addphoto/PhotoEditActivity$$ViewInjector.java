/*
 * Binds PhotoEditActivity's view fields to the views with matching ids in a source view hierarchy,
 * using ButterKnife's finder. findRequiredView throws if an id is absent, and castView checks the
 * type, so inject only succeeds once the activity's layout containing these ids is in place. The
 * quoted field names are used only in those error messages. reset sets every bound field back to
 * null so the activity no longer holds the views.
 */
package com.obnovo.menu.ui.addphoto;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTabHost;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * T is bounded by PhotoEditActivity so the same injector also serves its subclasses.
 */
public class PhotoEditActivity$$ViewInjector<T extends PhotoEditActivity> implements ButterKnife.Injector<T> {
    public PhotoEditActivity$$ViewInjector() {
    }

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The toolbar is bound by the id of the include element, so the included layout must keep
        // that id on its root.
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.include, "field \'mToolbar\'"), R.id.include, "field \'mToolbar\'");
        target.imageFrameLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_image_layout, "field \'imageFrameLayout\'"), R.id.photo_edit_image_layout, "field \'imageFrameLayout\'");
        target.mTabHost = (FragmentTabHost) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_tabhost, "field \'mTabHost\'"), R.id.photo_edit_tabhost, "field \'mTabHost\'");
        // The adjust and filter controls are bound as two parallel sets, each with a value label,
        // a seek bar, a progress-bar container, cancel and done containers, and cancel and done
        // labels.
        target.adjustSeekbarTextValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_adjust_item_seekbar_value, "field \'adjustSeekbarTextValue\'"), R.id.photo_edit_adjust_item_seekbar_value, "field \'adjustSeekbarTextValue\'");
        target.filterSeekbarTextValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_filter_item_seekbar_value, "field \'filterSeekbarTextValue\'"), R.id.photo_edit_filter_item_seekbar_value, "field \'filterSeekbarTextValue\'");
        target.adjustSeekBar = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_adjust_item_seekbar, "field \'adjustSeekBar\'"), R.id.photo_edit_adjust_item_seekbar, "field \'adjustSeekBar\'");
        target.filterSeekBar = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_filter_item_seekbar, "field \'filterSeekBar\'"), R.id.photo_edit_filter_item_seekbar, "field \'filterSeekBar\'");
        target.adjustProgressCancelLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_progress_cancel_layout, "field \'adjustProgressCancelLayout\'"), R.id.photo_edit_progress_cancel_layout, "field \'adjustProgressCancelLayout\'");
        target.adjustProgressDoneLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_progress_done_layout, "field \'adjustProgressDoneLayout\'"), R.id.photo_edit_progress_done_layout, "field \'adjustProgressDoneLayout\'");
        target.adjustProgressBarLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_adjust_progress_bar_layout, "field \'adjustProgressBarLayout\'"), R.id.photo_edit_adjust_progress_bar_layout, "field \'adjustProgressBarLayout\'");
        target.filterProgressBarLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_filter_progress_bar_layout, "field \'filterProgressBarLayout\'"), R.id.photo_edit_filter_progress_bar_layout, "field \'filterProgressBarLayout\'");
        target.filterProgressCancelLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_filter_progress_cancel_layout, "field \'filterProgressCancelLayout\'"), R.id.photo_edit_filter_progress_cancel_layout, "field \'filterProgressCancelLayout\'");
        target.filterProgressDoneLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_filter_progress_done_layout, "field \'filterProgressDoneLayout\'"), R.id.photo_edit_filter_progress_done_layout, "field \'filterProgressDoneLayout\'");
        // The GPUImageView from the GPUImage library, bound to the photo_edit_progress_imageview
        // id.
        target.mGPUImageView = (GPUImageView) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_progress_imageview, "field \'mGPUImageView\'"), R.id.photo_edit_progress_imageview, "field \'mGPUImageView\'");
        target.tvAdjustProgressCancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_adjust_progress_cancel, "field \'tvAdjustProgressCancel\'"), R.id.photo_edit_adjust_progress_cancel, "field \'tvAdjustProgressCancel\'");
        target.tvAdjustProgressDone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_adjust_progress_done, "field \'tvAdjustProgressDone\'"), R.id.photo_edit_adjust_progress_done, "field \'tvAdjustProgressDone\'");
        target.tvFilterProgressCancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_filter_progress_cancel, "field \'tvFilterProgressCancel\'"), R.id.photo_edit_filter_progress_cancel, "field \'tvFilterProgressCancel\'");
        target.tvFilterProgressDone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.photo_edit_filter_progress_done, "field \'tvFilterProgressDone\'"), R.id.photo_edit_filter_progress_done, "field \'tvFilterProgressDone\'");
    }

    /**
     * Nulls exactly the fields that inject assigns; a field added to inject needs a matching line
     * here.
     */
    public void reset(T target) {
        target.mToolbar = null;
        target.imageFrameLayout = null;
        target.mTabHost = null;
        target.adjustSeekbarTextValue = null;
        target.filterSeekbarTextValue = null;
        target.adjustSeekBar = null;
        target.filterSeekBar = null;
        target.adjustProgressCancelLayout = null;
        target.adjustProgressDoneLayout = null;
        target.adjustProgressBarLayout = null;
        target.filterProgressBarLayout = null;
        target.filterProgressCancelLayout = null;
        target.filterProgressDoneLayout = null;
        target.mGPUImageView = null;
        target.tvAdjustProgressCancel = null;
        target.tvAdjustProgressDone = null;
        target.tvFilterProgressCancel = null;
        target.tvFilterProgressDone = null;
    }
}
