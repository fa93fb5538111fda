package com.alrivik.feature.study.pdf;

import android.os.SystemClock;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.export.PhotoExportUtils;

import java.io.File;
import java.util.List;

/**
 * Exports pictures into one PDF the old way (the page did not ask for the new API): the file goes
 * to saveDir under saveFileName, or under a free variant of that name when rename is asked for.
 */
final class AccountSwitchAction implements Runnable {
    private final ValueCallback<PicturesPDFResult> callback;
    private final List<String> imagePaths;
    private final String saveDir;
    private final String saveFileName;
    private final boolean rename;
    private final int scaleType;
    private final int pageSizeType;

    AccountSwitchAction(ValueCallback<PicturesPDFResult> callback, List<String> imagePaths, String saveDir,
                        String saveFileName, boolean rename, int scaleType, int pageSizeType) {
        this.callback = callback;
        this.imagePaths = imagePaths;
        this.saveDir = saveDir;
        this.saveFileName = saveFileName;
        this.rename = rename;
        this.scaleType = scaleType;
        this.pageSizeType = pageSizeType;
    }

    @Override
    public void run() {
        long start = SystemClock.uptimeMillis();
        String fileName = rename ? PhotoExportUtils.uniqueFileName(saveDir, saveFileName) : saveFileName;
        PDFExportProcessor.exportPdfAsyncWithSize(imagePaths.toArray(new String[0]), saveDir, fileName, false, scaleType, pageSizeType)
                .subscribe(path -> callback.onReceiveValue(new PicturesPDFResult(path, new File(path).length(), SystemClock.uptimeMillis() - start)),
                        error -> callback.onReceiveValue(new PicturesPDFResult(-1, error.getMessage())));
    }
}
