/*
 * Lists the entry points from which the save-before-watching dialog can be opened.
 */
package com.bririlin.kmp.kmp_clouddrive.video

/** 弹出“转存后观看”对话框的入口 */
enum class ShowVideoPreviewSaveDialogFrom {
    Default,
    Share,
    Proj,
    AIQuality,
    Resolution,
    DolbyCompat,
    DolbyAudio,
    SubtitleExport,
    SubtitleImport
}
