/*
 * Effect carrying an export result. The alias getters mirror the constructor fields, and
 * subtitleFid and filePath both derive from taskId.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/**
 * AI 字幕导出结果。成功时 taskId 为导出文件所在目录的 fid；失败时 code / msg 为错误码与错误信息。
 */
data class AiSubtitleExportEvent(
    val success: Boolean,
    val taskId: String,
    val code: Int,
    val msg: String,
) : Effect {
    /**
     * Example: success with an empty taskId still gives a null subtitleFid and filePath.
     */
    val isSuccess: Boolean get() = success
    val errorCode: Int get() = code
    val errMsg: String get() = msg

    /** 导出到的目录 fid，失败时为空 */
    val subtitleFid: String? get() = taskId.takeIf { success && it.isNotEmpty() }

    /** 打开导出结果用的路径，失败时为空 */
    val filePath: String? get() = subtitleFid
}
