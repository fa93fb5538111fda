/*
 * Zero-argument callback that returns whatever CameoAvatarCaptureController.createOpenResTrace
 * produces, adding no logic of its own.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture;

import kotlin.jvm.functions.Function0;

public final class AvatarCaptureProviderD implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CameoAvatarCaptureController.createOpenResTrace();
    }
}
