/*
 * Adapts a PaperPageModelInternal to PaperPageHost by forwarding calls to the wrapped model. Some
 * accessors return the same value: getPageId and getId both return the model id, and getIndex and
 * getPageIndex both return its page index. getPageModel returns the model's original image crop
 * info, and setPageName writes the model's secondary name.
 */
package app.paper.edit;

import com.alrivik.feature.study.edit.result.domain.PageDependencies;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import java.util.Map;

import app.edit.config.ImageCache;
import config.RequestConfig;

public class PaperPageDelegate implements PaperPageHost {

    @NonNull
    private final PaperPageModelInternal page;

    public PaperPageDelegate(@NonNull PaperPageModelInternal model) {
        page = model;
    }

    @NonNull
    @Override
    public ImageCache.CropInfo getPageModel() {
        return page.getOriginalImage();
    }

    @Override
    public String getPageId() {
        return page.getId();
    }

    @Override
    public CAPTURE_MODE getCaptureMode() {
        return page.getCaptureMode();
    }

    @NonNull
    @Override
    public String getId() {
        return page.getId();
    }

    @Override
    public RequestConfig getPageExtra() {
        // Returns null without consulting the model, so callers must handle a missing request
        // config, as the @Nullable contract in PaperNodeBase allows.
        return null;
    }

    @Override
    public boolean isReleased() {
        // Unlike getPageExtra, the released state comes from the model.
        return page.isReleased();
    }

    @Override
    public void fillExtras(@NonNull Map<String, String> extras) {
        page.fillExtras(extras);
    }

    @Override
    public int getIndex() {
        return page.getPageIndex();
    }

    @Override
    public int getPageIndex() {
        return page.getPageIndex();
    }

    @NonNull
    @Override
    public PageDependencies getDomainModel() {
        return page.getDomainModel();
    }

    @Override
    public void putMetric(@NonNull String key, @NonNull String value) {
        page.putMetric(key, value);
    }

    @Override
    public void setPageName(String name) {
        page.setSecondaryName(name);
    }
}
