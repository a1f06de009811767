/*
 * Wraps one arbitrary value so it can travel in a Parcel through writeValue and readValue, which
 * accept only the value types Parcel supports.
 */
package com.obnovo.menu.ui.sharing

import android.os.Parcel
import android.os.Parcelable

class SharingData(var value: Any) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Parcelable looks up a creator by that name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<SharingData> {
        override fun createFromParcel(parcel: Parcel): SharingData {
            // Falls back to the parcel itself when no value could be read.
            val value = parcel.readValue(SharingData::class.java.classLoader)
            return SharingData(value ?: parcel)
        }

        override fun newArray(size: Int): Array<SharingData?> {
            return arrayOfNulls(size)
        }
    }
}
