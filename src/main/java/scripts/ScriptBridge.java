package scripts;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * Gives a page that starts loading in a native window the event target the window dispatches its
 * events on besides the document (window.ucweb.window), so the page can listen on either.
 */
public final class ScriptBridge {

    private static final String SCRIPT = "(function(){var u=window.ucweb=window.ucweb||{};"
            + "if(!u.window){u.window=typeof EventTarget==='function'?new EventTarget():document;}})();";

    private ScriptBridge() {
    }

    public static void attach(WebViewWrapper webView, String url) {
        if (webView == null || webView.isDestroyed() || TextUtils.isEmpty(url) || url.startsWith("javascript:")) {
            return;
        }
        webView.evaluateJavascript(SCRIPT, null);
    }
}
