/*
 * Collects the settings a new video inherits; each with method returns a copy with one field
 * replaced and the others kept.
 */
package com.bririlin.kmp.kmp_clouddrive.video

/** 新视频要继承的播放设置：位置、字幕与音轨，未继承的项为空 */
data class InheritedPlaySettings(
    val position: InheritedSetting.Position? = null,
    val subtitle: SubtitleRestoreInfo? = null,
    val audioTrack: InheritedSetting.AudioTrack? = null,
) {
    fun withPosition(setting: InheritedSetting.Position): InheritedPlaySettings = copy(position = setting)

    /**
     * Stores only the wrapped SubtitleRestoreInfo, while position and audioTrack keep their
     * InheritedSetting wrappers.
     */
    fun withSubtitle(setting: InheritedSetting.Subtitle): InheritedPlaySettings = copy(subtitle = setting.info)

    fun withAudioTrack(setting: InheritedSetting.AudioTrack): InheritedPlaySettings = copy(audioTrack = setting)

    /** 是否没有任何要继承的设置 */
    val isEmpty: Boolean get() = position == null && subtitle == null && audioTrack == null
}
