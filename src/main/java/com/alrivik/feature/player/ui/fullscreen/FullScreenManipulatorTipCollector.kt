/*
 * Turns each emitted flag into a tip change: true shows the guest tip and reports a brief event,
 * and false hides the preview tip. Nothing happens while a VIP limit is cached.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import kotlinx.coroutines.flow.FlowCollector

// Shows or hides the tip layer's tip for each emitted flag.
internal class FullScreenManipulatorTipCollector<T>(
    private val manipulator: FullScreenManipulator
) : FlowCollector<T> {
    override suspend fun emit(isHdr: T) {
        if (PlayerSettings.isVipLimitCached()) {
            return
        }
        // The cast throws if the flow emits anything other than a Boolean.
        if (isHdr as Boolean) {
            manipulator.tipLayer.let {
                it.showGuestTip()
                KmpVideoUtStatHelper.reportBriefEvent(
                    fromStores(manipulator.pageStore, manipulator.itemStore)
                )
            }
        } else {
            manipulator.tipLayer.hidePreviewTip()
        }
    }
}
