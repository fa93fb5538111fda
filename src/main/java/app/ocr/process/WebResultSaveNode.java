/*
 * Pipeline node that hands a recognition CropResult to the web result page inherited from
 * UpdateResultNode. It builds callback JSON for the request, remembers the original crop rect
 * under the result's cache id, and fills the JSON from the result. For valid content it either
 * flags an open page as PDF editing or dismisses the crop loading window and opens the page, then
 * reports TRUE; otherwise it reports FALSE.
 */
package app.ocr.process;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import algorithm.AlgorithmResult2;
import app.scan.model.CropResult;
import messaging.MessageBus;

public class WebResultSaveNode extends UpdateResultNode {

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext<AlgorithmResult2> nodeContext, CropResult cropResult, @NonNull IProcessNode.ResultCallback<Boolean, AlgorithmResult2> callback) {
        AlgorithmResult2 algorithmResult = nodeContext.globalData;
        String requestId = nodeContext.requestId;
        // Set before the null check, so the page callback is attached even when the call fails.
        algorithmResult.setResultPageCallback(resultPage);
        JSONObject callbackInfo = buildCallbackJson(requestId);
        if (cropResult == null) {
            callback.onResult(false, nodeContext, Boolean.FALSE);
            return;
        } else {
            // CropRectCache keeps the first rect per cache id, so a repeated cache id keeps its
            // earlier rect.
            if (algorithmResult.getOriginCropRect() != null) {
                CropRectCache.getInstance().cacheCropRect(cropResult.getCacheId(), algorithmResult.getOriginCropRect());
            }
        }
        fillResultData(callbackInfo, cropResult, algorithmResult, "default");
        if (hasValidContent(cropResult.getContent(), requestId)) {
            // With a load pending and the page still open, the existing page is marked for PDF
            // editing instead of being reopened.
            if (pendingLoad && !resultPage.isFinished()) {
                resultPage.setPdfEditing(true);
            } else {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_LOADING_CROP_WINDOW, 0, 0, null);
                openResultPage(requestId, callbackInfo);
            }
            if (isSameGroup()) {
                resultPage.addCacheData(callbackInfo);
            }
            callback.onResult(true, nodeContext, Boolean.TRUE);
            return;
        }
        callback.onResult(false, nodeContext, Boolean.FALSE);
    }

    public WebResultSaveNode(WebResultJsEventHelper resultPage) {
        super(resultPage);
    }
}
