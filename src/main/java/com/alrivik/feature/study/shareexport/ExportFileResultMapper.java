/*
 * Validates an async file result by throwing Exception "1" on failure and Exception "2" when the
 * file is missing from disk; otherwise it returns a new success result wrapping the same File.
 */
package com.alrivik.feature.study.shareexport;

import java.io.File;

import async.AsyncResult;
import functional.ThrowingFunction;

public final class ExportFileResultMapper implements ThrowingFunction {
    @Override
    public final Object apply(Object obj) throws Exception {
        AsyncResult asyncResult = (AsyncResult) obj;
        if (!asyncResult.isSuccess()) {
            throw new Exception("1");
        }
        File file = (File) asyncResult.getValue();
        if (!file.exists()) {
            throw new Exception("2");
        }
        return AsyncResult.success(file);
    }
}
