/*
 * Casts the callback argument to an android.util.Pair and returns
 * FileDirectUploadStrategy.fetchImageIfMissing applied to that pair.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import android.util.Pair;

import function.InvokeFunction;

public final class CompleteTask implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        return FileDirectUploadStrategy.fetchImageIfMissing((Pair) obj);
    }
}
