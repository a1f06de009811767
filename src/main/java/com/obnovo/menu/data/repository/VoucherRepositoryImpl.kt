/*
 * Adapts the voucher and socket services into coroutine flows. One-shot requests wrap a single
 * service call in a flow that emits once, paged lists share one Pager builder that takes a start
 * key and a fetch function, and socket events are bridged from a callback. Every flow runs
 * upstream on the injected dispatcher, which is Dispatchers.IO unless another is passed.
 */
package com.obnovo.menu.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.obnovo.menu.data.paging.VoucherPagingSource
import com.obnovo.menu.data.remote.service.voucher.SocketEvent
import com.obnovo.menu.data.remote.service.voucher.SocketService
import com.obnovo.menu.data.remote.service.voucher.SocketServiceImpl
import com.obnovo.menu.data.remote.service.voucher.VoucherService
import com.obnovo.menu.data.remote.service.voucher.VoucherServiceImpl
import com.obnovo.menu.model.voucher.Voucher
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class VoucherRepositoryImpl(
    val voucherService: VoucherService = VoucherServiceImpl,
    val socketService: SocketService = SocketServiceImpl,
    val dispatcher: CoroutineContext = Dispatchers.IO
) : VoucherRepository {

    override suspend fun fetchLatestVouchers(): Flow<List<Voucher>> {
        return flow<List<Voucher>> {
            // Each collection repeats the service call, and flowOn below runs it on the dispatcher
            // rather than in the collector's context.
            emit(voucherService.fetchVouchers(3, 0))
        }.flowOn(dispatcher)
    }

    override suspend fun fetchVouchersInPaging(): Flow<PagingData<Voucher>> {
        // Paging starts at key 3 here, whereas the shop list starts at 0. The lambda passes the
        // paging source's two integers straight to fetchVouchers.
        return getVoucherPagerByFetcher(basePosition = 3) { first, second ->
            voucherService.fetchVouchers(first, second)
        }
    }

    override suspend fun fetchVouchersOfUser(): Flow<List<Voucher>> {
        return flow<List<Voucher>> {
            emit(voucherService.fetchVouchersOfUser())
        }.flowOn(dispatcher)
    }

    override suspend fun fetchShopVouchersByShopId(shopId: String): Flow<PagingData<Voucher>> {
        return getVoucherPagerByFetcher(
            basePosition = 0,
            fetcher = { first, second ->
                voucherService.fetchShopVouchersByShopId(shopId, first, second)
            }
        )
    }

    /**
     * Builds a Pager with 40-item pages and a first load of 40, starting at basePosition. The
     * factory makes a new VoucherPagingSource each time the pager asks for one, for example after
     * invalidation, because a source is not reused. Each source gets the same dispatcher, base and
     * fetcher.
     */
    fun getVoucherPagerByFetcher(
        basePosition: Int,
        fetcher: suspend (Int, Int) -> List<Voucher>
    ): Flow<PagingData<Voucher>> {
        return Pager(
            config = PagingConfig(
                pageSize = 40,
                initialLoadSize = 40
            ),
            initialKey = basePosition,
            pagingSourceFactory = {
                VoucherPagingSource(dispatcher, basePosition, fetcher)
            }
        ).flow.flowOn(dispatcher)
    }

    override suspend fun fetchDetailOfVoucherById(voucherId: Int): Flow<Voucher> {
        return flow<Voucher> {
            emit(voucherService.fetchDetailOfVoucher(voucherId))
        }.flowOn(dispatcher)
    }

    override suspend fun doExchangeOnVoucherByIdAndCode(
        voucherId: Int,
        confirmCode: String
    ): Flow<Boolean> {
        return flow<Boolean> {
            emit(voucherService.doExchangeOnVoucher(voucherId, confirmCode))
        }.flowOn(dispatcher)
    }

    override suspend fun doFetchOnVoucherById(voucherId: Int): Flow<Boolean> {
        return flow<Boolean> {
            emit(voucherService.doFetchOnVoucher(voucherId))
        }.flowOn(dispatcher)
    }

    override suspend fun startListeningExchangeEvent(menuUserId: String): Flow<SocketEvent> {
        return callbackFlow {
            // trySendBlocking blocks the socket callback while the channel buffer is full, so
            // events wait instead of being dropped.
            socketService.startListening(menuUserId) { socketEvent ->
                trySendBlocking(socketEvent)
            }
            // Suspends until the collector cancels or the channel closes, then stops the socket
            // listener. callbackFlow requires this call.
            awaitClose { socketService.stopListening() }
        }.flowOn(dispatcher)
    }
}
