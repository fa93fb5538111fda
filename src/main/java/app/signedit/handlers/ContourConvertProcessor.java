/*
 * Turns the Pair handed along a ProcessChain into a CropResult. It takes the id of the
 * ImageCacheEntry in the pair's second slot, sets the result type to contour and adds the
 * parameter business=handwriting_extraction. The cast fails unless the input is such a Pair.
 */
package app.signedit.handlers;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.brivanix.cache.ImageCache;

import app.scan.model.CropResult;

public final class ContourConvertProcessor implements ProcessChain.NodeResultCallback {

    @Override // com.alrivik.feature.study.edit.task.process.ProcessChain.NodeResultCallback
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        Pair pair = (Pair) obj;
        CropResult cropResult = new CropResult();
        cropResult.setImageId(((ImageCache.ImageCacheEntry) pair.second).getId());
        cropResult.setType("contour");
        cropResult.putParam("business", "handwriting_extraction");
        return cropResult;
    }
}
