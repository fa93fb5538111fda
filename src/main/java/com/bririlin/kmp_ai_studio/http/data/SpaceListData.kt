package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * The page of space items a space list request returns. The list is mutable, so cached pages can
 * drop deleted items in place. It defaults to null, so a payload lacking it still decodes.
 */
@Serializable
data class SpaceListData(
    var list: MutableList<SpaceItem>? = null
)
