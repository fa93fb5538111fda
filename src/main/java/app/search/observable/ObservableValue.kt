/*
 * A property delegate that stores a value and lets subclasses veto a change in `beforeChange` and
 * react to it in `afterChange`.
 */
package app.search.observable

import kotlin.reflect.KProperty

abstract class ObservableValue<V>(initialValue: V) : ValueDelegate<Any?, V> {

    private var value: V = initialValue

    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) = Unit

    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        // If `beforeChange` returns false, the stored value stays as it was and `afterChange` is
        // not called.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        afterChange(property, oldValue, value)
    }

    override fun toString(): String = "ObservableProperty(value=$value)"

}
