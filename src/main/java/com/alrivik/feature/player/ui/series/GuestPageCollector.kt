/*
 * Turns each page state into a Boolean from CloudGuestChecker.isGuestPage and emits it downstream,
 * so every page state yields exactly one flag.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import kotlinx.coroutines.flow.FlowCollector

internal class GuestPageCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        downstream.emit(CloudGuestChecker.isGuestPage(value))
    }
}
