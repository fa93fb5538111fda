/*
 * Detection step that runs no model and emits a preset result. Like ContextInitNode, it seeds a
 * new AssetBatchRunnable with the preset's corner points and stores it in the shared cache for
 * CorrectionResultNode. It then pairs the preset with the input bitmap.
 */
package edit.smartdet;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.scan.model.BitmapHolder;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class FixedDetectNode<G> extends IProcessNode<BitmapHolder, Pair<SmartDetResult, BitmapHolder>, G> {

    /**
     * The same instance is reused on every run, so every emitted pair shares it.
     */
    private final SmartDetResult fixedResult;

    public FixedDetectNode(SmartDetResult fixedResult) {
        super("smart_fill_det");
        this.fixedResult = fixedResult;
    }

    @Override
    protected void processInner(@NonNull NodeContext<G> nodeContext,
                                BitmapHolder input, @NonNull ResultCallback<Pair<SmartDetResult, BitmapHolder>, G> callback) {
        AssetBatchRunnable assetBatchRunnable = new AssetBatchRunnable();
        nodeContext.cacheData.put("correct_context", assetBatchRunnable);
        assetBatchRunnable.getCorners().setValue(fixedResult.getCornerPoints());
        assetBatchRunnable.getFilterModel().setValue(new FilterModel(fixedResult.getCornerPoints(), 0));
        callback.onResult(true, nodeContext, new Pair<>(fixedResult, input));
    }
}
