package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** 弹出字幕相关的 toast */
data class SubtitleToastEffect(val text: String) : Effect
