package com.alrivik.feature.study.main.certificate.edit;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.export.PhotoExportUtils;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns one bitmap of a print-sheet export (a coloured background, or the origin or format photo)
 * into an export param of that type on the model, then counts the task down; the last one ends
 * the loading and raises the save flag.
 */
public class ComposeTaskRunnable implements Runnable {
    final CertificateEditWindow editWindow;
    final CertificateModel model;
    final Bitmap bitmap;
    final String exportType;
    final AtomicInteger leftTaskCount;

    ComposeTaskRunnable(CertificateEditWindow editWindow, CertificateModel model, Bitmap bitmap, String exportType, AtomicInteger leftTaskCount) {
        this.editWindow = editWindow;
        this.model = model;
        this.bitmap = bitmap;
        this.exportType = exportType;
        this.leftTaskCount = leftTaskCount;
    }

    @Override
    public void run() {
        if (bitmap != null && model != null) {
            model.getExportParams().add(PhotoExportUtils.createExportParamDefaultDpi(editWindow.editorViewModel.getPhotoSize(), bitmap, exportType));
        }
        finishTask(editWindow, leftTaskCount);
    }

    static void finishTask(CertificateEditWindow editWindow, AtomicInteger leftTaskCount) {
        if (leftTaskCount.decrementAndGet() <= 0) {
            editWindow.post(editWindow::hideLoading);
            editWindow.editorViewModel.getSaveFlagLive().postValue(true);
        }
    }
}
