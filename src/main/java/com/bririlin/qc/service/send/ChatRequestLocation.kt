/*
 * Holds a device location as a kotlinx.serialization data class, with coordinates kept as strings
 * and snake_case wire keys mapped by SerialName.
 */
package com.bririlin.qc.service.send

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so decoding tolerates missing keys.
 */
@Serializable
data class ChatRequestLocation(
    val latitude: String? = null,
    val longitude: String? = null,
    @SerialName("update_timestamp") val updateTimestamp: Long? = null,
    @SerialName("has_permission") val hasPermission: Boolean? = null,
    val country: String? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val address: String? = null,
    @SerialName("poi_name") val poiName: String? = null,
    @SerialName("aoi_name") val aoiName: String? = null
)
