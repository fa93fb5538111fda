package cardmodel

/**
 * One resource of a card's resource group: its [value] (the "result" field, for example the link a
 * scanned QR code holds) and the [valueType] of that value (the "type" field, for example "text").
 */
data class ResourceInfo(
    val value: String = "",
    val valueType: String = "",
)
