/*
 * Sends the guest-or-cast Boolean to ReleaseEnhancementCollector only when it changes, so equal
 * results from successive page states cause no repeated call.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import kotlinx.coroutines.flow.distinctUntilChanged

internal class PageStateCollectionBlock(private val view: PlayerBottomLeftToastElementView) {
    suspend fun run() {
        (MappedFlow(view.pageStore.stateFlow(), view)).distinctUntilChanged().collect(ReleaseEnhancementCollector(view))
    }
}
