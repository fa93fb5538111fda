/*
 * Callback2 adapter that casts its argument to Map.Entry and returns
 * ResolutionUtil.mapResolutionEntry of it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import java.util.Map;

import functional.Callback2;

public final class ResolutionEntryMapper implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        return ResolutionUtil.mapResolutionEntry((Map.Entry) obj);
    }
}
