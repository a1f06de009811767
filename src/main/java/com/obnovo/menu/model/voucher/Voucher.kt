package com.obnovo.menu.model.voucher

import com.obnovo.menu.model.user.ShopUser

/**
 * One voucher as the voucher cloud functions return it (see MenuParseHelper.getVoucher).
 * statusToUser is the current user's state for it ("notFetch", "fetched", "exchanged", ...); it
 * comes from the outer response of the user and detail calls, not from the voucher map.
 * All values are constructor properties, so equals and hashCode cover every field.
 */
data class Voucher(
    var id: Int = 0,
    var title: String = "",
    var item: String = "",
    var description: String = "",
    var publishDateTime: String = "",
    var startDateTime: String = "",
    var endDateTime: String = "",
    var shopUserId: String = "",
    var voucherCount: Int = 0,
    var thumbnailUrl: String = "",
    var coverUrl: String = "",
    var countLimited: Int = 0,
    var exchangedCount: Int = 0,
    var status: String = "",
    var statusToUser: String = "",
    var shopUser: ShopUser? = null
)
