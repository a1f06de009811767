/*
 * JSON field names read from each voucher exchange socket payload.
 */
package com.obnovo.menu.data.remote.service.voucher

const val RESPONSE_CODE: String = "code"
const val RESPONSE_USER_ID: String = "userId"
const val RESPONSE_VOUCHER_ID: String = "voucherId"
