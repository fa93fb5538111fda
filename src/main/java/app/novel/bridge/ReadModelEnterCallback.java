/*
 * Runs once the novel read mode has been entered. It logs the returned string (empty text when
 * that string is null), records tool 66 as recently used and saves the flag
 * sp_already_used_novel_read_module as true. It then reports true to the wrapped callback.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import app.sniffer.tools.RecentToolsManager;
import fv2.KeyValueStore;

public final class ReadModelEnterCallback implements ValueCallback {
    public final ValueCallback delegate;

    public ReadModelEnterCallback(ValueCallback callback) {
        this.delegate = callback;
    }

    public final void onReceiveValue(Object value) {
        String result = (String) value;
        NovelReadModelLog.log("enterNovelReadModel:" + (result == null ? "" : result));
        RecentToolsManager.saveUseTool(66);
        KeyValueStore.putBoolean("sp_already_used_novel_read_module", true);
        // The delegate is required, and it always receives true, whatever result string was logged
        // above.
        delegate.onReceiveValue(true);
    }
}
