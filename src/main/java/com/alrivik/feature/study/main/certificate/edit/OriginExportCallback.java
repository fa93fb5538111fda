/*
 * This is one of the callbacks that share a leftTaskCount during a print-sheet export. The work
 * moves to the ThreadManager executor, where ComposeTaskRunnable adds the param and counts down.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.graphics.Bitmap;

import com.bririlin.quaramera.biz.idphoto.IExportCallback;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicInteger;

/** Receives the original-size photo of a print-sheet export and stores it as the "origin" type. */
public class OriginExportCallback implements IExportCallback {
    final CertificateEditWindow editWindow;
    final CertificateModel model;
    final AtomicInteger leftTaskCount;

    OriginExportCallback(CertificateEditWindow editWindow, CertificateModel model, AtomicInteger leftTaskCount) {
        this.editWindow = editWindow;
        this.model = model;
        this.leftTaskCount = leftTaskCount;
    }

    @Override
    public void onExport(boolean success, Bitmap bitmap) {
        // A failed export passes null, so no param is added, but the task is still counted down
        // and the export can finish.
        ThreadManager.getExecutor().execute(new ComposeTaskRunnable(editWindow, model, success ? bitmap : null, "origin", leftTaskCount));
    }
}
