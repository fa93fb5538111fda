/*
 * Looks up the registered ContentStore and throws if none is registered.
 */
package proxy

import registry.ModuleRegistry

object ContentStoreFactory {
    fun get(): ContentStore = ModuleRegistry.find(ContentStore::class.java)!!
}
