package app.bridge2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Patterns
import android.webkit.ValueCallback
import jsapi.JsApiCallback
import org.json.JSONArray
import org.json.JSONObject
import webcallback.WebPageCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * The chat module's access to its host: holds the host's [HostBridge] (set once through
 * [setProvider] by the module initializer) and offers the host actions and facts that the chat
 * screens use. Actions the bridge has no own method for are sent to the host as events named
 * after the action, with their data as JSON.
 */
public class AiOfficeManagerProvider private constructor() {

    /** Init data that pages read, by key. */
    private val initData = ConcurrentHashMap<String, JSONObject>()

    /** Id of the chat session that is open now; empty when none. */
    @Volatile
    public var currentSessionId: String = ""

    /** The host bridge; reading it before [setProvider] throws. */
    @get:JvmName("hostBridgeValue")
    public val hostBridge: HostBridge
        get() = lazyBridge?.value ?: throw IllegalStateException("AiOfficeManagerProvider.setProvider was not called")

    public fun getHostBridge(): HostBridge = hostBridge

    public fun hostBridge(): HostBridge = hostBridge

    public fun manager(): AiOfficeManagerProvider = this

    public fun getManager(): AiOfficeManagerProvider = this

    public fun get(): AiOfficeManagerProvider = this

    // ---- facts of the host ----

    public val userId: String
        get() = hostBridge.userId

    @get:JvmName("utdidValue")
    public val utdid: String
        get() = hostBridge.utdid

    public fun getUtdid(): String = hostBridge.utdid

    public fun getBid(): String = hostBridge.bid

    /** Whether the host is ready for calls. */
    public val isReady: Boolean
        get() = lazyBridge != null && hostBridge.isReady

    /** Whether the chat features are on: the host is set and valid. */
    public fun isEnabled(): Boolean = lazyBridge != null && hostBridge.isValid

    public fun isDebug(): Boolean = hostBridge.isDebug

    public fun isDevMode(): Boolean = hostBridge.isDebug

    public fun isDebugEnabled(): Boolean = hostBridge.isDebug

    public fun isAninDebug(): Boolean = hostBridge.isDebug

    @get:JvmName("debugModeValue")
    public val isDebugMode: Boolean
        get() = lazyBridge != null && hostBridge.isDebug

    public fun isDebugMode(): Boolean = isDebugMode

    /** The server environment: "0" production, "1" staging, "2" internal; only debug builds leave production. */
    public fun getEnv(): String {
        if (!isDebugMode) return ENV_PRODUCTION
        return getSettings().getString(KEY_ENV, ENV_PRODUCTION) ?: ENV_PRODUCTION
    }

    /**
     * The host of the office pages. The tree names neither the office address nor a remote key for
     * it, so it stays empty (no page counts as an office page).
     */
    public val host: String
        get() = Uri.parse(DEFAULT_OFFICE_URL).host ?: ""

