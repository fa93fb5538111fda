package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 在播放器内显示一条普通提示 */
data class ShowToastEvent(val text: String) : UiEvent
