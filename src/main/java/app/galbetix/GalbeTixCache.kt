/*
 * Keeps template data objects in a cache keyed by their id and writes the matching one into a web
 * page as the JavaScript global window.currentArticleInfo. cacheTemplate fills the cache.
 * injectTemplateIntoWindow later reads the templateId parameter from the window's load parameter,
 * looks the template up, encodes it with JsonCodec and evaluates the script in the window. The
 * cache holds its values through weak references, so an entry can be collected once no caller
 * holds that template object. For that reason cacheTemplate has to be called while the caller
 * still holds the data. handledWindows is shared across calls and keeps states 6 and 7 from
 * injecting twice into one window.
 */
package app.galbetix

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.alrivik.feature.webwindow.WebWindow
import com.ucweb.common.util.network.URLUtil
import codec.JsonCodec
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import webhelper.JsValueCallback

/**
 * 模版缓存管理器
 * 使用 WeakHashMap 存储，模版数据不再被引用时对应条目会被自动清理
 */
object GalbeTixCache {

    // 使用 WeakHashMap，key 是模版ID，value 是模版数据的弱引用
    private val templateCache = WeakHashMap<String, WeakReference<ASHomeGalbeTixData>>()

    // 用于标记已处理过的窗口，防止重复注入
    private val handledWindows = HashMap<Int, Boolean?>()

    /**
     * 缓存模版数据
     */
    @JvmStatic
    fun cacheTemplate(templateData: ASHomeGalbeTixData?) {
        if (templateData != null) {
            // A second template with the same id replaces the earlier entry.
            templateCache.put(templateData.id, WeakReference(templateData))
        }
    }

    /**
     * 注入模版数据到窗口
     * 将缓存的模版数据写入页面的 window.currentArticleInfo
     *
     * @param wx 当前窗口
     * @param windowState 窗口状态
     * @param extra 扩展参数
     */
    @JvmStatic
    fun injectTemplateIntoWindow(wx: WebWindow?, windowState: Int, extra: Any?) {
        if (wx == null) return

        // 只在窗口状态为 5、6、7 时处理
        if (5 != windowState &&
            6 != windowState &&
            7 != windowState
        ) {
            return
        }

        // Every exception in this block is swallowed, including encoding and script errors, so a
        // failed injection leaves the page unchanged.
        try {
            // 状态为 6、7 时防止重复处理同一个窗口
            if (5 != windowState && handledWindows[wx.hashCode()] == true) {
                return
            }
            // The flag is set for state 5 as well. So the sequence 5, 6, 7 on one window injects
            // at 5 and skips 6 and 7, while a repeated 5 injects again. Windows are keyed by
            // hashCode, so two windows with equal hash codes share one flag.
            handledWindows.put(wx.hashCode(), true)

            val urlLoadParam = wx.getUrlLoadParam()
            // Without a templateId parameter nothing is injected and nothing is cached.
            val urlTemplateId: String? = URLUtil.getParamFromUrl(urlLoadParam?.tabId, "templateId")

            if (urlTemplateId != null) {
                // 从缓存中获取模版数据
                val templateData = templateCache[urlTemplateId]?.get()

                // This is null when the id was never cached or its data has already been
                // collected.
                if (templateData != null) {
                    // 将模版数据序列化为 JSON，使用 JsonCodec
                    val originJson = String.format(
                        "window.currentArticleInfo = %s", JsonCodec.getJson().encodeToString(
                            ASHomeGalbeTixData.Companion.serializer(),
                            templateData
                        )
                    )

                    // 使用 JsValueCallback 注入
                    val callback = JsValueCallback()
                    wx.evaluateJavascript(originJson, callback)
                }
            }
        } catch (e: Exception) {
            // 静默处理异常
        }
    }

    /**
     * 获取缓存的模版数据
     */
    fun getTemplate(templateId: String): ASHomeGalbeTixData? {
        // get() on the weak reference can return null even when the id was cached.
        return templateCache[templateId]?.get()
    }

    /**
     * 从JSON字符串解析模版数据
     */
    @JvmStatic
    fun parseTemplate(jsonStr: String?): ASHomeGalbeTixData? {
        // Null or empty input gives null without decoding. Malformed JSON is not caught here,
        // unlike in injectTemplateIntoWindow.
        return if (jsonStr != null && jsonStr.length > 0) JsonCodec.getJson()
            .decodeFromString(ASHomeGalbeTixData.Companion.serializer(), jsonStr) else null
    }
}
