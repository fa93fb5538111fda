package edit.smartdet;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;
import app.paper.edit.PaperEditor;
import app.paper.edit.PaperPageController;
import imagelog.ImageEventBuilder;
import study.split.core.PageCache;
import study.split.core.PageEntry;

/**
 * Applies the dirty parts of a page's ResultHolder to the page, through its controller and its
 * image cache: the filter, the rotation, the crop, the page regions, the origin image's URL, the
 * HD image's URL and the filtered image (its cache key and URL). The OCR, translate, text list and
 * result URL parts have no place on this version's page and stay unapplied. Always succeeds and
 * hands the holder on.
 */
public class ResultApplyNode extends IProcessNode<ResultHolder, ResultHolder, PaperEditor> {

    public ResultApplyNode() {
        super("r_up");
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> context, ResultHolder result,
                                @NonNull ResultCallback<ResultHolder, PaperEditor> callback) {
        PaperEditor editor = context.globalData;
        PaperPageController controller = editor.getController();
        ImageCache imageCache = editor.getDomainModel().getDocumentLoader();
        if (result.getImageData().isDirty()) {
            controller.applyFilter(result.getImageData().getValue());
        }
        if (result.getImageInfo().isDirty()) {
            controller.rotate(result.getImageInfo().getValue());
        }
        if (result.getCropResult().isDirty()) {
            controller.addFilterRecord(result.getCropResult().getValue());
            // Starts from a copy of the page's current edit state, so only the corners change.
            PageEditState editState = new PageEditState(editor.getInfo().getPageData());
            editState.setCorners(result.getCropResult().getValue().getCropQuad());
            controller.undo(editState);
        }
        if (result.getDetailList().isDirty()) {
            PageEditState editState = new PageEditState(editor.getInfo().getPageData());
            editState.setPages(result.getDetailList().getValue());
            controller.undo(editState);
        }
        if (result.getOriginalUrl().isDirty()) {
            imageCache.update(editor.getInfo().getOriginalImage(), null, result.getOriginalUrl().getValue());
        }
        // The HD image's URL is kept only for a page that has an HD origin image.
        RequestSignature hdSignature = editor.getResult().getHdSignature();
        if (result.getSecondaryUrl().isDirty() && hdSignature != null) {
            imageCache.update(hdSignature, null, result.getSecondaryUrl().getValue());
        }
        if (result.getSourceKey().isDirty() || result.getOverlayUrl().isDirty()) {
            // The filtered image's signature is made and bound to the page on first use, so later
            // results update the same cache entry.
            RequestSignature filterSignature = editor.getInfo().getEnhancedImage();
            if (filterSignature == null) {
                filterSignature = ImageEventBuilder.rawEvent(editor.getInfo());
                controller.push(filterSignature, new PageCache.PageKey(filterSignature.getHash(), PageEntry.EntryMarker.ORIGINAL));
            }
            imageCache.update(filterSignature,
                    result.getSourceKey().isDirty() ? result.getSourceKey().getValue() : null,
                    result.getOverlayUrl().isDirty() ? result.getOverlayUrl().getValue() : null);
        }
        callback.onResult(true, context, result);
    }
}
