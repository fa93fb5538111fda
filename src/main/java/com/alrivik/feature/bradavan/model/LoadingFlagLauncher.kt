/*
 * Collects the page's mapped loading states into LoadingFlagEmitter, suspending until that flow
 * ends.
 */
package com.alrivik.feature.bradavan.model

class LoadingFlagLauncher(val pageVModel: PageVModel) {
    suspend fun run() {
        pageVModel.loadingFlow.mapLoadingState().collect(LoadingFlagEmitter(pageVModel))
    }
}
