/*
 * App-level helpers: a build-flavor check, a system share sheet for a text message, and a
 * voucher's web link formatted from a string resource with the id inserted.
 */
package com.obnovo.menu.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.obnovo.menu.BuildConfig
import com.obnovo.menu.R

object MenuUtil {
    @JvmStatic
    fun isReleaseBuild(): Boolean = BuildConfig.FLAVOR == "release"

    @JvmStatic
    fun shareMessageOnSharesheet(message: String?, activity: Activity) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, message)
            type = "text/plain"
        }

        // The chooser shows the app picker every time instead of using a saved default app.
        val shareIntent = Intent.createChooser(sendIntent, null)
        activity.startActivity(shareIntent)
    }

    @JvmStatic
    fun getVoucherLinkById(voucherId: Int, context: Context): String = context.resources.getString(R.string.voucher_web_link_format, voucherId)
}
