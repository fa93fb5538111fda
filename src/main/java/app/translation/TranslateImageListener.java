/*
 * Refreshes an image container when a processing run completes, whether it succeeded or not. The
 * uuid captured at construction is compared with the container's current uuid, so a container now
 * showing another item is left untouched; on a match, loading is hidden and the crop image is
 * shown, falling back to the source image when there is no crop path.
 */
package app.translation;

import android.text.TextUtils;

import app.result2.ProcessListener;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.translation.adapter.TranslateImageViewContainer;
import com.alrivik.brivanix.cache.CacheEntry2;

public final class TranslateImageListener implements ProcessListener {
    public final String targetUuid;
    public final TranslateImageViewContainer imageView;
    public final StandardImageInfo pageData;

    public TranslateImageListener(String targetUuid, TranslateImageViewContainer translateImageViewContainer, StandardImageInfo completeTask) {
        this.targetUuid = targetUuid;
        this.imageView = translateImageViewContainer;
        this.pageData = completeTask;
    }

    @Override
    public final void onComplete(boolean success, IProcessNode iProcessNode) {
        TranslateImageViewContainer container = this.imageView;
        // TextUtils.equals treats two nulls as equal, so a null target uuid matches a container
        // whose uuid is also null.
        if (TextUtils.equals(this.targetUuid, container.getUuid())) {
            container.hideLoading();
            String cropPath = this.pageData.getCropPath();
            // TextUtils.isEmpty covers both null and "", so either one falls back to the source
            // path.
            if (TextUtils.isEmpty(cropPath)) {
                container.setImageBitmap(CacheEntry2.load(this.pageData.getSourcePath()));
            } else {
                container.setImageBitmap(CacheEntry2.load(cropPath));
            }
        }
    }

    @Override
    public final void onNodeStart(IProcessNode iProcessNode) {
    }

    @Override
    public final void onNodeFinish(IProcessNode iProcessNode) {
    }

    @Override
    public final void onStart() {
    }
}
