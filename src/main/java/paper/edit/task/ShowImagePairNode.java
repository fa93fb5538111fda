/*
 * Starts the contour chain by emitting a Pair of a cache key, built from the original image's
 * display name, and that image's local path. It fails when the preview has no original image.
 */
package paper.edit.task;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;

public class ShowImagePairNode extends IProcessNode {
    final PaperImagePreviewViewModel preview;

    ShowImagePairNode(ContourDetectTask owner, String name, PaperImagePreviewViewModel preview) {
        super(name);
        this.preview = preview;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        // The original image is read when the node runs, not when the chain is built, so the
        // result reflects the preview at processing time.
        PaperPage2 page = (PaperPage2) preview.getOriginalImage();
        if (page != null) {
            String cachePath = CacheEntry2.buildKey(page.getDisplayName());
            callback.onResult(true, context, new Pair(cachePath, page.getLocalPath()));
        } else {
            callback.onResult(false, context, null);
        }
    }
}
