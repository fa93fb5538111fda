/*
 * Casts the callback argument to OssStsKey and returns MtopStsTokenHelp.logStsKeyReady applied to
 * it.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop;

import function.InvokeFunction;

public final class StsKeyFunction implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return MtopStsTokenHelp.logStsKeyReady((OssStsKey) obj);
    }
}
