/*
 * Holds a paged list of a shop's vouchers for the UI. The repository's paging flow is cached and
 * collected in the view-model scope, and each emitted PagingData is posted to a private
 * MutableLiveData that observers read through the read-only property. The on-init entry point
 * loads only while nothing has been posted yet.
 */
package com.obnovo.menu.ui.voucher.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.obnovo.menu.data.repository.VoucherRepository
import com.obnovo.menu.data.repository.VoucherRepositoryImpl
import com.obnovo.menu.model.voucher.Voucher

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class VouchersOfShopViewModel constructor(
    val voucherRepository: VoucherRepository = VoucherRepositoryImpl()
) : ViewModel() {

    val voucherDataOfShop: LiveData<PagingData<Voucher>>
        get() = _voucherDataOfShop

    private val _voucherDataOfShop = MutableLiveData<PagingData<Voucher>>()

    fun fetchVouchersOfShopOnInit(shopId: String) {
        // A value already posted means an earlier load has finished, so a re-created screen keeps
        // it instead of restarting paging.
        if (_voucherDataOfShop.value != null) {
            return
        } else {
            fetchVouchersOfShop(shopId)
        }
    }

    fun fetchVouchersOfShop(shopId: String) {
        viewModelScope.launch {
            // cachedIn(this) keeps loaded pages for the life of this launched coroutine, and
            // postValue allows the update from any thread.
            voucherRepository.fetchShopVouchersByShopId(shopId).cachedIn(this)
                .collectLatest { data ->
                    _voucherDataOfShop.postValue(data)
                }
        }
    }
}
