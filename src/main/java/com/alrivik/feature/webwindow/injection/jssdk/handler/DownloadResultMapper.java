package com.alrivik.feature.webwindow.injection.jssdk.handler;

import java.io.File;

import async.AsyncResult;
import functions.Function2;

/**
 * Turns the outcome of an image download into its file result: a success only when the download
 * succeeded and its file is there with data, a failure otherwise.
 */
public final class DownloadResultMapper implements Function2<Object, AsyncResult<File>> {
    @Override
    public AsyncResult<File> apply(Object obj) {
        if (obj instanceof AsyncResult) {
            AsyncResult<?> result = (AsyncResult<?>) obj;
            Object data = result.isSuccess() ? result.getResult() : null;
            if (data instanceof File && ((File) data).isFile() && ((File) data).length() > 0) {
                return AsyncResult.success((File) data);
            }
        }
        return AsyncResult.failure();
    }
}
