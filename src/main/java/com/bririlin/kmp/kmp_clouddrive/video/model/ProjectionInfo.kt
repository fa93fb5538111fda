/*
 * Snapshot of the screen-casting state. DEFAULT is the idle, not-casting value at 1x speed with
 * position, duration and volume at zero.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 投屏信息：投屏模式、进度与时长（毫秒）、音量，是否处于投屏、投屏状态与投屏端倍速。
 */
data class ProjectionInfo(
    val projectionMode: Int = 0,
    val position: Int = 0,
    val duration: Int = 0,
    val volume: Float = 0f,
    val isProjection: Boolean = false,
    val status: ProjectionStatus = ProjectionStatus.Idle,
    val playSpeed: PlaySpeed = PlaySpeed.SPEED_100,
) {
    /**
     * The Java name checkProjection avoids a clash with the isProjection property's getter.
     */
    @JvmName("checkProjection")
    fun isProjection(): Boolean = isProjection

    companion object {
        @JvmField
        val DEFAULT: ProjectionInfo = ProjectionInfo()
    }
}
