/*
 * Turns Android lifecycle callbacks into ViewLifecycleState values and runs coroutines tied to
 * that lifecycle. An observer registered at construction sends each callback to dispatchState,
 * which stores the state in stateFlow and then calls each function in observers. launchScope and
 * repeatOnLifecycle hand work to the androidx lifecycle coroutine tools, so that work is cancelled
 * when the lifecycle is destroyed.
 */
package com.bririlin.kmp.base.lifecycle

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.MutableStateFlow

class LifecycleAgent(private val lifecycle: Lifecycle) : LifecycleRepeater {

    /**
     * Starts at INITIALIZED and changes only through dispatchState.
     */
    private val stateFlow = MutableStateFlow(ViewLifecycleState.INITIALIZED)
    /**
     * dispatchState calls these in list order after each change of state.
     */
    private val observers = mutableListOf<(ViewLifecycleState) -> Unit>()
    /**
     * androidx cancels this scope when the lifecycle reaches DESTROYED, and launchScope builds on
     * it.
     */
    private val scope: LifecycleCoroutineScope = lifecycle.coroutineScope

    init {
        // If the lifecycle is already past CREATED, an androidx LifecycleRegistry replays the
        // missed callbacks in order, so stateFlow catches up.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                dispatchState(
                    ViewLifecycleState.CREATED
                )
            }

            override fun onStart(owner: LifecycleOwner) {
                dispatchState(
                    ViewLifecycleState.STARTED
                )
            }

            override fun onResume(owner: LifecycleOwner) {
                dispatchState(
                    ViewLifecycleState.RESUMED
                )
            }

            override fun onPause(owner: LifecycleOwner) {
                dispatchState(
                    ViewLifecycleState.PAUSED
                )
            }

            override fun onStop(owner: LifecycleOwner) {
                dispatchState(
                    ViewLifecycleState.STOPPED
                )
            }

            override fun onDestroy(owner: LifecycleOwner) {
                dispatchState(
                    ViewLifecycleState.DESTROYED
                )
            }
        })
    }

    override fun launchScope(action: suspend CoroutineScope.() -> Unit) {
        // The handler logs any exception thrown by action instead of crashing; the job is
        // still cancelled when the lifecycle is destroyed.
        val cleanupScope = scope + CoroutineExceptionHandler { _, throwable ->
            Log.e("LifecycleAgent", "launchScope action failed", throwable)
        }
        cleanupScope.launch {
            action()
        }
    }

    override suspend fun <T> repeatOnLifecycle(
        state: ViewLifecycleState,
        block: suspend CoroutineScope.() -> T
    ) {
        // Suspends until the lifecycle is destroyed. It starts block each time the mapped state is
        // reached and cancels it when the lifecycle falls below that state. For example, PAUSED
        // maps to STARTED, so block runs from onStart to onStop. The value that block returns is
        // discarded.
        lifecycle.repeatOnLifecycle(state.toAndroidState()) {
            block()
        }
    }

    // PAUSED and STOPPED have no own Lifecycle.State and are treated as STARTED.
    private fun ViewLifecycleState.toAndroidState(): Lifecycle.State = when (this) {
        ViewLifecycleState.INITIALIZED -> Lifecycle.State.INITIALIZED
        ViewLifecycleState.CREATED -> Lifecycle.State.CREATED
        ViewLifecycleState.STARTED -> Lifecycle.State.STARTED
        ViewLifecycleState.RESUMED -> Lifecycle.State.RESUMED
        ViewLifecycleState.PAUSED -> Lifecycle.State.STARTED
        ViewLifecycleState.STOPPED -> Lifecycle.State.STARTED
        ViewLifecycleState.DESTROYED -> Lifecycle.State.DESTROYED
    }

    private fun dispatchState(state: ViewLifecycleState) {
        val sf = stateFlow
        // A repeated callback with the same state ends here, so observers are not called twice.
        if (sf.value == state) return
        // Retry until the new state is set atomically.
        while (true) {
            val cur = sf.value
            if (sf.compareAndSet(cur, state)) break
        }

        // Runs after the value is set, so an observer that reads stateFlow sees the new state.
        observers.forEach { observer -> observer(state) }
    }
}
