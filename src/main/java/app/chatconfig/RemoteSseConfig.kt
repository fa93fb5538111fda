/*
 * Gives values from the current web view, reached through ServiceHolder, priority over
 * CmsSseConfig for the bucket, request tag, headers and cookie. When there is no web view or its
 * field is null, the parent's test-mode or origin logic decides.
 */
package app.chatconfig

import app.chat.model.ChatEnv
import app.chat.model.ServiceHolder
import app.chat.model.SseSettings
import kotlinx.serialization.json.JsonObject

class RemoteSseConfig(
    testMode: Boolean,
    env:ChatEnv,
    origin: SseSettings
) : CmsSseConfig(testMode, env,origin) {
    override fun parseExtra(source: String?): JsonObject? {
        ServiceHolder.getService().getWebService().getWebView()?.sseBucket?.let {
            return it
        }
        return super.parseExtra(source)
    }

    override fun getRequestTag(env: ChatEnv): String {
        ServiceHolder.getService().getWebService().getWebView()?.mainHost?.let {
            return it
        }
        return super.getRequestTag(env)
    }

    override fun getHeaders(): Map<String, String>? {
        // Header values are converted with toString, so non-string values are passed on in their
        // textual form.
        return ServiceHolder.getService().getWebService().getWebView()?.chatSseExtHeader?.mapValues { it.value.toString() } ?: super.getHeaders()
    }

    override fun getCookie(uid:String?): String? {
        ServiceHolder.getService().getWebService().getWebView()?.chatSseRequestAgg?.let {
            return it
        }
        return super.getCookie(uid)
    }

}
