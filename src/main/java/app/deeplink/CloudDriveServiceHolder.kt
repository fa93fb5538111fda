package app.deeplink

/**
 * Where deep link handlers are registered and deep links are opened; the app's one is the
 * [DeeplinkRouter].
 */
interface CloudDriveServiceHolder {

    /**
     * Registers [handler] for the links with the given qk_tech ([tech], not empty), qk_biz and
     * qk_module (both may be empty).
     */
    fun dispatch(tech: String?, biz: String?, module: String?, handler: DeepLinkHandler)

    /** Opens the deep link [url] through its handler; false when no handler took it. */
    fun open(url: String?): Boolean = (this as? DeeplinkRouter)?.canHandle(url) ?: false

    companion object {
        /** The app's deep link router. */
        @JvmStatic
        fun getInstance(): DeeplinkRouter = DeeplinkRouter.instance as DeeplinkRouter
    }
}
