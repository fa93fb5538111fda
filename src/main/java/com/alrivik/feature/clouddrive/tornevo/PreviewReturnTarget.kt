/*
 * List of return route items for after a preview, plus a final action string.
 */
package com.alrivik.feature.clouddrive.tornevo

data class PreviewReturnTarget(
    val version: Int = 1,
    val targets: List<PreviewReturnTargetItem> = emptyList(),
    val finalAction: String = "",
)
