/*
 * Copies a CropResult's paths onto the page without caching them: the origin into alternate slot
 * 1, and the result and alternate result under imageType, after which imageType becomes the page
 * type. Unlike RemoveUpCacheNode, it keeps the result's alternate path. It reports success with no
 * output.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.CropResult;

public class RemoveUpDataNode extends IProcessNode {

    @PaperImageType
    private final int imageType;

    public RemoveUpDataNode(@PaperImageType int imageType) {
        super("rm_up_data");
        this.imageType = imageType;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback resultCallback) {
        CropResult result = (CropResult) input;
        LicenseEditSession.LicenseImagePage page = (LicenseEditSession.LicenseImagePage) context.globalData;
        page.setAltPath(1, result.getOriginPath());
        page.setPath(imageType, result.getResultPath());
        page.setAltPath(imageType, result.getResultAltPath());
        page.pageType = imageType;
        resultCallback.onResult(true, context, null);
    }
}
