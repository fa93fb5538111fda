/*
 * Each call steps its own LifecycleRegistry, and each later call runs the earlier ones first:
 * destroy runs stop, which runs pause. So a single destroy from RESUMED sends ON_PAUSE, ON_STOP
 * and ON_DESTROY in that order, and a destroy from CREATED sends only ON_DESTROY.
 */
package lifecyclestate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/** A window's lifecycle, moved by the window through create, start, pause, stop and destroy. */
class LifecycleStateHolder : LifecycleOwner {
    private val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = registry

    fun create() = registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

    /** Started and resumed: the window is on top. */
    fun start() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    fun pause() {
        // Without the check, an ON_PAUSE sent while CREATED would move the registry up to STARTED,
        // because the registry goes to the event's target state; with it, a repeated pause does
        // nothing.
        if (registry.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
    }

    fun stop() {
        pause()
        if (registry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    fun destroy() {
        stop()
        if (registry.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    }
}
