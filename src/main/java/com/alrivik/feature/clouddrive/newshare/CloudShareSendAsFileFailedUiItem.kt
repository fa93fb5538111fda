/*
 * Immutable value describing one file for display: name, size, format, thumbnail, source folder,
 * update time and a text reason, with nullable fileType and category.
 */
package com.alrivik.feature.clouddrive.newshare

data class CloudShareSendAsFileFailedUiItem(
    val fileName: String,
    val size: Long,
    val formatType: String,
    val thumbnail: String,
    val fileType: Int?,
    val category: Int?,
    val sourceDirName: String,
    val sourceDirFid: String,
    val updatedAt: Long,
    val reason: String
)
