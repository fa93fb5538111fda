package com.bririlin.kmp.base.net;

import java.util.Collections;

/**
 * Receives the outcome of a request made through {@link NetClient}: the response of any HTTP
 * status, or a failure when no response arrived. A callback that handles only responses gets
 * failures as a response with no data and the error attached.
 */
public interface HttpCallback {

    void onResponse(HttpResponse response);

    default void onFailure(int code, String message) {
        onResponse(new HttpResponse(code, null, Collections.emptyMap(),
                new java.io.IOException(message)));
    }
}
