/*
 * Response holding a list of ChannelInfo and a list of ChannelHotLiveInfo; both lists may be null.
 */
package com.ixvivel.android.protocols.entity

import com.ixvivel.android.protocols.base.BaseEntity

data class RequestChannelHotResult(
        val channel_list: List<ChannelInfo>?,
        val channel_hot_live_list: List<ChannelHotLiveInfo>?
) : BaseEntity
