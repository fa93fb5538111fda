/*
 * Keeps a registry of broadcast channels keyed by string. post emits an event from the caller's
 * coroutine scope, and each register call starts a collector that hands events to its subscriber
 * on the main dispatcher. When a collector's job completes, its subscriber is dropped, and once
 * none remain the channel leaves the registry, so a later getOrCreateBus with that key builds a
 * new one.
 */
package com.talvovex.eventbus

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AsEventBus {
    private val buses = mutableMapOf<String, AsFlowBus<*>>()

    @Synchronized
    fun <T> getOrCreateBus(key: String): AsFlowBus<T> {
        return buses.getOrPut(key) { AsFlowBus<T>(key) } as AsFlowBus<T>
    }

    open class AsFlowBus<T>(
        private val key: String
    ) {
        private fun createFlow(): MutableSharedFlow<T> {
            // With no replay, a subscriber sees only events posted after it starts collecting; one
            // extra slot with DROP_OLDEST means emit never suspends, so a lagging subscriber keeps
            // just the newest unread event.
            return MutableSharedFlow(
                replay = 0,
                extraBufferCapacity = 1,
                onBufferOverflow = BufferOverflow.DROP_OLDEST
            )
        }

        private val mLazyFlow by lazy { createFlow() }
        /**
         * Reading mLazyFlow here creates the flow as soon as the bus is constructed.
         */
        private val stateFlow = mLazyFlow.asSharedFlow()
        private val jobs = mutableMapOf<EventSubscriber<T>, Job>()

        fun getStateFlow(): SharedFlow<T> {
            return stateFlow
        }

        fun post(scope: CoroutineScope, event: T) {
            scope.launch {
                mLazyFlow.emit(event)
            }
        }

        suspend fun received(value: T, receiver: EventSubscriber<T>): Result<Unit> {
            return runCatching {
                // A throwing subscriber is logged and returned as a failure, so the collect loop
                // keeps running.
                withContext(Dispatchers.Main) { receiver.onEvent(key, value) }

            }.onFailure {
                Log.e("AsEventBus", "AsEventBus - Received Error:" +
                        it
                )
            }
        }
        fun register(receiver: EventSubscriber<T>): Job {
            // Each subscriber gets its own scope, so cancelling the returned job stops only this
            // collector.
            val scope = CoroutineScope(Dispatchers.Default)
            val job = scope.launch {
                stateFlow.collect {
                    received(it, receiver)
                }
            }
            synchronized(jobs) {
                // A receiver registered again replaces its previous collector
                (jobs.get(receiver))?.cancel()
                jobs[receiver] = job
            }
            job.invokeOnCompletion {
                synchronized(jobs) {
                    // Only the current job removes the entry, so a replaced job's completion
                    // leaves the new registration in place.
                    if (jobs[receiver] === job) {
                        removeReceiver(receiver, it)
                    }
                }
            }

            return job
        }

        // Drops this bus from the registry once nothing listens to it anymore
        private fun removeReceiver(
            receiver: EventSubscriber<T>,
            it: Throwable?
        ) {
            jobs.remove(receiver)
            if (jobs.isEmpty() && mLazyFlow.subscriptionCount.value <= 0 && jobs.isEmpty()) {
                synchronized(AsEventBus) {
                    buses.remove(key)
                }
            }
        }
    }

}
