/*
 * Imports a batch of external subtitles for the subtitle controller. Every subtitle in the batch
 * gets one batch id taken from the clock. The batch is rejected if its types differ or if the
 * total would pass the configured limit; otherwise it is routed by type to the cloud-drive or
 * local import path. On every exit, the finally block clears the importing flag and logs the time
 * since startTime.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetExternalImporting
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import intents.ImportEvents
import logging.LogLevel2
import logging.Logger2

suspend fun SubtitleController.handleImportExternalList(
    intent: ImportEvents.ImportExternalList,
    isImporting: Boolean,
    startTime: Long
) {
    try {
        val toImport = intent.subtitles
        val requestId = intent.requestId
        val batchId = Clock2.getInstance().currentTimeMillis()
        toImport.forEach {
            it.batchId = batchId
        }
        Logger2.log(LogLevel2.INFO, "SubtitleController", "handleImportExternalList assigned batchId: $batchId")
        // With an empty subtitle list, first() throws, and the finally block still runs before the
        // exception leaves this function.
        val targetImportType = toImport.first().type
        // All subtitles of one import must share the same source type
        val isTypeConsistent = toImport.all { it.type == targetImportType }
        // A batch with mixed types returns here with no toast and no report.
        if (!isTypeConsistent) {
            return
        }
        val alreadyImported = getExternalSubtitlesOf(itemStore)
        // Example: with 3 subtitles already imported and 4 in this batch, totalCount is 7. The
        // check is strict, so a total equal to the limit is still accepted.
        val totalCount = alreadyImported.size + toImport.size
        if (totalCount > PlayerSettings.aiHighlightTagMaxCount) {
            showToastOf("外挂字幕的文件数量超过上限")
            // The report uses requestId rather than the new batchId, counts only this batch, and
            // lists every subtitle in it as failed.
            reportImportResultOf(
                batchId = requestId,
                totalCount = toImport.size,
                successCount = 0,
                type = targetImportType,
                subtitleList = emptyList(),
                failList = toImport,
                failReason = listOf("外挂字幕的文件数量超过上限")
            )
            return
        }
        when (targetImportType) {
            ImportSubtitleType.CloudDrive -> {
                addCloudDriveExternalSubtitles(toImport, requestId, intent.orientation)
            }

            // These three download and file sources share the local import path.
            ImportSubtitleType.WebDownload,
            ImportSubtitleType.CloudDriveDownload,
            ImportSubtitleType.FileManager -> {
                addLocalExternalSubtitles(toImport, requestId, intent.orientation)
            }

        }
    } finally {
        itemStore.dispatch(SetExternalImporting(false))
        val cost = Clock2.getInstance().currentTimeMillis() - startTime
        Logger2.log(
            LogLevel2.INFO,
            "SubtitleController",
            "handleImportExternalList count: ${intent.subtitles.size} isImporting: $isImporting cost: ${cost}ms"
        )
    }
}
