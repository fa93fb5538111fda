/*
 * Function0 adapter: each invoke reads PlayRightsConfig.INSTANCE.getPlayRights at call time and
 * returns its value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function0;

public final class PlayRightsSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return PlayRightsConfig.INSTANCE.getPlayRights();
    }
}
