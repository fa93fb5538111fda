/*
 * Applies tip visibility decisions to the manipulator's tip layer. True shows the layer and
 * reports a brief stat event built from the page and item stores, while false hides it.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import kotlinx.coroutines.flow.FlowCollector

internal class TipVisibilityCollector(
    private val manipulator: SeriesMiniManipulator
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // While the cached VIP limit flag is set, every value is ignored, so the layer is neither
        // shown nor hidden.
        if (PlayerSettings.isVipLimitCached()) {
            return
        }
        if (value) {
            manipulator.tipLayer.show()
            KmpVideoUtStatHelper.reportBriefEvent(
                fromStores(
                    manipulator.pageStore,
                    manipulator.itemStore
                )
            )
        } else {
            manipulator.tipLayer.hide()
        }
    }
}
