/*
 * Collects the optional outputs of an edit pipeline, one ValueHolder per kind of result, so that
 * ResultUploadNode can apply only the ones a step actually produced. Each getter returns the
 * holder itself, so callers fill it in place with setValue or setSilently rather than replacing
 * it.
 */
package edit.smartdet;

import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.PageEditState.PageRegion;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.main.translation.TranslateResult;

import java.util.List;

import com.alrivik.feature.study.edit.BaseTabOcrManager.OcrResult;

public class ResultHolder {
    /**
     * All holders are final and created up front, so no getter ever returns null; an unset holder
     * simply has a null value and is not dirty.
     */
    private final ValueHolder<FilterConfig> imageData = new ValueHolder<>();
    private final ValueHolder<List<String>> textList = new ValueHolder<>();
    private final ValueHolder<String> originalUrl = new ValueHolder<>();
    private final ValueHolder<RotationInfo> imageInfo = new ValueHolder<>();
    private final ValueHolder<String> resultUrl = new ValueHolder<>();
    private final ValueHolder<OcrResult> ocrResult = new ValueHolder<>();
    private final ValueHolder<TranslateResult> translateResult = new ValueHolder<>();
    private final ValueHolder<String> secondaryUrl = new ValueHolder<>();
    private final ValueHolder<FilterModel> cropResult = new ValueHolder<>();
    private final ValueHolder<String> sourceKey = new ValueHolder<>();
    private final ValueHolder<String> overlayUrl = new ValueHolder<>();
    private final ValueHolder<List<PageRegion>> detailList = new ValueHolder<>();

    public ValueHolder<String> getResultUrl() {
        return resultUrl;
    }

    public ValueHolder<String> getOriginalUrl() {
        return originalUrl;
    }

    public ValueHolder<FilterModel> getCropResult() {
        return cropResult;
    }

    public ValueHolder<RotationInfo> getImageInfo() {
        return imageInfo;
    }

    public ValueHolder<FilterConfig> getImageData() {
        return imageData;
    }

    public ValueHolder<String> getSecondaryUrl() {
        return secondaryUrl;
    }

    public ValueHolder<String> getSourceKey() {
        return sourceKey;
    }

    public ValueHolder<String> getOverlayUrl() {
        return overlayUrl;
    }

    public ValueHolder<List<String>> getTextList() {
        return textList;
    }

    public ValueHolder<List<PageRegion>> getDetailList() {
        return detailList;
    }

    public ValueHolder<OcrResult> getOcrResult() {
        return ocrResult;
    }

    public ValueHolder<TranslateResult> getTranslateResult() {
        return translateResult;
    }



    /**
     * Pairs a value with a dirty flag that tells consumers whether the value should be written
     * back.
     */
    public static final class ValueHolder<T> {

        private T value;
        private boolean dirty;

        /**
         * Stores the value but clears dirty, so the value stays readable while ResultUploadNode
         * skips it.
         */
        public void setSilently(T value) {
            this.value = value;
            this.dirty = false;
        }

        /**
         * Marks the holder dirty even when value is null; ResultUploadNode treats a dirty null
         * result URL as a request to remove that entry.
         */
        public void setValue(T value) {
            this.value = value;
            this.dirty = true;
        }

        public T getValue() {
            return value;
        }

        public boolean isDirty() {
            return dirty;
        }
    }
}
