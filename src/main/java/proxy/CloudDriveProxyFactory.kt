/*
 * Looks up the registered CloudDriveRepository and throws if none is registered.
 */
package proxy

import registry.ModuleRegistry

object CloudDriveProxyFactory {
    fun get(): CloudDriveRepository = ModuleRegistry.find(CloudDriveRepository::class.java)!!
}
