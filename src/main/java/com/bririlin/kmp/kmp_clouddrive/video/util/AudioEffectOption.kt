package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect

/**
 * 模型类
 */
data class AudioEffectOption(
    val audioEffect: AudioEffect,
    val text: String,
    val right: String,
)
