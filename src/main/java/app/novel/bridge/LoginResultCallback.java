/*
 * Receives a Boolean and, only when it is true, asks ReadModelManager to check the read model and
 * show its tip; a null value throws on unboxing.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

public final class LoginResultCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            ReadModelManager.getInstance().checkReadModelAndTip();
        }
    }
}
