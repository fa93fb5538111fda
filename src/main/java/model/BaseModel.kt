package model

import com.alrivik.brarelor.aitool.model.AiToolItem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The base of a tool list model: it holds the tools that a subclass fills in [onInitialize]
 * (and again whenever it refreshes), initializes itself on first use, and tells its observers
 * when the list changed.
 */
abstract class BaseModel {

    protected val aiToolItems: MutableList<AiToolItem> = CopyOnWriteArrayList()

    private val observers = CopyOnWriteArrayList<Runnable>()

    @Volatile
    private var initialized = false

    /** Loads the list the first time; a subclass fills [aiToolItems] here. */
    open fun onInitialize() {
        initialized = true
    }

    @Synchronized
    private fun ensureInitialized() {
        if (!initialized) {
            onInitialize()
            initialized = true
        }
    }

    /** A copy of the current tools, loaded first if the model was not used yet. */
    fun getToolItems(): List<AiToolItem> {
        ensureInitialized()
        return ArrayList(aiToolItems)
    }

    /** Loads the list anew. */
    fun reload() {
        initialized = false
        ensureInitialized()
    }

    fun addObserver(observer: Runnable) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun removeObserver(observer: Runnable) {
        observers.remove(observer)
    }

    protected fun notifyDataChanged() {
        for (observer in observers) observer.run()
    }
}
