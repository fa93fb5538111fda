/*
 * Serializable response with overridden code and msg, plus optional data and timestamp defaulting
 * to null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class SpaceListResponse(
    override val code: Int,
    override val msg: String,
    var data: SpaceListData? = null,
    var responseTimestamp: Long? = null,
) : AIStudioResponse()
