/*
 * Holds a kotlinx-serialization payload with an optional counter and an optional list of item
 * contents, both null when missing.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class AssetListData(
    private val taskDoingCounter: Int? = null,
    private val list: List<SpaceItemContent>? = null
)
