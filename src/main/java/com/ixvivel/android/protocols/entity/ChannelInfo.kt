/*
 * Describes a channel and can be passed between Android components in a Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in the same order.
 */
package com.ixvivel.android.protocols.entity

import android.os.Parcel
import android.os.Parcelable

data class ChannelInfo(
    val channel_key: String?,
    val channel_type: Int,

    val channel_icon: String?,    //小icon
    val channel_icon_lg: String?, //大icon

    val lang: List<LanguageInfo>?,    //多语言
    val total_viewers: Long     //观看人数
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. It always builds a new list for
     * lang, so lang is never null after unparceling.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            ArrayList<LanguageInfo>().apply { source.readList(this, LanguageInfo::class.java.classLoader) },
            source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(channel_key)
        writeInt(channel_type)
        writeString(channel_icon)
        writeString(channel_icon_lg)
        writeList(lang)
        writeLong(total_viewers)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelInfo> = object : Parcelable.Creator<ChannelInfo> {
            override fun createFromParcel(source: Parcel): ChannelInfo = ChannelInfo(source)
            override fun newArray(size: Int): Array<ChannelInfo?> = arrayOfNulls(size)
        }
    }
}
