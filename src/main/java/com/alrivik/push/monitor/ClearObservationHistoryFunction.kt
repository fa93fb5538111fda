/*
 * Wraps MonitorStore as a Callback2: each Long goes to setCollectionGeneration, and its Boolean is
 * returned.
 */
package com.alrivik.push.monitor

import functional.Callback2

internal class ClearObservationHistoryFunction(private val store: MonitorStore) : Callback2<Long, Boolean> {
    override fun invoke(value: Long): Boolean {
        return store.setCollectionGeneration(value)
    }
}
