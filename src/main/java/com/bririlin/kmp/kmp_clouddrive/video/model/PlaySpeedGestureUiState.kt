package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * With every field at its default, speed is null and no gesture flow runs.
 */
data class PlaySpeedGestureUiState(
    val speed: PlaySpeed? = null, // speed 为空时代表不进入倍速倍速手势流程
    val canLock: Boolean = false, // 是否处于可锁定倍速状态
    val unlocking: Boolean = false, // speed 不为空、canLock 为 false、unlocking 为 true 时代表解锁倍速状态
    val readyToCommit: Boolean = false // 倍速触发播放状态是否已经完成
)
