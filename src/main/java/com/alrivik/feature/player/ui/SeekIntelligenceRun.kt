/*
 * Passes the current playback position on to SeekIntelligenceHelper's seek position update.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.util.SeekIntelligenceHelper

internal suspend fun seekIntelligenceRun(currentPosition: Long) {
    SeekIntelligenceHelper.updateSeekPosition(currentPosition)
}
