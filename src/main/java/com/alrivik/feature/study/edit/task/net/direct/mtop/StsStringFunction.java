/*
 * Casts the callback argument to String and returns MtopStsTokenHelp.logTokenValue applied to it.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop;

import function.InvokeFunction;

public final class StsStringFunction implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return MtopStsTokenHelp.logTokenValue((String) obj);
    }
}
