package com.alrivik.feature.study.main.certificate.edit;

import android.graphics.Bitmap;

import com.bririlin.quaramera.biz.idphoto.IExportCallback;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives the formatted photo of a print-sheet export and stores it as the "format" type; when a
 * print sheet was asked for too, the same photo is its source and is stored as "print".
 */
public class FormatExportCallback implements IExportCallback {
    final CertificateEditWindow editWindow;
    final CertificateModel model;
    final AtomicInteger leftTaskCount;
    final boolean requirePrintSheet;

    FormatExportCallback(CertificateEditWindow editWindow, CertificateModel model, AtomicInteger leftTaskCount, boolean requirePrintSheet) {
        this.editWindow = editWindow;
        this.model = model;
        this.leftTaskCount = leftTaskCount;
        this.requirePrintSheet = requirePrintSheet;
    }

    @Override
    public void onExport(boolean success, Bitmap bitmap) {
        Bitmap result = success ? bitmap : null;
        ThreadManager.getExecutor().execute(new ComposeTaskRunnable(editWindow, model, result, "format", leftTaskCount));
        if (requirePrintSheet) {
            ThreadManager.getExecutor().execute(new ComposeTaskRunnable(editWindow, model, result, "print", leftTaskCount));
        }
    }
}
