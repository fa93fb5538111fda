/*
 * A property delegate that sends every read and write of its stored value through the supplied
 * withLock function, together with the given lock.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

import functional.BiFunction2
import kotlin.reflect.KProperty

class LockedProperty<T, L>(private val lock: L, private var value: T, private val withLock: BiFunction2<L, () -> T, T>) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return this.withLock(lock) { value }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T): T {
        return this.withLock(lock) {
            // The assignment runs inside withLock, so a write and a read that use the same lock
            // cannot interleave.
            value = newValue
            newValue
        }
    }
}
