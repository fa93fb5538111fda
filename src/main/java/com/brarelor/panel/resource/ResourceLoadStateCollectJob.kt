/*
 * Suspends while feeding the view model's resource load states into a collector bound to the same
 * panel, until the flow ends or the coroutine is cancelled.
 */
package com.brarelor.panel.resource

internal class ResourceLoadStateCollectJob(private val panel: ResourcePanel<*>) {
    suspend fun collectResourceLoadState() {
        panel.viewModel.resourceLoadStateFlow().collect(ResourceLoadStateCollector(panel))
    }
}
