/*
 * Stand-in for the web engine's page container (the plugin host of the engine's web view, outside
 * code that no public registry serves). It holds the plugins that serve the view's pages and the
 * extra flags the window gave the page (e.g. "compassReader").
 */
package container;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebContainer {

    private final HashMap<String, String> mExtras = new HashMap<>();
    private final Map<Class<?>, AbstractWebPlugin> mPlugins = new LinkedHashMap<>();
    private WebView mWebView;

    /** The engine web view the container serves, or null before one was given. */
    public WebView getWebView() {
        return mWebView;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    /** The page's extra flags; never null, empty when none were given. */
    public HashMap<String, String> getExtras() {
        return mExtras;
    }

    /** Adds a plugin, replacing one of the same class. */
    public void addPlugin(AbstractWebPlugin plugin) {
        mPlugins.put(plugin.getClass(), plugin);
    }

    /** The plugin of that class in this container, or null. */
    public <T extends AbstractWebPlugin> T getPlugin(Class<T> pluginClass) {
        AbstractWebPlugin plugin = mPlugins.get(pluginClass);
        return pluginClass.isInstance(plugin) ? pluginClass.cast(plugin) : null;
    }
}
