package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that maps each [CloudPlayerPageState] through [GuestPlaybackChecker]
 * and forwards the resulting Boolean downstream.
 */
internal class GuestPageMapper(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<CloudPlayerPageState> {

    override suspend fun emit(value: CloudPlayerPageState) {
        // There is no deduplication. Every page state produces an emission, even when the guest
        // result is unchanged.
        downstream.emit(GuestPlaybackChecker.isGuestPage(value))
    }
}
