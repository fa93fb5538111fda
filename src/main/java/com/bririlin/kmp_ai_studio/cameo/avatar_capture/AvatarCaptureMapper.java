/*
 * Single-argument function that casts its input to ErrorInfo and returns
 * CameoAvatarCaptureController.formatError for it. Input of any other type throws
 * ClassCastException.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture;

import app.function.Function1;
import app.status.ErrorInfo;

public final class AvatarCaptureMapper implements Function1 {
    @Override // app.function.Function1
    public final Object invoke(Object obj) {
        return CameoAvatarCaptureController.formatError((ErrorInfo) obj);
    }
}
