/*
 * Calls Parse cloud functions for vouchers and turns their list-of-map responses into Voucher
 * objects. Each fetch builds a small parameter map and calls one function. Any exception is caught
 * and replaced by an empty list or a default Voucher, and the raw response then goes to a parser.
 * Plain lists are mapped entry by entry through MenuParseHelper's getVoucher. User and detail
 * responses are wrappers holding a "voucher" map and a "status" string, and that string is copied
 * into statusToUser. The exchange and fetch actions report only success or failure as a Boolean.
 */
package com.obnovo.menu.data.remote.service.voucher

import com.obnovo.menu.data.remote.parse.MenuParseHelper
import com.obnovo.menu.model.voucher.Voucher
import com.parse.coroutines.callCloudFunction

object VoucherServiceImpl : VoucherService {

    override suspend fun fetchVouchers(limit: Int, skip: Int): List<Voucher> {
        val params = mapOf("limit" to limit, "skip" to skip)
        // Any exception ends the method with an empty list, the same result a null or empty
        // response gives.
        val vouchersResp: List<Map<String, Any>>? = try {
            callCloudFunction("vouchers", params)
        } catch (e: Exception) {
            return listOf()
        }
        return getVouchersFromResp(vouchersResp)
    }

    override suspend fun fetchShopVouchersByShopId(shopId: String, limit: Int, skip: Int): List<Voucher> {
        val params = mapOf("shopId" to shopId, "limit" to limit, "skip" to skip)
        val vouchersResp: List<Map<String, Any>>? = try {
            callCloudFunction("vouchersByShopId", params)
        } catch (e: Exception) {
            return listOf()
        }

        return getVouchersFromResp(vouchersResp)
    }

    fun getVouchersFromResp(vouchersResp: List<Map<String, Any>>?): List<Voucher> {
        val vouchers = arrayListOf<Voucher> ()
        // A null response is treated as an empty list, so the result is empty rather than an
        // error.
        val vouchersData: List<Map<String, Any>> = vouchersResp ?: listOf()
        for (d in vouchersData) {
            vouchers.add(getVoucherFromVoucherData(d))
        }
        return vouchers
    }

    override suspend fun fetchVouchersOfUser(): List<Voucher> {
        val vouchersResp: List<Map<String, Any>>? = try {
            val params = MenuParseHelper.getNoParameter()
            callCloudFunction("userVouchers", params)
        } catch (e: Exception) {
            return listOf()
        }

        return getVouchersFromUserResp(vouchersResp)
    }

    fun getVouchersFromUserResp(vouchersResp: List<Map<String, Any>>?): List<Voucher> {
        val vouchers = arrayListOf<Voucher> ()
        val vouchersWithStatusData: List<Map<String, Any>> = vouchersResp ?: listOf()
        // Each element is a wrapper: the voucher sits under its "voucher" key, with the user's
        // status beside it.
        for (d in vouchersWithStatusData) {
            vouchers.add(getVoucherFromStatusResp(d))
        }
        return vouchers
    }

    override suspend fun fetchDetailOfVoucher(voucherId: Int): Voucher {
        val params = mapOf("voucherId" to voucherId)
        val voucherDetailResp: Map<String, Any>? = try {
            callCloudFunction("voucherDetail", params)
        } catch (e: Exception) {
            // On failure a default-constructed Voucher is returned instead of null.
            return Voucher()
        }

        return getVoucherFromStatusResp(voucherDetailResp)
    }

    fun getVoucherFromStatusResp(voucherStatusResp: Map<String, Any>?): Voucher {
        return getVoucherWithStatusToUser(getVoucherDataFromStatusResp(voucherStatusResp), voucherStatusResp)
    }

    fun getVoucherDataFromStatusResp(voucherStatusResp: Map<String, Any>?): Map<String, Any> {
        // The cast is to a non-null Map, so a missing value or one that is not a Map makes this
        // throw at run time.
        return with(MenuParseHelper) { voucherStatusResp.getValueByKey<Any>("voucher") } as Map<String, Any>
    }

    fun getVoucherWithStatusToUser(voucherData: Map<String, Any>, voucherStatusResp: Map<String, Any>?): Voucher {
        val voucher = getVoucherFromVoucherData(voucherData)
        // The status is read from the outer wrapper, not from the inner voucher map.
        voucher.statusToUser = getStatusToUserFromStatusResp(voucherStatusResp)
        return voucher
    }

    fun getVoucherFromVoucherData(voucherData: Map<String, Any>?): Voucher {
        return with(MenuParseHelper) { voucherData.getVoucher() }
    }

    fun getStatusToUserFromStatusResp(statusResp: Map<String, Any>?): String {
        return with(MenuParseHelper) { statusResp.getStringValueByKey("status") }
    }

    override suspend fun doExchangeOnVoucher(voucherId: Int, confirmCode: String): Boolean {
        val params = mapOf("voucherId" to voucherId, "confirmCode" to confirmCode)
        return try {
            // The returned value is ignored; only whether the call throws decides the Boolean.
            callCloudFunction<Any?>("exchangeVoucher", params)
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun doFetchOnVoucher(voucherId: Int): Boolean {
        val params = mapOf("voucherId" to voucherId)
        return try {
            // As with exchange, success means only that the cloud call did not throw.
            callCloudFunction<Any?>("fetchVoucher", params)
            true
        } catch (e: Exception) {
            false
        }
    }
}
