/*
 * Passes a PhotoResponseBean arriving through a generic callback to
 * FileUrlUploadStrategy.extractData and returns that result; any other argument type fails the
 * cast.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean;

import function.InvokeFunction;

public final class PhotoResponseNFunction implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return FileUrlUploadStrategy.extractData((PhotoResponseBean) obj);
    }
}
