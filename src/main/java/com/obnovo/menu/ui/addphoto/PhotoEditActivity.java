/*
 * Runs a photo editing screen that loads one image, previews it in a GPU-rendered view, and offers
 * two tabs: preset looks and single adjustments. Preset methods rebuild a new filter group from
 * the original bitmap every time, at a strength taken from the filter slider as value/100.
 * Thumbnails use the same recipes at full strength on a half-size copy. Adjust methods add one
 * filter of each kind to the shared mFilterGroup and keep an adjuster that the adjust slider
 * drives. Each slider writes a temporary value that Done commits and Cancel reverts. Switching to
 * the Adjust tab captures the filtered frame as its new base.
 */
package com.obnovo.menu.ui.addphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTabHost;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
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
 * Keeps all editing state in fields of the activity. The listeners built in onCreate and the
 * preset and adjust methods below read and write these same fields, so a change to one field's
 * meaning reaches all of them.
 */
public class PhotoEditActivity extends MenuBaseActivity {

    /**
     * Full-size decoded photo. Every preset and reset reloads the view from it, so presets never
     * stack on one another. It stays null when loading failed, and then the sizing block in
     * onCreate is skipped.
     */
    public Bitmap bitmap_ori;
    /**
     * Base image for the Adjust tab. Preset and reset methods set it to null. The tab listener
     * then captures the rendered result into it and calls adjustReset, so adjustments apply on top
     * of the chosen look.
     */
    public Bitmap bitmap_adjust;
    /**
     * Half-width, half-height copy that the thumbnail builders render from. A 4000x3000 photo
     * gives 2000x1500, and odd sizes round down, so a width of 1001 gives 500.
     */
    public Bitmap bitmap_downsample;
    /**
     * Two-tab host with the filter tab at index 0 and the adjust tab at index 1. The tab listener
     * relies on that order when it swaps icons.
     */
    @InjectView(android.R.id.tabhost)
    public FragmentTabHost mTabHost;

    /**
     * Each flag records whether its adjust filter has already been appended to mFilterGroup in the
     * current adjust session. Reopening the same adjustment then reuses its adjuster instead of
     * appending a second copy. adjustReset and filterReset clear all of them.
     */
    public boolean boolBrightFilter = false;
    public boolean boolContrastFilter = false;
    public boolean boolColorBalanceFilter = false;
    public boolean boolSaturationFilter = false;
    public boolean boolShaprenFilter = false;
    public boolean boolVignetteFilter = false;
    public boolean boolMonochromeFilter = false;

    /**
     * Most recently created single filter. The adjust methods, filterReset, filterGrayscale,
     * filterKuwahara and adjustReset overwrite it and then hand it to switchFilterTo.
     */
    public GPUImageFilter filter;

    /**
     * Display labels in the same order as filters.names, filled once in onCreate.
     */
    public LinkedList<String> filterList = new LinkedList<>();

    /**
     * Accumulating group for the Adjust tab: switchFilterTo appends to it and sets it on the view.
     * Presets, filterReset and adjustReset replace it with an empty group, which starts the
     * accumulation over.
     */
    public GPUImageFilterGroup mFilterGroup = new GPUImageFilterGroup();

    /**
     * Parallel name and type lists. The constants CONTRAST_INDEX through COLORBALANCE_INDEX are
     * positions in it.
     */
    public FilterList filters = new FilterList();
    /**
     * Each adjuster wraps the filter its adjust method created on first use in a session. The
     * adjust slider, Cancel and Done handlers call adjust on the one that currentAdjust selects.
     */
    public GPUImageFilterTools.FilterAdjuster mBrightnessFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mContrastFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mColorBalanceFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mSaturationFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mSharpenFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mVignetteFilterAdjuster;
    public GPUImageFilterTools.FilterAdjuster mMonochromeFilterAdjuster;

    public int rotation = 0;

    /**
     * Committed slider positions, one per adjustment. Only the adjust Done handler and the resets
     * assign them, and Cancel re-applies them. Centered adjustments start at 50; color balance and
     * vignette start at 0.
     */
    public int brightProgress = 50;
    public int contrastProgress = 50;
    public int colorBalanceProgress = 0;
    public int saturationProgress = 50;
    public int sharpnessProgress = 50;
    public int vignetteProgress = 0;
    public int monochromeProgress = 50;

    /**
     * Live positions written by the adjust slider listener during a drag. Done copies the active
     * one into its committed field. Cancel leaves it and re-applies the committed value instead.
     */
    public int brightTempProgress = 50;
    public int contrastTempProgress = 50;
    public int colorBalanceTempProgress = 0;
    public int saturationTempProgress = 50;
    public int sharpnessTempProgress = 50;
    public int vignetteTempProgress = 0;
    public int monochromeTempProgress = 50;

    /**
     * Selects what the adjust slider controls: 0 none, 1 brightness, 2 contrast, 3 color balance,
     * 4 saturation, 5 sharpness, 6 vignette, 7 monochrome. Set by the adjust methods and cleared
     * by adjustReset.
     */
    public int currentAdjust = 0;
    /**
     * Holds a FILTER_* code naming the preset the filter slider, Cancel and Done act on. Each
     * preset method sets it first.
     */
    public int currentFilter = 0;

    /**
     * Positions in filters that match the addFilter order in onCreate. GRAYSCALE_INDEX and
     * KUWAHARA_INDEX serve the two one-shot presets. The others are used both by the adjust
     * methods and by the preset recipes.
     */
    static public int CONTRAST_INDEX = 0;
    static public int BRIGHT_INDEX = 1;
    static public int GRAYSCALE_INDEX = 2;
    static public int SHARP_INDEX = 3;
    static public int SATURATION_INDEX = 4;
    static public int MONOCHROME_INDEX = 5;
    static public int VIGNETTE_INDEX = 6;
    static public int KUWAHARA_INDEX = 7;
    static public int COLORBALANCE_INDEX = 8;

    /**
     * Preset codes stored in currentFilter. The handlers map them to methods: M1 filterWYY1, M2
     * filterWYY7, M3 filterWYY5, M4 filterGua2, M5 filterWYY4, M6 filterGua1, M7 filterWYY2, M8
     * filterWYY3, M9 filterWYY6. M10 (Kuwahara) and M11 (grayscale) have no strength, so the
     * handlers ignore them.
     */
    static public int FILTER_RESET_INDEX = 0;
    static public int FILTER_M1_INDEX = 1;
    static public int FILTER_M2_INDEX = 2;
    static public int FILTER_M3_INDEX = 3;
    static public int FILTER_M4_INDEX = 4;
    static public int FILTER_M5_INDEX = 5;
    static public int FILTER_M6_INDEX = 6;
    static public int FILTER_M7_INDEX = 7;
    static public int FILTER_M8_INDEX = 8;
    static public int FILTER_M9_INDEX = 9;
    static public int FILTER_M10_INDEX = 10;
    static public int FILTER_M11_INDEX = 11;

    /**
     * Consecutive-tap counters, one per preset. A tap zeroes the other counters and increments its
     * own. A count above 1 means the same preset was tapped twice in a row, which opens the
     * strength panel. The tab listener and the one-shot presets zero them all.
     */
    public int filterResetClickCount = 0;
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
     * Committed strength per preset, where 100 means process 1.0. The first tap on any preset
     * resets all nine to 100, so a strength chosen for one preset is lost once another preset is
     * picked.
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

    /**
     * Strength during a drag of the filter slider. Done copies the matching value into its
     * filterM*Progress field.
     */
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
     * Stays false until the adjust slider listener has run once. While it is false, each branch
     * places the value label at a fixed spot rather than over the thumb. The code here never sets
     * it back to false.
     */
    public boolean boolFirstAdjust = false;

    /**
     * Square frame, sized to the screen width in onCreate. The image view inside it is sized by
     * aspect ratio.
     */
    @InjectView(R.id.photo_editor_image_frame)
    public RelativeLayout imageFrameLayout;

    /**
     * Pixel width of the text "50" at 18sp, measured once in onCreate and used to center the value
     * label.
     */
    public int progressValueWidth = 0;

    @InjectView(R.id.photo_filter_image_view)
    public GPUImageView mGPUImageView;
    @InjectView(R.id.appBarLayout)
    public Toolbar mToolbar;
    @InjectView(R.id.edit_filter_seekbar)
    public SeekBar filterSeekBar;
    @InjectView(R.id.edit_adjust_seekbar)
    public SeekBar adjustSeekBar;

