/*
 * Wraps Parse SDK calls for the app. It reads typed values out of the untyped maps returned by
 * cloud functions and builds Voucher and ShopUser models from them, it files Report objects, and
 * it saves shared-message objects for selected chats. All map readers go through getValueByKey,
 * and the typed readers turn its null into 0 or an empty string. Sharing builds one Messages
 * object per selected chat, each with public read and current-user write access, and saves them in
 * one batch.
 */
package com.obnovo.menu.data.remote.parse

import com.obnovo.menu.data.repository.RepositoryCallbackListener
import com.obnovo.menu.model.chat.ShareableUserChat
import com.obnovo.menu.model.user.ShopUser
import com.obnovo.menu.model.voucher.Voucher
import com.obnovo.menu.utils.DateStringConverter
import com.parse.FunctionCallback
import com.parse.ParseACL
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseUser

object MenuParseHelper {

    private fun getCurrentUser() = ParseUser.getCurrentUser()

    @JvmStatic
    fun withException(e: ParseException?) = e != null

    @JvmStatic
    fun isEmailVerified(): Boolean {
        // A null current user or a missing flag yields false.
        return getCurrentUser()?.getBoolean("emailVerified") ?: false
    }

    // Empty parameter map for Parse Cloud function calls
    @JvmStatic
    fun getNoParameter(): Map<String, Any> = HashMap()

    @JvmStatic
    fun Map<String, *>?.getIntegerValueByKey(key: String): Int {
        // A missing key or null value gives 0, and a stored value that is not an Int fails with
        // ClassCastException when it is unboxed here.
        return getValueByKey<Int>(key) ?: 0
    }

    @JvmStatic
    fun Map<String, *>?.getStringValueByKey(key: String): String {
        return getValueByKey<String>(key) ?: ""
    }

    @JvmStatic
    fun Map<String, *>?.getStringOfTimeByKey(key: String): String {
        // A missing key reaches DateStringConverter as an empty string.
        return DateStringConverter.convertFromDateByFormat(getStringValueByKey(key))
    }

    @JvmStatic
    fun Map<String, *>?.getStringOfUriByKey(key: String): String {
        return getStringOfUriByFile(getValueByKey<Any>(key))
    }

