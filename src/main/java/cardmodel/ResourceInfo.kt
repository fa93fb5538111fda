package cardmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One resource of a card's resource group: its [value] (the "result" field, for example the link a
 * scanned QR code holds) and the [valueType] of that value (the "type" field, for example "text").
 */
@Serializable
data class ResourceInfo(
    @SerialName("result")
    val value: String = "",
    @SerialName("type")
    val valueType: String = "",
)
