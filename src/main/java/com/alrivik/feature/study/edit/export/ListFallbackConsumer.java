/*
 * Consumer that, on receiving a Throwable, ignores it and passes the list given at construction to
 * the optional ValueCallback, so an error path still delivers a list.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import function.Consumer2;

import java.util.List;

public final class ListFallbackConsumer implements Consumer2 {
    public final ValueCallback callback;
    public final List list;

    public ListFallbackConsumer(ValueCallback valueCallback, List list) {
        this.callback = valueCallback;
        this.list = list;
    }

    @Override // function.Consumer2
    public final void accept(Object obj) {
        // An argument that is neither a Throwable nor null makes this cast throw
        // ClassCastException.
        Throwable it = (Throwable) obj;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(this.list);
        }
    }
}
