/*
 * Pop-up built on the wrap-content base dialog; it inflates its own layout, and its confirm button
 * only dismisses the dialog.
 */
package com.obnovo.menu.ui.voucher.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obnovo.menu.databinding.DialogFragmentVoucherWelcomeBinding
import com.obnovo.menu.ui.base.dialogfragment.popup.MenuWrapContentPopUpDialogFragment

class VoucherWelcomeDialogFragment : MenuWrapContentPopUpDialogFragment() {

    private var binding: DialogFragmentVoucherWelcomeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogFragmentVoucherWelcomeBinding.inflate(
            inflater,
            container,
            false
        ).also { viewBinding ->
            viewBinding.btnConfirm.setOnClickListener {
                dismiss()
            }
        }

        // The binding was assigned just above, so the non-null assertion cannot fail here.
        return binding!!.root
    }
}
