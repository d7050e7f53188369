/*
 * Holds one search hot-word record; as a data class, records with equal fields compare equal.
 */
package com.ixvivel.android.modules.main.search.entity

import com.ixvivel.android.protocols.base.BaseEntity

data class HotWordEntity(
        val title: String?,
        val country: String?,
        val sort: Int,
        val hot_icon: Int,
        val category: Int,
        val user_id: Int,
        val url: String?,
        val anchor_live: Int
    ) : BaseEntity
