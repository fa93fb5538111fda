package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 已从上次的进度继续播放，progress 为进度（秒） */
data class ProgressRecoveryEvent(val progress: Int) : UiEvent
