package editflow;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.edit.config.ImageCache;
import app.paper.edit.PaperPageWrapper;

/**
 * The first step of the corrected image upload: the cache entry of the page's corrected image,
 * for the upload after it. A page whose corrected image has no local file fails the chain.
 */
public class CacheCovNode extends IProcessNode<Object, ImageCache.CropInfo, Object> {

    public CacheCovNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                @NonNull ResultCallback<ImageCache.CropInfo, Object> callback) {
        ImageCache.CropInfo cropInfo = context.globalData instanceof PaperPageWrapper
                ? ((PaperPageWrapper) context.globalData).getPageStore() : null;
        if (cropInfo == null || TextUtils.isEmpty(cropInfo.getPath())) {
            setErrorMessage("without_correct_image", "the page has no corrected image file");
            callback.onResult(false, context, null);
            return;
        }
        callback.onResult(true, context, cropInfo);
    }
}
