/*
 * Serializable body with a current directory fid, include and exclude fid lists, and a session id;
 * every field is nullable and defaults to null.
 */
package com.bririlin.qc.net.task.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceScopeRequestBody(
    @SerialName("current_dir_fid")
    val currentDirFid: String? = null,
    @SerialName("include_fids")
    val includeFids: List<String>? = null,
    @SerialName("exclude_fids")
    val excludeFids: List<String>? = null,
    @SerialName("session_id")
    val sessionId: String? = null,
)
