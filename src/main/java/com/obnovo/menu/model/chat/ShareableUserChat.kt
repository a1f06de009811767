package com.obnovo.menu.model.chat

/**
 * One chat of the current user that a shop or voucher can be shared into, from the
 * getShareMessageGroupList cloud function. type 1 is a one-to-one chat, others are group chats.
 */
data class ShareableUserChat(
    val chatId: String = "",
    val name: String = "",
    val type: Int = 0,
    val groupInfoId: String = "",
    val thumbnailUrl: String = ""
) {
    /** The MessageGroupInfo object id the shared message is put in. */
    val id: String
        get() = groupInfoId

    /** The id the shared message's toUser pointer is made from. */
    val toUserId: String
        get() = chatId

    val title: String
        get() = name

    val chatThumbnailUrl: String
        get() = thumbnailUrl
}
