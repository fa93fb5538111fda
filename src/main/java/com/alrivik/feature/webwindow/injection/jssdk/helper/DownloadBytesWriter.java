/*
 * Copies a local file into the save folder as an RxJava map step: it reads the bytes at the
 * incoming path, picks the target file by mode, writes the bytes and emits a success result for
 * the new file. An empty or missing read and a failed write both throw with the SAVE_ERROR code.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import com.alrivik.base.rxjava.RxDownloadHelper;

import app.files.FileUtils;
import app.files.FileUtils2;

import async.AsyncResult;

import java.io.File;

public final class DownloadBytesWriter implements io.reactivex.functions.Function {
    /**
     * Holds the page's rename value; only 0 keeps the exact name, and any other value asks
     * RxDownloadHelper for a renamed file.
     */
    public final int mode;
    public final String saveDir;
    public final String fileName;

    public DownloadBytesWriter(int useType, String saveDir, String fileName) {
        this.mode = useType;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        String filePath = (String) o;
        byte[] bytes = FileUtils2.readBytesIfExists(filePath);
        if (bytes == null || bytes.length == 0) {
            throw new Exception(JSSaveFileHelper.SaveResultCode.SAVE_ERROR);
        }
        int mode = this.mode;
        String saveDir = this.saveDir;
        String fileName = this.fileName;
        File outFile;
        // Example: mode 0, saveDir "/d", fileName "a.jpg" gives "/d/a.jpg", while mode 2 goes to
        // getRenamedFile. DownloadFileRenamer splits the same values the other way, treating only
        // 1 as a rename.
        if (mode == 0) {
            outFile = FileUtils2.createFile(saveDir + File.separator + fileName);
        } else {
            outFile = RxDownloadHelper.getRenamedFile(saveDir, fileName);
        }
        boolean writeResult = FileUtils.writeBytes(outFile, bytes, 0, bytes.length);
        if (writeResult && outFile.exists()) {
            AsyncResult<File> result = AsyncResult.success(outFile);
            return result;
        } else {
            throw new Exception(JSSaveFileHelper.SaveResultCode.SAVE_ERROR);
        }
    }
}
