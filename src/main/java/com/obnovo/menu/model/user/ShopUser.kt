package com.obnovo.menu.model.user

/**
 * The shop that offers a voucher, read from the voucher's "shopUser" map. menuShopId is the shop's
 * Restaurant id in the app, blank when the shop has none.
 */
data class ShopUser(
    var id: String = "",
    var name: String = "",
    var phoneNumber: String = "",
    var address: String = "",
    var menuShopId: String = ""
)
