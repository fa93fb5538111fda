/*
 * Casts the callback argument to Throwable and returns the result of
 * MtopStsTokenHelp.logStsKeyInitFailed for it.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop;

import function.InvokeFunction;

public final class StsErrorFunction implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return MtopStsTokenHelp.logStsKeyInitFailed((Throwable) obj);
    }
}
