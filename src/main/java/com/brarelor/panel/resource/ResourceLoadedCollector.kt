/*
 * Suspending callable that makes the model initialize its recommended data.
 */
package com.brarelor.panel.resource

class ResourceLoadedCollector(
    private val model: ResourceViewModel<*>
) {
    suspend operator fun invoke() {
        model.initRecommendData()
    }
}
