/*
 * Commits a click event saying whether the blue flag was set and which URL the window showed. The
 * window arrives as the callback value, and only web or search-web windows produce a report.
 */
package app.webstat;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import app.camera.contract.StatEvent;

public final class BlueDotReporter implements ValueCallback {
    public final boolean blue;
    public final StatEvent event;

    public BlueDotReporter(boolean blue, StatEvent event) {
        this.blue = blue;
        this.event = event;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        // A value that is not an AbsWindow throws ClassCastException; null passes the cast but
        // fails both instanceof checks, so nothing is sent.
        AbsWindow window = (AbsWindow)value;
        if (window instanceof WebWindow || window instanceof BaseSearchWebWindow) {
            HashMap<String, String> map = new HashMap<>();
            map.put("blue", this.blue ? "1" : "0");
            map.put("url", window.getUrl());
            StatAgent.commitClick(this.event, map);
        }
    }
}
