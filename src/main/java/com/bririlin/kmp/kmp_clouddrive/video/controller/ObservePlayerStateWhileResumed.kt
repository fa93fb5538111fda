/*
 * Ties player-state collection to the RESUMED state by passing collectPlayerState as the block of
 * the lifecycle's repeatOnLifecycle.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState

suspend fun MorePanelController.observePlayerStateWhileResumed(lifecycle: LifecycleRepeater) {
    lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) { collectPlayerState() }
}
