/*
 * Verifies an SMS code for a phone number received through navigation arguments, showing a resend
 * countdown on the host VoucherActivity's toolbar. onViewCreated hands the number to the screen's
 * own view model, then wires the buttons and starts the timer. Confirm sends the typed code to the
 * view model, and its isMatch value either shows an error or runs the success path. On success it
 * clears the toolbar text, asks the activity-scoped VoucherViewModel to recheck the phone number,
 * and navigates based on its cachedVoucherId.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.obnovo.menu.R
import com.obnovo.menu.databinding.FragmentVoucherVerifyReceivedSmsCodeBinding
import com.obnovo.menu.ui.model.MenuUtils
import com.obnovo.menu.ui.voucher.VoucherActivity
import com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyReceivedSmsCodeViewModel
import com.obnovo.menu.ui.voucher.viewmodel.VoucherViewModel
import com.obnovo.menu.utils.navigateSafe
import com.obnovo.menu.utils.uihelper.SafeClickListener

class VoucherVerifyReceivedSmsCodeFragment : BaseVoucherFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentVoucherVerifyReceivedSmsCodeBinding? = null
    private val binding: FragmentVoucherVerifyReceivedSmsCodeBinding
        get() = _binding!!

    private val viewModel: VoucherVerifyReceivedSmsCodeViewModel by viewModels()
    /**
     * Scoped to the activity, so cachedVoucherId and the phone check are shared beyond this
     * fragment.
     */
    private val sharedVoucherViewModel: VoucherViewModel by activityViewModels()

    /**
     * Kept so resend can restart it and onDestroyView can cancel it.
     */
    private var resendSmsTimer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        _binding = FragmentVoucherVerifyReceivedSmsCodeBinding.inflate(layoutInflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.viewModel = viewModel
        setupData()
        setupViews()
    }

    fun setupData() {
        setupPhoneNumber()
    }

    fun setupPhoneNumber() {
        // Throws if the fragment was opened without arguments.
        val fragmentArgsBundle = requireArguments()
        val safeArgs: VoucherVerifyReceivedSmsCodeFragmentArgs = fragmentArgsBundle.let {
            VoucherVerifyReceivedSmsCodeFragmentArgs.fromBundle(
                it
            )
        }
        val phoneNUmber = safeArgs.argPhoneNumber

        viewModel.updatePhoneNumber(phoneNUmber)
    }

    fun setupViews() {
        setupChangePhoneNumberButton()
        setupConfirmButton()
        setupVerificationButton()
        setupCountdownTimer()
    }

    fun setupChangePhoneNumberButton() {
        binding.btnChangePhoneNumber.setOnClickListener(SafeClickListener {
            findNavController().popBackStack()
        })
    }

    fun setupConfirmButton() {
        binding.btnSmsCodeConfirm.setOnClickListener(SafeClickListener {
            onToggleConfirmBtn()
        })

        viewModel.isClickable.observe(viewLifecycleOwner, Observer {
            setConfirmBtnStatus(it)
        })
    }

    fun onToggleConfirmBtn() {
        // Throws if the input layout holds no EditText; the raw text is sent even when empty.
        val input = binding.tilSmsCodeInput.editText!!.text.toString()

        viewModel.loadVerificationCode(input)
    }

    private fun setConfirmBtnStatus(enabled: Boolean) {
        binding.btnSmsCodeConfirm.isEnabled = enabled
    }

    fun setupVerificationButton() {
        // A false result keeps the user here with an error; only true continues.
        viewModel.isMatch.observe(viewLifecycleOwner, Observer {
            if (!it) {
                binding.tilSmsCodeInput.error = getString(R.string.wrong_verification_code)

                return@Observer
            }

            onVerifySuccessful()
        })
    }

    fun onVerifySuccessful() {
        MenuUtils.hideKeyboard(requireActivity())

        cleanUpResendText()
        updatePhoneVerifyStatus()

        // A voucher id of -1 means no voucher was pending before verification
        sharedVoucherViewModel.cachedVoucherId.observe(viewLifecycleOwner, Observer {
            // For example, -1 opens the voucher page, while 42 opens the detail page for voucher
            // 42.
            val action: NavDirections = if (it == -1)
                VoucherVerifyReceivedSmsCodeFragmentDirections.navigateToVoucherPageAction() else
                    VoucherVerifyReceivedSmsCodeFragmentDirections.showVoucherDetailPageAfterVerifyAction(it)
            findNavController().navigateSafe(action)
        })
    }

    fun cleanUpResendText() {
        setResendTextOnToolbar("")
    }

    fun updatePhoneVerifyStatus() {
        sharedVoucherViewModel.runUserPhoneNumberChecking()
    }

    fun setupCountdownTimer() {
        // The extra 500 ms makes the first tick show 60 rather than 59. The ticks then run down to
        // 1, because once less than one interval remains, only onFinish is called.
        resendSmsTimer = object : CountDownTimer(60500L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {

                // While the fragment is not resumed, the timer keeps running but leaves the
                // toolbar text unchanged.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    return
                }

                val resendStringResId = R.string.sms_verification_resend_countdown
                // Integer division truncates, so 59999 ms shows as 59.
                val countdownTime = millisUntilFinished.toInt() / 1000
                val resendText = getString(resendStringResId, countdownTime)

                setResendTextOnToolbar(resendText)
            }

            override fun onFinish() {
                val resendStringResId = R.string.sms_verification_resend
                val tempText = getString(resendStringResId)

                setResendTextOnToolbar(tempText)
                // The toolbar button's enabled state follows viewModel.isResend, which is observed
                // in setupClickEventOnResend.
                viewModel.enableResend()
            }
        }

        resendSmsTimer!!.start()

        setupClickEventOnResend()
    }

    private fun setResendTextOnToolbar(s: String) {
        (requireActivity() as VoucherActivity).setResend(s)
    }

    /**
     * The listener lives on the activity's toolbar, not in this fragment's layout.
     */
    fun setupClickEventOnResend() {
        (requireActivity() as VoucherActivity).setResendOnClick(SafeClickListener { _ ->
            // The toolbar outlives this fragment's view; ignore clicks once the view is gone.
            if (_binding != null) {
                viewModel.resendSmsVerification()

                // Cancelling and starting again restores the full 60-second countdown.
                resetTimeOnCountdown()
            }
        })

        viewModel.isResend.observe(viewLifecycleOwner, Observer {
            (requireActivity() as VoucherActivity).setResendEnabled(it)
        })
    }

    fun resetTimeOnCountdown() {
        // Guards against a call made before setupCountdownTimer has created the timer.
        if (resendSmsTimer == null) {
            return
        }

        resendSmsTimer!!.cancel()
        resendSmsTimer!!.start()
    }

    override fun onDestroyView() {
        // Stops timer callbacks, which reach into the activity, from running after the view is
        // torn down.
        cancelCountdown()

        _binding = null

        super.onDestroyView()
    }

    fun cancelCountdown() {
        resendSmsTimer?.cancel()
    }

    /**
     * Blanks the toolbar title while this screen is shown.
     */
    override fun onToolbarModified() {
        (requireActivity() as VoucherActivity).setCustomTitle("")
    }

    companion object
}
