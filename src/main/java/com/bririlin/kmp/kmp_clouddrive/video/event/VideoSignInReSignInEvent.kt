package com.bririlin.kmp.kmp_clouddrive.video.event

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent

/** 提示：看视频签到需要重新签到 */
object VideoSignInReSignInEvent : UiEvent
