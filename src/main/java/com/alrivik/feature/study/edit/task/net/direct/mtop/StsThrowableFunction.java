/*
 * Casts the callback argument to Throwable and returns MtopStsTokenHelp.logRefreshStsKeyFailed
 * applied to that error.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop;

import function.InvokeFunction;

public final class StsThrowableFunction implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return MtopStsTokenHelp.logRefreshStsKeyFailed((Throwable) obj);
    }
}
