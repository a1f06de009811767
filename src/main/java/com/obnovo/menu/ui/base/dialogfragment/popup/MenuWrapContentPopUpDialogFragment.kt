package com.obnovo.menu.ui.base.dialogfragment.popup

import android.view.ViewGroup

/**
 * A pop-up as wide as MenuBasePopUpDialogFragment's, whose height wraps its content.
 */
open class MenuWrapContentPopUpDialogFragment : MenuBasePopUpDialogFragment() {

    override fun resizeDialog() {
        super.resizeDialog()
        val window = dialog!!.window!!
        window.setLayout(window.attributes.width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
