/*
 * Stand-in for the device location service (a device service that no registry serves). This
 * build has no location source: a location request answers null.
 */
package locationservice

import android.location.Location

object LocationServiceProvider {
    /** Reads the device location. */
    interface Service {
        /** The current location, or null when none is available. */
        fun requestLocation(): Location?
    }

    private object NoLocationService : Service {
        override fun requestLocation(): Location? = null
    }

    @JvmStatic
    fun getService(): Service = NoLocationService
}
