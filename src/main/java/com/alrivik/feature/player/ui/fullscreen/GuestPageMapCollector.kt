/*
 * Maps each page state to whether it is a guest page and forwards the result downstream. The value
 * is cast to CloudPlayerPageState, so any other type throws.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import kotlinx.coroutines.flow.FlowCollector

internal class GuestPageMapCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val pageState = value as CloudPlayerPageState
        collector.emit(CloudGuestChecker.isGuestPage(pageState))
    }
}
