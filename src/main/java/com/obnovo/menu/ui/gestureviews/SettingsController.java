/*
 * Declares one callback that applies view-state settings to a given gesture view.
 */
package com.obnovo.menu.ui.gestureviews;

import com.alexvasilkov.gestures.views.interfaces.GestureView;

public interface SettingsController {
    /**
     * Update view state settings
     */
    public void apply(GestureView gestureView);
}
