/*
 * Callback2 adapter that casts its argument to Resolution and returns ResolutionUtil.mapResolution
 * of it; other types throw ClassCastException.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;

import functional.Callback2;

public final class ResolutionMapper implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        return ResolutionUtil.mapResolution((Resolution) obj);
    }
}
