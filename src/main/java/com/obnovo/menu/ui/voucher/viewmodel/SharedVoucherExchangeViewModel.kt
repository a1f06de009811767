package com.obnovo.menu.ui.voucher.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obnovo.menu.ui.voucher.status.ExchangeErrorState
import com.obnovo.menu.utils.livedata.Event
import com.obnovo.menu.utils.livedata.invoke

/**
 * Shared view model that passes voucher exchange results to its observers as LiveData events. The
 * success trigger and the error trigger each set their outcome event first and then the close
 * event, so an observer gets the outcome before the close. A close can also be triggered alone,
 * with no outcome.
 */
class SharedVoucherExchangeViewModel : ViewModel(){

    private val _voucherExchangeSuccessfulEvent = MutableLiveData<Event<Unit>>()
    val voucherExchangedSuccessfulEvent : LiveData<Event<Unit>> = _voucherExchangeSuccessfulEvent

    private val _closeEvent = MutableLiveData<Event<Unit>>()
    val closeEvent : LiveData<Event<Unit>> = _closeEvent

    private val _hasExchangeErrorState = MutableLiveData<Event<ExchangeErrorState>>()
    val hasExchangeErrorState : LiveData<Event<ExchangeErrorState>> = _hasExchangeErrorState


    fun triggerExchangeSuccessfulAndCloseEvent(){
        _voucherExchangeSuccessfulEvent()
        triggerCloseEvent()
    }

    fun triggerEventByErrorStateAndCloseEvent(errorState : ExchangeErrorState){
        // Setting value directly must happen on the main thread.
        _hasExchangeErrorState.value = Event(errorState)
        triggerCloseEvent()
    }

    fun triggerCloseEvent(){
        _closeEvent()
    }
}
