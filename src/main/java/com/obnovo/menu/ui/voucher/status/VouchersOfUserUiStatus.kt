/*
 * The three states shown for a user's voucher: usable, exchanged or expired.
 */
package com.obnovo.menu.ui.voucher.status

enum class VouchersOfUserUiStatus{
    USABLE,
    EXCHANGED,
    EXPIRED
}
