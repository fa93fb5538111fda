/*
 * Receives a Boolean from a ValueCallback and, only when it is true, asks the read-mode manager to
 * check read mode and show its tip.
 */
package app.feature;

import android.webkit.ValueCallback;

public final class BooleanCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object value) {
        Boolean onlyUpdate = (Boolean) value;
        if (onlyUpdate) {
            NovelReadModeManager.getInstance().checkReadModelAndTip();
        }
    }
}
