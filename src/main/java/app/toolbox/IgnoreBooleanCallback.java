/*
 * Accepts a Boolean and discards it; the unboxing call is its only effect, so a null value throws
 * NullPointerException.
 */
package app.toolbox;

import android.webkit.ValueCallback;

public final class IgnoreBooleanCallback implements ValueCallback<Boolean> {
    @Override
    public final void onReceiveValue(Boolean obj) {
        obj.booleanValue();
    }
}
