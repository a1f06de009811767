/*
 * Binds the photo-edit screen's views from an inflated layout into fields of
 * MultiPhotoEditActivity, and later clears them. inject looks up each view by resource id in
 * source, checks it against the field's declared type and stores it on the activity. reset sets
 * the same 28 fields back to null. The two methods cover exactly the same fields, so a field added
 * to or removed from one must be changed in the other as well. A lookup only succeeds once the
 * layout holding these ids is reachable from source, so inject has to run after the content view
 * is set.
 */
package com.obnovo.menu.ui.multipost;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTabHost;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

/**
 * T lets one binder serve MultiPhotoEditActivity and its subclasses. Each field is assigned
 * directly, so the activity must declare them with at least package-level access in this package.
 */
public class MultiPhotoEditActivity$$ViewInjector<T extends MultiPhotoEditActivity> implements ButterKnife.Injector<T> {

    /**
     * Each assignment takes two steps. findRequiredView resolves the id against source and fails
     * if the id is absent. castView then fails if the found view is not an instance of the target
     * class. The quoted "field '...'" text is only a label, so these errors name the field
     * concerned. Lookups run top to bottom, so an exception stops binding at that field: fields
     * before it are set and the ones after it are left untouched.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T activity, Object source) {
        activity.mToolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.multi_photo_edit_tool_bar, "field 'mToolbar'"), R.id.multi_photo_edit_tool_bar, "field 'mToolbar'");
        activity.imageFrameLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.shop_photo_one_image_frame_layout, "field 'imageFrameLayout'"), R.id.shop_photo_one_image_frame_layout, "field 'imageFrameLayout'");
        // mGPUImageView is typed and checked as a plain ImageView, so any ImageView subclass
        // declared at multi_photo_edit_image_view passes the cast.
        activity.mGPUImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.multi_photo_edit_image_view, "field 'mGPUImageView'"), R.id.multi_photo_edit_image_view, "field 'mGPUImageView'");
        // The FragmentTabHost is only located and cast here. Nothing in this method calls setup on
        // it or adds tabs.
        activity.mTabHost = (FragmentTabHost) finder.castView(finder.findRequiredView(source, R.id.multi_photo_edit_tab_host, "field 'mTabHost'"), R.id.multi_photo_edit_tab_host, "field 'mTabHost'");
        activity.adjustSeekbarTextValue = (TextView) finder.castView(finder.findRequiredView(source, R.id.adjust_progress_tv, "field 'adjustSeekbarTextValue'"), R.id.adjust_progress_tv, "field 'adjustSeekbarTextValue'");
        activity.filterSeekbarTextValue = (TextView) finder.castView(finder.findRequiredView(source, R.id.filter_progress_tv, "field 'filterSeekbarTextValue'"), R.id.filter_progress_tv, "field 'filterSeekbarTextValue'");
        // Adjust and filter modes each get their own seek bar, value label, bar layout, and cancel
        // and done layouts and texts. Every one of these lookups is required, so both sets must
        // exist in the layout at the same time, even if one set is hidden.
        activity.adjustSeekBar = (SeekBar) finder.castView(finder.findRequiredView(source, R.id.adjust_progress_seekbar, "field 'adjustSeekBar'"), R.id.adjust_progress_seekbar, "field 'adjustSeekBar'");
        activity.filterSeekBar = (SeekBar) finder.castView(finder.findRequiredView(source, R.id.filter_progress_seekbar, "field 'filterSeekBar'"), R.id.filter_progress_seekbar, "field 'filterSeekBar'");
        activity.adjustProgressCancelLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.adjust_progress_cancel_layout, "field 'adjustProgressCancelLayout'"), R.id.adjust_progress_cancel_layout, "field 'adjustProgressCancelLayout'");
        activity.adjustProgressDoneLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.adjust_progress_done_layout, "field 'adjustProgressDoneLayout'"), R.id.adjust_progress_done_layout, "field 'adjustProgressDoneLayout'");
        activity.adjustProgressBarLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.adjust_progress_bar_layout, "field 'adjustProgressBarLayout'"), R.id.adjust_progress_bar_layout, "field 'adjustProgressBarLayout'");
        activity.filterProgressBarLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.filter_progress_bar_layout, "field 'filterProgressBarLayout'"), R.id.filter_progress_bar_layout, "field 'filterProgressBarLayout'");
        activity.filterProgressCancelLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.filter_progress_cancel_layout, "field 'filterProgressCancelLayout'"), R.id.filter_progress_cancel_layout, "field 'filterProgressCancelLayout'");
        activity.filterProgressDoneLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.filter_progress_done_layout, "field 'filterProgressDoneLayout'"), R.id.filter_progress_done_layout, "field 'filterProgressDoneLayout'");
        activity.tvAdjustProgressCancel = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_adjust_progress_cancel, "field 'tvAdjustProgressCancel'"), R.id.tv_adjust_progress_cancel, "field 'tvAdjustProgressCancel'");
        activity.tvAdjustProgressDone = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_adjust_progress_done, "field 'tvAdjustProgressDone'"), R.id.tv_adjust_progress_done, "field 'tvAdjustProgressDone'");
        activity.tvFilterProgressCancel = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_filter_progress_cancel, "field 'tvFilterProgressCancel'"), R.id.tv_filter_progress_cancel, "field 'tvFilterProgressCancel'");
        activity.tvFilterProgressDone = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_filter_progress_done, "field 'tvFilterProgressDone'"), R.id.tv_filter_progress_done, "field 'tvFilterProgressDone'");

        // layout for cropping
        activity.cropRootLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.crop_root_layout, "field 'cropRootLayout'"), R.id.crop_root_layout, "field 'cropRootLayout'");
        // CardView comes from AndroidX and ImageCropView from an image-crop library rather than
        // the platform. The layout must declare those classes, or subclasses of them, at these
        // ids, or castView fails.
        activity.cardView = (CardView) finder.castView(finder.findRequiredView(source, R.id.card_view, "field 'cardView'"), R.id.card_view, "field 'cardView'");
        activity.imageCropView = (ImageCropView) finder.castView(finder.findRequiredView(source, R.id.image_crop_view, "field 'imageCropView'"), R.id.image_crop_view, "field 'imageCropView'");
        activity.cropFrameLayout = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.crop_frame_layout, "field 'cropFrameLayout'"), R.id.crop_frame_layout, "field 'cropFrameLayout'");
        // The four preview blocks are stored as plain View, so they skip the castView step. Any
        // view class declared at these ids is accepted.
        activity.previewBlockTop = finder.findRequiredView(source, R.id.preview_block_top, "field 'previewBlockTop'");
        activity.previewBlockBottom = finder.findRequiredView(source, R.id.preview_block_bottom, "field 'previewBlockBottom'");
        activity.previewBlockLeft = finder.findRequiredView(source, R.id.preview_block_left, "field 'previewBlockLeft'");
        activity.previewBlockRight = finder.findRequiredView(source, R.id.preview_block_right, "field 'previewBlockRight'");
        // previewLayout and filterFrameLayout are required like every other field, so a layout
        // variant without either id makes inject fail at that point.
        activity.previewLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.preview_layout, "field 'previewLayout'"), R.id.preview_layout, "field 'previewLayout'");
        activity.filterFrameLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.filter_frame_layout, "field 'filterFrameLayout'"), R.id.filter_frame_layout, "field 'filterFrameLayout'");
    }

    /**
     * Writes null into every field inject assigned, in the same order. Afterwards the activity no
     * longer refers to views from a layout that is being thrown away. It changes only the
     * activity's fields, never the views, so calling it twice, or before inject, just writes nulls
     * again.
     */
    @Override
    public void reset(T activity) {
        activity.mToolbar = null;
        activity.imageFrameLayout = null;
        activity.mGPUImageView = null;
        activity.mTabHost = null;
        activity.adjustSeekbarTextValue = null;
        activity.filterSeekbarTextValue = null;
        activity.adjustSeekBar = null;
        activity.filterSeekBar = null;
        activity.adjustProgressCancelLayout = null;
        activity.adjustProgressDoneLayout = null;
        activity.adjustProgressBarLayout = null;
        activity.filterProgressBarLayout = null;
        activity.filterProgressCancelLayout = null;
        activity.filterProgressDoneLayout = null;
        activity.tvAdjustProgressCancel = null;
        activity.tvAdjustProgressDone = null;
        activity.tvFilterProgressCancel = null;
        activity.tvFilterProgressDone = null;
        // The crop and preview fields are cleared along with the rest. If one were skipped, that
        // view, and through it its Context, would stay reachable from the activity.
        activity.cropRootLayout = null;
        activity.cardView = null;
        activity.imageCropView = null;
        activity.cropFrameLayout = null;
        activity.previewBlockTop = null;
        activity.previewBlockBottom = null;
        activity.previewBlockLeft = null;
        activity.previewBlockRight = null;
        activity.previewLayout = null;
        activity.filterFrameLayout = null;
    }
}
