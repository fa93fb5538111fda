/*
 * Tells the web layer once that the page loaded, using isAutoStart as a one-shot flag.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class PageLoadSuccessCollector(val pageVModel: PageVModel) : FlowCollector<LoadStatus> {
    override suspend fun emit(value: LoadStatus) {
        // SUCCESS and READY_TO_DRAW both count; once isAutoStart is true, later statuses skip the
        // call.
        if (!pageVModel.isAutoStart && (value == LoadStatus.SUCCESS || value == LoadStatus.READY_TO_DRAW)) {
            pageVModel.viewModel.webLayerVModel.onPageLoadSuccess(pageVModel.picInfo)
            pageVModel.isAutoStart = true
        }
    }
}
