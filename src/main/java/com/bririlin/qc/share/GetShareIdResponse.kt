package com.bririlin.qc.share

import kotlinx.serialization.Serializable

/**
 * The server's answer to a share-id request: the same envelope as [SyncShareIdResponse], with the
 * new share id in [data]. A missing success field reads as false, not null.
 */
@Serializable
data class GetShareIdResponse(
    var success: Boolean? = false,
    val code: Int? = null,
    val msg: String? = null,
    val data: ShareIdData? = null
)
