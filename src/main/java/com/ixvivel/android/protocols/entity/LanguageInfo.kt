/*
 * A Parcelable pair of a location string and its text; writeToParcel and the Parcel constructor
 * handle both fields in the same order.
 */
package com.ixvivel.android.protocols.entity

import android.os.Parcel
import android.os.Parcelable

data class LanguageInfo(
    val location: String,
    val text: String
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(location)
        writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LanguageInfo> = object : Parcelable.Creator<LanguageInfo> {
            override fun createFromParcel(source: Parcel): LanguageInfo = LanguageInfo(source)
            override fun newArray(size: Int): Array<LanguageInfo?> = arrayOfNulls(size)
        }
    }
}
