/*
 * Holds one source profile decoded from JSON; every field is a nullable string defaulting to null,
 * so missing keys decode as null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName matches its property name, so the JSON keys are these same snake_case names.
 */
@Serializable
data class SourceProfileItem(
    @SerialName("profile_type")
    val profile_type: String? = null,
    @SerialName("nick_name")
    val nick_name: String? = null,
    @SerialName("author_id")
    val author_id: String? = null,
    @SerialName("cameo_profile_id")
    val cameo_profile_id: String? = null,
)
