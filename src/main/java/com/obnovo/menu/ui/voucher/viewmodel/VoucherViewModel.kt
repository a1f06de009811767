/*
 * Holds the state for the voucher screens: a list of the latest vouchers, a paged list of all
 * other vouchers, and the user's own vouchers split by status. Repository flows are collected in
 * viewModelScope, and each emission is written into LiveData that the UI observes. The empty-state
 * flags are derived from those lists with Transformations.map. The init fetches skip work when
 * data is already present. doRefresh reloads the latest and user lists, but for the paged list it
 * only posts a refresh event for the UI to act on.
 */
package com.obnovo.menu.ui.voucher.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.obnovo.menu.data.repository.UserRepositoryImpl
import com.obnovo.menu.data.repository.VoucherRepository
import com.obnovo.menu.data.repository.VoucherRepositoryImpl
import com.obnovo.menu.model.voucher.Voucher
import com.obnovo.menu.ui.voucher.status.VouchersOfUserUiStatus
import com.obnovo.menu.utils.livedata.Event

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * With no argument, a VoucherRepositoryImpl is created, so callers may inject another
 * VoucherRepository instead.
 */
class VoucherViewModel(private val voucherRepository: VoucherRepository = VoucherRepositoryImpl()) :
    ViewModel() {

    companion object {

    }

    val verified = MutableLiveData<Boolean>()

    /**
     * Starts at -1 until cacheVoucherId posts a real id.
     */
    private val _cachedVoucherId = MutableLiveData(-1)
    val cachedVoucherId: LiveData<Int> get() = _cachedVoucherId
    private val _currentPositionOfPager = MutableLiveData(0)
    val currentPositionOfPager: LiveData<Int>
        get() = _currentPositionOfPager

    // vouchers for all
    private val _latestVouchers = MutableLiveData<List<Voucher>>()
    val latestVouchers: LiveData<List<Voucher>> get() = _latestVouchers
    /**
     * This must stay below _latestVouchers, because property initializers run in order and the
     * source would still be null here.
     */
    private val _hasEmptyOnLatestVouchers = getEmptyStateFromLiveData(_latestVouchers)
    val hasEmptyStateOnLatestVouchers: LiveData<Boolean> get() = _hasEmptyOnLatestVouchers

    private val _vouchersOfAllExceptLatest = MutableLiveData<PagingData<Voucher>>()
    val vouchersOfAllExceptLatest: LiveData<PagingData<Voucher>>
        get() = _vouchersOfAllExceptLatest
    /**
     * PagingData does not expose its size, so this flag is set from the item count the UI reports
     * through setupVouchersOfAllVisibilityByItemCount.
     */
    private val _hasEmptyOnVouchersOfAll = MutableLiveData(false)
    val hasEmptyStateOnVouchersOfAll: LiveData<Boolean> get() = _hasEmptyOnVouchersOfAll

    private val _canRefreshVouchersOfAllExceptLatest = MutableLiveData<Event<Boolean>>()
    // emits a new event every time paging data is posted
    private val _hasRefreshed = Transformations.map(_vouchersOfAllExceptLatest) {
        Event(true)
    }
    /**
     * Each refresh request is a new Event, so a repeated request still reaches observers as a
     * distinct value.
     */
    val canRefreshVouchersOfAllExceptLatest: LiveData<Event<Boolean>> get() = _canRefreshVouchersOfAllExceptLatest
    val hasRefreshed: LiveData<Event<Boolean>> get() = _hasRefreshed

    // vouchers of user
    private val vouchersOfUser = MutableLiveData<List<Voucher>>()
    private val _emptyStateOnVouchersOfUser = getEmptyStateFromLiveData(vouchersOfUser)
    val hasEmptyStateOnVouchersOfUser: LiveData<Boolean> get() = _emptyStateOnVouchersOfUser
    private val usable = MutableLiveData<List<Voucher>>()
    private val exchanged = MutableLiveData<List<Voucher>>()
    private val expired = MutableLiveData<List<Voucher>>()

    fun <T> getEmptyStateFromLiveData(data: LiveData<List<T>>): LiveData<Boolean> =
        Transformations.map(data) {
            // A null list and an empty list both count as empty.
            it.isNullOrEmpty()
        }

    fun runUserPhoneNumberChecking() {
        UserRepositoryImpl.runUserPhoneNumberCheck {
            // True only when the callback value is non-null and equals 0; null or any other number
            // gives false.
            verified.value = (it != null) && (it == 0)
        }
    }

    fun cacheVoucherId(id: Int) {
        // postValue applies later on the main thread, so reading cachedVoucherId right after this
        // call may still return the old id.
        _cachedVoucherId.postValue(id)
    }

    fun updatePagerSelected(position: Int) {
        // Skipping an identical position keeps observers from firing again for a selection that
        // did not change.
        if (_currentPositionOfPager.value == position) return
        _currentPositionOfPager.value = position
    }

    // init

    fun fetchVouchersOnInit() {
        fetchVouchersOfAllOnInit()
        fetchVouchersOfUserOnInit()
    }

    // for vouchers of all
    fun fetchVouchersOfAllOnInit() {
        fetchLatestVouchersOnInit()
        fetchVouchersWithoutLatestOnInit()
    }

    /**
     * The paged list is not fetched again here; refreshVouchersWithoutLatest only signals the UI
     * to refresh its own paging.
     */
    fun doRefresh() {
        fetchLatestVouchers()
        refreshVouchersWithoutLatest()
        fetchVouchersOfUser()
    }

    // for latest vouchers
    fun fetchLatestVouchersOnInit() {
        // Any non-null value counts as loaded, so an empty list from an earlier fetch is not
        // fetched again.
        if (_latestVouchers.value != null) return
        fetchLatestVouchers()
    }

    fun fetchLatestVouchers() {
        viewModelScope.launch {
            // setValue is safe here because viewModelScope dispatches on the main thread; each
            // emission replaces the previous list.
            voucherRepository.fetchLatestVouchers().collectLatest {
                _latestVouchers.value = it
            }
        }
    }

    // for vouchers without latest
    fun fetchVouchersWithoutLatestOnInit() {
        if (_vouchersOfAllExceptLatest.value != null) return
        fetchVouchersWithoutLatest()
    }

    fun fetchVouchersWithoutLatest() {
        viewModelScope.launch {
            // cachedIn(this) ties the paging cache to this launched coroutine, so collectors share
            // pages instead of reloading them.
            voucherRepository.fetchVouchersInPaging()
                .cachedIn(this)
                .collectLatest {
                    // Each post also produces a new Event(true) on hasRefreshed through the map
                    // above.
                    _vouchersOfAllExceptLatest.postValue(it)
                }
        }
    }

    fun refreshVouchersWithoutLatest() {
        _canRefreshVouchersOfAllExceptLatest.postValue(Event(true))
    }

    // for user's vouchers
    fun fetchVouchersOfUserOnInit() {
        // Unlike the latest vouchers, an empty user list is fetched again.
        if (vouchersOfUser.value.isNullOrEmpty()) {
            fetchVouchersOfUser()
        }
    }

    fun fetchVouchersOfUser() {
        viewModelScope.launch {
            voucherRepository.fetchVouchersOfUser()
                .collect {
                    vouchersOfUser.postValue(it)
                    // The raw list and the three status buckets are posted from the same emission,
                    // so they stay consistent.
                    setupVouchersOfUser(it)
                }
        }
    }

    private fun setupVouchersOfUser(vouchers: List<Voucher>?) {
        val fetchedTemp = arrayListOf<Voucher>()
        val exchangedTemp = arrayListOf<Voucher>()
        val expiredTemp = arrayListOf<Voucher>()

        // A null list leaves all three buckets empty; any status other than "fetched" or
        // "exchanged" falls into the expired bucket.
        vouchers?.let { list ->
            list.forEach { voucher ->
                when (voucher?.statusToUser) {
                    "fetched" -> voucher.let { fetchedTemp.add(it) }
                    "exchanged" -> voucher.let { exchangedTemp.add(it) }
                    else -> voucher.let { expiredTemp.add(it) }
                }
            }
        }

        setUpLiveDataForVouchersOfUser(
            fetchedTemp,
            exchangedTemp,
            expiredTemp
        )
    }

    fun setUpLiveDataForVouchersOfUser(
        usableList: List<Voucher>,
        exchangedList: List<Voucher>,
        expiredList: List<Voucher>
    ) {
        // The "fetched" vouchers are the ones exposed as USABLE.
        usable.postValue(usableList)
        exchanged.postValue(exchangedList)
        expired.postValue(expiredList)
    }

    fun setupVouchersOfAllVisibilityByItemCount(count: Int) {
        // For example, a count of 0 sets the flag to true, and a count of 3 sets it to false.
        _hasEmptyOnVouchersOfAll.value = count == 0
    }

    fun getVouchersOfUserByStatus(status: VouchersOfUserUiStatus): LiveData<List<Voucher>> {
        return when (status) {
            VouchersOfUserUiStatus.USABLE -> usable
            VouchersOfUserUiStatus.EXCHANGED -> exchanged
            VouchersOfUserUiStatus.EXPIRED -> expired
        }
    }

    /**
     * Each call builds a new mapped LiveData, so a caller should keep one instance rather than
     * calling this on every bind.
     */
    fun hasEmptyStateOnVouchersOfUserFromStatus(status: VouchersOfUserUiStatus): LiveData<Boolean> {
        return getVouchersOfUserByStatus(status).let {
            getEmptyStateFromLiveData(it)
        }
    }
}
