/*
 * Runs when novel read mode is entered. It logs the received string, with null logged as empty,
 * records tool id 66 through RecentToolsManager.saveUseTool, and sets the
 * sp_already_used_novel_read_module flag in KeyValueStore. It then passes true to the wrapped
 * callback.
 */
package app.feature;

import android.webkit.ValueCallback;

import sniffer.RecentToolsManager;
import fv2.KeyValueStore;

public final class EnterReadModelCallback implements ValueCallback
{
    public final ValueCallback callback;

    public EnterReadModelCallback(ValueCallback valueCallback) {
        callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        NovelReadModelLog.logInfo("enterNovelReadModel:" + (str != null ? str : ""));
        RecentToolsManager.saveUseTool(66);
        KeyValueStore.putBoolean("sp_already_used_novel_read_module", true);
        Boolean bool = true;
        callback.onReceiveValue(bool);
    }
}
