package edit.smartdet;

import app.edit.config.RequestSignature;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;

import edit.smartdet.ResultHolder.ValueHolder;

/**
 * The correction context that the smart-detect nodes hand on for one page: the detected corners,
 * the filter model, the result URL, the signature of the corrected image and its file path. Each
 * field is a ValueHolder, so CorrectionApplyNode writes back only what a node marked dirty.
 */
public class AssetBatchRunnable {
    private final ValueHolder<float[]> corners = new ValueHolder<>();
    private final ValueHolder<FilterModel> filterModel = new ValueHolder<>();
    private final ValueHolder<String> resultUrl = new ValueHolder<>();
    private final ValueHolder<RequestSignature> signature = new ValueHolder<>();
    private final ValueHolder<String> path = new ValueHolder<>();

    public ValueHolder<float[]> getCorners() {
        return corners;
    }

    public ValueHolder<FilterModel> getFilterModel() {
        return filterModel;
    }

    public ValueHolder<String> getResultUrl() {
        return resultUrl;
    }

    public ValueHolder<RequestSignature> getSignature() {
        return signature;
    }

    public ValueHolder<String> getPath() {
        return path;
    }
}
