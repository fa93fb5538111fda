/*
 * Phases of the long-press speed gesture, from idle through press to release.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 长按倍速手势的阶段 */
enum class GestureStatus {
    PRESS_IDLE,
    PRESS_START,
    PRESS_END
}
