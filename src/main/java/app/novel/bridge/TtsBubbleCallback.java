/*
 * Receives the current top window and acts only when that window is a WebWindow that
 * ToolboxSniffChecker reports as supported. In that case it logs and asks the stored
 * ReadModelManager to show the read mode bubble on that window. Any other window, null included,
 * is ignored.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import toolboxsniff.ToolboxSniffChecker;

public final class TtsBubbleCallback implements ValueCallback {
    public final ReadModelManager presenter;

    public TtsBubbleCallback(ReadModelManager presenter) {
        this.presenter = presenter;
    }

    public final void onReceiveValue(Object value) {
        ReadModelManager presenter = this.presenter;
        AbsWindow topWindow = (AbsWindow) value;
        if (topWindow instanceof WebWindow && ToolboxSniffChecker.getInstance().isSupported(topWindow)) {
            NovelReadModelLog.log("handleWebTtsBubble");
            presenter.showReadModelBubble((WebWindow) topWindow);
        }
    }
}
