/*
 * Edits one photo from the shared multi-photo list, chosen by the "position" intent extra, through
 * three tabs: preset filters, single-value adjustments and cropping. The photo is decoded and
 * rotated by its stored orientation, then scaled down to the GPU texture limit, and one GPUImage
 * instance renders every preview as its input bitmap and filter chain are swapped. Preset methods
 * build a fresh filter group from the shared FilterList entries on every call. Adjust methods
 * instead append one filter per kind to mFilterGroup and then move it with seek bar values kept as
 * committed and temporary pairs. previousAdjustIndex records the last tab worked in (0 filter, 1
 * adjust, 2 crop) so the tab listener knows which bitmap to carry over, and the Done button writes
 * the result back to the list entry.
 */
package com.obnovo.menu.ui.multipost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTabHost;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.addphoto.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * All editing state lives in public fields of the activity. The tab listener, the two seek bar
 * listeners and the public filter, adjust and crop methods read and write these fields in place,
 * so the order in which they are called decides which bitmap is the current base.
 */
public class MultiPhotoEditActivity extends MenuBaseActivity {
    public Toolbar mToolbar;

    public CardView cardView;
    public TextView tvDone;
    public TextView tvCurrentFilter;

    /**
     * A plain ImageView, not a GPU surface. GPUImage renders off screen, and every change that
     * must be seen calls getBitmapWithFilterApplied and sets the returned bitmap here.
     */
    public ImageView mGPUImageView;
    public FragmentTabHost mTabHost;

    /**
     * bitmap_ori is the decoded, orientation-corrected image. bitmap_downsample is its scaled
     * version, which presets and filterReset start from. bitmap_adjust is the base for the adjust
     * tab and is set to null by every preset and by filterReset. bitmapFilter keeps the last
     * preset render for the crop tab, and bitmapTemp holds the image shown in the crop view, which
     * setCropRotate turns.
     */
    public Bitmap bitmap_ori, bitmap_adjust, bitmap_downsample, bitmapFilter, bitmapTemp;
    public Activity activity;

    /**
     * The one renderer for every preview. setImage replaces its input and setFilter replaces its
     * whole filter chain, so each preset or reset sets both before rendering.
     */
    public GPUImage mGPUImage;
    /**
     * Holds the most recently created filter. Each adjust method builds its adjuster from this
     * field right after creating the filter, so the adjuster is bound to the new filter.
     */
    public GPUImageFilter filter;

    /**
     * Each adjuster is created the first time its adjust method appends a filter after a reset.
     * The seek bar listener and the Done and Cancel handlers call the adjuster picked by
     * currentAdjust. currentAdjust only takes a value from 1 to 7 inside the matching adjust
     * method, and that method creates the adjuster before it moves the bar.
     */
    public GPUImageFilterTools.FilterAdjuster mBrightnessFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mContrastFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mColorBalanceFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mSaturationFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mSharpenFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mVignetteFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mMonochromeFilterAdjuster;

    /**
     * Whether that adjust filter is already in mFilterGroup. Resets clear them together with the
     * group.
     */
    public boolean boolBrightFilter = false;
    public boolean boolContrastFilter = false;
    public boolean boolColorBalanceFilter = false;
    public boolean boolSaturationFilter = false;
    public boolean boolShaprenFilter = false;
    public boolean boolVignetteFilter = false;
    public boolean boolMonochromeFilter = false;
    /**
     * Positions of the entries in filters, which must match the order of the addFilter calls in
     * onCreate. With that order, filters.filters.get(BRIGHT_INDEX) yields BRIGHTNESS and
     * get(CONTRAST_INDEX) yields CONTRAST.
     */
    public static int BRIGHT_INDEX = 1;
    public static int CONTRAST_INDEX = 0;
    public static int GRAYSCALE_INDEX = 2;
    public static int SHARP_INDEX = 3;
    public static int SATURATION_INDEX = 4;
    public static int MONOCHROME_INDEX = 5;
    public static int VIGNETTE_INDEX = 6;
    public static int KUWAHARA_INDEX = 7;
    public static int COLORBALANCE_INDEX = 8;

    /**
     * The filter names copied from filters in onCreate, in the same order, so position i here
     * names the type at position i there.
     */
    public LinkedList<String> filterList = new LinkedList<>();

    /**
     * The chain that the adjust methods append to through switchFilterTo. filterReset, adjustReset
     * and every preset replace it with a new empty group, which drops all adjust filters added
     * before.
     */
    public GPUImageFilterGroup mFilterGroup = new GPUImageFilterGroup();

