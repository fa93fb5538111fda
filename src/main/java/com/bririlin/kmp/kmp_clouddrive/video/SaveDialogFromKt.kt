/*
 * Maps each source of the video preview save dialog to the fixed string name used for it; the when
 * has no else branch, so a new constant fails to compile until it is given a name here.
 */
package com.bririlin.kmp.kmp_clouddrive.video

fun ShowVideoPreviewSaveDialogFrom.toSourceName(): String {
    return when (this) {
        ShowVideoPreviewSaveDialogFrom.Default -> "default"
        ShowVideoPreviewSaveDialogFrom.Share -> "share"
        ShowVideoPreviewSaveDialogFrom.Proj -> "proj"
        ShowVideoPreviewSaveDialogFrom.AIQuality -> "ai_quality"
        ShowVideoPreviewSaveDialogFrom.Resolution -> "resolution"
        ShowVideoPreviewSaveDialogFrom.DolbyCompat -> "yuancai"
        ShowVideoPreviewSaveDialogFrom.DolbyAudio -> "dolby"
        ShowVideoPreviewSaveDialogFrom.SubtitleExport -> "subtitle_export"
        ShowVideoPreviewSaveDialogFrom.SubtitleImport -> "subtitle_import"
    }
}
