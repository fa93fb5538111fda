/*
 * Ends the switch route of a reload by saving the CropResult to the result cache. It then points
 * the page's slot for imageType at the cached file, clears that slot's alternate path and switches
 * the page type to imageType. It always reports success and passes no output on.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;

import paperprocess.ResultCacheHelper;
import app.scan.model.CropResult;

public class RemoveUpCacheNode extends IProcessNode {

    @PaperImageType
    private final int imageType;

    public RemoveUpCacheNode(@PaperImageType int imageType) {
        super("rm_up_data");
        this.imageType = imageType;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback resultCallback) {
        // The input must be a CropResult and the context's global data a LicenseImagePage, or
        // these casts throw.
        CropResult result = (CropResult) input;
        CacheEntry2 cache = ResultCacheHelper.saveResult(context, result, mStatInfo, false);
        LicenseEditSession.LicenseImagePage page = (LicenseEditSession.LicenseImagePage) context.globalData;
        // The origin goes into alternate slot 1 here, as in RemoveUpDataNode.
        page.setAltPath(1, result.getOriginPath());
        page.setPath(imageType, cache.getPath());
        page.setAltPath(imageType, null);
        page.pageType = imageType;
        resultCallback.onResult(true, context, null);
    }
}
