/*
 * Sends each load status of picInfo to PageLoadSuccessCollector and suspends while the collection
 * runs.
 */
package com.alrivik.feature.bradavan.model

class PageLoadSuccessLauncher(val pageVModel: PageVModel) {
    suspend fun run() {
        pageVModel.picInfo.loadStatus.collect(PageLoadSuccessCollector(pageVModel))
    }
}
