package concurrent

/** The same lock-guarded hash map under the name the chat repository uses. */
typealias ThreadSafeMap<K, V> = LockedHashMap<K, V>
