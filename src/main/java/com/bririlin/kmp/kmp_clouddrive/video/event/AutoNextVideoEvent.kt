package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 即将自动播放下一个视频的提示，title 为下一个视频的标题，shouldReport 为是否上报曝光 */
data class AutoNextVideoEvent(val title: String, val shouldReport: Boolean = true) : UiEvent
