/*
 * Relays voucher clicks from chat rows to observers of launchItemFromVoucher, and exposes only a
 * read-only LiveData.
 */
package com.obnovo.menu.ui.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class UserGroupChatViewModel: ViewModel() {

    private val _launchItemFromVoucher: MutableLiveData<Int> = MutableLiveData()
    val launchItemFromVoucher: LiveData<Int>
    get() = _launchItemFromVoucher

    fun clickItemWithVoucherId(voucherId: Int){
        // postValue may be called off the main thread. Observers get the value on the main thread,
        // and several posts before dispatch deliver only the last one.
        _launchItemFromVoucher.postValue(voucherId)
    }
}
