/*
 * Enables the continue action only when the typed phone number has exactly maxPhoneNumberLength
 * characters, and passes the number to a new SmsVerificationRepositoryImpl to send it.
 */
package com.obnovo.menu.ui.voucher.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obnovo.menu.data.repository.SmsVerificationRepositoryImpl

class VoucherVerifyPhoneNumberViewModel : ViewModel() {
    private val _isClickable = MutableLiveData<Boolean>()
    val maxPhoneNumberLength = 9

    val isClickable: LiveData<Boolean>
        get() = _isClickable

    fun sendPhoneNumber(phoneNumber: String) {
        // A fresh repository is created on every send, and no result comes back to this ViewModel.
        val smsVerificationRepositoryImpl = SmsVerificationRepositoryImpl()
        smsVerificationRepositoryImpl.sendPhoneNumber(phoneNumber)
    }

    fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // With maxPhoneNumberLength set to 9, input of 8 or 10 characters gives false and 9 gives
        // true.
        val isNeedToEnableClick = s.length == maxPhoneNumberLength
        _isClickable.value = isNeedToEnableClick
    }

    companion object
}