    @JvmStatic
    fun getStringOfUriByFile(file: Any?): String {
        // Any value that is not a ParseFile, including null, gives an empty string.
        return if (file is ParseFile) file.url else ""
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> Map<String, *>?.getValueByKey(key: String): T? {
        // A missing key and a key mapped to null both give null. The cast is unchecked, so a type
        // mismatch only shows where the caller uses the result.
        return if (this != null && containsKey(key)) get(key) as T else null
    }

    @JvmStatic
    fun <T> callFunctionInBackground(name: String, params: Map<String, *>) {
        // Fire and forget: no callback is passed, so the cloud function's result and any error are
        // dropped.
        ParseCloud.callFunctionInBackground<T>(name, params)
    }

    @JvmStatic
    fun <T> callFunctionInBackground(
        name: String,
        params: Map<String, *>,
        callback: FunctionCallback<T>
    ) {
        ParseCloud.callFunctionInBackground(name, params, callback)
    }

    @JvmStatic
    fun reportWithReadWriteAclToServer(title: String?, description: String?) {
        // Anyone may read the report, but only the current user may modify it.
        val parseAcl = ParseACL().apply {
            setPublicReadAccess(true)
            setWriteAccess(ParseUser.getCurrentUser(), true)
        }

        reportToServer(title, description, parseAcl)
    }

    @JvmStatic
    @JvmOverloads
    fun reportToServer(title: String?, description: String?, parseAcl: ParseACL? = null) {
        val parseObject = ParseObject("Report").apply {
            put("user", ParseUser.getCurrentUser())
            // A null title or description throws NullPointerException before anything is saved.
            put("title", title!!)
            put("description", description!!)
            // A null ACL leaves the object's ACL unchanged.
            parseAcl?.let { acl = it }
        }

        // Saved asynchronously with no callback, so a failed save is not reported to the caller.
        parseObject.saveInBackground()
    }

    @JvmStatic
    fun executeSharingInBackground(
        msg: String,
        type: Int,
        idOnParse: String,
        selectedChats: Map<Int, ShareableUserChat>,
        listener: RepositoryCallbackListener<Unit>
    ) {

        val parseObjects = getSharingParseObjects(selectedChats, msg, type, idOnParse)
        ParseObject.saveAllInBackground(parseObjects) { e ->
            if (e != null) return@saveAllInBackground

            listener.onCallBack(Unit)
        }
    }

    fun getSharingParseObjects(
        selectedChats: Map<Int, ShareableUserChat>,
        message: String,
        type: Int,
        uuid: String
    ): List<ParseObject> {
        val list = mutableListOf<ParseObject>()
        // One entry is produced per map key, in the map's iteration order.
        val listOfSelectedChat = getListOfSelectedChats(selectedChats)
        listOfSelectedChat.forEach {
            // A null chat still yields a Messages object that carries only its ACL.
            val parseObject = getSharingObject(message, type, uuid, it)
            parseObject.acl = getParseAclWithReadAndWriteAccess()
            list.add(parseObject)
        }

        return list
    }

    fun getListOfSelectedChats(selectedChats: Map<Int, ShareableUserChat>): List<ShareableUserChat?> =
        selectedChats.keys.map { position ->
            selectedChats[position]
        }

    fun getSharingObject(
        message: String,
        type: Int,
        uuid: String,
        chat: ShareableUserChat?
    ) = ParseObject("Messages").apply {

        chat?.let {

            // These are pointers built from ids alone, with no fetch; the group id comes from the
            // chat's id.
            val messageGroupInfo = createParseObjectWithoutData("MessageGroupInfo", it.id)
            val toUser = createParseObjectWithoutData("_User", it.toUserId)

            // Throws NullPointerException when no user is signed in.
            val fromUser = getCurrentUser()!!

            put("fromUser", fromUser)
            put("groupInfo", messageGroupInfo)
            put("type", type)
            put("toUser", toUser)

            // 2: shared shop, 8: shared voucher
            when (type) {
                2 -> {
                    setupShopOnParseObjectById(uuid)
                }

                // Only the voucher case stores the message text. Any type other than 2 or 8 gets
                // no shop or voucher attached.
                8 -> {
                    put("message", message)
                    setupVoucherOnParseObjectById(uuid)
                }
            }

        }
    }

    fun ParseObject.setupVoucherOnParseObjectById(voucherId: String) {
        val voucher = createParseObjectWithoutData("Voucher", voucherId)
        put("voucher", voucher)
    }

    fun ParseObject.setupShopOnParseObjectById(shopId: String) {
        val restaurant = createParseObjectWithoutData("Restaurant", shopId)
        put("restaurant", restaurant)
    }

    fun createParseObjectWithoutData(className: String, objectId: String): ParseObject {
        // Returns a pointer that holds only the class name and objectId, suitable for storing as a
        // reference field.
        return ParseObject.createWithoutData(className, objectId)
    }

    /**
     * A fresh ACL is created per call, so each message object gets its own instance.
     */
    private fun getParseAclWithReadAndWriteAccess() = ParseACL().apply {
        setPublicReadAccess(true)
        setWriteAccess(getCurrentUser(), true)
    }

    @JvmStatic
    fun Map<String, Any?>?.getVoucher(): Voucher {

        // Missing keys fall back to 0 or an empty string, so a null map produces a Voucher of
        // defaults.
        return Voucher().apply {
            id = getIntegerValueByKey("id")
            title = getStringValueByKey("title")
            item = getStringValueByKey("item")
            description = getStringValueByKey("description")
            publishDateTime = getStringOfTimeByKey("publishDateTime")
            startDateTime = getStringOfTimeByKey("startDateTime")
            endDateTime = getStringOfTimeByKey("endDateTime")
            shopUserId = getStringValueByKey("shopUserId")
            voucherCount = getIntegerValueByKey("voucherCount")
            thumbnailUrl = getStringValueByKey("thumbnailURL")
            coverUrl = getStringValueByKey("coverURL")
            countLimited = getIntegerValueByKey("countLimited")
            exchangedCount = getIntegerValueByKey("exchangedCount")
            status = getStringValueByKey("status")
            // Inside apply, this is the Voucher, so the labeled receiver is needed to read the
            // nested shopUser entry from the source map.
            shopUser = this@getVoucher.getShopUser()
        }
    }

    fun Map<String, *>?.getShopUser(): ShopUser {

        // A missing shopUser entry gives null, and every ShopUser field then becomes an empty
        // string.
        val shopUser = getValueByKey<HashMap<String, Any?>>("shopUser")

        return ShopUser().apply {
            id = shopUser.getStringValueByKey("id")
            name = shopUser.getStringValueByKey("name")
            phoneNumber = shopUser.getStringValueByKey("phoneNumber")
            address = shopUser.getStringValueByKey("address")
            menuShopId = shopUser.getStringValueByKey("menuShopId")
        }
    }
}
