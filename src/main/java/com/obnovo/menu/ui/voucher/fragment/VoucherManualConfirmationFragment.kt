/*
 * Shows a PIN entry screen that confirms the exchange of one voucher, whose id is carried in the
 * fragment arguments. A tap on the confirm button reaches onClick through SafeClickListener, which
 * reads the entered code and passes it with the id to the fragment-scoped view model. That view
 * model's loading, error and exchanged events then drive the button, the progress bar and the
 * error text. A successful exchange is passed on to the activity-scoped shared view model. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.obnovo.menu.databinding.FragmentVoucherManualConfirmationBinding
import com.obnovo.menu.ui.voucher.viewmodel.SharedVoucherExchangeViewModel
import com.obnovo.menu.ui.voucher.viewmodel.VoucherManualConfirmationViewModel
import com.obnovo.menu.utils.toggleKeyboard
import com.obnovo.menu.utils.livedata.EventObserver
import com.obnovo.menu.utils.uihelper.SafeClickListener

class VoucherManualConfirmationFragment : Fragment(), View.OnClickListener {
    private var _binding: FragmentVoucherManualConfirmationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it may only be used while the
     * view exists.
     */
    private val binding get() = _binding!!
    private val viewModel: VoucherManualConfirmationViewModel by viewModels()
    /**
     * Scoped to the host activity, so other screens in the same activity can react to the success
     * event.
     */
    private val sharedExchangeViewModel : SharedVoucherExchangeViewModel by activityViewModels()
    companion object{
        // Stores the id under "voucherId", the key onClick reads back; without this factory,
        // getInt would return 0.
        fun newInstance(voucherId: Int): VoucherManualConfirmationFragment {
            val fragment = VoucherManualConfirmationFragment()
            val arguments = Bundle()
            arguments.putInt("voucherId", voucherId)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVoucherManualConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupBtnOnClick()
        setupEvents()
    }

    fun setupBtnOnClick() {
        binding.btnConfirm.setOnClickListener(SafeClickListener(this))
    }

    fun setupEvents() {
        setupLoadingEvent()
        setupErrorEvent()
        setupExchangedEvent()
    }

    fun setupLoadingEvent() {
        viewModel.isLoading.observe(viewLifecycleOwner, EventObserver {
            // Disabling the button while loading stops a second exchange from starting while one
            // is pending.
            binding.btnConfirm.isEnabled = !it
            binding.pbVoucherExchangeLoading.visibility = if (it) View.VISIBLE else View.GONE
        })
    }

    fun setupErrorEvent() {
        viewModel.hasError.observe(viewLifecycleOwner, EventObserver {
            // INVISIBLE rather than GONE keeps the error text's space in the layout, so the views
            // around it do not shift.
            binding.tvVoucherExchangeError.visibility = if (it) View.VISIBLE else View.INVISIBLE
        })
    }

    fun setupExchangedEvent(){
        viewModel.exchanged.observe(viewLifecycleOwner, EventObserver {
            sharedExchangeViewModel.triggerExchangeSuccessfulAndCloseEvent()
        })
    }

    override fun onPause() {
        super.onPause()
        binding.pinCodesConfirmation.toggleKeyboard()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding on to the destroyed view
        // hierarchy.
        _binding = null
    }

    override fun onClick(view: View) {
        // Read at click time from the arguments, which survive fragment recreation.
        val voucherId = requireArguments().getInt("voucherId")
        val enteredPincode = binding.pinCodesConfirmation.getEnteredCode()
        viewModel.doExchangeOnVoucher(voucherId, enteredPincode)
    }
}
