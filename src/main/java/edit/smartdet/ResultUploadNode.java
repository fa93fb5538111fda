/*
 * Writes a ResultHolder back into the PaperEditor's page controller and its image and page caches,
 * applying each field only when its holder is dirty. Missing origin, secondary and watermark
 * signatures are created through ImageEventBuilder and stored on the controller before cache
 * entries are keyed by them. The watermark entry is updated on every run, and the same holder is
 * passed on as the node's output.
 */
package edit.smartdet;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;
import imagelog.ImageEventBuilder;
import study.split.core.PageCache;
import study.split.core.PageEntry;
import app.paper.edit.PaperEditor;
import app.paper.edit.PaperPageController;
import paperpage.PageRotation;

public class ResultUploadNode extends IProcessNode {

    public ResultUploadNode() {
        super("r_up");
    }

    @Override
    protected void processInner(@NonNull NodeContext globalData, Object input, @NonNull ResultCallback callback) {
        ResultHolder result = (ResultHolder) input;
        PaperPageController paperPageController = ((PaperEditor) globalData.globalData).getPageController();
        ImageCache imageCache = ((PaperEditor) globalData.globalData).getCaches().getImageCache();
        PageCache pageCache = ((PaperEditor) globalData.globalData).getCaches().getPageCache();
        // The filter type is read from the same FilterConfig, so a dirty image-data value must be
        // non-null here.
        if (result.getImageData().isDirty()) {
            paperPageController.setFilterType(result.getImageData().getValue().getFilterType());
            paperPageController.setFilterConfig(result.getImageData().getValue());
        }
        if (result.getTextList().isDirty()) {
            paperPageController.setTextList(result.getTextList().getValue());
        }
        if (result.getImageInfo().isDirty()) {
            paperPageController.setRotationInfo(result.getImageInfo().getValue());
            // Rotation is written twice: once as the full RotationInfo and once as a PageRotation
            // built from its rotation value.
            paperPageController.setPageRotation(new PageRotation(result.getImageInfo().getValue().getRotation()));
        }
        if (result.getOriginalUrl().isDirty()) {
            RequestSignature currentOriginId1 = ((PaperEditor) globalData.globalData).getInfo().getOriginSignature();
            // When the info has no origin signature yet, one is built from the info and stored on
            // the controller before the URL is cached under it.
            if (currentOriginId1 == null) {
                currentOriginId1 = ImageEventBuilder.createOriginSignature(((PaperEditor) globalData.globalData).getInfo());
                paperPageController.setOriginSignature(currentOriginId1);
            }
            ((PaperEditor) globalData.globalData).getCaches().getImageCache().update(currentOriginId1, null, result.getOriginalUrl().getValue());
        }
        if (result.getSecondaryUrl().isDirty()) {
            RequestSignature currentOriginId1 = ((PaperEditor) globalData.globalData).getInfo().getSecondarySignature();
            if (currentOriginId1 == null) {
                currentOriginId1 = ImageEventBuilder.createSecondarySignature(((PaperEditor) globalData.globalData).getInfo());
                paperPageController.setSecondarySignature(currentOriginId1);
            }
            ((PaperEditor) globalData.globalData).getCaches().getImageCache().update(currentOriginId1, "", result.getSecondaryUrl().getValue());
        }
        if (result.getCropResult().isDirty()) {
            paperPageController.setFilterModel(result.getCropResult().getValue());
            // The page edit state is copied from the editor info, and only its crop quad is
            // replaced before it is set back.
            PageEditState pageEditState = new PageEditState(((PaperEditor) globalData.globalData).getInfo().getPageEditState());
            pageEditState.setCropQuad(result.getCropResult().getValue().getCropQuad());
            paperPageController.setPageEditState(pageEditState);
        }
        if (result.getDetailList().isDirty()) {
            // This branch builds its own copy from the info in the same way, replacing only the
            // regions.
            PageEditState pageEditState = new PageEditState(((PaperEditor) globalData.globalData).getInfo().getPageEditState());
            pageEditState.setRegions(result.getDetailList().getValue());
            paperPageController.setPageEditState(pageEditState);
        }
        if (result.getResultUrl().isDirty()) {
            // A dirty null URL removes the A3_HD typed signature instead of caching anything.
            if (result.getResultUrl().getValue() != null) {
                // The A3_HD signature is derived from the editor id, then cached and registered on
                // the controller under that type.
                RequestSignature currentResultId = ImageEventBuilder.createTypedSignature(((PaperEditor) globalData.globalData).getId(), OriginImageType.A3_HD);
                ((PaperEditor) globalData.globalData).getCaches().getImageCache().update(currentResultId, null, result.getResultUrl().getValue());
                paperPageController.putTypedSignature(OriginImageType.A3_HD, currentResultId);
            } else {
                paperPageController.removeTypedSignature(OriginImageType.A3_HD);
            }
        }
        RequestSignature currentWatermarkId = ((PaperEditor) globalData.globalData).getInfo().getWatermarkSignature();
        if (currentWatermarkId == null) {
            currentWatermarkId = ImageEventBuilder.createWatermarkSignature(((PaperEditor) globalData.globalData).getInfo());
            paperPageController.setWatermarkSignature(currentWatermarkId);
        }
        // This update runs whether or not anything is dirty; a clean source key or overlay URL is
        // passed as null.
        imageCache.update(currentWatermarkId, result.getSourceKey().isDirty() ? result.getSourceKey().getValue() : null, result.getOverlayUrl().isDirty() ? result.getOverlayUrl().getValue() : null);
        if (result.getOcrResult().isDirty()) {
            // OCR output is keyed by the watermark signature's hash with the ORIGINAL marker, then
            // bound to that signature.
            PageCache.PageKey key = new PageCache.PageKey(currentWatermarkId.getHash(), PageEntry.EntryMarker.ORIGINAL);
            pageCache.put(key, result.getOcrResult().getValue());
            paperPageController.bindPageKey(currentWatermarkId, key);
        }
        if (result.getTranslateResult().isDirty()) {
            // Translation output uses the translate signature's hash with the CROPPED marker
            // instead.
            PageCache.PageKey key = new PageCache.PageKey(((PaperEditor) globalData.globalData).getInfo().getTranslateSignature().getHash(), PageEntry.EntryMarker.CROPPED);
            pageCache.put(key, result.getTranslateResult().getValue());
            paperPageController.bindPageKey(((PaperEditor) globalData.globalData).getInfo().getTranslateSignature(), key);
        }
        // The node always reports success and forwards the same holder.
        callback.onResult(true, globalData, result);
    }
}
