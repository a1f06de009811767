/*
 * Answers questions about the current Parse user and runs user-related Parse cloud functions,
 * turning their map responses into app models. Every read goes through the currentUser getter,
 * which asks ParseUser for the signed-in user on each access instead of caching it. Cloud calls
 * run in the background through MenuParseHelper, and their FunctionCallbacks parse the response
 * and hand the result to a RepositoryCallbackListener. Voucher sharing chains two cloud calls: the
 * voucher id is first resolved to its Parse id, and only then is the share sent.
 */
package com.obnovo.menu.data.repository

import com.obnovo.menu.data.remote.parse.MenuParseHelper
import com.obnovo.menu.model.chat.ShareableUserChat
import com.obnovo.menu.model.user.User
import com.obnovo.menu.ui.sharing.SharingData
import com.parse.FunctionCallback
import com.parse.ParseUser
import com.parse.facebook.ParseFacebookUtils

object UserRepositoryImpl : UserRepository {
  /**
   * With no signed-in user, this returns a User with default fields rather than null.
   */
  override fun getUser(): User {
    val parseUser = currentUser
    val user = User()
    parseUser?.let {
      user.uid = it.objectId
      user.displayName = it.username
      user.email = it.email
      user.emailVerified = getEmailVerified(it)
      user.onBoardingState = getOnBoardingStatusByParseUser(it)
    }
    return user
  }

  fun getEmailVerified(parseUser: ParseUser?): Boolean {
    return parseUser?.getBoolean("emailVerified") ?: false
  }

  /**
   * Requires a non-null user, because the !! throws on null.
   */
  fun getOnBoardingStatusByParseUser(parseUser: ParseUser?): Int =
    parseUser!!.getInt("onboardingState")

  override fun isLinkedToFacebook(): Boolean = ParseFacebookUtils.isLinked(currentUser)

  /**
   * Checks only that the key is present, not its value, and returns false when nobody is signed
   * in.
   */
  override fun hasFacebookId(): Boolean = currentUser?.containsKey("facebookId") ?: false

  override fun isEmailVerified(): Boolean = getEmailVerified(currentUser)

  private val currentUser: ParseUser?
    get() = ParseUser.getCurrentUser()

  fun runUserPhoneNumberCheck(
    listener: RepositoryCallbackListener<Int?>,
  ) {
    // The listener is called only when no exception is reported and the response map is non-null
    // and non-empty. Otherwise it is never called.
    val cloudCallback =
      FunctionCallback<Map<String, *>> { map, parseException ->
        if (!MenuParseHelper.withException(parseException)) {
          map?.takeIf { it.isNotEmpty() }?.also {
            listener.onCallBack(getPhoneNumberExistsState(it))
          }
        }
      }
    MenuParseHelper.callFunctionInBackground(
      "userPhoneNumberExists",
      MenuParseHelper.getNoParameter(),
      cloudCallback
    )
  }

  /**
   * The "exists" value must be an Int or absent, because any other type makes the cast fail.
   */
  fun getPhoneNumberExistsState(map: Map<String, *>?): Int? =
    with(MenuParseHelper) { map.getValueByKey<Any>("exists") } as Int?

  override fun <T> fetchShareableUserChats(listener: RepositoryCallbackListener<T>) {
    val cloudCallback = getCallbackOnLoadShareableUserChats(listener)
    MenuParseHelper.callFunctionInBackground(
      "getShareMessageGroupList",
      MenuParseHelper.getNoParameter(),
      cloudCallback
    )
  }

  // The onCallBack param data type : List<ShareableUserChat>
  fun <T> getCallbackOnLoadShareableUserChats(listener: RepositoryCallbackListener<T>) =
    FunctionCallback<Map<String, *>> { map, parseException ->
      if (MenuParseHelper.withException(parseException)) return@FunctionCallback
      // This is an unchecked cast, so the caller must use List<ShareableUserChat> as T. When an
      // exception is reported, the listener is not called.
      listener.onCallBack(getShareableUserChats(map) as T)
    }

  fun getShareableUserChats(
    map: Map<String, *>?
  ): List<ShareableUserChat> {
    // A missing "groupInfos" entry yields an empty list.
    val shareableUserChatMaps =
      with(MenuParseHelper) { map.getValueByKey<Any>("groupInfos") } as List<Map<String, *>>?
    val parsedShareableUserChats = mutableListOf<ShareableUserChat>()
    shareableUserChatMaps?.also { listMap ->
      listMap.map {
        parsedShareableUserChats.add(getShareableUserChat(it))
      }
    }
    return parsedShareableUserChats
  }

  fun getShareableUserChat(map: Map<String, *>) = with(MenuParseHelper) {
    // chatId and groupInfoId are both read from "groupInfoId", so they always hold the same value.
    ShareableUserChat(
      chatId = map.getStringValueByKey("groupInfoId"),
      name = map.getStringValueByKey("groupName"),
      type = map.getIntegerValueByKey("type"),
      groupInfoId = map.getStringValueByKey("groupInfoId"),
      thumbnailUrl = map.getStringOfUriByKey("groupThumbnail")
    )
  }

  override fun executeSharing(
    msg: String,
    type: Int,
    sharingData: SharingData,
    selectedChats: Map<Int, ShareableUserChat>,
    listener: RepositoryCallbackListener<Unit>
  ) {
    // Only types 2 (shop) and 8 (voucher) are handled. Any other type does nothing, and the
    // listener is never called.
    when (type) {
      2 ->
        executeShopSharing(msg, type, sharingData, selectedChats, listener)

      8 ->
        executeVoucherSharing(msg, type, sharingData, selectedChats, listener)
    }
  }

  fun executeShopSharing(
    msg: String,
    type: Int,
    sharingData: SharingData,
    selectedChats: Map<Int, ShareableUserChat>,
    listener: RepositoryCallbackListener<Unit>
  ) {
    // On the shop path, the sharing value must already be a String, and it is sent as it is.
    MenuParseHelper.executeSharingInBackground(
      msg,
      type,
      sharingData.value as String,
      selectedChats,
      listener
    )
  }

  fun executeVoucherSharing(
    msg: String,
    type: Int,
    sharingData: SharingData,
    selectedChats: Map<Int, ShareableUserChat>,
    listener: RepositoryCallbackListener<Unit>
  ) {
    // Unlike the shop path, the sharing value must be an Int here.
    val voucherId = sharingData.value as Int

    val param = hashMapOf<String, Any?>().apply {
      put("voucherId", voucherId)
    }
    // The share is sent only after "parseVoucher" returns the voucher's Parse id. If that lookup
    // fails, the id is null and the caller's listener is never called.
    MenuParseHelper.callFunctionInBackground(
      "parseVoucher",
      param,
      getCallbackAfterVoucherIdOnParseFetched(
        RepositoryCallbackListener { id ->
          id?.also {
            MenuParseHelper.executeSharingInBackground(
              msg,
              type,
              it,
              selectedChats,
              listener
            )
          }
        }
      )
    )
  }

  fun getCallbackAfterVoucherIdOnParseFetched(listener: RepositoryCallbackListener<String?>) =
    FunctionCallback<HashMap<String, *>> { map, parseException ->
      if (MenuParseHelper.withException(parseException)) {
        listener.onCallBack(null)
        return@FunctionCallback
      }
      // This assumes a successful response carries "parseVoucherId" as a String.
      val voucherIdOnParse = map["parseVoucherId"] as String
      listener.onCallBack(voucherIdOnParse)
    }
}
