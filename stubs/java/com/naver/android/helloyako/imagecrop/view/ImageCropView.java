// Stand-in for com.naver.android.helloyako.imagecrop.view.ImageCropView (an image-crop view library, not served by
// the registry). Shows its image filling the view (centre crop) under a crop frame of the set aspect ratio, with an
// optional outer border and inner rule-of-thirds grid; getCroppedImage() cuts the largest centred part of the image
// with that aspect ratio out of the drawable's bitmap.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageCropView extends ImageView {
    /** Grid mode: the lines are hidden. */
    public static final int GRID_OFF = 0;
    /** Grid mode: the lines are drawn. */
    public static final int GRID_ON = 1;

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int aspectRatioWidth = 1;
    private int aspectRatioHeight = 1;
    private int gridInnerMode = GRID_ON;
    private int gridOuterMode = GRID_ON;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setAspectRatio(int width, int height) {
        aspectRatioWidth = width;
        aspectRatioHeight = height;
        invalidate();
    }

    public void setGridInnerMode(int mode) {
        gridInnerMode = mode;
        invalidate();
    }

    public void setGridOuterMode(int mode) {
        gridOuterMode = mode;
        invalidate();
    }

    /** The largest centred part of the image with the set aspect ratio, or null when there is no image. */
    public Bitmap getCroppedImage() {
        Bitmap source = sourceBitmap();
        if (source == null) {
            return null;
        }
        RectF crop = centredRect(source.getWidth(), source.getHeight());
        int width = Math.max(1, Math.round(crop.width()));
        int height = Math.max(1, Math.round(crop.height()));
        int left = Math.min(Math.round(crop.left), source.getWidth() - width);
        int top = Math.min(Math.round(crop.top), source.getHeight() - height);
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    private Bitmap sourceBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The largest rectangle of the aspect ratio centred in a width x height area. */
    private RectF centredRect(float width, float height) {
        float ratio = (float) aspectRatioWidth / aspectRatioHeight;
        float cropWidth = width;
        float cropHeight = width / ratio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratio;
        }
        float left = (width - cropWidth) / 2f;
        float top = (height - cropHeight) / 2f;
        return new RectF(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF frame = centredRect(getWidth(), getHeight());
        if (gridOuterMode == GRID_ON) {
            canvas.drawRect(frame, gridPaint);
        }
        if (gridInnerMode == GRID_ON) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3f;
                float y = frame.top + frame.height() * i / 3f;
                canvas.drawLine(x, frame.top, x, frame.bottom, gridPaint);
                canvas.drawLine(frame.left, y, frame.right, y, gridPaint);
            }
        }
    }
}
