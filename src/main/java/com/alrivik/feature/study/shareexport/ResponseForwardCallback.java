/*
 * Relays a received Response to a wrapped callback. When the wrapped callback is null, each value
 * is dropped.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;

public final class ResponseForwardCallback implements ValueCallback2 {
    public final ValueCallback2 callback;

    public ResponseForwardCallback(ValueCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // For any value that is not a Response, this cast fails with a ClassCastException before
        // the null check is reached.
        Response response = (Response) obj;
        ValueCallback2 callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(response);
        }
    }
}
