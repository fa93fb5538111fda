/*
 * Wraps an image cache entry's key in a new CropResult marked for contour processing, with the
 * business extra ocr_doc_quad_detection, and passes it on. This node does no detection itself.
 */
package app.study.process;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;

import app.scan.model.CropResult;

public class QuadDetectNode extends IProcessNode<CacheEntry2.ImageCacheEntry, CropResult, CacheEntry2> {
    public QuadDetectNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<CacheEntry2> context, @NonNull CacheEntry2.ImageCacheEntry data, @NonNull ResultCallback<CropResult, CacheEntry2> callBack) {
        CropResult result = new CropResult();
        result.setCacheKey(data.getKey());
        result.setProcessType("contour");
        result.putExtra("business", "ocr_doc_quad_detection");
        callBack.onResult(true, context, result);
    }
}
