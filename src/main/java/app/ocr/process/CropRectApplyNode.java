/*
 * Pipeline node that copies a crop quad's corners and enabled flag into the shared
 * AlgorithmResult2, then passes the bitmap holder on unchanged as its output.
 */
package app.ocr.process;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

import algorithm.AlgorithmResult2;
import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;

public class CropRectApplyNode extends IProcessNode {

    public CropRectApplyNode() {
        super("WebInfoSetCropRect");
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object input, @NonNull @NotNull IProcessNode.ResultCallback callback) {
        // Input must be a Pair of crop quad and bitmap holder, or the cast throws
        // ClassCastException.
        Pair<CropQuad, BitmapHolder> inputPair = (Pair<CropQuad, BitmapHolder>) input;
        AlgorithmResult2 algorithmResult = (AlgorithmResult2) nodeContext.globalData;
        algorithmResult.cropRectF = inputPair.first.getCorners();
        // Whether the quad is enabled is recorded as the auto-detected flag.
        algorithmResult.setAutoDetected(inputPair.first.isEnabled());
        callback.onResult(true, nodeContext, inputPair.second);
    }
}
