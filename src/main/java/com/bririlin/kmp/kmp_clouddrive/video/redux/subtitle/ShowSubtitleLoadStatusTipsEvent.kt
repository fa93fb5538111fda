package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** 在播放器中央提示字幕加载状态，text 为提示文案 */
data class ShowSubtitleLoadStatusTipsEvent(val text: String) : Effect
