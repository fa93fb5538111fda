package pelteza

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * The lifecycle of a window that is not an Activity: the window moves it by hand through create,
 * resume, pause, stop and destroy, and observers of [lifecycle] get the matching events. A step
 * that the current state does not allow (after destroy, or before create) is ignored.
 */
class PelteZaOwner : LifecycleOwner {

    private val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = registry

    fun create() {
        moveTo(Lifecycle.State.CREATED)
    }

    /** Starts and resumes the owner (creating it first if needed). */
    fun resume() {
        moveTo(Lifecycle.State.RESUMED)
    }

    /** Pauses a resumed owner; it stays started. */
    fun pause() {
        if (registry.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            moveTo(Lifecycle.State.STARTED)
        }
    }

    /** Stops a started owner; it stays created. */
    fun stop() {
        if (registry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            moveTo(Lifecycle.State.CREATED)
        }
    }

    fun destroy() {
        // A registry that was never created cannot be destroyed.
        if (registry.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            moveTo(Lifecycle.State.DESTROYED)
        }
    }

    private fun moveTo(state: Lifecycle.State) {
        if (registry.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        registry.currentState = state
    }
}
