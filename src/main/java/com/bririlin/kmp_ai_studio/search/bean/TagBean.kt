package com.bririlin.kmp_ai_studio.search.bean

import kotlinx.serialization.Serializable

/**
 * A badge shown beside a creator in the AI studio search results; only its icon is drawn.
 */
@Serializable
data class TagBean(
    var iconUrl: String? = null,
)
