/*
 * Holds one serializable resource entry (key, version, url, type, preload flag), with every field
 * defaulted so that JSON missing any of them still decodes.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp_ai_studio.http.data.Resource")
data class Resource2(
    val key: String? = null,
    val version: Long? = null,
    val url: String? = null,
    val type: String = "resource_type_model",
    @SerialName("need_preload")
    val needPreload: Boolean = true
) {
    /**
     * Prints the name Resource to match the serial name rather than the Kotlin class name.
     */
    override fun toString(): String =
        "Resource(key=$key, version=$version, url=$url, type=$type, needPreload=$needPreload)"
}
