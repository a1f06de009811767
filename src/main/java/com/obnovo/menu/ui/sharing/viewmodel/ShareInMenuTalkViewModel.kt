/*
 * Loads the chats a message can be shared to and tracks which of them the user has ticked. Ticked
 * chats are kept in a map keyed by list position. Each change to that map is re-emitted, so two
 * mediators can recompute whether the limit warning shows and whether sharing is allowed.
 * executeSharing then hands the map to the repository, and its callback sets hadShared.
 */
package com.obnovo.menu.ui.sharing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.obnovo.menu.data.repository.UserRepository
import com.obnovo.menu.data.repository.UserRepositoryImpl
import com.obnovo.menu.model.chat.ShareableUserChat
import com.obnovo.menu.ui.sharing.SharingData
import com.obnovo.menu.utils.notifyObserver

class ShareInMenuTalkViewModel : ViewModel() {

    private val _userRepository: UserRepository = UserRepositoryImpl
    private val _shareableChats = MutableLiveData<List<ShareableUserChat>>()
    private val _selectedChats: MutableLiveData<MutableMap<Int, ShareableUserChat>> =
        MutableLiveData()
    /**
     * Emits true whenever the selection is over the limit, and emits nothing otherwise.
     */
    val canShowSelectionLimit = MediatorLiveData<Boolean>()
    val isShareable = MediatorLiveData<Boolean>()
    val hadShared = MutableLiveData<Boolean>()

    init {
        _selectedChats.value = HashMap()

        canShowSelectionLimit.addSource(_selectedChats) {
            if (isLimited(it)) {
                canShowSelectionLimit.value = true
            }
        }

        isShareable.addSource(_selectedChats) {
            // For example, one to three selected chats give true, while none or four give false.
            if (it.isNotEmpty() && !isLimited(it)) {
                isShareable.value = true
            } else {
                isShareable.value = false
            }
        }
    }

    fun getShareableUserChats(): LiveData<List<ShareableUserChat>> {
        return _shareableChats
    }

    // At most three chats may be selected for sharing
    fun isLimited(map: MutableMap<Int, ShareableUserChat>): Boolean {
        // Counts map entries, so four ticked positions return true.
        return map.values.size > 3
    }

    fun fetchShareableUserChat() {
        _userRepository.fetchShareableUserChats<List<ShareableUserChat>> {
            // A null result is ignored. postValue is used so the callback may run off the main
            // thread.
            it?.let { chatIdList -> _shareableChats.postValue(chatIdList) }
        }
    }

    fun onItemClicked(index: Int, shareableUserChat: ShareableUserChat, onChecked: Boolean) {
        // The map is changed in place, which by itself does not emit to observers.
        _selectedChats.value?.run {
            if (!onChecked) {
                this.remove(index)
            } else {
                this.put(index, shareableUserChat)
            }
        }
        // Re-publishes the same map so the mediators run again.
        _selectedChats.notifyObserver()
    }

    fun getItemCheckedStatusByPosition(index: Int): Boolean {
        // Returns false both for an unticked position and when no map is set.
        return _selectedChats.value?.contains(index) ?: false
    }

    fun executeSharing(msg: String, type: Int, sharingData: SharingData) {
        // Turns sharing off first, so repeated taps cannot start a second share until the
        // selection changes.
        isShareable.value = false
        _selectedChats.value?.let {
            _userRepository.executeSharing(msg, type, sharingData, it) {
                hadShared.postValue(true)
            }
        }
    }

    fun isTypeOfUserChat(chatIdType: Int): Boolean =
        1 == chatIdType

    companion object {
    }
}
