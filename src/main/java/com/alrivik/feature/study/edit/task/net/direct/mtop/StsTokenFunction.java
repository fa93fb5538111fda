/*
 * Casts the callback argument to OssStsKey and returns MtopStsTokenHelp.logStsKey applied to it.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop;

import function.InvokeFunction;

public final class StsTokenFunction implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return MtopStsTokenHelp.logStsKey((OssStsKey) obj);
    }
}
