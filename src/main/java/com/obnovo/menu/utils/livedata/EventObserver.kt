package com.obnovo.menu.utils.livedata

import androidx.lifecycle.Observer

/**
 * Observer of Event LiveData that hands each event's content to onEventUnhandledContent once and
 * skips events already handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
