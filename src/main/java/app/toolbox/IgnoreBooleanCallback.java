package app.toolbox;

import android.webkit.ValueCallback;

/**
 * Unboxes the result and discards it; null or non-Boolean values throw.
 */
public final class IgnoreBooleanCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        ((Boolean) obj).booleanValue();
    }
}
