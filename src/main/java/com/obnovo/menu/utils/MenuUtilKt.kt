/*
 * Re-sets a MutableLiveData's current value so that observers run again after the held object was
 * changed in place.
 */
@file:JvmName("MenuUtilKt")

package com.obnovo.menu.utils

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.notifyObserver() {
    this.value = this.value
}
