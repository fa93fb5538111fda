/*
 * Maps an OssStsKey arriving through a generic callback to whatever
 * AttachmentComponent.createOssClient builds from it; other argument types fail the cast.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKey;

import function.InvokeFunction;

public final class OssStsKeyFunction implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return AttachmentComponent.createOssClient((OssStsKey) obj);
    }
}
