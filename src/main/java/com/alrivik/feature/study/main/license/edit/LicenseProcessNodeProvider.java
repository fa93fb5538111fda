/*
 * Picks the chain step for a BitmapHolder. If orientation detection is off, the step completes at
 * once with the holder typed as LicenseImagePage. Otherwise the step runs an "OrientationDetect"
 * upload task configured with the request's orientation parameter.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import detect.OrientationDetectConfig;
import env.AppEnvironment;
import app.scan.model.BitmapHolder;
import upload.UploadTask;

public final class LicenseProcessNodeProvider implements ProcessChain.ProcessNodeFactory {
    public final LicensePhotoPreprocessor.LicenseScanRequest request;

    public LicenseProcessNodeProvider(LicensePhotoPreprocessor.LicenseScanRequest licenseScanRequest) {
        this.request = licenseScanRequest;
    }

    @Override
    public final ProcessChain create(Object obj, IProcessNode.NodeContext nodeContext) {
        BitmapHolder bitmapHolder = (BitmapHolder) obj;
        // Detection runs only when both the "image_orientation_pred" environment flag and the
        // request's own flag are on; either one off skips it.
        if (!AppEnvironment.isEnabled("image_orientation_pred") || !this.request.orientationDetectEnabled) {
            return new PipelineStep<>(ProcessChain.complete(bitmapHolder, LicenseEditSession.LicenseImagePage.class));
        }
        UploadTask uploadTask = new UploadTask("OrientationDetect");
        return new PipelineStep<>(ProcessChain.create(uploadTask)
                .withParams(new OrientationDetectConfig().setParam(this.request.orientationParam)));
    }
}
