package app.search.observable

import kotlin.properties.ReadWriteProperty

/** A property delegate that reads and writes a value of type [V] for an owner of type [T]. */
interface ValueDelegate<T, V> : ReadWriteProperty<T, V>
