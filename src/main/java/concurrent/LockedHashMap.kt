package concurrent

import java.util.Collections

/**
 * A hash map whose single operations (get, put, containsKey, ...) hold one lock, so several
 * threads can share it. As with Collections.synchronizedMap, iterating [entries], [keys] or
 * [values] is not guarded: callers hold their own lock while they iterate.
 */
class LockedHashMap<K, V> : MutableMap<K, V> by Collections.synchronizedMap(HashMap<K, V>())
