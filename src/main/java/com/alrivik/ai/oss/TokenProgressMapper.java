/*
 * Map step run once the token response arrives: reports progress 0.1 with state 1 and an empty
 * map, then returns the token unchanged.
 */
package com.alrivik.ai.oss;

import java.util.HashMap;

public final class TokenProgressMapper implements io.reactivex.functions.Function {

    public final ProgressListener listener;

    public TokenProgressMapper(ProgressListener callback) {
        listener = callback;
    }

    @Override
    public final Object apply(Object obj) {
        AIOssTokenResponse tokenResponse = (AIOssTokenResponse) obj;
        if (listener != null) {
            listener.onProgress(0.1F, 1, new HashMap<>());
        }

        return tokenResponse;
    }
}
