package classifytask;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.CropResult;

/**
 * Builds the request for the page's classification (the response's suggest_cls is read by SuggestClassifyNode) from the (cache key, local path) pair of SmartDetectNode, as
 * ContourRequestNode does for the contour chain. An empty local path fails the chain before any
 * request is built.
 */
public class RequestParamNode extends IProcessNode {

    private final String action;
    private final String business;

    public RequestParamNode(String name) {
        this(name, "classify", "doc_classify");
    }

    /** A request of the same shape for another action and business (see SubjectParamNode). */
    protected RequestParamNode(String name, String action, String business) {
        super(name);
        this.action = action;
        this.business = business;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        Pair<String, String> pair = (Pair<String, String>) input;
        if (pair == null || TextUtils.isEmpty(pair.second)) {
            callback.onResult(false, context, null);
            return;
        }
        CropResult cropResult = new CropResult();
        cropResult.setAction(action);
        cropResult.putParam("business", business);
        cropResult.setPayload(pair.second);
        cropResult.putExtra("imagePath", pair.first);
        callback.onResult(true, context, cropResult);
    }
}
