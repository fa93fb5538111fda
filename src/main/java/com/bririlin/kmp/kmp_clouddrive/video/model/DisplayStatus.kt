/*
 * Sealed set of player display modes; every mode with an orientation defaults to portrait.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 播放页的展示形态：全屏、剧集、小窗、音频小窗、迷你窗、投屏。
 * 带方向的形态记录进入时的屏幕方向，便于退出时恢复。
 */
sealed class DisplayStatus {

    data class FullScreen(val orientation: ScreenOrientation = ScreenOrientation.PORTRAIT) : DisplayStatus()

    data class SeriesPlay(val orientation: ScreenOrientation = ScreenOrientation.PORTRAIT) : DisplayStatus()

    /**
     * isFloat and enterFrom default to not floating and Manual.
     */
    data class FloatLittle(
        val orientation: ScreenOrientation = ScreenOrientation.PORTRAIT,
        val isFloat: Boolean = false,
        val enterFrom: FloatLittleEnterFrom = FloatLittleEnterFrom.Manual
    ) : DisplayStatus()

    data class FloatAudio(val orientation: ScreenOrientation = ScreenOrientation.PORTRAIT) : DisplayStatus()

    data class FloatMini(val isFloat: Boolean = false) : DisplayStatus()

    /**
     * Cast holds no data, so equality goes by type: any two Cast instances compare equal and share
     * one hash code, and a new Cast does not show as a state change.
     */
    class Cast : DisplayStatus() {
        override fun equals(other: Any?): Boolean = other is Cast
        override fun hashCode(): Int = Cast::class.hashCode()
        override fun toString(): String = "Cast"
    }
}
