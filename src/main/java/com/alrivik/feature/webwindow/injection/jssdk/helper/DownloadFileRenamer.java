/*
 * Chooses the target file for a base64 save without writing anything, ignoring its input and
 * emitting a success result for either the plain path or a renamed one.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import com.alrivik.base.rxjava.RxDownloadHelper;

import async.AsyncResult;

import java.io.File;

public final class DownloadFileRenamer implements io.reactivex.functions.Function {
    public final int rename;
    public final String saveDir;
    public final String fileName;

    public DownloadFileRenamer(int rename, String saveDir, String fileName) {
        this.rename = rename;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public final Object apply(Object o) {
        int rename = this.rename;
        String saveDir = this.saveDir;
        String fileName = this.fileName;
        File file;
        // Only rename 1 asks for a renamed file and logs the new name; 0, an absent value or 2 all
        // keep saveDir/fileName as given.
        if (rename != 1) {
            file = new File(saveDir, fileName);
        } else {
            file = RxDownloadHelper.getRenamedFile(saveDir, fileName);
            RxDownloadHelper.log("need rename to " + file.getName());
        }
        AsyncResult<File> fileAsyncResult = AsyncResult.success(file);
        return fileAsyncResult;
    }
}
