/*
 * Holds web view options; by default long click and theme change are on, fast scroll is off, and
 * there is no trace logger.
 */
package app.bridge2

import com.alrivik.chat.trace.TraceLogger3

data class WebViewConfig(
    val enableLongClick: Boolean = true,
    val enableThemeChange: Boolean = true,
    val enableFastScroll: Boolean = false,
    val trace: TraceLogger3? = null,
)
