/*
 * Exposes a lazy ToolPanelNavigator; setDelegate must run before service is first read.
 */
package app.bridge2

object ToolPanelNavigatorHolder {
    private lateinit var lazyDelegate: Lazy<ToolPanelNavigator>
    fun setDelegate(delegate: Lazy<ToolPanelNavigator>) { lazyDelegate = delegate }
    val service: ToolPanelNavigator get() = lazyDelegate.value
}
