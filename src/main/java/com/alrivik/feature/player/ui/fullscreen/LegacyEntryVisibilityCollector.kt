/*
 * Forwards each Boolean from the flow directly to the title bar's legacy entry.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class LegacyEntryVisibilityCollector(
    private val titleBarView: FullTitleControls,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // No deduplication happens here, so every emitted value is applied.
        titleBarView.setLegacyEntryVisibility(value)
    }
}
