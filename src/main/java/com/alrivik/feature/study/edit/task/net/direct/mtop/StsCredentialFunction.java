/*
 * Casts the callback argument to OssStsKey and returns what StsKeyCache.BucketStsKey.onKeyReady
 * gives for it.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop;

import function.InvokeFunction;

public final class StsCredentialFunction implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return StsKeyCache.BucketStsKey.onKeyReady((OssStsKey) obj);
    }
}
