/*
 * Serializable resource entry with an fid and a fileName under serial key file_name, both null
 * when absent.
 */
package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionResourceItem(
    val fid: String? = null,
    @SerialName("file_name")
    val fileName: String? = null
)
