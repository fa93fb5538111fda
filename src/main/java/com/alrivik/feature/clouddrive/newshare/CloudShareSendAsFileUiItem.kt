/*
 * Immutable description of one file offered for sending, carrying its name, size, MIME type,
 * thumbnail and type codes.
 */
package com.alrivik.feature.clouddrive.newshare

data class CloudShareSendAsFileUiItem(
    val fileName: String,
    val size: Long,
    val formatType: String,
    val thumbnail: String,
    val fileType: Int?,
    val category: Int?,
)
