/*
 * Builds a QR code from a shop, voucher and user, and turns exchange events from the repository
 * into results the UI can observe. buildQrCodeByData puts the IDs into a JSON object, renders its
 * text as an 800 by 800 bitmap and posts it to qrCode. startSocketEvent collects the repository's
 * event flow for a user inside viewModelScope, so collection ends when the ViewModel is cleared.
 * triggerUiByEventCode maps each event code either to the exchanged signal or to an
 * ExchangeErrorState on errorEvent.
 */
package com.obnovo.menu.ui.voucher.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnovo.menu.data.remote.service.voucher.SocketEvent
import com.obnovo.menu.data.repository.VoucherRepository
import com.obnovo.menu.data.repository.VoucherRepositoryImpl
import com.obnovo.menu.ui.voucher.status.ExchangeErrorState
import com.obnovo.menu.ui.voucher.status.VoucherExchangeEventCode
import com.obnovo.menu.utils.livedata.Event
import com.obnovo.menu.utils.livedata.invoke
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import kotlinx.coroutines.launch
import org.json.JSONObject

class VoucherQrCodeConfirmationViewModel(private val voucherRepository: VoucherRepository = VoucherRepositoryImpl()) : ViewModel() {
    private val _qrCode = MutableLiveData<Bitmap>()
    private val _exchanged = MutableLiveData<Event<Unit>>()

    private val _errorEvent = MutableLiveData<Event<ExchangeErrorState>>()

    val qrCode: LiveData<Bitmap>
        get() = _qrCode
    val exchanged: LiveData<Event<Unit>>
        get() = _exchanged

    val errorEvent: LiveData<Event<ExchangeErrorState>>
        get() = _errorEvent

    fun buildQrCodeByData(shopId: String, voucherId: Int, userId: String) {
        val jsonObject = generateJsonObject(shopId, voucherId, userId)
        val jsonString = jsonObject.toString()
        // If the encoder returns null, nothing is posted and qrCode keeps its previous bitmap;
        // postValue lets this run off the main thread.
        val bitmap = generateQrCode(jsonString) ?: return
        _qrCode.postValue(bitmap)
    }

    fun generateJsonObject(
        shopId: String,
        voucherId: Int,
        userId: String
    ): JSONObject {
        // The user ID goes under the key "menuUserId", and version is written as the number 1.0.
        return JSONObject()
            .put("shopId", shopId)
            .put("voucherId", voucherId)
            .put("menuUserId", userId)
            .put("version", 1.0)
    }

    fun generateQrCode(contents: String): Bitmap? {
        // Level M error correction with a margin of 0 means the encoder adds no quiet zone, so any
        // white border must come from the layout.
        val hintMap = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 0
        )
        return BarcodeEncoder().encodeBitmap(
            contents,
            BarcodeFormat.QR_CODE,
            800, 800, hintMap
        )
    }

    fun startSocketEvent(userId: String) {
        viewModelScope.launch {
            // Each call launches a separate collector on the same user's stream.
            voucherRepository.startListeningExchangeEvent(userId).collect { event ->
                when (event) {
                    is SocketEvent.ExchangeEvent -> triggerUiByEventCode(VoucherExchangeEventCode.findByValue(event.eventCode))
                    is SocketEvent.ConnectErrorEvent -> {
                        // Setting value directly works here because viewModelScope runs on the
                        // main dispatcher.
                        _errorEvent.value = Event(ExchangeErrorState.ConnectionError(event.message))
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * A null code, such as one findByValue could not match, falls through to OtherError.
     */
    fun triggerUiByEventCode(exchangeEvent: VoucherExchangeEventCode?) {
        when(exchangeEvent) {
            // Success is the only case that signals exchanged; every other case goes to
            // errorEvent.
            VoucherExchangeEventCode.Success -> _exchanged.invoke()
            VoucherExchangeEventCode.ExpiredVoucher -> _errorEvent.value = Event(ExchangeErrorState.ExpiredVoucher)
            VoucherExchangeEventCode.ExchangedAlready -> _errorEvent.value = Event(ExchangeErrorState.ExchangedAlready)
            else -> _errorEvent.value = Event(ExchangeErrorState.OtherError)
        }
    }

    companion object
}
