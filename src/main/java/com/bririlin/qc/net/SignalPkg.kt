/*
 * A serializable signal payload whose fields are all optional; intent content uses the
 * intent_content key.
 */
package com.bririlin.qc.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SignalPkg(
    @SerialName("intent_content")
    val intentContent: String? = null,
    val scene: String? = null,
    val agent: String? = null,
)
