/*
 * Serializable pair of resource_count and a resource_list of SessionResourceItem; nothing here
 * ties the count to the list's size.
 */
package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionResourceScope(
    @SerialName("resource_count")
    val resourceCount: Int? = null,
    @SerialName("resource_list")
    val resourceList: List<SessionResourceItem>? = null
)
