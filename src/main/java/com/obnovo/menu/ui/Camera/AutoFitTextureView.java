/*
 * A TextureView that, once given a width-to-height ratio, measures itself to the largest size with
 * that ratio inside the space its parent offers. With no ratio set, it takes the offered size as
 * is. setAspectRatio stores the ratio and requests a new layout, and the ratio takes effect in the
 * onMeasure that follows.
 */
package com.obnovo.menu.ui.Camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView
{

    /**
     * Zero in either field means no ratio is set, so onMeasure passes the parent's size through
     * unchanged.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context)
    {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Zero is accepted and switches the ratio off; only negative values throw.
     */
    public void setAspectRatio(int width, int height)
    {
        if (width < 0 || height < 0)
        {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        mRatioWidth = width;
        mRatioHeight = height;

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (0 == mRatioWidth || 0 == mRatioHeight)
        {
            setMeasuredDimension(width, height);
        }
        else
        {
            // The dimension that would overflow is the one shortened. Ratio 4:3 offered 1080x1920:
            // 1920*4/3=2560 > 1080, so 1080x810. Offered 1920x1080: 1440 < 1920, so 1440x1080.
            // Integer division truncates.
            if (width < height * mRatioWidth / mRatioHeight)
            {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            }
            else
            {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            }
        }
    }
}
