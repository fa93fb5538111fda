/*
 * Decodes a resource-scope reply with an optional code, message and nested data object, each left
 * null when absent.
 */
package com.bririlin.qc.net.task.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceScopeResponse(
    @SerialName("code")
    val code: Int? = null,
    @SerialName("msg")
    val msg: String? = null,
    @SerialName("data")
    val data: ResourceScopeResponseData? = null
)
