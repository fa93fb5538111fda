/*
 * Looks up BannerChangeListener in ServiceRegistry on each call; the !! throws when the lookup
 * returns null.
 */
package app.fileupload

import services.ServiceRegistry

internal object TraceServiceLocator {
    @JvmStatic
    fun getTraceService(): BannerChangeListener =
        ServiceRegistry.getService(BannerChangeListener::class.java)!!
}
