/*
 * Keeps one socket.io connection for the listening user and turns its callbacks into SocketEvent
 * values for a single listener. The connection uses only the websocket transport, reconnects
 * automatically and sends the user id as a query parameter. startListening creates the new socket
 * and disconnects the old one. It then stores the new socket, registers every handler and only
 * then connects, so events from the first connection reach the listener. Each handler reads only
 * the first callback argument.
 */
package com.obnovo.menu.data.remote.service.voucher

import com.obnovo.menu.utils.MenuUtil
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONException
import org.json.JSONObject

object SocketServiceImpl : SocketService {
    private var isProduction: Boolean = MenuUtil.isReleaseBuild()
    /**
     * Release builds use the fixed production endpoint and other builds use
     * BuildConfig.SOCKET_URL. The choice is made once, when the object is first initialized.
     */
    private var socketUrl = if (isProduction) {
        "https://ws.menutaiwan.com"
    } else {
        com.obnovo.menu.BuildConfig.SOCKET_URL
    }
    private var socket: Socket? = null

    override fun startListening(userId: String, listener: (SocketEvent) -> Unit) {
        val transport: Array<String> = arrayOf("websocket")
        val newSocket: Socket? = IO.socket(socketUrl,
            setupSocketOption(transport, String.format("userId=%s", userId)))
        // The previous socket is disconnected before the field is overwritten; after that the
        // field no longer points to it.
        stopListening()
        socket = newSocket
        newSocket?.apply {
            setupSocketEvents(this, listener)
            connect()
        }
    }

    override fun stopListening() {
        // This only disconnects; the disconnect handler removes the handlers when the reason is a
        // client or server disconnect.
        socket?.disconnect()
    }

    fun setupSocketOption(transport: Array<String>, query: String): IO.Options =
        IO.Options.builder()
            .setReconnection(true)
            .setTransports(transport)
            .setQuery(query)
            .build()

    fun setupSocketEvents(
        socket: Socket,
        listener: (SocketEvent) -> Unit
    ) {
        socket.on(Socket.EVENT_CONNECT) { _: Array<Any?> ->
            listener(SocketEvent.ConnectedEvent)
        }
        setupVoucherExchangeEvent(socket, listener)
        setupConnectErrorEvent(socket, listener)
        setupDisconnectEvent(socket, listener)
    }

    fun setupConnectErrorEvent(
        socket: Socket,
        listener: (SocketEvent) -> Unit
    ) {
        socket.on(Socket.EVENT_CONNECT_ERROR) { err: Array<Any> ->
            listener(inflateConnectErrorEvent(err))
        }
    }

    fun setupVoucherExchangeEvent(
        socket: Socket,
        listener: (SocketEvent) -> Unit
    ) {
        socket.on("VOUCHER_EXCHANGE") { args: Array<Any> ->
            listener(inflateExchangeOrErrorEvent(getBaseItem(args) as JSONObject))
        }
    }

    fun inflateExchangeOrErrorEvent(
        jo: JSONObject
    ): SocketEvent =
        try {
            SocketEvent.ExchangeEvent(
                jo.getInt(RESPONSE_CODE),
                jo.getString(RESPONSE_USER_ID),
                jo.getInt(RESPONSE_VOUCHER_ID)
            )
        } catch (e: JSONException) {
            SocketEvent.ConnectErrorEvent("Error on json parsing")
        }

    fun <T> getBaseItem(err: Array<T>): T =
        err[0]

    fun inflateConnectErrorEvent(err: Array<Any>): SocketEvent.ConnectErrorEvent =
        SocketEvent.ConnectErrorEvent(
            (getBaseItem(err) as? Exception)?.message ?: "Error on connection"
        )

    fun setupDisconnectEvent(
        socket: Socket,
        listener: (SocketEvent) -> Unit
    ) {
        socket.on(Socket.EVENT_DISCONNECT) { socketErr: Array<Any> ->
            if (getBaseItem(socketErr) == "io client disconnect"
                || getBaseItem(socketErr) == "io server disconnect") {
                socket.off() // Tell socket to stop listening
                listener(SocketEvent.DisconnectEvent)
            }
        }
    }
}
