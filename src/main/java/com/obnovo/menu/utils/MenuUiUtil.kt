/*
 * Small view helpers: a check for whether a RecyclerView lays out horizontally, and a dp-to-pixel
 * conversion.
 */
package com.obnovo.menu.utils

import android.content.res.Resources
import android.util.TypedValue

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object MenuUiUtil {
    fun isHorizontalRecyclerView(target: RecyclerView): Boolean {
        // A null manager gives false; a manager that is not a LinearLayoutManager throws
        // ClassCastException.
        val rvLayoutManager = target.layoutManager as LinearLayoutManager?
        return rvLayoutManager?.orientation == LinearLayoutManager.HORIZONTAL
    }

    fun getPxFromDp(res: Resources, dpValue: Int): Int {
        // The result is truncated, so 1dp at density 1.5 gives 1 px, not 2.
        val pixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue.toFloat(), res.displayMetrics
        ).toInt()

        return pixels
    }
}
