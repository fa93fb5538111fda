package app.sync

import kotlin.reflect.KProperty

class LockedProperty<T, L>(
    private val lock: L,
    private var value: T,
    // Runs the given block while holding the lock and returns its result
    private val withLock: (L, () -> T) -> T
) {
    /**
     * Reads take the same lock as writes, so each read sees the latest completed write.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return withLock(lock) { value }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T): T {
        return withLock(lock) {
            value = newValue
            newValue
        }
    }
}
