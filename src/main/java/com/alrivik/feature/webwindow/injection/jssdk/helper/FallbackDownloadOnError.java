/*
 * Recovers a failed save chain by starting a plain RxDownloadHelper download of the original URL
 * into the same folder and name, whatever the error was.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import com.alrivik.base.rxjava.RxDownloadHelper;

public final class FallbackDownloadOnError implements io.reactivex.functions.Function {
    public final String url;
    public final String saveDir;
    public final String fileName;

    public FallbackDownloadOnError(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public final Object apply(Object o) {
        String url = this.url;
        String saveDir = this.saveDir;
        String fileName = this.fileName;
        // The retry sends no cookie or custom headers, and its result reaches the observer without
        // passing the media scan or size check placed before onErrorResumeNext.
        return RxDownloadHelper.download(url, saveDir, fileName, null, null);
    }
}
