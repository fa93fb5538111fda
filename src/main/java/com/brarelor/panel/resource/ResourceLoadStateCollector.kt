/*
 * Mirrors each emitted resource load state onto the panel's load view, and reveals the inner
 * content once loading succeeds.
 */
package com.brarelor.panel.resource

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class ResourceLoadStateCollector<T>(private val panel: ResourcePanel<T>) : FlowCollector<ResourceLoadState> {
    override suspend fun emit(state: ResourceLoadState) {
        panel.resourceLoadView.showState(state)
        // Only SUCCESS touches content visibility; other states leave it unchanged.
        if (state == ResourceLoadState.SUCCESS) {
            panel.innerContentLayout.visibility = View.VISIBLE
        }
    }
}
