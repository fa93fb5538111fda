/*
 * Checks a download result before it reaches the page: a null file always fails, and when the flag
 * is set a 49-byte file is rejected while a 50-byte one passes. Any throw here is caught by
 * onErrorResumeNext in saveRemoteFile, which starts the fallback download.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import app.files.FileUtils;

import async.AsyncResult;

import java.io.File;

public final class DownloadedFileVerifier implements io.reactivex.functions.Function {
    public final boolean checkSize;

    public DownloadedFileVerifier(boolean quarkDownload) {
        this.checkSize = quarkDownload;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        boolean quarkDownload = this.checkSize;
        AsyncResult<File> result = (AsyncResult<File>) o;
        File file = result.getData();
        if (file == null) {
            throw new Exception("file is null");
        }
        if (quarkDownload) {
            if (FileUtils.getFileSize(file.getPath()) < 50) {
                throw new Exception("image download error"); // 文件大小小于50认为下载出错了
            }
        }
        return result;
    }
}
