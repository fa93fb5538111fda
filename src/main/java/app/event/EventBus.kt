/*
 * Tracks listeners per string key through weak references, so being registered never keeps a
 * listener alive once nothing else refers to it. All map changes happen under one lock. Dispatch
 * copies the live listeners under that lock and calls them after releasing it. Register, dispatch
 * and unregister each drop cleared references, and keys whose lists become empty are removed.
 */
package app.event

import java.lang.ref.WeakReference

object EventBus {
    /**
     * A listener reclaimed by the garbage collector leaves a null reference in its list until a
     * later call for that key prunes it.
     */
    private val listenersByKey = mutableMapOf<String, MutableList<WeakReference<EventListener>>>()
    private val lock = Any()

    /**
     * Callers must already hold lock, because this changes both the list and the map.
     */
    private fun pruneKey(key: String) {
        val listeners = listenersByKey[key] ?: return
        listeners.removeWhere { it.get() == null }
        if (listeners.isEmpty()) {
            listenersByKey.remove(key)
        }
    }

    // Removes every element matching the predicate; returns whether anything was removed.
    private fun <T> MutableCollection<T>.removeWhere(predicate: (T) -> Boolean): Boolean {
        var removed = false
        val iterator = iterator()
        while (iterator.hasNext()) {
            if (predicate(iterator.next())) {
                iterator.remove()
                removed = true
            }
        }
        return removed
    }

    fun dispatch(key: String, data: Any?) {
        val listenersCopy = mutableListOf<EventListener>()
        // Taking a snapshot means a listener that registers or unregisters during onEvent does not
        // change the list being iterated. It also means other threads are not blocked while
        // listeners run.
        synchronized(lock) {
            listenersByKey[key]?.forEach { ref ->
                ref.get()?.let { listenersCopy.add(it) }
            }
            pruneKey(key)
        }
        listenersCopy.forEach { listener ->
            try {
                listener.onEvent(key, data)
            } catch (e: Exception) {
            }
        }
    }

    fun register(key: String, listener: EventListener) {
        synchronized(lock) {
            val listeners = listenersByKey.getOrPut(key) { mutableListOf() }
            // Duplicates are checked by equality, so registering the same listener twice under one
            // key keeps a single reference.
            if (listeners.none { it.get() == listener }) {
                listeners.add(WeakReference(listener))
            }
            pruneKey(key)
        }
    }

    fun registerAll(keys: List<String>, listener: EventListener) {
        keys.forEach { register(it, listener) }
    }

    fun unregister(key: String, listener: EventListener) {
        synchronized(lock) {
            val listeners = listenersByKey[key] ?: return
            // Drops this listener along with any cleared references in the same pass.
            listeners.removeWhere { ref -> ref.get() == null || ref.get() == listener }
            if (listeners.isEmpty()) {
                listenersByKey.remove(key)
            }
        }
    }

    fun unregisterAll(listener: EventListener) {
        synchronized(lock) {
            // Keys are collected first and removed after the loop, because removing map entries
            // inside forEach would throw ConcurrentModificationException.
            val emptyKeys = mutableListOf<String>()
            listenersByKey.forEach { (key, listeners) ->
                listeners.removeWhere { ref -> ref.get() == null || ref.get() == listener }
                if (listeners.isEmpty()) {
                    emptyKeys.add(key)
                }
            }
            emptyKeys.forEach { listenersByKey.remove(it) }
        }
    }
}
