/*
 * A process-wide singleton holding a shared map, two atomic flags and one index listener; the map
 * starts null and is replaced whole by setData.
 */
package app.state

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object SharedState {
    private val data = AtomicReference<Map<String, Any>?>(null)
    private val ready = AtomicBoolean(false)
    private val active = AtomicBoolean(true)

    /**
     * A plain var, unlike the atomic fields; setListener replaces any earlier listener, and
     * dispatchIndex does nothing until one is set.
     */
    private var listener: IndexListener? = null

    fun setData(data: Map<String, Any>) {
        this.data.set(data)
    }

    fun getData(): Map<String, Any>? = data.get()

    fun isReady() = ready.get()

    fun setListener(listener: IndexListener) {
        this.listener = listener
    }

    fun dispatchIndex(index: Int) {
        listener?.onIndexChanged(index)
    }

    interface IndexListener {

        fun onIndexChanged(index: Int)
    }
}
