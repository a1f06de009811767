/*
 * Handles entry of a received SMS code: it stores the phone number, sends the typed code to the
 * repository and publishes the match result. isClickable, isMatch and isResend are exposed as
 * mutable LiveData. updatePhoneNumber must run before resendSmsVerification, or reading the
 * lateinit phoneNumber throws UninitializedPropertyAccessException.
 */
package com.obnovo.menu.ui.voucher.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obnovo.menu.data.repository.RepositoryCallbackListener
import com.obnovo.menu.data.repository.SmsVerificationRepository
import com.obnovo.menu.data.repository.SmsVerificationRepositoryImpl

class VoucherVerifyReceivedSmsCodeViewModel : ViewModel() {
    lateinit var phoneNumber: String
        private set

    val isMatch = MutableLiveData<Boolean>()
    val isClickable = MutableLiveData(false)
    val isResend = MutableLiveData(false)

    private val smsVerificationRepository: SmsVerificationRepository = SmsVerificationRepositoryImpl()

    fun updatePhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    fun loadVerificationCode(code: String) {
        // The button is disabled while verification is pending, which blocks repeated submissions.
        isClickable.value = false
        smsVerificationRepository.verifySmsCode(code, RepositoryCallbackListener { isSuccess ->
            isSuccess!!
            // A failed check re-enables the button so the user can try again, while a match leaves
            // it disabled.
            isClickable.postValue(!isSuccess)
            isMatch.value = isSuccess
        })
    }

    fun resendSmsVerification() {
        smsVerificationRepository.sendPhoneNumber(phoneNumber)
        // Resend stays off after each send until enableResend turns it on again.
        isResend.value = false
    }

    fun enableResend() {
        isResend.value = true
    }

    fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Any non-empty input enables the button, without checking the code's length.
        isClickable.value = s.isNotEmpty()
    }

    companion object
}
