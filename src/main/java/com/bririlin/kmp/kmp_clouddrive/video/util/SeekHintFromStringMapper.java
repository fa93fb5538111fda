/*
 * Casts each argument to String and returns SeekIntelligenceHelper.seekHintFromString of it; a
 * non-String argument throws ClassCastException.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import function.UnaryFunction;

public final class SeekHintFromStringMapper implements UnaryFunction {
    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        return SeekIntelligenceHelper.seekHintFromString((String) obj);
    }
}
