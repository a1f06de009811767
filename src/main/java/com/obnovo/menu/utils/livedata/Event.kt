package com.obnovo.menu.utils.livedata

import androidx.lifecycle.MutableLiveData

/**
 * A value sent once through LiveData: an observer takes it with getContentIfNotHandled, so a screen
 * that observes again (after a rotation) doesn't act on the same event twice.
 */
open class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    /** The content the first time it is asked for, null after that. */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}

/** Sends a Unit event: `_closeEvent()`. Must run on the main thread, like setValue. */
operator fun MutableLiveData<Event<Unit>>.invoke() {
    value = Event(Unit)
}
