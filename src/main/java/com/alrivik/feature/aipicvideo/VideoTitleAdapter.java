/*
 * Casts its argument to String and returns the result of the debug logger's error call.
 */
package com.alrivik.feature.aipicvideo;

import app.function.Function1;

public final class VideoTitleAdapter implements Function1 {
    @Override // app.function.Function1
    public final Object invoke(Object obj) {
        return MivoViaDebugLogger.logError((String) obj);
    }
}
