package deeplink

import app.deeplink.DeeplinkRouter

/** Links to in-app pages that several features open. */
object DeeplinkProvider {

    /**
     * Where a camera task started from the AI design page returns to: the native AI design page
     * (the tree names no remote key for another target).
     */
    @JvmStatic
    fun getAiDesignDeeplink(): String {
        return (DeeplinkRouter.instance as DeeplinkRouter).buildNativeUri("ai_design", "open", null)
    }
}
