package detect;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.edit.config.ImageCache;
import app.paper.edit.PaperPageWrapper;

/**
 * First node of the page classify chains: it emits (cache key, local path) of the page's picture
 * (its display image, else its original image) for the request node after it, as the contour
 * chain's ShowImagePairNode does. It fails when the page has no local picture.
 */
public class SmartDetectNode extends IProcessNode {

    public SmartDetectNode() {
        super("smart_detect");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        PaperPageWrapper page = (PaperPageWrapper) context.globalData;
        ImageCache.CropInfo cropInfo = page.getPageStore();
        if (cropInfo == null || !cropInfo.isValid()) {
            cropInfo = page.getDefaultCropInfo();
        }
        String path = cropInfo != null ? cropInfo.getPath() : null;
        if (TextUtils.isEmpty(path)) {
            callback.onResult(false, context, null);
        } else {
            callback.onResult(true, context, new Pair<>(CacheEntry2.cacheKeyOf(cropInfo.getOriginPath()), path));
        }
    }
}
