/*
 * Maps one slider value onto the parameter of whichever of eleven GPUImage filter types a
 * FilterAdjuster wraps. The mapping is a straight line from the slider's 0 to 100 onto that
 * parameter's range. adjust picks the setter by instanceof and leaves a filter of any other type
 * untouched. The wrapped filter is fixed at construction, so each adjuster drives exactly one
 * filter.
 */
package com.obnovo.menu.ui.addphoto;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Slider support for the photo editors: a FilterAdjuster maps a slider position (0..100) onto
 * the parameter of the filter it wraps. 50 is neutral for brightness, contrast, saturation,
 * sharpness, exposure and gamma; 0 is neutral for colour balance and monochrome.
 */
public class GPUImageFilterTools {

    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(final GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * percentage is not clamped, so values outside 0..100 extrapolate; for example, 150 sets
         * brightness to 2.0. Other examples: contrast 75 gives 1.5, sharpness 25 gives -2.0, hue
         * 25 gives 90, and colour balance 100 gives midtones {0.5, 0, -0.5}.
         */
        public void adjust(final int percentage) {
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                // The vignette starts later as the value grows, so a higher value darkens less.
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageColorBalanceFilter) {
                // Warms the midtones: more red, less blue.
                float warm = range(percentage, 0.0f, 0.5f);
                ((GPUImageColorBalanceFilter) filter).setMidtones(new float[]{warm, 0.0f, -warm});
            } else if (filter instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -10.0f, 10.0f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 100.0f));
            }
        }

        /**
         * Linear map from 0..100 onto start..end, as (end - start) * percentage / 100 + start;
         * e.g. pixelation 50 gives 99 * 0.5 + 1 = 50.5. The product is computed in float because
         * end - start is a float, so no integer division truncates it.
         */
        private static float range(final int percentage, final float start, final float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
