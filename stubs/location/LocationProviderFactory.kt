/*
 * Stand-in for the device location service (a device service that no registry serves). This
 * build has no location source: the provider is never enabled, has no location, and a permission
 * request is answered "not granted".
 */
package location

import android.location.Location

object LocationProviderFactory {
    private object NoLocationProvider : LocationProvider {
        override fun isEnabled(): Boolean = false

        override fun getLocation(): Location? = null

        override fun requestPermission(callback: (Boolean) -> Unit, scene: String) = callback(false)

        override fun release() {}
    }

    @JvmStatic
    fun get(): LocationProvider = NoLocationProvider
}