    /** The chat module's own settings. */
    public fun getSettings(): SharedPreferences {
        val context: Context = appcontext.AppContextHolder.getContext()
        return context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)
    }

    /** A host configuration value, or [defaultValue] when the host has none. */
    public fun getConfigValue(key: String, defaultValue: String): String =
        hostBridge.getConfigValue(key, defaultValue) ?: defaultValue

    public fun getConfig(key: String, defaultValue: String): String = getConfigValue(key, defaultValue)

    /** Queries the user's membership; null when the host can't tell. */
    public suspend fun queryVipStatus(): Boolean? = hostBridge.queryVipStatus() as Boolean?

    // ---- urls ----

    /** Whether [url] is a web or host-scheme url that the host allows to open. */
    public fun isValidUrl(url: String): Boolean {
        val text = url.trim()
        if (text.isEmpty()) return false
        val scheme = Uri.parse(text).scheme
        val known = if (scheme == null) Patterns.WEB_URL.matcher(text).matches()
        else scheme == "http" || scheme == "https" || hostBridge.isSupportedScheme(scheme)
        return known && hostBridge.isAllowedUrl(text)
    }

    public fun isSupportedUrl(url: String): Boolean = isValidUrl(url)

    public fun isUrlClickable(url: String): Boolean = isValidUrl(url)

    /** Whether typed text is a whole url only, so that it opens at once instead of being asked. */
    public fun shouldOpenDirectly(text: String): Boolean {
        val trimmed = text.trim()
        return trimmed.isNotEmpty() && !trimmed.contains(' ') && isValidUrl(trimmed)
    }

    /** Opens [url]: a web url in a web page, any other scheme through the host. */
    @JvmOverloads
    public fun openUrl(url: String, extras: Map<String, String>? = null) {
        val scheme = Uri.parse(url).scheme
        if (scheme == "http" || scheme == "https") {
            hostBridge.openWebPageUrl(url, extras, false)
        } else {
            hostBridge.openScheme(url)
        }
    }

    public fun openWebPageUrl(url: String, extras: Map<String, String>?) {
        hostBridge.openWebPageUrl(url, extras, false)
    }

    /** Opens a link of chat content; [source] is passed along, external schemes go to the host. */
    public fun openLink2(link: String, source: String, isExternalScheme: Boolean) {
        if (isExternalScheme) {
            hostBridge.openScheme(link)
        } else {
            hostBridge.openWebPageUrl(link, mapOf("source" to source), false)
        }
    }

    /** Opens a web page with a title; [forceBrowser] opens it in the browser with a fresh history. */
    @JvmOverloads
    public fun openWebPage(
        url: String,
        param: JSONObject? = null,
        title: String? = null,
        forceBrowser: Boolean = false,
        callback: WebPageCallback? = null
    ) {
        hostBridge.openWebPage(url, param, title, forceBrowser, callback?.let { cb -> { result: Int -> cb.onResult(result) } })
    }

    // ---- actions sent to the host ----

    /** Lets the host take over a tool's click; true when it did. */
    public fun interceptToolClick(toolName: String): Boolean =
        hostBridge.hasPermission(toolName)

    public fun sendMessage(message: JSONObject) {
        hostBridge.sendMessage(message)
    }

    public fun sendCards(cards: JSONObject) {
        hostBridge.dispatchEvent("sendCards", cards)
    }

    public fun sendCard(card: JSONObject) {
        hostBridge.dispatchEvent("sendCard", card)
    }

    public fun playVideoCard(card: JSONObject) {
        hostBridge.shareContent(card)
    }

    public fun openVideo(video: JSONObject) {
        hostBridge.updateConfig(video)
    }

    public fun openFilePreview(params: JSONObject) {
        hostBridge.sendMessage(params)
    }

    /**
     * Hands images to the host, as local file paths or as remote urls, together with the screen
     * bounds of the views that show them ([imageBounds]: index to [left, top, right, bottom]), so
     * the host can open them from there.
     */
    public fun startUpload(
        localPaths: List<String>?,
        remoteUrls: List<String>?,
        imageIndex: Int,
        imageBounds: Map<Int, IntArray>,
        align: String,
        imgWidth: Int,
        imgHeight: Int,
        webImageConfigs: List<JSONObject>?
    ) {
        hostBridge.startUpload(localPaths, remoteUrls, imageIndex, imageBounds, align, imgWidth, imgHeight, webImageConfigs)
    }

    /** Shows debug text (a message's ids and content) through the host; only the debug menu asks for it. */
    public fun showDebugInfo(text: String) {
        hostBridge.dispatchEvent("showDebugInfo", JSONObject().put("text", text))
    }

    public fun dispatchJson(json: JSONObject) {
        hostBridge.shareContent(json)
    }

    public fun openRelateDoc(params: JSONObject, callback: JsApiCallback?) {
        hostBridge.handleCallback(params, callback)
    }

    /** Decodes the QR code in the image at [imagePath]; the callback gets the text, or null on failure. */
    public fun decodeQrCode(imagePath: String, callback: ValueCallback<String?>) {
        hostBridge.evaluateScript(imagePath) { value -> callback.onReceiveValue(value) }
    }

    /** Copies [text] to the clipboard. */
    public fun copyText(text: String) {
        val context: Context = appcontext.AppContextHolder.getContext()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    // ---- init data of pages ----

    public fun putData(key: String, data: JSONObject) {
        initData[key] = data
    }

    public fun putInitData(key: String, data: JSONObject) {
        initData[key] = data
    }

    public fun toJsonString(data: JSONObject): String = data.toString()

    /** A script that hands the stored init data of each key set true in [params] to the page (window[key]). */
    public fun buildInitDataScript(params: JSONObject): String {
        val sb = StringBuilder()
        val keys = params.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (!params.optBoolean(key)) continue
            val data = initData[key] ?: continue
            sb.append("window[").append(JSONObject.quote(key)).append("]=").append(data.toString()).append(';')
        }
        return sb.toString()
    }

    public companion object {
        private const val SETTINGS_NAME = "ai_chat_settings"
        private const val KEY_ENV = "qk_ai_chat_request_env"
        private const val DEFAULT_OFFICE_URL = ""
        private const val ENV_PRODUCTION = "0"

        @Volatile
        private var lazyBridge: Lazy<HostBridge>? = null

        @JvmField
        public val INSTANCE: AiOfficeManagerProvider = AiOfficeManagerProvider()

        /** Sets the host; the bridge is taken from the Lazy on first use. */
        @JvmStatic
        public fun setProvider(provider: Lazy<HostBridge>) {
            lazyBridge = provider
        }

        @get:JvmName("instanceValue")
        public val instance: AiOfficeManagerProvider
            get() = INSTANCE

        public fun getInstance(): AiOfficeManagerProvider = INSTANCE

        public fun get(): AiOfficeManagerProvider = INSTANCE

        public fun getManager(): AiOfficeManagerProvider = INSTANCE

        public fun getProvider(): AiOfficeManagerProvider = INSTANCE

        public fun getHostBridge(): HostBridge = INSTANCE.hostBridge
    }
}
