package webevent;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

/**
 * The media messages of a web container's page (what its video players report and ask), the key
 * under which the web plugins register their {@link MediaMessageListener} with the listener
 * registry (per web container).
 */
public interface MediaMessageEvents {

    /**
     * Hears the media messages of the container's page. A listener that does not answer a
     * message returns null, which is also the default.
     */
    interface MediaMessageListener {

        default Object onMediaMessage(WebView webView, UCClient.MediaMessageType type, Object msg,
                                      ValueCallback<Object> callback) {
            return null;
        }
    }
}
