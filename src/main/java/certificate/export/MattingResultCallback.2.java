package certificate.export;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.Map;

/**
 * Closes the record opened in EnhanceMixNode and passes the outcome to the node's result callback.
 */
public class MattingResultCallback implements WamaResultCallback {
    private static transient ISurgeon $surgeonFlag;

    final String recordId;
    final IProcessNode.ResultCallback resultCallback;
    final IProcessNode.NodeContext nodeContext;
    final ProcessNodeFactory.EnhanceMixNode node;

    MattingResultCallback(ProcessNodeFactory.EnhanceMixNode enhanceMixNode, String str, IProcessNode.ResultCallback a2, IProcessNode.NodeContext c2) {
        this.node = enhanceMixNode;
        this.recordId = str;
        this.resultCallback = a2;
        this.nodeContext = c2;
    }

    @Override
    public void onResult(String str, Map<String, Object> map, Map<String, String> map2) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            IProcessNode.NodeContext c2 = this.nodeContext;
            IProcessNode.ResultCallback callback = this.resultCallback;
            // A null result map counts as a failure, recorded as "nullResult", and no bitmap is
            // read.
            if (map == null) {
                WamaTaskRecordHelper.finishRecord("quarkit_matting", this.recordId, false, 0L, map2, "nullResult", false);
                callback.onResult(false, c2, null);
                return;
            }
            // Every record is finished with a duration of 0.
            WamaTaskRecordHelper.finishRecord("quarkit_matting", this.recordId, true, 0L, map2, null, false);
            // The output bitmap is read from the "online_enhance_image" entry of the result map.
            callback.onResult(true, c2, WamaEngine.getInstance().getBitmapFromMNNCVImage(map, "online_enhance_image"));
            return;
        }
        surgeon.surgeon$dispatch("1", new Object[]{this, str, map, map2});
    }

    @Override
    public void onError(String str, int i, String str2) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            // The message is stored on the node before the failure is reported, so it is already
            // set when the callback runs.
            this.node.setErrorMessage(str2);
            WamaTaskRecordHelper.finishRecord("quarkit_matting", this.recordId, false, 0L, null, str2, false);
            this.resultCallback.onResult(false, this.nodeContext, null);
            return;
        }
        surgeon.surgeon$dispatch("2", new Object[]{this, str, i, str2});
    }
}
