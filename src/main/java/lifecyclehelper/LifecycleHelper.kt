package lifecyclehelper

import androidx.lifecycle.LifecycleOwner
import listener.ListenerRegistry

/**
 * Ties an owner to the app-wide listeners for its lifetime: attach registers it in
 * [ListenerRegistry] (on create), detach removes it (on destroy).
 */
class LifecycleHelper(private val owner: LifecycleOwner) {
    private var attached = false

    fun attach() {
        if (!attached) {
            attached = true
            ListenerRegistry.register(owner)
        }
    }

    fun detach() {
        if (attached) {
            attached = false
            ListenerRegistry.unregister(owner)
        }
    }
}
