/*
 * Callback for scroll changes of an ObservableScrollView, given the new and the previous x and y
 * offsets.
 */
package com.obnovo.menu.ui.post;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
