/*
 * Relays each tips pair to the title bar, passing the optional tips data and the flag as the two
 * showTips arguments, in that order.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.alrivik.feature.video.cloudcms.bartips.TipsData
import kotlinx.coroutines.flow.FlowCollector

internal class TipsStateCollector(private val titleBarView: FullTitleControls) :
    FlowCollector<Pair<TipsData?, Boolean>> {

    override suspend fun emit(value: Pair<TipsData?, Boolean>) {
        val (first, second) = value
        titleBarView.showTips(first, second)
    }
}
