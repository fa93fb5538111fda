package resultweb;

import android.content.Context;

import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperFactory;
import com.alrivik.popwebview.PopWebViewLayer;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

import java.lang.ref.WeakReference;

/**
 * A result web view that can be created and loaded ahead of the result page (see
 * ResultWebViewWarnUpManager) and handed over later. The engine's web view events are passed on to
 * the {@link WebEventListener} set by whoever owns it at that time.
 */
public class WarnUpWebView {

    /** Receives the engine's web view events (type and data as the engine sends them). */
    public interface WebEventListener {
        void onWebMessage(WebView webView, int type, Object data);
    }

    private WebViewWrapper webView;
    private WebEventListener webEventListener;
    /** Held weakly so that this view does not keep the pop layer alive after it is dismissed. */
    private WeakReference<PopWebViewLayer> popLayerRef;

    public WarnUpWebView(Context context) {
        webView = WebViewWrapperFactory.create(context, true, hashCode());
        webView.setWebViewCallback(new WebViewCallback(webView) {
            @Override
            public UCClient getUcClient() {
                return new UCClient() {
                    @Override
                    public void onWebViewEvent(WebView view, int what, Object obj) {
                        WebEventListener listener = webEventListener;
                        if (listener != null) {
                            listener.onWebMessage(view, what, obj);
                        }
                    }
                };
            }
        });
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    public void setWebEventListener(WebEventListener listener) {
        this.webEventListener = listener;
    }

    public void setPopWebViewLayer(PopWebViewLayer popWebViewLayer) {
        this.popLayerRef = new WeakReference<>(popWebViewLayer);
    }

    /** Destroys the web view; calling it twice is harmless. */
    public void destroy() {
        webEventListener = null;
        if (popLayerRef != null) {
            popLayerRef.clear();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
