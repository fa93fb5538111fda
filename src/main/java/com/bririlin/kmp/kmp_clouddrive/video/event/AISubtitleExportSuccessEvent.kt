package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** AI 字幕导出成功，fid 为导出文件所在目录 */
data class AISubtitleExportSuccessEvent(val fid: String) : UiEvent
