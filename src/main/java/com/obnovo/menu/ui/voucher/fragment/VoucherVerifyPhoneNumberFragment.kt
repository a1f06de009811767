/*
 * Collects a phone number and passes it on for SMS verification. The verify button is enabled only
 * while the view model's isClickable value is true. A click joins the shown country code with the
 * typed digits, hands the result to the view model and navigates with the same string as an
 * argument. The binding is valid only between onCreateView and onDestroyView.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.obnovo.menu.databinding.FragmentVoucherVerifyPhoneNumberBinding
import com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyPhoneNumberViewModel
import com.obnovo.menu.utils.navigateSafe
import com.obnovo.menu.utils.uihelper.SafeClickListener

class VoucherVerifyPhoneNumberFragment : BaseVoucherFragment(), View.OnClickListener {
    var _binding: FragmentVoucherVerifyPhoneNumberBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModels<VoucherVerifyPhoneNumberViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentVoucherVerifyPhoneNumberBinding.inflate(layoutInflater, container, false)
        // Ties data-bound LiveData in the layout to the view's lifecycle, so updates stop when the
        // view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = viewModel
        setupPhoneNumberKeyIn()
        setupVerifyBtn()
    }

    fun setupPhoneNumberKeyIn() {
        // Each emitted value directly sets the button's enabled state.
        viewModel.isClickable.observe(viewLifecycleOwner) { isClickable ->
            canEnableConfirmBtn(isClickable)
        }
    }

    fun canEnableConfirmBtn(isEnabled: Boolean) {
        binding.btnVerify.isEnabled = isEnabled
    }

    fun setupVerifyBtn() {
        binding.btnVerify.setOnClickListener(SafeClickListener(this))
    }

    override fun onClick(view: View) {
        // Joined with no separator, so a code "+1" and digits "5550100" give "+15550100".
        val phoneNumber = binding.tvCountryCode.text.toString() + binding.evPhoneNumber.text.toString()
        viewModel.sendPhoneNumber(phoneNumber)
        // Navigation does not wait for any result from sendPhoneNumber.
        navToSmsVerificationWithPhoneNumber(phoneNumber)
    }

    fun navToSmsVerificationWithPhoneNumber(phoneNumber: String) {
        val action = VoucherVerifyPhoneNumberFragmentDirections.sendPhoneNumberAction().apply {
            argPhoneNumber = phoneNumber
        }
        findNavController().navigateSafe(action)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references, since the fragment instance can outlive its view.
        _binding = null
    }
}
