package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 提示：智能画质功能引导 */
object SmartQualityGuideEvent : UiEvent
