/*
 * Forwards a List received through Consumer2.accept to an Android ValueCallback, and does nothing
 * when that callback is null.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import function.Consumer2;

import java.util.List;

public final class ListValueCallbackAdapter implements Consumer2 {
    public final ValueCallback callback;

    public ListValueCallbackAdapter(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // function.Consumer2
    public final void accept(Object obj) {
        // The incoming object must be a List or null; any other type makes this cast throw
        // ClassCastException.
        List value = (List) obj;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(value);
        }
    }
}
