/*
 * Reports a page's load success to the web layer once, when its full image first reaches SUCCESS
 * or READY_TO_DRAW.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class LoadSuccessCollector(
    private val picPageModel: PageVModel
) : FlowCollector<LoadStatus> {
    override suspend fun emit(value: LoadStatus) {
        if (!picPageModel.singleFrame && (value === LoadStatus.SUCCESS || value === LoadStatus.READY_TO_DRAW)
        ) {
            picPageModel.viewModel.webLayerVModel.onPageLoadSuccess(picPageModel.picInfo)
            // Blocks repeat reports.
            picPageModel.singleFrame = true
        }
    }

}
