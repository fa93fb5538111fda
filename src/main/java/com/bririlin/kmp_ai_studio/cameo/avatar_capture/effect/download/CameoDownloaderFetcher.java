/*
 * Zero-argument callback that returns the result of CameoRDownloader.create each time it is
 * invoked.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download;

import kotlin.jvm.functions.Function0;

public final class CameoDownloaderFetcher implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CameoRDownloader.create();
    }
}
