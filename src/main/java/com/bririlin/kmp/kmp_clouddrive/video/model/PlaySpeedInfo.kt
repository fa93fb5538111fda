/*
 * Carries the current speed together with how it was set. A long press at GESTURE_PLAY_SPEED and a
 * slider drag can then be told apart from a plain pick.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 当前倍速及其来源：gestureStatus 为长按倍速手势的阶段，isSlide 表示由拖动倍速条产生。
 */
data class PlaySpeedInfo(
    val playSpeed: PlaySpeed = PlaySpeed.SPEED_100,
    val gestureStatus: GestureStatus = GestureStatus.PRESS_IDLE,
    val isSlide: Boolean = false,
) {
    /** 拖动倍速条时的写法 */
    constructor(playSpeed: PlaySpeed, isDragging: Boolean) :
        this(playSpeed = playSpeed, isSlide = isDragging)

    /** 倍速数值 */
    val value: Float get() = playSpeed.value

    /**
     * Exposed to Java as checkSlide, because the isSlide property's getter already takes the JVM
     * name isSlide.
     */
    @JvmName("checkSlide")
    fun isSlide(): Boolean = isSlide

    companion object {
        /** 长按手势的默认倍速 */
        @JvmField
        val GESTURE_PLAY_SPEED: PlaySpeed = PlaySpeed.SPEED_200
    }
}
