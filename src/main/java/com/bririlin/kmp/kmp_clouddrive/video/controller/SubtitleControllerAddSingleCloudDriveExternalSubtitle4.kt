/*
 * Adds one cloud-drive subtitle entry to the imported subtitle store under the given video fid,
 * passed as a one-item list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import subtitle.ImportedSubtitleStore

private fun addSingleCloudDriveExternalSubtitle(
    videoFid: String,
    realImportData: VideoImportSubtitleData,
) {
    ImportedSubtitleStore.addCloudDriveSubtitles(videoFid, listOf(realImportData))
}
