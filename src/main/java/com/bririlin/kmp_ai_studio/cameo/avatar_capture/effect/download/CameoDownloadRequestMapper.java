/*
 * Single-argument function that casts its input to io.ktor.util.b_2 and returns
 * CameoDownloadHttpClient.mapRequest applied to it.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download;

import app.function.Function1;

public final class CameoDownloadRequestMapper implements Function1 {
    @Override // app.function.Function1
    public final Object invoke(Object obj) {
        return CameoDownloadHttpClient.mapRequest((io.ktor.util.b_2) obj);
    }
}
