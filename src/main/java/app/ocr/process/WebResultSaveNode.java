package app.ocr.process;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import org.json.JSONObject;

import algorithm.AlgorithmResult2;
import app.scan.model.CropResult;

public class WebResultSaveNode extends UpdateResultNode {

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext<AlgorithmResult2> nodeContext, CropResult cropResult, @NonNull IProcessNode.ResultCallback<Boolean, AlgorithmResult2> callback) {
        AlgorithmResult2 algorithmResult = nodeContext.globalData;
        String requestId = nodeContext.requestId;
        // The result page callback is attached before the null check, so it is set even when this
        // node fails.
        algorithmResult.setResultPageCallback(resultPage);
        JSONObject callbackInfo = buildCallbackJson(requestId);
        if (cropResult == null) {
            callback.onResult(false, nodeContext, Boolean.FALSE);
            return;
        } else {
            if (algorithmResult.getOriginCropRect() != null) {
                // Only the first crop rect per cache id is kept, so reprocessing the same entry
                // does not replace it.
                CropRectCache.getInstance().cacheCropRect(cropResult.getCacheId(), algorithmResult.getOriginCropRect());
            }
        }
        fillResultData(callbackInfo, cropResult, algorithmResult, "default");
        if (hasValidContent(cropResult.getContent(), requestId)) {
            // While loading is pending and the page is not ready, the result is only marked
            // pending instead of opening the page now.
            if (pendingLoad && !resultPage.isPageReady()) {
                resultPage.setPendingResult(true);
            } else {
                resultPage.setShowLoading(false);
                openResultPage(requestId, callbackInfo);
            }
            // This send happens in addition to the open or pending step above.
            if (isSameGroup()) {
                resultPage.sendResult(callbackInfo);
            }
            callback.onResult(true, nodeContext, Boolean.TRUE);
            return;
        }
        // Content that is not valid fails the node with FALSE.
        callback.onResult(false, nodeContext, Boolean.FALSE);
    }

    public WebResultSaveNode(WebResultJsEventHelper resultPage) {
        super(resultPage);
    }
}
