/*
 * Looks up the registered Broadcaster, throwing if the locator returns null.
 */
package analytics

import locator.ServiceLocator

object AppStatsServiceLocator {

    fun getAppStatsService(): Broadcaster {
        return ServiceLocator.get(Broadcaster::class.java)!!
    }
}
