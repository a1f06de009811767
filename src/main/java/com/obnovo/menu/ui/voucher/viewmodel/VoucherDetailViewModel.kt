/*
 * Holds the state of a voucher detail screen: the voucher for voucherId is collected from a
 * repository flow and published through LiveData along with its status and shop id. One-shot Event
 * values tell the view about fetch success, errors, refresh requests and sharing. voucherId must
 * be set before queryVoucherDetail or doFetchOnVoucher is called. A successful fetch runs the
 * detail query again so the shown status updates.
 */
package com.obnovo.menu.ui.voucher.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnovo.menu.data.repository.UserRepository
import com.obnovo.menu.data.repository.UserRepositoryImpl
import com.obnovo.menu.data.repository.VoucherRepository
import com.obnovo.menu.data.repository.VoucherRepositoryImpl
import com.obnovo.menu.model.voucher.Voucher
import com.obnovo.menu.utils.livedata.Event
import com.obnovo.menu.utils.livedata.invoke
import kotlinx.coroutines.launch

class VoucherDetailViewModel(
    private val repository: VoucherRepository = VoucherRepositoryImpl(),
    private val userRepository: UserRepository = UserRepositoryImpl
) : ViewModel() {

    /**
     * Defaults to 0 and is read by queryVoucherDetail and fetchOnVoucher, so it must be assigned
     * first.
     */
    var voucherId: Int = 0
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(true)
    private var _voucher: MutableLiveData<Voucher> = MutableLiveData()
    private val _menuShopId: MutableLiveData<String> = MutableLiveData()
    /**
     * Starts as "invalid" until the first voucher arrives, and isValidStatusToUser returns false
     * for that value.
     */
    val statusToUser: MutableLiveData<String> = MutableLiveData("invalid")
    private val _voucherFetchedEvent: MutableLiveData<Event<Boolean>> = MutableLiveData()
    private val _voucherErrorEvent: MutableLiveData<Event<Boolean>> = MutableLiveData()
    private val _voucherDataRefreshEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val _voucherSharingEvent: MutableLiveData<Event<Voucher>> = MutableLiveData()

    val voucher: LiveData<Voucher>
        get() = _voucher
    val menuShopId: LiveData<String>
        get() = _menuShopId
    val voucherFetchedEvent: LiveData<Event<Boolean>>
        get() = _voucherFetchedEvent
    val voucherErrorEvent: LiveData<Event<Boolean>>
        get() = _voucherErrorEvent
    val voucherDataRefreshEvent: LiveData<Event<Unit>>
        get() = _voucherDataRefreshEvent
    val voucherSharingEvent: LiveData<Event<Voucher>>
        get() = _voucherSharingEvent

    fun queryVoucherDetail() {
        isLoading.value = true
        viewModelScope.launch {
            queryVoucher(voucherId)
        }
    }

    /**
     * Each emission clears loading and publishes the voucher and its status. The shop id is
     * published only when shopUser is non-null and its id is not blank; otherwise any earlier shop
     * id stays in place.
     */
    suspend fun queryVoucher(voucherId: Int) {
        repository.fetchDetailOfVoucherById(voucherId).collect {
            isLoading.value = false
            _voucher.value = it
            statusToUser.value = it.statusToUser
            // return@collect skips only the rest of this emission; collection of later values
            // continues.
            val shop = it.shopUser ?: return@collect
            shop.menuShopId.run {
                // a blank shop id is not published
                if (this.isNullOrBlank()) return@collect
                _menuShopId.value = this
            }
        }
    }

    fun doFetchOnVoucher() {
        isLoading.value = true
        viewModelScope.launch {
            fetchOnVoucher()
        }
    }


    /**
     * A false result clears loading and raises the error event. A true result raises the fetched
     * event and re-queries the detail, which sets isLoading back to true until the refreshed
     * voucher arrives.
     */
    suspend fun fetchOnVoucher() {
        repository.doFetchOnVoucherById(voucherId).collect {
            if (!it) {
                isLoading.value = false
                triggerErrorEvent()
            } else {
                _voucherFetchedEvent.value = Event(true)
                queryVoucherDetail()
            }
        }
    }

    fun triggerErrorEvent() {
        _voucherErrorEvent.value = Event(true)
    }

    fun invokeDataRefreshEvent() {
        _voucherDataRefreshEvent.invoke()
    }

    /**
     * Does nothing while no voucher has been loaded.
     */
    fun triggerSharingEvent() {
        _voucher.value?.run {
            _voucherSharingEvent.value = Event(this)
        }
    }

    /**
     * Returns an empty string when no user is stored, so callers must test for blank rather than
     * null.
     */
    fun requireUserId() : String {
        val user = userRepository.getUser()
        return user?.uid ?: ""
    }

    /**
     * null and any other string, including the initial "invalid", give false.
     */
    fun isValidStatusToUser(status: String?) : Boolean {
        return when(status) {
            "notFetch" -> true
            "fetched" -> true
            else -> false
        }
    }

    fun isValidVoucherStatus(status: String?) : Boolean {
        return when (status) {
            "nearExpired" -> true
            "nearSoldout" -> true
            else -> false
        }
    }
}