    /**
     * Two parallel lists that addFilter keeps aligned, so names.get(i) labels filters.get(i). The
     * private constructor lets only the enclosing activity create an instance.
     */
    public static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        private FilterList() {}

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }

        public int getSize() {
            return names.size();
        }
    }

    public FilterList filters = new FilterList();

    /**
     * The set of filter kinds createFilterForType knows about. Every BLEND_ value has no case
     * there and reaches the default branch, which throws. This activity only ever requests the
     * nine kinds registered in onCreate.
     */
    public enum FilterType {
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA,
        BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE,
        BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE, BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN,
        BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY,
        BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, GAUSSIAN_BLUR, CROSSHATCH, BOX_BLUR, CGA_COLORSPACE,
        DILATION, KUWAHARA, RGB_DILATION, SKETCH, TOON, SMOOTH_TOON, BULGE_DISTORTION, GLASS_SPHERE, HAZE, LAPLACIAN,
        NON_MAXIMUM_SUPPRESSION, SPHERE_REFRACTION, SWIRL, WEAK_PIXEL_INCLUSION, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN, BILATERAL_BLUR, HALFTONE, TRANSFORM2D
    }

    public int rotation = 0;

    public TextView tvAdjustProgressCancel, tvAdjustProgressDone, tvFilterProgressCancel, tvFilterProgressDone;

    public RelativeLayout previewLayout, filterFrameLayout, cropRootLayout, adjustProgressCancelLayout, adjustProgressDoneLayout, adjustProgressBarLayout, filterProgressCancelLayout, filterProgressDoneLayout, filterProgressBarLayout;

    public FrameLayout cropFrameLayout;

    public RelativeLayout imageFrameLayout;

    public SeekBar adjustSeekBar, filterSeekBar;

    /**
     * Committed slider values for each adjustment, applied again by Done and restored by Cancel.
     * They start at the middle (50), except color balance and vignette, which start at 0.
     */
    public int brightProgress = 50;
    public int contrastProgress = 50;
    public int colorBalanceProgress = 0;
    public int saturationProgress = 50;
    public int sharpnessProgress = 50;
    public int vignetteProgress = 0;
    public int monochromeProgress = 50;

    /**
     * Values taken while a slider is being dragged. Done copies them into the committed fields,
     * and Cancel leaves them to be overwritten the next time the bar opens.
     */
    public int brightTempProgress = 50;
    public int contrastTempProgress = 50;
    public int colorBalanceTempProgress = 0;
    public int saturationTempProgress = 50;
    public int sharpnessTempProgress = 50;
    public int vignetteTempProgress = 0;
    public int monochromeTempProgress = 50;

    /**
     * Which adjustment the adjust bar controls: 0 none, 1 brightness, 2 contrast, 3 color balance,
     * 4 saturation, 5 sharpness, 6 vignette, 7 monochrome. Done treats 0 as "no adjustment made".
     */
    public int currentAdjust = 0;
    /**
     * The FILTER_*_INDEX of the last preset applied. The filter seek bar, Done and Cancel use it
     * to pick which preset to rebuild.
     */
    public int currentFilter = 0;
    /**
     * The tab last worked in: 0 after any preset or filterReset, 1 after adjustReset or an adjust
     * method, 2 after a crop ratio other than the default or a rotation.
     */
    public int previousAdjustIndex = 0;

    /**
     * M1 is built by filterWYY1, M2 by filterWYY7, M3 by filterWYY5, M4 by filterGua2, M5 by
     * filterWYY4, M6 by filterGua1, M7 by filterWYY2, M8 by filterWYY3 and M9 by filterWYY6. M10
     * is Kuwahara and M11 is grayscale, and these two have no strength bar.
     */
    public static int FILTER_M1_INDEX = 1;
    public static int FILTER_M2_INDEX = 2;
    public static int FILTER_M3_INDEX = 3;
    public static int FILTER_M4_INDEX = 4;
    public static int FILTER_M5_INDEX = 5;
    public static int FILTER_M6_INDEX = 6;
    public static int FILTER_M7_INDEX = 7;
    public static int FILTER_M8_INDEX = 8;
    public static int FILTER_M9_INDEX = 9;
    public static int FILTER_M10_INDEX = 10;
    public static int FILTER_M11_INDEX = 11;
    public static int FILTER_RESET_INDEX = 0;

    /** 选滤镜的各个滤镜的点击次数 */
    public int filterResetClickCount = 0;
    /**
     * A preset's count goes above 1 only on back-to-back clicks of that preset. Each preset zeroes
     * every other count on a click, and switching to the adjust tab zeroes them all, so a second
     * click in a row is what opens the strength bar.
     */
    public int filterM1ClickCount = 0;
    public int filterM2ClickCount = 0;
    public int filterM3ClickCount = 0;
    public int filterM4ClickCount = 0;
    public int filterM5ClickCount = 0;
    public int filterM6ClickCount = 0;
    public int filterM7ClickCount = 0;
    public int filterM8ClickCount = 0;
    public int filterM9ClickCount = 0;
    public int filterM10ClickCount = 0;
    public int filterM11ClickCount = 0;

    /**
     * Committed strength of presets M1 to M9, on the 0 to 100 scale of the filter seek bar,
     * divided by 100 to give the v passed to the preset. The Temp fields hold the value while the
     * bar is open, until Done or Cancel.
     */
    public int filterM1Progress = 100;
    public int filterM2Progress = 100;
    public int filterM3Progress = 100;
    public int filterM4Progress = 100;
    public int filterM5Progress = 100;
    public int filterM6Progress = 100;
    public int filterM7Progress = 100;
    public int filterM8Progress = 100;
    public int filterM9Progress = 100;
    public int filterTempM1Progress = 100;
    public int filterTempM2Progress = 100;
    public int filterTempM3Progress = 100;
    public int filterTempM4Progress = 100;
    public int filterTempM5Progress = 100;
    public int filterTempM6Progress = 100;
    public int filterTempM7Progress = 100;
    public int filterTempM8Progress = 100;
    public int filterTempM9Progress = 100;

    /**
     * Starts false and becomes true at the end of the first onProgressChanged of the adjust bar.
     * While it is false, that first call places the value label at a fixed spot: centred, or 20 dp
     * from the left for color balance and vignette. After that the label follows the thumb.
     */
    public boolean boolFirstAdjust = false;

    public TextView adjustSeekbarTextValue, filterSeekbarTextValue;
    /**
     * Measured width of the text "50" at 18 sp, used to centre the value label.
     */
    public int progressValueWidth = 0;

    public ImageCropView imageCropView;
    public View previewBlockTop, previewBlockBottom, previewBlockLeft, previewBlockRight;

    /**
     * Crop choices passed to setCropFrameLayout. CROP_RATIO_Default fits the frame to the
     * proportions of bitmap_downsample and does not count as a crop.
     */
    public static int CROP_RATIO_1_1 = 0;
    public static int CROP_RATIO_4_3 = 1;
    public static int CROP_RATIO_3_4 = 2;
    public static int CROP_RATIO_16_9 = 3;
    public static int CROP_RATIO_9_16 = 4;
    public static int CROP_RATIO_Default = 5;

    /**
     * Index into MenuUtils.getMultiPhotoList(). A missing extra (-1) or an index past the end of
     * the list makes onCreate finish.
     */
    public int photoPosition = 0;

    /**
     * Set by every preset and cleared by filterReset. Done stores the original photo only when
     * this flag and boolPhotoCrop are false and currentAdjust is 0.
     */
    public boolean boolPhotoFilter = false;

    /**
     * Aspect pair given to the crop view. In the default case these hold the pixel width and
     * height of bitmap_downsample rather than small numbers.
     */
    public int widthRatio = 1;
    public int heightRatio = 1;

    /**
     * Both are set in onCreate from the screen width: cropLayoutWidth is the width minus 40 dp and
     * filterLayoutWidth the width minus 60 dp. At 1080 px and density 3 they are 960 and 900.
     */
    public int cropLayoutWidth = 0;
    public int filterLayoutWidth = 0;
    public int cropRatioIndex = 0;
    /**
     * Index of the selected tab, kept by the tab listener. Done checks for 2 to take the crop
     * view's result.
     */
    public int tabIndex = 0;

    /**
     * True once a ratio other than the default is chosen or the image is rotated. Entering the
     * crop tab and filterReset clear it. While it is true, presets render the crop view's cropped
     * image instead of bitmap_downsample.
     */
    public boolean boolPhotoCrop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_post_photo_edit);

        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(MultiPhotoEditActivity.this);
        activity = MultiPhotoEditActivity.this;

        initActionBar();

        // The enter transition waits until the first frame is about to draw. The listener removes
        // itself before it starts the transition, so this runs once.
        postponeEnterTransition();
        final View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return true;
            }
        });

        // Sets the shared-image transition inflated from the app's transition resource as the
        // window's enter animation.
        TransitionInflater inflater = TransitionInflater.from(this);
        Transition transition = inflater.inflateTransition(R.transition.image_transition);
        getWindow().setEnterTransition(transition);

        mGPUImage = new GPUImage(activity);

        // Called before the listener is attached, so this moves the bar without running any adjust
        // code.
        adjustSeekBar.setProgress(100);

        // Measures an off-screen TextView showing "50" so the slider label can later be centred by
        // half its width.
        TextView textView = new TextView(getApplicationContext());
        textView.setText("50");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        textView.measure(0, 0);
        progressValueWidth = textView.getMeasuredWidth();

        // The image frame spans the screen width and is 40 dp shorter than that. At 1080 px and
        // density 3 that is 1080 by 960.
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) imageFrameLayout.getLayoutParams();
        parms.width = getResources().getDisplayMetrics().widthPixels;
        parms.height = getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
        imageFrameLayout.setLayoutParams(parms);

        RelativeLayout.LayoutParams parms2 = (RelativeLayout.LayoutParams) cropRootLayout.getLayoutParams();
        parms2.width = getResources().getDisplayMetrics().widthPixels;
        parms2.height = getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
        cropRootLayout.setLayoutParams(parms2);

        // The filter frame is a square 80 dp smaller than the screen width, 840 by 840 at 1080 px
        // and density 3.
        RelativeLayout.LayoutParams parms3 = (RelativeLayout.LayoutParams) filterFrameLayout.getLayoutParams();
        parms3.width = getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, getResources().getDisplayMetrics());
        parms3.height = getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, getResources().getDisplayMetrics());
        filterFrameLayout.setLayoutParams(parms3);

        cropLayoutWidth = getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
        filterLayoutWidth = getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics());

        Intent mIntent = getIntent();

        // finish only schedules closing and does not return. The rest of onCreate still runs, with
        // bitmap_downsample left null, which the check before bitmap_adjust is built allows for.
        photoPosition = mIntent.getIntExtra("position", -1);

        if (photoPosition == -1) {
            finish();
        } else {

            if (photoPosition >= MenuUtils.getMultiPhotoList().size()) {
                finish();
            } else {

                // The list entry stores its photo as a URI string, which is opened through the
                // ContentResolver so content URIs work.
                Uri uri = Uri.parse(MenuUtils.getMultiPhotoList().get(photoPosition).getStrPhotoUrl());

                try {

                    // The finally block closes the stream even when decoding throws. A null stream
                    // is skipped.
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    try {
                        bitmap_ori = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }

                    // The stored orientation is in degrees and is applied with a filtered matrix
                    // rotation. For example, 90 turns a 4000 by 3000 bitmap into 3000 by 4000.
                    int orientation = MenuUtils.getMultiPhotoList().get(photoPosition).getOrientation();

                    if (orientation != 0) {

                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);

                        bitmap_ori = Bitmap.createBitmap(bitmap_ori, 0, 0, bitmap_ori.getWidth(), bitmap_ori.getHeight(), matrix, true);

                    }

                    // Both sides are divided by the same factor so the longer side equals
                    // max_size. With a cap of 1536 and a 4000 by 3000 photo, res is 4000 / 1536 ≈
                    // 2.604. That gives a width of 1536 and a height of 3000 / 2.604 ≈ 1152,
                    // truncated by the int cast.
                    int max_size = getMaxImageSize();
                    int orig_size = Math.max(bitmap_ori.getWidth(), bitmap_ori.getHeight());

                    if (orig_size > max_size) {
                        double res = (double) orig_size / (double) max_size;

                        int bitmap_width_temp = (int) ((double) bitmap_ori.getWidth() / res);
                        int bitmap_height_temp = (int) ((double) bitmap_ori.getHeight() / res);

                        bitmap_downsample = Bitmap.createScaledBitmap(bitmap_ori, bitmap_width_temp, bitmap_height_temp, true);
                    } else {
                        // A mutable copy, so bitmap_downsample is its own bitmap even when no
                        // scaling is needed.
                        bitmap_downsample = bitmap_ori.copy(bitmap_ori.getConfig(), true);
                    }
                } catch (Exception e) {
                    // A failure is reported by saving a "Report" object through Parse in the
                    // background. The screen then closes.
                    ParseObject reportObject = new ParseObject("Report");
                    reportObject.put("user", ParseUser.getCurrentUser());
                    reportObject.put("title", "android photo edit error");
                    reportObject.put("description", "decode uri error : " + e.getMessage());
                    reportObject.saveInBackground();
                    finish();
                } catch (OutOfMemoryError e) {
                    ParseObject reportObject = new ParseObject("Report");
                    reportObject.put("user", ParseUser.getCurrentUser());
                    reportObject.put("title", "android photo edit error");
                    reportObject.put("description", "Out of Memory : " + e.getMessage());
                    reportObject.saveInBackground();
                    finish();
                }

                // An entry that was edited before shows and renders its saved bitmap, so editing
                // resumes from the last result. bitmap_downsample still holds the freshly decoded
                // photo, and presets and filterReset start from it.
                if (MenuUtils.getMultiPhotoList().get(photoPosition).isBoolPhotoAdjusted()) {
                    mGPUImageView.setImageBitmap(MenuUtils.getMultiPhotoList().get(photoPosition).getBitmap());
                    mGPUImage.setImage(MenuUtils.getMultiPhotoList().get(photoPosition).getBitmap());
                } else {
                    mGPUImageView.setImageBitmap(bitmap_downsample);
                    mGPUImage.setImage(bitmap_downsample);
                }
            }
        }

        // bitmap_adjust starts as the whole of bitmap_downsample. Going from the filter tab
        // straight to adjust therefore finds it non-null and keeps it. setGPUImageLayout(0) sizes
        // the preview card to the image's proportions.
        if (bitmap_downsample != null) {
            this.bitmap_adjust = Bitmap.createBitmap(bitmap_downsample, 0, 0, bitmap_downsample.getWidth(), bitmap_downsample.getHeight());
            setGPUImageLayout(0);
        }

        // 初始化GPUImage滤镜顺序 之后用来对应各个滤镜的index 不要修改顺序 !!!!!!
        filters.addFilter("Contrast", FilterType.CONTRAST); // index 0
        filters.addFilter("Brightness", FilterType.BRIGHTNESS); // index 1
        filters.addFilter("Grayscale", FilterType.GRAYSCALE); // index 2
        filters.addFilter("Sharpness", FilterType.SHARPEN); // index 3
        filters.addFilter("Saturation", FilterType.SATURATION); // index 4
        filters.addFilter("Monochrome", FilterType.MONOCHROME); // index 5
        filters.addFilter("Vignette", FilterType.VIGNETTE); // index 6
        filters.addFilter("Kuwahara", FilterType.KUWAHARA); // index 7
        filters.addFilter("Color Balance", FilterType.COLOR_BALANCE); // index 8

        // Copies the names in registration order, so filterList.get(i) matches
        // filters.filters.get(i).
        for (int i = 0; i < filters.getSize(); i++) {
            filterList.add(filters.names.get(i));
        }

        // Three tabs, in order: index 0 Filter, 1 Adjust, 2 Crop. The tab listener below and
        // tabIndex rely on these positions.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.tabHost);

        mTabHost.addTab(mTabHost.newTabSpec("Filter").setIndicator("", getResources().getDrawable(R.drawable.director_icon_selected)),
                MultiPostFilterFragment.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("Adjust").setIndicator("", getResources().getDrawable(R.drawable.director_adjust)),
                MultiPostAdjustFragment.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("Crop").setIndicator("", getResources().getDrawable(R.drawable.director_crop)),
                MultiPostCropFragment.class, null);

        // 60 dp rounded to pixels, 180 px at density 3. Each tab width is the screen width minus
        // 110 dp, split in three: (1080 - 330) / 3 = 250 px.
        int border_height = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        int border_width = (getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics())) / 3;

        mTabHost.getTabWidget().getChildAt(0).getLayoutParams().height = border_height;
        mTabHost.getTabWidget().getChildAt(1).getLayoutParams().height = border_height;
        mTabHost.getTabWidget().getChildAt(2).getLayoutParams().height = border_height;

        mTabHost.getTabWidget().getChildAt(0).getLayoutParams().width = border_width;
        mTabHost.getTabWidget().getChildAt(1).getLayoutParams().width = border_width;
        mTabHost.getTabWidget().getChildAt(2).getLayoutParams().width = border_width;

        // The first tab gets a 55 dp left margin and the last a 55 dp right margin. Three 250 px
        // tabs plus two 165 px margins fill the 1080 px row exactly.
        ViewGroup.MarginLayoutParams margin_figure = (ViewGroup.MarginLayoutParams) mTabHost.getTabWidget().getChildAt(0).getLayoutParams();
        margin_figure.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
        margin_figure.topMargin = 0;
        margin_figure.rightMargin = 0;
        margin_figure.bottomMargin = 0;
        mTabHost.getTabWidget().getChildAt(0).setLayoutParams(margin_figure);
        mTabHost.getTabWidget().getChildAt(0).requestLayout();

        ViewGroup.MarginLayoutParams margin_figure2 = (ViewGroup.MarginLayoutParams) mTabHost.getTabWidget().getChildAt(2).getLayoutParams();
        margin_figure2.leftMargin = 0;
        margin_figure2.topMargin = 0;
        margin_figure2.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
        margin_figure2.bottomMargin = 0;
        mTabHost.getTabWidget().getChildAt(2).setLayoutParams(margin_figure2);
        mTabHost.getTabWidget().getChildAt(2).requestLayout();

        mTabHost.getTabWidget().setDividerDrawable(null);

        // Selected and unselected tabs get the same background, so the icon swaps in the listener
        // are what mark the selection.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(245, 245, 245)); // unselected
        }

        mTabHost.setCurrentTab(0);
        mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(Color.rgb(245, 245, 245)); // selected

        // Stores filter index 1 in preferences when the screen opens.
        AppPreferencesHelper.setPrefFilterIndex(1);

        // The first tab starts with the director_icon drawable instead of the selected drawable it
        // was added with, and its icon is centred.
        ImageView i1 = (ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
        i1.setImageResource(R.drawable.director_icon);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) i1.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        i1.setLayoutParams(layoutParams);

        // The editor opens on the filter tab, so the filter frame is shown and the crop frame
        // hidden.
        filterFrameLayout.setVisibility(View.VISIBLE);
        cropRootLayout.setVisibility(View.GONE);

        // On each tab change this swaps icons and frames, then carries the working bitmap over
        // based on previousAdjustIndex, the tab last worked in. It must read previousAdjustIndex
        // before any later method changes it.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

                for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                    mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(245, 245, 245)); //unselected
                }

                mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(Color.rgb(245, 245, 245)); // selected

                int currentTabIndex = mTabHost.getCurrentTab();

                tabIndex = mTabHost.getCurrentTab();

                if (currentTabIndex == 0) { // press filter

                    filterFrameLayout.setVisibility(View.VISIBLE);
                    cropRootLayout.setVisibility(View.GONE);

                    ImageView i1 = (ImageView) mTabHost.getTabWidget().getChildAt(currentTabIndex).findViewById(android.R.id.icon);
                    i1.setImageResource(R.drawable.director_icon);

                    ImageView i2 = (ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
                    i2.setImageResource(R.drawable.director_adjust);

                    ImageView i3 = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
                    i3.setImageResource(R.drawable.director_crop);

                    // Coming from crop, the cropped image becomes the new base and GPUImage input.
                    // adjustReset drops all adjust filters and sets previousAdjustIndex to 1, and
                    // the card is resized to the cropped proportions.
                    if (previousAdjustIndex == 2) { // crop to filter

                        bitmap_adjust = imageCropView.getCroppedImage();
                        mGPUImage.setImage(bitmap_adjust);

                        adjustReset();

                        setGPUImageLayout(2);
                    }
                } else if (currentTabIndex == 1) { // press adjust

                    filterFrameLayout.setVisibility(View.VISIBLE);
                    cropRootLayout.setVisibility(View.GONE);

                    ImageView i1 = (ImageView) mTabHost.getTabWidget().getChildAt(currentTabIndex).findViewById(android.R.id.icon);
                    i1.setImageResource(R.drawable.director_adjust_selected);

                    ImageView i2 = (ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
                    i2.setImageResource(R.drawable.director_icon_selected);

                    ImageView i3 = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
                    i3.setImageResource(R.drawable.director_crop);

                    // Coming from the filter tab, bitmap_adjust is null only after a preset or a
                    // reset. In that case the rendered preset becomes the base, so adjustments
                    // stack on top of it. Otherwise the existing base and adjust chain are kept.
                    if (previousAdjustIndex == 0) { // filter to adjust

                        if (bitmap_adjust == null) { // filter to adjust directly

                            bitmap_adjust = mGPUImage.getBitmapWithFilterApplied();

                            adjustReset();

                        }
                    } else if (previousAdjustIndex == 2) { // crop to adjust

                        // Same hand-over as crop to filter: the cropped image becomes the adjust
                        // base and the card takes its size.
                        bitmap_adjust = imageCropView.getCroppedImage();
                        mGPUImage.setImage(bitmap_adjust);

                        adjustReset();

                        setGPUImageLayout(2);
                    }

                    // switching to adjust resets the filter click counts
                    filterResetClickCount = 0;
                    filterM1ClickCount = 0;
                    filterM2ClickCount = 0;
                    filterM3ClickCount = 0;
                    filterM4ClickCount = 0;
                    filterM5ClickCount = 0;
                    filterM6ClickCount = 0;
                    filterM7ClickCount = 0;
                    filterM8ClickCount = 0;
                    filterM9ClickCount = 0;
                    filterM10ClickCount = 0;
                    filterM11ClickCount = 0;

                } else { // press crop

                    // Entering the crop tab always starts from the image's own proportions, stored
                    // in preferences and applied below.
                    AppPreferencesHelper.setPrefCurrentPhotoCropIndex(CROP_RATIO_Default);

                    filterFrameLayout.setVisibility(View.GONE);
                    cropRootLayout.setVisibility(View.VISIBLE);

                    ImageView i1 = (ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
                    i1.setImageResource(R.drawable.director_adjust);

                    ImageView i2 = (ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
                    i2.setImageResource(R.drawable.director_icon_selected);

                    ImageView i3 = (ImageView) mTabHost.getTabWidget().getChildAt(currentTabIndex).findViewById(android.R.id.icon);
                    i3.setImageResource(R.drawable.director_crop_selected);

                    // After a preset, bitmap_adjust is null, so the current render becomes the
                    // base. adjustReset sets previousAdjustIndex to 1, so the "adjust to crop"
                    // branch below runs even when the user came from the filter tab.
                    if (bitmap_adjust == null) {

                        bitmap_adjust = mGPUImage.getBitmapWithFilterApplied();

                        adjustReset();

                    }

                    // Coming from filter, the crop view shows the last preset render, or the
                    // downsampled photo if there is none. bitmapTemp gets a mutable copy for
                    // setCropRotate to turn.
                    if (previousAdjustIndex == 0) {  //filter to crop

                        if (bitmapFilter != null) {
                            imageCropView.setImageBitmap(bitmapFilter);
                            bitmapTemp = bitmapFilter.copy(bitmap_downsample.getConfig(), true);
                        } else {
                            imageCropView.setImageBitmap(bitmap_downsample);
                            bitmapTemp = bitmap_downsample.copy(bitmap_downsample.getConfig(), true);
                        }

                    } else if (previousAdjustIndex == 1) {  //adjust to crop

                        // Coming from adjust, GPUImage's input goes back to the preset render or
                        // the downsampled photo while the adjust chain stays set. The crop view
                        // therefore gets that chain rendered on the base.
                        if (bitmapFilter != null) {
                            mGPUImage.setImage(bitmapFilter);
                        } else {
                            mGPUImage.setImage(bitmap_downsample);
                        }

                        mGPUImage.requestRender();

                        imageCropView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                        bitmapTemp = mGPUImage.getBitmapWithFilterApplied();
                    }

                    // Opening the crop tab is not a crop. setCropFrameLayout with the default
                    // ratio leaves boolPhotoCrop false until the user picks a ratio or rotates.
                    boolPhotoCrop = false;
                    cropRatioIndex = CROP_RATIO_Default;

                    setCropFrameLayout(cropRatioIndex);
                }
            }
        });

        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

                // The value label shows the raw progress and is moved over the thumb.
                adjustSeekbarTextValue.setText(progress+"");

                // Thumb x is the left padding plus the track width scaled by progress. With a 1000
                // px bar, 20 px padding on each side and progress 50 of 100: 20 + 960 * 50 / 100 =
                // 500. Multiplying before dividing keeps the int result from truncating to 0.
                int seekBarWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                int thumbPos = seekBar.getPaddingLeft() +  seekBarWidth * seekBar.getProgress() / seekBar.getMax(); // seekbar value所在的位置

                adjustSeekbarTextValue.setX(thumbPos);

                // Only the Temp value changes here, and the adjuster moves the live filter. Done
                // later commits the Temp value and Cancel restores the committed one.
                if (currentAdjust == 1) {

                    brightTempProgress = progress;
                    mBrightnessFilterAdjuster.adjust(progress); // bright filter

                    if (!boolFirstAdjust) {
                        // Places the label so it is centred on screen, less a quarter of its
                        // width. With a 1080 px screen and a 60 px label: (1080 - 60) / 2 - 15 =
                        // 495.
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth)/2 - progressValueWidth/4);
                    }

                } else if (currentAdjust == 2) {

                    contrastTempProgress = progress;
                    mContrastFilterAdjuster.adjust(progress); // contrast filter

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth)/2 - progressValueWidth/4);
                    }

                } else if (currentAdjust == 3) {

                    colorBalanceTempProgress = progress;

                    if (!boolFirstAdjust) {
                        // Color balance starts at 0, so the first label sits 20 dp from the left
                        // edge instead of the centre.
                        adjustSeekbarTextValue.setX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    }

                    mColorBalanceFilterAdjuster.adjust(progress); // colorbalance filter

                } else if (currentAdjust == 4) {

                    saturationTempProgress = progress;
                    mSaturationFilterAdjuster.adjust(progress); // saturation filter

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth)/2 - progressValueWidth/4);
                    }

                } else if (currentAdjust == 5) {

                    sharpnessTempProgress = progress;
                    mSharpenFilterAdjuster.adjust(progress); // sharpen filter

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth)/2 - progressValueWidth/4);
                    }
                } else if (currentAdjust == 6) {

                    vignetteTempProgress = progress;

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    }

                    // The vignette value is inverted and capped: progress 0 gives the adjuster 70,
                    // 30 gives 40, and anything above 70 gives 0.
                    if (progress > 70) {
                        mVignetteFilterAdjuster.adjust(0); // vignette filter
                    } else {
                        mVignetteFilterAdjuster.adjust(70 - progress); // vignette filter
                    }
                } else if (currentAdjust == 7) {

                    monochromeTempProgress = progress;
                    mMonochromeFilterAdjuster.adjust(progress); // monochrome filter

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth)/2 - progressValueWidth/4);
                    }
                }

                // Renders again on every change so the preview follows the thumb.
                mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

                // After the first change, the label follows the thumb position computed above.
                boolFirstAdjust = true;

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Set before the listener is attached, so this does not rebuild any preset.
        filterSeekBar.setProgress(0);

        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                filterSeekbarTextValue.setText(progress+"");

                int seekBarWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                int thumbPos = seekBar.getPaddingLeft() +  seekBarWidth * seekBar.getProgress() / seekBar.getMax(); // seekbar value所在的位置

                filterSeekbarTextValue.setX(thumbPos);

                // Progress is divided by 100 to give v, so 40 becomes 0.4. The preset is rebuilt
                // from scratch on each move. Passing false leaves click counts, the open bar and
                // stored strengths untouched.
                if (currentFilter == FILTER_M1_INDEX) {
                    filterTempM1Progress = progress;
                    filterWYY1(filterTempM1Progress/100f, false);

                } else if (currentFilter == FILTER_M2_INDEX) {
                    filterTempM2Progress = progress;
                    filterWYY7(filterTempM2Progress/100f, false);

                } else if (currentFilter == FILTER_M3_INDEX) {
                    filterTempM3Progress = progress;
                    filterWYY5(filterTempM3Progress/100f, false);

                } else if (currentFilter == FILTER_M4_INDEX) {
                    filterTempM4Progress = progress;
                    filterGua2(filterTempM4Progress/100f, false);

                } else if (currentFilter == FILTER_M5_INDEX) {
                    filterTempM5Progress = progress;
                    filterWYY4(filterTempM5Progress/100f, false);

                } else if (currentFilter == FILTER_M6_INDEX) {
                    filterTempM6Progress = progress;
                    filterGua1(filterTempM6Progress/100f, false);

                } else if (currentFilter == FILTER_M7_INDEX) {
                    filterTempM7Progress = progress;
                    filterWYY2(filterTempM7Progress/100f, false);

                } else if (currentFilter == FILTER_M8_INDEX) {
                    filterTempM8Progress = progress;
                    filterWYY3(filterTempM8Progress/100f, false);

                } else if (currentFilter == FILTER_M9_INDEX) {
                    filterTempM9Progress = progress;
                    filterWYY6(filterTempM9Progress/100f, false);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Each half of the screen holds one Cancel and one Done button, for both the filter bar
        // and the adjust bar.
        RelativeLayout.LayoutParams layout_params_filter_progress_cancel = (RelativeLayout.LayoutParams) filterProgressCancelLayout.getLayoutParams();
        layout_params_filter_progress_cancel.width = getResources().getDisplayMetrics().widthPixels / 2;
        filterProgressCancelLayout.setLayoutParams(layout_params_filter_progress_cancel);

        RelativeLayout.LayoutParams layout_params_filter_progress_done = (RelativeLayout.LayoutParams) filterProgressDoneLayout.getLayoutParams();
        layout_params_filter_progress_done.width = getResources().getDisplayMetrics().widthPixels / 2;
        filterProgressDoneLayout.setLayoutParams(layout_params_filter_progress_done);

        RelativeLayout.LayoutParams layout_params_adjust_progress_cancel = (RelativeLayout.LayoutParams) adjustProgressCancelLayout.getLayoutParams();
        layout_params_adjust_progress_cancel.width = getResources().getDisplayMetrics().widthPixels / 2;
        adjustProgressCancelLayout.setLayoutParams(layout_params_adjust_progress_cancel);

        RelativeLayout.LayoutParams layout_params_adjust_progress_done = (RelativeLayout.LayoutParams) adjustProgressDoneLayout.getLayoutParams();
        layout_params_adjust_progress_done.width = getResources().getDisplayMetrics().widthPixels / 2;
        adjustProgressDoneLayout.setLayoutParams(layout_params_adjust_progress_done);

        tvAdjustProgressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustProgressCancel();
            }
        });

        // Commits the dragged value for the current adjustment, applies it again and returns to
        // the tab bar.
        tvAdjustProgressDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTabHost.setVisibility(View.VISIBLE);
                adjustProgressBarLayout.setVisibility(View.GONE);

                tvDone.setVisibility(View.VISIBLE);
                tvCurrentFilter.setText("");
                tvCurrentFilter.setVisibility(View.GONE);

                if (currentAdjust == 1) {

                    brightProgress = brightTempProgress;

                    mBrightnessFilterAdjuster.adjust(brightProgress); // brightness filter
                } else if (currentAdjust == 2) {

                    contrastProgress = contrastTempProgress;

                    mContrastFilterAdjuster.adjust(contrastProgress); // contrast filter
                } else if (currentAdjust == 3) {

                    colorBalanceProgress = colorBalanceTempProgress;

                    mColorBalanceFilterAdjuster.adjust(colorBalanceProgress); // colorbalance filter
                } else if (currentAdjust == 4) {

                    saturationProgress = saturationTempProgress;

                    mSaturationFilterAdjuster.adjust(saturationProgress); // saturation filter
                } else if (currentAdjust == 5) {

                    sharpnessProgress = sharpnessTempProgress;

                    mSharpenFilterAdjuster.adjust(sharpnessProgress); // sharpen filter
                } else if (currentAdjust == 6) {

                    // Same inversion as while dragging: a committed 20 sets the adjuster to 50,
                    // and anything above 70 sets it to 0.
                    vignetteProgress = vignetteTempProgress;

                    if (vignetteProgress > 70) {
                        mVignetteFilterAdjuster.adjust(0); // vignette filter
                    } else {
                        mVignetteFilterAdjuster.adjust(70 - vignetteProgress); // vignette filter
                    }
                } else if (currentAdjust == 7) {

                    monochromeProgress = monochromeTempProgress;

                    mMonochromeFilterAdjuster.adjust(monochromeProgress); // monochrome filter
                }

                mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
            }
        });

        tvFilterProgressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterProgressCancel();
            }
        });

        // Commits the dragged strength for the current preset and rebuilds the preset with it.
        // M10, M11 and reset have no strength and match no branch.
        tvFilterProgressDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabHost.setVisibility(View.VISIBLE);
                filterProgressBarLayout.setVisibility(View.GONE);

                tvDone.setVisibility(View.VISIBLE);
                tvCurrentFilter.setText("");
                tvCurrentFilter.setVisibility(View.GONE);

                if (currentFilter == FILTER_M1_INDEX) {
                    filterM1Progress = filterTempM1Progress;
                    filterWYY1(filterM1Progress/100f, false); // M1 filter
                } else if (currentFilter == FILTER_M2_INDEX) {
                    filterM2Progress = filterTempM2Progress;
                    filterWYY7(filterM2Progress/100f, false);
                } else if (currentFilter == FILTER_M3_INDEX) {
                    filterM3Progress = filterTempM3Progress;
                    filterWYY5(filterM3Progress/100f, false);
                } else if (currentFilter == FILTER_M4_INDEX) {
                    filterM4Progress = filterTempM4Progress;
                    filterGua2(filterM4Progress/100f, false);
                } else if (currentFilter == FILTER_M5_INDEX) {
                    filterM5Progress = filterTempM5Progress;
                    filterWYY4(filterM5Progress/100f, false);
                } else if (currentFilter == FILTER_M6_INDEX) {
                    filterM6Progress = filterTempM6Progress;
                    filterGua1(filterM6Progress/100f, false);
                } else if (currentFilter == FILTER_M7_INDEX) {
                    filterM7Progress = filterTempM7Progress;
                    filterWYY2(filterM7Progress/100f, false);
                } else if (currentFilter == FILTER_M8_INDEX) {
                    filterM8Progress = filterTempM8Progress;
                    filterWYY3(filterM8Progress/100f, false);
                } else if (currentFilter == FILTER_M9_INDEX) {
                    filterM9Progress = filterTempM9Progress;
                    filterWYY6(filterM9Progress/100f, false);
                }
            }
        });

        // A crop tab that is still open wins, and its cropped image is stored. When no preset was
        // applied, no crop was made and no adjust control opened since the last reset, the entry
        // is marked unadjusted so the original is used. Otherwise the current render is stored.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tabIndex == 2) { // crop了 使用裁好的bitmap

                    Bitmap bitmap_cropped = imageCropView.getCroppedImage();
                    MenuUtils.getMultiPhotoList().get(photoPosition).setBitmap(bitmap_cropped);
                    MenuUtils.getMultiPhotoList().get(photoPosition).setBoolPhotoAdjusted(true);

                } else if (!boolPhotoFilter && !boolPhotoCrop && (currentAdjust == 0)) { // 没加滤镜   直接用原图

                    MenuUtils.getMultiPhotoList().get(photoPosition).setBoolPhotoAdjusted(false);

                } else {
                    // The stored result is whatever chain GPUImage currently renders on its
                    // current input: a preset, an adjust chain or both.
                    Bitmap bitmap = mGPUImage.getBitmapWithFilterApplied();
                    MenuUtils.getMultiPhotoList().get(photoPosition).setBitmap(bitmap);

                    MenuUtils.getMultiPhotoList().get(photoPosition).setBoolPhotoAdjusted(true);
                }

                // Returns an empty intent. The result travels through the shared list entry set
                // above.
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * Finds the Done and title views inside the toolbar, then installs the toolbar as the action
     * bar with an up arrow and no title. onCreate calls this before it attaches the Done listener,
     * so tvDone must be set here first.
     */
    public final void initActionBar() {
        tvDone = (TextView) mToolbar.findViewById(R.id.action_done);
        tvCurrentFilter = (TextView) mToolbar.findViewById(R.id.tv_current_filter);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The up arrow is routed to onBackPressed, so it also closes an open slider before leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back first closes whichever slider is open and restores its committed value. Only with no
     * slider open does it leave the screen.
     */
    @Override
    public void onBackPressed() {

        if (adjustProgressBarLayout.getVisibility() == View.VISIBLE) {
            adjustProgressCancel();
        } else if (filterProgressBarLayout.getVisibility() == View.VISIBLE) {
            filterProgressCancel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sizes the preview card to fit the image's aspect within filterLayoutWidth. Case 2 uses the
     * cropped bitmap_adjust, or bitmap_ori if it is null. Other cases use the saved bitmap of an
     * edited entry, or else bitmap_ori. With 900 px and 4000 by 3000 the card is 900 by 675.
     * Portrait 3000 by 4000 gives 675 by 900, and a square goes to the second branch and gets 900
     * by 900.
     */
    private void setGPUImageLayout(int caseIndex) {

        int imageWidth = 0, imageHeight = 0;

        if (caseIndex == 2) { // after crop

            if (bitmap_adjust != null) {
                imageWidth = bitmap_adjust.getWidth();
                imageHeight = bitmap_adjust.getHeight();
            } else {
                imageWidth = bitmap_ori.getWidth();
                imageHeight = bitmap_ori.getHeight();
            }
        } else {
            if (MenuUtils.getMultiPhotoList().get(photoPosition).isBoolPhotoAdjusted()) { // 处理过 用处理的尺寸

                Bitmap bitmap = MenuUtils.getMultiPhotoList().get(photoPosition).getBitmap();
                imageWidth = bitmap.getWidth();
                imageHeight =bitmap.getHeight();

            } else { // 没处理过 用原图尺寸

                imageWidth = bitmap_ori.getWidth();
                imageHeight = bitmap_ori.getHeight();

            }
        }

        if (imageWidth > imageHeight) { // wider than height
            RelativeLayout.LayoutParams layoutParamsCard = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
            layoutParamsCard.width = filterLayoutWidth;
            layoutParamsCard.height = filterLayoutWidth * imageHeight/imageWidth;

            cardView.setLayoutParams(layoutParamsCard);
        } else { // taller than width
            RelativeLayout.LayoutParams layoutParamsCard = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
            layoutParamsCard.width = filterLayoutWidth * imageWidth/imageHeight;
            layoutParamsCard.height = filterLayoutWidth;

            cardView.setLayoutParams(layoutParamsCard);
        }
    }


    /**
     * Returns bitmap_downsample, or null when no photo was decoded.
     */
    public Bitmap filterThumbnailNone() {

        if (bitmap_downsample != null) {
            return bitmap_downsample;
        }

        return null;
    }

    /**
     * Builds a new filter with a starting value for the given type. Each call returns a separate
     * instance, so presets and adjust methods never share filter objects. The nine registered
     * kinds start at contrast 1.0, brightness 0.0, sharpness 0.0, saturation 1.0, monochrome
     * intensity 0.0 and a vignette centred at (0.5, 0.5). Every BLEND_ type throws
     * IllegalStateException.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter(1.0f);
            case GAMMA:
                return new GPUImageGammaFilter(2.0f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.0f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SHARPEN:
                // Sharpness starts at 0.0 instead of the filter's constructor value, so the
                // adjuster moves it from there.
                GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                sharpness.setSharpness(0.0f);
                return sharpness;
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetectionFilter();
            case THREE_X_THREE_CONVOLUTION:
                GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
                convolution.setConvolutionKernel(new float[] {
                        -1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f
                });
                return convolution;
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case FILTER_GROUP:
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(filters);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case EXPOSURE:
                return new GPUImageExposureFilter(0.0f);
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
            case MONOCHROME:
                // Monochrome intensity starts at 0.0, so adding it to a chain starts from that
                // value until an adjuster moves it.
                GPUImageMonochromeFilter monochrome = new GPUImageMonochromeFilter();
                monochrome.setIntensity(0.0f);
                return monochrome;
            case OPACITY:
                return new GPUImageOpacityFilter(1.0f);
            case RGB:
                return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case VIGNETTE:
                // The vignette is centred in normalised coordinates, with black color and start
                // and end distances 0.3 and 0.75.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                return new GPUImageVignetteFilter(centerPoint, new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                // The tone curve is read from a raw resource and the lookup table is decoded from
                // a drawable each time one of these types is created.
                toneCurveFilter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.tone_cuver_sample));
                return toneCurveFilter;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                amatorka.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return amatorka;

            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            case CROSSHATCH:
                return new GPUImageCrosshatchFilter();
            case GLASS_SPHERE:
                return new GPUImageGlassSphereFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case SPHERE_REFRACTION:
                return new GPUImageSphereRefractionFilter();
            case SWIRL:
                return new GPUImageSwirlFilter();
            case BOX_BLUR:
                return new GPUImageBoxBlurFilter();
            case CGA_COLORSPACE:
                return new GPUImageCGAColorspaceFilter();
            case DILATION:
                return new GPUImageDilationFilter();
            case KUWAHARA:
                return new GPUImageKuwaharaFilter();
            case RGB_DILATION:
                return new GPUImageRGBDilationFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case TOON:
                return new GPUImageToonFilter();
            case SMOOTH_TOON:
                return new GPUImageSmoothToonFilter();
            case BULGE_DISTORTION:
                return new GPUImageBulgeDistortionFilter();
            case LAPLACIAN:
                return new GPUImageLaplacianFilter();
            case NON_MAXIMUM_SUPPRESSION:
                return new GPUImageNonMaximumSuppressionFilter();
            case WEAK_PIXEL_INCLUSION:
                return new GPUImageWeakPixelInclusionFilter();
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();
            case COLOR_BALANCE:
                return new GPUImageColorBalanceFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
                levelsFilter.setMin(0.0f, 3.0f, 1.0f);
                return levelsFilter;
            case HALFTONE:
                return new GPUImageHalftoneFilter();
            case BILATERAL_BLUR:
                return new GPUImageBilateralBlurFilter();
            case TRANSFORM2D:
                return new GPUImageTransformFilter();

            default:
                throw new IllegalStateException("No filter of that type!");
        }

    }

    /**
     * Appends the filter to mFilterGroup and gives GPUImage the whole group. Repeated calls grow
     * the chain. After adjustReset, adjustBrightness and then adjustContrast, the chain is the
     * neutral contrast filter, brightness, then contrast. Callers replace mFilterGroup first when
     * they want a new chain.
     */
    public final void switchFilterTo(final GPUImageFilter filter) {

        mFilterGroup.addFilter(filter);
        mGPUImage.setFilter(mFilterGroup);

    }


    /**
     * Returns to the unedited photo. It clears the preset and crop flags, marks the list entry
     * unadjusted and renders bitmap_downsample through a single neutral contrast filter. It then
     * resets every adjust value and flag, so the next adjust tab visit starts from scratch.
     */
    public void filterReset() {

        boolPhotoFilter = false;
        boolPhotoCrop = false;
        previousAdjustIndex = 0;

        // The entry is marked unadjusted before setGPUImageLayout(0), so the card takes
        // bitmap_ori's proportions and not those of a previously saved bitmap.
        MenuUtils.getMultiPhotoList().get(photoPosition).setBoolPhotoAdjusted(false);

        setGPUImageLayout(0);

        filterResetClickCount = 0;
        filterM1ClickCount = 0;
        filterM2ClickCount = 0;
        filterM3ClickCount = 0;
        filterM4ClickCount = 0;
        filterM5ClickCount = 0;
        filterM6ClickCount = 0;
        filterM7ClickCount = 0;
        filterM8ClickCount = 0;
        filterM9ClickCount = 0;
        filterM10ClickCount = 0;
        filterM11ClickCount = 0;

        currentFilter = FILTER_RESET_INDEX;

        // A new group first, so switchFilterTo leaves the neutral filter alone in the chain.
        mFilterGroup = new GPUImageFilterGroup();
        mGPUImage.setImage(bitmap_downsample);

        // filter reset
        filter = new GPUImageContrastFilter(1.0f);

        switchFilterTo(filter);

        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

        // A copy of the untouched photo becomes bitmapFilter, so the crop tab opens on the
        // unfiltered image.
        bitmapFilter = bitmap_downsample.copy(bitmap_downsample.getConfig(), true);
        // null tells the tab listener to render a fresh adjust base on the next visit.
        bitmap_adjust = null;

        brightProgress = 50;
        contrastProgress = 50;
        colorBalanceProgress = 0;
        saturationProgress = 50;
        sharpnessProgress = 50;
        vignetteProgress = 0;
        monochromeProgress = 50;
        brightTempProgress = 50;
        contrastTempProgress = 50;
        colorBalanceTempProgress = 0;
        saturationTempProgress = 50;
        sharpnessTempProgress = 50;
        vignetteTempProgress = 0;
        monochromeTempProgress = 50;

        boolBrightFilter = false;
        boolContrastFilter = false;
        boolColorBalanceFilter = false;
        boolSaturationFilter = false;
        boolShaprenFilter= false;
        boolVignetteFilter = false;
        boolMonochromeFilter = false;

        // With currentAdjust 0 and both flags false, Done stores the original photo.
        currentAdjust = 0;
    }

    /**
     * Preset M11: a single grayscale filter on the cropped image when a crop was made, or else on
     * bitmap_downsample. It zeroes every click count, its own included, so repeated clicks never
     * open a strength bar. The render is taken twice, once for the view and once kept as
     * bitmapFilter.
     */
    public void filterGrayscale() {

        boolPhotoFilter = true;
        currentFilter = FILTER_M11_INDEX;
        previousAdjustIndex = 0;

        filterResetClickCount = 0;
        filterM1ClickCount = 0;
        filterM2ClickCount = 0;
        filterM3ClickCount = 0;
        filterM4ClickCount = 0;
        filterM5ClickCount = 0;
        filterM6ClickCount = 0;
        filterM7ClickCount = 0;
        filterM8ClickCount = 0;
        filterM9ClickCount = 0;
        filterM10ClickCount = 0;
        filterM11ClickCount = 0;

        // Cleared so the next adjust or crop tab visit renders this preset as its base.
        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        // A crop made earlier stays under the preset, because the crop view's current cropped
        // image is used as input.
        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterType = filters.filters.get(GRAYSCALE_INDEX);
        filter = createFilterForType(getApplicationContext(), filterType);

        switchFilterTo(filter);

        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M10: a single Kuwahara filter. It zeroes all click counts and takes its input by the
     * same rule as grayscale, with no strength bar.
     */
    public void filterKuwahara() {

        boolPhotoFilter = true;
        currentFilter = FILTER_M10_INDEX;
        previousAdjustIndex = 0;

        filterResetClickCount = 0;
        filterM1ClickCount = 0;
        filterM2ClickCount = 0;
        filterM3ClickCount = 0;
        filterM4ClickCount = 0;
        filterM5ClickCount = 0;
        filterM6ClickCount = 0;
        filterM7ClickCount = 0;
        filterM8ClickCount = 0;
        filterM9ClickCount = 0;
        filterM10ClickCount = 0;
        filterM11ClickCount = 0;

        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterType = filters.filters.get(KUWAHARA_INDEX);
        filter = createFilterForType(getApplicationContext(), filterType);

        switchFilterTo(filter);

        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M6: brightness, contrast, vignette and color balance in a local group, each set from
     * strength v. At v = 1 the adjusters get 54, 60, 60 and 19. At v = 0.5 they get 52, 55, 65 and
     * 9, since the int cast truncates 9.5. mFilterGroup is only emptied and is not set on GPUImage
     * here.
     */
    public void filterGua1(float v, boolean isFilterGua1Clicked) {

        boolPhotoFilter = true;
        currentFilter = FILTER_M6_INDEX;
        previousAdjustIndex = 0;

        // Only real clicks pass true. Slider moves, Done and Cancel pass false and just rebuild
        // with the given v.
        if (isFilterGua1Clicked) {

            filterResetClickCount = 0;
            filterM1ClickCount = 0;
            filterM2ClickCount = 0;
            filterM3ClickCount = 0;
            filterM4ClickCount = 0;
            filterM5ClickCount = 0;
            filterM7ClickCount = 0;
            filterM8ClickCount = 0;
            filterM9ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;

            filterM6ClickCount = filterM6ClickCount + 1;

            // A second click in a row opens the strength bar, hides the tabs and Done, and shows
            // the preset's label.
            if (filterM6ClickCount > 1) {

                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);

                tvCurrentFilter.setText("M6");
                tvCurrentFilter.setVisibility(View.VISIBLE);

                // The passed-in v is replaced by the stored strength, so a bar left at 40 rebuilds
                // at 0.4. Temp is set equal to it so Cancel and Done start from the same value.
                v = filterM6Progress/100f;
                filterTempM6Progress = filterM6Progress;

                // Moves the bar only when the stored strength is full.
                if (v == 1) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                // A first click resets every preset strength to 100, so switching presets starts
                // each at full strength.
                filterM1Progress = 100;
                filterM2Progress = 100;
                filterM3Progress = 100;
                filterM4Progress = 100;
                filterM5Progress = 100;
                filterM6Progress = 100;
                filterM7Progress = 100;
                filterM8Progress = 100;
                filterM9Progress = 100;
            }
        }

        // Cleared so the next adjust or crop tab visit renders this preset as its new base.
        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup filterFlickCamera = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterTypeA = filters.filters.get(BRIGHT_INDEX);
        GPUImageFilter filterA = createFilterForType(getApplicationContext(), filterTypeA);
        filterFlickCamera.addFilter(filterA);

        GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filterA);
        // 50 plus up to 4, truncated: v = 1 gives 54, v = 0.3 gives 51.
        filterAdjuster.adjust((int)(50 + v * 4f));

        FilterType filterTypeB = filters.filters.get(CONTRAST_INDEX);
        GPUImageFilter filterB = createFilterForType(getApplicationContext(), filterTypeB);
        filterFlickCamera.addFilter(filterB);
        GPUImageFilterTools.FilterAdjuster filterAdjuster2 = new GPUImageFilterTools.FilterAdjuster(filterB);
        filterAdjuster2.adjust((int)(50 + v * 10f));

        FilterType filterTypeC = filters.filters.get(VIGNETTE_INDEX);
        GPUImageFilter filterC = createFilterForType(getApplicationContext(), filterTypeC);
        filterFlickCamera.addFilter(filterC);
        GPUImageFilterTools.FilterAdjuster filterAdjuster3 = new GPUImageFilterTools.FilterAdjuster(filterC);
        // Vignette falls as v grows: v = 1 gives 60 and v = 0 gives 70.
        filterAdjuster3.adjust(70 - (int)(v * 10f));

        FilterType filterTypeE = filters.filters.get(COLORBALANCE_INDEX);
        GPUImageFilter filterE = createFilterForType(getApplicationContext(), filterTypeE);
        filterFlickCamera.addFilter(filterE);
        GPUImageFilterTools.FilterAdjuster filterAdjuster5 = new GPUImageFilterTools.FilterAdjuster(filterE);
        filterAdjuster5.adjust((int)(v * 19f));

        // The local group replaces whatever chain GPUImage had, adjust filters included.
        mGPUImage.setFilter(filterFlickCamera);
        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M4: brightness and saturation in a local group. At v = 1 the adjusters get 59 and 63,
     * and at v = 0.5 they get 54 and 56. Clicks, the strength bar and the choice of input follow
     * the same rules as M6.
     */
    public void filterGua2(float v, boolean isFilterGua2Clicked) {

        boolPhotoFilter = true;
        currentFilter = FILTER_M4_INDEX;
        previousAdjustIndex = 0;

        if (isFilterGua2Clicked) {

            filterResetClickCount = 0;
            filterM6ClickCount = 0;
            filterM2ClickCount = 0;
            filterM3ClickCount = 0;
            filterM1ClickCount = 0;
            filterM5ClickCount = 0;
            filterM7ClickCount = 0;
            filterM8ClickCount = 0;
            filterM9ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;

            filterM4ClickCount = filterM4ClickCount + 1;

            if (filterM4ClickCount > 1) {

                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);

                tvCurrentFilter.setText("M4");
                tvCurrentFilter.setVisibility(View.VISIBLE);

                v = filterM4Progress/100f;
                filterTempM4Progress = filterM4Progress;

                if (v == 1) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                filterM1Progress = 100;
                filterM2Progress = 100;
                filterM3Progress = 100;
                filterM4Progress = 100;
                filterM5Progress = 100;
                filterM6Progress = 100;
                filterM7Progress = 100;
                filterM8Progress = 100;
                filterM9Progress = 100;
            }
        }

        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup filterFlickCamera = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterTypeA = filters.filters.get(BRIGHT_INDEX);
        GPUImageFilter filterA = createFilterForType(getApplicationContext(), filterTypeA);
        filterFlickCamera.addFilter(filterA);

        GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filterA);
        // 50 + v * 9, truncated: 59 at full strength, 52 at v = 0.3.
        filterAdjuster.adjust((int)(50 + v * 9f));

        FilterType filterTypeE = filters.filters.get(SATURATION_INDEX);
        GPUImageFilter filterE = createFilterForType(getApplicationContext(), filterTypeE);
        filterFlickCamera.addFilter(filterE);
        GPUImageFilterTools.FilterAdjuster filterAdjuster5 = new GPUImageFilterTools.FilterAdjuster(filterE);
        filterAdjuster5.adjust((int)(50 + v * 13f));

        mGPUImage.setFilter(filterFlickCamera);
        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M1: brightness, color balance, saturation, sharpen and monochrome. At v = 1 the
     * adjusters get 56, 21, 42, 51 and 40. At v = 0.5 they get 53, 10, 46, 50 and 45. Unlike the
     * other presets, it moves the bar to 100 whenever v is 1, including calls from the bar itself.
     * That set is a no-op when the bar is already at 100, so no callback loops.
     */
    public void filterWYY1(float v, boolean isFilterM1Clicked) { // /100的原因是seekbar max=100

        boolPhotoFilter = true;

        if (v == 1) {
            filterSeekBar.setProgress(100);
        }

        currentFilter = FILTER_M1_INDEX;
        previousAdjustIndex = 0;

        if (isFilterM1Clicked) {

            filterResetClickCount = 0;
            filterM6ClickCount = 0;
            filterM2ClickCount = 0;
            filterM3ClickCount = 0;
            filterM4ClickCount = 0;
            filterM5ClickCount = 0;
            filterM7ClickCount = 0;
            filterM8ClickCount = 0;
            filterM9ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;

            filterM1ClickCount = filterM1ClickCount + 1;

            if (filterM1ClickCount > 1) {

                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);

                tvCurrentFilter.setText("M1");
                tvCurrentFilter.setVisibility(View.VISIBLE);

                v = filterM1Progress/100f;
                filterTempM1Progress = filterM1Progress;

                if (v == 1) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                filterM1Progress = 100;
                filterM2Progress = 100;
                filterM3Progress = 100;
                filterM4Progress = 100;
                filterM5Progress = 100;
                filterM6Progress = 100;
                filterM7Progress = 100;
                filterM8Progress = 100;
                filterM9Progress = 100;
            }
        }

        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup filterTest1 = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterTypeA = filters.filters.get(BRIGHT_INDEX);
        GPUImageFilter filterA = createFilterForType(getApplicationContext(), filterTypeA);
        filterTest1.addFilter(filterA);

        GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filterA);
        filterAdjuster.adjust((int)(50 + v * 6f));

        FilterType filterTypeE = filters.filters.get(COLORBALANCE_INDEX);
        GPUImageFilter filterE = createFilterForType(getApplicationContext(), filterTypeE);
        filterTest1.addFilter(filterE);
        GPUImageFilterTools.FilterAdjuster filterAdjuster5 = new GPUImageFilterTools.FilterAdjuster(filterE);
        filterAdjuster5.adjust((int)(v * 21.0f));

        FilterType filterTypeF = filters.filters.get(SATURATION_INDEX);
        GPUImageFilter filterF = createFilterForType(getApplicationContext(), filterTypeF);
        filterTest1.addFilter(filterF);
        GPUImageFilterTools.FilterAdjuster filterAdjuster6 = new GPUImageFilterTools.FilterAdjuster(filterF);
        // The product is truncated before subtracting: v = 0.37 gives 50 - 2 = 48, since 2.96
        // becomes 2.
        filterAdjuster6.adjust(50 - (int)(v * 8f));

        FilterType filterTypeH = filters.filters.get(SHARP_INDEX);
        GPUImageFilter filterH = createFilterForType(getApplicationContext(), filterTypeH);
        filterTest1.addFilter(filterH);
        GPUImageFilterTools.FilterAdjuster filterAdjuster8 = new GPUImageFilterTools.FilterAdjuster(filterH);
        filterAdjuster8.adjust((int)(50 + v * 1f));

        FilterType filterTypeJ = filters.filters.get(MONOCHROME_INDEX);
        GPUImageFilter filterJ = createFilterForType(getApplicationContext(), filterTypeJ);
        filterTest1.addFilter(filterJ);
        GPUImageFilterTools.FilterAdjuster filterAdjuster10 = new GPUImageFilterTools.FilterAdjuster(filterJ);
        filterAdjuster10.adjust(50 - (int)(v * 10f));

        mGPUImage.setFilter(filterTest1);
        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M7: contrast, saturation and monochrome in a local group. At v = 1 the adjusters get
     * 70, 60 and 60, and at v = 0.5 they get 60, 55 and 55. Clicks and input follow the M6 rules.
     */
    public void filterWYY2(float v, boolean isFilterM7Clicked) {

        boolPhotoFilter = true;
        currentFilter = FILTER_M7_INDEX;
        previousAdjustIndex = 0;

        if (isFilterM7Clicked) {

            filterResetClickCount = 0;
            filterM1ClickCount = 0;
            filterM2ClickCount = 0;
            filterM3ClickCount = 0;
            filterM4ClickCount = 0;
            filterM5ClickCount = 0;
            filterM6ClickCount = 0;
            filterM8ClickCount = 0;
            filterM9ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;

            filterM7ClickCount = filterM7ClickCount + 1;

            if (filterM7ClickCount > 1) {

                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);

                tvCurrentFilter.setText("M7");
                tvCurrentFilter.setVisibility(View.VISIBLE);

                v = filterM7Progress/100f;
                filterTempM7Progress = filterM7Progress;

                if (v == 1) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                filterM1Progress = 100;
                filterM2Progress = 100;
                filterM3Progress = 100;
                filterM4Progress = 100;
                filterM5Progress = 100;
                filterM6Progress = 100;
                filterM7Progress = 100;
                filterM8Progress = 100;
                filterM9Progress = 100;
            }
        }

        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup filterTest2 = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterTypeA = filters.filters.get(CONTRAST_INDEX);
        GPUImageFilter filterA = createFilterForType(getApplicationContext(), filterTypeA);
        filterTest2.addFilter(filterA);

        GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filterA);
        // The largest contrast step of the presets: 50 + 20v, so 70 at full strength.
        filterAdjuster.adjust((int)(50 + v * 20f));

        FilterType filterTypeE = filters.filters.get(SATURATION_INDEX);
        GPUImageFilter filterE = createFilterForType(getApplicationContext(), filterTypeE);
        filterTest2.addFilter(filterE);
        GPUImageFilterTools.FilterAdjuster filterAdjuster5 = new GPUImageFilterTools.FilterAdjuster(filterE);
        filterAdjuster5.adjust((int)(50 + v * 10f));

        FilterType filterTypeJ = filters.filters.get(MONOCHROME_INDEX);
        GPUImageFilter filterJ = createFilterForType(getApplicationContext(), filterTypeJ);
        filterTest2.addFilter(filterJ);
        GPUImageFilterTools.FilterAdjuster filterAdjuster10 = new GPUImageFilterTools.FilterAdjuster(filterJ);
        filterAdjuster10.adjust((int)(50 + v * 10));

        mGPUImage.setFilter(filterTest2);
        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M8: brightness, contrast, color balance, saturation and monochrome. At v = 1 the
     * adjusters get 45, 60, 15, 30 and 45. At v = 0.5 they get 48, 55, 7, 40 and 48. Brightness
     * and saturation fall below the middle as v grows.
     */
    public void filterWYY3(float v, boolean isFilterM8Clicked) {

        boolPhotoFilter = true;
        currentFilter = FILTER_M8_INDEX;
        previousAdjustIndex = 0;

        if (isFilterM8Clicked) {

            filterResetClickCount = 0;
            filterM1ClickCount = 0;
            filterM2ClickCount = 0;
            filterM3ClickCount = 0;
            filterM4ClickCount = 0;
            filterM5ClickCount = 0;
            filterM7ClickCount = 0;
            filterM6ClickCount = 0;
            filterM9ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;

            filterM8ClickCount = filterM8ClickCount + 1;

            if (filterM8ClickCount > 1) {

                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);

                tvCurrentFilter.setText("M8");
                tvCurrentFilter.setVisibility(View.VISIBLE);

                v = filterM8Progress/100f;
                filterTempM8Progress = filterM8Progress;

                if (v == 1) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                filterM1Progress = 100;
                filterM2Progress = 100;
                filterM3Progress = 100;
                filterM4Progress = 100;
                filterM5Progress = 100;
                filterM6Progress = 100;
                filterM7Progress = 100;
                filterM8Progress = 100;
                filterM9Progress = 100;
            }
        }

        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup filterTest3 = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterTypeA = filters.filters.get(BRIGHT_INDEX);
        GPUImageFilter filterA = createFilterForType(getApplicationContext(), filterTypeA);
        filterTest3.addFilter(filterA);
        GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filterA);
        filterAdjuster.adjust(50 - (int)(v * 5f));

        FilterType filterTypeB = filters.filters.get(CONTRAST_INDEX);
        GPUImageFilter filterB = createFilterForType(getApplicationContext(), filterTypeB);
        filterTest3.addFilter(filterB);
        GPUImageFilterTools.FilterAdjuster filterAdjuster2 = new GPUImageFilterTools.FilterAdjuster(filterB);
        filterAdjuster2.adjust((int)(50 + v * 10));

        FilterType filterTypeE = filters.filters.get(COLORBALANCE_INDEX);
        GPUImageFilter filterE = createFilterForType(getApplicationContext(), filterTypeE);
        filterTest3.addFilter(filterE);
        GPUImageFilterTools.FilterAdjuster filterAdjuster5 = new GPUImageFilterTools.FilterAdjuster(filterE);
        filterAdjuster5.adjust((int)(v * 15f));

        FilterType filterTypeF = filters.filters.get(SATURATION_INDEX);
        GPUImageFilter filterF = createFilterForType(getApplicationContext(), filterTypeF);
        filterTest3.addFilter(filterF);
        GPUImageFilterTools.FilterAdjuster filterAdjuster6 = new GPUImageFilterTools.FilterAdjuster(filterF);
        // Saturation drops by up to 20: v = 1 gives 30 and v = 0.25 gives 45.
        filterAdjuster6.adjust(50 - (int)(v * 20f));

        FilterType filterTypeJ = filters.filters.get(MONOCHROME_INDEX);
        GPUImageFilter filterJ = createFilterForType(getApplicationContext(), filterTypeJ);
        filterTest3.addFilter(filterJ);
        GPUImageFilterTools.FilterAdjuster filterAdjuster10 = new GPUImageFilterTools.FilterAdjuster(filterJ);
        filterAdjuster10.adjust(50 - (int)(v * 5));

        mGPUImage.setFilter(filterTest3);
        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M5: brightness, contrast, color balance, sharpen and monochrome. At v = 1 the
     * adjusters get 60, 60, 15, 53 and 40. At v = 0.5 they get 55, 55, 7, 51 and 45. Clicks and
     * input follow the M6 rules.
     */
    public void filterWYY4(float v, boolean isFilterM5Clicked) {

        boolPhotoFilter = true;
        currentFilter = FILTER_M5_INDEX;
        previousAdjustIndex = 0;

        if (isFilterM5Clicked) {

            filterResetClickCount = 0;
            filterM1ClickCount = 0;
            filterM2ClickCount = 0;
            filterM3ClickCount = 0;
            filterM4ClickCount = 0;
            filterM6ClickCount = 0;
            filterM7ClickCount = 0;
            filterM8ClickCount = 0;
            filterM9ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;

            filterM5ClickCount = filterM5ClickCount + 1;

            if (filterM5ClickCount > 1) {

                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);

                tvCurrentFilter.setText("M5");
                tvCurrentFilter.setVisibility(View.VISIBLE);

                v = filterM5Progress/100f;
                filterTempM5Progress = filterM5Progress;

                if (v == 1) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                filterM1Progress = 100;
                filterM2Progress = 100;
                filterM3Progress = 100;
                filterM4Progress = 100;
                filterM5Progress = 100;
                filterM6Progress = 100;
                filterM7Progress = 100;
                filterM8Progress = 100;
                filterM9Progress = 100;
            }
        }

        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup filterTest4 = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterTypeA = filters.filters.get(BRIGHT_INDEX);
        GPUImageFilter filterA = createFilterForType(getApplicationContext(), filterTypeA);
        filterTest4.addFilter(filterA);

        GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filterA);
        filterAdjuster.adjust((int)(50 + v * 10f));

        FilterType filterTypeB = filters.filters.get(CONTRAST_INDEX);
        GPUImageFilter filterB = createFilterForType(getApplicationContext(), filterTypeB);
        filterTest4.addFilter(filterB);

        GPUImageFilterTools.FilterAdjuster filterAdjuster2 = new GPUImageFilterTools.FilterAdjuster(filterB);
        filterAdjuster2.adjust((int)(50 + v * 10f));

        FilterType filterTypeE = filters.filters.get(COLORBALANCE_INDEX);
        GPUImageFilter filterE = createFilterForType(getApplicationContext(), filterTypeE);
        filterTest4.addFilter(filterE);
        GPUImageFilterTools.FilterAdjuster filterAdjuster5 = new GPUImageFilterTools.FilterAdjuster(filterE);
        filterAdjuster5.adjust((int)(v * 15f));

        FilterType filterTypeH = filters.filters.get(SHARP_INDEX);
        GPUImageFilter filterH = createFilterForType(getApplicationContext(), filterTypeH);
        filterTest4.addFilter(filterH);
        GPUImageFilterTools.FilterAdjuster filterAdjuster8 = new GPUImageFilterTools.FilterAdjuster(filterH);
        filterAdjuster8.adjust((int)(50 + v * 3f));

        FilterType filterTypeJ = filters.filters.get(MONOCHROME_INDEX);
        GPUImageFilter filterJ = createFilterForType(getApplicationContext(), filterTypeJ);
        filterTest4.addFilter(filterJ);
        GPUImageFilterTools.FilterAdjuster filterAdjuster10 = new GPUImageFilterTools.FilterAdjuster(filterJ);
        filterAdjuster10.adjust(50 - (int)(v * 10f));

        mGPUImage.setFilter(filterTest4);
        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M3: brightness, color balance, saturation, sharpen and monochrome. At v = 1 the
     * adjusters get 58, 1, 40, 51 and 36. At v = 0.5 they get 54, 0, 45, 50 and 43, since 0.5 and
     * 7.0 are truncated by the casts.
     */
    public void filterWYY5(float v, boolean isFilterM3Clicked) {

        boolPhotoFilter = true;
        currentFilter = FILTER_M3_INDEX;
        previousAdjustIndex = 0;

        if (isFilterM3Clicked) {

            filterResetClickCount = 0;
            filterM1ClickCount = 0;
            filterM2ClickCount = 0;
            filterM6ClickCount = 0;
            filterM4ClickCount = 0;
            filterM5ClickCount = 0;
            filterM7ClickCount = 0;
            filterM8ClickCount = 0;
            filterM9ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;

            filterM3ClickCount = filterM3ClickCount + 1;

            if (filterM3ClickCount > 1) {

                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);

                tvCurrentFilter.setText("M3");
                tvCurrentFilter.setVisibility(View.VISIBLE);

                v = filterM3Progress/100f;
                filterTempM3Progress = filterM3Progress;

                if (v == 1) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                filterM1Progress = 100;
                filterM2Progress = 100;
                filterM3Progress = 100;
                filterM4Progress = 100;
                filterM5Progress = 100;
                filterM6Progress = 100;
                filterM7Progress = 100;
                filterM8Progress = 100;
                filterM9Progress = 100;
            }
        }

        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup filterTest5 = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterTypeA = filters.filters.get(BRIGHT_INDEX);
        GPUImageFilter filterA = createFilterForType(getApplicationContext(), filterTypeA);
        filterTest5.addFilter(filterA);
        GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filterA);
        filterAdjuster.adjust((int)(50 + v * 8f));

        FilterType filterTypeE = filters.filters.get(COLORBALANCE_INDEX);
        GPUImageFilter filterE = createFilterForType(getApplicationContext(), filterTypeE);
        filterTest5.addFilter(filterE);
        GPUImageFilterTools.FilterAdjuster filterAdjuster5 = new GPUImageFilterTools.FilterAdjuster(filterE);
        // Color balance reaches 1 only at full strength; any v below 1 truncates to 0.
        filterAdjuster5.adjust((int)(v * 1f));

        FilterType filterTypeF = filters.filters.get(SATURATION_INDEX);
        GPUImageFilter filterF = createFilterForType(getApplicationContext(), filterTypeF);
        filterTest5.addFilter(filterF);
        GPUImageFilterTools.FilterAdjuster filterAdjuster6 = new GPUImageFilterTools.FilterAdjuster(filterF);
        filterAdjuster6.adjust(50 - (int)(v * 10f));

        FilterType filterTypeH = filters.filters.get(SHARP_INDEX);
        GPUImageFilter filterH = createFilterForType(getApplicationContext(), filterTypeH);
        filterTest5.addFilter(filterH);
        GPUImageFilterTools.FilterAdjuster filterAdjuster8 = new GPUImageFilterTools.FilterAdjuster(filterH);
        filterAdjuster8.adjust((int)(50 + v * 1f));

        FilterType filterTypeJ = filters.filters.get(MONOCHROME_INDEX);
        GPUImageFilter filterJ = createFilterForType(getApplicationContext(), filterTypeJ);
        filterTest5.addFilter(filterJ);
        GPUImageFilterTools.FilterAdjuster filterAdjuster10 = new GPUImageFilterTools.FilterAdjuster(filterJ);
        filterAdjuster10.adjust(50 - (int)(v * 14f));

        mGPUImage.setFilter(filterTest5);
        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M9: brightness, color balance, saturation and monochrome. At v = 1 the adjusters get
     * 51, 0, 28 and 85. At v = 0.5 they get 50, 0, 39 and 67. Color balance is 0 for every v.
     */
    public void filterWYY6(float v, boolean isFilterM9Clicked) {

        boolPhotoFilter = true;
        currentFilter = FILTER_M9_INDEX;
        previousAdjustIndex = 0;

        if (isFilterM9Clicked) {

            filterResetClickCount = 0;
            filterM1ClickCount = 0;
            filterM2ClickCount = 0;
            filterM3ClickCount = 0;
            filterM4ClickCount = 0;
            filterM5ClickCount = 0;
            filterM7ClickCount = 0;
            filterM8ClickCount = 0;
            filterM6ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;

            filterM9ClickCount = filterM9ClickCount + 1;

            if (filterM9ClickCount > 1) {

                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);

                tvCurrentFilter.setText("M9");
                tvCurrentFilter.setVisibility(View.VISIBLE);

                v = filterM9Progress/100f;
                filterTempM9Progress = filterM9Progress;

                if (v == 1) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                filterM1Progress = 100;
                filterM2Progress = 100;
                filterM3Progress = 100;
                filterM4Progress = 100;
                filterM5Progress = 100;
                filterM6Progress = 100;
                filterM7Progress = 100;
                filterM8Progress = 100;
                filterM9Progress = 100;
            }
        }

        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup filterTest6 = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterTypeA = filters.filters.get(BRIGHT_INDEX);
        GPUImageFilter filterA = createFilterForType(getApplicationContext(), filterTypeA);
        filterTest6.addFilter(filterA);
        GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filterA);
        filterAdjuster.adjust((int)(50 + v * 1f));

        FilterType filterTypeE = filters.filters.get(COLORBALANCE_INDEX);
        GPUImageFilter filterE = createFilterForType(getApplicationContext(), filterTypeE);
        filterTest6.addFilter(filterE);
        GPUImageFilterTools.FilterAdjuster filterAdjuster5 = new GPUImageFilterTools.FilterAdjuster(filterE);
        filterAdjuster5.adjust((int)(0 * v));

        FilterType filterTypeF = filters.filters.get(SATURATION_INDEX);
        GPUImageFilter filterF = createFilterForType(getApplicationContext(), filterTypeF);
        filterTest6.addFilter(filterF);
        GPUImageFilterTools.FilterAdjuster filterAdjuster6 = new GPUImageFilterTools.FilterAdjuster(filterF);
        filterAdjuster6.adjust(50 - (int)(22f * v));

        FilterType filterTypeJ = filters.filters.get(MONOCHROME_INDEX);
        GPUImageFilter filterJ = createFilterForType(getApplicationContext(), filterTypeJ);
        filterTest6.addFilter(filterJ);
        GPUImageFilterTools.FilterAdjuster filterAdjuster10 = new GPUImageFilterTools.FilterAdjuster(filterJ);
        // The largest monochrome step of the presets: 50 + 35v, so 85 at full strength.
        filterAdjuster10.adjust((int)(50 + v * 35));

        mGPUImage.setFilter(filterTest6);
        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Preset M2: brightness, color balance, saturation, sharpen and monochrome. At v = 1 the
     * adjusters get 55, 1, 40, 51 and 25. At v = 0.5 they get 52, 0, 45, 50 and 38. Clicks and
     * input follow the M6 rules.
     */
    public void filterWYY7(float v, boolean isFilterM2Clicked) {

        boolPhotoFilter = true;
        currentFilter = FILTER_M2_INDEX;
        previousAdjustIndex = 0;

        if (isFilterM2Clicked) {

            filterResetClickCount = 0;
            filterM1ClickCount = 0;
            filterM6ClickCount = 0;
            filterM3ClickCount = 0;
            filterM4ClickCount = 0;
            filterM5ClickCount = 0;
            filterM7ClickCount = 0;
            filterM8ClickCount = 0;
            filterM9ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;

            filterM2ClickCount = filterM2ClickCount + 1;

            if (filterM2ClickCount > 1) {

                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);

                tvCurrentFilter.setText("M2");
                tvCurrentFilter.setVisibility(View.VISIBLE);

                v = filterM2Progress/100f;
                filterTempM2Progress = filterM2Progress;

                if (v == 1) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                filterM1Progress = 100;
                filterM2Progress = 100;
                filterM3Progress = 100;
                filterM4Progress = 100;
                filterM5Progress = 100;
                filterM6Progress = 100;
                filterM7Progress = 100;
                filterM8Progress = 100;
                filterM9Progress = 100;
            }
        }

        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup filterTest7 = new GPUImageFilterGroup();

        if (boolPhotoCrop) {
            mGPUImage.setImage(imageCropView.getCroppedImage());
        } else {
            mGPUImage.setImage(bitmap_downsample);
        }

        FilterType filterTypeA = filters.filters.get(BRIGHT_INDEX);
        GPUImageFilter filterA = createFilterForType(getApplicationContext(), filterTypeA);
        filterTest7.addFilter(filterA);
        GPUImageFilterTools.FilterAdjuster filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filterA);
        filterAdjuster.adjust((int)(50 + v * 5f));

        FilterType filterTypeE = filters.filters.get(COLORBALANCE_INDEX);
        GPUImageFilter filterE = createFilterForType(getApplicationContext(), filterTypeE);
        filterTest7.addFilter(filterE);
        GPUImageFilterTools.FilterAdjuster filterAdjuster5 = new GPUImageFilterTools.FilterAdjuster(filterE);
        filterAdjuster5.adjust((int)(v * 1f));

        FilterType filterTypeF = filters.filters.get(SATURATION_INDEX);
        GPUImageFilter filterF = createFilterForType(getApplicationContext(), filterTypeF);
        filterTest7.addFilter(filterF);
        GPUImageFilterTools.FilterAdjuster filterAdjuster6 = new GPUImageFilterTools.FilterAdjuster(filterF);
        filterAdjuster6.adjust(50 - (int)(v * 10f));

        FilterType filterTypeH = filters.filters.get(SHARP_INDEX);
        GPUImageFilter filterH = createFilterForType(getApplicationContext(), filterTypeH);
        filterTest7.addFilter(filterH);
        GPUImageFilterTools.FilterAdjuster filterAdjuster8 = new GPUImageFilterTools.FilterAdjuster(filterH);
        filterAdjuster8.adjust((int)(50 + v * 1f));

        FilterType filterTypeJ = filters.filters.get(MONOCHROME_INDEX);
        GPUImageFilter filterJ = createFilterForType(getApplicationContext(), filterTypeJ);
        filterTest7.addFilter(filterJ);
        GPUImageFilterTools.FilterAdjuster filterAdjuster10 = new GPUImageFilterTools.FilterAdjuster(filterJ);
        // Monochrome drops by up to 25: 25 at full strength, 38 at v = 0.5.
        filterAdjuster10.adjust(50 - (int)(v * 25));

        mGPUImage.setFilter(filterTest7);
        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        bitmapFilter = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Starts the adjust tab over from bitmap_adjust. It sets a new chain holding only a neutral
     * contrast filter, so GPUImage always has a filter set, and returns every value and flag to
     * its default. The next adjust method then appends a fresh filter of its kind. Callers must
     * set bitmap_adjust before calling, because it becomes the GPUImage input.
     */
    public void adjustReset() {

        mFilterGroup = new GPUImageFilterGroup();
        currentAdjust = 0;

        rotation = 0;

        mGPUImage.setImage(bitmap_adjust);
        filter = new GPUImageContrastFilter(1.0f);

        switchFilterTo(filter);

        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

        // Marks the adjust tab as the last one worked in. The crop-tab branch of the listener
        // reads this right after it calls adjustReset.
        previousAdjustIndex = 1;

        brightProgress = 50;
        contrastProgress = 50;
        colorBalanceProgress = 0;
        saturationProgress = 50;
        sharpnessProgress = 50;
        vignetteProgress = 0;
        monochromeProgress = 50;

        brightTempProgress = 50;
        contrastTempProgress = 50;
        colorBalanceTempProgress = 0;
        saturationTempProgress = 50;
        sharpnessTempProgress = 50;
        vignetteTempProgress = 0;
        monochromeTempProgress = 50;

        boolBrightFilter = false;
        boolContrastFilter = false;
        boolColorBalanceFilter = false;
        boolSaturationFilter = false;
        boolShaprenFilter= false;
        boolVignetteFilter = false;
        boolMonochromeFilter = false;

        // If this changes the bar value, the listener runs with currentAdjust 0. That only moves
        // the label, renders again and sets boolFirstAdjust, and calls no adjuster.
        adjustSeekBar.setProgress(50);
    }


    /**
     * Opens the adjust bar for brightness and hides the tabs and Done. The first call after a
     * reset appends a brightness filter to mFilterGroup and binds mBrightnessFilterAdjuster to it.
     * Later calls reuse that filter, so adjustments keep stacking in one chain. The bar is set
     * last because it can fire onProgressChanged, which needs the adjuster to exist.
     */
    public void adjustBrightness() {

        currentAdjust = 1;
        previousAdjustIndex = 1;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        tvDone.setVisibility(View.GONE);

        tvCurrentFilter.setText(getString(R.string.brightness));
        tvCurrentFilter.setVisibility(View.VISIBLE);

        if (!boolBrightFilter) {
            boolBrightFilter = true;

            FilterType filterType = filters.filters.get(BRIGHT_INDEX);
            filter = createFilterForType(getApplicationContext(), filterType);

            switchFilterTo(filter);

            mBrightnessFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);

            mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

        }

        // Moves the bar to the committed value. If that changes its position, the listener copies
        // the value into brightTempProgress and applies it.
        adjustSeekBar.setProgress(brightProgress);

    }


    /**
     * Contrast version of adjustBrightness: currentAdjust 2, with one contrast filter appended
     * after a reset and reused afterwards. This filter comes after the neutral contrast filter
     * adjustReset adds, so the chain holds two contrast filters.
     */
    public void adjustContrast() {

        currentAdjust = 2;
        previousAdjustIndex = 1;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        tvDone.setVisibility(View.GONE);

        tvCurrentFilter.setText(getString(R.string.contrast));
        tvCurrentFilter.setVisibility(View.VISIBLE);

        if (!boolContrastFilter) {
            boolContrastFilter = true;

            FilterType filterType = filters.filters.get(CONTRAST_INDEX);
            filter = createFilterForType(getApplicationContext(), filterType);

            switchFilterTo(filter);

            mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

            mContrastFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);

        }

        adjustSeekBar.setProgress(contrastProgress);

    }


    // saturationFilterIndex 4
    public void adjustSaturation() {

        // currentAdjust 4 selects the saturation branch in the seek bar listener and in Done and
        // Cancel, and the saturation filter is appended once per reset.
        currentAdjust = 4;
        previousAdjustIndex = 1;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        tvDone.setVisibility(View.GONE);

        tvCurrentFilter.setText(getString(R.string.saturation));
        tvCurrentFilter.setVisibility(View.VISIBLE);

        if (!boolSaturationFilter) {
            boolSaturationFilter = true;

            FilterType filterType = filters.filters.get(SATURATION_INDEX);
            filter = createFilterForType(getApplicationContext(), filterType);

            switchFilterTo(filter);

            mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

            mSaturationFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);

        }

        adjustSeekBar.setProgress(saturationProgress);

    }


    // sharpenFilterIndex 3
    public void adjustSharpness() {

        // currentAdjust 5 selects the sharpen branch, and the sharpen filter starts at sharpness
        // 0.0 before the bar moves it.
        currentAdjust = 5;
        previousAdjustIndex = 1;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        tvDone.setVisibility(View.GONE);

        tvCurrentFilter.setText(getString(R.string.sharpness));
        tvCurrentFilter.setVisibility(View.VISIBLE);

        if (!boolShaprenFilter) {
            boolShaprenFilter = true;

            FilterType filterType = filters.filters.get(SHARP_INDEX);
            filter = createFilterForType(getApplicationContext(), filterType);

            switchFilterTo(filter);

            mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

            mSharpenFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);

        }

        adjustSeekBar.setProgress(sharpnessProgress);

    }

    /**
     * Vignette version: currentAdjust 6. Its committed value starts at 0, which the listener turns
     * into 70 for the adjuster, so the inverted mapping applies from the first use.
     */
    public void adjustVignette() {

        currentAdjust = 6;
        previousAdjustIndex = 1;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        tvDone.setVisibility(View.GONE);

        tvCurrentFilter.setText(getString(R.string.vignette));
        tvCurrentFilter.setVisibility(View.VISIBLE);

        if (!boolVignetteFilter) {
            boolVignetteFilter = true;

            FilterType filterType = filters.filters.get(VIGNETTE_INDEX);
            filter = createFilterForType(getApplicationContext(), filterType);

            switchFilterTo(filter);

            mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

            mVignetteFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);

        }

        adjustSeekBar.setProgress(vignetteProgress);

    }

    /**
     * Monochrome version: currentAdjust 7. The filter is appended with intensity 0.0, and the bar
     * then moves it from the committed value, 50 after a reset.
     */
    public void adjustMonoChrome() {

        currentAdjust = 7;
        previousAdjustIndex = 1;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        tvDone.setVisibility(View.GONE);

        tvCurrentFilter.setText(getString(R.string.monochrome));
        tvCurrentFilter.setVisibility(View.VISIBLE);

        if (!boolMonochromeFilter) {
            boolMonochromeFilter = true;

            FilterType filterType = filters.filters.get(MONOCHROME_INDEX);
            filter = createFilterForType(getApplicationContext(), filterType);

            switchFilterTo(filter);

            mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

            mMonochromeFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);

        }

        adjustSeekBar.setProgress(monochromeProgress);

    }

    /**
     * Color balance version: currentAdjust 3, committed value starting at 0. The first label
     * position is 20 dp from the left.
     */
    public void adjustColorBalance() {

        currentAdjust = 3;
        previousAdjustIndex = 1;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        tvDone.setVisibility(View.GONE);

        tvCurrentFilter.setText(getString(R.string.colorbalance));
        tvCurrentFilter.setVisibility(View.VISIBLE);

        if (!boolColorBalanceFilter) {
            boolColorBalanceFilter = true;

            FilterType filterType = filters.filters.get(COLORBALANCE_INDEX);
            filter = createFilterForType(getApplicationContext(), filterType);

            switchFilterTo(filter);

            mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

            mColorBalanceFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);

        }

        adjustSeekBar.setProgress(colorBalanceProgress);

    }

    /**
     * The side length photos are scaled down to: the texture limit, capped at 1536. A limit of
     * 4096 gives 1536, a limit of 1024 gives 1024, and 0 falls back to 1536.
     */
    private int getMaxImageSize() {
        final int MAX_BITMAP_DIMENSION = 1536;

        int maxTextureSize = getMaxTextureSize();
        int max_size = 0;

        if (maxTextureSize == 0) {
            max_size = MAX_BITMAP_DIMENSION;
        } else {
            max_size = Math.min(maxTextureSize, MAX_BITMAP_DIMENSION);
        }

        return max_size;
    }

    /**
     * Reads GL_MAX_TEXTURE_SIZE into a one-element array and caps it at 1536. The array starts at
     * 0, and a 0 result makes getMaxImageSize use 1536.
     */
    private int getMaxTextureSize() {
        final int MAX_BITMAP_DIMENSION = 1536;

        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        if (maxTextureSize[0] > MAX_BITMAP_DIMENSION) {
            return MAX_BITMAP_DIMENSION;
        } else {
            return maxTextureSize[0];
        }
    }

    /**
     * Sizes the crop frame and sets the crop view's aspect for the chosen ratio, with
     * cropLayoutWidth as the long side. At 960 px: 1:1 gives 960 by 960, 3:4 gives 720 by 960,
     * 9:16 gives 540 by 960, 4:3 gives 960 by 720 and 16:9 gives 960 by 540. For every ratio
     * except 1:1 and the default, a preview with masking bars is shown for one second.
     */
    public void setCropFrameLayout(int cropIndex) {

        // Any ratio other than the default counts as a crop. Presets then render the cropped
        // image, and the tab listener takes the cropped image when leaving.
        if (cropIndex != CROP_RATIO_Default) {
            boolPhotoCrop = true;
            previousAdjustIndex = 2;
        }

        if (cropIndex == CROP_RATIO_1_1) {

            cropRatioIndex = CROP_RATIO_1_1;

            widthRatio = 1;
            heightRatio = 1;

            RelativeLayout.LayoutParams frame_layout = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
            frame_layout.width = cropLayoutWidth * widthRatio/heightRatio;
            frame_layout.height = cropLayoutWidth;

            cropFrameLayout.setLayoutParams(frame_layout);

            imageCropView.setAspectRatio(widthRatio, heightRatio);

        } else if (cropIndex == CROP_RATIO_3_4) {

            cropRatioIndex = CROP_RATIO_3_4;

            widthRatio = 3;
            heightRatio = 4;

            RelativeLayout.LayoutParams frame_layout = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
            frame_layout.width = cropLayoutWidth * widthRatio/heightRatio;
            frame_layout.height = cropLayoutWidth;

            cropFrameLayout.setLayoutParams(frame_layout);

            RelativeLayout.LayoutParams preview_layout = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
            preview_layout.width = cropLayoutWidth * widthRatio/heightRatio;
            preview_layout.height = cropLayoutWidth;
            previewLayout.setLayoutParams(preview_layout);

            RelativeLayout.LayoutParams preview_top_layout = (RelativeLayout.LayoutParams) previewBlockTop.getLayoutParams();
            preview_top_layout.width = cropLayoutWidth;
            // The top and bottom bars split the space the frame leaves free: (960 - 720) / 2 = 120
            // px each at 960 px.
            preview_top_layout.height = (cropLayoutWidth - cropLayoutWidth * widthRatio/heightRatio)/2;

            previewBlockTop.setLayoutParams(preview_top_layout);

            RelativeLayout.LayoutParams preview_bottom_layout = (RelativeLayout.LayoutParams) previewBlockBottom.getLayoutParams();
            preview_bottom_layout.width = cropLayoutWidth;
            preview_bottom_layout.height = (cropLayoutWidth - cropLayoutWidth * widthRatio/heightRatio)/2;

            previewBlockBottom.setLayoutParams(preview_bottom_layout);

            imageCropView.setAspectRatio(widthRatio, heightRatio);

            previewBlockTop.setVisibility(View.VISIBLE);
            previewBlockBottom.setVisibility(View.VISIBLE);
            previewBlockLeft.setVisibility(View.GONE);
            previewBlockRight.setVisibility(View.GONE);

            previewLayout.setVisibility(View.VISIBLE);

            // The crop grid is hidden while the ratio preview is up.
            imageCropView.setGridInnerMode(0);
            imageCropView.setGridOuterMode(0);

            Handler dialogHandler = new Handler();

            // hide the ratio preview and bring the grid back after a second
            dialogHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    previewLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            previewLayout.setVisibility(View.GONE);
                        }
                    });

                    imageCropView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageCropView.setGridInnerMode(1);
                            imageCropView.setGridOuterMode(1);
                        }
                    });
                }
            }, 1000);

        } else if (cropIndex == CROP_RATIO_4_3) {

            cropRatioIndex = CROP_RATIO_4_3;

            widthRatio = 4;
            heightRatio = 3;

            RelativeLayout.LayoutParams frame_layout = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
            frame_layout.width = cropLayoutWidth;
            frame_layout.height = cropLayoutWidth * heightRatio/widthRatio;

            cropFrameLayout.setLayoutParams(frame_layout);

            RelativeLayout.LayoutParams preview_layout = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
            preview_layout.width = cropLayoutWidth;
            preview_layout.height = cropLayoutWidth * heightRatio/widthRatio;
            previewLayout.setLayoutParams(preview_layout);

            RelativeLayout.LayoutParams preview_left_layout = (RelativeLayout.LayoutParams) previewBlockLeft.getLayoutParams();
            // The left and right bars use the same split turned sideways: (960 - 960 * 3 / 4) / 2
            // = 120 px each.
            preview_left_layout.width = (cropLayoutWidth - cropLayoutWidth * heightRatio/widthRatio)/2;
            preview_left_layout.height = cropLayoutWidth;

            previewBlockLeft.setLayoutParams(preview_left_layout);

            RelativeLayout.LayoutParams preview_right_layout = (RelativeLayout.LayoutParams) previewBlockRight.getLayoutParams();
            preview_right_layout.width = (cropLayoutWidth - cropLayoutWidth * heightRatio/widthRatio)/2;
            preview_right_layout.height = cropLayoutWidth;

            previewBlockRight.setLayoutParams(preview_right_layout);

            imageCropView.setAspectRatio(widthRatio, heightRatio);

            previewBlockTop.setVisibility(View.GONE);
            previewBlockBottom.setVisibility(View.GONE);
            previewBlockLeft.setVisibility(View.VISIBLE);
            previewBlockRight.setVisibility(View.VISIBLE);

            previewLayout.setVisibility(View.VISIBLE);

            imageCropView.setGridInnerMode(0);
            imageCropView.setGridOuterMode(0);

            Handler dialogHandler = new Handler();

            dialogHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    previewLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            previewLayout.setVisibility(View.GONE);
                        }
                    });

                    imageCropView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageCropView.setGridInnerMode(1);
                            imageCropView.setGridOuterMode(1);
                        }
                    });
                }
            }, 1000);

        } else if (cropIndex == CROP_RATIO_9_16) {

            cropRatioIndex = CROP_RATIO_9_16;

            widthRatio = 9;
            heightRatio = 16;

            RelativeLayout.LayoutParams frame_layout = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
            frame_layout.width = cropLayoutWidth * widthRatio/heightRatio;
            frame_layout.height = cropLayoutWidth;

            cropFrameLayout.setLayoutParams(frame_layout);

            RelativeLayout.LayoutParams preview_layout = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
            preview_layout.width = cropLayoutWidth * widthRatio/heightRatio;
            preview_layout.height = cropLayoutWidth;
            previewLayout.setLayoutParams(preview_layout);

            RelativeLayout.LayoutParams preview_top_layout = (RelativeLayout.LayoutParams) previewBlockTop.getLayoutParams();
            preview_top_layout.width = cropLayoutWidth;
            // For 9:16 the bars are taller: (960 - 540) / 2 = 210 px each at 960 px.
            preview_top_layout.height = (cropLayoutWidth - cropLayoutWidth * widthRatio/heightRatio)/2;

            previewBlockTop.setLayoutParams(preview_top_layout);

            RelativeLayout.LayoutParams preview_bottom_layout = (RelativeLayout.LayoutParams) previewBlockBottom.getLayoutParams();
            preview_bottom_layout.width = cropLayoutWidth;
            preview_bottom_layout.height = (cropLayoutWidth - cropLayoutWidth * widthRatio/heightRatio)/2;

            previewBlockBottom.setLayoutParams(preview_bottom_layout);

            imageCropView.setAspectRatio(widthRatio, heightRatio);

            previewBlockTop.setVisibility(View.VISIBLE);
            previewBlockBottom.setVisibility(View.VISIBLE);
            previewBlockLeft.setVisibility(View.GONE);
            previewBlockRight.setVisibility(View.GONE);

            previewLayout.setVisibility(View.VISIBLE);

            imageCropView.setGridInnerMode(0);
            imageCropView.setGridOuterMode(0);

            Handler dialogHandler = new Handler();

            dialogHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    previewLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            previewLayout.setVisibility(View.GONE);
                        }
                    });

                    imageCropView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageCropView.setGridInnerMode(1);
                            imageCropView.setGridOuterMode(1);
                        }
                    });
                }
            }, 1000);

        } else if (cropIndex == CROP_RATIO_16_9) {

            cropRatioIndex = CROP_RATIO_16_9;

            widthRatio = 16;
            heightRatio = 9;

            RelativeLayout.LayoutParams frame_layout = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
            frame_layout.width = cropLayoutWidth;
            frame_layout.height = cropLayoutWidth * heightRatio/widthRatio;

            cropFrameLayout.setLayoutParams(frame_layout);

            RelativeLayout.LayoutParams preview_layout = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
            preview_layout.width = cropLayoutWidth;
            preview_layout.height = cropLayoutWidth * heightRatio/widthRatio;
            previewLayout.setLayoutParams(preview_layout);

            RelativeLayout.LayoutParams preview_left_layout = (RelativeLayout.LayoutParams) previewBlockLeft.getLayoutParams();
            // For 16:9 the side bars are (960 - 540) / 2 = 210 px each at 960 px.
            preview_left_layout.width = (cropLayoutWidth - cropLayoutWidth * heightRatio/widthRatio)/2;
            preview_left_layout.height = cropLayoutWidth;

            previewBlockLeft.setLayoutParams(preview_left_layout);

            RelativeLayout.LayoutParams preview_right_layout = (RelativeLayout.LayoutParams) previewBlockRight.getLayoutParams();
            preview_right_layout.width = (cropLayoutWidth - cropLayoutWidth * heightRatio/widthRatio)/2;
            preview_right_layout.height = cropLayoutWidth;

            previewBlockRight.setLayoutParams(preview_right_layout);

            imageCropView.setAspectRatio(widthRatio, heightRatio);

            previewBlockTop.setVisibility(View.GONE);
            previewBlockBottom.setVisibility(View.GONE);
            previewBlockLeft.setVisibility(View.VISIBLE);
            previewBlockRight.setVisibility(View.VISIBLE);

            previewLayout.setVisibility(View.VISIBLE);

            imageCropView.setGridInnerMode(0);
            imageCropView.setGridOuterMode(0);

            Handler dialogHandler = new Handler();

            dialogHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    previewLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            previewLayout.setVisibility(View.GONE);
                        }
                    });

                    imageCropView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageCropView.setGridInnerMode(1);
                            imageCropView.setGridOuterMode(1);
                        }
                    });
                }
            }, 1000);

        } else {

            cropRatioIndex = CROP_RATIO_Default;

            // The aspect comes from the downsampled photo's pixel size. For 1536 by 1152 the frame
            // is 960 by 960 * 1152 / 1536 = 720.
            widthRatio = bitmap_downsample.getWidth();
            heightRatio = bitmap_downsample.getHeight();

            if (widthRatio > heightRatio) {

                RelativeLayout.LayoutParams frame_layout = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
                frame_layout.width = cropLayoutWidth;
                frame_layout.height = cropLayoutWidth * heightRatio/widthRatio;
                cropFrameLayout.setLayoutParams(frame_layout);

            } else {

                RelativeLayout.LayoutParams frame_layout = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
                frame_layout.width = cropLayoutWidth * widthRatio/heightRatio;
                frame_layout.height = cropLayoutWidth;

                cropFrameLayout.setLayoutParams(frame_layout);
            }

            imageCropView.setAspectRatio(widthRatio, heightRatio);
        }
    }

    /**
     * Turns the crop image 90 degrees counter-clockwise on each call, so four calls restore the
     * starting orientation, and counts as a crop. bitmapTemp must already be set, which the
     * crop-tab branch of the tab listener does when the tab opens.
     */
    public void setCropRotate() {

        boolPhotoCrop = true;
        previousAdjustIndex = 2;

        Matrix matrix = new Matrix();
        matrix.postRotate(-90);

        Bitmap newBitmap = Bitmap.createBitmap(bitmapTemp, 0, 0, bitmapTemp.getWidth(), bitmapTemp.getHeight(), matrix, true);
        bitmapTemp = newBitmap;

        if (bitmapTemp != null) {
            imageCropView.setImageBitmap(newBitmap);
        } else {
            MenuUtils.toast(activity, getString(R.string.crop_bitmap_null));
        }

    }

    /**
     * Closes the adjust bar without committing. The current adjuster is pushed back to the
     * committed value, and the preview is rendered again. The filter stays in the chain, so
     * reopening reuses it.
     */
    public final void adjustProgressCancel() {

        mTabHost.setVisibility(View.VISIBLE);
        adjustProgressBarLayout.setVisibility(View.GONE);

        tvDone.setVisibility(View.VISIBLE);
        tvCurrentFilter.setText("");
        tvCurrentFilter.setVisibility(View.GONE);

        if (currentAdjust == 1) {

            // The flag stays set, so the next adjustBrightness reuses the brightness filter
            // already in mFilterGroup, which returns to the committed value set on the next line.
            mBrightnessFilterAdjuster.adjust(brightProgress); // brightness filter

        } else if (currentAdjust == 2) {

            mContrastFilterAdjuster.adjust(contrastProgress); // contrast filter

        } else if (currentAdjust == 3) {

            mColorBalanceFilterAdjuster.adjust(colorBalanceProgress); // colorbalance filter

        } else if (currentAdjust == 4) {

            mSaturationFilterAdjuster.adjust(saturationProgress); // saturation filter

        } else if (currentAdjust == 5) {

            mSharpenFilterAdjuster.adjust(sharpnessProgress); // sharpen filter

        } else if (currentAdjust == 6) {

            // Same inversion as while dragging: a committed value above 70 sets 0, and a committed
            // 0 sets 70.
            if (vignetteProgress > 70) {
                mVignetteFilterAdjuster.adjust(0); // vignette filter
            } else {
                mVignetteFilterAdjuster.adjust(70 - vignetteProgress); // vignette filter
            }
        } else if (currentAdjust == 7) {

            mMonochromeFilterAdjuster.adjust(monochromeProgress); // monochrome filter
        }

        mGPUImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
    }

    /**
     * Closes the strength bar without committing. The current preset is rebuilt at its committed
     * strength, and the dragged Temp value is dropped. Passing false leaves the click count as it
     * is, so the next click on the same preset goes above 1 again and reopens the bar. M10, M11
     * and reset have no branch here.
     */
    public final void filterProgressCancel() {

        mTabHost.setVisibility(View.VISIBLE);

        filterProgressBarLayout.setVisibility(View.GONE);

        tvDone.setVisibility(View.VISIBLE);
        tvCurrentFilter.setText("");
        tvCurrentFilter.setVisibility(View.GONE);

        if (currentFilter == FILTER_M1_INDEX) {

            filterWYY1(filterM1Progress/100f, false); // M1 filter

        } else if (currentFilter == FILTER_M2_INDEX) {

            filterWYY7(filterM2Progress/100f, false); //M2 filter

        } else if (currentFilter == FILTER_M3_INDEX) {

            filterWYY5(filterM3Progress/100f, false); //M3 filter

        } else if (currentFilter == FILTER_M4_INDEX) {

            filterGua2(filterM4Progress/100f, false); //M4 filter

        } else if (currentFilter == FILTER_M5_INDEX) {

            filterWYY4(filterM5Progress/100f, false); //M5 filter

        } else if (currentFilter == FILTER_M6_INDEX) {

            filterGua1(filterM6Progress/100f, false); //M6 filter

        } else if (currentFilter == FILTER_M7_INDEX) {

            filterWYY2(filterM7Progress/100f, false); //M7 filter

        } else if (currentFilter == FILTER_M8_INDEX) {

            filterWYY3(filterM8Progress/100f, false); //M8 filter

        } else if (currentFilter == FILTER_M9_INDEX) {

            filterWYY6(filterM9Progress/100f, false); //M9 filter

        }
    }
}
