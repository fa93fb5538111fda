package deeplink

import app.deeplink.DeeplinkRouter
import com.uc.sdk.cms.CMSService

/** Links to in-app pages that several features open. */
object DeeplinkProvider {

    /**
     * Where a camera task started from the AI design page returns to: the cloud parameter
     * "ai_design_complete_deeplink", or else the native AI design page.
     */
    @JvmStatic
    fun getAiDesignDeeplink(): String {
        val configured = CMSService.getInstance().getParamConfig("ai_design_complete_deeplink", "")
        if (!configured.isNullOrEmpty()) {
            return configured
        }
        return (DeeplinkRouter.instance as DeeplinkRouter).buildNativeUri("ai_design", "open", null)
    }
}
