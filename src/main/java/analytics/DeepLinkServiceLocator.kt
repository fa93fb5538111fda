/*
 * Looks up the registered EventSender, throwing if the locator returns null.
 */
package analytics

import locator.ServiceLocator

object DeepLinkServiceLocator {

    fun getDeepLinkService(): EventSender {
        return ServiceLocator.get(EventSender::class.java)!!
    }
}
