/*
 * Re-lays out a web window's web page layer, passing false, only when the layer exists and its web
 * view does not fill the parent.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WebPageLayerCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if ((absWindow instanceof WebWindow) && ((WebWindow) absWindow).getWebPageLayer() != null && !((WebWindow) absWindow).getWebPageLayer().isWebViewFillParent()) {
            ((WebWindow) absWindow).getWebPageLayer().relayout(false);
        }
    }
}
