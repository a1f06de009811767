/*
 * Carries one-shot events between screens in the same activity, recording which route the user
 * took to share. Fragments call the two setters, and observers read the results through the
 * read-only getters.
 */
package com.obnovo.menu.ui.sharing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.obnovo.menu.utils.livedata.Event

class SharedSharingViewModel : ViewModel() {

    private var _hadSharedInMenuTalk = MutableLiveData<Event<Boolean>>()
    private var _hadSharedInOtherWays = MutableLiveData<Event<Boolean>>()

    fun getHadSharedInMenuTalk(): LiveData<Event<Boolean>> = _hadSharedInMenuTalk

    fun getHadSharedInOtherWays(): LiveData<Event<Boolean>> = _hadSharedInOtherWays

    fun sharedInMenuTalk() {
        // Uses setValue, so this must be called on the main thread.
        _hadSharedInMenuTalk.value = Event(true)
    }

    fun sharedInOtherWays() {
        _hadSharedInOtherWays.value = Event(true)
    }
}
