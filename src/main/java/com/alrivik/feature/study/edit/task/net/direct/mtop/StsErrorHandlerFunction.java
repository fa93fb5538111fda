/*
 * Casts the callback argument to Throwable and hands it to MtopStsTokenHelp.logTokenInitFailed,
 * returning that result.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop;

import function.InvokeFunction;

public final class StsErrorHandlerFunction implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return MtopStsTokenHelp.logTokenInitFailed((Throwable) obj);
    }
}
