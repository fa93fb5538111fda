package platform

import app.qa.LocationProvider
import app.qa.MessageBridge
import app.qa.PlatformExtensions

/**
 * The host's platform providers as the chat core's settings hold them. Each provider is read from
 * [origin] once, on first use; a null answer is kept too.
 */
class Delegates(private val origin: PlatformExtensions) {

    val locationProvider: LocationProvider? by lazy { origin.locationProvider }

    private val bridge: MessageBridge? by lazy { origin.jsBridge }

    fun getMessageBridge(): MessageBridge? = bridge
}
