/*
 * Looks up the registered UrlLoader, throwing if the locator returns null.
 */
package analytics

import locator.ServiceLocator

object AppEventServiceLocator {

    fun getAppEventService(): UrlLoader {
        return ServiceLocator.get(UrlLoader::class.java)!!
    }
}