    /**
     * Value labels that follow the slider thumbs. Each slider listener recomputes their x position
     * from the progress.
     */
    @InjectView(R.id.adjust_seekbar_progress_value)
    public TextView adjustSeekbarTextValue;
    @InjectView(R.id.filter_seekbar_progress_value)
    public TextView filterSeekbarTextValue;

    /**
     * Adjust panel holding the slider with Cancel and Done. The adjust methods show it and hide
     * the tab host; either button reverses that.
     */
    @InjectView(R.id.photo_editor_adjust_progress_bar_layout)
    public RelativeLayout adjustProgressBarLayout;
    @InjectView(R.id.adjust_progress_cancel_layout)
    public RelativeLayout adjustProgressCancelLayout;
    @InjectView(R.id.tv_photo_editor_adjust_progress_cancel)
    public TextView tvAdjustProgressCancel;
    @InjectView(R.id.adjust_progress_done_layout)
    public RelativeLayout adjustProgressDoneLayout;
    @InjectView(R.id.tv_photo_editor_adjust_progress_done)
    public TextView tvAdjustProgressDone;

    /**
     * Filter strength panel, shown on a second consecutive tap of a preset that has a strength.
     */
    @InjectView(R.id.photo_editor_filter_progress_bar_layout)
    public RelativeLayout filterProgressBarLayout;
    @InjectView(R.id.filter_progress_cancel_layout)
    public RelativeLayout filterProgressCancelLayout;
    @InjectView(R.id.tv_photo_editor_filter_progress_cancel)
    public TextView tvFilterProgressCancel;
    @InjectView(R.id.filter_progress_done_layout)
    public RelativeLayout filterProgressDoneLayout;
    @InjectView(R.id.tv_photo_editor_filter_progress_done)
    public TextView tvFilterProgressDone;

