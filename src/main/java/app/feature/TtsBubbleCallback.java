/*
 * Shows the host manager's toolbox popup, after logging handleWebTtsBubble, only for a WebWindow
 * that ToolboxSniffChecker reports as supported. Any other window, including null, fails the
 * instanceof test and is ignored.
 */
package app.feature;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import toolboxsniff.ToolboxSniffChecker;

public final class TtsBubbleCallback implements ValueCallback
{
    public final NovelReadModeManager host;

    public TtsBubbleCallback(NovelReadModeManager reader) {
        host = reader;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow window = (AbsWindow) obj;
        NovelReadModeManager manager = host;
        if (window instanceof WebWindow && ToolboxSniffChecker.getInstance().isSupported(window)) {
            NovelReadModelLog.logInfo("handleWebTtsBubble");
            manager.showToolboxPopup((WebWindow) window);
        }
    }
}
