/*
 * Pipeline step that takes the correction context out of the flow's shared cache and registers the
 * input's cache id with the document loader under the cropped-image signature. It then records
 * that signature on the context and emits the context as a success.
 */
package edit.smartdet;

import androidx.annotation.NonNull;

import app.edit.config.RequestSignature;
import app.paper.edit.PaperEditor;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;
import imagelog.ImageEventBuilder;

import logging.Logger2;

public class CorrectionResultNode extends IProcessNode<CacheEntry2.ImageCacheEntry, AssetBatchRunnable, PaperEditor> {

    public CorrectionResultNode(String nodeName, boolean syncCall) {
        super(nodeName, syncCall);
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> nodeContext,
                                CacheEntry2.ImageCacheEntry input, @NonNull ResultCallback<AssetBatchRunnable, PaperEditor> callback) {

        // Removing the entry empties the slot; if it was never seeded, the assertion reports it
        // and an empty context is used instead.
        AssetBatchRunnable context = (AssetBatchRunnable) nodeContext.cacheData.remove("correct_context");
        Logger2.assertTrue(context != null);
        if (context == null) {
            context = new AssetBatchRunnable();
        }
        RequestSignature sign = nodeContext.globalData.getInfo().getCroppedImage();
        // With no cropped image yet, a new signature is built from the editor info.
        if (sign == null) {
            sign = ImageEventBuilder.correctedEvent(nodeContext.globalData.getInfo());
        }
        nodeContext.globalData.getDomainModel().getDocumentLoader().update(sign, input.getCacheId(), null);
        context.getSignature().setValue(sign);
        callback.onResult(true, nodeContext, context);
    }
}
