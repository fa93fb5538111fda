/*
 * Kotlin one-argument function that casts its argument to List, forwards it to a wrapped
 * ValueCallback and returns Unit.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import java.util.List;

public final class ToolPanelCallback implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
    public final kotlin.Unit invoke(Object p) {
        List data = (List) p;
        ValueCallback<Object> callback = this.callback;
        // If there is no wrapped callback, the call only returns Unit. A non-List argument throws
        // ClassCastException before this check is reached.
        if (callback != null) {
            if (data == null) {
                data = null;
            }
            callback.onReceiveValue(data);
        }
        return kotlin.Unit.INSTANCE;
    }
    public final ValueCallback callback;

    public ToolPanelCallback(ValueCallback callback) {
        this.callback = callback;
    }
}
