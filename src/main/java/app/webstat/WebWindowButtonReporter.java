/*
 * Commits a click event naming a button and type, together with the title and URL of the window
 * passed to the callback.
 */
package app.webstat;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import app.camera.contract.StatEvent;

public final class WebWindowButtonReporter implements ValueCallback {
    public final String button;
    public final String type;
    public final StatEvent event;

    public WebWindowButtonReporter(String button, String type, StatEvent event) {
        this.button = button;
        this.type = type;
        this.event = event;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        AbsWindow window = (AbsWindow)value;
        // Only WebWindow instances are reported; a search-web window that is not a WebWindow, or a
        // null value, sends nothing.
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow)window;
            HashMap<String, String> map = new HashMap<>();
            map.put("button", this.button);
            map.put("title", webWindow.getTitle());
            map.put("url", webWindow.getUrl());
            map.put("type", this.type);
            StatAgent.commitClick(this.event, map);
        }
    }
}
