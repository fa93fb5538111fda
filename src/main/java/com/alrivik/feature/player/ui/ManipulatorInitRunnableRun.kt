/*
 * Passes the current playback position to SeekIntelligenceHelper, suspending until the update
 * returns.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.util.SeekIntelligenceHelper

suspend fun runSeekIntelligence(currentPosition: Long) {
    SeekIntelligenceHelper.updatePosition(currentPosition)
}
