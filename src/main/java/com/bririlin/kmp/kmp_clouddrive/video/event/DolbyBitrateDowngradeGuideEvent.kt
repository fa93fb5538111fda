package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/** 杜比码率过高播放不畅时，引导切换到 resolution */
data class DolbyBitrateDowngradeGuideEvent(val resolution: Resolution) : UiEvent
