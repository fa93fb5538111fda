/*
 * Provides a child lifecycle that copies each state change of a parent lifecycle until destroy is
 * called. After that it stays DESTROYED and stops listening. The constructor registers with the
 * parent and syncs the current state straight away.
 */
package com.alrivik.feature.player.ui.panel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * Lifecycle owner that follows the state of [parentLifecycle] until [destroy] is called.
 */
class LifecycleMirror(
    private val parentLifecycle: Lifecycle
) : LifecycleOwner, LifecycleEventObserver {

    private val registry = LifecycleRegistry(this)

    init {
        parentLifecycle.addObserver(this)
        if (registry.currentState != Lifecycle.State.DESTROYED) {
            registry.currentState = parentLifecycle.currentState
        }
    }

    fun destroy() {
        parentLifecycle.removeObserver(this)
        if (registry.currentState != Lifecycle.State.DESTROYED) {
            registry.currentState = Lifecycle.State.DESTROYED
        }
    }

    override val lifecycle: Lifecycle
        get() = registry

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Once DESTROYED, the registry ignores further parent events, because a destroyed
        // lifecycle cannot move back to an earlier state.
        if (registry.currentState != Lifecycle.State.DESTROYED) {
            registry.currentState = parentLifecycle.currentState
        }
    }
}
