/*
 * Callback receiving a final minimum and maximum pair as Number objects.
 */
package com.obnovo.menu.ui.rangeseekbar;

public interface OnRangeSeekbarFinalValueListener {
    public void finalValue(Number minValue, Number maxValue);
}
