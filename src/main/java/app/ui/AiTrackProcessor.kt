package app.ui

import com.alrivik.feature.webwindow.nezha.plugin.T0InjectJsPlugin

/**
 * The scripts a chat web page gets before it loads (ContentWebVModel injects them as T0 JS).
 */
object AiTrackProcessor {

    /** The T0 inject script of the page [url]; empty when the page gets none. */
    @JvmStatic
    fun buildInjectJs(url: String): String = T0InjectJsPlugin.buildT0InjectJs(url) ?: ""
}
