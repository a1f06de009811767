/*
 * Contract for sending a phone verification code and checking the code the user entered.
 */
package com.obnovo.menu.data.repository

interface SmsVerificationRepository {
  fun sendPhoneNumber(phoneNumber: String)

  fun verifySmsCode(code: String, listener: RepositoryCallbackListener<Boolean>)
}
