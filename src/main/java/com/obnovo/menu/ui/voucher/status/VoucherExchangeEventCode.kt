/*
 * Maps integer voucher exchange result codes to named entries, where zero is success and each
 * negative code is a distinct failure.
 */
package com.obnovo.menu.ui.voucher.status

enum class VoucherExchangeEventCode(private val code : Int) {
    Success(0),
    ErrorConfirmCode(-1),
    InvalidVoucher(-2),
    NoVoucherOwner(-3),
    VoucherNotExists(-4),
    ExceedVoucherCount(-5),
    ExpiredVoucher(-6),
    ExchangedAlready(-7),
    WrongShopOwner(-8);

    companion object{
        private val types = values().associateBy { it.code }
        /**
         * Returns null for any code with no matching entry.
         */
        fun findByValue(value : Int) = types[value]
    }
}
