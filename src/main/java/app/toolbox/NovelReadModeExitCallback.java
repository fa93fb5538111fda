/*
 * Calls ReadModelManager.checkReadModelAndTip when it receives true and does nothing on false; a
 * null value throws on unboxing.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import app.novel.bridge.ReadModelManager;

public final class NovelReadModeExitCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            ReadModelManager.getInstance().checkReadModelAndTip();
        }
    }
}
