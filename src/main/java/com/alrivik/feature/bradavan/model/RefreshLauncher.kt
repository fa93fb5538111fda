/*
 * Starts an image resubscription for every event on the page's eventFlow.
 */
package com.alrivik.feature.bradavan.model

class RefreshLauncher(val pageVModel: PageVModel) {
    suspend fun run() {
        pageVModel.eventFlow.collect(RefreshEmitter(pageVModel))
    }
}
