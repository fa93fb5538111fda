package com.alrivik.feature.player.ui.bottomoverlay.element.toast

internal class PageStateCollectionBlock(private val view: PlayerBottomLeftToastElementView) {
    suspend fun run() {
        // ReleaseEnhancementCollector sees guest-or-cast flags, never the raw page states.
        kotlinx.coroutines.flow.f_2.i(MappedFlow(view.pageStore.stateFlow(), view)).collect(ReleaseEnhancementCollector(view))
    }
}
