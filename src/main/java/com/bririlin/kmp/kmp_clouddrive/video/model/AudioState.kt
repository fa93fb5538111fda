package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 条目的音频状态：当前音效、杜比音频、音轨列表与当前音轨；audioTrackIndex 为起播时指定的音轨。
 * index 为当前音轨序号（外挂音轨记为 -1），trackInfo 为用户选中的音轨；
 * dolbyFallback 表示杜比音频不可用而回落到普通音频。
 */
data class AudioState(
    val audioEffect: AudioEffect? = AudioEffect.INTELLIGENT_NONE,
    val audioTrackIndex: Int? = null,
    val dolbyAudio: Audio? = null,
    val audioTrackInfoList: List<AudioTrackInfo>? = null,
    val index: Int = 0,
    val trackInfo: AudioTrackInfo? = null,
    val hasPlugin: Boolean = false,
    val dolbyFallback: Boolean = false,
) {
    /** 当前音轨：用户选中的优先，否则按 index 在列表中查找，再否则取第一条 */
    val currentTrackInfo: AudioTrackInfo?
        get() = trackInfo
            ?: audioTrackInfoList?.firstOrNull { it.index == index }
            ?: audioTrackInfoList?.firstOrNull()
}
