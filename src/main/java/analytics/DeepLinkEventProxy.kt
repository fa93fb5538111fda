/*
 * Forwards both EventSender calls unchanged to the EventSender from DeepLinkServiceLocator.
 */
package analytics

object DeepLinkEventProxy : EventSender {

    /**
     * Resolved once, when the object is first used; that first use fails if no EventSender is
     * registered.
     */
    private val delegate = DeepLinkServiceLocator.getDeepLinkService()

    override fun sendMessage(deepLink: String) {
        delegate.sendMessage(deepLink)
    }

    override fun sendEventWithParams(eventName: String, params: Map<String, Any?>) {
        delegate.sendEventWithParams(eventName, params)
    }

}
