/*
 * Runs a manual exchange of a voucher with a code and reports the outcome through three one-shot
 * Event LiveData values. Loading is raised before the request and cleared by each result the
 * repository flow emits. exchanged is set only on success, so a failure leaves it untouched.
 */
package com.obnovo.menu.ui.voucher.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnovo.menu.data.repository.VoucherRepository
import com.obnovo.menu.data.repository.VoucherRepositoryImpl
import com.obnovo.menu.utils.livedata.Event
import kotlinx.coroutines.launch

class VoucherManualConfirmationViewModel(
    private val repository: VoucherRepository = VoucherRepositoryImpl()
) : ViewModel() {
    private var _hasError : MutableLiveData<Event<Boolean>> = MutableLiveData()
    private var _isLoading : MutableLiveData<Event<Boolean>> = MutableLiveData()
    private val _exchanged : MutableLiveData<Event<Boolean>> = MutableLiveData()

    val hasError: LiveData<Event<Boolean>>
        get() = _hasError
    val isLoading: LiveData<Event<Boolean>>
        get() = _isLoading
    val exchanged: LiveData<Event<Boolean>>
        get() = _exchanged

    fun doExchangeOnVoucher(voucherId: Int, code: String) {
        _isLoading.value = Event(true)
        viewModelScope.launch {
            // A true result gives isLoading false, hasError false and exchanged true. A false
            // result gives isLoading false and hasError true, and posts nothing to exchanged.
            repository.doExchangeOnVoucherByIdAndCode(voucherId, code).collect {
                _isLoading.value = Event(false)
                _hasError.value = Event(!it)
                if (!it) return@collect
                _exchanged.value = Event(true)
            }
        }
    }
}
