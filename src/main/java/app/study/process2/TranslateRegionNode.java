/*
 * Parses a translation response into its list of result regions, stores a non-empty list on the
 * task, and passes the list on as the node's output. The task key is "trans_result", the same key
 * TransResultNode fills with a whole TranslateResult, so readers of that key may find either type.
 */
package app.study.process2;

import androidx.annotation.NonNull;

import app.scan.model.CropResult;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.CompleteTask;
import com.alrivik.feature.study.main.translation.TranslateResult;

import java.util.List;

public class TranslateRegionNode extends IProcessNode<CropResult, List<TranslateResult.ResRegion>, CompleteTask> {

    @Override
    protected void processInner(@NonNull NodeContext<CompleteTask> context, @NonNull CropResult in, @NonNull ResultCallback<List<TranslateResult.ResRegion>, CompleteTask> callback) {
        in.getUrl();
        TranslateResult translateResult = JSON.parseObject(in.getResponse().toString(), TranslateResult.class);
        List<TranslateResult.ResRegion> dstResults = null;
        // A null parse result or missing data leaves the list null.
        if (translateResult != null && translateResult.data != null) {
            dstResults = translateResult.data.resRegions;
            if (dstResults != null && !dstResults.isEmpty()) {
                for (TranslateResult.ResRegion dstResult : dstResults) {
                    JSON.toJSONString(dstResult);
                }
            }
        }
        // A null or empty list is not stored but is still reported as success, so the next node
        // can receive null or an empty list.
        if (dstResults != null && !dstResults.isEmpty()) {
            CompleteTask task = (CompleteTask) context.globalData;
            task.extras2.put("trans_result", dstResults);
        }
        callback.onResult(true, context, dstResults);
    }

    /**
     * The node name is supplied by the caller rather than fixed.
     */
    public TranslateRegionNode(String name) {
        super(name);
    }
}
