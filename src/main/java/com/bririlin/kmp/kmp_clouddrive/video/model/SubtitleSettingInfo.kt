/*
 * Serializable subtitle style settings, changed in place. The defaults are text size 18, white
 * text at alpha 0.5, position 0.06, no delay, and subtitles enabled. Fields serialize under their
 * Kotlin names, since none carries @SerialName.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

/**
 * 字幕样式设置：字号、颜色、透明度、位置（距底部的比例）、是否显示背景，
 * 字幕延时（毫秒）与设备是否支持延时，以及是否自动缓存字幕。
 */
@Serializable
data class SubtitleSettingInfo(
    @get:JvmName("textSizeValue") @set:JvmName("textSizeValue")
    var textSize: Int = 18,
    @get:JvmName("textColorValue") @set:JvmName("textColorValue")
    var textColor: String = "#FFFFFF",
    @get:JvmName("textAlphaValue") @set:JvmName("textAlphaValue")
    var textAlpha: Float = 0.5f,
    @get:JvmName("textPositionValue") @set:JvmName("textPositionValue")
    var textPosition: Float = 0.06f,
    var showBackground: Boolean = false,
    @get:JvmName("delayTimeValue") @set:JvmName("delayTimeValue")
    var delayTime: Long = 0L,
    @get:JvmName("supportDelayValue") @set:JvmName("supportDelayValue")
    var supportDelay: Boolean = false,
    var autoCache: Boolean = false,
    /** The subtitle master switch (SetSubtitleEnabledReducer); on by default. */
    var enabled: Boolean = true,
) {
    /**
     * The annotations give the style properties the JVM accessor names textSizeValue and similar.
     * That frees getTextSize, setTextSize and their peers for these plain methods, which read and
     * write the same fields. showBackground, autoCache and enabled keep their generated accessors.
     */
    fun getTextSize(): Int = textSize
    fun setTextSize(value: Int) { textSize = value }
    fun getTextColor(): String = textColor
    fun setTextColor(value: String) { textColor = value }
    fun getTextAlpha(): Float = textAlpha
    fun setTextAlpha(value: Float) { textAlpha = value }
    fun getTextPosition(): Float = textPosition
    fun setTextPosition(value: Float) { textPosition = value }
    fun getDelayTime(): Long = delayTime
    fun setDelayTime(value: Long) { delayTime = value }
    fun getSupportDelay(): Boolean = supportDelay
    fun setSupportDelay(value: Boolean) { supportDelay = value }

    companion object {
        /**
         * Gives Java a static factory for the default settings.
         */
        @JvmStatic
        fun createDefault(): SubtitleSettingInfo = SubtitleSettingInfo()
    }
}
