/*
 * Loads vouchers page by page for the Paging library, with integer offsets as keys. Each load
 * starts at the given key, or at basePosition on the first load, and calls voucherFetcher with the
 * page size and offset on the supplied dispatcher. Any exception becomes an error result.
 */
package com.obnovo.menu.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.obnovo.menu.model.voucher.Voucher
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class VoucherPagingSource(
    val dispatcher: CoroutineContext,
    val basePosition: Int,
    val voucherFetcher: suspend (Int, Int) -> List<Voucher>
) : PagingSource<Int, Voucher>() {

    override fun getRefreshKey(state: PagingState<Int, Voucher>) = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Voucher> {
        return try {
            val position = params.key ?: basePosition
            withContext(dispatcher) {
                val data = voucherFetcher(params.loadSize, position)
                // Offset 20 with loadSize 10 gives next key 30, while an empty page ends
                // appending; prevKey is always null, so pages only go forward.
                val nextKey = if (data.isEmpty()) null else position + params.loadSize
                LoadResult.Page(
                    data = data,
                    prevKey = null,
                    nextKey = nextKey
                )
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
