/*
 * Shows twelve filter buttons for a multi-photo editor. Each click calls a filter method on the
 * hosting MultiPhotoEditActivity and then calls setUpButton, which highlights the button and
 * stores its index in AppPreferencesHelper so onCreateView can restore it. onResume schedules
 * three delayed batches that either render missing button previews from an activity-supplied
 * thumbnail with GPUImage AsyncTasks or reuse bitmaps cached in fields. The tasks build filter
 * chains through createFilterForType, picking types by position from the filters list that
 * onCreateView fills, so that list must be filled before any task runs. The boolResume flag lets a
 * batch that fires after onPause skip its work.
 */
package com.obnovo.menu.ui.multipost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.addphoto.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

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
 * Every method that touches the host casts mContext to MultiPhotoEditActivity, so this fragment
 * works only when attached to that activity. Any other host fails with a ClassCastException at the
 * first such cast, which happens in onCreateView.
 */
public class MultiPostFilterFragment extends Fragment {

    /**
     * These are the twelve preview buttons. Apart from the None button, the Mn number does not
     * follow the order of the presets: M1 shows wyy1Bitmap, M2 shows wyy7Bitmap and M11 shows
     * grayscaleBitmap. Check the task class before changing a pairing.
     */
    public ImageButton btnEffectNone, btnEffectM1, btnEffectM2, btnEffectM3, btnEffectM4, btnEffectM5, btnEffectM6, btnEffectM7, btnEffectM8, btnEffectM9, btnEffectM10, btnEffectM11;

    /**
     * Labels under the buttons. setUpButton paints all twelve in one colour and then repaints only
     * the selected label in a second colour.
     */
    public TextView tvNone, tvM1, tvM2, tvM3, tvM4, tvM5, tvM6, tvM7, tvM8, tvM9, tvM10, tvM11;

    /**
     * Highlight views behind the buttons. After setUpButton runs, at most one is VISIBLE, and none
     * is visible when the stored index matches no case.
     */
    public View viewNoneChooseBackground, viewM1ChooseBackground, viewM2ChooseBackground, viewM3ChooseBackground, viewM4ChooseBackground, viewM5ChooseBackground, viewM6ChooseBackground
            , viewM7ChooseBackground, viewM8ChooseBackground, viewM9ChooseBackground, viewM10ChooseBackground, viewM11ChooseBackground;

    /**
     * Cached preview bitmaps, each written only by the onPostExecute of its own task class. A
     * non-null value means that preview is finished, so later onResume calls reuse it instead of
     * rendering it again.
     */
    public Bitmap wyy1Bitmap, wyy2Bitmap, wyy3Bitmap, wyy4Bitmap, wyy5Bitmap, wyy6Bitmap, wyy7Bitmap
            , gua1Bitmap, gua2Bitmap, kuwaharaBitmap, grayscaleBitmap;

    /**
     * Host context captured in onAttach. It is read by every click handler, by setUpButton for
     * colours, and by the background tasks when they build GPUImage instances.
     */
    public Context mContext;

    /**
     * These are positions in the filters list, not FilterType ordinals. onCreateView adds Contrast
     * at 0, Brightness at 1, Grayscale at 2, Sharpness at 3 and so on, so these values must change
     * together with the order of the addFilter calls.
     */
    public static int CONTRAST_INDEX = 0;
    public static int BRIGHT_INDEX = 1;
    /**
     * Position 2 (Grayscale) has no constant, and none of the preset tasks reads it.
     */
    public static int SHARP_INDEX = 3;
    public static int SATURATION_INDEX = 4;
    public static int MONOCHROME_INDEX = 5;
    public static int VIGNETTE_INDEX = 6;
    /**
     * Position 7 (Kuwahara) is skipped as well; GetKuwaharaImage builds its filter directly
     * instead of going through the list.
     */
    public static int COLORBALANCE_INDEX = 8;

    /**
     * Obtained in onCreateView and used in onResume. onResume therefore relies on onCreateView
     * having run first, which the fragment lifecycle guarantees.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set in onResume and cleared in onPause. The delayed thumbnail runnables in onResume check
     * this flag before doing any work.
     */
    public boolean boolResume = false;
    public boolean boolQueryXmas2017 = false;

    public String strXmas2017 = "";

    /**
     * The fragment lifecycle calls this before onCreateView, so mContext is already set when the
     * view and its click handlers are built.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        mContext = context;

    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment, for example
     * after a configuration change. All setup happens in lifecycle methods instead.
     */
    public MultiPostFilterFragment(){}

    /**
     * Mirrors the last index passed to setUpButton. It uses the same numbering as the stored
     * preference: 1 for None, 2 for the M11 button, and so on.
     */
    public int selectIndex = 0;

    /**
     * Builds the view, restores the highlighted button from the stored preference and attaches one
     * click listener per button. No preview is rendered here; onResume starts that work.
     */
    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The return value of the base call is ignored; the view inflated below is the one the
        // fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is referenced by a literal resource id, which is why the method carries the
        // ResourceType suppression. attachToRoot is false because the framework attaches the
        // returned view to the container.
        View view = inflater.inflate(2131558643, container, false);

        // Every lookup must find its view, because setUpButton dereferences all twelve buttons,
        // labels and backgrounds without null checks.
        btnEffectNone = view.findViewById(R.id.button_effect_none);
        btnEffectM1 = view.findViewById(R.id.button_effect_m1);
        btnEffectM2 = view.findViewById(R.id.button_effect_m2);
        btnEffectM3 = view.findViewById(R.id.button_effect_m3);
        btnEffectM4 = view.findViewById(R.id.button_effect_m4);
        btnEffectM5 = view.findViewById(R.id.button_effect_m5);
        btnEffectM6 = view.findViewById(R.id.button_effect_m6);
        btnEffectM7 = view.findViewById(R.id.button_effect_m7);
        btnEffectM8 = view.findViewById(R.id.button_effect_m8);
        btnEffectM9 = view.findViewById(R.id.button_effect_m9);
        btnEffectM10 = view.findViewById(R.id.button_effect_m10);
        btnEffectM11 = view.findViewById(R.id.button_effect_m11);

