/*
 * Each resume calls onToolbarModified, which by default gives the VoucherActivity host an empty
 * title, empty resend text and an invisible sharing button with no listener.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.obnovo.menu.ui.voucher.ActionbarModifier
import com.obnovo.menu.ui.voucher.VoucherActivity

open class BaseVoucherFragment: Fragment(), ActionbarModifier {

    override fun onResume() {
        super.onResume()
        onToolbarModified()
    }

    override fun onToolbarModified() {
        // Throws ClassCastException if hosted by another activity.
        val customActionbarHelper = requireActivity() as VoucherActivity
        customActionbarHelper.setCustomTitle("")
        customActionbarHelper.setResend("")
        customActionbarHelper.setSharingBtn(View.INVISIBLE, null)
    }
}
