package com.talvovex.eventbus

/**
 * A receiver on an [AsEventBus.AsFlowBus]: the bus calls [onEvent] on the main thread with the bus key
 * and each event posted after the receiver registered.
 */
interface EventSubscriber<T> {
    suspend fun onEvent(key: String, event: T)
}
