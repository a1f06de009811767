/*
 * Base popup dialog that, on each resume, clears the window background and sizes the window to
 * fixed fractions of the display.
 */
package com.obnovo.menu.ui.base.dialogfragment.popup

import android.graphics.Point

import com.obnovo.menu.ui.base.dialogfragment.MenuBaseDialogFragment

open class MenuBasePopUpDialogFragment : MenuBaseDialogFragment() {

    override fun resizeDialog(){
        val width: Int
        val height: Int
        val window = dialog!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val display = window.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)

        width = dialogSizeX(size.x)
        height = dialogSizeY(size.y)

        window.setLayout(width, height)
    }

    /**
     * For a 1080 by 1920 display, 1080 × 0.867 = 936.36, which toInt truncates to 936, and 1920 ×
     * 0.65 gives 1248.
     */
    fun dialogSizeX(displayWidth: Int): Int {
        return (displayWidth * 0.867).toInt()
    }

    fun dialogSizeY(displayHeight: Int): Int {
        return (displayHeight * 0.65).toInt()
    }

    companion object {

    }
}