        tvNone = view.findViewById(R.id.textview_none);
        tvM1 = view.findViewById(R.id.textview_m1);
        tvM2 = view.findViewById(R.id.textview_m2);
        tvM3 = view.findViewById(R.id.textview_m3);
        tvM4 = view.findViewById(R.id.textview_m4);
        tvM5 = view.findViewById(R.id.textview_m5);
        tvM6 = view.findViewById(R.id.textview_m6);
        tvM7 = view.findViewById(R.id.textview_m7);
        tvM8 = view.findViewById(R.id.textview_m8);
        tvM9 = view.findViewById(R.id.textview_m9);
        tvM10 = view.findViewById(R.id.textview_m10);
        tvM11 = view.findViewById(R.id.textview_m11);

        viewNoneChooseBackground = view.findViewById(R.id.view_none_choose_background);
        viewM1ChooseBackground = view.findViewById(R.id.view_m1_choose_background);
        viewM2ChooseBackground = view.findViewById(R.id.view_m2_choose_background);
        viewM3ChooseBackground = view.findViewById(R.id.view_m3_choose_background);
        viewM4ChooseBackground = view.findViewById(R.id.view_m4_choose_background);
        viewM5ChooseBackground = view.findViewById(R.id.view_m5_choose_background);
        viewM6ChooseBackground = view.findViewById(R.id.view_m6_choose_background);
        viewM7ChooseBackground = view.findViewById(R.id.view_m7_choose_background);
        viewM8ChooseBackground = view.findViewById(R.id.view_m8_choose_background);
        viewM9ChooseBackground = view.findViewById(R.id.view_m9_choose_background);
        viewM10ChooseBackground = view.findViewById(R.id.view_m10_choose_background);
        viewM11ChooseBackground = view.findViewById(R.id.view_m11_choose_background);

        // Registers nine types in the fixed order that the *_INDEX constants point into. The list
        // is a field, so if the view is built again on the same instance, the nine are appended
        // again. The constants still work because they only read the first nine positions.
        filters.addFilter("Contrast", FilterType.CONTRAST);
        filters.addFilter("Brightness", FilterType.BRIGHTNESS);
        filters.addFilter("Grayscale", FilterType.GRAYSCALE);
        filters.addFilter("Sharpness", FilterType.SHARPEN);
        filters.addFilter("Saturation", FilterType.SATURATION);
        filters.addFilter("Monochrome", FilterType.MONOCHROME);
        filters.addFilter("Vignette", FilterType.VIGNETTE);
        filters.addFilter("Kuwahara", FilterType.KUWAHARA);
        filters.addFilter("Color Balance", FilterType.COLOR_BALANCE);

        // Restores the highlight before any click, using the index setUpButton stored last. A
        // stored value with no case in setUpButton leaves nothing highlighted.
        setUpButton(AppPreferencesHelper.getPrefFilterIndex());

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // Shows the unfiltered source thumbnail on the None button right away. If the activity
        // returns null, the button keeps its layout image.
        Bitmap NoneBitmap = ((MultiPhotoEditActivity) mContext).filterThumbnailNone();
        if (NoneBitmap != null) {

            btnEffectNone.setImageBitmap(NoneBitmap);

        }

        // Each listener sends an analytics label, calls the matching method on the host activity,
        // then highlights its own button. The index passed to setUpButton is the value that gets
        // stored and later restored.
        btnEffectNone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("Reset Button");

                ((MultiPhotoEditActivity) mContext).filterReset();

