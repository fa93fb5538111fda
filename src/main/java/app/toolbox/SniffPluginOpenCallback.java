/*
 * Opens the sniff plugin for a web window with no config check, and does nothing at all for other
 * windows, not even a toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class SniffPluginOpenCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if (absWindow instanceof WebWindow) {
            ((WebWindow) absWindow).showSniffPlugin("sniff_toolbox_open_plugin", 0);
        }
    }
}
