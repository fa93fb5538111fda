/*
 * Internal pairing of one send-as-file failed UI item with a failed flag.
 */
package com.alrivik.feature.clouddrive.newshare

internal data class PartialDownloadListItem(
    val item: CloudShareSendAsFileFailedUiItem,
    val failed: Boolean
)
