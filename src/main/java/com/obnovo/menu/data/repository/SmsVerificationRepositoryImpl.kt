/*
 * Implements SMS verification by running Parse cloud functions in the background through
 * MenuParseHelper.
 */
package com.obnovo.menu.data.repository

import com.obnovo.menu.data.remote.parse.MenuParseHelper
import com.parse.FunctionCallback

class SmsVerificationRepositoryImpl : SmsVerificationRepository {
  override fun sendPhoneNumber(phoneNumber: String) {
    val param = hashMapOf("phoneNumber" to phoneNumber)
    // No callback is passed, so the caller never learns whether sending failed.
    MenuParseHelper.callFunctionInBackground<Any>("sendPhoneNumberVerificationCode", param)
  }

  override fun verifySmsCode(code: String, listener: RepositoryCallbackListener<Boolean>) {
    // Success is judged only by the absence of a ParseException; the returned map is ignored.
    val cloudCallback = FunctionCallback<HashMap<*, *>?> { _, parseException ->
      listener.onCallBack(parseException == null)
    }
    val param = hashMapOf("authCode" to code)
    MenuParseHelper.callFunctionInBackground("verifyPhoneNumber", param, cloudCallback)
  }
}
