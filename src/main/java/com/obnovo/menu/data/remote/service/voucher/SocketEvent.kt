/*
 * Every outcome passed to a socket listener: connection, disconnection, connection or parse error,
 * or a voucher exchange.
 */
package com.obnovo.menu.data.remote.service.voucher

sealed class SocketEvent {
    object ConnectedEvent : SocketEvent()
    object DisconnectEvent : SocketEvent()
    data class ConnectErrorEvent(
        val message: String
    ) : SocketEvent()
    data class ExchangeEvent(
        val eventCode: Int,
        val userId: String,
        val voucherId: Int
    ) : SocketEvent()
}
