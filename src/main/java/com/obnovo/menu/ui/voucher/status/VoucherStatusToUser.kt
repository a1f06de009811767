/*
 * Singleton object in the voucher status package that declares no members.
 */
package com.obnovo.menu.ui.voucher.status

object VoucherStatusToUser{

}
