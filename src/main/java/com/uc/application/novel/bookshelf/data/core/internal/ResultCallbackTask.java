/*
 * Runnable that hands a stored result to a ResultCallback taken from stored call arguments.
 */
package com.uc.application.novel.bookshelf.data.core.internal;

import shelfcallback.ResultCallback;

import kotlin.collections.ArraysKt;

public final class ResultCallbackTask implements Runnable {
    public final Object[] args;
    public final Object result;

    public ResultCallbackTask(Object[] objArr, Object obj) {
        this.args = objArr;
        this.result = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object[] objArr = this.args;
        Object obj = null;
        if (objArr != null) {
            // The callback is the last argument of every async facade method.
            obj = ArraysKt.lastOrNull(objArr);
        }
        // If args is null or empty, or its last element is not a ResultCallback, run does nothing
        // and the result is dropped.
        ResultCallback resultCallback = obj instanceof ResultCallback ? (ResultCallback) obj : null;
        if (resultCallback != null) {
            resultCallback.onResult(this.result);
        }
    }
}
