package editflow;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.edit.config.RequestSignature;
import app.paper.edit.PaperEditor;
import app.scan.model.CropResult;
import edit.smartdet.AssetBatchRunnable;
import imagelog.ImageEventBuilder;

/**
 * The nodes of the server correction: the detection request for the page's origin image, and
 * the correction context made of its result.
 */
public final class RemoteDetectNodes {

    private RemoteDetectNodes() {
    }

    /**
     * Builds the detection request of the origin image handed on: its local file as the payload,
     * its cache id, and the page's detection model. An image with neither file nor id fails.
     */
    public static class RemoteDetectNode extends IProcessNode<Object, CropResult, PaperEditor> {

        public RemoteDetectNode(boolean enableStat) {
            super("rm_detect", enableStat);
        }

        @Override
        protected void processInner(@NonNull NodeContext<PaperEditor> context, Object input,
                                    @NonNull ResultCallback<CropResult, PaperEditor> callback) {
            String path = input instanceof CacheEntry2 ? ((CacheEntry2) input).getFilePath() : null;
            String cacheId = input instanceof CacheEntry2 ? ((CacheEntry2) input).getCacheId() : null;
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(cacheId)) {
                setErrorMessage("no_image", "the detection request has no image");
                callback.onResult(false, context, null);
                return;
            }
            CropResult request = new CropResult();
            request.setPayload(path);
            request.setCacheId(cacheId);
            request.setModelName(context.globalData.getResult().getModelName());
            callback.onResult(true, context, request);
        }
    }

    /**
     * Turns the detection result into the correction context: the corrected image's signature
     * (the stored one, else one built from the page) now points at the result's image.
     */
    public static class DetectResultNode extends IProcessNode<CropResult, AssetBatchRunnable, PaperEditor> {

        public DetectResultNode(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull NodeContext<PaperEditor> context, CropResult input,
                                    @NonNull ResultCallback<AssetBatchRunnable, PaperEditor> callback) {
            RequestSignature sign = context.globalData.getInfo().getCroppedImage();
            if (sign == null) {
                sign = ImageEventBuilder.correctedEvent(context.globalData.getInfo());
            }
            context.globalData.getDomainModel().getDocumentLoader().update(sign, input.getCacheId(), input.getImageUrl());
            AssetBatchRunnable correctContext = new AssetBatchRunnable();
            correctContext.getSignature().setValue(sign);
            correctContext.getResultUrl().setValue(input.getImageUrl());
            callback.onResult(true, context, correctContext);
        }
    }
}
