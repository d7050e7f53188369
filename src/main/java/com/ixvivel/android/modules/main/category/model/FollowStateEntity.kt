/*
 * Carries a single integer follow status as a data-class entity.
 */
package com.ixvivel.android.modules.main.category.model

import com.ixvivel.android.protocols.base.BaseEntity

data class FollowStateEntity(val status: Int) : BaseEntity
