/*
 * Bottom sheet for confirming a voucher exchange, with two tabs over a ViewPager2: QR code
 * confirmation and manual confirmation. When the dialog is shown, the sheet is stretched to full
 * height and expanded at once, leaving a gap of one action-bar height at the top. The shopId,
 * voucherId and userId navigation arguments are passed to the child fragments. The dialog
 * dismisses itself whenever the activity-scoped SharedVoucherExchangeViewModel emits a close
 * event, so any screen sharing that view model can end the flow.
 */
package com.obnovo.menu.ui.voucher.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels

import com.obnovo.menu.R
import com.obnovo.menu.databinding.DialogFragmentVoucherExchangeBinding
import com.obnovo.menu.ui.base.adapter.BaseFragmentStateAdapter
import com.obnovo.menu.ui.voucher.fragment.VoucherManualConfirmationFragment
import com.obnovo.menu.ui.voucher.fragment.VoucherQrCodeConfirmationFragment
import com.obnovo.menu.ui.voucher.viewmodel.SharedVoucherExchangeViewModel
import com.obnovo.menu.utils.livedata.EventObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayoutMediator

class VoucherExchangeDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogFragmentVoucherExchangeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so this is the same instance that other fragments of that
     * activity get.
     */
    private val sharedExchangeViewModel: SharedVoucherExchangeViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return getBottomSheetDialogWithFullScreenAndOffset()
    }

    private fun getBottomSheetDialogWithFullScreenAndOffset(): BottomSheetDialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // The sheet container is only reachable once the dialog is shown, so sizing happens in
        // this listener, and it runs again on every show.
        bottomSheetDialog.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            // If the Material container id is not found, the let block is skipped and the sheet
            // keeps its default size.
            bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                ?.let { bottomSheetView ->
                    setupHeightToMatchParent(bottomSheetView)
                    setupAttributesOnBottomSheetBehaviour(bottomSheetView)
                }
        }
        return bottomSheetDialog
    }

    private fun setupHeightToMatchParent(bottomSheetView: View) {
        val layoutParams = bottomSheetView.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheetView.layoutParams = layoutParams
    }

    private fun setupAttributesOnBottomSheetBehaviour(bottomSheetView: View) {
        BottomSheetBehavior.from(bottomSheetView).apply {
            // expandedOffset only takes effect because isFitToContents is false; together with the
            // MATCH_PARENT height, the expanded sheet fills the screen minus this top gap.
            this.expandedOffset = getHeightOfActionBar()
            this.isFitToContents = false
            // Dragging the sheet down hides it instead of stopping at a collapsed height.
            this.skipCollapsed = true
            this.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun getHeightOfActionBar(): Int {
        val value = TypedValue()
        // If the context is null or the attribute does not resolve, value.data stays 0 and the
        // offset is 0 px. For example, 56dp at density 2.0 gives 112 px.
        context?.theme?.resolveAttribute(R.attr.actionBarSize, value, true)
        return TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogFragmentVoucherExchangeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupPager()
        setupCloseEvent()
    }

    fun setupPager() {
        setupAdapterOnPagerWithParams()
        bindingTabs()
    }

    fun setupAdapterOnPagerWithParams() {
        // requireArguments throws IllegalStateException when the fragment was started without an
        // argument bundle.
        val arguments = VoucherExchangeDialogFragmentArgs.fromBundle(requireArguments())
        val shopId = arguments.argShopId
        val voucherId = arguments.argVoucherId
        val userId = arguments.argUserId

        // Page order is fixed, with index 0 for QR code and index 1 for manual; tabTitles in
        // bindingTabs must follow the same order.
        binding.pagerVoucherConfirmation.adapter = BaseFragmentStateAdapter(
            this,
            listOf(
                VoucherQrCodeConfirmationFragment.newInstance(shopId, voucherId, userId),
                VoucherManualConfirmationFragment.newInstance(voucherId)
            )
        )
    }

    fun bindingTabs() {
        val tabTitles = listOf(
            getString(R.string.scanQrCode),
            getString(R.string.scanCheckoutQueue)
        )

        // attach throws IllegalStateException if the pager has no adapter yet, which is why
        // setupPager sets the adapter first.
        TabLayoutMediator(
            binding.tabsVoucherConfirmation,
            binding.pagerVoucherConfirmation
        ) { tab, position -> tab.text = tabTitles[position] }.attach()
    }

    fun setupCloseEvent() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // dismiss is never called on a torn-down view.
        sharedExchangeViewModel.closeEvent.observe(
            viewLifecycleOwner,
            EventObserver {
                dismiss()
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the view
        // hierarchy.
        _binding = null
    }
}
