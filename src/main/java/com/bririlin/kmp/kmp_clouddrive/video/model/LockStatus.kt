/*
 * Whether the controls are locked in full screen, as a two-value state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 全屏锁屏状态 */
enum class LockStatus {
    UNLOCK,
    LOCKED
}
