/*
 * Maps each argument, cast to SmartStream, to SmartStreamUtil.streamKey of it; a non-SmartStream
 * argument throws ClassCastException.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream;

import function.UnaryFunction;

public final class SmartStreamMapper implements UnaryFunction {
    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        return SmartStreamUtil.streamKey((SmartStream) obj);
    }
}
