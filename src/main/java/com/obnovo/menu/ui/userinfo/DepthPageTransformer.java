package com.obnovo.menu.ui.userinfo;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer
{
  /**
   * Smallest scale a page reaches, at position 1. A page entering from the right grows from half
   * size to full size.
   */
  private static final float MIN_SCALE = 0.5f;

  @Override
  public void transformPage(View view, float position)
  {
    int pageWidth = view.getWidth();

    if (position < -1)
    { // [-Infinity,-1)
      // This page is way off-screen to the left.
      view.setAlpha(0);

    } else if (position <= 0)
    { // [-1,0]
      // Use the default slide transition when moving to the left page
      view.setAlpha(1);
      // The view may be reused after it was shrunk or shifted in the (0,1] branch. Without this
      // reset it would stay scaled when it moves to the left.
      view.setTranslationX(0);
      view.setScaleX(1);
      view.setScaleY(1);

    } else if (position <= 1)
    { // (0,1]
      // Fade the page out.
      view.setAlpha(1 - position);

      // Counteract the default slide transition
      view.setTranslationX(pageWidth * -position);

      // Scale the page down (between MIN_SCALE and 1)
      float scaleFactor = MIN_SCALE
              + (1 - MIN_SCALE) * (1 - Math.abs(position));
      // For example, at position 0.5 the factor is 0.5 + 0.5 × 0.5 = 0.75, and alpha is 0.5.
      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);

    } else
    { // (1,+Infinity]
      // This page is way off-screen to the right.
      view.setAlpha(0);
    }
  }
}
