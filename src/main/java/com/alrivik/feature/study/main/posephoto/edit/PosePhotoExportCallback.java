/*
 * Export callback that holds a window and a certificate model; when the export delivers a bitmap,
 * it runs PosePhotoSaveBitmapTask on ThreadManager's executor to add the bitmap to the model's
 * export parameters.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import android.graphics.Bitmap;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.quaramera.biz.idphoto.IExportCallback;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;

public class PosePhotoExportCallback implements IExportCallback {
    private static transient ISurgeon $surgeonFlag;

    final PosePhotoEditWindow window;
    final CertificateModel model;

    PosePhotoExportCallback(PosePhotoEditWindow posePhotoEditWindow, CertificateModel certificateModel) {
        this.window = posePhotoEditWindow;
        this.model = certificateModel;
    }

    @Override
    public void onExport(boolean success, Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, success, bitmap});
            return;
        }
        // The save runs on the executor, off the thread that delivered the result, and uses the
        // model captured when this callback was built. The success flag is not read here.
        ThreadManager.getExecutor().execute(new PosePhotoSaveBitmapTask(this, bitmap, this.model));
    }
}
