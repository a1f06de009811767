/*
 * Callback receiving a current minimum and maximum pair as Number objects.
 */
package com.obnovo.menu.ui.rangeseekbar;

public interface OnRangeSeekbarChangeListener {
    public void valueChanged(Number minValue, Number maxValue);
}
