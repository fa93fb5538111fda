/*
 * Two flags recording whether each guide element was consumed; both start false.
 */
package com.bririlin.kmp.kmp_clouddrive.video

data class PlayerGuideState(
    val globalOverlayConsumed: Boolean = false,
    val bubbleGroupConsumed: Boolean = false
)
