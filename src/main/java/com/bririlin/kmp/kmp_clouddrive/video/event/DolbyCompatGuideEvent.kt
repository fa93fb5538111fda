package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/** 设备不支持杜比视界时，引导切换到兼容清晰度 resolution */
data class DolbyCompatGuideEvent(val resolution: Resolution) : UiEvent