    /**
     * Order matters here: the layout must be inflated and the views bound before any injected
     * field is touched. The bitmap must be decoded before the image view is sized. Filters must be
     * registered before the listeners that look them up can fire.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editing);
        // Binds every @InjectView field from the inflated layout. Any access to those fields
        // before this call sees null.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // CENTER_INSIDE fits the whole image inside the view without cropping.
        mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);


        // The title is blanked, and the home-as-up arrow is shown with the cross drawable as its
        // icon.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.cross_big));

        // Runs before the adjust listener is attached further down, so it only positions the thumb
        // and triggers no filter work.
        adjustSeekBar.setProgress(100);

        // Measures a throwaway TextView at the labels' text size. measure(0,0) passes
        // MeasureSpec.UNSPECIFIED on both axes, so the result is the text's natural width.
        TextView tempTextView = new TextView(getApplicationContext());
        tempTextView.setText("50");
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tempTextView.measure(0,0);
        progressValueWidth = tempTextView.getMeasuredWidth();

        // A non-empty crop_uri extra selects a content URI. A missing or empty extra falls back to
        // the app-private file take_photo.png.
        String imageUri = getIntent().getStringExtra("crop_uri");
        if(imageUri != null && imageUri.length() > 0) {
            Uri selectImageUri = Uri.parse(imageUri);

            // The view loads the URI on its own. The separate decode below produces the bitmaps
            // used for thumbnails, resets and layout sizing.
            mGPUImageView.setImage(selectImageUri);
            InputStream in = null;
            try {

                in = getContentResolver().openInputStream(selectImageUri);
                // decodeStream returns null for data it cannot decode. The next line then throws a
                // NullPointerException, which the Exception clause reports. bitmap_ori stays null,
                // so the fallback below reads the private file.
                bitmap_ori = BitmapFactory.decodeStream(in);
                // The true flag asks for filtered scaling, which smooths the half-size thumbnail
                // source.
                bitmap_downsample = Bitmap.createScaledBitmap(bitmap_ori, bitmap_ori.getWidth()/2, bitmap_ori.getHeight()/2, true);

            }
            catch(Exception e) {
                // Failures are reported as a Report object holding the current user, a fixed title
                // and the message. saveInBackground returns at once, so onCreate carries on with
                // bitmap_ori possibly still null.
                ParseObject Report = new ParseObject("Report");
                Report.put("user", ParseUser.getCurrentUser());
                Report.put("title", "android photo edit error");
                Report.put("description", "decode uri error : " + e.getMessage());
                Report.saveInBackground();
            }
            catch(OutOfMemoryError e) {
                ParseObject Report = new ParseObject("Report");
                Report.put("user", ParseUser.getCurrentUser());
                Report.put("title", "android photo edit error");
                Report.put("description", "Out of Memory : " + e.getMessage());
                Report.saveInBackground();
            }
            finally {
                // Closing is attempted even after a failed decode, and a failure to close is
                // ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        else {
            try {
                // openFileInput throws FileNotFoundException, which is an IOException, when the
                // file is absent. A missing photo therefore ends in the report below rather than a
                // crash.
                FileInputStream fis = openFileInput("take_photo.png");
                if (fis != null) {
                    bitmap_ori = BitmapFactory.decodeStream(fis);
                    fis.close();
                    bitmap_downsample = Bitmap.createScaledBitmap(bitmap_ori, bitmap_ori.getWidth()/2, bitmap_ori.getHeight()/2, true);
                    mGPUImageView.setImage(bitmap_ori);
                }
            } catch (IOException e) {

                ParseObject Report = new ParseObject("Report");
                Report.put("user", ParseUser.getCurrentUser());
                Report.put("title", "android photo edit error");
                Report.put("description", "decode private file fail : " + e.getMessage());
                Report.saveInBackground();
            }
        }

        // Runs whenever neither branch above produced a bitmap, for instance after the crop_uri
        // branch threw. It repeats the private-file read with the same steps.
        if(bitmap_ori == null) {
            try {
                FileInputStream fis = openFileInput("take_photo.png");
                if (fis != null) {
                    bitmap_ori = BitmapFactory.decodeStream(fis);
                    fis.close();
                    bitmap_downsample = Bitmap.createScaledBitmap(bitmap_ori, bitmap_ori.getWidth()/2, bitmap_ori.getHeight()/2, true);
                    mGPUImageView.setImage(bitmap_ori);
                }
            } catch (IOException e) {
                ParseObject Report = new ParseObject("Report");
                Report.put("user", ParseUser.getCurrentUser());
                Report.put("title", "android photo edit error");
                Report.put("description", "decode private file fail : " + e.getMessage());
                Report.saveInBackground();
            }
        }

        // Everything in this block needs a decoded bitmap. Without one, the frame and the image
        // view keep their layout sizes from XML.
        if(bitmap_ori != null) {

            // bitmap_adjust starts as the whole original region, so the Adjust tab has a base
            // before any preset is applied.
            bitmap_adjust = bitmap_ori.createBitmap(bitmap_ori, 0, 0, bitmap_ori.getWidth(), bitmap_ori.getHeight());

            int oriWidth = bitmap_ori.getWidth();
            int oriHeight = bitmap_ori.getHeight();
            String oriInfo = "ori width = " + oriWidth + ", height = " + oriHeight;

            // The frame is a square whose side is the screen width in pixels.
            RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams)imageFrameLayout.getLayoutParams();
            frameParams.width = getResources().getDisplayMetrics().widthPixels;
            frameParams.height = getResources().getDisplayMetrics().widthPixels;
            imageFrameLayout.setLayoutParams(frameParams);

            // A square photo fills the square frame exactly.
            if(oriWidth == oriHeight) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mGPUImageView.getLayoutParams();
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = getResources().getDisplayMetrics().widthPixels;
                mGPUImageView.setLayoutParams(layoutParams);
            }
            else {

                // Float division keeps the fraction: 4000/3000 gives 1.333, where integer division
                // would give 1.
                double ratio = (float)oriWidth / oriHeight;
                // Each test accepts ratios within 0.1 of its target. This one covers 1.23 to 1.43,
                // so a 4000x3000 photo on a 1080 px wide screen becomes 1080x810 (1080*3 = 3240,
                // then /4 = 810). A ratio that matches no test, such as 2.0, leaves the image
                // view's size unchanged.
                if(Math.abs(ratio - 1.33) < 0.1f) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mGPUImageView.getLayoutParams();
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                    layoutParams.height = getResources().getDisplayMetrics().widthPixels * 3/4;
                    mGPUImageView.setLayoutParams(layoutParams);
                }
                else if(Math.abs(ratio - 1.77) < 0.1f) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mGPUImageView.getLayoutParams();
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                    layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9/16;
                    mGPUImageView.setLayoutParams(layoutParams);
                }
                else if(Math.abs(ratio - 0.75) < 0.1f) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mGPUImageView.getLayoutParams();
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels * 3/4;
                    layoutParams.height = getResources().getDisplayMetrics().widthPixels;
                    mGPUImageView.setLayoutParams(layoutParams);
                }
                else if(Math.abs(ratio - 0.56) < 0.1f) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mGPUImageView.getLayoutParams();
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels * 9/16;
                    layoutParams.height = getResources().getDisplayMetrics().widthPixels;
                    mGPUImageView.setLayoutParams(layoutParams);
                }
            }

        }

        // The order of these calls fixes positions 0 to 8. Those positions must match
        // CONTRAST_INDEX through COLORBALANCE_INDEX. Reordering silently changes which filter
        // every lookup creates.
        filters.addFilter("Contrast", FilterType.CONTRAST);
        filters.addFilter("Brightness", FilterType.BRIGHTNESS);
        filters.addFilter("Grayscale", FilterType.GRAYSCALE);
        filters.addFilter("Sharpness", FilterType.SHARPEN);
        filters.addFilter("Saturation", FilterType.SATURATION);
        filters.addFilter("Monochrome", FilterType.MONOCHROME);
        filters.addFilter("Vignette", FilterType.VIGNETTE);
        filters.addFilter("Kuwahara", FilterType.KUWAHARA);
        filters.addFilter("Color Balance", FilterType.COLOR_BALANCE);


        // Copies the labels by position, so filterList.get(BRIGHT_INDEX) is "Brightness".
        for(int i = 0 ; i < filters.getSize() ; i++) {
            filterList.add(filters.names.get(i));
        }

        // The third argument is the container view id that the tab fragments are placed in.
        mTabHost.setup(this, getSupportFragmentManager(), 2131363397);
        // Tab 0 hosts FilterFragment and tab 1 AdjustFragment. The indicators show icons only,
        // with empty labels.
        mTabHost.addTab(mTabHost.newTabSpec("Filter").setIndicator("",getResources().getDrawable(R.drawable.filter)), FilterFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Adjust").setIndicator("", getResources().getDrawable(R.drawable.adjust_white)), AdjustFragment.class, null);

        // Converts 60 dp to pixels and rounds to nearest. Density 2.0 gives 120 + 0.5 = 120.5,
        // truncated to 120; density 2.625 gives 157.5 + 0.5 = 158.
        final int tabBarHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);

        mTabHost.getTabWidget().getChildAt(0).getLayoutParams().height = tabBarHeight;
        mTabHost.getTabWidget().getChildAt(1).getLayoutParams().height = tabBarHeight;

        mTabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(0, 0, 0));
        }

        // The screen opens on the filter tab, and its selected icon is set just below.
        mTabHost.setCurrentTab(0);
        mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(Color.rgb(0, 0, 0));

        // Stores 1 through AppPreferencesHelper each time this screen is created.
        AppPreferencesHelper.setPrefFilterIndex(1);

        ImageView imageView = (ImageView)mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
        imageView.setImageResource(R.drawable.filter_select);

        // Centers the icon inside the tab indicator, whose layout params are LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);

        // On every tab change it paints the tab backgrounds and swaps the two icons so that only
        // the current tab shows its selected drawable.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                    mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(0, 0, 0));
                }

                mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(Color.rgb(0, 0, 0));

                // The index is 0 for the filter tab; any other value is treated as the adjust tab.
                int index = mTabHost.getCurrentTab();

                if(index == 0) {
                    ImageView imageView = (ImageView)mTabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.icon);
                    imageView.setImageResource(R.drawable.filter_select);
                    ImageView imageView2 = (ImageView)mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
                    imageView2.setImageResource(R.drawable.adjust_white);
                }
                else {
                    ImageView imageView = (ImageView)mTabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.icon);
                    imageView.setImageResource(R.drawable.adjust_select);
                    ImageView imageView2 = (ImageView)mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
                    imageView2.setImageResource(R.drawable.filter);

                    // bitmap_adjust is null after any preset or filterReset. In that case the
                    // view's current filtered output is captured, and adjustReset loads it as the
                    // base, so adjustments build on the chosen look rather than on the original.
                    if(bitmap_adjust == null) {
                        bitmap_adjust = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                        adjustReset();
                    }

                    // Clearing the counters means that after returning to the Filter tab, one
                    // fresh tap is needed before a second tap opens the strength panel.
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
                }

            }
        });

        // Live preview for the adjust slider. It moves the value label, records the temporary
        // value for the active adjustment, pushes it into that adjustment's adjuster and
        // re-renders.
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                adjustSeekbarTextValue.setText(progress + "");
                // Places the label over the thumb using integer math. With width 1000, 16 px
                // padding on each side, progress 50 and max 100: 16 + 968*50/100 = 16 + 484 = 500.
                int pos = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * seekBar.getProgress() / seekBar.getMax();
                adjustSeekbarTextValue.setX(pos);

                // adjustReset sets 0 before moving the slider, so its setProgress calls only move
                // the thumb and label and reach no adjuster.
                if(currentAdjust == 0) {
                }
                else if(currentAdjust == 1) {

                    brightTempProgress = progress;
                    mBrightnessFilterAdjuster.adjust(progress);

                    // On the very first report the label is pinned near the center instead. With a
                    // 1080 px screen and progressValueWidth 40: (1080-40)/2 - 40/4 = 520 - 10 =
                    // 510.
                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth) / 2 - (progressValueWidth/4));
                    }
                }
                else if(currentAdjust == 2) {

                    contrastTempProgress = progress;
                    mContrastFilterAdjuster.adjust(progress);

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth) / 2 - (progressValueWidth/4));
                    }
                }
                else if(currentAdjust == 3) {
                    // Color balance and vignette start at 0, so their first label is pinned 20 dp
                    // from the left edge rather than centered.
                    colorBalanceTempProgress = progress;

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    }

                    mColorBalanceFilterAdjuster.adjust(progress);
                }
                else if(currentAdjust == 4) {

                    saturationTempProgress = progress;
                    mSaturationFilterAdjuster.adjust(progress);

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth) / 2 - (progressValueWidth/4));
                    }
                }
                else if(currentAdjust == 5) {

                    sharpnessTempProgress = progress;
                    mSharpenFilterAdjuster.adjust(progress);

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth) / 2 - (progressValueWidth/4));
                    }
                }
                else if(currentAdjust == 6) {
                    vignetteTempProgress = progress;

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    }

                    // Inverted and clamped. Progress 20 passes 50, progress 70 passes 0, and
                    // anything above 70, such as 85, also passes 0 rather than a negative value.
                    // Cancel and Done apply the same mapping.
                    if(progress > 70) {
                        mVignetteFilterAdjuster.adjust(0);
                    }
                    else {
                        mVignetteFilterAdjuster.adjust(70 - progress);
                    }

                }
                else if(currentAdjust == 7) {

                    monochromeTempProgress = progress;
                    mMonochromeFilterAdjuster.adjust(progress);

                    if (!boolFirstAdjust) {
                        adjustSeekbarTextValue.setX((getResources().getDisplayMetrics().widthPixels - progressValueWidth) / 2 - (progressValueWidth/4));
                    }
                }

                // Renders once after any branch, including the no-op branch, and marks the first
                // report as done.
                mGPUImageView.requestRender();
                boolFirstAdjust = true;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Runs before the listener is attached, so it only positions the thumb.
        filterSeekBar.setProgress(0);
        // Live preview for preset strength. Slider value i becomes i/100, and the preset for
        // currentFilter is rebuilt from bitmap_ori with boolClick false, which skips tap counting.
        // A value of 40, for example, becomes 0.4.
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                filterSeekbarTextValue.setText(i + "");
                int pos = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * seekBar.getProgress() / seekBar.getMax();
                filterSeekbarTextValue.setX(pos);

                // Reset, M10 and M11 have no strength, so for them moving the slider only updates
                // the label.
                if(currentFilter == FILTER_RESET_INDEX) {

                }
                else if (currentFilter == FILTER_M1_INDEX) {
                    filterTempM1Progress = i;
                    // The cast to float comes before the division, because integer 40/100 would
                    // give 0.
                    filterWYY1((float)filterTempM1Progress / 100, false);
                } else if (currentFilter == FILTER_M2_INDEX) {
                    filterTempM2Progress = i;
                    filterWYY7((float)filterTempM2Progress / 100, false);
                } else if (currentFilter == FILTER_M3_INDEX) {
                    filterTempM3Progress = i;
                    filterWYY5((float)filterTempM3Progress / 100, false);
                } else if (currentFilter == FILTER_M4_INDEX) {
                    filterTempM4Progress = i;
                    filterGua2((float)filterTempM4Progress / 100, false);
                } else if (currentFilter == FILTER_M5_INDEX) {
                    filterTempM5Progress = i;
                    filterWYY4((float)filterTempM5Progress / 100, false);
                } else if (currentFilter == FILTER_M6_INDEX) {
                    filterTempM6Progress = i;
                    filterGua1((float)filterTempM6Progress / 100, false);
                } else if (currentFilter == FILTER_M7_INDEX) {
                    filterTempM7Progress = i;
                    filterWYY2((float)filterTempM7Progress / 100, false);
                } else if (currentFilter == FILTER_M8_INDEX) {
                    filterTempM8Progress = i;
                    filterWYY3((float)filterTempM8Progress / 100, false);
                } else if (currentFilter == FILTER_M9_INDEX) {
                    filterTempM9Progress = i;
                    filterWYY6((float)filterTempM9Progress / 100, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Cancel and Done each take half of the screen width, in both panels.
        RelativeLayout.LayoutParams layoutParamsFilterCancel = (RelativeLayout.LayoutParams)filterProgressCancelLayout.getLayoutParams();
        layoutParamsFilterCancel.width = getResources().getDisplayMetrics().widthPixels / 2;
        filterProgressCancelLayout.setLayoutParams(layoutParamsFilterCancel);

        RelativeLayout.LayoutParams layoutParamsFilterDone = (RelativeLayout.LayoutParams)filterProgressDoneLayout.getLayoutParams();
        layoutParamsFilterDone.width = getResources().getDisplayMetrics().widthPixels / 2;
        filterProgressDoneLayout.setLayoutParams(layoutParamsFilterDone);

        RelativeLayout.LayoutParams layoutParamsAdjustCancel = (RelativeLayout.LayoutParams)adjustProgressCancelLayout.getLayoutParams();
        layoutParamsAdjustCancel.width = getResources().getDisplayMetrics().widthPixels / 2;
        adjustProgressCancelLayout.setLayoutParams(layoutParamsAdjustCancel);

        RelativeLayout.LayoutParams layoutParamsAdjustDone = (RelativeLayout.LayoutParams)adjustProgressDoneLayout.getLayoutParams();
        layoutParamsAdjustDone.width = getResources().getDisplayMetrics().widthPixels / 2;
        adjustProgressDoneLayout.setLayoutParams(layoutParamsAdjustDone);

        // Closes the adjust panel and re-applies the committed value for the active adjustment,
        // undoing what the drag pushed into the adjuster. The temporary field keeps the dragged
        // value until the next drag or adjustReset.
        tvAdjustProgressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTabHost.setVisibility(View.VISIBLE);
                adjustProgressBarLayout.setVisibility(View.GONE);

                if(currentAdjust == 0) {
                }
                else if(currentAdjust == 1) {
                    mBrightnessFilterAdjuster.adjust(brightProgress);
                }
                else if(currentAdjust == 2) {
                    mContrastFilterAdjuster.adjust(contrastProgress);
                }
                else if(currentAdjust == 3) {
                    mColorBalanceFilterAdjuster.adjust(colorBalanceProgress);
                }
                else if(currentAdjust == 4) {
                    mSaturationFilterAdjuster.adjust(saturationProgress);
                }
                else if(currentAdjust == 5) {
                    mSharpenFilterAdjuster.adjust(sharpnessProgress);
                }
                else if(currentAdjust == 6) {
                    if(vignetteProgress > 70) {
                        mVignetteFilterAdjuster.adjust(0);
                    }
                    else {
                        mVignetteFilterAdjuster.adjust(70 - vignetteProgress);
                    }
                }
                else if(currentAdjust == 7) {
                    mMonochromeFilterAdjuster.adjust(monochromeProgress);
                }
                mGPUImageView.requestRender();
            }
        });

        // Commits the temporary value of the active adjustment and re-applies it, so the adjuster
        // and the committed field agree.
        tvAdjustProgressDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTabHost.setVisibility(View.VISIBLE);
                adjustProgressBarLayout.setVisibility(View.GONE);

                if(currentAdjust == 0) {
                }
                else if(currentAdjust == 1) {
                    brightProgress = brightTempProgress;
                    mBrightnessFilterAdjuster.adjust(brightProgress);
                }
                else if(currentAdjust == 2) {
                    contrastProgress = contrastTempProgress;
                    mContrastFilterAdjuster.adjust(contrastProgress);
                }
                else if(currentAdjust == 3) {
                    colorBalanceProgress = colorBalanceTempProgress;
                    mColorBalanceFilterAdjuster.adjust(colorBalanceProgress);
                }
                else if(currentAdjust == 4) {
                    saturationProgress = saturationTempProgress;
                    mSaturationFilterAdjuster.adjust(saturationProgress);
                }
                else if(currentAdjust == 5) {
                    sharpnessProgress = sharpnessTempProgress;
                    mSharpenFilterAdjuster.adjust(sharpnessProgress);
                }
                else if(currentAdjust == 6) {
                    vignetteProgress = vignetteTempProgress;
                    if(vignetteProgress > 70) {
                        mVignetteFilterAdjuster.adjust(0);
                    }
                    else {
                        mVignetteFilterAdjuster.adjust(70 - vignetteProgress);
                    }
                }
                else if(currentAdjust == 7) {
                    monochromeProgress = monochromeTempProgress;
                    mMonochromeFilterAdjuster.adjust(monochromeProgress);
                }
                mGPUImageView.requestRender();
            }
        });

        // Closes the strength panel and re-runs the active preset at its committed strength,
        // undoing the drag. Because boolClick is false, the tap counters are left as they are.
        tvFilterProgressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTabHost.setVisibility(View.VISIBLE);
                filterProgressBarLayout.setVisibility(View.GONE);

                if(currentFilter == FILTER_RESET_INDEX) {
                } else if (currentFilter == FILTER_M1_INDEX) {
                    filterWYY1((float)filterM1Progress / 100, false);
                }
                else if (currentFilter == FILTER_M2_INDEX) {
                    filterWYY7((float)filterM2Progress / 100, false);
                }
                else if (currentFilter == FILTER_M3_INDEX) {
                    filterWYY5((float)filterM3Progress / 100, false);
                }
                else if (currentFilter == FILTER_M4_INDEX) {
                    filterGua2((float)filterM4Progress / 100, false);
                }
                else if (currentFilter == FILTER_M5_INDEX) {
                    filterWYY4((float)filterM5Progress / 100, false);
                }
                else if (currentFilter == FILTER_M6_INDEX) {
                    filterGua1((float)filterM6Progress / 100, false);
                }
                else if (currentFilter == FILTER_M7_INDEX) {
                    filterWYY2((float)filterM7Progress / 100, false);
                }
                else if (currentFilter == FILTER_M8_INDEX) {
                    filterWYY3((float)filterM8Progress / 100, false);
                }
                else if (currentFilter == FILTER_M9_INDEX) {
                    filterWYY6((float)filterM9Progress / 100, false);
                }
            }
        });

        // Commits the dragged strength for the active preset and rebuilds it at that value. A
        // committed 60 is replayed as process 0.6.
        tvFilterProgressDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTabHost.setVisibility(View.VISIBLE);
                filterProgressBarLayout.setVisibility(View.GONE);

                if(currentFilter == FILTER_RESET_INDEX) {
                } else if (currentFilter == FILTER_M1_INDEX) {
                    filterM1Progress = filterTempM1Progress;
                    filterWYY1((float)filterM1Progress / 100, false);
                }
                else if (currentFilter == FILTER_M2_INDEX) {
                    filterM2Progress = filterTempM2Progress;
                    filterWYY7((float)filterM2Progress / 100, false);
                }
                else if (currentFilter == FILTER_M3_INDEX) {
                    filterM3Progress = filterTempM3Progress;
                    filterWYY5((float)filterM3Progress / 100, false);
                }
                else if (currentFilter == FILTER_M4_INDEX) {
                    filterM4Progress = filterTempM4Progress;
                    filterGua2((float)filterM4Progress / 100, false);
                }
                else if (currentFilter == FILTER_M5_INDEX) {
                    filterM5Progress = filterTempM5Progress;
                    filterWYY4((float)filterM5Progress / 100, false);
                }
                else if (currentFilter == FILTER_M6_INDEX) {
                    filterM6Progress = filterTempM6Progress;
                    filterGua1((float)filterM6Progress / 100, false);
                }
                else if (currentFilter == FILTER_M7_INDEX) {
                    filterM7Progress = filterTempM7Progress;
                    filterWYY2((float)filterM7Progress / 100, false);
                }
                else if (currentFilter == FILTER_M8_INDEX) {
                    filterM8Progress = filterTempM8Progress;
                    filterWYY3((float)filterM8Progress / 100, false);
                }
                else if (currentFilter == FILTER_M9_INDEX) {
                    filterM9Progress = filterTempM9Progress;
                    filterWYY6((float)filterM9Progress / 100, false);
                }
            }
        });

    }

    /**
     * Inflates menu_add_tag into the toolbar and returns whatever the base class returns.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_tag, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Thumbnail builder: it creates an offscreen GPUImage, sets a group on the half-size copy and
     * renders synchronously with getBitmapWithFilterApplied. It returns null when no image was
     * loaded, and each call builds new filters and a new bitmap.
     */
    public Bitmap getGrayScaleImage() {

        if(bitmap_downsample != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            group.addFilter(new GPUImageGrayscaleFilter());
            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Same pattern as the grayscale thumbnail, with a Kuwahara filter at its default settings.
     */
    public Bitmap getKuwaharaImage() {

        if(bitmap_downsample != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            group.addFilter(new GPUImageKuwaharaFilter());
            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * The fixed values equal what filterGua1 passes at process 1.0: brightness 50+4 = 54, contrast
     * 50+10 = 60, vignette 70-10 = 60, color balance 19. If a live recipe changes without its
     * thumbnail, the preview and the applied look differ.
     */
    public Bitmap getGua1Image() {

        if(bitmap_downsample != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            // Filters run in the order they are added to the group, which is the same order as in
            // the live method.
            final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
            group.addFilter(bright);
            (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(54);

            final GPUImageFilter contrast = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.CONTRAST_INDEX));
            group.addFilter(contrast);
            (new GPUImageFilterTools.FilterAdjuster(contrast)).adjust(60);

            final GPUImageFilter vignette = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.VIGNETTE_INDEX));
            group.addFilter(vignette);
            (new GPUImageFilterTools.FilterAdjuster(vignette)).adjust(60);

            final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
            group.addFilter(colorBalance);
            (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust(19);


            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Matches filterGua2 at full strength: brightness 50+9 = 59, saturation 50+13 = 63.
     */
    public Bitmap getGua2Image() {

        if(bitmap_downsample != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
            group.addFilter(bright);
            (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(59);

            final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
            group.addFilter(saturation);
            (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(63);


            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Matches filterWYY1 at process 1.0: brightness 56, color balance 21, saturation 50-8 = 42,
     * sharpen 51, monochrome 50-10 = 40.
     */
    public Bitmap getWYY1Image() {

        if(bitmap_downsample != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
            group.addFilter(bright);
            (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(56);

            final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
            group.addFilter(colorBalance);
            (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust(21);

            final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
            group.addFilter(saturation);
            (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(42);

            final GPUImageFilter sharpen = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SHARP_INDEX));
            group.addFilter(sharpen);
            (new GPUImageFilterTools.FilterAdjuster(sharpen)).adjust(51);

            final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
            group.addFilter(monochrome);
            (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(40);


            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Matches filterWYY2 at process 1.0: contrast 50+20 = 70, saturation 60, monochrome 60.
     */
    public Bitmap getWYY2Image() {

        if(bitmap_downsample != null) {


            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();

            final GPUImageFilter contrast = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.CONTRAST_INDEX));
            group.addFilter(contrast);
            (new GPUImageFilterTools.FilterAdjuster(contrast)).adjust(70);

            final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
            group.addFilter(saturation);
            (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(60);

            final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
            group.addFilter(monochrome);
            (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(60);


            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Matches filterWYY3 at process 1.0: brightness 50-5 = 45, contrast 60, color balance 15,
     * saturation 50-20 = 30, monochrome 50-5 = 45.
     */
    public Bitmap getWYY3Image() {

        if(bitmap_downsample != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
            group.addFilter(bright);
            (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(45);

            final GPUImageFilter contrast = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.CONTRAST_INDEX));
            group.addFilter(contrast);
            (new GPUImageFilterTools.FilterAdjuster(contrast)).adjust(60);

            final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
            group.addFilter(colorBalance);
            (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust(15);

            final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
            group.addFilter(saturation);
            (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(30);

            final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
            group.addFilter(monochrome);
            (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(45);


            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Matches filterWYY4 at process 1.0: brightness 60, contrast 60, color balance 15, sharpen
     * 50+3 = 53, monochrome 40.
     */
    public Bitmap getWYY4Image() {

        if(bitmap_downsample != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
            group.addFilter(bright);
            (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(60);

            final GPUImageFilter contrast = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.CONTRAST_INDEX));
            group.addFilter(contrast);
            (new GPUImageFilterTools.FilterAdjuster(contrast)).adjust(60);

            final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
            group.addFilter(colorBalance);
            (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust(15);

            final GPUImageFilter sharpen = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SHARP_INDEX));
            group.addFilter(sharpen);
            (new GPUImageFilterTools.FilterAdjuster(sharpen)).adjust(53);

            final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
            group.addFilter(monochrome);
            (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(40);


            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Matches filterWYY5 at process 1.0: brightness 58, color balance 1, saturation 40, sharpen
     * 51, monochrome 50-14 = 36.
     */
    public Bitmap getWYY5Image() {

        if(bitmap_downsample != null) {


            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
            group.addFilter(bright);
            (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(58);

            final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
            group.addFilter(colorBalance);
            (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust(1);

            final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
            group.addFilter(saturation);
            (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(40);

            final GPUImageFilter sharpen = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SHARP_INDEX));
            group.addFilter(sharpen);
            (new GPUImageFilterTools.FilterAdjuster(sharpen)).adjust(51);

            final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
            group.addFilter(monochrome);
            (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(36);


            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Matches filterWYY6 at process 1.0: brightness 51, color balance 0, saturation 50-22 = 28,
     * monochrome 50+35 = 85.
     */
    public Bitmap getWYY6Image() {

        if(bitmap_downsample != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
            group.addFilter(bright);
            (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(51);

            final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
            // Color balance is fixed at 0 in this recipe, both here and in filterWYY6, where it
            // does not scale with strength.
            group.addFilter(colorBalance);
            (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust(0);

            final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
            group.addFilter(saturation);
            (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(28);

            final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
            group.addFilter(monochrome);
            (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(85);


            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Matches filterWYY7 at process 1.0: brightness 55, color balance 1, saturation 40, sharpen
     * 51, monochrome 50-25 = 25.
     */
    public Bitmap getWYY7Image() {

        if(bitmap_downsample != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
            group.addFilter(bright);
            (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(55);

            final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
            group.addFilter(colorBalance);
            (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust(1);

            final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
            group.addFilter(saturation);
            (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(40);

            final GPUImageFilter sharpen = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SHARP_INDEX));
            group.addFilter(sharpen);
            (new GPUImageFilterTools.FilterAdjuster(sharpen)).adjust(51);

            final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
            group.addFilter(monochrome);
            (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(25);


            gpuImage.setFilter(group);
            gpuImage.setImage(bitmap_downsample);

            return gpuImage.getBitmapWithFilterApplied();
        }

        return null;
    }

    /**
     * Maps a FilterType to a newly allocated filter on every call, so the caller owns the result
     * and can add it to a group. Types without a case, including every BLEND_ type, reach default
     * and throw IllegalStateException.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            // The types used by adjustments and presets start from settings that leave the image
            // unchanged in GPUImage: contrast 1.0, brightness 0.0, saturation 1.0, sharpness 0 and
            // monochrome intensity 0. A newly added filter therefore shows no effect until an
            // adjuster moves it.
            case CONTRAST:
                return new GPUImageContrastFilter(1.0f);
            case GAMMA:
                return new GPUImageGammaFilter(2f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case BRIGHTNESS: {
                return new GPUImageBrightnessFilter(0.0f);
            }
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SHARPEN:
                {
                    GPUImageSharpenFilter filter = new GPUImageSharpenFilter();
                    // Sharpness 0 starts the filter with no sharpening.
                    filter.setSharpness(0.0f);
                    return filter;
                }
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetectionFilter();
            case THREE_X_THREE_CONVOLUTION: {
                // Sobel kernel for horizontal gradients: each output is the right column minus the
                // left column, with the middle row weighted 2.
                GPUImage3x3ConvolutionFilter filter = new GPUImage3x3ConvolutionFilter();
                float[] kernel = new float[] {
                        -1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f
                };
                filter.setConvolutionKernel(kernel);
                return filter;
            }
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case FILTER_GROUP:
                // Chains contrast, directional Sobel edge detection and grayscale in that order.
                // This local list hides the filters field only inside this case.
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
                {
                    GPUImageMonochromeFilter filter = new GPUImageMonochromeFilter();
                    // Intensity 0 starts the monochrome filter with no visible effect.
                    filter.setIntensity(0.0f);
                    return filter;
                }
            case OPACITY:
                return new GPUImageOpacityFilter(1.0f);
            case RGB:
                return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case VIGNETTE: {
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // Black vignette centered at (0.5, 0.5), with start 0.3 and end 0.75.
                return new GPUImageVignetteFilter(centerPoint, new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            }
            case TONE_CURVE: {
                GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
                // Reads the curve from a raw resource on each call, which is why this method needs
                // a Context.
                filter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.tone_cuver_sample));
                return filter;
            }
            case LOOKUP_AMATORKA: {
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                // Decodes the lookup drawable into a new bitmap on each call.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookupFilter;
            }

            case GAUSSIAN_BLUR: {
                return new GPUImageGaussianBlurFilter();
            }

            case CROSSHATCH:
                return new GPUImageCrosshatchFilter();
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
            case GLASS_SPHERE:
                return new GPUImageGlassSphereFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case LAPLACIAN:
                return new GPUImageLaplacianFilter();
            case NON_MAXIMUM_SUPPRESSION:
                return new GPUImageNonMaximumSuppressionFilter();
            case SPHERE_REFRACTION:
                return new GPUImageSphereRefractionFilter();
            case SWIRL:
                return new GPUImageSwirlFilter();
            case WEAK_PIXEL_INCLUSION:
                return new GPUImageWeakPixelInclusionFilter();
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();

            case COLOR_BALANCE: {
                return new GPUImageColorBalanceFilter();
            }

            case LEVELS_FILTER_MIN:
                // Declared without braces, so its name is in scope for the rest of the switch. The
                // braced cases above keep their own filter locals from clashing with it.
                GPUImageLevelsFilter filter = new GPUImageLevelsFilter();
                filter.setMin(0.0f, 3.0f, 1.0f);
                return filter;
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
     * Only request code 1 is handled here. A successful result loads the returned URI into the
     * view, and any other result closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == RESULT_OK) {
            // data.getData() is the image URI returned by the launched activity.
            handleImage(data.getData());
        } else {
            finish();
        }
    }



    /**
     * Appends rather than replaces. After adjustReset, adjustBrightness and adjustContrast, for
     * example, the group holds the neutral contrast, then brightness, then contrast, and all three
     * render in that order.
     */
    public final void switchFilterTo(final GPUImageFilter filter) {

        mFilterGroup.addFilter(filter);
        mGPUImageView.setFilter(mFilterGroup);
    }

    /**
     * Only the view's image changes here; bitmap_ori, bitmap_downsample and bitmap_adjust keep
     * their earlier contents.
     */
    public final void handleImage(final Uri selectedImage) {
        mGPUImageView.setImage(selectedImage);
    }

    /**
     * Returns the full-size original as the unfiltered thumbnail, or null when nothing was loaded.
     */
    public Bitmap filterThumbnailNone() {

        if(bitmap_ori != null) {
            return bitmap_ori;
        }

        return null;
    }

    /**
     * Returns to the unfiltered original. It clears the tap counters, marks currentFilter as
     * reset, reloads bitmap_ori with only a neutral contrast filter, and restores every adjust
     * value and flag. The filterM*Progress values stay as they are until the next first tap resets
     * them.
     */
    public void filterReset() {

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

        // The empty group must be in place before switchFilterTo, or the neutral filter would be
        // appended after the earlier adjustments.
        mFilterGroup = new GPUImageFilterGroup();
        mGPUImageView.setImage(bitmap_ori);
        filter = new GPUImageContrastFilter(1.0f);
        switchFilterTo(filter);
        mGPUImageView.requestRender();

        // Cleared so the next visit to the Adjust tab recaptures the base from this unfiltered
        // view.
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
        boolShaprenFilter = false;
        boolVignetteFilter = false;
        boolMonochromeFilter = false;
    }

    /**
     * One-shot preset with no strength. It zeroes every tap counter, its own included, so repeated
     * taps never open the strength panel. Then it shows bitmap_ori through a single grayscale
     * filter in a fresh mFilterGroup, and clears bitmap_adjust for recapture.
     */
    public void filterGrayscale() {

        currentFilter = FILTER_M11_INDEX;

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
        mGPUImageView.setImage(bitmap_ori);
        filter = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.GRAYSCALE_INDEX));
        switchFilterTo(filter);
        mGPUImageView.requestRender();

    }

    /**
     * Same as filterGrayscale, but with the Kuwahara type and code M10.
     */
    public void filterKuwahara() {

        currentFilter = FILTER_M10_INDEX;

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
        mGPUImageView.setImage(bitmap_ori);
        filter = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.KUWAHARA_INDEX));
        switchFilterTo(filter);
        mGPUImageView.requestRender();


    }

    /**
     * Preset M6. boolClick is true for a tap and false for calls from the slider, Cancel and Done.
     * After the tap handling, the look is rebuilt from bitmap_ori as a new group, so nothing from
     * earlier presets or adjustments remains.
     */
    public void filterGua1(float process, boolean boolClick) {

        currentFilter = FILTER_M6_INDEX;

        if(boolClick) {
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
            // Pre-increment: the first tap makes the count 1 and takes the else branch, and the
            // second makes it 2 and opens the panel.
            if(++filterM6ClickCount > 1) {
                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                filterTempM6Progress = filterM6Progress;
                // Replaces the caller's process with the committed strength: 100 becomes 1.0 and a
                // committed 60 becomes 0.6.
                process = filterM6Progress;
                process /= 100;
                // At full strength the slider is moved to 100 explicitly. If it was elsewhere, the
                // change fires the slider listener, which rebuilds this preset at 1.0 once more.
                if(process == 1f) {
                    filterSeekBar.setProgress(100);
                }
            } else {
                // A first tap resets every committed strength to 100, and the look is then applied
                // with the process the caller passed.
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

        // Cleared so the next switch to the Adjust tab captures this look as its base.
        bitmap_adjust = null;

        mFilterGroup = new GPUImageFilterGroup();

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        // Reloading bitmap_ori makes the preset apply to the original rather than to an already
        // filtered frame.
        mGPUImageView.setImage(bitmap_ori);

        // Worked example at process 0.5: brightness 50+(int)2.0 = 52, contrast 50+(int)5.0 = 55,
        // vignette 70-(int)5.0 = 65, color balance (int)9.5 = 9. The casts truncate toward zero.
        final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
        group.addFilter(bright);
        (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(50 + (int)(4 * process));

        final GPUImageFilter contrast = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.CONTRAST_INDEX));
        group.addFilter(contrast);
        (new GPUImageFilterTools.FilterAdjuster(contrast)).adjust(50 + (int)(10 * process));

        final GPUImageFilter vignette = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.VIGNETTE_INDEX));
        group.addFilter(vignette);
        (new GPUImageFilterTools.FilterAdjuster(vignette)).adjust(70 - (int)(10 * process));

        final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
        group.addFilter(colorBalance);
        (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust((int)(19 * process));

        // Setting this local group on the view replaces whatever mFilterGroup held, so adjust
        // filters from an earlier session are no longer shown.
        mGPUImageView.setFilter(group);
        mGPUImageView.requestRender();


    }

    /**
     * Preset M4, with the same tap handling, reset of bitmap_adjust and rebuild from bitmap_ori as
     * filterGua1.
     */
    public void filterGua2(float process, boolean boolClick) {

        currentFilter = FILTER_M4_INDEX;

        if(boolClick) {
            filterResetClickCount = 0;
            filterM1ClickCount = 0;
            filterM2ClickCount = 0;
            filterM3ClickCount = 0;
            filterM6ClickCount = 0;
            filterM5ClickCount = 0;
            filterM7ClickCount = 0;
            filterM8ClickCount = 0;
            filterM9ClickCount = 0;
            filterM10ClickCount = 0;
            filterM11ClickCount = 0;
            if(++filterM4ClickCount > 1) {
                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                filterTempM4Progress = filterM4Progress;
                process = filterM4Progress;
                process /= 100;
                if(process == 1f) {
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

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        mGPUImageView.setImage(bitmap_ori);

        // At process 0.5: brightness 50+(int)4.5 = 54 and saturation 50+(int)6.5 = 56.
        final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
        group.addFilter(bright);
        (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(50 + (int)(9 * process));

        final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
        group.addFilter(saturation);
        (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(50 + (int)(13 * process));

        mGPUImageView.setFilter(group);
        mGPUImageView.requestRender();

    }

    /**
     * Preset M1, with the same tap handling as filterGua1.
     */
    public void filterWYY1(float process, boolean boolClick) {

        // This preset alone moves the slider to 100 whenever process is 1.0, and does so before
        // currentFilter is assigned.
        if(process == 1f){
            filterSeekBar.setProgress(100);
        }

        currentFilter = FILTER_M1_INDEX;

        if(boolClick) {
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
            if(++filterM1ClickCount > 1) {
                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                filterTempM1Progress = filterM1Progress;
                process = filterM1Progress;
                process /= 100;
                if(process == 1f) {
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

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        mGPUImageView.setImage(bitmap_ori);

        // At process 0.5: brightness 53, color balance (int)10.5 = 10, saturation 46, sharpen 50,
        // monochrome 45. The sharpen term (int)(1*process) is 0 for any process below 1.0, so
        // sharpness reaches 51 only at full strength.
        final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
        group.addFilter(bright);
        (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(50 + (int)(6 * process));

        final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
        group.addFilter(colorBalance);
        (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust((int)(21 * process));

        final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
        group.addFilter(saturation);
        (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(50 - (int)(8 * process));

        final GPUImageFilter sharpen = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SHARP_INDEX));
        group.addFilter(sharpen);
        (new GPUImageFilterTools.FilterAdjuster(sharpen)).adjust(50 + (int)(1 * process));

        final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
        group.addFilter(monochrome);
        (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(50 - (int)(10 * process));

        mGPUImageView.setFilter(group);
        mGPUImageView.requestRender();

    }

    /**
     * Preset M7, with the same tap handling as filterGua1. Its recipe has no brightness step.
     */
    public void filterWYY2(float process, boolean boolClick) {

        currentFilter = FILTER_M7_INDEX;

        if(boolClick) {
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
            if(++filterM7ClickCount > 1) {
                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                filterTempM7Progress = filterM7Progress;
                process = filterM7Progress;
                process /= 100;
                if(process == 1f) {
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

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        mGPUImageView.setImage(bitmap_ori);

        // At process 0.25: contrast 50+5 = 55, saturation 50+(int)2.5 = 52, monochrome 52.
        final GPUImageFilter contrast = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.CONTRAST_INDEX));
        group.addFilter(contrast);
        (new GPUImageFilterTools.FilterAdjuster(contrast)).adjust(50 + (int)(20 * process));

        final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
        group.addFilter(saturation);
        (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(50 + (int)(10 * process));

        final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
        group.addFilter(monochrome);
        (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(50 + (int)(10 * process));

        mGPUImageView.setFilter(group);
        mGPUImageView.requestRender();

    }

    /**
     * Preset M8, with the same tap handling as filterGua1.
     */
    public void filterWYY3(float process, boolean boolClick) {

        currentFilter = FILTER_M8_INDEX;

        if(boolClick) {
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
            if(++filterM8ClickCount > 1) {
                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                filterTempM8Progress = filterM8Progress;
                process = filterM8Progress;
                process /= 100;
                if(process == 1f) {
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

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        mGPUImageView.setImage(bitmap_ori);

        // Brightness, saturation and monochrome fall below 50 as strength rises. At 0.5:
        // brightness 50-(int)2.5 = 48, contrast 55, color balance (int)7.5 = 7, saturation 40,
        // monochrome 48.
        final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
        group.addFilter(bright);
        (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(50 - (int)(5 * process));

        final GPUImageFilter contrast = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.CONTRAST_INDEX));
        group.addFilter(contrast);
        (new GPUImageFilterTools.FilterAdjuster(contrast)).adjust(50 + (int)(10 * process));

        final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
        group.addFilter(colorBalance);
        (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust((int)(15 * process));

        final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
        group.addFilter(saturation);
        (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(50 - (int)(20 * process));

        final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
        group.addFilter(monochrome);
        (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(50 - (int)(5 * process));

        mGPUImageView.setFilter(group);
        mGPUImageView.requestRender();

    }

    /**
     * Preset M5, with the same tap handling as filterGua1.
     */
    public void filterWYY4(float process, boolean boolClick) {

        currentFilter = FILTER_M5_INDEX;

        if(boolClick) {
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

            if(++filterM5ClickCount > 1) {
                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                filterTempM5Progress = filterM5Progress;
                process = filterM5Progress;
                process /= 100;
                if(process == 1f) {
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

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        mGPUImageView.setImage(bitmap_ori);

        // At process 0.3: brightness 53, contrast 53, color balance (int)4.5 = 4, sharpen
        // 50+(int)0.9 = 50, monochrome 47.
        final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
        group.addFilter(bright);
        (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(50 + (int)(10 * process));

        final GPUImageFilter contrast = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.CONTRAST_INDEX));
        group.addFilter(contrast);
        (new GPUImageFilterTools.FilterAdjuster(contrast)).adjust(50 + (int)(10 * process));

        final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
        group.addFilter(colorBalance);
        (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust((int)(15 * process));

        final GPUImageFilter sharpen = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SHARP_INDEX));
        group.addFilter(sharpen);
        (new GPUImageFilterTools.FilterAdjuster(sharpen)).adjust(50 + (int)(3 * process));

        final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
        group.addFilter(monochrome);
        (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(50 - (int)(10 * process));

        mGPUImageView.setFilter(group);
        mGPUImageView.requestRender();

    }

    /**
     * Preset M3, with the same tap handling as filterGua1.
     */
    public void filterWYY5(float process, boolean boolClick) {

        currentFilter = FILTER_M3_INDEX;

        if(boolClick) {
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
            if(++filterM3ClickCount > 1) {
                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                filterTempM3Progress = filterM3Progress;
                process = filterM3Progress;
                process /= 100;
                if(process == 1f) {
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

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        mGPUImageView.setImage(bitmap_ori);

        // At process 0.5: brightness 54, color balance (int)0.5 = 0, saturation 45, sharpen 50,
        // monochrome 50-(int)7.0 = 43. Color balance stays 0 until process reaches 1.0.
        final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
        group.addFilter(bright);
        (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(50 + (int)(8 * process));

        final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
        group.addFilter(colorBalance);
        (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust((int)(1 * process));

        final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
        group.addFilter(saturation);
        (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(50 - (int)(10 * process));

        final GPUImageFilter sharpen = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SHARP_INDEX));
        group.addFilter(sharpen);
        (new GPUImageFilterTools.FilterAdjuster(sharpen)).adjust(50 + (int)(1 * process));

        final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
        group.addFilter(monochrome);
        (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(50 - (int)(14 * process));

        mGPUImageView.setFilter(group);
        mGPUImageView.requestRender();

    }

    /**
     * Preset M9, with the same tap handling as filterGua1.
     */
    public void filterWYY6(float process, boolean boolClick) {

        currentFilter = FILTER_M9_INDEX;

        if(boolClick) {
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
            if(++filterM9ClickCount > 1) {
                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                filterTempM9Progress = filterM9Progress;
                process = filterM9Progress;
                process /= 100;
                if(process == 1f) {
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

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        mGPUImageView.setImage(bitmap_ori);

        // At process 0.5: brightness 50+(int)0.5 = 50, color balance fixed at 0, saturation 50-11
        // = 39, monochrome 50+(int)17.5 = 67.
        final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
        group.addFilter(bright);
        (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(50 + (int)(1 * process));

        final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
        group.addFilter(colorBalance);
        (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust(0);

        final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
        group.addFilter(saturation);
        (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(50 - (int)(22 * process));

        final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
        group.addFilter(monochrome);
        (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(50 + (int)(35 * process));

        mGPUImageView.setFilter(group);
        mGPUImageView.requestRender();

    }

    /**
     * Preset M2, with the same tap handling as filterGua1.
     */
    public void filterWYY7(float process, boolean boolClick) {

        currentFilter = FILTER_M2_INDEX;

        if(boolClick) {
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
            if(++filterM2ClickCount > 1) {
                filterProgressBarLayout.setVisibility(View.VISIBLE);
                mTabHost.setVisibility(View.GONE);
                filterTempM2Progress = filterM2Progress;
                process = filterM2Progress;
                process /= 100;
                if(process == 1f) {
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

        GPUImageFilterGroup group = new GPUImageFilterGroup();

        mGPUImageView.setImage(bitmap_ori);

        // At process 0.5: brightness 52, color balance 0, saturation 45, sharpen 50, monochrome
        // 50-(int)12.5 = 38.
        final GPUImageFilter bright = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.BRIGHT_INDEX));
        group.addFilter(bright);
        (new GPUImageFilterTools.FilterAdjuster(bright)).adjust(50 + (int)(5 * process));

        final GPUImageFilter colorBalance = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.COLORBALANCE_INDEX));
        group.addFilter(colorBalance);
        (new GPUImageFilterTools.FilterAdjuster(colorBalance)).adjust((int)(1 * process));

        final GPUImageFilter saturation = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SATURATION_INDEX));
        group.addFilter(saturation);
        (new GPUImageFilterTools.FilterAdjuster(saturation)).adjust(50 - (int)(10 * process));

        final GPUImageFilter sharpen = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.SHARP_INDEX));
        group.addFilter(sharpen);
        (new GPUImageFilterTools.FilterAdjuster(sharpen)).adjust(50 + (int)(1 * process));

        final GPUImageFilter monochrome = createFilterForType(getApplicationContext(), filters.filters.get(PhotoEditActivity.MONOCHROME_INDEX));
        group.addFilter(monochrome);
        (new GPUImageFilterTools.FilterAdjuster(monochrome)).adjust(50 - (int)(25 * process));

        mGPUImageView.setFilter(group);
        mGPUImageView.requestRender();

    }

    /**
     * Starts an adjust session on bitmap_adjust. The group is reset to one neutral contrast
     * filter, every committed and temporary value returns to its default, and every add-once flag
     * is cleared. The next adjust method then creates a fresh filter and adjuster.
     */
    public void adjustReset() {

        mFilterGroup = new GPUImageFilterGroup();

        // Set before the setProgress calls below, so the slider listener takes its no-op branch
        // and touches no adjuster.
        currentAdjust = 0;
        rotation = 0;
        mGPUImageView.setImage(bitmap_adjust);
        filter = new GPUImageContrastFilter(1.0f);
        switchFilterTo(filter);
        // Moves the thumb to the old brightness value before the values are reset. The
        // setProgress(50) at the end then puts it at the default.
        adjustSeekBar.setProgress(brightProgress);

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
        boolShaprenFilter = false;
        boolVignetteFilter = false;
        boolMonochromeFilter = false;

        adjustSeekBar.setProgress(50);

    }

    /**
     * Opens the adjust panel for brightness. The first call in a session appends a brightness
     * filter to mFilterGroup and wraps it in mBrightnessFilterAdjuster, and later calls in the
     * same session reuse both.
     */
    public void adjustBrightness() {

        currentAdjust = 1;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        if(!boolBrightFilter) {
            boolBrightFilter = true;
            // BRIGHT_INDEX depends on the order of the addFilter calls in onCreate.
            filter = createFilterForType(getApplicationContext(), filters.filters.get(BRIGHT_INDEX));
            switchFilterTo(filter);
            mGPUImageView.requestRender();
            mBrightnessFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        }

        // setProgress with the committed value fires the listener when the value differs. The
        // listener then records it as the temporary value and pushes it into the adjuster.
        adjustSeekBar.setProgress(brightProgress);
    }

    /**
     * currentAdjust 2 routes the slider to mContrastFilterAdjuster.
     */
    public void adjustContrast() {

        currentAdjust = 2;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        // The flag guard keeps repeat visits in one session from appending duplicate contrast
        // filters to the group.
        if(!boolContrastFilter) {
            boolContrastFilter = true;
            filter = createFilterForType(getApplicationContext(), filters.filters.get(CONTRAST_INDEX));
            switchFilterTo(filter);
            mGPUImageView.requestRender();
            mContrastFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        }

        adjustSeekBar.setProgress(contrastProgress);
    }

    /**
     * currentAdjust 4 routes the slider to mSaturationFilterAdjuster.
     */
    public void adjustSaturation() {

        currentAdjust = 4;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        // The first visit in a session appends a saturation filter, and later visits reuse it
        // through its adjuster.
        if(!boolSaturationFilter) {
            boolSaturationFilter = true;
            filter = createFilterForType(getApplicationContext(), filters.filters.get(SATURATION_INDEX));
            switchFilterTo(filter);
            mGPUImageView.requestRender();
            mSaturationFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        }

        adjustSeekBar.setProgress(saturationProgress);
    }

    /**
     * currentAdjust 5 routes the slider to mSharpenFilterAdjuster.
     */
    public void adjustSharpness() {

        currentAdjust = 5;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        // The flag keeps its misspelled name; it guards the sharpen filter and its adjuster.
        if(!boolShaprenFilter) {
            boolShaprenFilter = true;
            filter = createFilterForType(getApplicationContext(), filters.filters.get(SHARP_INDEX));
            switchFilterTo(filter);
            mGPUImageView.requestRender();
            mSharpenFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        }

        adjustSeekBar.setProgress(sharpnessProgress);
    }

    /**
     * The filter is created at its default strength, and the slider's 70-minus mapping applies
     * only once the slider reports a value.
     */
    public void adjustVignette() {

        currentAdjust = 6;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        if(!boolVignetteFilter) {
            boolVignetteFilter = true;
            filter = createFilterForType(getApplicationContext(), filters.filters.get(VIGNETTE_INDEX));
            switchFilterTo(filter);
            mGPUImageView.requestRender();
            mVignetteFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        }

        adjustSeekBar.setProgress(vignetteProgress);


    }

    /**
     * currentAdjust 7 routes the slider to mMonochromeFilterAdjuster.
     */
    public void adjustMonoChrome() {

        currentAdjust = 7;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        if(!boolMonochromeFilter) {
            boolMonochromeFilter = true;
            filter = createFilterForType(getApplicationContext(), filters.filters.get(MONOCHROME_INDEX));
            switchFilterTo(filter);
            mGPUImageView.requestRender();
            mMonochromeFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        }

        adjustSeekBar.setProgress(monochromeProgress);
    }

    /**
     * currentAdjust 3 routes the slider to mColorBalanceFilterAdjuster.
     */
    public void adjustColorBalance() {

        currentAdjust = 3;

        mTabHost.setVisibility(View.GONE);
        adjustProgressBarLayout.setVisibility(View.VISIBLE);

        if(!boolColorBalanceFilter) {
            boolColorBalanceFilter = true;
            filter = createFilterForType(getApplicationContext(), filters.filters.get(COLORBALANCE_INDEX));
            switchFilterTo(filter);
            mGPUImageView.requestRender();
            mColorBalanceFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        }

        adjustSeekBar.setProgress(colorBalanceProgress);

    }

    /**
     * Lists more kinds than the screen uses: only the nine registered in onCreate are looked up
     * through filters. The BLEND_ kinds have no case in createFilterForType and throw if passed to
     * it.
     */
    public static enum FilterType {
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE,
        GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION,
        EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE,
        BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE, BLEND_DISSOLVE,
        BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE,
        BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR, BLEND_HUE,
        BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT,
        BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, GAUSSIAN_BLUR, CROSSHATCH, BOX_BLUR, CGA_COLORSPACE, DILATION, KUWAHARA, RGB_DILATION,
        SKETCH, TOON, SMOOTH_TOON, BULGE_DISTORTION, GLASS_SPHERE, HAZE, LAPLACIAN, NON_MAXIMUM_SUPPRESSION, SPHERE_REFRACTION, SWIRL,
        WEAK_PIXEL_INCLUSION, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN, BILATERAL_BLUR, HALFTONE, TRANSFORM2D
    }

    /**
     * Two parallel lists kept aligned by addFilter, so position i in names labels position i in
     * filters.
     */
    public static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        /**
         * Private, yet the enclosing activity can still construct it, because Java lets an outer
         * class reach the private members of its nested classes.
         */
        private FilterList() {}

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }

        /**
         * Counts names, which equals the filters count because addFilter appends to both lists.
         */
        public int getSize() {
            return names.size();
        }
    }



}
