/*
 * Passes each tips value, null included, straight to the title bar without filtering or
 * deduplication.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.alrivik.feature.video.cloudcms.bartips.TipsData
import kotlinx.coroutines.flow.FlowCollector

internal class TipsDataCollector(
    private val titleBarView: FullTitleControls,
) : FlowCollector<TipsData?> {
    override suspend fun emit(value: TipsData?) {
        titleBarView.showBarTips(value)
    }
}
