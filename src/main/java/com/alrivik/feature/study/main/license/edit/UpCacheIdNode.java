/*
 * Writes an image cache entry's path onto the page under imageType, optionally clearing that slot
 * and every filter slot first, and then passes the same entry on to the next node.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;

public class UpCacheIdNode extends IProcessNode {
    @PaperImageType
    private final int imageType;
    /**
     * False unless setClearExisting is called.
     */
    private boolean clearExisting;

    public UpCacheIdNode(@PaperImageType int imageType) {
        super("up_cacheid", false);
        this.imageType = imageType;
    }

    public UpCacheIdNode setClearExisting(boolean clearExisting) {
        this.clearExisting = clearExisting;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback resultCallback) {
        // The input must be an ImageCacheEntry, not just any CacheEntry2, or this cast throws.
        CacheEntry2 entry = (CacheEntry2.ImageCacheEntry) input;
        if (clearExisting) {
            ((LicenseEditSession.LicenseImagePage) context.globalData).setPath(imageType, null);
            ((LicenseEditSession.LicenseImagePage) context.globalData).setAltPath(imageType, null);
            // Clearing comes before the write below, so a slot that is also a filter id, such as 1
            // from LicensePipelineFactory, still ends up holding the new path.
            for (int type : LicenseFilterConfig.getFilterIds()) {
                ((LicenseEditSession.LicenseImagePage) context.globalData).setPath(type, null);
                ((LicenseEditSession.LicenseImagePage) context.globalData).setAltPath(type, null);
            }
        }
        ((LicenseEditSession.LicenseImagePage) context.globalData).setPath(imageType, entry.getPath());
        resultCallback.onResult(true, context, entry);
    }
}
