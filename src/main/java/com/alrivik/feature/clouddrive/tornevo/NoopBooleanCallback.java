/*
 * Casts the received value to Boolean and discards it, so a non-Boolean value throws
 * ClassCastException.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

public final class NoopBooleanCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        int version = MutualMessageDialog.VERSION;
    }
}
