package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** 在播放器中央显示一段字幕相关的提示文字 */
data class SubtitleTextEffect(val text: String) : Effect
