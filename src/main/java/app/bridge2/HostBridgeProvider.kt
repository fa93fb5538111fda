package app.bridge2

/**
 * Gives the host bridge that [AiOfficeManagerProvider] holds.
 */
object HostBridgeProvider {
    @JvmStatic
    fun getHostBridge(): HostBridge = AiOfficeManagerProvider.getHostBridge()
}
