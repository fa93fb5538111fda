package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 提示：看视频签到已完成 */
object VideoSignInEndEvent : UiEvent
