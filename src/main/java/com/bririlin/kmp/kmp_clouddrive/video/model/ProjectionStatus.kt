/*
 * Cast session phases: idle, connecting, playing or paused.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 投屏状态，Idle 为未在投屏播放 */
enum class ProjectionStatus {
    Idle,
    Connecting,
    Playing,
    Paused
}
