/*
 * Bundles a supplement text with optional category data.
 */
package chat.bridge

data class AIWriteSelectParams(
    val supplement: String,
    val categoryData: String?,
)
