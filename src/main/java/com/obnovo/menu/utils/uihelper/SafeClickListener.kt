package com.obnovo.menu.utils.uihelper

import android.os.SystemClock
import android.view.View

/**
 * Click listener that hands a click on to onSafeClick only when at least a second has passed since
 * the last one it handed on, so a double tap doesn't run an action (a request, a navigation) twice.
 */
class SafeClickListener(private val onSafeClick: View.OnClickListener) : View.OnClickListener {

    private var lastClickTime: Long? = null

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        lastClickTime?.let { if (now - it < INTERVAL_MS) return }
        lastClickTime = now
        onSafeClick.onClick(v)
    }

    companion object {
        const val INTERVAL_MS = 1000L
    }
}
