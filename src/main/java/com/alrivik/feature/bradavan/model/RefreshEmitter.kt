/*
 * Resubscribes the page's images on every incoming event and ignores the event's value.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class RefreshEmitter(val pageVModel: PageVModel) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        pageVModel.subscribeImages()
    }
}
