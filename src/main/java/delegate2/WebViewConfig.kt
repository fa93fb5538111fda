/*
 * Web view switches, all enabled by default; only enableLongClick is fixed after construction.
 */
package delegate2

data class WebViewConfig(
    val enableLongClick: Boolean = true,
    var enableThemeChange: Boolean = true,
    var enableFastScroll: Boolean = true
)
