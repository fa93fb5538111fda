/*
 * Stand-in for the device location service (a device service that no registry serves). This
 * build has no location source: the service is never enabled, has no location, and a permission
 * request is answered "not granted".
 */
package location

import android.location.Location

/** The device's location, as the location card reads it. */
interface LocationProvider {
    /** Whether location may be read (permission granted and service on). */
    fun isEnabled(): Boolean

    /** The last known location, or null. */
    fun getLocation(): Location?

    /** Asks for the location permission for a scene; the callback hears whether it was granted. */
    fun requestPermission(callback: (Boolean) -> Unit, scene: String)

    fun release()
}
