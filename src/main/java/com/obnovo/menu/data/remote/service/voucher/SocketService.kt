/*
 * Contract for attaching one event listener per user and detaching it.
 */
package com.obnovo.menu.data.remote.service.voucher

interface SocketService {
    fun startListening(userId: String, listener: (SocketEvent) -> Unit)
    fun stopListening()

    companion object
}
