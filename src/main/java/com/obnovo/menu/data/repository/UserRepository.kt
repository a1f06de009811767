/*
 * Contract for reading the signed-in user's state and for loading and sending chat shares, with
 * asynchronous results passed back through RepositoryCallbackListener.
 */
package com.obnovo.menu.data.repository

import com.obnovo.menu.model.chat.ShareableUserChat
import com.obnovo.menu.model.user.User
import com.obnovo.menu.ui.sharing.SharingData

interface UserRepository {
  fun getUser(): User

  fun isLinkedToFacebook(): Boolean

  fun hasFacebookId(): Boolean

  fun isEmailVerified(): Boolean

  fun <T> fetchShareableUserChats(listener: RepositoryCallbackListener<T>)

  fun executeSharing(
    msg: String,
    type: Int,
    sharingData: SharingData,
    selectedChats: Map<Int, ShareableUserChat>,
    listener: RepositoryCallbackListener<Unit>
  )
}
