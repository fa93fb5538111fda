/*
 * A serializable, nullable list of raw JSON events, each of which may be null.
 */
package com.bririlin.qc.net

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class Tracer(
    val events: List<JsonElement?>? = null
)
