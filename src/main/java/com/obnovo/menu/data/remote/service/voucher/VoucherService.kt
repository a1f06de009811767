/*
 * Suspending voucher calls: paged lists (limit, skip) of all vouchers or of one shop's, the user's
 * vouchers, one voucher's detail, and two actions that return success flags.
 */
package com.obnovo.menu.data.remote.service.voucher

import com.obnovo.menu.model.voucher.Voucher

interface VoucherService {
    // Voucher
    suspend fun fetchVouchers(limit: Int, skip: Int): List<Voucher>
    suspend fun fetchVouchersOfUser(): List<Voucher>
    suspend fun fetchShopVouchersByShopId(shopId: String, limit: Int, skip: Int): List<Voucher>
    suspend fun fetchDetailOfVoucher(voucherId: Int): Voucher
    suspend fun doFetchOnVoucher(voucherObjectId: Int): Boolean
    suspend fun doExchangeOnVoucher(voucherId: Int, shopId: String): Boolean
}
