/*
 * Groups a channel key with its language entries, users and hide_more flag.
 */
package com.ixvivel.android.protocols.entity

data class ChannelHotLiveInfo(
    val channel_key: String,
    val lang: List<LanguageInfo>?,
    val live_list: List<UserEntity>?,
    val hide_more: Int
)
