/*
 * Maps a download result to the codes reported to the page: a failed download throws
 * DOWNLOAD_ERROR ("1"), a missing file throws SAVE_ERROR ("2"), and an existing file is re-wrapped
 * as a fresh success result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import async.AsyncResult;

import java.io.File;

public final class FileExistsVerifier implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object o) throws Exception {
        AsyncResult<File> result = (AsyncResult<File>) o;
        if (!result.isSuccess()) {
            throw new Exception(JSSaveFileHelper.SaveResultCode.DOWNLOAD_ERROR);
        }
        File imgFile = result.getData();
        if (!imgFile.exists()) {
            throw new Exception(JSSaveFileHelper.SaveResultCode.SAVE_ERROR);
        }
        AsyncResult<File> finalResult = AsyncResult.success(imgFile);
        return finalResult;
    }
}
