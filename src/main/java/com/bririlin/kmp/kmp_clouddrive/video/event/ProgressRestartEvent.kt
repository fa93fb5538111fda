package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 提示：已从头开始播放 */
object ProgressRestartEvent : UiEvent
