/*
 * Callbacks that DoubleClick calls once its wait ends, for one click or several.
 */
package com.obnovo.menu.ui.DoubleClick;

import android.view.View;

public interface DoubleClickListener {
    void onSingleClick(View v);
    void onDoubleClick(View v);
}
