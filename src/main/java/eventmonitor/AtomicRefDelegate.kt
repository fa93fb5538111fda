/*
 * Lets a property declared with `by` get and set an atomicfu AtomicRef directly; thisRef and
 * property are ignored.
 */
package eventmonitor

import kotlinx.atomicfu.AtomicRef
import kotlin.reflect.KProperty

/**
 * Wrap AtomicRef into a kotlin delegate
 */
internal class AtomicRefDelegate<T>(private val ref: AtomicRef<T>) {
    operator fun getValue(
        thisRef: Any?,
        property: KProperty<*>,
    ): T {
        return ref.value
    }

    operator fun setValue(
        thisRef: Any?,
        property: KProperty<*>,
        value: T,
    ) {
        ref.value = value
    }
}
