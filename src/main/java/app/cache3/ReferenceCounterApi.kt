package app.cache3

/**
 * Follows the use of the entries of a deferred cache by key: entries coming and going, and each
 * lookup taking ([acquire]) and giving back ([release]) an entry. [release] answers whether the
 * entry should be refreshed in the background. [isPreload] marks lookups made to preload, and
 * [completed] tells whether the entry's value was already there.
 */
interface ReferenceCounterApi<K> {

    fun add(key: K)

    fun remove(key: K)

    fun clear()

    fun acquire(key: K, isPreload: Boolean, completed: Boolean)

    fun release(key: K, isPreload: Boolean, completed: Boolean): Boolean
}
