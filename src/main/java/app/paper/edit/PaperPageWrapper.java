/*
 * Exposes a PaperPageModelInternal as a PaperDetectResult, forwarding id, index, extras and
 * metrics to the model. The name is written to, and the crop info read from, the model's image
 * cache under the signature of the page's current display image, so both follow whichever image is
 * displayed at call time. getName returns the page id, not the recorded name.
 */
package app.paper.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;

import java.util.HashMap;
import java.util.Map;

import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;
import app.result2.PaperDetectResult;

public class PaperPageWrapper implements PaperDetectResult {

    private final PaperPageModelInternal page;
    private HashMap<String, Object> nodeData;

    public PaperPageWrapper(PaperPageModelInternal model) {
        page = model;
    }

    public void setName(String name) {
        RequestSignature signature = page.getInfo().getDisplayImage();
        // Records the name against the display image's signature, with null as the third argument.
        page.getImageCache().record(signature, name, null);
    }

    @Override
    public String getName() {
        return page.getId();
    }

    public ImageCache.CropInfo getPageStore() {
        // Looks up the entry for the signature that is current when called, which can differ from
        // the original image returned by getDefaultCropInfo.
        return page.getImageCache().getCropInfo(page.getInfo().getDisplayImage());
    }

    /** The page's original image entry, used when the display image has no valid entry. */
    public ImageCache.CropInfo getDefaultCropInfo() {
        return page.getOriginalImage();
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    @NonNull
    @Override
    public String getId() {
        return page.getId();
    }

    @Override
    public void fillExtras(@NonNull Map<String, String> extras) {
        page.fillExtras(extras);
    }

    @Override
    public void setNodeData(HashMap<String, Object> nodeData) {
        // Keeps the map as passed, not copied.
        this.nodeData = nodeData;
    }

    @Override
    public int getIndex() {
        return page.getPageIndex();
    }

    @Override
    public void putMetric(@NonNull String key, @NonNull String value) {
        page.putMetric(key, value);
    }
}
