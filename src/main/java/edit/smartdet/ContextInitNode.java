/*
 * Pipeline step that creates a fresh AssetBatchRunnable and seeds its corners and its filter
 * model, with a second argument of 0, from the detection result's corner points. It passes the
 * input pair on unchanged as a success.
 */
package edit.smartdet;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.paper.edit.PaperEditor;
import app.scan.model.BitmapHolder;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class ContextInitNode extends IProcessNode<Pair<SmartDetResult, BitmapHolder>, Pair<SmartDetResult, BitmapHolder>, PaperEditor> {

    public ContextInitNode(String nodeName) {
        super(nodeName);
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> nodeContext,
                                Pair<SmartDetResult, BitmapHolder> input, @NonNull ResultCallback<Pair<SmartDetResult, BitmapHolder>, PaperEditor> callback) {
        AssetBatchRunnable assetBatchRunnable = new AssetBatchRunnable();
        // The context goes into the flow's shared cache under the key that CorrectionResultNode
        // later removes, so both keys must match.
        nodeContext.cacheData.put("correct_context", assetBatchRunnable);
        assetBatchRunnable.getCorners().setValue(input.first.getCornerPoints());
        assetBatchRunnable.getFilterModel().setValue(new FilterModel(input.first.getCornerPoints(), 0));
        callback.onResult(true, nodeContext, input);
    }
}
