package com.obnovo.menu.ui.voucher

/**
 * A voucher screen that sets the host's shared toolbar (title, countdown, share button) when shown.
 */
interface ActionbarModifier {
    fun onToolbarModified()
}
