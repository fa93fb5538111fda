/*
 * Runs license image processing as one step of a processing pipeline: it passes the page's first
 * path and its alternate path, along with the node's stored info and config, to
 * LicenseImageProcessor and reports the result through the callback.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import imageprocess.LicenseImageProcessor;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class IdentifyProcessNode extends IProcessNode {
    final CyleRioInfo cyleRioInfo;
    final LicenseImageProcessor.Config config;

    IdentifyProcessNode(String name, CyleRioInfo cyleRioInfo, LicenseImageProcessor.Config config) {
        super(name);
        this.cyleRioInfo = cyleRioInfo;
        this.config = config;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object o, @NonNull IProcessNode.ResultCallback resultCallback) {
        // The node context's global data must be a LicenseImagePage, or this cast throws.
        LicenseEditData.LicenseImagePage imagePage = (LicenseEditData.LicenseImagePage) nodeContext.globalData;
        String mainBmp = imagePage.getAltPath(0);
        // Success is always reported as true.
        resultCallback.onResult(true, nodeContext, LicenseImageProcessor.process(imagePage.getPath(0), mainBmp, nodeContext, this,
            cyleRioInfo, config));
    }


}
