/*
 * Names nine anchor positions, pairing each horizontal side with each vertical one.
 */
package com.obnovo.menu.ui.scalablevideoview;

public enum PivotPoint {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM,
}
