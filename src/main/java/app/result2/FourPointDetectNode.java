/*
 * Turns the detected quad into a four-point smart-detection result: takes the CropQuad and
 * BitmapHolder pair EdgeDetectNode emits, wraps the quad's corners in a SmartDetResult with
 * FOUR_POINTS mode and passes the same holder along, reporting success without checking or
 * changing the corners.
 */
package app.result2;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import edit.smartdet.SmartDetResult;

public class FourPointDetectNode<Global> extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    public FourPointDetectNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object processData, @NonNull ResultCallback resultCallback) {
        Pair<CropQuad, BitmapHolder> dataHolder = (Pair) processData;
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, nodeContext, dataHolder, resultCallback});
            return;
        }
        resultCallback.onResult(true, nodeContext, new Pair<>(new SmartDetResult(SmartDetMode.FOUR_POINTS, ((CropQuad) dataHolder.first).getCorners()), (BitmapHolder) dataHolder.second));
    }
}
