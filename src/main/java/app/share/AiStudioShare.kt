/*
 * Opens the share panel for an artwork and reports back which platform the share went to.
 * shareArtwork stores the optional callback under shareId and builds a share URL from encoded IDs
 * and extra query params. It then passes a JSON request tagged with that shareId to
 * JSApiBizHandler.share. When first used, the object registers itself on the EventBus for
 * share-success notifications. onEvent reads the shareUniqueId back from the event's ShareContent,
 * removes the matching callback and invokes it, so pendingCallbacks is the state that links the
 * two paths.
 */
package app.share

import android.webkit.ValueCallback

import com.alrivik.feature.share.ShareConfig
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.share.inter.SharePlatform

import app.event.EventBus
import app.event.EventListener

import config.ShareUrlConfig

import params.JsonParamWrapper


import urlutil.UrlBuilder

import org.json.JSONArray
import org.json.JSONObject

import sharemodel.ShareContent

object AiStudioShare : EventListener {

    /** Base of the shared page URL. */
    val shareBaseUrl: String
        get() = ShareUrlConfig.instance.getShareBaseUrl()

    /**
     * Platforms hidden from the share panel: Weibo, QZone, Ding, UToken, LongPic, QrCode,
     * SendAsFile, SendToPc and SendTextToPc = 9 items.
     */
    fun getDisabledPlatforms(): JSONArray {
        val array = JSONArray()
        listOf(
            "Weibo",
            "QZone",
            "Ding",
            "UToken",
            "LongPic",
            "QrCode",
            "SendAsFile",
            "SendToPc",
            ShareConfig.ShareType.SEND_TEXT_TO_PC.toString(),
        ).forEach { array.put(it) }
        return array
    }

    /**
     * Opens the share panel for an artwork. Extra params are appended to sourceUrl.
     */
    fun shareArtwork(
        title: String? = null,
        content: String? = null,
        imageUrl: String?,
        shareId: String?,
        authorId: String?,
        extra: Map<String, Any?>? = null,
        callback: ValueCallback<String>? = null
    ) {
        // Calling without a callback also drops any callback still pending for the same shareId,
        // so an earlier one cannot fire for this share. A new callback replaces the old one, and a
        // null shareId is a valid key.
        if (callback == null) {
            pendingCallbacks.remove(shareId)
        } else {
            pendingCallbacks[shareId] = callback
        }
        val reallyTitle = title ?: "我在夸克发现了一幅精彩的作品，快来看看！"
        // Null or empty content becomes a single space instead of an empty string.
        val reallyContent = content?.takeIf { it.isNotEmpty() } ?: " "

        // Spaces encoded as '+' are re-encoded as %20.
        val encodedAuthorId = JsonParamWrapper.encode(authorId)?.replace("+", "%20") ?: ""

        // Build detail page URL: base + source params + extra metadata
        val baseUrl = "$shareBaseUrl&shareId=${JsonParamWrapper.encode(shareId)}&authorId=$encodedAuthorId&enter_from=create_share&fp_from=create_share&channel_from=qk_clouddrive"
        // Extra entries are appended one by one in map iteration order through
        // UrlBuilder.appendParam. A null value is sent as an encoded empty string; for example,
        // extra of "k" to 1 appends k with encode("1"). When extra is null, the base URL is used
        // unchanged.
        var sourceUrl = extra?.entries?.fold(baseUrl) { url, (key, value) ->
            UrlBuilder.appendParam(url, key, JsonParamWrapper.encode(value?.toString() ?: ""))
        } ?: baseUrl

        val imageUrlStr = imageUrl ?: ""
        val disabledPlatforms = getDisabledPlatforms()

        val params = JSONObject().apply {
            put("title", reallyTitle)
            put("source", "create_share")
            put("content", reallyContent)
            put("sourceUrl", sourceUrl)  // contains all extra metadata
            put("imageUrl", imageUrlStr)
            put("disablePlatform", disabledPlatforms)
            put("extInfo", JSONObject().apply {
                // onEvent reads this id back from the ShareContent extInfo to find the pending
                // callback.
                put("shareUniqueId", shareId)
                put("businessCode", "ai_studio")
            })
        }

        JSApiBizHandler.share(params, -1, null)
    }

    /** shareId → ValueCallback mapping for pending shares. */
    private val pendingCallbacks = HashMap<String?, ValueCallback<String>>()

    /**
     * Runs once, when the object is initialized. pendingCallbacks is declared above, so it already
     * exists before any event can arrive.
     */
    init {
        EventBus.register(NotificationDef.N_ON_SHARE_SUCCESS.toString(), this)
    }

    override fun onEvent(key: String, obj: Any?) {
        if (key == NotificationDef.N_ON_SHARE_SUCCESS.toString()) {
            @Suppress("UNCHECKED_CAST")
            val map = obj as Map<String, Any?>?
            val shareContent = map?.get("share_data") as ShareContent?
            val sharePlatform = map?.get("share_platform") as SharePlatform?
            val shareResult = map?.get("share_result") as? Boolean
            val uniqueId = shareContent?.extInfo?.get("shareUniqueId")
            // remove makes each stored callback fire at most once. An event whose id has no entry
            // finds nothing and invokes nothing.
            val callback = pendingCallbacks.remove(uniqueId)
            // The platform name is passed only when share_result is true. A false, missing or
            // non-Boolean result, or a missing platform, gives null.
            callback?.onReceiveValue(
                if (shareResult == true) sharePlatform?.name else null
            )
        }
    }
}
