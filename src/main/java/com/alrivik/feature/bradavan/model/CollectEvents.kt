/*
 * Feeds each click event into an EventCollector bound to this model.
 */
package com.alrivik.feature.bradavan.model

internal suspend fun PageVModel.collectEvents() {
    clickEvents.collect(EventCollector(this))
}
