package app.toolbox;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import appconfig.AppConfig;

/**
 * Receives the current top window in answer to MSG_GET_CURRENT_TOP_WEBWINDOW and stores in slot 0
 * of the caller's array whether the sniffer can run there: a web window with the web_page_sniffer
 * setting on (the same rule SniffOpenCallback applies before opening the plugin).
 */
public final class SniffSupportCallback implements ValueCallback<AbsWindow> {
    public final boolean[] result;

    public SniffSupportCallback(boolean[] result) {
        this.result = result;
    }

    @Override
    public final void onReceiveValue(AbsWindow value) {
        this.result[0] = value instanceof WebWindow && AppConfig.getInstance().getBoolean("web_page_sniffer", true);
    }
}
