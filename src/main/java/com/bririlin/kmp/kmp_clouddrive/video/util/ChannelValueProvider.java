/*
 * Supplies PlayerSettings.getSubtitleOutlineScale() as a boxed Float, calling it on every invoke
 * of this Function0.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function0;

public final class ChannelValueProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Float.valueOf(PlayerSettings.getSubtitleOutlineScale());
    }
}
