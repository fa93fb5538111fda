/*
 * Final correction step that looks up the crop info for the context's signature and fails with a
 * null result if there is none. Otherwise it writes each changed field of the context back to the
 * editor, in the order signature, image path, filter record, corners. It then sends its finish
 * signal and emits a cache entry built from the crop info's cache id and file path.
 */
package edit.smartdet;

import androidx.annotation.NonNull;

import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;
import app.paper.edit.PaperEditor;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;

import logging.Logger2;

public class CorrectionApplyNode extends IProcessNode<AssetBatchRunnable, CacheEntry2.ImageCacheEntry, PaperEditor> {

    public CorrectionApplyNode() {
        super("up_cor", false);
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> nodeContext, AssetBatchRunnable input, @NonNull ResultCallback<CacheEntry2.ImageCacheEntry, PaperEditor> callback) {
        PaperEditor paperEditor = nodeContext.globalData;
        Logger2.assertTrue(input.getSignature().getValue() != null);
        ImageCache.CropInfo cropInfo = paperEditor.getDomainModel().getDocumentLoader().getCropInfo(input.getSignature().getValue());

        if (cropInfo == null)
            callback.onResult(false, nodeContext, null);
        else {

            // Only dirty fields are written back, so values left untouched since the context was
            // seeded are not pushed or recorded again.
            if (input.getSignature().isDirty()) {
                paperEditor.getController().pushOutput(input.getSignature().getValue());
            }

            if (input.getPath().isDirty()) {
                RequestSignature sign = paperEditor.getInfo().getOriginalImage();
                paperEditor.getDomainModel().getDocumentLoader().update(sign, null, input.getPath().getValue());
            }

            if (input.getFilterModel().isDirty()) {
                paperEditor.getController().addFilterRecord(input.getFilterModel().getValue());
            }

            // Corners are applied by building an edit state from the current page data, replacing
            // its corners, and passing it to the controller's undo call.
            if (input.getCorners().isDirty()) {
                PageEditState editState = new PageEditState(nodeContext.globalData.getInfo().getPageData());
                editState.setCorners(input.getCorners().getValue());
                paperEditor.getController().undo(editState);
            }

            CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();
            entry.setCacheId(cropInfo.getCacheId());
            entry.setFilePath(cropInfo.getFilePath());
            sendWhenFinish(1);
            callback.onResult(true, nodeContext, entry);
        }
    }
}
