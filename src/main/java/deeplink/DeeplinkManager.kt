package deeplink

import android.net.Uri
import app.deeplink.DeeplinkRouter
import org.json.JSONObject

/**
 * Builds in-app links and hands them to the app's deep link handlers; the handlers and the link
 * format are those of [DeeplinkRouter].
 */
class DeeplinkManager private constructor() {

    private val router: DeeplinkRouter
        get() = DeeplinkRouter.instance as DeeplinkRouter

    /** Runs the handler registered for url; false when url is not an in-app link or nothing handled it. */
    fun canHandle(url: String?): Boolean = router.canHandle(url)

    /** A link to the handler of tech/biz/module, with params as its qk_params JSON. */
    fun buildUri(
        tech: String?,
        biz: String?,
        module: String?,
        params: Map<String?, Any?>?,
        enableToast: Boolean,
        extras: Map<String, String>?
    ): String = router.buildUri(tech, biz, module, params?.filterKeys { it != null }?.mapKeys { it.key!! }, enableToast, extras)

    /**
     * A link to the handler of type/host/path with params as its qk_params JSON and extraParams
     * as further query parameters. With encoded false, qk_params is written as plain JSON text
     * rather than percent-encoded.
     */
    fun buildDeeplink(
        type: String?,
        host: String?,
        path: String?,
        params: Map<String?, Any?>?,
        encoded: Boolean,
        extraParams: Map<String, String>?
    ): String {
        val filtered = params?.filterKeys { it != null }?.mapKeys { it.key!! }
        val built = router.buildUri(type, host, path, filtered, false, extraParams)
        if (encoded || filtered.isNullOrEmpty()) {
            return built
        }
        val json = JSONObject(filtered).toString()
        return built.replace("qk_params=" + Uri.encode(json), "qk_params=$json")
    }

    companion object {
        private val INSTANCE = DeeplinkManager()

        @JvmStatic
        fun getInstance(): DeeplinkManager = INSTANCE
    }
}
