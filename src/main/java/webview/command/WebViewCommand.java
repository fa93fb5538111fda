/*
 * Base for commands that collect named parameters in a map and later apply them to a WebView in
 * apply.
 */
package webview.command;

import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public abstract class WebViewCommand {

    protected Map<String, Object> params = new HashMap<>();

    /**
     * The cast is unchecked and the type is taken from the call site, so a wrong type throws
     * ClassCastException where the value is used. A missing key gives null.
     */
    public final <T> T getParam(String key) {
        return (T) params.get(key);
    }

    /**
     * Returns this so calls can be chained. Putting the same key again overwrites the earlier
     * value.
     */
    public WebViewCommand putParam(String key, Object obj) {
        params.put(key, obj);
        return this;
    }

    public abstract void apply(WebView webView);

}
