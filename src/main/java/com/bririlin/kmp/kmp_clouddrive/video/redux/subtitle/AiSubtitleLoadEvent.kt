/*
 * Effect for an AI subtitle load result; isSuccess mirrors success, code defaults to 0 and msg to
 * empty.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** AI 字幕加载结果：是否成功，失败时的错误码与信息 */
data class AiSubtitleLoadEvent(
    val success: Boolean,
    val code: Int = 0,
    val msg: String = "",
) : Effect {
    val isSuccess: Boolean get() = success
}
