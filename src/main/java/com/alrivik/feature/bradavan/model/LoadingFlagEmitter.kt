/*
 * On each loading-flag value, emits true to visibilityEvents while the image is neither SUCCESS
 * nor READY_TO_DRAW, ignoring the value itself.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class LoadingFlagEmitter(
    private val picPageModel: PageVModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (picPageModel.picInfo.loadStatus.value !== LoadStatus.SUCCESS && picPageModel.picInfo.loadStatus.value !== LoadStatus.READY_TO_DRAW) {
            picPageModel.visibilityEvents.emit(true)
        }
    }

}