                // 1 is the None position in the switch inside setUpButton.
                setUpButton(1);

            }
        });

        // The M11 button pairs with filterGrayscale and index 2.
        btnEffectM11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("Grayscale Button");

                ((MultiPhotoEditActivity) mContext).filterGrayscale();

                setUpButton(2);

            }
        });

        // The M10 button pairs with filterKuwahara and index 5.
        btnEffectM10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("Kuwahara Button");

                ((MultiPhotoEditActivity) mContext).filterKuwahara();

                setUpButton(5);

            }
        });

        // The M6 button calls filterGua1 with 1 and true and stores index 3. The same two
        // arguments go to every preset method below.
        btnEffectM6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("GUA1 Button");

                ((MultiPhotoEditActivity) mContext).filterGua1(1, true);

                setUpButton(3);

            }
        });

        // The M4 button calls filterGua2 and stores index 7.
        btnEffectM4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("GUA2 Button");

                ((MultiPhotoEditActivity) mContext).filterGua2(1, true);

                setUpButton(7);

            }
        });

        // The M1 button calls filterWYY1 and stores index 10. The WYY buttons use indexes 10
        // through 16, in the order WYY1 to WYY7.
        btnEffectM1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("WYY1 Button");

                ((MultiPhotoEditActivity) mContext).filterWYY1(1, true);

                setUpButton(10);

            }
        });

        // The M7 button calls filterWYY2 and stores index 11.
        btnEffectM7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("WYY2 Button");

                ((MultiPhotoEditActivity) mContext).filterWYY2(1, true);

                setUpButton(11);

            }
        });

        // The M8 button calls filterWYY3 and stores index 12.
        btnEffectM8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("WYY3 Button");

                ((MultiPhotoEditActivity) mContext).filterWYY3(1, true);

                setUpButton(12);

            }
        });

        // The M5 button calls filterWYY4 and stores index 13.
        btnEffectM5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("WYY4 Button");

                ((MultiPhotoEditActivity) mContext).filterWYY4(1, true);

                setUpButton(13);

            }
        });

        // The M3 button calls filterWYY5 and stores index 14.
        btnEffectM3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("WYY5 Button");

                ((MultiPhotoEditActivity) mContext).filterWYY5(1, true);

                setUpButton(14);

            }
        });

        // The M9 button calls filterWYY6 and stores index 15.
        btnEffectM9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("WYY6 Button");

                ((MultiPhotoEditActivity) mContext).filterWYY6(1, true);

                setUpButton(15);

            }
        });

        // The M2 button calls filterWYY7 and stores index 16, the largest index setUpButton
        // handles.
        btnEffectM2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SendGoogleAnalytics("WYY7 Button");

                ((MultiPhotoEditActivity) mContext).filterWYY7(1, true);

                setUpButton(16);

            }
        });

        // Returned to the framework. All listeners above read the widget fields, so those fields
        // must keep pointing at this view's widgets.
        return view;

    }

    /**
     * Shows any cached previews immediately and schedules three batches, at 500, 3000 and 5000
     * milliseconds, that render the rest. This spreads the eleven preview renders so they do not
     * all start at the same moment.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Set before the runnables are posted, so a batch that fires while the fragment is still
        // resumed does its work. onPause clears it again.
        boolResume = true;

        // getActivity can be null if the fragment has been detached. setCurrentScreen needs the
        // activity, so the call is skipped in that case.
        if (getActivity() != null) {

            mFirebaseAnalytics.setCurrentScreen(getActivity(), "MultiPostFilterFragment", null /* class override */);

        }

        // Filter thumbnails are rendered in staggered batches.
        Handler handle1 = new Handler();
        // The Handler is created on the main thread here, so this runnable and the task executions
        // it starts happen on that thread. The posted runnables are never removed; after onPause
        // they still run and depend on the boolResume check.
        handle1.postDelayed(new Runnable() {

            @Override
            public void run() {

                // When the flag is false, the fragment was paused before the delay ran out and the
                // batch does nothing. Nothing reschedules it, so those previews wait for the next
                // onResume.
                if (boolResume) {

                    // The source thumbnail is fetched again in each batch. A thumbnail that
                    // becomes available between batches is therefore still used by the later ones.
                    Bitmap NoneBitmap = ((MultiPhotoEditActivity) mContext).filterThumbnailNone();

                    // Every slot follows the same rule. With no cached bitmap and a source
                    // present, a render task starts. With a cached bitmap, it is set on its button
                    // again. With neither, the button stays as it is.
                    if (wyy1Bitmap == null) {

                        if (NoneBitmap != null) {

                            // A fresh task object is needed each time, because an AsyncTask
                            // instance can only be executed once. If onResume runs again before
                            // this task finishes, a second task for the same slot starts, and the
                            // later result overwrites wyy1Bitmap.
                            new GetWYY1Image().execute(NoneBitmap);

                        }
                    } else {

                        // Posting queues the image change on the button's message queue, so it
                        // runs after the current runnable returns.
                        btnEffectM1.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM1.setImageBitmap(wyy1Bitmap);

                            }
                        });
                    }

                    // The M2 button shows the WYY7 preset, not WYY2.
                    if (wyy7Bitmap == null) {

                        if (NoneBitmap != null) {

                            // On current platforms AsyncTask.execute queues tasks on one serial
                            // executor, so the previews started in a batch render one after
                            // another.
                            new GetWYY7Image().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM2.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM2.setImageBitmap(wyy7Bitmap);

                            }
                        });
                    }

                    // The M3 button shows the WYY5 preset.
                    if (wyy5Bitmap == null) {

                        if (NoneBitmap != null) {

                            new GetWYY5Image().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM3.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM3.setImageBitmap(wyy5Bitmap);

                            }
                        });
                    }

                    // The M4 button shows the Gua2 preset.
                    if (gua2Bitmap == null) {

                        if (NoneBitmap != null) {

                            new GetGua2Image().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM4.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM4.setImageBitmap(gua2Bitmap);

                            }
                        });
                    }

                }

            }
        }, 500);

        // The second batch, at 3000 milliseconds, covers M5 to M8: WYY4, Gua1, WYY2 and WYY3. It
        // follows the same null and cache rules as the first batch.
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (boolResume) {

                    Bitmap NoneBitmap = ((MultiPhotoEditActivity) mContext).filterThumbnailNone();

                    if (wyy4Bitmap == null) {

                        if (NoneBitmap != null) {

                            new GetWYY4Image().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM5.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM5.setImageBitmap(wyy4Bitmap);

                            }
                        });
                    }

                    if (gua1Bitmap == null) {

                        if (NoneBitmap != null) {

                            new GetGua1Image().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM6.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM6.setImageBitmap(gua1Bitmap);

                            }
                        });
                    }

                    if (wyy2Bitmap == null) {

                        if (NoneBitmap != null) {

                            new GetWYY2Image().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM7.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM7.setImageBitmap(wyy2Bitmap);

                            }
                        });
                    }

                    if (wyy3Bitmap == null) {

                        if (NoneBitmap != null) {

                            new GetWYY3Image().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM8.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM8.setImageBitmap(wyy3Bitmap);

                            }
                        });
                    }

                }

            }
        }, 3000);

        // The third batch, at 5000 milliseconds, covers M9 (WYY6), M11 (grayscale) and M10
        // (Kuwahara).
        Handler handler3 = new Handler();
        handler3.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (boolResume) {

                    Bitmap NoneBitmap = ((MultiPhotoEditActivity) mContext).filterThumbnailNone();

                    if (wyy6Bitmap == null) {

                        if (NoneBitmap != null) {

                            new GetWYY6Image().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM9.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM9.setImageBitmap(wyy6Bitmap);

                            }
                        });
                    }

                    // Grayscale and Kuwahara use their own single-filter tasks rather than a
                    // preset chain built from the filters list.
                    if (grayscaleBitmap == null) {

                        if (NoneBitmap != null) {

                            new GetGrayScaleImage().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM11.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM11.setImageBitmap(grayscaleBitmap);

                            }
                        });
                    }

                    if (kuwaharaBitmap == null) {

                        if (NoneBitmap != null) {

                            new GetKuwaharaImage().execute(NoneBitmap);

                        }
                    } else {

                        btnEffectM10.post(new Runnable() {

                            @Override
                            public void run() {

                                btnEffectM10.setImageBitmap(kuwaharaBitmap);

                            }
                        });
                    }


                }

            }
        }, 5000);

        // Runs synchronously in onResume, before any batch fires, so previews rendered during an
        // earlier resume appear without waiting for the delays. The batches later set the same
        // cached bitmaps again through post.
        if (grayscaleBitmap != null) {

            btnEffectM11.setImageBitmap(grayscaleBitmap);

        }

        if (kuwaharaBitmap != null) {

            btnEffectM10.setImageBitmap(kuwaharaBitmap);

        }

        if (gua1Bitmap != null) {

            btnEffectM6.setImageBitmap(gua1Bitmap);

        }

        if (gua2Bitmap != null) {

            btnEffectM4.setImageBitmap(gua2Bitmap);

        }

        if (wyy1Bitmap != null) {

            btnEffectM1.setImageBitmap(wyy1Bitmap);

        }

        if (wyy2Bitmap != null) {

            btnEffectM7.setImageBitmap(wyy2Bitmap);

        }

        if (wyy3Bitmap != null) {

            btnEffectM8.setImageBitmap(wyy3Bitmap);

        }

        if (wyy4Bitmap != null) {

            btnEffectM5.setImageBitmap(wyy4Bitmap);

        }

        if (wyy5Bitmap != null) {

            btnEffectM3.setImageBitmap(wyy5Bitmap);

        }

        if (wyy6Bitmap != null) {

            btnEffectM9.setImageBitmap(wyy6Bitmap);

        }

        if (wyy7Bitmap != null) {

            btnEffectM2.setImageBitmap(wyy7Bitmap);

        }


    }

    /**
     * Clears the resume flag so pending batch runnables skip their work. Tasks already started
     * keep running and still store and show their results.
     */
    @Override
    public void onPause() {

        boolResume = false;
        super.onPause();

    }

    /**
     * Stores intIndex, then resets all labels and highlight backgrounds before marking the one
     * button that matches it. For example, setUpButton(12) paints tvM8 in the selected colour and
     * shows viewM8ChooseBackground.
     */
    @SuppressLint("ResourceType")
    private void setUpButton(int intIndex) {

        // Persisted first; onCreateView reads it back to restore the highlight the next time the
        // view is created.
        AppPreferencesHelper.setPrefFilterIndex(intIndex);

        selectIndex = intIndex;

        // Paints every label with the same colour resource first. The matching case below repaints
        // one label with a second colour resource, so exactly one label differs when the index
        // matches.
        tvNone.setTextColor(mContext.getResources().getColor(2131099802));
        tvM1.setTextColor(mContext.getResources().getColor(2131099802));
        tvM2.setTextColor(mContext.getResources().getColor(2131099802));
        tvM3.setTextColor(mContext.getResources().getColor(2131099802));
        tvM4.setTextColor(mContext.getResources().getColor(2131099802));
        tvM5.setTextColor(mContext.getResources().getColor(2131099802));
        tvM6.setTextColor(mContext.getResources().getColor(2131099802));
        tvM7.setTextColor(mContext.getResources().getColor(2131099802));
        tvM8.setTextColor(mContext.getResources().getColor(2131099802));
        tvM9.setTextColor(mContext.getResources().getColor(2131099802));
        tvM10.setTextColor(mContext.getResources().getColor(2131099802));
        tvM11.setTextColor(mContext.getResources().getColor(2131099802));

        // Hides every highlight, so switching the selection never leaves two highlights visible.
        viewNoneChooseBackground.setVisibility(View.GONE);
        viewM1ChooseBackground.setVisibility(View.GONE);
        viewM2ChooseBackground.setVisibility(View.GONE);
        viewM3ChooseBackground.setVisibility(View.GONE);
        viewM4ChooseBackground.setVisibility(View.GONE);
        viewM5ChooseBackground.setVisibility(View.GONE);
        viewM6ChooseBackground.setVisibility(View.GONE);
        viewM7ChooseBackground.setVisibility(View.GONE);
        viewM8ChooseBackground.setVisibility(View.GONE);
        viewM9ChooseBackground.setVisibility(View.GONE);
        viewM10ChooseBackground.setVisibility(View.GONE);
        viewM11ChooseBackground.setVisibility(View.GONE);

        // Index to button mapping: 1 None, 2 M11, 3 M6, 5 M10, 7 M4, 10 M1, 11 M7, 12 M8, 13 M5,
        // 14 M3, 15 M9, 16 M2. The gaps follow the values the click handlers pass.
        switch (intIndex) {

            case 1:

                tvNone.setTextColor(mContext.getResources().getColor(2131099799));
                viewNoneChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 2:

                tvM11.setTextColor(mContext.getResources().getColor(2131099799));
                viewM11ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 3:

                tvM6.setTextColor(mContext.getResources().getColor(2131099799));
                viewM6ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 5:

                tvM10.setTextColor(mContext.getResources().getColor(2131099799));
                viewM10ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 7:

                tvM4.setTextColor(mContext.getResources().getColor(2131099799));
                viewM4ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 10:

                tvM1.setTextColor(mContext.getResources().getColor(2131099799));
                viewM1ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 11:

                tvM7.setTextColor(mContext.getResources().getColor(2131099799));
                viewM7ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 12:

                tvM8.setTextColor(mContext.getResources().getColor(2131099799));
                viewM8ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 13:

                tvM5.setTextColor(mContext.getResources().getColor(2131099799));
                viewM5ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 14:

                tvM3.setTextColor(mContext.getResources().getColor(2131099799));
                viewM3ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 15:

                tvM9.setTextColor(mContext.getResources().getColor(2131099799));
                viewM9ChooseBackground.setVisibility(View.VISIBLE);

                break;

            case 16:

                tvM2.setTextColor(mContext.getResources().getColor(2131099799));
                viewM2ChooseBackground.setVisibility(View.VISIBLE);

                break;

            // Any other value, such as 0, 4, 8 or 17, leaves every label in the plain colour and
            // every highlight hidden. The value is still stored and kept in selectIndex.
            default:
                break;

        }

    }

    /**
     * Passes a fixed category, the button label and the action Click to
     * MenuUtils.getFirebaseAnalyticsBundle. Any value that call returns is not used here.
     */
    public final void SendGoogleAnalytics(String strLabel) {

        MenuUtils.getFirebaseAnalyticsBundle(mContext, "New Photo Filter ver2", strLabel, "Click");

    }

    /**
     * Filled by onCreateView. The background tasks read types from it by index, so a task that ran
     * before the list was filled would fail with an IndexOutOfBoundsException from get.
     */
    public FilterList filters = new FilterList();

    /**
     * Holds two parallel lists kept in step by addFilter: the name at position i labels the type
     * at position i.
     */
    public static class FilterList {

        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        /**
         * The constructor is private, but the enclosing fragment can still call it, because Java
         * gives the outer class access to private members of its nested classes.
         */
        private FilterList() {}

        /**
         * Appends to both lists together. Duplicates are allowed and each copy gets its own
         * position.
         */
        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }

        /**
         * Returns the size of the names list. It matches the size of the types list as long as
         * both grow only through addFilter.
         */
        public int getSize(){
            return names.size();
        }
    }

    /**
     * Types that createFilterForType can be asked for. Only those with a case there produce a
     * filter; every BLEND_ constant reaches the default branch and throws.
     */
    public static enum FilterType {

        CONTRAST,
        GRAYSCALE,
        SHARPEN,
        SEPIA,
        SOBEL_EDGE_DETECTION,
        THREE_X_THREE_CONVOLUTION,
        FILTER_GROUP,
        EMBOSS,
        POSTERIZE,
        GAMMA,
        BRIGHTNESS,
        INVERT,
        HUE,
        PIXELATION,
        SATURATION,
        EXPOSURE,
        HIGHLIGHT_SHADOW,
        MONOCHROME,
        OPACITY,
        RGB,
        WHITE_BALANCE,
        VIGNETTE,
        TONE_CURVE,
        BLEND_COLOR_BURN,
        BLEND_COLOR_DODGE,
        BLEND_DARKEN,
        BLEND_DIFFERENCE,
        BLEND_DISSOLVE,
        BLEND_EXCLUSION,
        BLEND_SOURCE_OVER,
        BLEND_HARD_LIGHT,
        BLEND_LIGHTEN,
        BLEND_ADD,
        BLEND_DIVIDE,
        BLEND_MULTIPLY,
        BLEND_OVERLAY,
        BLEND_SCREEN,
        BLEND_ALPHA,
        BLEND_COLOR,
        BLEND_HUE,
        BLEND_SATURATION,
        BLEND_LUMINOSITY,
        BLEND_LINEAR_BURN,
        BLEND_SOFT_LIGHT,
        BLEND_SUBTRACT,
        BLEND_CHROMA_KEY,
        BLEND_NORMAL,
        LOOKUP_AMATORKA,
        GAUSSIAN_BLUR,
        CROSSHATCH,
        BOX_BLUR,
        CGA_COLORSPACE,
        DILATION,
        KUWAHARA,
        RGB_DILATION,
        SKETCH,
        TOON,
        SMOOTH_TOON,
        BULGE_DISTORTION,
        GLASS_SPHERE,
        HAZE,
        LAPLACIAN,
        NON_MAXIMUM_SUPPRESSION,
        SPHERE_REFRACTION,
        SWIRL,
        WEAK_PIXEL_INCLUSION,
        FALSE_COLOR,
        COLOR_BALANCE,
        LEVELS_FILTER_MIN,
        BILATERAL_BLUR,
        HALFTONE,
        TRANSFORM2D
    }

    /**
     * Maps a FilterType to a new GPUImage filter with fixed starting settings. Each call returns a
     * new instance, so no filter is shared between groups. The context is used only by the tone
     * curve and lookup cases, which read app resources.
     */
    @SuppressLint("ResourceType")
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {

            case CONTRAST:

                // A contrast of 1.0 leaves contrast unchanged. The preset tasks then hand this
                // filter to a FilterAdjuster.
                return new GPUImageContrastFilter(1.0f);

            case GAMMA:

                return new GPUImageGammaFilter(2.0f);

            case INVERT:

                return new GPUImageColorInvertFilter();

            case PIXELATION:

                return new GPUImagePixelationFilter();

            case HUE:

                // Starts with a hue rotation of 90 degrees.
                return new GPUImageHueFilter(90.0f);

            case BRIGHTNESS:

                // A brightness offset of 0.0 starts the filter at no change.
                return new GPUImageBrightnessFilter(0.0f);

            case GRAYSCALE:

                return new GPUImageGrayscaleFilter();

            case SHARPEN:

                // Sharpness starts at 0.0, which applies no sharpening until the value is changed.
                GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                sharpness.setSharpness(0.0f);

                return sharpness;

            case SEPIA:

                return new GPUImageSepiaToneFilter();

            case SOBEL_EDGE_DETECTION:

                return new GPUImageSobelEdgeDetectionFilter();

            case THREE_X_THREE_CONVOLUTION:

                GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
                // The horizontal Sobel kernel, read row by row. Its weights sum to 0, so a flat
                // area of nine pixels at 0.5 gives -0.5+0.5-1+1-0.5+0.5 = 0. A left-to-right step
                // from 0 to 1 gives 1+2+1 = 4.
                convolution.setConvolutionKernel(new float[]{
                        -1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f
                });

                return convolution;

            case EMBOSS:

                return new GPUImageEmbossFilter();

            case POSTERIZE:

                return new GPUImagePosterizeFilter();

            // The three filters run in list order: contrast, then directional Sobel edge
            // detection, then grayscale.
            case FILTER_GROUP:

                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());

                return new GPUImageFilterGroup(filters);

            case SATURATION:

                // Saturation 1.0 keeps the original colours; 0.0 would be fully grey.
                return new GPUImageSaturationFilter(1.0f);

            case EXPOSURE:

                return new GPUImageExposureFilter(0.0f);

            case HIGHLIGHT_SHADOW:

                // Starts with shadows at 0.0 and highlights at 1.0.
                return new GPUImageHighlightShadowFilter(0.0f, 1.0f);

            case MONOCHROME:

                GPUImageMonochromeFilter monochrome = new GPUImageMonochromeFilter();
                // Intensity 0.0 leaves the image unchanged at first.
                monochrome.setIntensity(0.0f);

                return monochrome;

            case OPACITY:

                // Opacity 1.0 keeps the image fully opaque.
                return new GPUImageOpacityFilter(1.0f);

            case RGB:

                // Multipliers of 1 for red, green and blue leave the colours unchanged.
                return new GPUImageRGBFilter(1f, 1f, 1f);

            case WHITE_BALANCE:

                // Starts with a temperature of 5000 and a tint of 0.
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);

            case VIGNETTE:

                // The centre (0.5, 0.5) is the middle of the image in normalised coordinates. The
                // vignette colour is black, and the vignette starts at 0.3 and ends at 0.75 from
                // the centre.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;

                return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);

            case TONE_CURVE:

                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                // Reads the curve from a raw resource given by a literal id. An id with no
                // resource makes openRawResource throw Resources.NotFoundException.
                toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(2131886082));

                return toneCurveFilter;

            case LOOKUP_AMATORKA:

                GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                // The lookup table is a drawable decoded from a literal resource id.
                amatorka.setBitmap(BitmapFactory.decodeResource(context.getResources(), 2131231004));

                return amatorka;

            case GAUSSIAN_BLUR:

                return new GPUImageGaussianBlurFilter();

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

            case COLOR_BALANCE:

                return new GPUImageColorBalanceFilter();

            case LEVELS_FILTER_MIN:

                GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
                // Passes 0.0, 3.0 and 1.0 as the min, mid and max levels for all channels.
                levelsFilter.setMin(0.0f, 3.0f, 1.0f);

                return levelsFilter;

            case HALFTONE:

                return new GPUImageHalftoneFilter();

            case BILATERAL_BLUR:

                return new GPUImageBilateralBlurFilter();

            case TRANSFORM2D:

                return new GPUImageTransformFilter();

            default:

                // Reached by every BLEND_ type, since none of them has a case above, so callers
                // must not pass those types.
                throw new IllegalStateException("No filter of that type!");

        }
    }

    /**
     * Renders the preview for the M1 button: brightness, colour balance, saturation, sharpness and
     * monochrome, applied in that order with adjust values 56, 21, 42, 51 and 40. The class is
     * non-static so it can read filters and mContext and write wyy1Bitmap.
     */
    public class GetWYY1Image extends AsyncTask<Bitmap, String, Bitmap> {

        /**
         * The constructor is private, so only this fragment creates the task.
         */
        private GetWYY1Image(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            // A new GPUImage is created per run, so tasks running one after another never share
            // filter state.
            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            // BRIGHT_INDEX 1 resolves to FilterType.BRIGHTNESS in the filters list, so
            // createFilterForType returns a brightness filter starting at 0.0.
            GPUImageFilter groupBright = createFilterForType(mContext, filters.filters.get(BRIGHT_INDEX));
            filterGroup.addFilter(groupBright);
            // The adjuster wraps the same instance that was just added to the group, so the value
            // set by adjust is the one used when rendering.
            GPUImageFilterTools.FilterAdjuster groupAdjusterBright = new GPUImageFilterTools.FilterAdjuster(groupBright);
            groupAdjusterBright.adjust(56);

            GPUImageFilter groupColorBalance = createFilterForType(mContext, filters.filters.get(COLORBALANCE_INDEX));
            filterGroup.addFilter(groupColorBalance);
            GPUImageFilterTools.FilterAdjuster groupAdjusterColorBalance = new GPUImageFilterTools.FilterAdjuster(groupColorBalance);
            groupAdjusterColorBalance.adjust(21);

            GPUImageFilter groupSaturation = createFilterForType(mContext, filters.filters.get(SATURATION_INDEX));
            filterGroup.addFilter(groupSaturation);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSaturation = new GPUImageFilterTools.FilterAdjuster(groupSaturation);
            groupAdjusterSaturation.adjust(42);

            GPUImageFilter groupSharpness = createFilterForType(mContext, filters.filters.get(SHARP_INDEX));
            filterGroup.addFilter(groupSharpness);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSharpness = new GPUImageFilterTools.FilterAdjuster(groupSharpness);
            groupAdjusterSharpness.adjust(51);

            GPUImageFilter groupMonochrome = createFilterForType(mContext, filters.filters.get(MONOCHROME_INDEX));
            filterGroup.addFilter(groupMonochrome);
            GPUImageFilterTools.FilterAdjuster groupAdjusterMonochrome = new GPUImageFilterTools.FilterAdjuster(groupMonochrome);
            groupAdjusterMonochrome.adjust(40);

            // The group is installed first and the source bitmap after it. Only the first element
            // of the varargs is read.
            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            // Runs on the AsyncTask worker thread; the result is handed to onPostExecute.
            return mGPUImage.getBitmapWithFilterApplied();

        }

        /**
         * Runs on the main thread after doInBackground, whether or not the fragment is still
         * resumed.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Caching the result means the next onResume sees a non-null field and does not render
            // this preset again.
            wyy1Bitmap = bitmap;

            // The image change is queued on the button's message queue instead of being applied
            // inline.
            btnEffectM1.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM1.setImageBitmap(wyy1Bitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M7 button: contrast 70, saturation 60 and monochrome 60, in that
     * order, with no brightness or sharpness step.
     */
    public class GetWYY2Image extends AsyncTask<Bitmap, String, Bitmap> {

        private GetWYY2Image(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            GPUImageFilter groupContrast = createFilterForType(mContext, filters.filters.get(CONTRAST_INDEX));
            filterGroup.addFilter(groupContrast);
            GPUImageFilterTools.FilterAdjuster groupAdjusterContrast = new GPUImageFilterTools.FilterAdjuster(groupContrast);
            groupAdjusterContrast.adjust(70);

            GPUImageFilter groupSaturation = createFilterForType(mContext, filters.filters.get(SATURATION_INDEX));
            filterGroup.addFilter(groupSaturation);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSaturation = new GPUImageFilterTools.FilterAdjuster(groupSaturation);
            groupAdjusterSaturation.adjust(60);

            GPUImageFilter groupMonochrome = createFilterForType(mContext, filters.filters.get(MONOCHROME_INDEX));
            filterGroup.addFilter(groupMonochrome);
            GPUImageFilterTools.FilterAdjuster groupAdjusterMonochrome = new GPUImageFilterTools.FilterAdjuster(groupMonochrome);
            groupAdjusterMonochrome.adjust(60);

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M7 button.
            wyy2Bitmap = bitmap;

            btnEffectM7.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM7.setImageBitmap(wyy2Bitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M8 button: brightness 45, contrast 60, colour balance 15,
     * saturation 30 and monochrome 45, applied in that order.
     */
    public class GetWYY3Image extends AsyncTask<Bitmap, String, Bitmap> {

        private GetWYY3Image(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            GPUImageFilter groupBright = createFilterForType(mContext, filters.filters.get(BRIGHT_INDEX));
            filterGroup.addFilter(groupBright);
            GPUImageFilterTools.FilterAdjuster groupAdjusterBright = new GPUImageFilterTools.FilterAdjuster(groupBright);
            groupAdjusterBright.adjust(45);

            GPUImageFilter groupContrast = createFilterForType(mContext, filters.filters.get(CONTRAST_INDEX));
            filterGroup.addFilter(groupContrast);
            GPUImageFilterTools.FilterAdjuster groupAdjusterContrast = new GPUImageFilterTools.FilterAdjuster(groupContrast);
            groupAdjusterContrast.adjust(60);

            GPUImageFilter groupColorBalance = createFilterForType(mContext, filters.filters.get(COLORBALANCE_INDEX));
            filterGroup.addFilter(groupColorBalance);
            GPUImageFilterTools.FilterAdjuster groupAdjusterColorBalance = new GPUImageFilterTools.FilterAdjuster(groupColorBalance);
            groupAdjusterColorBalance.adjust(15);

            GPUImageFilter groupSaturation = createFilterForType(mContext, filters.filters.get(SATURATION_INDEX));
            filterGroup.addFilter(groupSaturation);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSaturation = new GPUImageFilterTools.FilterAdjuster(groupSaturation);
            groupAdjusterSaturation.adjust(30);

            GPUImageFilter groupMonochrome = createFilterForType(mContext, filters.filters.get(MONOCHROME_INDEX));
            filterGroup.addFilter(groupMonochrome);
            GPUImageFilterTools.FilterAdjuster groupAdjusterMonochrome = new GPUImageFilterTools.FilterAdjuster(groupMonochrome);
            groupAdjusterMonochrome.adjust(45);

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M8 button.
            wyy3Bitmap = bitmap;

            btnEffectM8.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM8.setImageBitmap(wyy3Bitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M5 button: brightness 60, contrast 60, colour balance 15,
     * sharpness 53 and monochrome 40, applied in that order.
     */
    public class GetWYY4Image extends AsyncTask<Bitmap, String, Bitmap> {

        private GetWYY4Image(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            GPUImageFilter groupBright = createFilterForType(mContext, filters.filters.get(BRIGHT_INDEX));
            filterGroup.addFilter(groupBright);
            GPUImageFilterTools.FilterAdjuster groupAdjusterBright = new GPUImageFilterTools.FilterAdjuster(groupBright);
            groupAdjusterBright.adjust(60);

            GPUImageFilter groupContrast = createFilterForType(mContext, filters.filters.get(CONTRAST_INDEX));
            filterGroup.addFilter(groupContrast);
            GPUImageFilterTools.FilterAdjuster groupAdjusterContrast = new GPUImageFilterTools.FilterAdjuster(groupContrast);
            groupAdjusterContrast.adjust(60);

            GPUImageFilter groupColorBalance = createFilterForType(mContext, filters.filters.get(COLORBALANCE_INDEX));
            filterGroup.addFilter(groupColorBalance);
            GPUImageFilterTools.FilterAdjuster groupAdjusterColorBalance = new GPUImageFilterTools.FilterAdjuster(groupColorBalance);
            groupAdjusterColorBalance.adjust(15);

            GPUImageFilter groupSharpness = createFilterForType(mContext, filters.filters.get(SHARP_INDEX));
            filterGroup.addFilter(groupSharpness);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSharpness = new GPUImageFilterTools.FilterAdjuster(groupSharpness);
            groupAdjusterSharpness.adjust(53);

            GPUImageFilter groupMonochrome = createFilterForType(mContext, filters.filters.get(MONOCHROME_INDEX));
            filterGroup.addFilter(groupMonochrome);
            GPUImageFilterTools.FilterAdjuster groupAdjusterMonochrome = new GPUImageFilterTools.FilterAdjuster(groupMonochrome);
            groupAdjusterMonochrome.adjust(40);

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M5 button.
            wyy4Bitmap = bitmap;

            btnEffectM5.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM5.setImageBitmap(wyy4Bitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M3 button: brightness 58, colour balance 1, saturation 40,
     * sharpness 51 and monochrome 36, applied in that order.
     */
    public class GetWYY5Image extends AsyncTask<Bitmap, String, Bitmap> {

        private GetWYY5Image(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            GPUImageFilter groupBright = createFilterForType(mContext, filters.filters.get(BRIGHT_INDEX));
            filterGroup.addFilter(groupBright);
            GPUImageFilterTools.FilterAdjuster groupAdjusterBright = new GPUImageFilterTools.FilterAdjuster(groupBright);
            groupAdjusterBright.adjust(58);

            GPUImageFilter groupColorBalance = createFilterForType(mContext, filters.filters.get(COLORBALANCE_INDEX));
            filterGroup.addFilter(groupColorBalance);
            GPUImageFilterTools.FilterAdjuster groupAdjusterColorBalance = new GPUImageFilterTools.FilterAdjuster(groupColorBalance);
            groupAdjusterColorBalance.adjust(1);

            GPUImageFilter groupSaturation = createFilterForType(mContext, filters.filters.get(SATURATION_INDEX));
            filterGroup.addFilter(groupSaturation);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSaturation = new GPUImageFilterTools.FilterAdjuster(groupSaturation);
            groupAdjusterSaturation.adjust(40);

            GPUImageFilter groupSharpness = createFilterForType(mContext, filters.filters.get(SHARP_INDEX));
            filterGroup.addFilter(groupSharpness);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSharpness = new GPUImageFilterTools.FilterAdjuster(groupSharpness);
            groupAdjusterSharpness.adjust(51);

            GPUImageFilter groupMonochrome = createFilterForType(mContext, filters.filters.get(MONOCHROME_INDEX));
            filterGroup.addFilter(groupMonochrome);
            GPUImageFilterTools.FilterAdjuster groupAdjusterMonochrome = new GPUImageFilterTools.FilterAdjuster(groupMonochrome);
            groupAdjusterMonochrome.adjust(36);

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M3 button.
            wyy5Bitmap = bitmap;

            btnEffectM3.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM3.setImageBitmap(wyy5Bitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M9 button: brightness 51, colour balance 0, saturation 28 and
     * monochrome 85, with no sharpness step.
     */
    public class GetWYY6Image extends AsyncTask<Bitmap, String, Bitmap> {

        private GetWYY6Image(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            GPUImageFilter groupBrightness = createFilterForType(mContext, filters.filters.get(BRIGHT_INDEX));
            filterGroup.addFilter(groupBrightness);
            GPUImageFilterTools.FilterAdjuster groupAdjusterBrightness = new GPUImageFilterTools.FilterAdjuster(groupBrightness);
            groupAdjusterBrightness.adjust(51);

            GPUImageFilter groupColorBalance = createFilterForType(mContext, filters.filters.get(COLORBALANCE_INDEX));
            filterGroup.addFilter(groupColorBalance);
            GPUImageFilterTools.FilterAdjuster groupAdjusterColorBalance = new GPUImageFilterTools.FilterAdjuster(groupColorBalance);
            groupAdjusterColorBalance.adjust(0);

            GPUImageFilter groupSaturation = createFilterForType(mContext, filters.filters.get(SATURATION_INDEX));
            filterGroup.addFilter(groupSaturation);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSaturation = new GPUImageFilterTools.FilterAdjuster(groupSaturation);
            groupAdjusterSaturation.adjust(28);

            GPUImageFilter groupMonochrome = createFilterForType(mContext, filters.filters.get(MONOCHROME_INDEX));
            filterGroup.addFilter(groupMonochrome);
            GPUImageFilterTools.FilterAdjuster groupAdjusterMonochrome = new GPUImageFilterTools.FilterAdjuster(groupMonochrome);
            groupAdjusterMonochrome.adjust(85);

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M9 button.
            wyy6Bitmap = bitmap;

            btnEffectM9.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM9.setImageBitmap(wyy6Bitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M2 button. It uses the same chain as WYY5, with brightness 55
     * and monochrome 25 in place of 58 and 36. Colour balance 1, saturation 40 and sharpness 51
     * are the same.
     */
    public class GetWYY7Image extends AsyncTask<Bitmap, String, Bitmap> {

        private GetWYY7Image(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            GPUImageFilter groupBright = createFilterForType(mContext, filters.filters.get(BRIGHT_INDEX));
            filterGroup.addFilter(groupBright);
            GPUImageFilterTools.FilterAdjuster groupAdjusterBright = new GPUImageFilterTools.FilterAdjuster(groupBright);
            groupAdjusterBright.adjust(55);

            GPUImageFilter groupColorBalance = createFilterForType(mContext, filters.filters.get(COLORBALANCE_INDEX));
            filterGroup.addFilter(groupColorBalance);
            GPUImageFilterTools.FilterAdjuster groupAdjusterColorBalance = new GPUImageFilterTools.FilterAdjuster(groupColorBalance);
            groupAdjusterColorBalance.adjust(1);

            GPUImageFilter groupSaturation = createFilterForType(mContext, filters.filters.get(SATURATION_INDEX));
            filterGroup.addFilter(groupSaturation);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSaturation = new GPUImageFilterTools.FilterAdjuster(groupSaturation);
            groupAdjusterSaturation.adjust(40);

            GPUImageFilter groupSharpness = createFilterForType(mContext, filters.filters.get(SHARP_INDEX));
            filterGroup.addFilter(groupSharpness);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSharpness = new GPUImageFilterTools.FilterAdjuster(groupSharpness);
            groupAdjusterSharpness.adjust(51);

            GPUImageFilter groupMonochrome = createFilterForType(mContext, filters.filters.get(MONOCHROME_INDEX));
            filterGroup.addFilter(groupMonochrome);
            GPUImageFilterTools.FilterAdjuster groupAdjusterMonochrome = new GPUImageFilterTools.FilterAdjuster(groupMonochrome);
            groupAdjusterMonochrome.adjust(25);

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M2 button.
            wyy7Bitmap = bitmap;

            btnEffectM2.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM2.setImageBitmap(wyy7Bitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M6 button: brightness 54, contrast 60, vignette 60 and colour
     * balance 19. It is the only task that reads VIGNETTE_INDEX.
     */
    public class GetGua1Image extends AsyncTask<Bitmap, String, Bitmap> {

        private GetGua1Image(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            GPUImageFilter groupBrightness = createFilterForType(mContext, filters.filters.get(BRIGHT_INDEX));
            filterGroup.addFilter(groupBrightness);
            GPUImageFilterTools.FilterAdjuster groupAdjusterBrightness = new GPUImageFilterTools.FilterAdjuster(groupBrightness);
            groupAdjusterBrightness.adjust(54);

            GPUImageFilter groupContrast = createFilterForType(mContext, filters.filters.get(CONTRAST_INDEX));
            filterGroup.addFilter(groupContrast);
            GPUImageFilterTools.FilterAdjuster groupAdjusterContrast = new GPUImageFilterTools.FilterAdjuster(groupContrast);
            groupAdjusterContrast.adjust(60);

            GPUImageFilter groupVignette = createFilterForType(mContext, filters.filters.get(VIGNETTE_INDEX));
            filterGroup.addFilter(groupVignette);
            GPUImageFilterTools.FilterAdjuster groupAdjusterVignette = new GPUImageFilterTools.FilterAdjuster(groupVignette);
            groupAdjusterVignette.adjust(60);

            GPUImageFilter groupColorBalance = createFilterForType(mContext, filters.filters.get(COLORBALANCE_INDEX));
            filterGroup.addFilter(groupColorBalance);
            GPUImageFilterTools.FilterAdjuster groupAdjusterColorBalance = new GPUImageFilterTools.FilterAdjuster(groupColorBalance);
            groupAdjusterColorBalance.adjust(19);

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M6 button.
            gua1Bitmap = bitmap;

            btnEffectM6.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM6.setImageBitmap(gua1Bitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M4 button with only two steps: brightness 59, then saturation
     * 63.
     */
    public class GetGua2Image extends AsyncTask<Bitmap, String, Bitmap> {

        private GetGua2Image(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            GPUImageFilter groupBrightness = createFilterForType(mContext, filters.filters.get(BRIGHT_INDEX));
            filterGroup.addFilter(groupBrightness);
            GPUImageFilterTools.FilterAdjuster groupAdjusterBrightness = new GPUImageFilterTools.FilterAdjuster(groupBrightness);
            groupAdjusterBrightness.adjust(59);

            GPUImageFilter groupSaturation = createFilterForType(mContext, filters.filters.get(SATURATION_INDEX));
            filterGroup.addFilter(groupSaturation);
            GPUImageFilterTools.FilterAdjuster groupAdjusterSaturation = new GPUImageFilterTools.FilterAdjuster(groupSaturation);
            groupAdjusterSaturation.adjust(63);

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M4 button.
            gua2Bitmap = bitmap;

            btnEffectM4.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM4.setImageBitmap(gua2Bitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M10 button: a group holding a single GPUImageKuwaharaFilter with
     * its default settings, built directly rather than through createFilterForType.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetKuwaharaImage extends AsyncTask<Bitmap, String, Bitmap> {

        private GetKuwaharaImage(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            filterGroup.addFilter(new GPUImageKuwaharaFilter());

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M10 button.
            kuwaharaBitmap = bitmap;

            btnEffectM10.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM10.setImageBitmap(kuwaharaBitmap);

                }
            });

        }
    }

    /**
     * Renders the preview for the M11 button: one GPUImageGrayscaleFilter in a group, with no
     * adjuster.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetGrayScaleImage extends AsyncTask<Bitmap, String, Bitmap> {

        private GetGrayScaleImage(){}

        @Override
        public Bitmap doInBackground(Bitmap... bitmap) {

            GPUImage mGPUImage = new GPUImage(mContext);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            filterGroup.addFilter(new GPUImageGrayscaleFilter());

            mGPUImage.setFilter(filterGroup);
            mGPUImage.setImage(bitmap[0]);

            return mGPUImage.getBitmapWithFilterApplied();

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // Cached for later resumes and shown on the M11 button.
            grayscaleBitmap = bitmap;

            btnEffectM11.post(new Runnable() {

                @Override
                public void run() {

                    btnEffectM11.setImageBitmap(grayscaleBitmap);

                }
            });

        }
    }
}
