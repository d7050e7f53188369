/*
 * Holds a language code together with its name and translation.
 */
package com.ixvivel.android.modules.main.search.entity

import com.ixvivel.android.protocols.base.BaseEntity

data class LanguageEntity(
    val code: String,
    val name: String,
    val translation: String
) : BaseEntity
