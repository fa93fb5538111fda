package app.feature;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Receives the top window and asks it, with the given script, whether its page is in novel read
 * mode; the answer goes to the wrapped callback (see
 * {@link NovelReadModeManager#queryNovelReadModelStatus}).
 */
public final class ReadModelStatusCallback implements ValueCallback {
    public final NovelReadModeManager host;
    public final ValueCallback callback;
    public final String script;

    public ReadModelStatusCallback(NovelReadModeManager manager, ValueCallback callback, String script) {
        this.host = manager;
        this.callback = callback;
        this.script = script;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        NovelReadModeManager.queryNovelReadModelStatus(host, callback, script, (AbsWindow) obj);
    }
}
