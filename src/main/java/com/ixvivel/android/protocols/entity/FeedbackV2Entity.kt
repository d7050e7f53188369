/*
 * Feedback report with a remark, category, picture list and contact, plus OS, device, app version
 * and network details; every field is nullable.
 */
package com.ixvivel.android.protocols.entity

import com.ixvivel.android.protocols.base.BaseEntity

data class FeedbackV2Entity(
        val user_id: String?,
        val remark: String?,
        val category: String?,
        val pic: List<String>?,
        val os_platform: String?,
        val os_version: String?,
        val device_model: String?,
        val app_version: String?,
        val network: String?,
        val contact: String?
) : BaseEntity
