/*
 * Maps a list position to optional navigation directions for voucher items.
 */
package com.obnovo.menu.ui.voucher

import androidx.navigation.NavDirections

fun interface VoucherItemEvent {
    fun getNavDirection(position: Int): NavDirections?
}
