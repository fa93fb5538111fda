/*
 * One-shot result of a subtitle export, posted as an effect.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** 字幕导出结果：是否成功，以及导出文件所在的网盘路径（失败时为空） */
data class SubtitleExportEffect(
    val success: Boolean,
    val path: String? = null,
) : Effect {
    /**
     * Always equal to `success`.
     */
    val isSuccess: Boolean get() = success
}
