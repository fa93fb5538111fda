package sync

/**
 * A map shared between coroutines on different threads: every access holds the map's lock, and
 * [values] is a copy taken under it, so it can be walked while other threads change the map.
 */
class LockedMap<K, V> {
    private val lock = Any()
    private val map = LinkedHashMap<K, V>()

    fun containsKey(key: K): Boolean = synchronized(lock) { map.containsKey(key) }

    operator fun get(key: K): V? = synchronized(lock) { map[key] }

    operator fun set(key: K, value: V) {
        synchronized(lock) { map[key] = value }
    }

    fun remove(key: K): V? = synchronized(lock) { map.remove(key) }

    val values: List<V>
        get() = synchronized(lock) { map.values.toList() }
}
