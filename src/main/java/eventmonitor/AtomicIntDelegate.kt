/*
 * Lets a property declared with `by` get and set an atomicfu AtomicInt directly; thisRef and
 * property are ignored.
 */
package eventmonitor

import kotlinx.atomicfu.AtomicInt
import kotlin.reflect.KProperty

/**
 * Wrap AtomicInt into a kotlin delegate
 */
internal class AtomicIntDelegate(private val ref: AtomicInt) {
    operator fun getValue(
        thisRef: Any?,
        property: KProperty<*>,
    ): Int {
        return ref.value
    }

    operator fun setValue(
        thisRef: Any?, property: KProperty<*>, value: Int
    ) {
        ref.value = value
    }
}
