package com.bririlin.kmp.kmp_clouddrive.video

/** 切换视频时从上一个视频继承的一项设置 */
sealed class InheritedSetting {
    /** 播放位置（毫秒） */
    data class Position(val position: Int) : InheritedSetting()

    /** 字幕 */
    data class Subtitle(val info: SubtitleRestoreInfo) : InheritedSetting()

    /** 音轨序号 */
    data class AudioTrack(val index: Int) : InheritedSetting()
}
