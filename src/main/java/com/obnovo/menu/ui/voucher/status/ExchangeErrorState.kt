/*
 * Closed set of ways a voucher exchange can fail; only the connection failure carries a message.
 */
package com.obnovo.menu.ui.voucher.status

sealed class ExchangeErrorState{
    object ExchangedAlready : ExchangeErrorState()
    object ExpiredVoucher : ExchangeErrorState()
    data class ConnectionError(val message : String) : ExchangeErrorState()
    object OtherError : ExchangeErrorState()

}
