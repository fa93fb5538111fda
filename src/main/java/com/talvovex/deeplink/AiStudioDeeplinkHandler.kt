package com.talvovex.deeplink

import android.util.Log
import app.deeplink.DeepLink
import app.deeplink.DeepLinkHandler
import org.json.JSONObject
import java.net.URLDecoder

/**
 * The routers' handler of AI Studio links (native / ai_studio / any module). The routers build it
 * by reflection, so it keeps a no-arg constructor. The link's qk_module names the target and its
 * qk_params object gives the parameters; both go to ASDeepLinkParser.
 */
class AiStudioDeeplinkHandler : DeepLinkHandler {

    override fun handle(deepLink: DeepLink?): Boolean {
        val link = deepLink ?: return false
        val module = link.module
        if (module.isNullOrEmpty()) {
            return false
        }
        return ASDeepLinkParser.handle(module, readParams(link.params))
    }

    /**
     * qk_params as a map of strings. Links built by ASDeepLinkParser encode the JSON twice, so a
     * value that does not parse as it is is URL-decoded once more. Anything unreadable gives an
     * empty map.
     */
    private fun readParams(raw: String?): Map<String, String> {
        val map = HashMap<String, String>()
        if (raw.isNullOrEmpty()) {
            return map
        }
        val json = try {
            JSONObject(raw)
        } catch (e: Exception) {
            try {
                JSONObject(URLDecoder.decode(raw, "UTF-8"))
            } catch (e2: Exception) {
                Log.e("AiStudioDeeplinkHandler", "bad qk_params: $raw")
                return map
            }
        }
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = json.optString(key)
        }
        return map
    }
}
