/*
 * Declares voucher operations as suspend functions that return Kotlin Flows. They cover exchange
 * socket events, voucher fetch and exchange checks, voucher details, the user's vouchers, and
 * paged voucher lists through Paging's PagingData.
 */
package com.obnovo.menu.data.repository

import androidx.paging.PagingData
import com.obnovo.menu.data.remote.service.voucher.SocketEvent
import com.obnovo.menu.model.voucher.Voucher
import kotlinx.coroutines.flow.Flow

interface VoucherRepository {
  /**
   * The empty companion object lets extension functions be declared on
   * VoucherRepository.Companion.
   */
  companion object {}

  suspend fun startListeningExchangeEvent(voucherId: String): Flow<SocketEvent>

  suspend fun doFetchOnVoucherById(voucherId: Int): Flow<Boolean>

  suspend fun doExchangeOnVoucherByIdAndCode(
    voucherId: Int,
    verifyCode: String
  ): Flow<Boolean>

  suspend fun fetchDetailOfVoucherById(voucherId: Int): Flow<Voucher>

  suspend fun fetchVouchersOfUser(): Flow<List<Voucher>>

  suspend fun fetchShopVouchersByShopId(shopId: String): Flow<PagingData<Voucher>>

  suspend fun fetchLatestVouchers(): Flow<List<Voucher>>

  suspend fun fetchVouchersInPaging(): Flow<PagingData<Voucher>>
}
