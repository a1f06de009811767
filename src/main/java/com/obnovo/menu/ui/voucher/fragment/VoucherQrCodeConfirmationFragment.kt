/*
 * Shows a QR code for a voucher exchange and passes the exchange's outcome to a view model shared
 * with the host activity. The arguments set in newInstance go to this fragment's own view model,
 * which builds the QR bitmap and starts a socket event for the user. Its exchanged and error
 * events are then forwarded to the shared view model. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.obnovo.menu.databinding.FragmentVoucherQrCodeConfirmationBinding
import com.obnovo.menu.ui.voucher.viewmodel.SharedVoucherExchangeViewModel
import com.obnovo.menu.ui.voucher.viewmodel.VoucherQrCodeConfirmationViewModel
import com.obnovo.menu.utils.livedata.EventObserver

class VoucherQrCodeConfirmationFragment : Fragment() {
    private val viewModel by viewModels<VoucherQrCodeConfirmationViewModel>()
    /**
     * Scoped to the host activity, so other fragments of that activity reach the same instance.
     */
    private val sharedExchangeViewModel by activityViewModels<SharedVoucherExchangeViewModel>()

    private var _binding: FragmentVoucherQrCodeConfirmationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; the reads here all run in
     * onViewCreated or in observers bound to viewLifecycleOwner.
     */
    private val binding get() = _binding!!

    companion object {
        private const val ARG_SHOP_ID = "shopId"
        private const val ARG_VOUCHER_ID = "voucherId"
        private const val ARG_USER_ID = "userId"

        /**
         * Stores the values as arguments so they survive recreation; setupQrCodeViewAndEvent reads
         * them back by the same keys.
         */
        fun newInstance(shopId: String, voucherId: Int, userId: String): VoucherQrCodeConfirmationFragment {
            val args = Bundle()
            args.apply {
                putString(ARG_SHOP_ID, shopId)
                putInt(ARG_VOUCHER_ID, voucherId)
                putString(ARG_USER_ID, userId)
            }
            return VoucherQrCodeConfirmationFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVoucherQrCodeConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupQrCodeViewAndEvent()
        setupExchangeEvent()
        setupErrorEvent()
    }

    fun setupQrCodeViewAndEvent() {
        val argumentData = requireArguments()
        // A missing shop or user id returns early, so neither the QR code nor the socket event
        // starts.
        val shopId = argumentData.getString(ARG_SHOP_ID) ?: return
        // getInt yields 0 when the key is absent.
        val voucherId = argumentData.getInt(ARG_VOUCHER_ID)
        val userId = argumentData.getString(ARG_USER_ID) ?: return

        setupViewOfQrCode(shopId, voucherId, userId)

        setupEventOfQrCodeByUserId(userId)
    }

    fun setupViewOfQrCode(shopId: String, voucherId: Int, userId: String) {
        // The build is requested before observing; LiveData hands a new observer its latest value,
        // so a bitmap posted in between still arrives.
        viewModel.buildQrCodeByData(shopId, voucherId, userId)

        viewModel.qrCode.observe(viewLifecycleOwner) {
            binding.ivQrCode.setImageBitmap(it)
        }
    }

    private fun setupEventOfQrCodeByUserId(userId: String) {
        viewModel.startSocketEvent(userId)
    }

    fun setupExchangeEvent() {
        viewModel.exchanged.observe(viewLifecycleOwner, EventObserver {
            sharedExchangeViewModel.triggerExchangeSuccessfulAndCloseEvent()
        })
    }

    fun setupErrorEvent() {
        viewModel.errorEvent.observe(viewLifecycleOwner, EventObserver {
            sharedExchangeViewModel.triggerEventByErrorStateAndCloseEvent(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }
}
