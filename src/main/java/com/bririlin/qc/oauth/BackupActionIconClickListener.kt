package com.bririlin.qc.oauth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of an auth-code exchange ([QcOauthService.sendAuthCode]): the dimension it is made for
 * and the ids of the requests that asked for it; both are also written on the trace of the call.
 */
@Serializable
internal data class BackupActionIconClickListener(
    @SerialName("dimension")
    val dimension: String? = null,
    @SerialName("req_ids")
    val reqIds: String? = null,
) {
    fun dimension(): String? = dimension

    fun reqIds(): String? = reqIds
}
