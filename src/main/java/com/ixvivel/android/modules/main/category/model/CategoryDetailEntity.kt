/*
 * Holds one category detail response: the total row count plus nullable lists of users, channel
 * tags and banners, with data-class equality and copy over these four fields.
 */
package com.ixvivel.android.modules.main.category.model

import com.ixvivel.android.protocols.base.BaseEntity
import com.ixvivel.android.protocols.entity.BannerEntity
import com.ixvivel.android.protocols.entity.UserEntity
import com.ixvivel.android.protocols.live.GameEntity

data class CategoryDetailEntity(val totalRows: Int,
                                val models: List<UserEntity>?,
                                val channel_tag_list: List<GameEntity.GameTag>?,
                                val banner_list: List<BannerEntity>?) : BaseEntity
