/*
 * Hands each public view-model event to PublicEventCollector, suspending while it collects.
 */
package com.alrivik.chat.input

internal suspend inline fun bindPublicEvents(
    store: InputBarVModel,
    layer: ChatInputBarLayer,
) {
    store.publicEventFlow.collect(PublicEventCollector(layer, store))
}
