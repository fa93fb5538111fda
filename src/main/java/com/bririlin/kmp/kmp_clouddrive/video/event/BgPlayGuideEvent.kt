package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 提示：后台播放功能引导 */
object BgPlayGuideEvent : UiEvent
